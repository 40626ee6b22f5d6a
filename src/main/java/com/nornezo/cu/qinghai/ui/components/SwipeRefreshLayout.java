package com.nornezo.cu.qinghai.ui.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull-to-refresh layout that can also load more: in {@link Mode#BOTH} its RecyclerView (the
 * direct child) scrolled to its end calls the {@link OnLoadListener} once, until
 * {@link #setLoading}(false). With
 * setLoadNoFull(false) a list that does not fill the layout never asks for more.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public enum Mode {
        /** pull to refresh and load more at the end */
        BOTH,
        /** neither */
        DISABLED,
        /** pull to refresh only */
        PULL_FROM_START
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * Load more stays off until setMode(Mode.BOTH).
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mLoadNoFull = true;
    private boolean mLoading;
    private OnLoadListener mLoadListener;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(Mode mode) {
        this.mMode = mode;
        // DISABLED also turns off pull to refresh, and the other modes turn it back on.
        setEnabled(mode != Mode.DISABLED);
    }

    public void setColor(int... colorResIds) {
        setColorSchemeResources(colorResIds);
    }

    public void setLoadNoFull(boolean loadNoFull) {
        this.mLoadNoFull = loadNoFull;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.mLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.mLoading = loading;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every addView overload ends here, so a RecyclerView added in XML or in code gets the end
        // check. A nested one does not.
        super.addView(child, index, params);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // RecyclerView also reports a 0,0 scroll after layout, so a short list is
                    // checked without any user scroll.
                    loadIfAtEnd(recyclerView);
                }
            });
        }
    }

    private void loadIfAtEnd(RecyclerView list) {
        if (mMode != Mode.BOTH || mLoading || isRefreshing() || mLoadListener == null
                || list.canScrollVertically(1)) {
            return;
        }
        // Being at the end and unable to scroll up means the list does not fill the layout.
        if (!mLoadNoFull && !list.canScrollVertically(-1)) {
            return;
        }
        // Set before the call, so further scrolls do not load again until setLoading(false).
        mLoading = true;
        mLoadListener.onLoad();
    }
}
