/*
 * Shows the offline downloads that are not yet finished, loads them from the local database, and
 * lets the user pause, resume, queue, select and delete them. Each row is a DownloadingDO in mData
 * and is matched to a Download in the shared Constants.downloads list by comparing cid with
 * getId(). The do* helpers keep the pause flag equal in both lists: 0 is shown as downloading, 1
 * as paused, and any other value as waiting. A runnable posted on the Handler copies the active
 * download's progress into its row, and onEventMainThread removes rows when their download
 * finishes. Rows selected for deletion are tracked by cid in mSelectMap, and checkboxes appear
 * only in edit mode.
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
import com.nornezo.cu.qinghai.model.DownloadingDO;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.SwipeRefreshLayout;
import com.nornezo.cu.qinghai.utils.DataBaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handler.Callback is implemented only so the Handler can be built with this activity;
 * handleMessage consumes no messages and the Handler only runs the progress runnable.
 */
public class DownLoadingActivity extends RootActivity implements View.OnClickListener, Handler.Callback {

    @ViewInject(R.id.top_img_back)
    ImageView top_img_back;
    @ViewInject(R.id.top_img_search)
    ImageView top_img_search;
    @ViewInject(R.id.top_tv)
    TextView top_tv;
    @ViewInject(R.id.tv_tite)
    TextView tv_tite;
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.swipe_container)
    SwipeRefreshLayout mRefreshlayout;
    @ViewInject(R.id.bottom_layout)
    LinearLayout bottom_layout;
    @ViewInject(R.id.tv_all)
    TextView tv_all;
    @ViewInject(R.id.tv_del)
    TextView tv_del;
    @ViewInject(R.id.all_start_text)
    TextView all_start_text;
    @ViewInject(R.id.all_pause_text)
    TextView all_pause_text;

    /**
     * initData replaces this list with the database result before the adapter is built from it;
     * every later change mutates this same list in place.
     */
    private List<DownloadingDO> mData = new ArrayList<>();
    private BaseRecyclerViewAdapter<DownloadingDO> mAdapter;
    /**
     * Holds the cid of each checked row, so selecting the same row twice keeps one entry. Leaving
     * edit mode does not clear it.
     */
    private Set<String> mSelectMap = new HashSet<>();
    /**
     * True means the next tap on tv_all selects every row; the flag flips after each tap.
     */
    private boolean isAll = true;
    private Handler mHandler;
    private DbUtils mDbUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_downloading);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Fills the @ViewInject fields above, so it must run before initView touches any of them.
        ViewUtils.inject(this);
        mDbUtils = DataBaseHelper.getInstance(this);
        mHandler = new Handler(this);
        initView();
        initData();
    }

    @Override
    protected boolean onPanelKeyDown(int keycode, KeyEvent e) {
        return false;
    }

    @Override
    public int getPanelID() {
        return 16;
    }

    @Override
    protected void onDestroy() {
        // The runnable reposts itself every two seconds, so it must be removed here or it keeps
        // running against a finished activity.
        if(mHandler != null)
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if(mHandler != null)
        mHandler.removeCallbacks(runnable);
        super.onStop();
    }

    @Override
    protected void onPause() {
        if(mHandler != null)
        mHandler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        mHandler.postDelayed(runnable, 1000);
        super.onRestart();
    }

    @Override
    protected void onStart() {
        // Starts polling one second after the activity becomes visible. removeCallbacks in
        // onPause, onStop and onDestroy drops every pending post of this runnable.
        mHandler.postDelayed(runnable, 1000);
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                // Selects all: with three rows loaded, the set ends up with three cids and the
                // button changes to its deselect-all label. The else branch empties the set and
                // restores the select-all label.
                if (isAll) {
                    mSelectMap.clear();
                    for (DownloadingDO obj : mData) {
                        mSelectMap.add(obj.cid);
                    }
                    tv_all.setBackgroundResource(R.color.text_FF9800);
                    tv_all.setText("全不选");
                } else {
                    mSelectMap.clear();
                    tv_all.setBackgroundResource(R.color.text_9e9e9e);
                    tv_all.setText("全选");
                }
                isAll = !isAll;
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.tv_del:
                doDelete();
                break;
            case R.id.all_start_text:
                doAllStart();
                break;
            case R.id.all_pause_text:
                doAllPause();
                break;
            case R.id.top_img_back:
                PanelManage.getInstance().PopView(null);
                break;
            case R.id.top_img_search:
                // Enters edit mode. bindDataToView shows checkboxes only while this icon is not
                // visible, so the whole list must be redrawn.
                top_img_search.setVisibility(View.INVISIBLE);
                top_tv.setVisibility(View.VISIBLE);
                bottom_layout.setVisibility(View.VISIBLE);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.top_tv:
                // Leaves edit mode and hides the checkboxes on the next redraw. Selected cids stay
                // in mSelectMap.
                top_tv.setVisibility(View.GONE);
                top_img_search.setVisibility(View.VISIBLE);
                bottom_layout.setVisibility(View.GONE);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;

        }
    }

    private void initView() {
        tv_tite.setText("离线下载");
        top_img_search.setImageResource(R.drawable.ico_dele);
        top_img_back.setOnClickListener(this);
        top_img_search.setOnClickListener(this);
        top_tv.setOnClickListener(this);
        all_start_text.setOnClickListener(this);
        all_pause_text.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        mRefreshlayout.setColor(android.R.color.holo_blue_dark, android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_blue_bright);
        // Pull gestures are disabled; the spinner set just below shows only while initData loads.
        mRefreshlayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
        mRefreshlayout.setLoadNoFull(false);
        mRefreshlayout.setRefreshing(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the list cannot be scrolled or tapped
                // while the spinner is showing.
                return mRefreshlayout.isRefreshing();
            }
        });


    }

    private void initData() {
        try {
            // Loads only rows whose process column differs from the download-finished text, so
            // completed downloads never appear here.
            mData = mDbUtils.findAll(Selector.from(DownloadingDO.class).where("process", "!=", "下载已完成"));
            if (mData == null) {
                mData = new ArrayList<>();
            }
            // With no rows, no adapter is set and mData stays an empty list.
            if (mData != null && mData.size() > 0) {
                // Rows are shown in the reverse of the order findAll returns.
                Collections.reverse(mData);
                initAdapter();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Runs after the try block, so the spinner also stops when the query throws.
        mRefreshlayout.setRefreshing(false);
    }

    private void initAdapter() {
        if (mAdapter == null) {
            // The adapter is created only once; later calls just redraw it. The ids returned from
            // bindDataToView, item_check and item_img, are the views that onItemClick tells apart.
            mAdapter = new BaseRecyclerViewAdapter<DownloadingDO>(mData, getItemListener(), R.layout.item_downloading) {
                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, final int position, final DownloadingDO model) {
                    ImageView item_check = (ImageView) viewHolder.get(R.id.item_check);
                    SimpleDraweeView item_img = (SimpleDraweeView) viewHolder.get(R.id.item_img);
                    ImageView local_more_item_pause = (ImageView) viewHolder.get(R.id.local_more_item_pause);
                    TextView tv_title = (TextView) viewHolder.get(R.id.tv_title);
                    TextView tv_per = (TextView) viewHolder.get(R.id.tv_per);
                    TextView tv_state = (TextView) viewHolder.get(R.id.tv_state);
                    ProgressBar size_progress = (ProgressBar) viewHolder.get(R.id.size_progress);
                    // The checkbox is shown only in edit mode, which is when the delete icon in
                    // the top bar is hidden.
                    if (top_img_search.getVisibility() == View.VISIBLE){
                        item_check.setVisibility(View.GONE);
                    }else {
                        item_check.setVisibility(View.VISIBLE);
                    }

                    if (mSelectMap.contains(model.cid)) {
                        item_check.setImageResource(R.drawable.ico_check);
                    } else {
                        item_check.setImageResource(R.drawable.ico_uncheck);
                    }
                    if (!TextUtils.isEmpty(model.pic))
                        item_img.setImageURI(Uri.parse(model.pic));
                    tv_title.setText(model.name);
                    // A running row shows the pause icon. Paused and waiting rows both show the
                    // processing icon and differ only in their state text.
                    if (model.pause == 0){
                        tv_state.setText("正在下载");
                        local_more_item_pause.setImageResource(R.drawable.downloading_pause);
                    }else if (model.pause == 1){
                        tv_state.setText("暂停下载");
                        local_more_item_pause.setImageResource(R.drawable.downloading_processing);
                    }else {
                        tv_state.setText("等待下载");
                        local_more_item_pause.setImageResource(R.drawable.downloading_processing);
                    }
                    // The multiplication is done in double and then truncated: curr 512 of size
                    // 2048 gives 51200.0 / 2048 = 25, shown as 25%. The same value drives the
                    // progress bar.
                    tv_per.setText((int)(model.curr * 100.0 / model.size) +"%");
                    size_progress.setProgress((int)(model.curr * 100.0 / model.size));

                    ArrayList<Integer> mIds = new ArrayList<Integer>();
                    mIds.add(R.id.item_check);
                    mIds.add(R.id.item_img);
                    return mIds;
                }
            };
            mRecyclerView.setAdapter(mAdapter);

        } else {
            try{
                // Any exception from the redraw is swallowed.
                mAdapter.notifyDataSetChanged();
            }catch (Exception e){

            }
        }

    }

    private BaseRecyclerViewAdapter.OnItemClick<DownloadingDO> getItemListener() {
        return new BaseRecyclerViewAdapter.OnItemClick<DownloadingDO>() {
            @Override
            public void onItemClick(View v, int position, DownloadingDO item) {
                switch (v.getId()) {
                    case R.id.item_check:
                        // Toggles this row's selection and redraws only this row.
                        if (mSelectMap.contains(item.cid)) {
                            mSelectMap.remove(item.cid);
                        } else {
                            mSelectMap.add(item.cid);
                        }
                        mAdapter.notifyItemChanged(position);
                        break;
                    case R.id.item_img:
                    // Tapping a running row pauses it and then starts the first waiting row in
                    // list order. The whole list is redrawn because two rows changed; with no
                    // waiting row, only this row is redrawn.
                    if (item.pause == 0){
                        doPasue(item.cid);
                        String code = "";
                        for (DownloadingDO downloadDO:mData){
                            if (downloadDO.pause == 2){
                               code = downloadDO.cid;
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(code)){
                            doStart(code);
                            mAdapter.notifyDataSetChanged();
                        }else {
                            mAdapter.notifyItemChanged(position);
                        }

                    }else if (item.pause == 1){
                        // A paused row starts right away only if no download is active; otherwise
                        // it is queued as waiting. This keeps one download running at a time.
                        if (Constants.getCurDownload() == null){
                            doStart(item.cid);
                            mAdapter.notifyItemChanged(position);
                        }else {
                            doWait(item.cid);
                            mAdapter.notifyItemChanged(position);
                        }

                    }else {
                        // A waiting row goes to paused on tap.
                        doPasue(item.cid);
                        mAdapter.notifyItemChanged(position);
                    }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Starts at most one paused row, and only if no download is active; the other paused rows
     * become waiting. Example: no active download and paused rows A, B, C gives A running and B
     * and C waiting. If a download is active, all three wait. Running and waiting rows are left
     * unchanged.
     */
    private void doAllStart(){
        Download obj = Constants.getCurDownload();
        boolean flag = false;
        if (obj == null){
            flag = true;
        }
        for (int i = 0;i < mData.size();i++){
            if (mData.get(i).pause == 1){
                if (flag){
                    doStart(mData.get(i).cid);
                    flag = false;
                }else {
                    doWait(mData.get(i).cid);
                }
            }
        }
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pauses every row that is not already paused, covering both running and waiting rows.
     */
    private void doAllPause(){
        for (int i = 0;i < mData.size();i++){
            if (mData.get(i).pause != 1){
                doPasue(mData.get(i).cid);
            }
        }
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the flag on the first row and the first Download whose ids match, then tells that
     * Download to pause. If an id is found in only one list, only that one is changed. doWait and
     * doStart below follow the same pattern with flags 2 and 0.
     */
    private void doPasue(String id){
        for (DownloadingDO downloadDO:mData){
            if (downloadDO.cid.equals(id)){
                downloadDO.pause = 1;
                break;
            }
        }
        for (Download download:Constants.downloads){
            if (download.getId().equals(id)){
                download.mPause = 1;
                download.pauseDownloading();
                break;
            }
        }
    }
    private void doWait(String id){
        for (DownloadingDO downloadDO:mData){
            if (downloadDO.cid.equals(id)){
                downloadDO.pause = 2;
                break;
            }
        }
        for (Download download:Constants.downloads){
            if (download.getId().equals(id)){
                download.mPause = 2;
                download.waitDownloading();
                break;
            }
        }
    }

    private void doStart(String id){
        for (DownloadingDO downloadDO:mData){
            if (downloadDO.cid.equals(id)){
                downloadDO.pause = 0;
                break;
            }
        }
        for (Download download:Constants.downloads){
            if (download.getId().equals(id)){
                download.mPause = 0;
                download.resumeDownloading();
                break;
            }
        }
    }

    /**
     * Stops progress polling. Nothing in this method posts it again, so updates resume only when
     * onStart or onRestart posts the runnable.
     */
    private void doDelete() {
        if(mHandler!= null)
            mHandler.removeCallbacks(runnable);
        // Does nothing when no row is selected.
        if (mData != null && mData.size() > 0 && mSelectMap.size() > 0) {
            List<DownloadingDO> temp = new ArrayList<DownloadingDO>();
            // Each selected row is copied to temp, its cid is removed from the set, and
            // remove(i--) steps back so the row that moves into slot i is checked next. Example:
            // rows A, B, C with B and C selected removes B at i=1, then finds C at i=1. The j loop
            // breaks on its first hit, so it acts as a single membership test.
            for (int i = 0; i < mData.size(); i++) {
                for (int j = 0; j < mSelectMap.size(); j++) {
                    if (mSelectMap.contains(mData.get(i).cid)) {
                        temp.add(mData.get(i));
                        // Only selected Downloads are stopped and dropped from Constants.downloads;
                        // k-- keeps the index on the element that shifted into the removed slot.
                        for(int k = 0;k < com.nornezo.cu.qinghai.sys.Constants.downloads.size();k++) {
                            if(mSelectMap.contains(com.nornezo.cu.qinghai.sys.Constants.downloads.get(k).getId())){
                                com.nornezo.cu.qinghai.sys.Constants.downloads.get(k).stopDownloading();
                                com.nornezo.cu.qinghai.sys.Constants.downloads.remove(k);
                                k--;
                            }
                        }
                        mSelectMap.remove(mData.get(i).cid);
                        j--;
                        mData.remove(i--);
                        break;

                    }
                }
            }
            try {
              for (int i = 0;i < temp.size();i++){
                  // Uses the stored record's localUrl when the record is found; otherwise it uses
                  // the in-memory row's path. In both cases the path and its sibling ".m3u8" file
                  // are deleted, and only a found record is removed from the database.
                  DownloadingDO dl = mDbUtils.findFirst(Selector.from(DownloadingDO.class).where("cid","=",temp.get(i).getCid()));
                  if (dl != null) {
                      File file = new File(dl.localUrl);
                      deleteDir(file);
                      File file2 = new File(dl.localUrl+".m3u8");
                      if (file2.exists()) {
                          file2.delete();
                      }
                      mDbUtils.delete(dl);
                  } else {
                      File file = new File(temp.get(i).localUrl);
                      deleteDir(file);
                      File file2 = new File(temp.get(i).localUrl+".m3u8");
                      if (file2.exists()) {
                          file2.delete();
                      }
                  }
              }
            } catch (DbException e) {
                e.printStackTrace();
            }
            // Both branches leave edit mode. When no rows remain, the delete icon is hidden as
            // well, so edit mode cannot be opened on an empty list.
            if (mData.size() > 0) {
                mAdapter.notifyDataSetChanged();
                top_tv.setVisibility(View.GONE);
                top_img_search.setVisibility(View.VISIBLE);
                bottom_layout.setVisibility(View.GONE);
            } else {
                mAdapter.notifyDataSetChanged();
                top_tv.setVisibility(View.GONE);
                top_img_search.setVisibility(View.GONE);
                bottom_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Deletes depth-first and returns false at the first child that cannot be deleted, leaving the
     * rest in place. A plain file skips the loop and is deleted directly. A path that does not
     * exist returns false from delete.
     */
    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;

                }
            }
        }
        return dir.delete();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
    // Refreshes the progress of the current download every two seconds.
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Only the active download's row gets new progress (and shows as downloading);
                // other rows keep their last stored curr.
                Download download = Constants.getCurDownload();
                if (download != null) {
                    for (int i = 0; i < mData.size(); i++) {
                        // Matches the row by cid and marks it running. All other rows keep the
                        // curr value they last had.
                        if (mData.get(i).cid.equals(download.getId())) {
                            mData.get(i).setCurr(download.getmCurr());
                            mData.get(i).setPause(0);
                            mAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reposts even after an exception, so the loop runs until one of the removeCallbacks
            // calls stops it.
            mHandler.postDelayed(this, 2000);
        }
    };

    /**
     * Flag 2 is handled here as a finished download: its row leaves the list. Download has already
     * started the next waiting one (Constants.stateDownload); only when none runs is the first
     * waiting row, in list order, started, so one download runs at a time.
     */
    public void onEventMainThread(DownLoadEvent event){
        // Events with any other flag value are ignored.
        if (event.flag == 2){
            for (int i = 0;i < mData.size();i++){
                if (mData.get(i).cid.equals(event.download.getId())){
                    mData.remove(i--);
                    break;
                }
            }
            String code = "";
            for (DownloadingDO downloadDO:mData){
                if (downloadDO.pause == 2){
                    code = downloadDO.cid;
                    break;
                }
            }
            // The waiting row is started only if no download is active at this point.
            if (!TextUtils.isEmpty(code) && Constants.getCurDownload() == null){
                doStart(code);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
