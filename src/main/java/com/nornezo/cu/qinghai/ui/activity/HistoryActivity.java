/*
 * Shows the user's playback history as a list with date headers and watch progress, and lets the
 * user hide news items, select rows and delete them on the server, or reopen an item for playback.
 * onCreate injects the views, then initData either shows the empty view when login is needed or
 * sends the list request. The request task is given the handler and a message code, and
 * handleMessage branches on 5007 for the list reply and 5008 for the delete reply. A successful
 * load fills mData, the shown rows, and mCopyData, all rows, then builds the adapter. The filter,
 * select-all and delete steps then work on these two lists and on mSelectMap, the set of selected
 * history_id values, and edit mode is signalled by top_img_search not being VISIBLE.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.bean.CollectionJsonObj;
import com.nornezo.cu.qinghai.bean.CollectionListItem;
import com.nornezo.cu.qinghai.bean.Verification;
import com.nornezo.cu.qinghai.eventbus.PlayHistoryEvent;
import com.nornezo.cu.qinghai.model.PlayHistoryDO;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.EmptyView;
import com.nornezo.cu.qinghai.ui.components.SwipeRefreshLayout;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.ShowMessage;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Content;

import de.greenrobot.event.EventBus;

import it.sauronsoftware.SecurityUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so request replies are handled in handleMessage on the thread that
 * built the handler. It is also the one click listener for the header, footer and empty-view
 * controls.
 */
public class HistoryActivity extends RootActivity implements View.OnClickListener, Handler.Callback {

    @ViewInject(R.id.top_img_back)
    ImageView top_img_back;
    @ViewInject(R.id.top_img_search)
    ImageView top_img_search;
    @ViewInject(R.id.tv_tite)
    TextView tv_tite;
    @ViewInject(R.id.top_tv)
    TextView top_tv;
    @ViewInject(R.id.img_check)
    ImageView img_check;
    @ViewInject(R.id.tv_all)
    TextView tv_all;
    @ViewInject(R.id.tv_del)
    TextView tv_del;

