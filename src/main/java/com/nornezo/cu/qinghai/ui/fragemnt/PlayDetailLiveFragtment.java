/*
 * Shows a live channel being played: a header with the channel name and its current programme, and
 * a list of the other channels under the same parent live code. A full refresh (compul true)
 * fetches that channel list through the shared handler as message 89, and fetches the current
 * channel's schedule through a success listener. handleMessage then drops the playing channel from
 * the list and builds the adapter. A light refresh (compul false) only reorders rows: the channel
 * just switched to leaves the list and the previous one returns at the top. Each row fetches its
 * own schedule, and a click copies that row's names into the header before passing the channel to
 * channellistener.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.SwipeRefreshLayout;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.TimeTools;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ContentListBean;
import com.nornezo.sdk.models.item.ImageFile;
import com.nornezo.sdk.models.item.Schedule;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播播放界面
 */
public class PlayDetailLiveFragtment extends PlayDetailBaseFragment {
    /**
     * The channel now playing. It is kept out of the list, and its code decides which row a light
     * refresh removes.
     */
    private Content content;
    @ViewInject(R.id.listview)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.swipe_container)
    SwipeRefreshLayout mRefreshlayout;// 刷新标头
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    private BaseRecyclerViewAdapter<Content> mAdapter;
    /**
     * Backs the adapter. Rows are added and removed here in place and the adapter is told of each
     * change, so the list the adapter holds must stay this object.
     */
    private List<Content> mDatas = new ArrayList<Content>();
    /**
     * The channel played before the current one; a light refresh puts it back at the top of the
     * list.
     */
    private Content oldcontent;
    /**
     * True asks for a full reload from the server; false only reorders rows already shown.
     */
    private boolean compul;
    /**
     * Header texts (channel name and programme name), written to the views only by
     * setBriefingData.
     */
    private String mChannel;
    private String mSchedule;
    private String parent_live_code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_play_detail_live, null);
        ViewUtils.inject(this, view);
        mRefreshlayout.setColor(android.R.color.holo_blue_dark, android.R.color.holo_blue_dark,
                android.R.color.holo_blue_light, android.R.color.holo_blue_bright);
        // Pull gestures are off, so the list is filled only by the requests below.
        mRefreshlayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
        mRefreshlayout.setLoadNoFull(false);
        mRecyclerView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Returning true swallows touches, so the list cannot be scrolled or tapped while the
        // refresh spinner shows.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mRefreshlayout.isRefreshing();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments nothing is loaded until the public reFreshData is called; newInstance
        // always sets them.
        if (getArguments() != null) {
            content = (Content) getArguments().getSerializable("content");
            compul = getArguments().getBoolean("compul");
            parent_live_code = getArguments().getString("parent_live_code");
            reFreshData();
        }
    }

    private void setBriefingData() {
        tv_title.setText(mChannel);
        tv_name.setText(mSchedule);
    }

    @Override
    public void reFreshData(Content content, boolean compul, String parent_live_code) {
        super.reFreshData(content, compul, parent_live_code);
        // The fields are stored first because the private reFreshData reads them.
        this.content = content;
        this.parent_live_code = parent_live_code;
        this.compul = compul;
        reFreshData();
    }

    private void reFreshData() {
        // On the first call oldcontent is still null, so it starts as the current channel itself.
        if (oldcontent == null) {
            oldcontent = content;
        }
        if (compul) {
            oldcontent = content.copy();
            requestData();
            requestLiveData();
        } else if (mDatas != null && mAdapter != null) {
            // Only the first row with the new channel's code is removed. Example: list A,B,C with
            // X playing, switching to B, gives A,C, then X,A,C after the insert, and oldcontent
            // becomes B.
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).getCode().equals(content.getCode())) {
                    mDatas.remove(i);
                    mAdapter.notifyItemRemoved(i);
                    break;
                }
            }
            mDatas.add(0, oldcontent);
            mAdapter.notifyItemRangeInserted(0, 1);
            oldcontent = content.copy();
            return;
        }
    }

    /**
     * 刷新当前节目
     */
    public void reFreshSchedule(String schedule) {
        // Updates only the programme text; the channel name keeps its last value.
        mSchedule = schedule;
        setBriefingData();
    }

    /**
     * 请求直播的当前频道
     */
    private void requestData() {
        // Page 1 with Integer.MAX_VALUE as page size asks for every channel under
        // parent_live_code; the reply reaches handleMessage as message 89.
        String request = RequestAndParserXml.requestRelativeContent(parent_live_code, "", "", "", "", "", "1", String.valueOf(Integer.MAX_VALUE));
        DataTaskUtils task = new DataTaskUtils(handler, request, 89);
        AsyncTaskUtil.startTaskWithString(task);
    }

    /**
     * 请求频道信息
     */
    private void requestLiveData() {
        // Integer.parseInt throws NumberFormatException if TimeTools.getDateLong gives anything
        // but digits. The parsed value plus one is sent as requestChannel's third argument.
        long time = Integer.parseInt(TimeTools.getDateLong(System.currentTimeMillis()))+1;
        String request = RequestAndParserXml.requestChannel(content.getTags(),null,String.valueOf(time));
        DataTaskUtils task = new DataTaskUtils(handler, request,
                29);
        AsyncTaskUtil.startTaskWithString(task);
        task.setOnRequestSuccessListener(new DataTaskUtils.OnRequestSuccessListener()

        {
            @Override
            public void onSuccess(String result) {
                ArrayList<Schedule> schedules = new ArrayList<Schedule>();
                RequestAndParserXml.parserSchedualXml(result, schedules);
                // An empty schedule still fills the header, with the channel name and a blank
                // programme.
                if (!(schedules.isEmpty())) {
                    int size = schedules.size();
                    // The clock time becomes a digit string ending in 00 seconds and is compared
                    // as text with begin times. If getTimeStr gives 14:35, the key is 143500.
                    String currentTimeInString = TimeTools.getTimeStr(System.currentTimeMillis()).replace(":", "") + "00";
                    int currentPlayIndex = 0;
                    // Picks the first slot whose begin time is at or before now and whose next
                    // begin time is at or after now; if none fits, it takes the last slot.
                    // Example: begins 120000, 140000, 160000 with now 143500 give index 1, while
                    // now 090000 matches nothing and gives index 2.
                    for (int i = 0; i < size; i++) {
                        String startTime = schedules.get(i).getBegin_time();
                        if (i == size - 1) {
                            currentPlayIndex = size - 1;
                        } else {
                            String nextTime = schedules.get(i + 1).getBegin_time();
                            if (currentTimeInString.compareTo(startTime) >= 0&&nextTime.compareTo(currentTimeInString) >= 0) {
                                currentPlayIndex = i;
                                break;
                            }
                        }
                    }
                    Schedule schedule = schedules.get(currentPlayIndex);
                    String beginTime = schedule.getBegin_time();
                    String hours = beginTime.substring(0, 2);
                    String minute = beginTime.substring(2, 4);
                    // The channel name comes from the content passed in, not from the schedule
                    // reply.
                    mChannel = content.getName();
                    mSchedule = schedule.getName();
                    setBriefingData();
                } else {
                    mChannel = content.getName();
                    mSchedule = "";
                    setBriefingData();
                }
            }
        });
    }

    private void initAdapter(List<Content> list) {
        // Builds a new adapter over list on each call and attaches it, replacing any earlier
        // adapter.
        mAdapter = new BaseRecyclerViewAdapter<Content>(list, getItemListener(),
                R.layout.item_live) {

            @Override
            public ArrayList<Integer> bindDataToView(VH viewHolder, int position, final Content model) {
                final RelativeLayout layout1 = (RelativeLayout) viewHolder.get(R.id.layout1);
                final SimpleDraweeView img_ico1 = (SimpleDraweeView) viewHolder.get(R.id.img_ico1);
                final TextView tv_title1 = (TextView) viewHolder.get(R.id.tv_title1);
                final TextView tv_time1 = (TextView) viewHolder.get(R.id.tv_time1);
                final TextView tv_name1 = (TextView) viewHolder.get(R.id.tv_name1);
                // Tools.getImageUrl picks an image by the type codes passed; when it finds none,
                // the row uses the thumbnail URL.
                ImageFile imageFile = Tools.getImageUrl(model.getImage_files(), "8", "7", "3");
                if (imageFile != null) {
                    img_ico1.setImageURI(Uri.parse(imageFile.getUrl()));
                } else {
                    img_ico1.setImageURI(Uri.parse(model.getThumbnail()));
                }
                tv_title1.setText(model.getName());
                // Text and tag are cleared first because a recycled row still holds the previous
                // channel's schedule until the new reply arrives.
                tv_name1.setText("");
                tv_time1.setText("");
                layout1.setTag(null);
                tv_name1.setTag(model.getCode());
                // Each bind starts its own schedule request for that row, so scrolling rebinds and
                // requests again. The reply updates the views captured here only while they still
                // show this channel.
                long time = Integer.parseInt(TimeTools.getDateLong(System.currentTimeMillis()))+1;
                String request = RequestAndParserXml.requestChannel(model.getTags(),null,String.valueOf(time));
                DataTaskUtils task = new DataTaskUtils(PlayDetailLiveFragtment.this.handler, request,
                        29);
                task.setOnRequestSuccessListener(new DataTaskUtils.OnRequestSuccessListener() {
                    @Override
                    public void onSuccess(String result) {
                        if (!model.getCode().equals(tv_name1.getTag())) {
                            return;
                        }
                        ArrayList<Schedule> schedules = new ArrayList<Schedule>();
                        RequestAndParserXml.parserSchedualXml(result, schedules);
                        if (!(schedules.isEmpty())) {
                            int size = schedules.size();
                            String currentTimeInString = TimeTools.getTimeStr(System.currentTimeMillis()).replace(":", "") + "00";
                            int currentPlayIndex = 0;
                            for (int i = 0; i < size; i++) {
                                String startTime = schedules.get(i).getBegin_time();
                                if (i == size - 1) {
                                    currentPlayIndex = size - 1;
                                } else {
                                    String nextTime = schedules.get(i + 1).getBegin_time();
                                    if (currentTimeInString.compareTo(startTime) >= 0&&nextTime.compareTo(currentTimeInString) >= 0) {
                                        currentPlayIndex = i;
                                        break;
                                    }
                                }
                            }
                            Schedule schedule = schedules.get(currentPlayIndex);
                            String beginTime = schedule.getBegin_time();
                            // substring needs begin times of at least four characters; 140000
                            // shows as 14:00.
                            String hours = beginTime.substring(0, 2);
                            String minute = beginTime.substring(2, 4);
                            tv_name1.setText(schedule.getName());
                            tv_time1.setText(hours + ":" + minute);
                            // These two names cached on the row are what the click listener copies
                            // into the header.
                            layout1.setTag(new String[]{model.getName(), schedule.getName()});
                        } else {
                            tv_name1.setText("");
                            tv_time1.setText("");
                            layout1.setTag(new String[]{model.getName(), ""});
                        }
                    }
                });
                AsyncTaskUtil.startTaskWithString(task);
                ArrayList<Integer> mIds = new ArrayList<>();
                mIds.add(R.id.layout1);
                return mIds;
            }

        };
        mRecyclerView.setAdapter(mAdapter);
    }

    private BaseRecyclerViewAdapter.OnItemClick<Content> getItemListener() {
        return new BaseRecyclerViewAdapter.OnItemClick<Content>() {

            @Override
            public void onItemClick(View v, int position, Content item) {
                // Tapping the channel already playing does nothing. Before the row's schedule
                // reply arrives its tag is null, so the header keeps its old text, but the switch
                // still goes to channellistener.
                if (!item.getCode().equals(content.getCode())) {
                    if (v.getTag() != null && v.getTag() instanceof String[]) {
                        String[] str = (String[]) v.getTag();
                        mChannel = str[0];
                        mSchedule = str[1];
                        setBriefingData();
                    }
                    // channellistener is not declared in this class, and when it is null the tap
                    // changes only the header.
                    if (channellistener != null) {
                        channellistener.onChannelItemClick(item,parent_live_code);
                    }
                }
            }
        };

    }

    /**
     * 请求成功后数据处理
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Only message 89, the channel list, is handled here; other what values fall through
            // and false is returned.
            case 89:
                mRefreshlayout.setRefreshing(false);
                if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString())) {
                    String result = msg.obj.toString();
                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(result);
                    List<Content> contents = contentListBean.getContentList();
                    // The playing channel is taken out (first match only), so the list holds only
                    // the other channels.
                    for (int i = 0; i < contents.size(); i++) {
                        if (contents.get(i).getCode().equals(content.getCode())) {
                            contents.remove(i);
                            break;
                        }
                    }
                    // An empty reply, or one holding only the playing channel, leaves the current
                    // list and adapter as they were.
                    if (contents.size() > 0) {
                        mDatas.clear();
                        mDatas.addAll(contents);
                        // A fresh adapter is built on every reply, even if one already exists.
                        initAdapter(mDatas);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * These argument keys must match the ones onActivityCreated reads.
     */
    public static PlayDetailLiveFragtment newInstance(Content content, boolean compul, String parent_live_code) {
        PlayDetailLiveFragtment fragment = new PlayDetailLiveFragtment();
        Bundle args = new Bundle();
        args.putSerializable("content", content);
        args.putString("parent_live_code", parent_live_code);
        args.putBoolean("compul", compul);
        fragment.setArguments(args);
        return fragment;
    }
}
