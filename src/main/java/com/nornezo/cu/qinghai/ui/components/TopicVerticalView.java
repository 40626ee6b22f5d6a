/*
 * Shows one topic's items in a two-column grid, fourteen per page. requestData starts a background
 * task carrying mHandler, and handleMessage parses the response. It replaces mData on a non-empty
 * first page or appends later pages, then shows or hides the layout_more row, whose tap raises
 * page and requests again. initData returns a view that has loaded more pages to its first page by
 * trimming mData back to fourteen rows without a new request. Tapping an item pushes a player
 * panel, and only the four-argument constructor builds the views and starts loading.
 */
package com.nornezo.cu.qinghai.ui.components;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.ImageFile;
import com.nornezo.sdk.models.item.Topic;
import com.nornezo.sdk.models.item.TopicListBean;
import com.nornezo.sdk.models.item.TopicsDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表布局
 */
public class TopicVerticalView extends LinearLayout implements Handler.Callback {

    /**
     * Found in the inflated layout; they stay null when the AttributeSet constructor is used, and
     * layout_more is the row that asks for the next page.
     */
    RecyclerView recyclerView = null;
    LinearLayout layout_more = null;
    RelativeLayout layout_name = null;
    TextView tv_name = null;
    Context mContext;
    Handler mHandler;

    /**
     * One-based page number; raised before each request for more, lowered when a response holds no
     * list, and set back to 1 by initData.
     */
    private int page=1;
    /**
     * True while fewer rows are held than the reported total; initData sets it back to true.
     */
    private boolean isLoadMore = true;
    /**
     * Rows shown by the adapter; initData trims it, and each change is followed by a notify call.
     */
    private List<TopicsDetail> mData = new ArrayList<>();
    private BaseRecyclerViewAdapter<TopicsDetail> mAdapter;
    private String code;
    private Topic topic;
    private boolean isShowName;

    /**
     * Leaves every field and view unset and requests nothing.
     */
    public TopicVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TopicVerticalView(Context context, String code, Topic topic,boolean isShowName) {
        super(context);
        this.code=code;
        this.topic=topic;
        this.isShowName=isShowName;
        // initView reads topic and isShowName and creates mHandler, so it runs after the
        // assignments and before requestData.
        initView(context);
        requestData();


    }

