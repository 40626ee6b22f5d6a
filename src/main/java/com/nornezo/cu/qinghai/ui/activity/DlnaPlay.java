/*
 * Casts a video to a DLNA TV and controls that playback from a landscape, full-screen screen; the
 * stream URL and title arrive as intent extras. A device menu lists the devices held by the shared
 * device manager. Picking a device makes it the projection target, builds DIDL metadata from the
 * first item under ContentTree node "1", and sends mPlayUrl to the TVProjectionPlayer singleton.
 * The player reports each action back through actionResult: a successful URI set starts playback,
 * and position info triggers a 20-second seek. The play button toggles pause and play and records
 * the result in the static playState.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.dlna.PrepareMediaServerTask;
import com.nornezo.cu.qinghai.dlna.mediaserver.ContentTree;
import com.nornezo.cu.qinghai.dlna.tool.DeviceItem;
import com.nornezo.cu.qinghai.dlna.tool.DeviceManage;
import com.nornezo.cu.qinghai.dlna.tool.TVProjectionPlayer;
import com.nornezo.cu.qinghai.dlna.tool.profile;
import com.nornezo.cu.qinghai.dlna.tool.tvPopupMenu;

import org.teleal.cling.support.contentdirectory.DIDLParser;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.PositionInfo;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.VideoItem;

/**
 * Four listener interfaces are implemented, but the SeekBar and buffering callbacks have empty
 * bodies. Only onClick and actionResult do work.
 */
public class DlnaPlay extends Activity implements View.OnClickListener, android.widget.SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnBufferingUpdateListener, TVProjectionPlayer.TVProjectionPlayerCallBack
{

    /**
     * Tag used only for this activity's own logs; the player callbacks log under profile.TAG.
     */
    private static final String TAG = "Player";
    private ImageView img_play_big;
    private String mPlayUrl;
    private int mItemId;
    private String mTitleName;
    private TextView tvTitleL;

    public static final int PLAY_STATE_CONNECTING = 0;
    public static final int PLAY_STATE_STOP = 1;
    public static final int PLAY_STATE_PLAY = 2;
    public static final int PLAY_STATE_PAUSE = 3;
    public static final int PLAY_STATE_BUFFER = 4;
    public static final int PLAY_STATE_EXIT = 5;
    public static final int PLAY_STATE_ERROR = 6;
    public static final int PLAY_STATE_FINISH = 7;
    public static final int PLAY_STATE_NOPLAY = -1;
    /**
     * Static, so the value is shared across instances and survives finish(). It starts at
     * PLAY_STATE_NOPLAY (-1), which onClick treats like playing, so the first tap pauses.
     */
    public static int playState = PLAY_STATE_NOPLAY;

    public static final int PLAY_EVENT_FORWARD = 0;
    public static final int PLAY_EVENT_BACKWARD = 1;
    /**
     * Chooses the seek direction for position results; in this class it is read only in
     * actionResult.
     */
    public static int playEvent = PLAY_EVENT_FORWARD;

    // 当前播放器的状态
    enum AMMF_STATE
    {
        IDLE, // 空闲状态
        INITIALIZED, // 地址解析成功
        PREPARING, // Start()后的中间状态，等待prepare异步完成并响应
        PREPARED, // 准备完成
        STARTED, // 播放开始
        PAUSED, // 暂停播放
        STOPPED, // 停止播放
        PLAYCOMPLETED; // 播放完毕
    }

    AMMF_STATE m_PlayerState = AMMF_STATE.IDLE;

    private tvPopupMenu mRemoteMenu = null;
    long m_lDuration = 0;
    private int m_iCurOrientation = 0;
    private int m_lastVolume = 0;
    public String m_strURL;
    /**
     * Menu item ids for devices are list indices 0..count-1, so this id stays distinct while fewer
     * than 1000 devices are listed.
     */
    private static final int MENUID_SCANTVDEVICE = 1000;

