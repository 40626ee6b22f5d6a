/*
 * Builds the user tab: a login header, horizontal rows for completed downloads, play history and
 * collections, and entry rows that open other panels through PanelManage. reFView lays out the
 * screen by login state and starts the matching data loads. Downloads are read directly from the
 * local database, while history and collections are fetched by DataTaskUtils tasks whose replies
 * return to handleMessage through the Handler, keyed by 5007 and 5003. Event-bus callbacks either
 * rebuild everything on login or logout, or set dirty flags that onHiddenChanged consumes the next
 * time the tab is shown while logged in.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.bean.CollectionJsonObj;
import com.nornezo.cu.qinghai.bean.CollectionListItem;
import com.nornezo.cu.qinghai.bean.Verification;
import com.nornezo.cu.qinghai.eventbus.CollectionEvent;
import com.nornezo.cu.qinghai.eventbus.DownLoadEvent;
import com.nornezo.cu.qinghai.eventbus.LoginSuccessEvent;
import com.nornezo.cu.qinghai.eventbus.LogoutSuccessEvent;
import com.nornezo.cu.qinghai.eventbus.PlayHistoryEvent;
import com.nornezo.cu.qinghai.model.CollectDO;
import com.nornezo.cu.qinghai.model.DownloadingDO;
import com.nornezo.cu.qinghai.model.PlayHistoryDO;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.activity.PlayActivity;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.utils.DataBaseHelper;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.ShowMessage;
import com.nornezo.cu.qinghai.utils.StoragePreference;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Content;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import shared.local.data.AppConfig;

public class TabUserFragment extends BaseFragment  implements  Handler.Callback {

    @ViewInject(R.id.top_img_back)
    ImageView                  top_img_back;
    @ViewInject(R.id.top_img_search)
    ImageView                  top_img_search;
    @ViewInject(R.id.tv_tite)
    TextView                   tv_tite;
    @ViewInject(R.id.img_user)
    ImageView                  img_user;
    @ViewInject(R.id.tv_user)
    TextView                   tv_user;
    @ViewInject(R.id.tv_logout)
    TextView                   tv_logout;
    @ViewInject(R.id.layout_order)
    RelativeLayout             layout_order;
    @ViewInject(R.id.tv_order)
    TextView                   tv_order;
    @ViewInject(R.id.layout_down)
    RelativeLayout             layout_down;
    @ViewInject(R.id.down_listview)
    RecyclerView               down_listview;
    @ViewInject(R.id.layout_history)
    RelativeLayout             layout_history;
    @ViewInject(R.id.history_listview)
    RecyclerView               history_listview;
    @ViewInject(R.id.layout_fav)
    RelativeLayout             layout_fav;
    @ViewInject(R.id.fav_listview)
    RecyclerView               fav_listview;
    @ViewInject(R.id.layout_boooing)
    RelativeLayout             layout_boooing;
    @ViewInject(R.id.boooing_listview)
    RecyclerView               boooing_listview;
    @ViewInject(R.id.layout_set)
    RelativeLayout layout_set;
    @ViewInject(R.id.layout_about)
    RelativeLayout layout_about;
    @ViewInject(R.id.layout_login)
    LinearLayout               layout_login;
    @ViewInject(R.id.tv_ver)
    TextView                   tv_ver;

    // 版本号连击计数结束的消息
    private static final int MSG_COUNT = 6010;

    /**
     * The three lists are cleared and refilled in place, and each is passed to its adapter only
     * when that adapter is first built; later refreshes only call notifyDataSetChanged on it.
     */
    private List<DownloadingDO> mDownloadingData = new ArrayList<>();// download数据源
    private List<CollectDO>     mCollectData     = new ArrayList<>();// 收藏数据源
    private List<PlayHistoryDO> mHistoryData     = new ArrayList<>();// 浏览记录数据源

    private BaseRecyclerViewAdapter<DownloadingDO> mDownloadingAdapter; //适配器
    private BaseRecyclerViewAdapter<CollectDO>     mCollectAdapter;   //适配器
    private BaseRecyclerViewAdapter<PlayHistoryDO> mHistoryAdapter; //适配器

    private DbUtils                                mDbUtils;

    /**
     * Dirty flags set by event-bus callbacks and cleared by onHiddenChanged just before the
     * matching reload, so several changes made while the tab is away cause one reload when it is
     * next shown.
     */
    private boolean isChangeDownloaded = false;
    private boolean isChangeHistory    = false;
    private boolean isChangeCollect    = false;

    /**
     * Created in onCreateView with this fragment as its callback, so both the network replies and
     * the delayed MSG_COUNT message are dispatched to handleMessage.
     */
    private Handler handler;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tab_user,null);
        ViewUtils.inject(this, view);
        mDbUtils = DataBaseHelper.getInstance(getActivity());

        handler = new Handler(this);

        top_img_back.setVisibility(View.GONE);
        top_img_search.setVisibility(View.GONE);
        tv_tite.setText("我的");
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume reuses the visibility check, so coming back to the activity applies pending
        // reloads the same way as unhiding the tab.
        onHiddenChanged(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads run only when the tab becomes visible and a user is logged in; while logged out
        // every flag, the download flag included, stays set until a later visible, logged-in pass.
        if(!hidden && !Constants.needLogin){
            if(isChangeDownloaded){
                isChangeDownloaded = false;
                requestDownloadingData();
            }
            if(isChangeHistory){
                isChangeHistory = false;
                requestHistoryData();
            }
            if(isChangeCollect){
                isChangeCollect = false;
                requestCollectionData();
            }
        }
    }

    /**
     * Version-label taps counted since the last MSG_COUNT message; every handling of that message
     * resets it to 0.
     */
    private int count = 0;
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Reply to requestCollectionData. Only a non-empty reply whose "code" is "1000" fills
            // the collection row; any other code, a null or empty reply, or JSON that fails to
            // parse (a missing "code" or "result" key included) hides the list.
            case 5003:
                if(msg.obj!=null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String json_string = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(json_string);
                        String code = jsonObject.getString("code");
                        if ("1000".equals(code)) {
                            String result = jsonObject.getString("result");
                            CollectionListItem list_item = new Gson().fromJson(result
                                    , CollectionListItem.class);
                            List<CollectionJsonObj> list = list_item.getList();
                            mCollectData.clear();
                            // Tools.changeCollectionList turns the server items into CollectDO
                            // entries; clearing first makes a refresh replace the row's contents
                            // instead of appending to them.
                            mCollectData.addAll(Tools.changeCollectionList(list));

                            if (mCollectData != null && mCollectData.size()>0){
                                initCollectionAdapter();
                                fav_listview.setVisibility(View.VISIBLE);
                            } else {
                                fav_listview.setVisibility(View.GONE);
                            }
                        } else {
                            fav_listview.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fav_listview.setVisibility(View.GONE);
                    }
                } else {
                    fav_listview.setVisibility(View.GONE);
                }
                break;
            // Reply to requestHistoryData, handled the same way as 5003 except that
            // Tools.changeList converts the items into PlayHistoryDO entries for the history row.
            case 5007:
                if(msg.obj!=null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String json_string = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(json_string);
                        String code = jsonObject.getString("code");
                        if ("1000".equals(code)) {
                            String result = jsonObject.getString("result");
                            CollectionListItem list_item = new Gson().fromJson(result
                                    , CollectionListItem.class);
                            List<CollectionJsonObj> list = list_item.getList();
                            mHistoryData.clear();
                            mHistoryData.addAll(Tools.changeList(list));

                            if (mHistoryData != null && mHistoryData.size()>0){
                                initHistoryAdapter();
                                history_listview.setVisibility(View.VISIBLE);
                            } else {
                                history_listview.setVisibility(View.GONE);
                            }
                        } else {
                            history_listview.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        history_listview.setVisibility(View.GONE);
                    }
                } else {
                    history_listview.setVisibility(View.GONE);
                }
                break;
            // Arrives 3 seconds after the last version-label tap. For example, eight taps each
            // less than 3 s apart leave count at 8 and turn developer mode on, while seven such
            // taps only reset count to 0.
            case MSG_COUNT:
                if(count >= 8){
                    Constants.isDevelopment = true;
                    ShowMessage.TostMsg("已开启开发者模式");
                }
                count = 0;
                break;
        }
        return false;
    }

    private void initView(){
        img_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar opens a panel only when logged out; when logged in a tap does
                // nothing.
                if(Constants.needLogin) {
                    PanelManage.getInstance().PushView(5,null);
                }
            }
        });
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout clears the stored user info and the login globals, then posts
                // LogoutSuccessEvent; the screen is redrawn by
                // onEventMainThread(LogoutSuccessEvent) when that event is delivered, not here.
                AppConfig.setUserInfo(null, null,Constants.phone,Constants.phone, Constants.phone, 2);
                StoragePreference.ShareInstance().put("UserInfo","");
                Constants.needLogin = true;
                Constants.phone = "";
                Constants.openId = "";

                EventBus.getDefault().post(new LogoutSuccessEvent()); //注销成功
            }
        });
        layout_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PushView(8, null);
            }
        });

        layout_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PushView(15, null);
            }
        });
        layout_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PushView(14, null);
            }
        });
        layout_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PushView(11, null);
            }
        });
        layout_boooing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PushView(18, null);
            }
        });
        layout_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PushView(9, null);
            }
        });
        layout_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PushView(10, null);
            }
        });

        tv_ver.setText("LIVE " + Constants.versionName);
        tv_ver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once developer mode is on, taps are ignored. Each tap cancels the pending
                // MSG_COUNT and posts a new one 3000 ms later, so the count is checked only after
                // a 3-second pause.
                if(!Constants.isDevelopment){
                    count ++;
                    handler.removeMessages(MSG_COUNT);
                    handler.sendEmptyMessageDelayed(MSG_COUNT, 3000);
                }
            }
        });

        // Runs after all listeners are attached; it draws the state-dependent part of the screen
        // and starts the first data loads.
        reFView();
    }

    private void reFView(){
        if(Constants.needLogin){
            img_user.setImageResource(R.drawable.ico_user_n);
            tv_user.setText("点击登录");
            tv_user.setTextColor(getResources().getColor(R.color.text_757575));
            layout_login.setVisibility(View.GONE);
            layout_order.setVisibility(View.GONE);
            down_listview.setVisibility(View.VISIBLE);
            layout_history.setVisibility(View.GONE);
            history_listview.setVisibility(View.GONE);
            layout_fav.setVisibility(View.GONE);
            fav_listview.setVisibility(View.GONE);
            layout_boooing.setVisibility(View.GONE);
            boooing_listview.setVisibility(View.GONE);
            // Logged out, only the locally stored downloads are loaded; history and collections
            // are requested only in the logged-in branch.
            requestDownloadingData();
        } else {
            img_user.setImageResource(R.drawable.ico_user_p);
            tv_user.setText("欢迎你," + Constants.phone);
            tv_user.setTextColor(getResources().getColor(R.color.text_FF9800));
            layout_login.setVisibility(View.VISIBLE);

            // The order entry is shown only when Constants.isOrderActivity is false, with its
            // label text cleared and an arrow as background.
            if(!Constants.isOrderActivity){
                layout_order.setVisibility(View.VISIBLE);
                tv_order.setText("");
                tv_order.setBackgroundResource(R.drawable.ico_arrow_n);
            } else {
                layout_order.setVisibility(View.GONE);
            }

            down_listview.setVisibility(View.VISIBLE);
            layout_history.setVisibility(View.VISIBLE);
            // The lists are made visible up front; each load hides its own list again if its data
            // turns out empty or fails.
            history_listview.setVisibility(View.VISIBLE);
            layout_fav.setVisibility(View.VISIBLE);
            fav_listview.setVisibility(View.VISIBLE);
            layout_boooing.setVisibility(View.VISIBLE);
            boooing_listview.setVisibility(View.VISIBLE);

            requestDownloadingData();
            requestHistoryData();
            requestCollectionData();
        }
    }


    //***********************************************Down List*****************************************************************************
    private void initDownloadingAdapter(){
        // The first call gives the view a horizontal layout manager and creates the adapter over
        // mDownloadingData; later calls only notify it, because requestDownloadingData refills
        // that same list object.
        if (mDownloadingAdapter == null){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            down_listview.setLayoutManager(linearLayoutManager);

            mDownloadingAdapter = new BaseRecyclerViewAdapter<DownloadingDO>(mDownloadingData,
                    getDownloadingItemListener(),R.layout.item_collection_h) {
                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, int position, DownloadingDO model) {
                    SimpleDraweeView img = (SimpleDraweeView)viewHolder.get(R.id.item_img);
                    TextView title = (TextView) viewHolder.get(R.id.item_title);
                    if (!TextUtils.isEmpty(model.pic))
                        img.setImageURI(Uri.parse(model.pic));
                    title.setText(model.name);
                    ArrayList<Integer> mIds = new ArrayList<Integer>();
                    mIds.add(R.id.item_img);
                    return mIds;
                }
            };
            down_listview.setAdapter(mDownloadingAdapter);
        }else{
            mDownloadingAdapter.notifyDataSetChanged();
        }
    }

    private BaseRecyclerViewAdapter.OnItemClick<DownloadingDO> getDownloadingItemListener(){
        return new BaseRecyclerViewAdapter.OnItemClick<DownloadingDO>() {
            @Override
            public void onItemClick(View v, int position, DownloadingDO item) {
                Bundle bd = new Bundle();
                // Playback of a download passes the entry's localUrl with ".m3u8" appended and the
                // Load origin value; Constants.PLAYER picks panel 22 when it is 0 and panel 4
                // otherwise.
                bd.putString("loadPath", item.localUrl +".m3u8");
                bd.putInt("from", PlayActivity.PlayFrom.Load.value());
                if(Constants.PLAYER == 0) {
                    PanelManage.getInstance().PushView(22, bd);
                }else{
                    PanelManage.getInstance().PushView(4, bd);
                }
            }
        };
    }


    /**
     * Runs the query on the calling thread and updates the row directly, so a refresh shows the
     * new download list at once, with no handler round trip.
     */
    private void requestDownloadingData(){
        try {
            mDownloadingData.clear();
            // Only rows whose process column equals the completed-download text are read.
            List<DownloadingDO> temp = mDbUtils.findAll(Selector.from(DownloadingDO.class).where("process","==","下载已完成"));
            if (temp != null && temp.size()>0) {
                // The query order is reversed and at most 10 entries are kept; for example, rows
                // r1 to r15 become r15 to r1, and r15 down to r6 are shown.
                Collections.reverse(temp);
                if(temp.size() > 10) {
                    mDownloadingData.addAll(temp.subList(0, 10));
                } else {
                    mDownloadingData.addAll(temp);
                }

                down_listview.setVisibility(View.VISIBLE);
                initDownloadingAdapter();
            } else {
                // No matching rows, or a database error, hides the list instead of leaving an
                // empty strip.
                down_listview.setVisibility(View.GONE);
            }
        } catch (DbException e) {
            e.printStackTrace();
            down_listview.setVisibility(View.GONE);
        }
    }

    //***********************************************End********************************************************************************



    //***********************************************Collection List*****************************************************************************

    private void initCollectionAdapter(){
        // Same build-once pattern as the download row: later calls only notify the adapter after
        // handleMessage has refilled mCollectData.
        if (mCollectAdapter == null){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            fav_listview.setLayoutManager(linearLayoutManager);

            mCollectAdapter = new BaseRecyclerViewAdapter<CollectDO>(mCollectData,
                    getCollectItemListener(),R.layout.item_collection_h) {
                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, int position, CollectDO model) {
                    SimpleDraweeView img = (SimpleDraweeView)viewHolder.get(R.id.item_img);
                    TextView title = (TextView) viewHolder.get(R.id.item_title);
                    if (!TextUtils.isEmpty(model.pic))
                        img.setImageURI(Uri.parse(model.pic));
                    title.setText(model.name);
                    ArrayList<Integer> mIds = new ArrayList<Integer>();
                    mIds.add(R.id.item_img);
                    return mIds;
                }
            };
            fav_listview.setAdapter(mCollectAdapter);
        }else{
            mCollectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only taps on item_img start playback; a tap reported for any other view id falls through the
     * switch and does nothing.
     */
    private BaseRecyclerViewAdapter.OnItemClick<CollectDO> getCollectItemListener(){
        return new BaseRecyclerViewAdapter.OnItemClick<CollectDO>() {
            @Override
            public void onItemClick(View v, int position, CollectDO item) {
                switch (v.getId()) {
                    case R.id.item_img:
                        Bundle bd = new Bundle();
                        Content content = new Content();
                        // If the item's parent_folder_code differs from its cid, playback opens
                        // the parent. For example, cid "a" with parent "b" sends code "b", while
                        // equal values send the cid. The episode goes along as a string under
                        // "position".
                        if (!item.cid.equals(item.parent_folder_code)) {
                            content.setCode(item.parent_folder_code);
                        } else
                            content.setCode(item.cid);
                        content.setType(item.type);
                        content.setFolder_code(item.folder_code);
                        bd.putSerializable("content", content);
                        bd.putString("position", String.valueOf(item.episode));
                        if (Constants.PLAYER == 0) {
                            PanelManage.getInstance().PushView(22, bd);
                        } else {
                            PanelManage.getInstance().PushView(4, bd);
                        }
                        break;
                }
            }
        };
    }

    private void requestCollectionData(){
        Verification verification = Tools.getVerification();
        String verificationJson = new Gson().toJson(verification);
        // Builds the request XML with the verification's timestamp and wraps it with the
        // verification JSON under the "collectionList" action. It then runs the request as a
        // DataTaskUtils task, and the reply reaches handleMessage as message 5003.
        String strXML = RequestAndParserXml.collectionListValue(1,10, verification.getTimestamp());
        strXML = RequestAndParserXml.postString("collectionList", verificationJson, strXML);
        DataTaskUtils imageTask = new DataTaskUtils(handler, strXML,
                5003);
        AsyncTaskUtil.startTaskWithString(imageTask);
    }

    //***********************************************ENd*****************************************************************************



    //***********************************************History List*****************************************************************************
    private void initHistoryAdapter(){
        // Same build-once pattern; mHistoryData is refilled in place by the 5007 branch of
        // handleMessage before this is called.
        if (mHistoryAdapter == null){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            history_listview.setLayoutManager(linearLayoutManager);

            mHistoryAdapter = new BaseRecyclerViewAdapter<PlayHistoryDO>(mHistoryData,
                    getHistoryItemListener(),R.layout.item_collection_h) {
                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, int position, PlayHistoryDO model) {
                    SimpleDraweeView img = (SimpleDraweeView)viewHolder.get(R.id.item_img);
                    TextView title = (TextView) viewHolder.get(R.id.item_title);
                    if (!TextUtils.isEmpty(model.pic))
                        img.setImageURI(Uri.parse(model.pic));
                    title.setText(model.name);
                    ArrayList<Integer> mIds = new ArrayList<Integer>();
                    mIds.add(R.id.item_img);
                    return mIds;
                }
            };
            history_listview.setAdapter(mHistoryAdapter);
        }else{
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    private BaseRecyclerViewAdapter.OnItemClick<PlayHistoryDO> getHistoryItemListener(){
        return new BaseRecyclerViewAdapter.OnItemClick<PlayHistoryDO>() {
            @Override
            public void onItemClick(View v, int position, PlayHistoryDO item) {
                switch (v.getId()) {
                    case R.id.item_img:
                        Bundle bd = new Bundle();
                        Content content = new Content();
                        // Same code choice as the collection listener: the parent folder's code
                        // when it differs from cid, otherwise cid.
                        if (!item.cid.equals(item.parent_folder_code)) {
                            content.setCode(item.parent_folder_code);
                        } else
                            content.setCode(item.cid);
                        content.setType(item.type);
                        content.setFolder_code(item.folder_code);
                        bd.putSerializable("content", content);
                        bd.putString("position", String.valueOf(item.episode));
                        if (Constants.PLAYER == 0) {
                            PanelManage.getInstance().PushView(22, bd);
                        } else {
                            PanelManage.getInstance().PushView(4, bd);
                        }
                        break;
                }
            }
        };
    }

    private void requestHistoryData(){
        Verification verification = Tools.getVerification();
        String verificationJson = new Gson().toJson(verification);
        String strXML = RequestAndParserXml.collectionListValue(1,10, verification.getTimestamp());
        // Same request as requestCollectionData except for the "historyList" action and reply code
        // 5007.
        strXML = RequestAndParserXml.postString("historyList", verificationJson, strXML);
        DataTaskUtils imageTask = new DataTaskUtils(handler, strXML,
                5007);
        AsyncTaskUtil.startTaskWithString(imageTask);
    }
    //***********************************************ENd*****************************************************************************

    public void onEventMainThread(LoginSuccessEvent event) {
        // Login and logout both rebuild the whole screen through reFView, which also requests the
        // data the new state shows.
        reFView();
    }

    public void onEventMainThread(LogoutSuccessEvent event) {
        reFView();
    }

    public void onEventMainThread(CollectionEvent event){
        // Collection and history changes are marked only while logged in; a change made while
        // logged out is dropped, since reFView reloads all rows on the next login anyway.
        if(!Constants.needLogin){
            isChangeCollect = true;
        }
    }

    public void onEventMainThread(PlayHistoryEvent event){
        if(!Constants.needLogin){
            isChangeHistory = true;
        }
    }

    public void onEventMainThread(DownLoadEvent event) {
        // Download events with flag 2 or 3 mark the download row for reload; any other flag value
        // is ignored.
        if (event.flag == 2) {
            isChangeDownloaded = true;
        } else if(event.flag == 3){
            isChangeDownloaded = true;
        }
    }
}
