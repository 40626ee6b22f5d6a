/*
 * Shows a paged, three-column grid of content for one category, filtered by sort order, type, area
 * and year. The current selections are kept in four string fields, seeded from the intent extras
 * and then changed by the four filter rows. requestData turns those fields and the page number
 * into request parameters and starts a background task. That task posts the XML reply to
 * handleMessage through the Handler, which parses it and either replaces the list on page 1 or
 * appends to it on later pages. Pull-to-refresh and any filter change reset the page to 1,
 * load-more moves it forward, and scrolling swaps the full filter panel for a compact row of the
 * chosen filters.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.CategoryDO;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.sys.MyApplication;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.EmptyView;
import com.nornezo.cu.qinghai.ui.components.FilterLayout;
import com.nornezo.cu.qinghai.ui.components.SwipeRefreshLayout;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ContentListBean;
import com.nornezo.sdk.models.item.ImageFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FilterActivity extends RootActivity implements Handler.Callback, View.OnClickListener {

    /**
     * Holds every item loaded so far across all pages; a page-1 reply replaces this reference with
     * the parsed list, so the adapter built in initAdapter always wraps the current list.
     */
    private List<Content> mDatas = new ArrayList<>();
    private BaseRecyclerViewAdapter<Content> mAdapter;
    private Handler handler = null;
    /**
     * 1-based page number sent with each request; it is raised before a load-more request and
     * lowered again if that page comes back empty, so it always names the last page that returned
     * data.
     */
    private int page = 1;
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.swipe_container)
    SwipeRefreshLayout mRefreshlayout;
    private CategoryDO mCategoryDO;
    /**
     * The first entry of each label array is the default held by the matching field below, and
     * requestData treats the "all" entries as meaning no constraint.
     */
    private static final String[] sortStrings = {"最新", "最热"};
    private static final String[] areaString = {"全部地区", "内地", "欧美", "韩日", "其他"};
    private static final String[] movieTypeString = {"全部类型", "剧情", "爱情", "喜剧", "动作", "悬疑", "惊悚", "恐怖", "科幻", "其他"};
    private static final String[] SeriesTypeString = {"全部类型", "爱情", "古装", "动作", "偶像", "家庭", "军旅", "刑侦", "美剧", "韩剧", "TVB", "悬疑", "其他"};
    private String mFilter = "最新";
    private String mArea = "全部地区";
    private String mType = "全部类型";
    private String mYear = "全部时间";
    /**
     * Cleared once the loaded count reaches the total reported by the server, after which
     * load-more gestures just stop the loading indicator.
     */
    private boolean isLoadMore = true;
    @ViewInject(R.id.img_filter)
    ImageView img_filter;
    @ViewInject(R.id.filter_result_layout)
    RelativeLayout filter_result_layout;
    @ViewInject(R.id.filter_layout)
    LinearLayout filter_layout;
    @ViewInject(R.id.filter1)
    FilterLayout filterLayout1;
    @ViewInject(R.id.filter2)
    FilterLayout filterLayout2;
    @ViewInject(R.id.filter3)
    FilterLayout filterLayout3;
    @ViewInject(R.id.filter4)
    FilterLayout filterLayout4;
    @ViewInject(R.id.filter_result)
    LinearLayout filter_result;
    @ViewInject(R.id.emptyview)
    EmptyView emptyview;
    @ViewInject(R.id.tv_tite)
    TextView tv_tite;
    @ViewInject(R.id.top_img_back)
    ImageView top_img_back;
    @ViewInject(R.id.top_img_search)
    ImageView top_img_search;
    /**
     * Despite the names, MSG_SHOW_FITER hides the full filter panel and shows the compact result
     * bar, and MSG_HIDE_FITER does the reverse.
     */
    private static final int MSG_SHOW_FITER = 0;

    private static final int MSG_HIDE_FITER = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, and ViewUtils.inject needs the
        // content view to exist so it can bind the annotated fields.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_filter);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        handler = new Handler(this);
        ViewUtils.inject(this);
        // getBundle runs before initView and initData because both read mCategoryDO and the preset
        // filter values.
        getBundle();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests only while nothing is loaded, which covers both the first display and a return
        // to the screen after a failed or empty first load.
        if (mDatas.size() == 0) {
            requestData();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Reply from the DataTaskUtils task started in requestData, which uses 87 as its
            // message code; both refresh and load-more indicators are stopped first, whatever the
            // outcome.
            case 87:
                hideLoadDialog();
                mRefreshlayout.setRefreshing(false);
                mRefreshlayout.setLoading(false);
                if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
                    // An empty reply on page 1 shows the empty view, which is tappable to retry;
                    // on a later page the counter goes back by one so the next load-more asks for
                    // the same page again.
                    if (page == 1) {
                        emptyview.setVisibility(View.VISIBLE);
                    } else {
                        --page;
                    }
                    break;
                } else {
                    String result = msg.obj.toString();
                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(result);
                    List<Content> contents = contentListBean.getContentList();
                    if (page == 1) {
                        if (contents.size() > 0) {
                            mDatas = contents;
                            initAdapter(mDatas);
                            emptyview.setVisibility(View.GONE);
                        } else {
                            emptyview.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (contents.size() > 0) {
                            // The insert position is shifted by the adapter's header count; for
                            // example, with 15 items loaded, 15 new ones and one header, the range
                            // starts at 16 with a count of 15.
                            int positionStart = mDatas.size();
                            int itemCount = contents.size();
                            mDatas.addAll(contents);
                            mAdapter.notifyItemRangeInserted(mAdapter.getHeaderCount() + positionStart, itemCount);
                        }
                    }
                    // For example, if the server reports 40 items and pages of 15, 15 and 10 have
                    // arrived, 40 >= 40 turns further loading off.
                    isLoadMore = mDatas.size() >= contentListBean.getItems() ? false : true;
                    break;
                }
            case MSG_SHOW_FITER:
                filter_layout.setVisibility(View.GONE);
                filter_result_layout.setVisibility(View.VISIBLE);
                break;
            case MSG_HIDE_FITER:
                filter_layout.setVisibility(View.VISIBLE);
                filter_result_layout.setVisibility(View.GONE);
                break;
        }
        // Returning false leaves the message open to any further default handling by the Handler.
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Tapping the filter icon on the compact bar opens the full filter panel again.
            case R.id.img_filter:
                filter_result_layout.setVisibility(View.GONE);
                filter_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.top_img_back:
                PanelManage.getInstance().PopView(null);
                break;
        }
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getPanelID() {
        return 3;
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void getBundle() {
        Bundle bd = getIntent().getExtras();
        // Each value is overwritten only when its key is present; mYear is never read from the
        // extras and keeps its default.
        if (bd != null && bd.containsKey("category")) {
            mCategoryDO = (CategoryDO) bd.getSerializable("category");
        }
        if (bd != null && bd.containsKey("mFilter")) {
            mFilter = bd.getString("mFilter");
        }
        if (bd != null && bd.containsKey("mArea")) {
            mArea = bd.getString("mArea");
        }
        if (bd != null && bd.containsKey("mType")) {
            mType = bd.getString("mType");
        }
    }

    private void initView() {
        emptyview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadDialog();
                requestData();
            }
        });
        top_img_search.setVisibility(View.GONE);
        top_img_back.setOnClickListener(this);
        img_filter.setOnClickListener(this);
        if (null != mCategoryDO) {
            tv_tite.setText(mCategoryDO.name);
        }
        mRefreshlayout.setColor(android.R.color.holo_blue_dark,
                android.R.color.holo_blue_dark, android.R.color.holo_blue_light,
                android.R.color.holo_blue_bright);
        mRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh always restarts from the first page, so the reply replaces the
                // list and resets isLoadMore.
                page = 1;
                requestData();
            }
        });
        mRefreshlayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (isLoadMore) {
                    page++;
                    requestData();
                } else {
                    mRefreshlayout.setLoading(false);
                }
            }
        });
        // Both pull-down refresh and pull-up load are enabled; setRefreshing(true) shows the
        // spinner for the first request, which onResume issues.
        mRefreshlayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mRefreshlayout.setLoadNoFull(false);
        mRefreshlayout.setRefreshing(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                                             @Override
                                             public boolean onTouch(View v, MotionEvent event) {
                                                 // Consumes every touch on the list while a refresh
                                                 // runs, so the grid can't be scrolled or tapped
                                                 // until the reply arrives.
                                                 return mRefreshlayout.isRefreshing();
                                             }
                                         }
        );
        // Once scrolled past one screen height, collapse the filter panel into the compact result bar
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of vertical scroll since the listener was set; downward scrolling adds
            // and upward scrolling subtracts.
            private int totalDy = 0;
            private int activity_height = MyApplication.context.getResources().getDisplayMetrics().heightPixels;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy = totalDy + dy;
                // Scroll steps of 20 pixels or less change totalDy but send no message, so slow
                // drags don't toggle the panels.
                if (Math.abs(dy) > 20) {
                    // For example, with a 1920-pixel screen, a 30-pixel step that brings totalDy
                    // to 2000 shows the compact bar, while the same step at 1000 restores the full
                    // panel.
                    if (totalDy > activity_height) {
                        handler.sendEmptyMessageDelayed(MSG_SHOW_FITER, 0);
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_HIDE_FITER, 0);
                    }
                }
            }
        });
    }

    private void initData() {
        // Each row is given its labels with the preset value selected; if the preset matches none
        // of the labels, setData is not called for that row.
        for (int i = 0; i < sortStrings.length; i++) {
            if (mFilter.equals(sortStrings[i])) {
                filterLayout1.setData(sortStrings, i);
                break;
            }
        }

        // The type labels depend on the category: type_name "dsj" uses the series list, and every
        // other value uses the movie list.
        if (mCategoryDO.type_name.equals("dsj")) {
            for (int i = 0; i < SeriesTypeString.length; i++) {
                if (mType.equals(SeriesTypeString[i])) {
                    filterLayout2.setData(SeriesTypeString, i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < movieTypeString.length; i++) {
                if (mType.equals(movieTypeString[i])) {
                    filterLayout2.setData(movieTypeString, i);
                    break;
                }
            }
        }

        for (int i = 0; i < areaString.length; i++) {
            if (mArea.equals(areaString[i])) {
                filterLayout3.setData(areaString, i);
                break;
            }
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Seven entries: the "all" label, the current year and the four years before it, then a
        // catch-all last label; for current year Y the middle entries are Y down to Y-4.
        String[] timeString = new String[7];
        for (int i = 0; i <= 5; i++) {
            if (i == 0) {
                timeString[0] = "全部时间";
            } else {
                timeString[i] = String.valueOf(year - i + 1);
            }
        }
        timeString[6] = "其他";
        // The year row always starts on "all", which matches mYear because the extras never set
        // it.
        filterLayout4.setData(timeString, 0);
        filterLayout1.setOnFilterClickListener(new FilterLayout.OnFilterClickListener() {
            @Override
            public void onClick(String str) {
                // Re-selecting the current label does nothing; a new choice resets to page 1 and
                // shows the spinner before requesting.
                if (!mFilter.equals(str)) {
                    mRefreshlayout.setRefreshing(true);
                    mFilter = str;
                    page = 1;
                    requestData();
                }
            }
        });
        filterLayout2.setOnFilterClickListener(new FilterLayout.OnFilterClickListener() {
            @Override
            public void onClick(String str) {
                if (!mType.equals(str)) {
                    mRefreshlayout.setRefreshing(true);
                    mType = str;
                    page = 1;
                    requestData();
                }
            }
        });
        filterLayout3.setOnFilterClickListener(new FilterLayout.OnFilterClickListener() {
            @Override
            public void onClick(String str) {
                if (!mArea.equals(str)) {
                    mRefreshlayout.setRefreshing(true);
                    mArea = str;
                    page = 1;
                    requestData();
                }
            }
        });
        filterLayout4.setOnFilterClickListener(new FilterLayout.OnFilterClickListener() {
            @Override
            public void onClick(String str) {
                if (!mYear.equals(str)) {
                    mRefreshlayout.setRefreshing(true);
                    mYear = str;
                    page = 1;
                    requestData();
                }
            }
        });
    }
    /**
     * Builds the chips shown in the compact bar: the sort label always appears, and area, type and
     * year appear only when they are not their "all" defaults. For example, sort on its second
     * label, type set to a genre and the rest on "all" gives two chips.
     */
    private void setFilterResult() {
        List<String> result = new ArrayList<>();
        result.add(mFilter);
        if (!mArea.equals("全部地区")) {
            result.add(mArea);
        }
        if (!mType.equals("全部类型")) {
            result.add(mType);
        }
        if (!mYear.equals("全部时间")) {
            result.add(mYear);
        }
        // Old chips are removed first, because this runs on every request.
        filter_result.removeAllViews();
        for (int i = 0; i < result.size(); i++) {
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.VDP_8),
                    0);
            tv.setLayoutParams(layoutParams);
            tv.setPadding(getResources().getDimensionPixelOffset(R.dimen.VDP_15), 0, getResources().getDimensionPixelOffset(R.dimen.VDP_15), 0);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(R.drawable.selector_filter_btn);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.VDP_15));
            tv.setTextColor(getResources().getColorStateList(R.color.selector_white_gray));
            tv.setText(result.get(i));
            // Marking each chip selected makes the background and text-color selectors draw their
            // selected state.
            tv.setSelected(true);
            filter_result.addView(tv);
        }
    }
    private void initAdapter(List<Content> list) {
        mAdapter = new BaseRecyclerViewAdapter<Content>(list, getItemListener(), R.layout.item_img_vertical) {
            @Override
            public ArrayList<Integer> bindDataToView(VH viewHolder, int position, final Content content) {
                SimpleDraweeView img_ico = viewHolder.get(R.id.img_ico);
                TextView tv_series = viewHolder.get(R.id.tv_series);
                TextView tv_name = viewHolder.get(R.id.tv_name);
                // Only items whose type is the series label show an episode count: the total alone
                // when the updated count equals the total, otherwise "updated/total", for example
                // 12/40.
                if ("电视剧".equals(content.getType())) {
                    if (content.getItems().equals(content.getUpdate_items())) {
                        tv_series.setText("共" + content.getItems() + "集");
                    } else {
                        tv_series.setText(content.getUpdate_items() + "/" + content.getItems());
                    }
                    tv_series.setVisibility(View.VISIBLE);
                } else {
                    tv_series.setVisibility(View.GONE);
                }
                tv_name.setText(content.getName());
                ImageFile imageFile = Tools.getImageUrl(content.getImage_files(), "2", "3", "1");
                // When Tools.getImageUrl returns no image, the view is left as it was, which on a
                // recycled holder may still show an earlier item's image.
                if (null != imageFile) {
                    img_ico.setImageURI(Uri.parse(imageFile.getUrl()));
                }
                // img_ico is the only id returned, and it is also the only id the item listener in
                // getItemListener acts on.
                ArrayList<Integer> mIds = new ArrayList<>();
                mIds.add(R.id.img_ico);
                return mIds;
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }
    private BaseRecyclerViewAdapter.OnItemClick<Content> getItemListener() {
        BaseRecyclerViewAdapter.OnItemClick<Content> itemListener = new BaseRecyclerViewAdapter.OnItemClick<Content>() {
            @Override
            public void onItemClick(View v, int position, Content item) {
                Bundle bd;
                switch (v.getId()) {
                    case R.id.img_ico:
                        bd = new Bundle();
                        bd.putSerializable("content", item);
                        // The content is passed under the "content" key, and Constants.PLAYER
                        // chooses which panel, 22 or 4, is pushed.
                        if (Constants.PLAYER == 0) {
                            PanelManage.getInstance().PushView(
                                    22, bd);
                        } else {
                            PanelManage.getInstance().PushView(
                                    4, bd);
                        }
                    default:
                        break;
                }
            }
        };
        return itemListener;
    }
    private void requestData() {
        // Refreshes the compact bar so it always reflects the filters being requested.
        setFilterResult();
        String code = "1001345";
        if(mCategoryDO.type_name.equals("dsj")){
            code = "1001333";
        }
        // An "all" selection is sent as an empty string for country, online_time and secondItem,
        // so that parameter does not narrow the results.
        String country="";
        if(!mArea.equals("全部地区")){
            country=mArea;
        }
        String online_time = "";
        if(!mYear.equals("全部时间")){
            online_time=mYear;
        }
        String order_type = "0" ;
        // order_type is "0" for the first sort label and "1" for any other.
        if(mFilter.equals("最新")){
            order_type = "0" ;
        }else{
            order_type = "1" ;
        }
        String secondItem = "";
        if(!mType.equals("全部类型")){
            secondItem = mType;
        }
        String largeItem = "";
        // largeItem comes from the category: "dsj" and "dy" map to the series and movie labels,
        // and any other type_name sends an empty string.
        if (mCategoryDO.type_name.equals("dsj")) {
            largeItem = "电视剧";
        } else if (mCategoryDO.type_name.equals("dy")) {
            largeItem = "电影";
        }
        String request = RequestAndParserXml.requestRelativeContent(code,country,online_time,order_type,
                largeItem, secondItem,String.valueOf(page), "15");
        // The task posts its result to this activity's handler with code 87, which handleMessage
        // parses on the main thread.
        DataTaskUtils task = new DataTaskUtils(handler, request, 87);
        AsyncTaskUtil.startTaskWithString(task);
    }
}
