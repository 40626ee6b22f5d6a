/*
 * Shows finished offline downloads grouped by series, with a header for the progress of the
 * download queue and an edit mode for deleting groups. onResume calls initData, which refreshes
 * the header through setCurDownLoading, loads the finished rows from the database, groups them in
 * setAdapterData and hands mData to a single adapter built once in initAdapter. A Runnable on
 * mHandler re-runs setCurDownLoading every two seconds, starting from onStart, and is removed in
 * onPause, onStop and onDestroy. Edit mode is shown by the delete icon top_img_search not being
 * VISIBLE, which the adapter reads to show check boxes. mSelectMap holds the selected cids, and
 * doDelete removes those groups from the shared queue in Constants.downloads, from the database
 * and from storage.
 */
package com.nornezo.cu.qinghai.ui.activity;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.eventbus.DownLoadEvent;
import com.nornezo.cu.qinghai.model.Download;
import com.nornezo.cu.qinghai.model.DownloadDO;
import com.nornezo.cu.qinghai.model.DownloadingDO;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.EmptyView;
import com.nornezo.cu.qinghai.ui.components.SwipeRefreshLayout;
import com.nornezo.cu.qinghai.utils.DataBaseHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 已完成下载列表及当前缓存进度
 */
public class DownLoadActivity extends RootActivity  implements View.OnClickListener, Handler.Callback {

    /**
     * Header holding the progress of the download queue; setCurDownLoading sets its visibility,
     * which also decides whether an empty finished list shows the empty view.
     */
    @ViewInject(R.id.top_layout)        LinearLayout top_layout;
    @ViewInject(R.id.top_img_back)      ImageView top_img_back;
    /**
     * Delete icon that enters edit mode; whether it is VISIBLE is read back by the adapter as the
     * edit-mode flag.
     */
    @ViewInject(R.id.top_img_search)    ImageView top_img_search;
    /**
     * Text button shown only after entering edit mode; tapping it leaves edit mode.
     */
    @ViewInject(R.id.top_tv)            TextView  top_tv;
    @ViewInject(R.id.tv_tite)           TextView  tv_tite;
    /**
     * Toggles between selecting every entry and clearing the selection.
     */
    @ViewInject(R.id.tv_all)            TextView  tv_all;
    @ViewInject(R.id.tv_del)            TextView  tv_del;


    @ViewInject(R.id.recyclerView)      RecyclerView mRecyclerView;
    @ViewInject(R.id.swipe_container)   SwipeRefreshLayout mRefreshlayout;
    @ViewInject(R.id.empty_view)        EmptyView empty_view;
    /**
     * Container of the list, hidden by setEmpty(true) while empty_view is shown in its place.
     */
    @ViewInject(R.id.layout)            LinearLayout layout;
    /**
     * Bar shown on entering edit mode and hidden on leaving it or after a delete.
     */
    @ViewInject(R.id.bottom_layout)     LinearLayout bottom_layout;

    /**
     * Header views filled by setCurDownLoading: the entry count, the status text, and the title
     * and percentage of the download being shown.
     */
    @ViewInject(R.id.tv_cache_size)     TextView tv_cache_size;
    @ViewInject(R.id.tv_cache)          TextView tv_cache;
    @ViewInject(R.id.tv_cache_title)    TextView tv_cache_title;
    @ViewInject(R.id.tv_cache_speed)    TextView tv_cache_speed;
    @ViewInject(R.id.tv_cache_per)      TextView tv_cache_per;
    @ViewInject(R.id.cache_progress)    ProgressBar cache_progress;

