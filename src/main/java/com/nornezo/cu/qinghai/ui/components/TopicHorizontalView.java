/*
 * Shows one topic's items as a horizontally scrolling strip, ten per page. requestData starts a
 * background task carrying mHandler, and handleMessage takes the response. handleMessage fills
 * mData, creates the adapter on the first non-empty page and appends later pages. It then adds or
 * removes a footer whose tap raises page and calls requestData again. page, mData, isLoadMore and
 * footerView are the state these steps share, and tapping an item pushes a player panel with that
 * item's content. Only the four-argument constructor builds the views and starts loading.
 */
package com.nornezo.cu.qinghai.ui.components;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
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
public class TopicHorizontalView extends LinearLayout implements Handler.Callback {


    /**
     * Found in the inflated layout by initView; they stay null for a view made through the
     * AttributeSet constructor.
     */
    RecyclerView recyclerView = null;
    RelativeLayout layout_name = null;
    TextView tv_name = null;
    Context mContext;
    Handler mHandler;

    /**
     * One-based page number sent with each request; it is raised before asking for the next page
     * and lowered again when that response holds no topic list.
     */
    private int page=1;
    /**
     * True while fewer rows are held than the total the response reports; it decides whether the
     * footer is shown and whether its tap does anything.
     */
    private boolean isLoadMore = true;
    /**
     * Rows shown by the adapter; each change to it is followed by a notify call on mAdapter.
     */
    private List<TopicsDetail> mData = new ArrayList<>();
    private BaseRecyclerViewAdapter<TopicsDetail> mAdapter;
    private String code;
    private Topic topic;
    private boolean isShowName;

    /**
     * Leaves code, topic, views and handler unset and requests nothing.
     */
    public TopicHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TopicHorizontalView(Context context, String code, Topic topic,boolean isShowName) {
        super(context);
        this.code=code;
        this.topic=topic;
        this.isShowName=isShowName;
        // The fields are assigned first because initView reads topic and isShowName, and initView
        // runs before requestData because the request needs mHandler.
        initView(context);
        requestData();
    }

    private void initView(Context context) {
        mContext=context;
        // The handler takes the constructing thread's looper and this view as its callback, so
        // responses are handled on that thread in handleMessage.
        mHandler = new Handler(this);
        // With attachToRoot true the inflated layout becomes a child of this view.
        View convertView=LayoutInflater.from(mContext).inflate(R.layout.layout_topice_h_recyclerview,this,true);
        recyclerView = (RecyclerView) convertView.findViewById(R.id.listview);
        layout_name = (RelativeLayout)convertView.findViewById(R.id.layout_name);
        tv_name = (TextView) convertView.findViewById(R.id.tv_name);

        // topic is read here only when the name row is shown, but requestData needs it in every
        // case.
        if (isShowName){
            tv_name.setText(topic.getTopicName());
            layout_name.setVisibility(View.VISIBLE);
        }else{
            layout_name.setVisibility(View.GONE);
        }

    }


