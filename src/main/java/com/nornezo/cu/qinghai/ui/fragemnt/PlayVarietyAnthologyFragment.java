/*
 * Shows the episode list of one content item as a selectable RecyclerView, taking its data from a
 * ContentDetail that arrives in the arguments written by newInstance, or later through the public
 * reFreshData. reFreshData fills two shared lists: the full copy and the shown list. setSeriesData
 * builds the adapter once per view and otherwise only refreshes it. In vertical mode a list longer
 * than four starts cut to four, and the footer and header swap between the cut list and the full
 * list while telling the show-or-hide listener which state is now shown. Rows get a done icon from
 * download records read in onCreateView and extended by download events, and a tap sets the
 * current index and reports it to the series listener.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.eventbus.DownLoadEvent;
import com.nornezo.cu.qinghai.model.Download;
import com.nornezo.cu.qinghai.model.DownloadingDO;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.listener.OnSeriseItemListener;
import com.nornezo.cu.qinghai.ui.components.listener.OnVarietyShowOrHideListener;
import com.nornezo.cu.qinghai.utils.DataBaseHelper;
import com.nornezo.sdk.models.item.ContentDetail;
import com.nornezo.sdk.models.item.SeriesItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * des:综艺选集
 */
public class PlayVarietyAnthologyFragment extends BaseFragment {

    @ViewInject(R.id.listview)
    RecyclerView mRecyclerView;

    /**
     * Index of the highlighted row, compared with each SeriesItem's getIndex during binding; it is
     * replaced by the arguments, by reFreshData and by taps.
     */
    private String curSeries = "1";
    private boolean isVertical = false;
    private OnSeriseItemListener seriselistener;//item监听
    /**
     * The list the adapter draws; it is handed to the adapter by reference, so it is always
     * cleared and refilled in place and never replaced.
     */
    private List<SeriesItem> mDataSeries = new ArrayList<SeriesItem>();
    /**
     * The full item list, kept so the footer can expand to all items and the header can cut the
     * list back to the first four.
     */
    private List<SeriesItem> mDataCopySeries = new ArrayList<SeriesItem>();
    private BaseRecyclerViewAdapter<SeriesItem> mSeriesAdapter;
    private ContentDetail contentDetail;
    private DbUtils dbUtils = null;
    /**
     * Download records loaded in onCreateView, plus entries added by onEventMainThread;
     * getDonLoadFlag searches it by cid.
     */
    private List<DownloadingDO> mDownloadList = new ArrayList<DownloadingDO>();

    public PlayVarietyAnthologyFragment() {
    }

    public void setOnSeriseItemListener(OnSeriseItemListener Listener) {
        seriselistener = Listener;
    }

    private OnVarietyShowOrHideListener mShowOrHidelistener;//展开收缩监听

    public void setOnVarietyShowOrHideListener(OnVarietyShowOrHideListener listener) {
        this.mShowOrHidelistener = listener;
    }

