package com.nornezo.cu.qinghai.ui.components;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a data list. Rows use the layout at the index that
 * {@link #getMultiDataViewType} gives (0 with a single layout); header and footer views sit before
 * and after the rows. {@link #bindDataToView} fills a row and returns the ids of the child views
 * that report clicks to the {@link OnItemClick} listener. Positions are adapter positions
 * (headers included).
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.VH> {

    /** Header and footer views each get their own view type from here up. */
    private static final int TYPE_EXTRA = 100000;

    private final List<T> mData;
    private final List<Integer> mLayouts;
    private final OnItemClick<T> mListener;
    private final ArrayList<View> mHeaders = new ArrayList<>();
    private final ArrayList<View> mFooters = new ArrayList<>();
    private final SparseArray<View> mExtraViews = new SparseArray<>();
    /**
     * Types are never reused. A removed and re-added view gets a new one.
     */
    private int mNextExtraType = TYPE_EXTRA;

    public interface OnItemClick<T> {
        void onItemClick(View v, int position, T item);
    }

    public BaseRecyclerViewAdapter(List<T> data, OnItemClick<T> listener, int layoutId) {
        this(data, listener, singleLayout(layoutId));
    }

    public BaseRecyclerViewAdapter(List<T> data, List<Integer> layouts) {
        this(data, null, layouts);
    }

    public BaseRecyclerViewAdapter(List<T> data, OnItemClick<T> listener, List<Integer> layouts) {
        this.mData = data;
        this.mListener = listener;
        this.mLayouts = layouts;
    }

    private static List<Integer> singleLayout(int layoutId) {
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(layoutId);
        return layouts;
    }

    /**
     * Fills the row at position with model; returns the ids of the views that take item clicks
     * (null for none).
     */
    public abstract ArrayList<Integer> bindDataToView(VH viewHolder, int position, T model);

    /**
     * Index into the layout list for a data row; 0 unless overridden.
     */
    public int getMultiDataViewType(int dataListPostion, T model) {
        return 0;
    }

    public int getHeaderCount() {
        return mHeaders.size();
    }

    public void addHeader(View view) {
        mHeaders.add(view);
        mExtraViews.put(mNextExtraType++, view);
        notifyDataSetChanged();
    }

    public void removeHeader(View view) {
        if (mHeaders.remove(view)) {
            // indexOfValue matches the same object (==), not an equal one.
            mExtraViews.removeAt(mExtraViews.indexOfValue(view));
            notifyDataSetChanged();
        }
    }

    public void addFooter(View view) {
        mFooters.add(view);
        mExtraViews.put(mNextExtraType++, view);
        notifyDataSetChanged();
    }

    public void removeFooter(View view) {
        if (mFooters.remove(view)) {
            mExtraViews.removeAt(mExtraViews.indexOfValue(view));
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mData.size() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            // Each header's type is looked up by its view object, so order changes in mHeaders
            // carry their types along.
            return mExtraViews.keyAt(mExtraViews.indexOfValue(mHeaders.get(position)));
        }
        int dataPosition = position - mHeaders.size();
        if (dataPosition >= mData.size()) {
            // Positions past the data are footers: with 2 headers and 5 rows, position 7 is footer
            // 0.
            View footer = mFooters.get(dataPosition - mData.size());
            return mExtraViews.keyAt(mExtraViews.indexOfValue(footer));
        }
        return getMultiDataViewType(dataPosition, mData.get(dataPosition));
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Row view types are layout indices and must stay below TYPE_EXTRA, or a row would be
        // taken for a header or footer.
        if (viewType >= TYPE_EXTRA) {
            // The header or footer view itself becomes the holder's item view, so each such view
            // can be shown only once.
            return new VH(mExtraViews.get(viewType));
        }
        // getMultiDataViewType must return a valid index into mLayouts.
        return new VH(LayoutInflater.from(parent.getContext()).inflate(mLayouts.get(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        int dataPosition = position - mHeaders.size();
        // Headers and footers are bound by whoever made them.
        if (dataPosition < 0 || dataPosition >= mData.size()) {
            return;
        }
        // bindDataToView gets the adapter position, headers included: with 2 headers, the first
        // row is position 2.
        ArrayList<Integer> ids = bindDataToView(holder, position, mData.get(dataPosition));
        if (ids == null || mListener == null) {
            return;
        }
        for (int id : ids) {
            // setOnClickListener replaces the listener from an earlier bind, so recycled holders
            // do not stack listeners.
            holder.get(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the row's position now, so rows moved by an insert or removal report right
                    int now = holder.getAdapterPosition();
                    if (now != RecyclerView.NO_POSITION) {
                        // Mapped back to the data: with 2 headers, adapter position 5 is
                        // mData.get(3).
                        mListener.onItemClick(v, now, mData.get(now - mHeaders.size()));
                    }
                }
            });
        }
    }

    /**
     * Row holder that finds child views by id once and keeps them.
     */
    public static class VH extends RecyclerView.ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();

        public VH(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V get(int id) {
            View view = mViews.get(id);
            if (view == null) {
                // A missing id is stored as null, so it is looked up again on the next call.
                view = itemView.getId() == id ? itemView : itemView.findViewById(id);
                mViews.put(id, view);
            }
            return (V) view;
        }
    }
}