    private BaseRecyclerViewAdapter<DownloadDO> mAdapter;
    /**
     * Entries the adapter draws; the adapter is given this same list, and the field is never
     * reassigned, so it is only cleared and refilled in place.
     */
    private List<DownloadDO> mData = new ArrayList<>();
    /**
     * cids of the entries chosen in edit mode; a group is selected under the cid of the first row
     * it was built from.
     */
    private Set<String> mSelectMap = new HashSet<>();
    private DbUtils mDbUtils;
    private Handler mHandler;
    /**
     * True while the next tv_all tap should select every entry; false once all are selected.
     */
    private boolean isAll = true;
    /**
     * Polls the download queue. It schedules its next run 2000 ms ahead before refreshing the
     * header, so an exception from setCurDownLoading, which is caught and printed, does not end
     * the polling.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                mHandler.postDelayed(this,2000);
                setCurDownLoading();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_download);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   // 竖屏
        ViewUtils.inject(this);
        mDbUtils = DataBaseHelper.getInstance(this);
        // The Handler is used only to schedule runnable; handleMessage handles no messages.
        mHandler = new Handler(this);
        initView();
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getPanelID() {
        return 15;
    }

    @Override
    protected void onDestroy() {
        // Removing the callback here, in onStop and in onPause stops the polling from touching
        // this screen's views once it is paused, stopped or destroyed.
        if (mHandler != null) {
           mHandler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Reloads on every return to the foreground, so downloads finished or deleted elsewhere
        // show up.
        initData();
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        mHandler.postDelayed(runnable,1000);
        super.onRestart();
    }

    @Override
    protected void onStart() {
        // Polling begins one second after the screen starts; each run then reschedules itself
        // every two seconds.
        mHandler.postDelayed(runnable,1000);
        super.onStart();
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_img_back:
                PanelManage.getInstance().PopView(null);
                break;
            case R.id.top_img_search:
                // Edit mode is entered only when there are entries; notifying the adapter rebinds
                // each row so its check box appears.
                if(mData.size() != 0 ){
                    top_img_search.setVisibility(View.INVISIBLE);
                    top_tv.setVisibility(View.VISIBLE);
                    bottom_layout.setVisibility(View.VISIBLE);
                    if(mAdapter != null){
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.top_tv:
                // Leaves edit mode, and the rebind hides the check boxes again; the cids in
                // mSelectMap are kept.
                top_tv.setVisibility(View.GONE);
                top_img_search.setVisibility(View.VISIBLE);
                bottom_layout.setVisibility(View.GONE);
                if(mAdapter != null){
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_all:
                // With isAll true, every entry's cid is selected and the button offers 全不选;
                // otherwise the selection is emptied. Either way the flag flips for the next tap.
                if(isAll) {
                    mSelectMap.clear();
                    for (DownloadDO obj : mData) {
                        mSelectMap.add(obj.cid);
                    }
                    tv_all.setBackgroundResource(R.color.text_FF9800);
                    tv_all.setText("全不选");
                }else {
                    mSelectMap.clear();
                    tv_all.setBackgroundResource(R.color.text_9e9e9e);
                    tv_all.setText("全选");
                }
                isAll = !isAll;
                if(mAdapter != null){
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_del:
                doDelete();
                break;
            case R.id.empty_view:
                // Tapping the empty view shows the loading dialog and spinner and reloads;
                // initData hides both when it ends.
                showLoadDialog();
                mRefreshlayout.setRefreshing(true);
                initData();
                break;
            case R.id.top_layout:
                // Tapping the progress header opens panel 16 and hides the edit-mode bars.
                PanelManage.getInstance().PushView(16,null);
                bottom_layout.setVisibility(View.GONE);
                top_tv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     *   ================================ 初始化 =============================
     */
    private void initView(){
        tv_tite.setText("离线下载");
        // The delete icon starts hidden; setEmpty(false) makes it visible once there is content to
        // show.
        top_img_search.setVisibility(View.GONE);
        top_img_search.setImageResource(R.drawable.ico_dele);
        top_img_back.setOnClickListener(this);
        top_img_search.setOnClickListener(this);
        top_tv.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        empty_view.setOnClickListener(this);
        top_layout.setOnClickListener(this);

        mRefreshlayout.setColor(android.R.color.holo_blue_dark, android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_blue_bright);
        // Pull gestures are disabled, and the spinner is turned on only as a loading indicator
        // until initData ends.
        mRefreshlayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
        mRefreshlayout.setLoadNoFull(false);
        mRefreshlayout.setRefreshing(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true while refreshing consumes the touch, so the list cannot be
                // scrolled or tapped during a load.
                return mRefreshlayout.isRefreshing();
            }
        });
    }

    private void initData() {
        // The header is refreshed first because the empty-state choice below reads top_layout's
        // visibility.
        setCurDownLoading();
        try {
            // Only rows whose process column equals 下载已完成 are finished downloads; the order
            // findAll returns is reversed before grouping.
            List<DownloadingDO> list = mDbUtils.findAll(Selector.from(DownloadingDO.class).where("process", "==", "下载已完成"));
            if (list != null && list.size() > 0) {
                Collections.reverse(list);
                setAdapterData(list);
                setEmpty(false);
            } else {
                // 判断是否显示进度条
                if (top_layout.getVisibility() == View.GONE) {
                    // With no finished rows and an empty queue the empty view replaces the list;
                    // with a queue the layout stays, so the progress header is still shown.
                    setEmpty(true);
                } else {
                    setEmpty(false);
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        // Reached after a database error as well, so the dialog and spinner are dismissed in both
        // cases.
        hideLoadDialog();
        mRefreshlayout.setRefreshing(false);
    }

    /**
     * Builds mData from the finished rows: a row with an empty pcid becomes its own entry, and
     * rows sharing a pcid are gathered into one entry. For rows A (no pcid), B (pcid p) and C
     * (pcid p) this gives two entries: A alone, and one holding B and C under B's cid, pic and
     * name.
     */
    private void setAdapterData(List<DownloadingDO> list) {
        mData.clear();
        for (DownloadingDO d : list) {
            DownloadDO temp = null;
            if (TextUtils.isEmpty(d.pcid)) {
                temp = new DownloadDO();
                temp.cid = d.cid;
                temp.pic = d.pic;
                temp.name = d.name;
                temp.list.add(d);
                temp.setStorage();
                mData.add(temp);
            } else {
                // mData was cleared above, so the search finds only groups created earlier in this
                // same pass.
                for (DownloadDO ding : mData) {
                    if (ding.pcid.equals(d.pcid)) {
                        temp = ding;
                        break;
                    }
                }
                if (temp == null) {
                    // The new entry takes the pcid, cid, pic and name of the first row seen for
                    // this pcid, so selection and deletion by cid act on the whole group.
                    temp = new DownloadDO();
                    temp.pcid = d.pcid;
                    temp.cid = d.cid;
                    temp.pic = d.pic;
                    temp.name = d.name;
                    temp.list.add(d);
                    temp.setStorage();
                    mData.add(temp);
                } else {
                    temp.list.add(d);
                    temp.setStorage();
                }
            }
        }
        // The adapter is created on the first call and only notified on later ones.
        initAdapter();
    }

    /**
     *  刷新当前缓存进度
     */
    private void setCurDownLoading(){
        // 根据下载队列里面的队列
        if(Constants.downloads.size() == 0){
            // An empty queue hides the header; initData and doDelete then read this visibility to
            // choose the empty state.
            top_layout.setVisibility(View.GONE );

        }else{
            top_layout.setVisibility(View.VISIBLE);
            int count = 0;
            for(int i=0;i<Constants.downloads.size();i++){
                // Entries with mPause equal to 1 count as paused; any other value counts as
                // active.
                if(Constants.downloads.get(i).mPause != 1 ){
                    count ++;
                }
            }
            // 没有在缓存中 显示正在等待的
            if(count == 0){
                // Every entry is paused: the header shows the total queue size and the entry
                // returned by Constants.getStopDownload.
                tv_cache_size.setText(String.valueOf(Constants.downloads.size()));
                tv_cache.setText("等待缓存");
                Download download = Constants.getStopDownload();
                if(download != null ){
                    try {
                        // The progress comes from the database row whose cid equals the queued
                        // item's id, not from the queue entry itself.
                        DownloadingDO c = mDbUtils.findFirst(Selector.from(DownloadingDO.class).where("cid", "=", download.getId()));
                        if (c != null) {
                            tv_cache_title.setText(c.getName());
                            // Percentage of curr over size, truncated to an int: curr 30 and size
                            // 120 give 100.0 * 30 / 120 = 25.
                            int per = (int)(100.0 * c.curr / c.size);
                            cache_progress.setProgress(per);
                            tv_cache_per.setText(per+"%");
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // At least one entry is active: the header shows the number of active entries and
                // the entry returned by Constants.getCurDownload.
                tv_cache_size.setText(String.valueOf(count));
                tv_cache.setText("正在缓存");
                Download download = Constants.getCurDownload();
                if(download != null ){
                    try {
                        DownloadingDO c = mDbUtils.findFirst(Selector.from(DownloadingDO.class).where("cid", "=", download.getId()));
                        if (c != null) {
                            tv_cache_title.setText(c.getName());
                            int per = (int)(100.0 * c.curr / c.size);
                            cache_progress.setProgress(per);
                            tv_cache_per.setText(per+"%");
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * isShow true shows empty_view in place of the list container and hides the delete icon; false
     * does the reverse.
     */
    private void setEmpty(boolean isShow) {
        top_img_search.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        layout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        empty_view.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void initAdapter() {
        if (mAdapter == null) {
            // The adapter is given mData, so the in-place refill done by setAdapterData becomes
            // visible through notifyDataSetChanged.
            mAdapter = new BaseRecyclerViewAdapter<DownloadDO>(mData, getItemListener(), R.layout.item_download) {
                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, int position, DownloadDO model) {
                    ImageView item_check = viewHolder.get(R.id.item_check);
                    SimpleDraweeView item_img = viewHolder.get(R.id.item_img);
                    TextView tv_title = viewHolder.get(R.id.tv_title);
                    TextView tv_per = viewHolder.get(R.id.tv_per);
                    // Check boxes appear only while the delete icon is not VISIBLE, which is how
                    // edit mode is marked.
                    if(top_img_search.getVisibility() == View.VISIBLE){
                        item_check.setVisibility(View.GONE);
                    }else {
                        item_check.setVisibility(View.VISIBLE);
                    }
                    if (mSelectMap.contains(model.cid)) {
                        item_check.setImageResource(R.drawable.ico_check);
                    } else {
                        item_check.setImageResource(R.drawable.ico_uncheck);
                    }
                    if (!TextUtils.isEmpty(model.pic)) {
                        item_img.setImageURI(Uri.parse(model.pic));
                    }
                    tv_title.setText(model.name);
                    // A group with several rows shows its row count before the storage text; three
                    // rows give 3个视频/ followed by the storage value.
                    if (model.list.size() > 1) {
                        tv_per.setText(model.list.size() + "个视频/" + model.storage);
                    } else {
                        tv_per.setText(model.storage);
                    }
                    // The two returned ids are the same ones onItemClick in getItemListener
                    // switches on.
                    ArrayList<Integer> mIds = new ArrayList<Integer>();
                    mIds.add(R.id.item_check);
                    mIds.add(R.id.root_layout);
                    return mIds;
                }
            };
            mRecyclerView.setAdapter(mAdapter);
        } else {
            try {
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    private BaseRecyclerViewAdapter.OnItemClick<DownloadDO> getItemListener() {
        return new BaseRecyclerViewAdapter.OnItemClick<DownloadDO>() {
            @Override
            public void onItemClick(View v, int position, DownloadDO item) {
                switch (v.getId()) {
                    case R.id.root_layout:
                        // A group with more than one row opens its series' list (panel 17) for its
                        // pcid. A single row is played directly from its local .m3u8 file, and this
                        // screen then finishes.
                        if (item.list.size() > 1) {
                            Bundle bd = new Bundle();
                            // The series screen reads this value back from its pid extra and keeps
                            // only rows whose pcid equals it.
                            bd.putString("pid", item.pcid);
                            PanelManage.getInstance().PushView(17, bd);
                        } else {
                            Bundle bd = new Bundle();
                            // A single row's playable file is its localUrl with .m3u8 appended.
                            // Constants.PLAYER equal to 0 picks panel 22; any other value picks
                            // panel 4.
                            bd.putString("loadPath",item.list.get(0).localUrl+".m3u8");
                            bd.putInt("from", PlayActivity.PlayFrom.Load.value());
                            if(Constants.PLAYER == 0 ){
                                PanelManage.getInstance().PushView(22, bd);
                            }else {
                                PanelManage.getInstance().PushView(4, bd);
                            }
                            finish();
                        }
                        break;
                    case R.id.item_check:
                        if (mSelectMap.contains(item.cid)) {
                            mSelectMap.remove(item.cid);
                        } else {
                            mSelectMap.add(item.cid);
                        }
                        // Only the tapped row is rebound to redraw its check mark.
                        mAdapter.notifyItemChanged(position);
                        break;
                }
            }
        };
    }

    /** 删除操作*/
    private void doDelete() {
        // ［删除数据库］ ［删除文件］
        if (mData != null && mData.size() > 0) {
            // 获取选择List
            if (mSelectMap != null && mSelectMap.size() > 0) {
                // Collects the rows of every group removed from mData below, so their files and
                // database rows can be deleted after the list is updated.
                List<DownloadingDO> temp = new ArrayList<DownloadingDO>();
                for (int i = 0; i < mData.size(); i++) {
                    for (int j = 0; j < mSelectMap.size() && i < mData.size(); j++) {
                        // A group is matched by the cid of its first row, and its whole row list
                        // is queued for deletion.
                        if (mSelectMap.contains(mData.get(i).cid)) {
                            temp.addAll(mData.get(i).list);
                            for(int k=0;k<Constants.downloads.size();k++){
                                // Only queued downloads whose id matches a selected cid are
                                // stopped and removed from the queue, and k is stepped back so
                                // that no entry is skipped after a removal.
                                if(mSelectMap.contains(Constants.downloads.get(k).getId())){
                                    Constants.downloads.get(k).stopDownloading();
                                    Constants.downloads.remove(k);
                                    k--;
                                }
                            }
                            // The cid is dropped from the selection together with its entry in
                            // mData.
                            mSelectMap.remove(mData.get(i).cid);
                            j--;
                            mData.remove(i);
                        }
                    }
                }
                try {
                    for (int i = 0; i < temp.size(); i++) { // 删除数据库和本地文件
                        // Each row is looked up again by cid. A found row has its folder, its
                        // .m3u8 file and its database row deleted; a row not found still has its
                        // folder and .m3u8 file removed, using the in-memory localUrl.
                        DownloadingDO dl = mDbUtils.findFirst(Selector.from(DownloadingDO.class).where("cid", "=", temp.get(i).getCid()));
                        if (dl != null) {
                            deleteDir(new File(dl.localUrl));
                            File f = new File(dl.localUrl + ".m3u8");
                            if (f.exists()) {
                                f.delete();
                            }
                            mDbUtils.delete(dl);
                        } else {
                            deleteDir(new File(temp.get(i).localUrl));
                            File f = new File(temp.get(i).localUrl + ".m3u8");
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // 判断是否全删完 ? 全删完隐藏 编辑  没有删完 刷新
                if (mData.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                    bottom_layout.setVisibility(View.GONE);
                    top_tv.setVisibility(View.GONE);
                    top_img_search.setVisibility(View.VISIBLE);
                } else {
                    // 判断是否显示进度条
                    if (top_layout.getVisibility() == View.GONE) {
                        setEmpty(true);
                    }else {
                        setEmpty(false);
                    }
                    mAdapter.notifyDataSetChanged();
                    bottom_layout.setVisibility(View.GONE);
                    top_tv.setVisibility(View.GONE);
                    top_img_search.setVisibility(View.GONE);
                }
            }

        }
        // Posted after every tap of the delete button, even when nothing was selected.
        EventBus.getDefault().post(new DownLoadEvent(3,null));
    }

    /**
     * 删除文件夹
     *
     * @param dir
     *            将要删除的文件目录
     * @return boolean
     */
    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // 递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }
    /**
     * EventBus
     * @param event
     */
    public void onEventMainThread(DownLoadEvent event) {
        // Only events with flag 2 trigger a reload; the flag 3 that doDelete posts is ignored
        // here.
        if (event.flag == 2) {
            initData();
        }
    }
}