    protected Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.listview);
        // A new view means a new RecyclerView, so the adapter, header and footer from any earlier
        // view are dropped and setSeriesData builds them again.
        mSeriesAdapter = null;
        headView = null;
        footerView = null;
        mContext = getActivity();
        dbUtils = DataBaseHelper.getInstance(mContext);
        try {
            // If findAll throws, the exception is only printed and mDownloadList keeps its
            // previous value, which is the empty list on first creation.
            mDownloadList = dbUtils.findAll(DownloadingDO.class);
            if (mDownloadList == null) {
                mDownloadList = new ArrayList<DownloadingDO>();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data is loaded only when arguments exist; without them the list stays empty until the
        // public reFreshData is called.
        if (getArguments() != null) {
            isVertical = getArguments().getBoolean("orientation");
            curSeries = getArguments().getString("curSeries");
            contentDetail = (ContentDetail) getArguments().getSerializable("contentDetail");
            reFreshData();
        }
    }

    private View headView;

    /**
     * Adds the header shown while the full list is displayed; its cancel view cuts the shown list
     * back to the first four items, puts the footer back and reports false. The null check keeps a
     * second header from being added.
     */
    private void setHead() {
        if (headView == null) {
            headView = LayoutInflater.from(mContext).inflate(R.layout.layout_play_variety_head, mRecyclerView, false);
            mSeriesAdapter.addHeader(headView);
            headView.findViewById(R.id.img_canel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDataSeries.clear();
                    // subList(0, 4) needs at least four items in the copy; the header only appears
                    // after the footer, which the first build adds only for a vertical list longer
                    // than four.
                    mDataSeries.addAll(mDataCopySeries.subList(0, 4));
                    mSeriesAdapter.removeHeader(headView);
                    headView = null;
                    setFooter();
                    mSeriesAdapter.notifyDataSetChanged();
                    if (mShowOrHidelistener != null)
                        mShowOrHidelistener.onShowOrHideChange(false);
                }
            });
        }
    }

    private View footerView;

    /**
     * Mirror of setHead: the footer's all view shows the full copy, swaps the footer for the
     * header and reports true to the show-or-hide listener.
     */
    private void setFooter() {
        if (footerView == null) {
            footerView = LayoutInflater.from(mContext).inflate(R.layout.layout_play_variety_footer, mRecyclerView, false);
            mSeriesAdapter.addFooter(footerView);
            footerView.findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDataSeries.clear();
                    mDataSeries.addAll(mDataCopySeries);
                    mSeriesAdapter.removeFooter(footerView);
                    footerView = null;
                    setHead();
                    mSeriesAdapter.notifyDataSetChanged();
                    if (mShowOrHidelistener != null)
                        mShowOrHidelistener.onShowOrHideChange(true);
                }
            });
        }
    }

    /**
     * The adapter and layout manager are built only on the first call for each view. Later calls only refresh
     * the rows, so a later change of isVertical or flag does not change the layout or add the
     * footer. flag means the list was cut to four items.
     */
    private void setSeriesData(boolean flag) {
        if (mSeriesAdapter == null) {
            mRecyclerView.setHasFixedSize(false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            // Auto-measure is on only in vertical mode, and it is set once, when the adapter is
            // built.
            if (isVertical) {
                linearLayoutManager.setAutoMeasureEnabled(true);
            } else {
                linearLayoutManager.setAutoMeasureEnabled(false);
            }
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mSeriesAdapter = new BaseRecyclerViewAdapter<SeriesItem>(mDataSeries, getSerieItemListener(), R.layout.layout_series_view) {
                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, int position, SeriesItem model) {
                    final TextView text = (TextView) viewHolder.get(R.id.text);
                    ImageView img = (ImageView) viewHolder.get(R.id.img);
                    img.setVisibility(View.GONE);
                    text.setText(model.getItem_name());
                    // The flag is the empty string with no download record, the completed value
                    // when a record exists and no current download shares the code, and the
                    // in-progress value otherwise; only the completed value shows the icon.
                    String flag = getDonLoadFlag(model.getCode());
                    //isVertical==true表示竖屏
                    if (isVertical) {
                        text.setTextColor(getResources().getColor(R.color.selector_white_gray));
                        if (flag.equals("下载已完成")) {
                            img.setImageResource(R.drawable.ico_ok_p);
                            img.setVisibility(View.VISIBLE);
                        }
                    } else {
                        text.setTextColor(getResources().getColor(R.color.selector_red_gray));
                        if (flag.equals("下载已完成")) {
                            img.setImageResource(R.drawable.ico_ok_p);
                            img.setVisibility(View.VISIBLE);
                        }
                    }
                    // Rows whose index equals curSeries are selected; a null curSeries selects
                    // none, since equals(null) is false.
                    if (model.getIndex().equals(curSeries)) {
                        text.setSelected(true);
                    } else {
                        text.setSelected(false);
                    }
                    // The list of view ids handed back to the adapter from each bind; here it
                    // holds only the text view.
                    ArrayList<Integer> mIds = new ArrayList<Integer>();
                    mIds.add(R.id.text);
                    return mIds;
                }
            };
            mRecyclerView.setAdapter(mSeriesAdapter);
            // Only the first build adds the footer, and only when reFreshData cut a vertical list
            // to four items.
            if (isVertical && flag) {
                setFooter();
            }
        } else {
            mSeriesAdapter.notifyDataSetChanged();
        }
    }

    private BaseRecyclerViewAdapter.OnItemClick<SeriesItem> getSerieItemListener() {
        BaseRecyclerViewAdapter.OnItemClick<SeriesItem> listener = new BaseRecyclerViewAdapter.OnItemClick<SeriesItem>() {
            @Override
            public void onItemClick(View v, int position, SeriesItem item) {
                // notifyDataSetChanged redraws every row so the old selection clears and the new
                // one shows, then the listener receives the new index string.
                curSeries = item.getIndex();
                mSeriesAdapter.notifyDataSetChanged();
                if (seriselistener != null)
                    seriselistener.onSeriesItemClick(curSeries);
            }
        };
        return listener;
    }

    /**
     * Only the first record whose cid matches decides the result. For example, with a record whose
     * cid is "A", code "A" gives the completed flag, but if Constants.downloads also holds a
     * Download with id "A" the in-progress flag wins; with no matching record the result is the
     * empty string.
     */
    private String getDonLoadFlag(String code) {
        String flag = "";
        if (mDownloadList != null) {
            //遍历下载过的节目
            Iterator downloadedIterator = mDownloadList.iterator();
            search:
            while (downloadedIterator.hasNext()) {
                DownloadingDO downloading = (DownloadingDO) downloadedIterator.next();
                if (code.equals(downloading.getCid())) {
                    flag = "下载已完成";
                    //遍历正在下载的节目
                    Iterator downloadingIterator = Constants.downloads.iterator();
                    while (true) {
                        if (!downloadingIterator.hasNext()) {
                            // The labelled break leaves both loops, so no record after the first
                            // match is checked.
                            break search;
                        }
                        Download download = (Download) downloadingIterator.next();
                        if (code.equals(download.getId())) {
                            flag = "正在下载";
                            break search;
                        }
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Replaces content, selection and orientation, then rebuilds both lists through the private
     * reFreshData.
     */
    public void reFreshData(ContentDetail contentDetail, String curSeries, boolean isVertical) {
        this.contentDetail = contentDetail;
        this.curSeries = curSeries;
        this.isVertical = isVertical;
        reFreshData();
    }


    /**
     * Needs a non-null contentDetail. Example: ten items in vertical mode show items 0 to 3
     * through setSeriesData(true) while the copy keeps all ten; in horizontal mode all ten show
     * with no footer. An empty item list skips setSeriesData entirely.
     */
    private void reFreshData() {
        mDataSeries.clear();
        mDataCopySeries.clear();
        mDataCopySeries.addAll(contentDetail.getSeriesItems());
        if (isVertical) {
            if (contentDetail.getSeriesItems().size() > 4) {
                mDataSeries.addAll(contentDetail.getSeriesItems().subList(0, 4));
                if (mDataSeries.size() > 0)
                    setSeriesData(true);
            } else {
                mDataSeries.addAll(contentDetail.getSeriesItems());
                if (mDataSeries.size() > 0)
                    setSeriesData(false);
            }
        } else {
            mDataSeries.addAll(contentDetail.getSeriesItems());
            if (mDataSeries.size() > 0)
                setSeriesData(false);
        }
    }


    public static PlayVarietyAnthologyFragment newInstance(ContentDetail contentDetail, String curSeries, boolean isVertical) {
        PlayVarietyAnthologyFragment fragment = new PlayVarietyAnthologyFragment();
        Bundle bd = new Bundle();
        bd.putSerializable("contentDetail", contentDetail);
        bd.putString("curSeries", curSeries);
        bd.putBoolean("orientation", isVertical);
        fragment.setArguments(bd);
        return fragment;
    }

    /**
     * Only flag 2 with a built adapter is handled. The id is stored as a new record's cid so later
     * binds show the completed state, and only the first shown row with that code is redrawn; a
     * match beyond the four rows of a cut list appears at its next bind.
     */
    public void onEventMainThread(DownLoadEvent event) {
        if (event.flag == 2 && mSeriesAdapter != null) {
            DownloadingDO downloadingDO = new DownloadingDO();
            downloadingDO.cid = event.download.getId();
            mDownloadList.add(downloadingDO);
            for (int i = 0; i < mDataSeries.size(); i++) {
                if (mDataSeries.get(i).getCode().equals(event.download.getId())) {
                    mSeriesAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }
}