    /**
     * 点击后显示遥控器选择菜单
     */
    View.OnClickListener mBtnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Context context = v.getContext();
            showRemoteMenu(context);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_player_dlna);
        mPlayUrl = getIntent().getStringExtra("playUrl");
        mTitleName = getIntent().getStringExtra("title");
        // Falls back to 0 when the intent has no "DeviceID" extra.
        mItemId = getIntent().getIntExtra("DeviceID", 0);

        m_iCurOrientation = getResources().getConfiguration().orientation;
        initView();
        setFullScreen(true);
    }

    /**
     * Routes the back button, exit text and big play image to onClick.
     */
    private void initView() {
        findViewById(R.id.btnBackP).setOnClickListener(this);
        findViewById(R.id.tvExit).setOnClickListener(this);
        img_play_big = (ImageView) findViewById(R.id.img_play_big);
        img_play_big.setOnClickListener(this);
        tvTitleL = (TextView) findViewById(R.id.tvTitleL);
        tvTitleL.setText(mTitleName);
    }
    //  设置全屏拉伸填充屏幕
    private void setFullScreen(boolean enable)
    {
        if (enable)
        {
            // The attributes are read, changed and written back with setAttributes so the window
            // applies the new flags; the else branch clears the same two flags.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }else{
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &=
                    ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 缓存更新监听
     */
    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress)
    {

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Handles the three views registered in initView; any other id is ignored.
     */
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btnBackP: {
                finish();
                break;
            }
            case R.id.tvExit: {
                // TV mode and this callback are set before stop, as in setTVVideoURI, so the stop
                // goes through the TV path and its result reaches actionResult here. The casting
                // flag is then cleared and the screen closes.
                TVProjectionPlayer.getInstance().setTVMode(true);
                TVProjectionPlayer.getInstance().setCallBack(this);
                TVProjectionPlayer.getInstance().stop();
                profile.isCastingNow=false;
                finish();
                break;
            }
            case R.id.img_play_big:
            {
                TVProjectionPlayer.getInstance().setTVMode(true);
                Log.i(TAG, "playState=" + playState);
                // 如果处于播放状态，则暂停播放
                if (playState == PLAY_STATE_PLAY ||
                        playState == PLAY_STATE_NOPLAY) {
                    TVProjectionPlayer.getInstance().pause();
                    // The state and icon change right away, without waiting for the TV to confirm
                    // the action.
                    playState = PLAY_STATE_PAUSE;
                    img_play_big.setBackgroundResource(R.drawable.player_pause_btn_normal);
                } else if (playState == PLAY_STATE_PAUSE ||
                        playState == PLAY_STATE_STOP ||
                        playState == PLAY_STATE_ERROR ||
                        playState == PLAY_STATE_FINISH) {
                    TVProjectionPlayer.getInstance().play();
                    playState = PLAY_STATE_PLAY;
                    img_play_big.setBackgroundResource(R.drawable.player_play_btn_normal);
                }
                break;
            }
            default:
            {
                break;
            }
        }
    }
    /**
     * 更新要提交到服务器的地址
     */
    void initVideoFile()
    {
        // 启动分析器来注册该视频文件
        PrepareMediaServerTask loadtask = new PrepareMediaServerTask(DlnaPlay.this,
                profile.getInstance().getDeviceManage().getMediaServerAddress());
        // Registers the video with the local media server at the address taken from the device
        // manager.
        loadtask.execute(0);
    }
    /**
     * 显示遥控器选择菜单
     * 该菜单显示在Activity的内容层，不是Dialog层
     * @param context
     */
    void showRemoteMenu(Context context)
    {
        // With Wi-Fi off, no menu is built; status 0 goes to mScanTVStatusChangeObserver instead.
        if(!profile.getInstance().getWifiMgr(context).isEnableWifiNetwork())
        {
            mScanTVStatusChangeObserver.notify(0, null);
        }else{
            // Any open menu is closed first, so only one menu is on screen at a time.
            closeCurrentMenu();

            mRemoteMenu = new tvPopupMenu(context);
            mRemoteMenu.addCaption(-1 /*itemid*/, context.getString(R.string.menu_select_connection));
            // Each device's list index becomes its item id, and play() later looks the device up
            // by that index. The device list must therefore keep its order between showing the
            // menu and the click.
            for (int i = 0; i < profile.getInstance().getDeviceManage().getCount(); ++i)
            {
                DeviceItem device = profile.getInstance().getDeviceManage().getItem(i);

                String strDeviceName = device.toString();
                // 表示当前设备是遥控的设备
                if (profile.getInstance().getDeviceManage().getRemoteControlDevice() == device)
                {
                    mRemoteMenu.add(i, strDeviceName, context.getString(R.string.menu_remote), false, true, false);
                }
                else
                {
                    mRemoteMenu.add(i, strDeviceName);
                }
            }

            mRemoteMenu.add(MENUID_SCANTVDEVICE, context.getString(R.string.tvhelpmain_scan_title));
            mRemoteMenu.setOnMenuItemClickListener(connection_menuitemClick);
            // Attached to the activity's content view.
            mRemoteMenu.show(getWindow().findViewById(android.R.id.content));
        }
    }
    void closeCurrentMenu()
    {
        // mRemoteMenu is null until the first menu is built, hence the null check.
        if (mRemoteMenu != null && mRemoteMenu.isShowing())
        {
            mRemoteMenu.closeMenu();
        }
    }
    tvPopupMenu.OnTVMenuItemClickListener connection_menuitemClick = new tvPopupMenu.OnTVMenuItemClickListener()
    {
        /**
         * 菜单项点击：扫描设备或投屏到所选设备
         * @return true=处理了点击事件
         */
        @Override
        public boolean onTVMenuItemClick(final tvPopupMenu.MenuItem item)
        {
            // A null item is ignored. In every case the method returns false.
            if (item != null)
            {
                if (item.mItemID == MENUID_SCANTVDEVICE)
                {
                    profile.getInstance().getDeviceManage().scanTVDevice();
                }
                else
                {
                    play(item.mItemID);
                }
            }

            return false;
        }
    };

    /**
     * 扫描结果事件回调
     */
    DeviceManage.statusChangeObserver mScanTVStatusChangeObserver = new DeviceManage.statusChangeObserver()
    {
        @Override
        public void notify(int status, Object data)
        {
            switch(status)
            {
                default:
                {
                    break;
                }
            }
        }
    };

    /**
     * TVPos is the menu index passed from connection_menuitemClick.
     */
    public void play(int TVPos) {
        DeviceItem tvItem = profile.getInstance().getDeviceManage().getItem(TVPos);
        profile.getInstance().getDeviceManage().setProjectionDevice(tvItem); // 投屏设备
        TVProjectionPlayer.getInstance().setCallBack(this);
        // Container "1" must hold at least one item, or get(0) throws; only that first item's
        // metadata is sent.
        Container container = ContentTree.getNode("1").getContainer();
        String id = container.getItems().get(0).getId();
        VideoItem item = (VideoItem) ContentTree.getNode(id).getItem();
        setTVVideoURI(item);
    }

    /**
     * 设置要播放的TV视频文件的地址
     * @param videoItem
     */
    public boolean setTVVideoURI(VideoItem videoItem)
    {
        boolean bret = false;
        Log.i(TAG, "tvUri = " + mPlayUrl);
        String strXmlMetaData;
        DIDLContent didl = new DIDLContent();
        didl.addItem(videoItem);
        try {
            strXmlMetaData = new DIDLParser().generate(didl);
        } catch (Exception e) {
            Log.e(profile.TAG, "video get DIDLContent failed:" + e.toString());
            e.printStackTrace();
            return false;
        }
            TVProjectionPlayer.getInstance().setCallBack(this);
            // 设置TVProjectionPlayer为true，避免播放本地视频
            TVProjectionPlayer.getInstance().setTVMode(true);
            if (TVProjectionPlayer.getInstance().setMultimediaURI(mPlayUrl,
                    strXmlMetaData, 0)) {
                bret = true;
                TVProjectionPlayer.getInstance().setCallBack(this);
            } else {
                TVProjectionPlayer.getInstance().setTVMode(false);
                TVProjectionPlayer.getInstance().setCallBack(null);
            }

        return bret;
    }
    /**
     * 投屏动作的结果回调
     * @param ActionType
     * @param bSuccess
     * @param errMsg
     * @param data
     */
    @Override
    public void actionResult(int ActionType, boolean bSuccess, String errMsg, Object data)
    {
        boolean bDebugMsg = false;
        String strTipMsg = null;

        switch(ActionType)
        {
            case TVProjectionPlayer.SET_MULTIMEDIAURI_ACTION:
            {
                if (!bSuccess)
                {
                    Log.e(profile.TAG, "SET_MULTIMEDIAURI_ACTION failed :" + errMsg);
                }else{
                    Log.d(profile.TAG, "SET_MULTIMEDIAURI_ACTION success");
                    // Chains the calls: playback starts only after the TV accepts the URI, so play
                    // never reaches a device that has no media set.
                    TVProjectionPlayer.getInstance().play();
                }

                break;
            }
            case TVProjectionPlayer.PLAY_ACTION:
            {
                if (!bSuccess)
                {
                    Log.e(profile.TAG, "PLAY_ACTION failed :" + errMsg);
                }else{
                    Log.d(profile.TAG, "PLAY_ACTION success ");
                }

                break;
            }
            case TVProjectionPlayer.GET_POSITIONINFO_ACTION:
            {
                if (!bSuccess)
                {
                    Log.d(profile.TAG, "GET_POSITIONINFO_ACTION failed:" + errMsg);
                }else{
                    Log.d(profile.TAG, "GET_POSITIONINFO_ACTION success ");
                    // data is cast to PositionInfo without a check, so this action must always
                    // deliver one.
                    PositionInfo info = (PositionInfo)data;

                    if (playEvent == PLAY_EVENT_BACKWARD) { // 后退
                        // The backward branch subtracts 20000 from, and the forward branch adds
                        // 20000 to, the elapsed time in milliseconds. For example, 30 elapsed
                        // seconds gives 10000 or 50000; going back stops at the start.
                        int time = (int) info.getTrackElapsedSeconds()*1000 - 20000;
                        if (time < 0) {
                            time = 0;
                        }
                        TVProjectionPlayer.getInstance().seek(time);
                    }else{
                        int time = (int) info.getTrackElapsedSeconds()*1000 + 20000;
                        // Adding 20000 to a non-negative time cannot go below zero unless the int
                        // has overflowed, so this clamp matters only in that case.
                        if (time < 0) {
                            time = 0;
                        }
                        TVProjectionPlayer.getInstance().seek(time);
                    }
                }

                break;
            }
        }

        // bDebugMsg is set to false above and never changed, so the status tip is not shown.
        if (bDebugMsg)
        {
            profile.getInstance().showStatusInfo(strTipMsg, DlnaPlay.this);
        }
    }

}