    /**
     * On attachment, every message and callback still queued on mHandler is discarded.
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
        // A null or empty response leaves page, mData and the footer as they were.
        if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
            String result = msg.obj.toString();
            TopicListBean topicListBean = new TopicListBean();
            topicListBean.toXml(result);
            if (topicListBean != null && topicListBean.getTopicList() != null && topicListBean.getTopicList().getTopicsDetails() != null) {
                // A first page replaces the rows only when it is non-empty; an empty first page
                // keeps the old rows and, on the first load, never creates the adapter.
                if (page == 1) {
                    if(topicListBean.getTopicList().getTopicsDetails().size()>0) {
                        mData.clear();
                        mData.addAll(topicListBean.getTopicList().getTopicsDetails());
                        initAdapter();
                    }
                    // Example: with 25 items reported, holding 10 rows gives true and holding 25
                    // gives false.
                    isLoadMore = mData.size() >= topicListBean.getItems() ? false : true;
                } else {
                    // An empty later page changes nothing, so page stays at the number just
                    // requested.
                    if (topicListBean.getTopicList().getTopicsDetails().size() > 0) {
                        // New rows start where the old list ended: with 10 rows held, a page of 10
                        // fills positions 10 to 19.
                        int positionStart = mData.size();
                        int itemCount = topicListBean.getTopicList().getTopicsDetails().size();
                        mData.addAll(topicListBean.getTopicList().getTopicsDetails());
                        // The count passed matches the rows added.
                        mAdapter.notifyItemRangeInserted(positionStart, itemCount);
                        isLoadMore = mData.size() >= topicListBean.getItems() ? false : true;
                    }
                }
                // After each parsed page the footer is made to match isLoadMore.
                if (isLoadMore) {
                    addFooter();
                } else {
                    removeFooter();
                }

            }else{
                // Without a parsed list the counter steps back so the next tap asks for the same
                // page again; page 1 is never lowered.
                if(page!=1){
                    page--;
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }


    /**
     * Non-null exactly while a footer is attached to mAdapter.
     */
    private View footerView;
    private void addFooter(){
        // Adds at most one footer and only once the adapter exists, so no footer appears before a
        // non-empty first page.
        if(footerView==null && mAdapter!=null){
            footerView= LayoutInflater.from(mContext).inflate(R.layout.layout_topic_h_footer,recyclerView,false);
            mAdapter.addFooter(footerView);
            footerView.findViewById(R.id.tv_more).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isLoadMore is checked again at tap time because the footer remains until the
                    // next response is handled.
                    if(isLoadMore) {
                        page++;
                        requestData();
                    }
                }
            });
        }
    }

    private void removeFooter(){
        if(footerView!=null){
            // footerView can only be set after addFooter ran with an adapter, so mAdapter exists
            // here; clearing the field lets a later addFooter create a new footer.
            mAdapter.removeFooter(footerView);
            footerView=null;
        }
    }


    private void initAdapter() {
        // The first call sets a horizontal linear layout manager and builds the adapter over
        // mData; later calls only refresh it after a first page replaced the rows.
        if (mAdapter == null) {
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            mAdapter = new BaseRecyclerViewAdapter<TopicsDetail>(mData, getItemListener(), R.layout.item_topic_horizontal) {
                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, int position, TopicsDetail model) {

                    final SimpleDraweeView img_ico = viewHolder.get(R.id.img_ico);
                    TextView tv_series = (TextView) viewHolder.get(R.id.tv_series);
                    TextView tv_desc = (TextView) viewHolder.get(R.id.tv_desc);
                    TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);

                    // TV series rows show an episode label: equal totals such as 30 and 30 give
                    // 共30集, otherwise updated over total, for example 12/30; other types hide the
                    // label.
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
                    // The item's name goes into tv_desc, so the separate name label is hidden.
                    tv_name.setVisibility(View.GONE);

                    ImageFile imageFile=Tools.getImageUrl(model.getImageFiles(),"3","2","1");
                    // When no image file is found, the image view is not given a new URI.
                    if(imageFile!=null){
                    img_ico.setImageURI(Uri.parse(imageFile.getUrl()));}

                    ArrayList<Integer> mIds = new ArrayList<>();
                    // Only the image view's id is handed back to the adapter.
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
                // Panel 22 is pushed when Constants.PLAYER is 0 and panel 4 otherwise, both with
                // the same bundle.
                if (Constants.PLAYER == 0) {
                    PanelManage.getInstance().PushView(22, bd);
                } else {
                    PanelManage.getInstance().PushView(4, bd);
                }
            }
        };
    }

    private void requestData() {
        // The request carries the current page number and a page size of 10; mHandler goes to the
        // task so its result can reach handleMessage.
        String request = RequestAndParserXml.requestTopicContent(code, topic.getTopicCode(),topic.getTopicName(), String.valueOf(page), "10");
        DataTaskUtils task = new DataTaskUtils(mHandler, request, 0);
        AsyncTaskUtil.startTaskWithString(task);

    }

}