    @ViewInject(R.id.swipe_container)
    SwipeRefreshLayout mRefreshlayout;
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.layout)
    LinearLayout layout;
    @ViewInject(R.id.empty_view)
    EmptyView empty_view;
    @ViewInject(R.id.bot_layout)
    LinearLayout bot_layout;

    /**
     * Created only by initAdapter after a successful, non-empty list load, so it stays null until
     * then.
     */
    private BaseRecyclerViewAdapter<PlayHistoryDO> mAdapter;
    private boolean isShortVideo = false; // true while the filter hides "新闻/资讯"
    /**
     * True when the next tv_all tap selects every row, false when it clears the selection.
     */
    private boolean isAll = true;
    /**
     * Every row from the last load; it is the source when the filter rebuilds mData and when
     * select-all fills mSelectMap.
     */
    private List<PlayHistoryDO> mCopyData = new ArrayList<>();
    /**
     * Rows currently shown; the adapter is built on this list, so the filter clears and refills it
     * in place instead of replacing it.
     */
    private List<PlayHistoryDO> mData = new ArrayList<>();
    /**
     * Holds the history_id of each selected row; bindDataToView reads it for every check icon, and
     * requestDeleData joins it into the delete request.
     */
    private Set<String> mSelectMap = new HashSet<>();

    private Handler handler;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_history);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run before anything reads the @ViewInject fields.
        ViewUtils.inject(this);

        // Created on the main thread in onCreate, so handleMessage runs where views may be
        // changed.
        handler = new Handler(this);
        mContext = getActivity();

        // initView runs first because initData may call setEmpty, which uses the injected views,
        // and requestData needs handler already set.
        initView();
        initData();
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getPanelID() {
        return 14;
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Dropping pending 5007 and 5008 messages keeps handleMessage from touching views
            // after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initView() {
        tv_tite.setText("观看记录");
        // The top-right icon starts hidden and shows a delete icon; setEmpty makes it visible only
        // when there are rows, and tapping it enters edit mode.
        top_img_search.setVisibility(View.GONE);
        top_img_search.setImageResource(R.drawable.ico_dele);

        top_img_back.setOnClickListener(this);
        top_img_search.setOnClickListener(this);
        top_tv.setOnClickListener(this);
        img_check.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        empty_view.setOnClickListener(this);

        mRefreshlayout.setColor(android.R.color.holo_blue_dark, android.R.color.holo_blue_dark,
                android.R.color.holo_blue_light, android.R.color.holo_blue_bright);
        // Pull-to-refresh is off; the spinner is only a loading indicator, started here for the
        // first request and stopped in the 5007 branch.
        mRefreshlayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
        mRefreshlayout.setLoadNoFull(false);
        mRefreshlayout.setRefreshing(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true while loading consumes touches, so the list can't be scrolled or
                // tapped during a request.
                return mRefreshlayout.isRefreshing();
            }
        });
    }

    private void initData() {
        // When login is required no request is sent and the empty view is shown; tapping it later
        // calls requestData.
        if (Constants.needLogin) {
            setEmpty(true);
        } else {
            requestData();
        }
    }

    private void setEmpty(boolean isShow) {
        // isShow true hides the list container and the edit button and shows the empty view; false
        // does the reverse.
        top_img_search.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        layout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        empty_view.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void initAdapter() {
        // The adapter binds rows from mData by reference, uses item_collection as the row layout
        // and sends clicks to getItemListener.
        mAdapter = new BaseRecyclerViewAdapter<PlayHistoryDO>(mData, getItemListener(), R.layout.item_collection) {
            @Override
            public ArrayList<Integer> bindDataToView(VH viewHolder, int position, PlayHistoryDO model) {
                TextView time = (TextView) viewHolder.get(R.id.tv_time);
                ImageView check = (ImageView) viewHolder.get(R.id.item_check);
                SimpleDraweeView img = (SimpleDraweeView) viewHolder.get(R.id.item_img);
                TextView title = (TextView) viewHolder.get(R.id.item_title);
                TextView text = (TextView) viewHolder.get(R.id.item_text);

                // Checkboxes appear only in edit mode, which is any time top_img_search is not
                // VISIBLE; its own click handler sets it INVISIBLE.
                if (top_img_search.getVisibility() == View.VISIBLE) {
                    check.setVisibility(View.GONE);
                } else {
                    check.setVisibility(View.VISIBLE);
                }
                // Check state is read from mSelectMap by history_id, so a row keeps its selection
                // after the filter rebuilds mData.
                if (mSelectMap.contains(model.history_id)) {
                    check.setImageResource(R.drawable.ico_check);
                } else {
                    check.setImageResource(R.drawable.ico_uncheck);
                }
                if (!TextUtils.isEmpty(model.pic)) {
                    img.setImageURI(Uri.parse(model.pic));
                }
                title.setText(model.name);
                // Duration 0 is tested first so there is no division by zero. Otherwise progress
                // rounds up: current_time 30 of duration 120 gives 25%, and 1 of 300 gives
                // ceil(0.33) = 1%. Only an exact match of current_time and duration shows as
                // finished.
                if (model.duration == 0) {
                    text.setText("已观看0%");
                } else if (model.duration == model.current_time) {
                    text.setText("已看完");
                } else {
                    text.setText("已观看" + (int) Math.ceil(model.current_time * 100.0 / model.duration) + "%");
                }

                // A date header is shown on the first row and wherever date_time differs from the
                // row above, so rows dated A, A, B show headers on rows 0 and 2; rows of one date
                // must be adjacent to share a header.
                if (position == 0) {
                    time.setVisibility(View.VISIBLE);
                    time.setText(model.date_time);
                } else if (mData.get(position - 1).date_time.equals(mData.get(position).date_time)) {
                    time.setVisibility(View.GONE);
                } else {
                    time.setVisibility(View.VISIBLE);
                    time.setText(model.date_time);
                }
                // These are the two view IDs that the click listener below switches on.
                ArrayList<Integer> mIds = new ArrayList<>();
                mIds.add(R.id.item_check);
                mIds.add(R.id.item_img);
                return mIds;
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    //item click
    private BaseRecyclerViewAdapter.OnItemClick<PlayHistoryDO> getItemListener() {
        // The checkbox toggles the row's id in mSelectMap and redraws only that row; the image
        // opens playback.
        return new BaseRecyclerViewAdapter.OnItemClick<PlayHistoryDO>() {
            @Override
            public void onItemClick(View v, int position, PlayHistoryDO item) {
                Bundle bd = null;
                Content content = null;
                switch (v.getId()) {
                    case R.id.item_check:
                        if (mSelectMap.contains(item.history_id)) {
                            mSelectMap.remove(item.history_id);
                        } else {
                            mSelectMap.add(item.history_id);
                        }
                        mAdapter.notifyItemChanged(position);

                        break;
                    case R.id.item_img:
                        bd = new Bundle();
                        content = new Content();
                        // When cid differs from parent_folder_code, playback opens the parent code
                        // with the episode passed as position; otherwise the item's own cid is
                        // used.
                        if (!item.cid.equals(item.parent_folder_code)) {
                            content.setCode(item.parent_folder_code);
                        } else {
                            content.setCode(item.cid);
                        }
                        content.setType(item.type);
                        content.setFolder_code(item.folder_code);

                        bd.putSerializable("content", content);
                        bd.putString("position", String.valueOf(item.episode));
                        // Constants.PLAYER picks which player panel, 22 or 4, is pushed, and this
                        // activity then finishes.
                        if (Constants.PLAYER == 0) {
                            PanelManage.getInstance().PushView(22, bd);
                        } else {
                            PanelManage.getInstance().PushView(4, bd);
                        }
                        finish();
                        break;
                }
            }
        };
    }

    //请求数据
    private void requestData() {
        // The Verification object is sent as JSON, and collectionListValue gets 1, 50 and the same
        // verification's timestamp; the reply comes back to handleMessage as what 5007.
        Verification verification = Tools.getVerification();
        String json = new Gson().toJson(verification);
        String value = RequestAndParserXml.collectionListValue(1, 50, verification.getTimestamp());
        String request = RequestAndParserXml.postString("historyList", json, value);
        DataTaskUtils imageTask = new DataTaskUtils(handler, request, 5007);
        AsyncTaskUtil.startTaskWithString(imageTask);
    }

    //请求删除
    private void requestDeleData() {
        // Selected ids are joined with commas and the trailing comma is cut, so {a, b} gives
        // "a,b," then "a,b". With nothing selected str stays empty and no request is sent, and ids
        // go out in HashSet order, which is not fixed.
        String str = "";
        for (String id : mSelectMap) {
            str += id + ",";
        }
        if (str.length() > 0) {
            str = str.substring(0, str.lastIndexOf(","));

            Verification verification = Tools.getVerification();
            String json = new Gson().toJson(verification);
            // The {ids:[...]} payload is encrypted with the verification's timestamp before it is
            // posted; the reply arrives as what 5008.
            String value = SecurityUtil.encrypt(verification.getTimestamp(), "{ids:[" + str + "]}");
            String request = RequestAndParserXml.postString("deleteHistory", json, value);
            DataTaskUtils imageTask = new DataTaskUtils(handler, request, 5008);
            AsyncTaskUtil.startTaskWithString(imageTask);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_img_back:
                PanelManage.getInstance().PopView(null);
                break;
            // Enters edit mode: bindDataToView checks that top_img_search is not visible, so the
            // full redraw shows every checkbox, and top_tv becomes the exit control.
            case R.id.top_img_search:
                top_img_search.setVisibility(View.INVISIBLE);
                top_tv.setVisibility(View.VISIBLE);
                bot_layout.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                break;
            // Leaves edit mode and hides the checkboxes; the selection in mSelectMap is kept.
            case R.id.top_tv:
                top_tv.setVisibility(View.GONE);
                top_img_search.setVisibility(View.VISIBLE);
                bot_layout.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                break;
            // Toggles the news filter by clearing mData and refilling it from mCopyData, so the
            // adapter, which holds mData, sees the change. isShortVideo is flipped only at the
            // end, so the icon and loop branches test its old value.
            case R.id.img_check:
                if (isShortVideo) {
                    img_check.setImageResource(R.drawable.ico_uncheck);
                } else {
                    img_check.setImageResource(R.drawable.ico_check);
                }
                mData.clear();
                for (int i = 0; i < mCopyData.size(); i++) {
                    if (isShortVideo) {
                        mData.add(mCopyData.get(i));
                    } else {
                        if (!mCopyData.get(i).type.equals("新闻/资讯")) {
                            mData.add(mCopyData.get(i));
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                isShortVideo = !isShortVideo;
                break;
            // Select-all takes its ids from mCopyData, so rows hidden by the filter are selected
            // as well.
            case R.id.tv_all:
                if (isAll) {
                    mSelectMap.clear();
                    for (PlayHistoryDO obj : mCopyData) {
                        mSelectMap.add(obj.history_id);
                    }
                    tv_all.setBackgroundResource(R.color.text_FF9800);
                    tv_all.setText("全不选");
                } else {
                    mSelectMap.clear();
                    tv_all.setBackgroundResource(R.color.text_9e9e9e);
                    tv_all.setText("全选");
                }
                isAll = !isAll;
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_del:
                requestDeleData();
                break;
            // Retries the load after an empty result, a failed reply or the login-required state.
            case R.id.empty_view:
                mRefreshlayout.setRefreshing(true);
                requestData();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 5007://数据
                // The spinner stops on every list reply, including empty and failed ones.
                mRefreshlayout.setRefreshing(false);
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String result = msg.obj.toString();
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        String code = resultObj.getString("code");
                        // Only code "1000" counts as success; any other code, a missing key
                        // (getString throws JSONException) or an empty reply shows the empty view.
                        if("1000".equals(code)){
                            String listJson = resultObj.getString("result");
                            CollectionListItem collectionListItem = new Gson().fromJson(listJson, CollectionListItem.class);

                            List<CollectionJsonObj> list = collectionListItem.getList();
                            // Assigning new lists here replaces the instances an older adapter
                            // holds, so initAdapter has to run again after every successful load.
                            // mCopyData holds the same rows, so a delete removes them from both.
                            mData = Tools.changeList(list);
                            mCopyData = new ArrayList<>(mData);

                            if (mData != null && mData.size() > 0) {
                                initAdapter();
                                setEmpty(false);
                            } else {
                                setEmpty(true);
                            }
                        }else{
                            setEmpty(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setEmpty(true);
                    }
                } else {
                    setEmpty(true);
                }
                break;
            case 5008://删除
                // An empty delete reply changes nothing and shows no message.
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String result = msg.obj.toString();
                    try {
                        JSONObject obj = new JSONObject(result);
                        String code = obj.getString("code");
                        if ("1000".equals(code)) {
                            // Removing by index inside the loop needs i-- so the element that
                            // shifts into slot i is still checked. Selected rows hidden by the
                            // filter are then removed from mCopyData and mSelectMap as well.
                            for (int i = 0; i < mData.size(); i++) {
                                if (mSelectMap.contains(mData.get(i).history_id)) {
                                    mCopyData.remove(mData.get(i));
                                    mSelectMap.remove(mData.get(i).history_id);
                                    mData.remove(i);
                                    i--;
                                }
                            }
                            for (int i = 0; i < mCopyData.size(); i++) {
                                if (mSelectMap.contains(mCopyData.get(i).history_id)) {
                                    mSelectMap.remove(mCopyData.get(i).history_id);
                                    mCopyData.remove(i);
                                    i--;
                                }
                            }
                            // When no shown rows remain, the empty view replaces the list.
                            if (mData.size() > 0) {
                                mAdapter.notifyDataSetChanged();
                            } else {
                                setEmpty(true);
                            }

                            ShowMessage.TostMsg("删除成功");
                            // Posts PlayHistoryEvent(false) on the default EventBus so subscribers
                            // elsewhere can react to the deletion.
                            EventBus.getDefault().post(new PlayHistoryEvent(false));
                        } else {
                            ShowMessage.TostMsg("删除失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        // Returning false marks the message as not handled, so Handler also runs its own
        // handleMessage, which does nothing for a plain Handler.
        return false;
    }
}
