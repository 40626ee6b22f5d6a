/*
 * Lists the finished downloads of one series, chosen by the pid extra of the Intent, and plays a
 * tapped one from its local .m3u8 playlist. onCreate sets up the views and then calls initData
 * once, which queries the finished rows, keeps those whose pcid equals pid and builds the adapter
 * over them. A tap builds the playback bundle and pushes the player panel chosen by
 * Constants.PLAYER.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.DownloadingDO;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.SwipeRefreshLayout;
import com.nornezo.cu.qinghai.utils.DataBaseHelper;
import com.nornezo.cu.qinghai.utils.FileSizeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 同一剧集下已完成的下载列表
 */
public class DownLoadedActivity extends RootActivity{

    @ViewInject(R.id.top_img_back)      ImageView top_img_back;
    @ViewInject(R.id.top_img_search)    ImageView top_img_search;
    @ViewInject(R.id.tv_tite)           TextView  tv_tite;

    @ViewInject(R.id.recyclerView)      RecyclerView mRecyclerView;
    @ViewInject(R.id.swipe_container)   SwipeRefreshLayout mRefreshlayout;

    private BaseRecyclerViewAdapter<DownloadingDO> mAdapter;
    /**
     * Filled once by initData, and nothing reloads it, so the list shows the database as it was
     * when the screen was created.
     */
    private List<DownloadingDO> mData = new ArrayList<>();
    private DbUtils mDbUtils;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_downloaded);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   // 竖屏
        ViewUtils.inject(this);
        mDbUtils = DataBaseHelper.getInstance(this);
        initView();
        initData();
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getPanelID() {
        // Matches the 17 that DownLoadActivity pushes, with a pid extra, when a group of several
        // rows is tapped.
        return 17;
    }

    private void initView(){
        tv_tite.setText("离线下载");
        // The delete icon stays hidden, as this screen has no edit mode.
        top_img_search.setVisibility(View.GONE);
        top_img_search.setImageResource(R.drawable.ico_dele);
        top_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PopView(null);
            }
        });

        mRefreshlayout.setColor(android.R.color.holo_blue_dark, android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_blue_bright);
        mRefreshlayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
        mRefreshlayout.setLoadNoFull(false);
        // The spinner starts on and initData switches it off; while it is on, the touch listener
        // below consumes every touch on the list.
        mRefreshlayout.setRefreshing(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mRefreshlayout.isRefreshing();
            }
        });
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // pid is the pcid of the series whose rows are shown.
            String pid = bundle.getString("pid");
            try {
                // Selects finished rows, as the finished screen whose group opens this one, then
                // keeps only those whose pcid matches the requested series. Reversing the list puts
                // the newest rows first, as on the finished screen.
                List<DownloadingDO> list = mDbUtils.findAll(Selector.from(DownloadingDO.class).where("process", "==", "下载已完成"));
                Collections.reverse(list);
                for (DownloadingDO d : list) {
                    if(pid.equals(d.pcid)){
                        mData.add(d);
                    }
                }
                // The adapter is attached only when some row matched; otherwise the list has no
                // adapter and shows nothing.
                if (mData.size() > 0) {
                    initAdapter();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            mRefreshlayout.setRefreshing(false);
        }
    }

    private void initAdapter() {
         mAdapter = new BaseRecyclerViewAdapter<DownloadingDO>(mData, getItemListener(), R.layout.item_download) {
            @Override
            public ArrayList<Integer> bindDataToView(VH viewHolder, int position, DownloadingDO model) {
                SimpleDraweeView item_img = viewHolder.get(R.id.item_img);
                TextView tv_title = viewHolder.get(R.id.tv_title);
                TextView tv_per = viewHolder.get(R.id.tv_per);
                if (!TextUtils.isEmpty(model.pic)) {
                    item_img.setImageURI(Uri.parse(model.pic));
                }
                tv_title.setText(model.name);
                // The size text is what FileSizeUtil.getAutoFileOrFilesSize returns for the row's
                // localUrl with .m3u8 appended.
                tv_per.setText(FileSizeUtil.getAutoFileOrFilesSize(model.getLocalUrl()+".m3u8"));
                ArrayList<Integer> mIds = new ArrayList<Integer>();
                // Only root_layout is returned, so the whole row is the one click target.
                mIds.add(R.id.root_layout);
                return mIds;
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    private BaseRecyclerViewAdapter.OnItemClick<DownloadingDO> getItemListener() {
        return new BaseRecyclerViewAdapter.OnItemClick<DownloadingDO>() {
            @Override
            public void onItemClick(View v, int position, DownloadingDO item) {
                Bundle bd = new Bundle();
                // Same bundle and panel choice as a single-row tap on the finished screen, but
                // this screen does not finish, so it stays beneath the player.
                bd.putString("loadPath",item.localUrl+".m3u8");
                bd.putInt("from", PlayActivity.PlayFrom.Load.value());
                if(Constants.PLAYER == 0 ){
                    PanelManage.getInstance().PushView(22, bd);
                }else {
                    PanelManage.getInstance().PushView(4, bd);
                }
            }
        };
    }
}