    private void initView(Context context) {
        mContext=context;
        mHandler = new Handler(this);
        View convertView=LayoutInflater.from(mContext).inflate(R.layout.layout_topice_v_recyclerview,this,true);
        recyclerView = (RecyclerView) convertView.findViewById(R.id.listview);
        // With nested scrolling off, the grid does not pass its scroll movement on to a
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        layout_name = (RelativeLayout)convertView.findViewById(R.id.layout_name);

        tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        if (isShowName){
            tv_name.setText(topic.getTopicName());
            layout_name.setVisibility(View.VISIBLE);
        }else{
            layout_name.setVisibility(View.GONE);
        }

        layout_more = (LinearLayout) convertView.findViewById(R.id.layout_more);
        layout_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing once all items are loaded; otherwise it asks for the next
                // page.
                if(isLoadMore) {
                    page++;
                    requestData();
                }
            }
        });

    }


    /**
     * On attachment, every message and callback still queued on mHandler is dropped.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mHandler !=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A null or empty response changes nothing.
        if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
            String result = msg.obj.toString();
            TopicListBean topicListBean = new TopicListBean();
            topicListBean.toXml(result);
            if (topicListBean != null && topicListBean.getTopicList() != null && topicListBean.getTopicList().getTopicsDetails() != null) {
                // isLoadMore is recomputed only for a non-empty first page; an empty one keeps the
                // old rows and the old flag.
                if (page == 1) {
                    if(topicListBean.getTopicList().getTopicsDetails().size()>0) {
                        mData.clear();
                        mData.addAll(topicListBean.getTopicList().getTopicsDetails());
                        initAdapter();
                        // Example: with 30 items reported, holding 14 rows leaves more to load and
                        // holding 30 does not.
                        isLoadMore = mData.size() >= topicListBean.getItems() ? false : true;
                    }
                } else {
                    // An empty later page changes nothing, leaving page at the number just
                    // requested.
                    if (topicListBean.getTopicList().getTopicsDetails().size() > 0) {
                        // Rows are added after the current last one, so with 14 held the insertion
                        // starts at position 14.
                        int positionStart = mData.size();
                        int itemCount = topicListBean.getTopicList().getTopicsDetails().size();
                        mData.addAll(topicListBean.getTopicList().getTopicsDetails());
                        // Announces every row added, so 14 rows show as 14 inserted.
                        mAdapter.notifyItemRangeInserted(positionStart, itemCount);
                        isLoadMore = mData.size() >= topicListBean.getItems() ? false : true;
                    }
                }
                // layout_more stays visible only while isLoadMore holds.
                if (isLoadMore) {

                    layout_more.setVisibility(View.VISIBLE);
                } else {
                    layout_more.setVisibility(View.GONE);
                }

            }else{
                // Without a parsed list the page steps back so the next tap retries it; page 1 is
                // never lowered.
                if(page!=1){
                    page--;
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run too.
        return false;
    }


    private void initAdapter() {
        // The first call builds a two-column grid and the adapter over mData; later calls refresh
        // it after a first page replaced the rows.
        if (mAdapter == null) {
            GridLayoutManager gridLayoutManager=new GridLayoutManager(mContext,2);
            // Auto-measure lets the grid take on the full height of its rows.
            gridLayoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(gridLayoutManager);
            mAdapter = new BaseRecyclerViewAdapter<TopicsDetail>(mData, getItemListener(), R.layout.item_img_horizontal) {
                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, int position, TopicsDetail model) {
                    final SimpleDraweeView img_ico = viewHolder.get(R.id.img_ico);
                    TextView tv_series = (TextView) viewHolder.get(R.id.tv_series);
                    TextView tv_desc = (TextView) viewHolder.get(R.id.tv_desc);
                    TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);

                    // TV series rows show 共N集 when updated and total episodes are equal, for
                    // example 共30集, otherwise updated over total such as 12/30; other types hide
                    // the label.
                    if("电视剧".equals(model.getType())){
                        if(model.getItems().equals(model.getUpdate_items())){
                            tv_series.setText("共"+model.getItems()+"集");
                        }else{
                            tv_series.setText(model.getUpdate_items()+"/"+model.getItems());
                        }
                        tv_series.setVisibility(View.VISIBLE);
                    }else{
                        tv_series.setVisibility(View.GONE);
                    }

                    tv_desc.setText(model.getName());
                    tv_desc.setMaxLines(2);
                    // The item's name is shown in tv_desc, so the separate name label is hidden.
                    tv_name.setVisibility(View.GONE);

                    ImageFile imageFile=Tools.getImageUrl(model.getImageFiles(),"3","2","1");
                    // When no image file is found, the image view is not given a new URI.
                    if(imageFile!=null){
                    img_ico.setImageURI(Uri.parse(imageFile.getUrl()));}

                    ArrayList<Integer> mIds = new ArrayList<>();
                    // Only the image view's id is returned to the adapter.
                    mIds.add(R.id.img_ico);
                    return mIds;
                }
            };
            recyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private BaseRecyclerViewAdapter.OnItemClick<TopicsDetail> getItemListener() {
        return new BaseRecyclerViewAdapter.OnItemClick<TopicsDetail>() {
            @Override
            public void onItemClick(View v, int position, TopicsDetail item) {
                Bundle bd = new Bundle();
                bd.putString("position", "1");//播放位置
                bd.putSerializable("content", item.ToContent());
                // Panel 22 is pushed when Constants.PLAYER is 0 and panel 4 otherwise, with the
                // same bundle.
                if (Constants.PLAYER == 0) {
                    PanelManage.getInstance().PushView(22, bd);
                } else {
                    PanelManage.getInstance().PushView(4, bd);
                }
            }
        };
    }

    private void requestData() {
        // The page size of 14 here must stay equal to the 14 rows that initData keeps.
        String request = RequestAndParserXml.requestTopicContent(code, topic.getTopicCode(), topic.getTopicName(),String.valueOf(page), "14");
        DataTaskUtils task = new DataTaskUtils(mHandler, request, 0);
        AsyncTaskUtil.startTaskWithString(task);

    }

    /**
     * Acts only after a page past the first was requested, and shows the first 14 rows again
     * without sending a request.
     */
    public void initData(){
        if(page>1) {
            if (!isLoadMore) {
                isLoadMore = true;
            }
            // With page back at 1, the next tap on layout_more asks for page 2.
            page = 1;
            // the next pages can be loaded again
            layout_more.setVisibility(View.VISIBLE);

            // biginLine is 14, the page size from requestData, so rows at index 14 and up lie past
            // the first page; each loop pass removes index 14, so 42 rows take 28 passes to get
            // back to 14.
            int biginLine=Integer.valueOf("14");

            // drop everything past the first page
            while(biginLine<=mData.size()-1){
                mData.remove(biginLine);
            }

            // A full refresh is used because rows were removed from the end of the list.
            mAdapter.notifyDataSetChanged();
        }


    }



}
