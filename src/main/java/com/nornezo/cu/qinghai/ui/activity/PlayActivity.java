/*
 * Hosts the video player screen. It reads a Content from the launching Intent, requests its detail
 * from the server, and builds a pager of detail fragments for the play type. It then plays either
 * a stream or a locally downloaded playlist through a shared CPlayer drawn on svVideo. Most
 * control passes through the Handler, which this activity both owns and serves as callback for:
 * server replies, delayed hiding of controls, the 500 ms position poll and the delayed start of
 * playback all arrive in handleMessage. Playback state lives in m_PlayerState together with the
 * m_isPlayerRun, m_isResume, m_isSurfaceCreated and m_isPlayerStop flags, which the lifecycle
 * methods, surface callbacks and player events must update in step. Around playback it records
 * history and favourites through user-centre requests keyed by numeric type codes, queues
 * downloads, changes volume and brightness by swipe, and sends the current URL to a DLNA device.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.android.buriedpoint.api.MobclickAgent;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvinex.OSMPPlayer.VOCommonPlayerHDMI;
import com.telvinex.OSMPPlayer.VOCommonPlayerHDMI.VO_OSMP_HDMI_CONNECTION_STATUS;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DRM_KEY_EXPIRED_STATUS;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerHDMIImpl;
import com.telvinex.OSMPUtils.voSurfaceView;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.bean.CollectionJsonObj;
import com.nornezo.cu.qinghai.bean.CollectionListItem;
import com.nornezo.cu.qinghai.bean.SubInfo;
import com.nornezo.cu.qinghai.bean.Verification;
import com.nornezo.cu.qinghai.dlna.tool.DeviceItem;
import com.nornezo.cu.qinghai.dlna.tool.DeviceManage;
import com.nornezo.cu.qinghai.dlna.tool.TVProjectionPlayer;
import com.nornezo.cu.qinghai.dlna.tool.profile;
import com.nornezo.cu.qinghai.dlna.tool.tvPopupMenu;
import com.nornezo.cu.qinghai.eventbus.CollectionEvent;
import com.nornezo.cu.qinghai.eventbus.LoginSuccessEvent;
import com.nornezo.cu.qinghai.eventbus.OrderEvent;
import com.nornezo.cu.qinghai.eventbus.PlayHistoryEvent;
import com.nornezo.cu.qinghai.model.Download;
import com.nornezo.cu.qinghai.model.DownloadingDO;
import com.nornezo.cu.qinghai.model.PlayHistoryDO;
import com.nornezo.cu.qinghai.model.ShareModel;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.player.PlayerBehavior.AppBehaviorManager;
import com.nornezo.cu.qinghai.player.PlayerBehavior.AppBehaviorManagerDelegate;
import com.nornezo.cu.qinghai.player.PlayerBehavior.AppBehaviorManagerImpl;
import com.nornezo.cu.qinghai.player.PlayerCommonFeatures.APPCommonPlayerAssetSelection;
import com.nornezo.cu.qinghai.player.PlayerCommonFeatures.CDownloader;
import com.nornezo.cu.qinghai.player.PlayerCommonFeatures.CPlayer;
import com.nornezo.cu.qinghai.player.PlayerCommonFeatures.CommonFunc;
import com.nornezo.cu.qinghai.player.PlayerSpecialFeatures.CSpecialFeatures;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.sys.MyApplication;
import com.nornezo.cu.qinghai.ui.components.SharePopupWindow;
import com.nornezo.cu.qinghai.ui.components.listener.OnChannelItemListener;
import com.nornezo.cu.qinghai.ui.components.listener.OnContentItemListener;
import com.nornezo.cu.qinghai.ui.components.listener.OnSeriseItemListener;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayDetailBaseFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayDetailConsumeFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayDetailFashionFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayDetailLiveFragtment;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayDetailMoveFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayDetailProgrammeFragtment;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayDetailSeriesFragtment;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayDetailShortVideoFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayDetailVarietyFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayDownLoadFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.PlaySeriesAnthologyFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayVarietyAnthologyFragment;
import com.nornezo.cu.qinghai.utils.DataBaseHelper;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.ExtraDialog;
import com.nornezo.cu.qinghai.utils.MyLog;
import com.nornezo.cu.qinghai.utils.NetWork;
import com.nornezo.cu.qinghai.utils.OrderUtil;
import com.nornezo.cu.qinghai.utils.PlayerTools;
import com.nornezo.cu.qinghai.utils.ShowMessage;
import com.nornezo.cu.qinghai.utils.StoragePreference;
import com.nornezo.cu.qinghai.utils.StringUtils;
import com.nornezo.cu.qinghai.utils.TANetChangeObserver;
import com.nornezo.cu.qinghai.utils.TANetWorkUtil;
import com.nornezo.cu.qinghai.utils.TANetworkStateReceiver;
import com.nornezo.cu.qinghai.utils.TimeTools;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Channel;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ContentDetail;
import com.nornezo.sdk.models.item.Folder;
import com.nornezo.sdk.models.item.ImageFile;
import com.nornezo.sdk.models.item.MediaFile;
import com.nornezo.sdk.models.item.Schedule;
import com.nornezo.sdk.models.item.SeriesItem;

import de.greenrobot.event.EventBus;

import it.sauronsoftware.SecurityUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.support.contentdirectory.DIDLParser;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.item.VideoItem;
import org.teleal.common.util.MimeType;

/**
 * The activity implements the surface, click, cast, player-event, HDMI and Handler callbacks
 * itself, so these events all work directly on its fields. The handler is built with this as its
 * callback, so every message sent to it ends in handleMessage on the main thread.
 */
public class PlayActivity extends RootFragmentActivity implements SurfaceHolder.Callback, View.OnClickListener, TVProjectionPlayer.TVProjectionPlayerCallBack, CPlayer.APPUIEventListener, VOCommonPlayerHDMI.onHDMIConnectionChangeListener, Handler.Callback, PlayDetailProgrammeFragtment.IProgramUpdate {
    /**
     * Handler message codes. Codes 0 and 1 tag the detail and folder server replies, and the 10xx
     * codes are timers and player steps. The 50xx codes seen in handleMessage are the type numbers
     * that uploadCollectionOrHistoryWithType passes to requestUseerCentre.
     */
    private static final int MSG_START_PLAY = 1000;
    private static final int MSG_GET_POSITION = 1002;
    private static final int MSG_PLAYCOMPLETE = 1005;
    private static final int MSG_GET_BUFFERINGPERCENT = 1006;
    private static final int MSG_SHOW_PLAY_LINKING = 1007;
    private static final int MSG_SHOW_PLAY_LOADING = 1008;
    private static final int MSG_DELAYED_SHOW_TIME = 1010;
    /**
     * These two codes are handed to DataTaskUtils as the message code of the detail and folder
     * requests, so their replies land in the matching cases of handleMessage.
     */
    private static final int MSG_GET_CONTENT_DETAIL = 0;
    private static final int MSG_GET_FOLDER = 1;
    private static final String TAG = "PlayActivity";
    /**
     * Percent of the maximum music-stream volume that initVolume applies when no player volume has
     * been stored. For example, with a stream maximum of 15 the stream is set to 40 * 15 / 100 =
     * 6.
     */
    private static final int DEFAULT_VOLUME = 40;
    private static final int DEFAULT_BRINESS = 40;
    /**
     * Keys into StoragePreference. The player volume is stored as a whole percent string, and the
     * brightness values as the window's 0..1 float written as text.
     */
    private static final String PREF_SYSTEM_VOLUME_NAME = "SYSTEM_VOLUME";
    private static final String PREF_PLAYER_VOLUME_NAME = "PLAYER_VOLUME";
    private static final String PREF_SYSTEM_BRIGHTNESS_NAME = "SYSTEM_BRIGHTNESS";
    private static final String PREF_PLAYER_BRIGHTNESS_NAME = "PLAYER_BRIGHTNESS";
    /**
     * MSG_DELAYED_HIDE_SEEK hides the gesture overlay llLogo, MSG_DELAYED_ORIENTATION releases a
     * forced orientation, MSG_DELAYED_HIDE_POP hides the side container, and MSG_DELAYED_HIDE_BAR
     * hides the control bars.
     */
    private static final int MSG_DELAYED_HIDE_SEEK = 1009;
    private static final int MSG_DELAYED_ORIENTATION = 1003;
    /**
     * Menu id of the scan entry in the cast menu. Device entries use their list index 0, 1, 2 and
     * so on, and connection_menuitemClick tells the scan entry apart from them by this id.
     */
    private static final int MENUID_SCANTVDEVICE = 1000;
    private static final int MSG_DELAYED_HIDE_POP = 1004;
    private static final int MSG_DELAYED_HIDE_BAR = 1001;
    private static VOCommonPlayerHDMIImpl m_HDMIStateCheck = null;
    private Context context;
    /**
     * Views bound by ViewUtils.inject in onCreate; each is null until that call, so nothing may
     * touch them earlier. Names ending in P belong to the portrait bars and names ending in L to
     * the landscape bars, and most actions update both members of a pair.
     */
    @ViewInject(R.id.rlMiddle)
    private RelativeLayout rlMiddle = null;
    @ViewInject(R.id.svVideo)
    private voSurfaceView svVideo = null;
    @ViewInject(R.id.rlLogo)
    private RelativeLayout rlLogo = null;
    @ViewInject(R.id.rlBottomP)
    private LinearLayout rlBottomP = null;
    @ViewInject(R.id.rlBottomL)
    private LinearLayout rlBottomL = null;
    @ViewInject(R.id.tvCurrentTimeP)
    private TextView tvCurrentTimeP = null;
    @ViewInject(R.id.tvCurrentTimeL)
    private TextView tvCurrentTimeL = null;
    @ViewInject(R.id.tvDurationP)
    private TextView tvDurationP = null;
    @ViewInject(R.id.tvDurationL)
    private TextView tvDurationL = null;
    @ViewInject(R.id.seekBarP)
    private SeekBar seekBarP = null;
    @ViewInject(R.id.seekBarL)
    private SeekBar seekBarL = null;
    @ViewInject(R.id.btnFullP)
    private ImageView btnFullP = null;
    @ViewInject(R.id.tvSp)
    private TextView tvSp = null;
    @ViewInject(R.id.rlLoding)
    private RelativeLayout rlLoding = null;
    @ViewInject(R.id.pbLoading)
    private ProgressBar pbLoading = null;
    @ViewInject(R.id.tvPlayMsg)
    private TextView tvPlayMsg = null;
    @ViewInject(R.id.img_lock_big)
    private ImageView img_lock_big = null;
    @ViewInject(R.id.img_play_big)
    private ImageView img_play_big = null;
    @ViewInject(R.id.img_next_big)
    private ImageView img_next_big = null;
    @ViewInject(R.id.llLogo)
    private LinearLayout llLogo = null;
    @ViewInject(R.id.imgvLogo)
    private ImageView imgvLogo = null;
    @ViewInject(R.id.tvPlaySeekProgress)
    private TextView tvPlaySeekProgress = null;
    @ViewInject(R.id.flow_view)
    private LinearLayout flow_view = null;
    @ViewInject(R.id.flow_message)
    private TextView flow_message = null;
    @ViewInject(R.id.flow_negativeButton)
    private TextView flow_negativeButton = null;
    @ViewInject(R.id.rlTopP)
    private RelativeLayout rlTopP = null;
    @ViewInject(R.id.rlTopL)
    private RelativeLayout rlTopL = null;
    @ViewInject(R.id.btnBackP)
    private ImageView btnBackP = null;
    @ViewInject(R.id.btnBackL)
    private ImageView btnBackL = null;
    @ViewInject(R.id.tvTitleL)
    private TextView tvTitleL = null;
    @ViewInject(R.id.tvTimeL)
    private TextView tvTimeL = null;
    @ViewInject(R.id.btnPhotoL)
    private ImageView btnPhotoL = null;
    @ViewInject(R.id.btnFavP)
    private ImageView btnFavP = null;
    @ViewInject(R.id.btnFavL)
    private ImageView btnFavL = null;
    @ViewInject(R.id.btnDownP)
    private ImageView btnDownL = null;
    @ViewInject(R.id.btnDownL)
    private ImageView btnDownP = null;
    @ViewInject(R.id.btnLandP)
    private ImageView btnLandP = null;
    @ViewInject(R.id.btnLandL)
    private ImageView btnLandL = null;
    @ViewInject(R.id.detail_vp)
    private ViewPager detail_vp = null;
    /**
     * Side container that hosts the episode picker and the download picker fragments. initView
     * sizes it from the display, and MSG_DELAYED_HIDE_POP hides it again.
     */
    @ViewInject(R.id.anthology_h_framelayout)
    private FrameLayout framelayout = null;
    @ViewInject(R.id.indicator_layout)
    private LinearLayout indicator_layout = null;
    /**
     * Label that shows the current play URL; MSG_START_PLAY fills it, and the gesture listener
     * makes it visible on every tenth single tap.
     */
    @ViewInject(R.id.tv_URL)
    private TextView tv_URL = null;
    @ViewInject(R.id.btnShareT)
    ImageView btnShareT = null;
    @ViewInject(R.id.btnShareP)
    ImageView btnShareP = null;
    /**
     * Share popup, built by showShare on first use and then reused. Its share model is filled only
     * at that first build.
     */
    private SharePopupWindow share;
    private boolean m_isLogin = false;
    /**
     * Toggled by doLockTheScreen. While it is true, landscape shows only the bottom bar and the
     * lock button, the landscape seek bar is disabled, and the back key is swallowed.
     */
    private boolean isLockScreen = false;
    private DbUtils dbUtils = null;
    private int m_systemRotationStatus = 0;   //系统是不是启动自动旋转
    /**
     * Last orientation seen. onConfigurationChanged compares against it so the layout is rebuilt
     * only when the orientation really changes; surfaceCreated and doLockTheScreen re-read it from
     * the configuration.
     */
    private int m_iCurOrientation = Configuration.ORIENTATION_PORTRAIT;
    private int mVolume = -1;// 音量
    private float mBrightness = -1f;// 亮度
    /**
     * Stream volume at the start of a volume swipe; -1 means no swipe is in progress. The touch
     * listener resets it to -1 on finger up.
     */
    private int mGestureVolume = -1;
    private boolean isWifi = false;
    private String netState = "";
    /**
     * Debounce gate for network callbacks. It is false while a 3 s re-check is pending, so a burst
     * of onConnect calls schedules one check.
     */
    private boolean doChange = true;
    /**
     * Marks that the player was suspended and must be resumed once the activity is resumed and a
     * surface exists. Whichever of onResume and surfaceCreated runs last performs the resume and
     * clears the flag.
     */
    private boolean m_isResume = false;
    /**
     * Set by playerStart after the player or downloader opened without an error verdict. onPause
     * suspends the engine and onResume resumes it only when this is true.
     */
    private boolean m_isPlayerRun = false;
    /**
     * Raised by the behavior manager's stop event; while it is raised, playerStart does nothing.
     * The continue and pause events and a replay from PLAYCOMPLETED lower it.
     */
    private boolean m_isAppStop = false;
    /**
     * Raised by playerStop and lowered when an open finishes or a synchronous source is prepared.
     * doUpdateUI and surfaceCreated skip their work while it is raised.
     */
    private boolean m_isPlayerStop = false;
    /**
     * Follows surfaceCreated and surfaceDestroyed. Position polling reads the player only while a
     * surface exists.
     */
    private boolean m_isSurfaceCreated = false;
    /**
     * The engine is created on the first openFileStr. Later URLs stop the running engine and reuse
     * the same instance.
     */
    private boolean m_isPlayerCreated = false;
    /**
     * Duration in ms taken in onPrepared; openFileStr resets it to 0 for each new open.
     */
    private long m_lDuration = 0;
    private boolean isLocal = false;
    /**
     * True while a detail request is in flight. onClick ignores control taps until the reply
     * arrives, except in local playback.
     */
    private boolean isLoading = true;
    /**
     * Whether the current item already has a download record. checkDownloaded and Download_Add set
     * it, and it decides whether a download tap queues work or only shows a hint.
     */
    private boolean isDownloaded = false;
    private ContentDetail contentDetail;
    /**
     * Target seek position in ms, relative to the left edge of the seek window. Horizontal swipes
     * build it up, and finger up applies it.
     */
    private long seekvalue = 0;
    private boolean m_bVideoSizeChanged = false;
    /**
     * Video size from the size-changed event, 0 before the first such event. It is handed to the
     * special-features player and used by the swipe listener.
     */
    private int m_nVideoWidth = 0;
    private int m_nVideoHeight = 0;
    /**
     * Seek window reported by the player: min is the left edge, max the right edge and current the
     * position, all in ms. doUpdateUI and swipes refresh them, and playerReset zeroes them.
     */
    private long m_nMaxTime = 0;
    private long m_nCurrentTime = 0;
    private long m_nMinTime = 0;
    /**
     * Number of horizontal swipe steps in the current gesture. A value above 0 on finger up means
     * seekvalue must be applied.
     */
    private int mSeektime = 0;
    /**
     * Cleared while the player buffers, so horizontal swipes do not seek during buffering; the
     * buffering-stop event sets it again.
     */
    private boolean isGestureSeek = true;
    /**
     * App-side playback state, kept next to the engine's own status. doPlayOrPauseBtn first aligns
     * it with the engine before acting on it.
     */
    private AMMF_STATE m_PlayerState = AMMF_STATE.IDLE;
    /**
     * Source of the current asset. It is the player when an open finished or a source opened
     * synchronously, and the downloader when the downloader's open completed. playerReset clears
     * it.
     */
    private APPCommonPlayerAssetSelection m_asset = null;
    /**
     * Aspect ratio reported by the player. playerReset sets it back to AUTO, and each orientation
     * change sets it to ORIGINAL.
     */
    private VOOSMPType.VO_OSMP_ASPECT_RATIO m_nAspectRatio = VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_AUTO;
    /**
     * Shared player held by CommonFunc, so one instance serves later screens too. initPlayer
     * creates and registers it only when CommonFunc has none.
     */
    private CPlayer m_cPlayer = null;
    private SurfaceHolder m_shMain = null;
    private CSpecialFeatures m_cSpecialPlayer = null;
    private AppBehaviorManager m_abManager = null;
    private CDownloader m_cDownloader = null;
    private AudioManager mAudioManager;
    private Handler handler;
    // TV Helper
    private tvPopupMenu mRemoteMenu = null; //TV连接
    private DeviceManage mDeviceMgr = null;
    private TANetWorkUtil.netType lastNetType;
    /**
     * First folder code of the content. It is sent with the play analytics and with history and
     * favourite records, and requestFolder uses it to fetch folder_name.
     */
    private String folder_code;
    private String folder_name;
    private GestureDetector mGestureDetector;
    /**
     * Play type taken from the intent and the content type. It selects the detail fragments, the
     * visible buttons, where the play URL comes from, and whether seeking is allowed.
     */
    private PlayFrom mFrom = PlayFrom.Move;
    private int mTotalVolume;
    private Content content;
    /**
     * Index text of the episode being played, matched against SeriesItem.getIndex with equals.
     * Integer.valueOf parses it where a number is needed, so a non-numeric index throws
     * NumberFormatException there.
     */
    private String mSeriesPlayIndex = "1";
    /**
     * URL or local playlist path given to the player; the same value goes to casting, downloads
     * and history records.
     */
    private String mRealPlayUrl;
    /**
     * Pages shown in detail_vp, with their titles at the same positions in mFragmentsTitle.
     * initDetailFragment fills both lists together.
     */
    private List<PlayDetailBaseFragment> mFragments = new ArrayList<>();
    private List<String> mFragmentsTitle = new ArrayList<>();
    /**
     * Pickers created on demand in the side container and then reused. initData drops these
     * references when new content arrives, so the next use builds fresh ones.
     */
    private PlaySeriesAnthologyFragment mSeriesAnthologyFragment;
    private PlayVarietyAnthologyFragment mVarietyAnthologyFragment;
    private PlayDownLoadFragment mDownLoadFragment;
    /**
     * Ticket id read once in onCreate and sent with the play analytics event.
     */
    private String mTicket;
    /**
     * Server id of the history record for the current item, needed by the modify-history request
     * (5010). It comes from the add-history reply or from a history lookup.
     */
    private String mHistory_id = "";
    /**
     * isHistory says whether a resume point was found. isJudgeHistory says whether setData should
     * still look one up; the history-list reply and showHistoryDialog turn it off.
     */
    private boolean isHistory = false;
    private boolean isJudgeHistory = true;
    /**
     * Whether the current item is a favourite. It decides whether a favourite tap sends delete
     * (5004) or add (5002).
     */
    private boolean isCollection = false;
    /**
     * Resume point in ms. onPrepared seeks to it once and then zeroes it. History replies give
     * seconds, so they are multiplied by 1000.
     */
    private long mPlayPosition = 0;
    //节目单默认当前频道
    private String parent_live_code = "";
    //流量提示相关
    private boolean isNoWifiPlay = false;
    /**
     * Single-tap counter for the gesture listener. The URL label shows on taps 10, 20, 30 and so
     * on, and hides on every other tap.
     */
    private int count = 0;
    /**
     * Handles taps in the cast menu. The scan entry starts a device search; any other entry is a
     * device index, so local playback stops, the URL is sent to that device, and DlnaPlay takes
     * over with the launching extras plus the device id, URL and a title chosen by play type. The
     * method returns false in every case.
     */
    tvPopupMenu.OnTVMenuItemClickListener connection_menuitemClick = new tvPopupMenu.OnTVMenuItemClickListener() {
        @Override
        public boolean onTVMenuItemClick(tvPopupMenu.MenuItem item) {
            if (item != null) {
                if (item.mItemID == MENUID_SCANTVDEVICE) {
                    mRemoteMenu.showProgress(true);//显示投屏界面，投屏查找
                    //开始搜索设备
                    mDeviceMgr.startUpnpService();

                } else {
                    stopPlayback();
                    PlayerTools.controlBackLight(PlayActivity.this, false);
                    //将url和deviceid传到DlnaPlay Activity
                    playDlna(item.mItemID);
                    Intent intent = new Intent(PlayActivity.this, DlnaPlay.class);
                    // Starts from the launching intent's extras, so DlnaPlay also receives the
                    // original content fields.
                    Bundle bundle = getIntent().getExtras();
                    bundle.putInt("DeviceID", item.mItemID);
                    bundle.putString("playUrl", mRealPlayUrl);
                    if (mFrom == PlayFrom.Live) {
                        bundle.putString("title", content.getName());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        // For episodic types the title is the episode name. If no episode matches
                        // the current index, DlnaPlay is not started and this screen stays open.
                        if ((mFrom == PlayFrom.Series) | (mFrom == PlayFrom.Variety)) {
                            SeriesItem series = getSeriesItem(mSeriesPlayIndex);
                            if (series != null) {
                                bundle.putString("title", series.getItem_name());
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            bundle.putString("title", contentDetail.getName());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
            return false;
        }
    };
    /**
     * Receives DeviceManage status changes after onStart registers it. It touches mRemoteMenu only
     * once doDLNA has built a menu.
     */
    DeviceManage.statusChangeObserver mScanTVStatusChangeObserver = new DeviceManage.statusChangeObserver() {

        @Override
        public void notify(int status, Object data) {
            switch (status) {
                // The end of a scan ends the progress view; a connected service and an added or
                // removed device rebuild the device list.
                case DeviceManage.STATUS_SCAN_FINISHED://扫描设备完成
                    if (mRemoteMenu != null) {
                        mRemoteMenu.showProgress(false);//关闭投屏界面，投屏查找
                    }
                    break;
                case DeviceManage.STATUS_SERVICE_CONNECTED:
                case DeviceManage.STATUS_DEVICE_ADDED:
                case DeviceManage.STATUS_DEVICE_REMOVED:
                    if (mRemoteMenu != null) {
                        mRemoteMenu.clearMenuItem();
                        mRemoteMenu.addCaption(-1, getString(R.string.menu_select_connection));
                        // Rebuilds the list from the shared device manager in index order, so each
                        // entry id matches what connection_menuitemClick passes to playDlna. The
                        // device currently under remote control is marked as such.
                        for (int i = 0; i < profile.getInstance().getDeviceManage().getCount(); i++) {

                            DeviceItem device = profile.getInstance().getDeviceManage().getItem(i);
                            String strDeviceName = device.toString();
                            // 设置投屏功能，添加投屏列表
                            if (profile.getInstance().getDeviceManage().getRemoteControlDevice() == device) {
                                mRemoteMenu.add(i, strDeviceName, getString(R.string.menu_remote), false, true, false);
                            } else {
                                mRemoteMenu.add(i, strDeviceName);
                            }
                        }

                        // The scan entry is added after the device entries, so it shows last.
                        mRemoteMenu.add(MENUID_SCANTVDEVICE, getString(R.string.tvhelpmain_scan_title));//投屏菜单
                        mRemoteMenu.showListview();//显示投屏界面
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Both seek bars share this listener. On release, the other bar is set to the same progress
     * and the player seeks to the fraction of the bar; for example, progress 30 of max 100 seeks
     * to 0.3 of the seek window.
     */
    private SeekBar.OnSeekBarChangeListener m_listenerSeekBar = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //seekPoint值％，0-100
            if (seekBar == seekBarL) {
                seekBarP.setProgress(seekBar.getProgress());
            } else if (seekBar == seekBarP) {
                seekBarL.setProgress(seekBar.getProgress());
            }
            // A zero-width window (min equal to max, as before any open) resets both bars instead
            // of seeking.
            if ((m_nMaxTime - m_nMinTime) == 0) {
                seekBarP.setProgress(0);
                seekBarL.setProgress(0);
            } else {
                float nCurrent = seekBar.getProgress();
                float nMax = seekBar.getMax();
                float seekPoint = nCurrent / nMax;
                m_cPlayer.seekTo(seekPoint);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {

        }

        @Override
        public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {

            // A seekBarP tag of "autoTest" turns one programmatic progress change into a seek. The
            // tag is cleared first so it fires once, and live playback is excluded.
            if (mFrom != PlayFrom.Live && seekBarP != null && seekBarP.getTag() != null && seekBarP.getTag() == "autoTest") {

                seekBarP.setTag(null);
                float nMax = arg0.getMax();
                float seekPoint = progress / nMax;
                m_cPlayer.seekTo(seekPoint);

            }

        }

    };
    /**
     * Carries out actions that the behavior manager chooses for the shared player. Every case
     * returns VO_OSMP_ERR_NONE to the manager.
     */
    private AppBehaviorManagerDelegate abManagerDelegate = new AppBehaviorManagerDelegate() {
        @Override
        public VO_OSMP_RETURN_CODE handleBehaviorEvent(AppBehaviorManager.APP_BEHAVIOR_EVENT_ID nID, String str) {
            MyLog.e("handleBehaviorEvent nID" + nID + "   str=" + str);
            switch (nID) {
                // Jumps 5000 ms forward unless that passes the right edge. For example, at 118 000
                // ms with the edge at 120 000 ms the target 123 000 ms is dropped.
                case APP_BEHAVIOR_FAST_FORWARD_SECONDS:
                    // 快进5秒
                    long targetPos = m_cPlayer.getCurrentPosition() + 5000;
                    if (targetPos < m_cPlayer.getRightPosition()) {
                        m_cPlayer.seekTo(targetPos);
                    }
                    break;
                // Raising m_isAppStop makes playerStart refuse to start again until a continue,
                // pause or replay lowers it.
                case APP_BEHAVIOR_STOP_PLAY:
                    m_isAppStop = true;
                    playerStop();
                    break;
                case APP_BEHAVIOR_CONTINUE_PLAY:
                    m_isAppStop = false;
                    break;
                case APP_BEHAVIOR_PAUSE_PLAY:
                    m_isAppStop = false;
                    m_cPlayer.pause();
                    break;
                // Switching engine stops playback and then releases both the player and downloader
                // engines.
                case APP_BEHAVIOR_SWITCH_ENGINE:
                    playerStop();
                    uninitPlayer();
                    break;
                default:
                    break;
            }
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }
    };
    /**
     * Created by getSubscription on first use and reused for later checks.
     */
    private OrderUtil orderUtil = null;

    /**
     * Order matters here. Views must be injected before initView, the handler must exist before
     * delayCleanScreenOrientation and any message, and initPlayer, which attaches the surface
     * callbacks, must run before initData can queue playback. setSurfaceSize runs while
     * m_iCurOrientation still holds portrait, so it sizes the video area to 16:9.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_player);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewUtils.inject(this);
        context = this;
        // With this activity as callback, all message codes defined above are dispatched by
        // handleMessage.
        handler = new Handler(this);
        dbUtils = DataBaseHelper.getInstance(this);
        mTicket = MobclickAgent.getTicketId(context);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // With system auto-rotate on, the forced portrait is released 2 s later.
        delayCleanScreenOrientation();
        getNetStatus();
        setNetChangeObserve();
        initView();
        // Created before initPlayer, because the surface touch listener set there forwards every
        // touch to this detector.
        mGestureDetector = new GestureDetector(this, new PlayerGestureListener());
        initPlayer();
        ShareSDK.initSDK(this);
        initVolume();
        initBrightness();
        setSurfaceSize();
        // Reads the content from the intent and either sends a detail request or queues local
        // playback.
        initData(getIntent());


    }

    /**
     * New content reuses this activity: initData clears the detail pager and reloads it, while the
     * player instance, surface and settings stay. The next openFileStr stops the engine before
     * opening the new URL.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData(intent);
    }

    /**
     * Initialises the shared device manager with a new main-thread Handler and registers the cast
     * observer each time the activity starts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mDeviceMgr = profile.getInstance().getDeviceManage();
        mDeviceMgr.init(new Handler(), getApplicationContext());
        mDeviceMgr.registerObserver(mScanTVStatusChangeObserver);
    }

    /**
     * Counterpart of onPause. A running player was suspended there, so it is resumed here when the
     * surface already exists; otherwise m_isResume stays set and surfaceCreated does the resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (m_isPlayerRun) {
            m_isResume = true;
        }
        if (m_isSurfaceCreated && m_isPlayerRun) {
            m_cPlayer.resume(svVideo);
            m_isResume = false;
        }
        MobclickAgent.onResume(context);
    }

    /**
     * A playing item is paused, its position is uploaded as a history update, and the controls are
     * shown, so the user comes back to a paused frame. A started engine is then suspended, and an
     * open share popup is closed.
     */
    @Override
    protected void onPause() {
        if (m_PlayerState == PlayActivity.AMMF_STATE.STARTED && m_cPlayer != null) {
            try {
                if (m_PlayerState == PlayActivity.AMMF_STATE.STARTED) {
                    m_PlayerState = PlayActivity.AMMF_STATE.PAUSED;
                    output("mMediaPlayer.pause()");
                    m_cPlayer.pause();
                    addOrUpdateHistory(false);
                    showOrHidePlayUI(true);

                }

            } catch (Exception ex) {
                output("onPlayerStopBackground ex msg" + ex.getMessage());
            }
        }
        // Suspension marks m_isResume so that onResume or surfaceCreated restores the engine
        // later.
        if (m_isPlayerRun) {

            m_cPlayer.suspend();
            m_isResume = true;
        }
        MobclickAgent.onPause(context);
        if (share != null) {
            share.dismiss();
        }
        super.onPause();
    }

    /**
     * Saves volume and brightness first; saveBrightness also puts back the brightness stored at
     * start. Removing all pending messages then keeps a delayed start, poll or clock tick from
     * firing after the engine is released. The engine is stopped and released, and the network
     * observer is removed.
     */
    @Override
    protected void onDestroy() {
        saveVolume();
        saveBrightness();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        playerStop();
        uninitPlayer();
        if (m_HDMIStateCheck != null)
            m_HDMIStateCheck.enableHDMIDetection(this, false);
        TANetworkStateReceiver.removeRegisterObserver(netChangeObserver);
        super.onDestroy();
    }

    /**
     * Needs both the list content and its detail; without either it returns. The popup and its
     * share model are built once, so later calls only set the orientation and show it at the
     * bottom centre of the video area.
     */
    private void showShare(boolean isLandscape) {
        if (content == null || contentDetail == null) {
            return;
        }
        if (share == null) {
            ShareSDK.initSDK(this);
            share = new SharePopupWindow(this);
            share.setPlatformActionListener(new MyPlatformActionListener());
            ShareModel model = new ShareModel();
            model.setImageUrl(content.getThumbnail());
            model.setText(contentDetail.getDescription());
            model.setTitle(contentDetail.getName());
            model.setUrl("http://share.example/qh/index.html");
            share.initShareParams(model);
        }
        share.setIsLandscape(isLandscape);
        share.showShareWindow();
        share.showAtLocation((View) findViewById(R.id.rlMiddle), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Remote-control keys. Up hides the controls, down stops playback, left and right move the
     * landscape bar by its key increment, and centre toggles play. Back is consumed here because
     * onKeyDown handles it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                output("KEYCODE_BACK in");
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                showOrHidePlayUI(false);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                stopPlayback();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Setting progress alone does not seek; only a release on the bar or the autoTest
                // tag turns progress into a seek.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                    seekBarL.setProgress(seekBarL.getProgress() - seekBarL.getKeyProgressIncrement());
                else
                    seekBarL.setProgress(seekBarL.getProgress() + seekBarL.getKeyProgressIncrement());
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                doPlayOrPauseBtn();
                break;
            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * Back while locked is swallowed. In local playback or in portrait, back stops playback and
     * pops this panel, and portrait also uploads the position first. In landscape, back first
     * returns to portrait. Left and right are applied only once the bar has a non-zero max.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isLockScreen) {

                } else {
                    if (mFrom == PlayFrom.Load) {
                        handler.removeMessages(MSG_GET_POSITION);
                        stopPlayback();
                        PanelManage.getInstance().PopView(null);
                        return true;
                    } else {
                        if (m_iCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            handler.removeMessages(MSG_GET_POSITION);
                            addOrUpdateHistory(false);
                            stopPlayback();
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            PanelManage.getInstance().PopView(null);
                            return true;
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            delayCleanScreenOrientation();
                        }
                    }
                }

                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                if (seekBarL.getMax() != 0) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                        seekBarL.setProgress(seekBarL.getProgress() - seekBarL.getKeyProgressIncrement());
                    else
                        seekBarL.setProgress(seekBarL.getProgress() + seekBarL.getKeyProgressIncrement());
                }

                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * Acts only when the orientation really changes. Portrait leaves fullscreen, shows the
     * controls and sizes the video to 16:9. Landscape goes fullscreen, lets the video area fill
     * its parent and hides the bars after 4 s. An open share popup is rebuilt for the new
     * orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != m_iCurOrientation) {
            m_iCurOrientation = newConfig.orientation;
            if (m_iCurOrientation == Configuration.ORIENTATION_PORTRAIT) {

                if (share != null && share.isShowing()) {
                    share.dismiss();
                    showShare(false);
                }
                setFullScreen(false);
                showOrHidePlayUI(true);
                setSurfaceSize();
            } else {
                if (share != null && share.isShowing()) {
                    share.dismiss();
                    showShare(true);
                }
                setFullScreen(true);
                showOrHidePlayUI(true);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rlMiddle.setLayoutParams(lp);
                handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_BAR, 4000);

            }
            // After each rotation the player is asked to lay out the video at its original aspect
            // ratio.
            m_nAspectRatio = VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_ORIGINAL;
            m_cPlayer.updateToDefaultVideoSize(m_nAspectRatio);
        }
    }

    /**
     * Touches that no view consumed show the controls on finger up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                showOrHidePlayUI(true);

                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Player events from CPlayer. Most are first forwarded to the behavior manager. Buffering
     * start shows the loading view and locks seeking, buffering stop unlocks it and marks the
     * state STARTED, and an open that finished runs onPrepared and starts position polling.
     */
    @Override
    public VO_OSMP_RETURN_CODE onEvent(CPlayer.APP_UI_EVENT_ID nID, int nParam1, int nParam2, Object obj) {
        switch (nID) {
            // Completion is handled in two steps: onCompletion resets the UI at once, and the
            // queued MSG_PLAYCOMPLETE then moves to the next episode through doNext.
            case APP_UI_EVENT_PLAY_COMPLETE:
                m_PlayerState = AMMF_STATE.PLAYCOMPLETED;
                m_abManager.processEvent(nID.getValue(), nParam1, nParam2, null);
                handler.sendEmptyMessage(MSG_PLAYCOMPLETE);
                onCompletion();
                break;
            case APP_UI_EVENT_VIDEO_ASPECT_RATIO:
                m_abManager.processEvent(nID.getValue(), nParam1, nParam2, null);
                m_nAspectRatio = VO_OSMP_ASPECT_RATIO.valueOf(nParam1);
                break;
            case APP_UI_EVENT_VIDEO_SIZE_CHANGED:
                m_nVideoWidth = nParam1;
                m_nVideoHeight = nParam2;
                m_abManager.processEvent(nID.getValue(), nParam1, nParam2, null);
                if (m_cSpecialPlayer != null) {
                    m_cSpecialPlayer.setVideoWidth(m_nVideoWidth);
                    m_cSpecialPlayer.setVideoHeight(m_nVideoHeight);
                }
                // A new video size re-runs setSurfaceSize, which sizes the container from the
                // screen and orientation.
                setSurfaceSize();
                break;
            case APP_UI_EVENT_VIDEO_START_BUFFER:
            case APP_UI_EVENT_AUDIO_START_BUFFER:
                m_abManager.processEvent(nID.getValue(), nParam1, nParam2, null);
                // Pending linking and loading hints are dropped so they do not overwrite the
                // buffering view.
                handler.removeMessages(MSG_SHOW_PLAY_LINKING);
                handler.removeMessages(MSG_SHOW_PLAY_LOADING);
                rlLoding.setVisibility(View.VISIBLE);
                seekBarL.setEnabled(false);
                seekBarP.setEnabled(false);
                isGestureSeek = false;
                break;
            case APP_UI_EVENT_PD_DOWNLOAD_POSITION:
                m_abManager.processEvent(nID.getValue(), nParam1, nParam2, null);
                // The download position is a percent; 99 and above are drawn as full.
                if (nParam1 >= 99) {

                    seekBarP.setSecondaryProgress(100);
                    seekBarL.setSecondaryProgress(100);
                } else {
                    seekBarP.setSecondaryProgress(nParam1);
                    seekBarL.setSecondaryProgress(nParam1);
                }

                break;
            case APP_UI_EVENT_VIDEO_STOP_BUFFER:
            case APP_UI_EVENT_AUDIO_STOP_BUFFER:
                m_abManager.processEvent(nID.getValue(), nParam1, nParam2, null);
                rlLoding.setVisibility(View.GONE);
                seekBarL.setEnabled(true);
                seekBarP.setEnabled(true);
                isGestureSeek = true;
                handler.removeMessages(MSG_GET_BUFFERINGPERCENT);
                // The end of buffering counts as playing, whatever state came before.
                m_PlayerState = AMMF_STATE.STARTED;
                break;
            case APP_UI_EVENT_PD_BUFFERING_PERCENT:
                m_abManager.processEvent(nID.getValue(), nParam1, nParam2, null);
                onBufferingUpdate(nParam1);
                break;
            case APP_UI_EVENT_OPEN_FINISHED:
                m_isPlayerStop = false;
                onPrepared();
                // onPrepared already queued MSG_GET_POSITION. The poll case removes pending copies
                // before rescheduling, so this second send does not double the 500 ms loop.
                handler.sendEmptyMessage(MSG_GET_POSITION);
                m_asset = m_cPlayer;
                break;
            case APP_UI_EVENT_PROGRAM_CHANGED:
            case APP_UI_EVENT_PROGRAM_RESET:
                m_abManager.processEvent(nID.getValue(), nParam1, nParam2, null);
                break;
            default:
                break;
        }

        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * Downloader events. When the manifest is ready, the player is pointed at the URL that comes
     * with the event and started. When the open completes, an expired key status or a key-status
     * error stops playback through the behavior delegate; otherwise the downloader becomes the
     * asset source.
     */
    @Override
    public VO_OSMP_RETURN_CODE onDownloadEvent(CPlayer.APP_UI_EVENT_ID nID, int arg1, int arg2, Object arg3) {
        switch (nID) {
            case APP_UI_EVENT_STREAMING_DOWNLOADER_MANIFEST_OK:
                m_cPlayer.setPlayerURL((String) arg3);

                VOOSMPType.VO_OSMP_RETURN_CODE nRet = m_cPlayer.start();

                m_abManager.processReturnCode("CPlayer start", nRet.getValue());

                syncOpenPreparation();
                break;
            case APP_UI_EVENT_STREAMING_DOWNLOADER_OPEN_COMPLETE:
                VO_OSMP_DRM_KEY_EXPIRED_STATUS expiredStatus = m_cDownloader.getDRMKeyExpiredStatus();
                if (expiredStatus == VO_OSMP_DRM_KEY_EXPIRED_STATUS.VO_OSMP_DRM_KEY_EXPIRED_YES ||
                        expiredStatus == VO_OSMP_DRM_KEY_EXPIRED_STATUS.VO_OSMP_DRM_KEY_EXPIRED_ERROR) {
                    abManagerDelegate.handleBehaviorEvent(AppBehaviorManager.APP_BEHAVIOR_EVENT_ID.APP_BEHAVIOR_STOP_PLAY, "DRM key expired");
                    break;
                }
                m_asset = m_cDownloader;
                break;
            default:
                break;
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE onHDMIStateChangeEvent(VO_OSMP_HDMI_CONNECTION_STATUS vo_osmp_hdmi_connection_status) {
        switch (vo_osmp_hdmi_connection_status) {

            default:
                break;
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * Records the orientation and that a surface exists, then resumes a suspended player unless
     * the player or the app stopped playback. An invalid surface is only logged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Surface sf = svVideo.getHolder().getSurface();

        m_iCurOrientation = getResources().getConfiguration().orientation;

        if (!sf.isValid()) {
            output("surfaceCheck  surfaceCreated,Surface is invalid");
        }
        m_isSurfaceCreated = true;

        // Covers the case where onResume ran before the surface came back: the resume waits for
        // the surface.
        if (!m_isPlayerStop && !m_isAppStop && m_isResume) {
            m_cPlayer.resume(svVideo);
            m_isResume = false;
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        m_cPlayer.setSurfaceChangeFinished();

    }

    /**
     * Without a pending resume the player's view is detached. With one, it is left set so
     * surfaceCreated can resume onto svVideo.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        m_isSurfaceCreated = false;
        if (!m_isResume) {
            m_cPlayer.setPlayView(null);
        }
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Panel id 4; doContentChagne pushes this same id with a new content bundle.
     */
    @Override
    public int getPanelID() {
        return 4;
    }

    /**
     * Called when the programme page reports a schedule change. The first live page found gets the
     * schedule's name, and the loop stops there.
     */
    @Override
    public void updateProgram(Schedule schedule) {
        if (mFragments != null) {
            for (PlayDetailBaseFragment fragment : mFragments) {
                if (fragment instanceof PlayDetailLiveFragtment) {
                    ((PlayDetailLiveFragtment) fragment).reFreshSchedule(schedule.getName());
                    break;
                }
            }

        }
    }

    /**
     * Taps are ignored until the detail has loaded, except in local playback, and each accepted
     * tap restarts the 4 s hide timer. Favourite, download, cast and share first check
     * Constants.needLogin. A download on mobile data asks first unless Constants.checkOrder() or
     * Constants.isOrderActivity is true.
     */
    @Override
    public void onClick(View v) {
        if (contentDetail != null && !isLoading || mFrom == PlayFrom.Load) {
            handler.removeMessages(MSG_DELAYED_HIDE_BAR);
            handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_BAR, 4000);
            int id = v.getId();
            switch (id) {
                case R.id.btnBackL:
                    doBackBtn(false);
                    break;
                case R.id.btnBackP:
                    doBackBtn(true);
                    break;
                case R.id.btnFullP:
                    doFullScreen();
                    break;
                case R.id.img_lock_big:
                    doLockTheScreen();
                    break;
                case R.id.img_play_big:
                    doPlayOrPauseBtn();
                    break;
                case R.id.img_next_big:
                    doNext();
                    break;
                case R.id.flow_negativeButton:
                    // The user accepted mobile-data playback; isNoWifiPlay makes MSG_START_PLAY
                    // skip the data warning from now on.
                    isNoWifiPlay = true;
                    handler.sendEmptyMessageDelayed(MSG_START_PLAY, 200);
                    flow_view.setVisibility(View.GONE);
                    break;
                case R.id.btnShareT:
                    if (Constants.needLogin) {
                        showLoginDialog();
                    } else {
                        showShare(false);
                    }

                    break;

                case R.id.btnFavP:
                case R.id.btnFavL:
                    if (Constants.needLogin) {
                        showLoginDialog();
                    } else {
                        doAddOrDeleFav();
                    }

                    break;
                case R.id.btnDownP:
                    if (Constants.needLogin) {
                        showLoginDialog();
                    } else {
                        // On Wi-Fi, or when either order check passes, the download starts without
                        // the mobile-data dialog.
                        if (isWifi || Constants.checkOrder() || Constants.isOrderActivity) {
                            doDownloaded(false);
                        } else {
                            showDownLoadDialog(false);
                        }

                    }
                    break;
                case R.id.btnLandP:
                case R.id.btnLandL:
                    if (Constants.needLogin) {
                        showLoginDialog();
                    } else {
                        doDLNA();
                    }

                    break;
                case R.id.btnShareP:
                    if (Constants.needLogin) {
                        showLoginDialog();
                    } else {
                        showShare(true);
                    }

                    break;
                case R.id.tvSp:
                    doSp();
                    break;
                case R.id.btnPhotoL:
                    doPhone();
                    break;
                case R.id.btnDownL:
                    if (Constants.needLogin) {
                        showLoginDialog();
                    } else {

                        if (isWifi || Constants.checkOrder() || Constants.isOrderActivity) {
                            doDownloaded(true);
                        } else {
                            showDownLoadDialog(true);
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Central dispatcher for server replies, timers and player steps. It returns false in every
     * case.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            // Detail reply. The XML is parsed into a new contentDetail, the first folder code is
            // taken and its name requested. Then either the login dialog, a subscription check, or
            // setData follows, and the detail pager is built or refreshed.
            case MSG_GET_CONTENT_DETAIL:
                hideLoadDialog();
                isLoading = false;
                if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString())) {
                    String result = msg.obj.toString();
                    contentDetail = new ContentDetail();
                    contentDetail.toXml(result);
                    if (!TextUtils.isEmpty(contentDetail.getFolder_codes())) {
                        // A value longer than 8 characters is treated as a comma-separated list
                        // and its first code is kept; for example "10012345,10012346" gives
                        // "10012345".
                        if (contentDetail.getFolder_codes().length() > 8) {
                            folder_code = StringUtils.splitStringBySymbol(contentDetail.getFolder_codes(), ",")[0];
                        } else {
                            folder_code = contentDetail.getFolder_codes();
                        }
                    }
                    if (!TextUtils.isEmpty(folder_code)) {
                        requestFolder(folder_code);
                    }
                    // A subscription check applies when Constants.isOrderActivity is false; its
                    // result then calls setData or shows the order dialog.
                    if (Constants.needLogin) {
                        showLoginDialog();
                    } else if (!Constants.isOrderActivity) {
                        getSubscription();
                    } else {
                        setData();
                    }

                    hideLoadDialog();
                    initDetailFragment();
                }
                break;
            case MSG_GET_FOLDER:
                if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString())) {
                    String result = msg.obj.toString();
                    Folder folder = new Folder();
                    folder.toXml(result);
                    folder_name = folder.getName();
                }
                break;
            // Delayed start of playback. On mobile data without prior consent the data warning
            // shows instead; local playback skips that check. Exceptions from opening are only
            // printed.
            case MSG_START_PLAY:
                try {
                    tv_URL.setText(mRealPlayUrl);
                    if (!isNoWifiPlay && !isWifi && mFrom != PlayFrom.Load) {
                        flow_view.setVisibility(View.VISIBLE);
                    } else {
                        openFileStr(mRealPlayUrl);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MSG_DELAYED_HIDE_BAR:
                showOrHidePlayUI(false);
                //隐藏底部按钮
                break;
            // Position poll. It reschedules itself every 500 ms while a player exists and the item
            // is not live; removing first keeps a single poll queued.
            case MSG_GET_POSITION:
                handler.removeMessages(MSG_GET_POSITION);
                if (m_cPlayer != null && mFrom != PlayFrom.Live) {
                    doUpdateUI();
                    handler.sendEmptyMessageDelayed(MSG_GET_POSITION, 500);
                }

                break;
            // Releases the forced orientation so the sensor can rotate the screen again.
            case MSG_DELAYED_ORIENTATION:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case MSG_DELAYED_HIDE_POP:
                framelayout.setVisibility(View.GONE);
                break;
            case MSG_PLAYCOMPLETE:
                doNext();
                break;
            case MSG_GET_BUFFERINGPERCENT:
                handler.removeMessages(MSG_GET_BUFFERINGPERCENT);
                break;
            // Linking hint, queued 2 s after openFileStr. It hides the poster and play button and
            // switches to the loading hint 2 s later, unless a buffering event removes both
            // messages first.
            case MSG_SHOW_PLAY_LINKING:
                rlLoding.setVisibility(View.VISIBLE);
                rlLogo.setVisibility(View.GONE);
                tvPlayMsg.setText(R.string.player_url_link_msg);
                img_play_big.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(MSG_SHOW_PLAY_LOADING, 2000);
                break;
            case MSG_SHOW_PLAY_LOADING:
                rlLoding.setVisibility(View.VISIBLE);
                tvPlayMsg.setText(R.string.player_url_loading_msg);
                img_play_big.setVisibility(View.GONE);
                break;
            case MSG_DELAYED_HIDE_SEEK:
                llLogo.setVisibility(View.GONE);
                break;
            // Clock in the landscape title bar. doFullScreen starts it, and it refreshes every
            // second until onDestroy clears the handler.
            case MSG_DELAYED_SHOW_TIME:
                tvTimeL.setText(TimeTools.GetCurData());
                handler.removeMessages(MSG_DELAYED_SHOW_TIME);
                handler.sendEmptyMessageDelayed(MSG_DELAYED_SHOW_TIME, 1000);
                break;
            // Reply to add-favourite (type 5002). Code "1000" with a result other than "null"
            // marks the item as a favourite and stores the result in both buttons' tags, which
            // delete-favourite later sends as the id.
            case 5002:
                if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString())) {
                    JSONObject resultObj = null;
                    try {
                        resultObj = new JSONObject(msg.obj.toString());
                        String code = resultObj.getString("code");
                        if ("1000".equals(code)) {
                            String result = resultObj.getString("result");
                            if (!"null".equals(result)) {
                                isCollection = true;
                                btnFavP.setTag(result);
                                btnFavL.setTag(result);
                                btnFavP.setImageResource(R.drawable.player_topp_btn_fav_p);
                                btnFavL.setImageResource(R.drawable.player_topp_btn_fav_p);
                                Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Reply to delete-favourite (5004). On code "1000" the tags are cleared and both
            // buttons show the plain icon.
            case 5004:
                if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString())) {
                    JSONObject resultObj = null;
                    try {
                        resultObj = new JSONObject(msg.obj.toString());
                        String code = resultObj.getString("code");
                        if ("1000".equals(code)) {
                            isCollection = false;
                            btnFavP.setTag(null);
                            btnFavL.setTag(null);
                            btnFavP.setImageResource(R.drawable.player_topp_btn_fav_n);
                            btnFavL.setImageResource(R.drawable.player_topp_btn_fav_n);
                            Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Reply to the favourite check (5005). The item counts as a favourite only for code
            // "1000" with a non-"null" result, whose collection id goes into both tags. Every
            // other outcome, including an empty or unparsable reply, resets the buttons.
            case 5005:
                isCollection = false;
                if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString())) {
                    JSONObject resultObj = null;
                    try {
                        resultObj = new JSONObject(msg.obj.toString());
                        String code = resultObj.getString("code");
                        if ("1000".equals(code)) {
                            String result = resultObj.getString("result");
                            if (!"null".equals(result)) {
                                isCollection = true;
                                btnFavP.setImageResource(R.drawable.player_topp_btn_fav_p);
                                btnFavL.setImageResource(R.drawable.player_topp_btn_fav_p);
                                CollectionJsonObj obj = new Gson().fromJson(result, CollectionJsonObj.class);
                                if (obj != null) {
                                    btnFavP.setTag(obj.getCollection_id());
                                    btnFavL.setTag(obj.getCollection_id());
                                }
                            } else {
                                btnFavP.setTag(null);
                                btnFavL.setTag(null);
                                btnFavP.setImageResource(R.drawable.player_topp_btn_fav_n);
                                btnFavL.setImageResource(R.drawable.player_topp_btn_fav_n);
                            }
                        } else {
                            btnFavP.setTag(null);
                            btnFavL.setTag(null);
                            btnFavP.setImageResource(R.drawable.player_topp_btn_fav_n);
                            btnFavL.setImageResource(R.drawable.player_topp_btn_fav_n);
                        }
                    } catch (JSONException e) {
                        btnFavP.setTag(null);
                        btnFavL.setTag(null);
                        btnFavP.setImageResource(R.drawable.player_topp_btn_fav_n);
                        btnFavL.setImageResource(R.drawable.player_topp_btn_fav_n);
                        e.printStackTrace();
                    }
                } else {
                    btnFavP.setTag(null);
                    btnFavL.setTag(null);
                    btnFavP.setImageResource(R.drawable.player_topp_btn_fav_n);
                    btnFavL.setImageResource(R.drawable.player_topp_btn_fav_n);
                }
                break;
            // Reply to add-history (5006). It keeps the returned history id, so later position
            // updates (5010) modify that record.
            case 5006:
                if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString())) {
                    JSONObject resultObj = null;
                    try {
                        resultObj = new JSONObject(msg.obj.toString());
                        String code = resultObj.getString("code");
                        String result = resultObj.getString("result");
                        if ("1000".equals(code) && !"null".equals(result)) {
                            mHistory_id = result;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Reply to the history list (5007), used for episodic types. Among records whose
            // parent folder code equals this content's code, the highest episode wins; for
            // example, episodes 3 and 7 give 7. A hit stores its id, resume point and episode and
            // asks the user; otherwise playback starts from 0. isJudgeHistory is cleared so later
            // setData calls skip the lookup.
            case 5007:
                isHistory = false;
                isJudgeHistory = false;
                if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString())) {
                    String result = msg.obj.toString();
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        String code = resultObj.getString("code");
                        if ("1000".equals(code)) {
                            String str = resultObj.getString("result");
                            List<PlayHistoryDO> historys;
                            CollectionListItem item = new Gson().fromJson(str, CollectionListItem.class);
                            historys = item == null ? new ArrayList<PlayHistoryDO>() : Tools.changeList(item.getList());
                            PlayHistoryDO temp = null;
                            for (PlayHistoryDO history : historys) {
                                if (contentDetail.getCode().equals(history.parent_folder_code)) {
                                    if (temp == null) {
                                        temp = history;
                                    }
                                    if (history.episode > temp.episode) {
                                        temp = history;
                                    }
                                }
                            }
                            if (temp != null) {
                                mHistory_id = temp.history_id;
                                isHistory = true;
                                // current_time is in seconds; for example, 95 becomes 95 000 ms.
                                mPlayPosition = temp.current_time * 1000L;
                                mSeriesPlayIndex = String.valueOf(temp.episode);
                                showHistoryDialog();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // With no usable record, even after a parse error, playback still starts from the
                // beginning.
                if (!isHistory) {
                    mPlayPosition = 0;
                    doPlay();
                }
                break;
            // Reply to the single-item history check (5009). A record gives the history id and a
            // resume point in ms and opens the resume dialog; no record starts playback from 0.
            case 5009:
                isHistory = false;
                if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString())) {
                    String result = msg.obj.toString();
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        String code = resultObj.getString("code");
                        String history = resultObj.getString("result");
                        if ("1000".equals(code) && !"null".equals(history)) {
                            CollectionJsonObj obj = new Gson().fromJson(history, CollectionJsonObj.class);
                            mHistory_id = obj.getHistory_id();
                            isHistory = true;
                            mPlayPosition = obj.getContent_progress() * 1000L;
                            showHistoryDialog();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!isHistory) {
                    mPlayPosition = 0;
                    doPlay();
                }
                break;
            case 5010:
                if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString())) {
                    String result = msg.obj.toString();
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        String code = resultObj.getString("code");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Result of Download.parseStringFromUrl, which is given this handler. Only String
            // entries of originalUrl are kept, and an empty list is reported as not downloadable.
            case Constants.MSG_ADD_DOWNLOAD:
                if (msg.obj != null) {
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    if (map.containsKey("originalUrl") && map.containsKey("contentCode")) {
                        String contentCode = String.valueOf(map.get("contentCode"));
                        List tempStrings = (List) map.get("originalUrl");
                        List<String> m3u8List = new ArrayList<>();
                        for (Object o : tempStrings) {
                            if (o instanceof String) {
                                m3u8List.add((String) o);
                            }
                        }
                        if (m3u8List.size() > 0) {
                            addDownload(m3u8List, contentCode);
                        } else {
                            ShowMessage.TostMsg("该视频无法下载");
                        }
                    }
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Logs through MyLog under this class's tag, dropping null text.
     */
    protected void output(String strLog) {
        if (strLog != null) {
            MyLog.Logi(TAG, strLog);
        }
    }

    /**
     * Zeroes the time labels and both bars, hides the loading view, wires every button to onClick
     * and both seek bars to the shared listener.
     */
    private void initView() {
        tvCurrentTimeL.setText(TimeTools.stringForTime(0));
        tvCurrentTimeP.setText(TimeTools.stringForTime(0));
        tvDurationL.setText(TimeTools.stringForTime(0));
        tvDurationP.setText(TimeTools.stringForTime(0));
        rlLoding.setVisibility(View.GONE);
        img_lock_big.setOnClickListener(this);
        img_play_big.setOnClickListener(this);
        img_next_big.setOnClickListener(this);
        btnBackP.setOnClickListener(this);
        btnBackL.setOnClickListener(this);
        btnFullP.setOnClickListener(this);
        btnFavP.setOnClickListener(this);
        btnDownP.setOnClickListener(this);
        btnFavL.setOnClickListener(this);
        btnDownL.setOnClickListener(this);
        btnLandP.setOnClickListener(this);
        btnLandL.setOnClickListener(this);
        btnPhotoL.setOnClickListener(this);
        tvSp.setOnClickListener(this);
        btnShareT.setOnClickListener(this);
        btnShareP.setOnClickListener(this);
        flow_negativeButton.setOnClickListener(this);
        seekBarP.setOnSeekBarChangeListener(m_listenerSeekBar);
        seekBarP.setProgress(0);
        seekBarP.setSecondaryProgress(0);
        seekBarL.setOnSeekBarChangeListener(m_listenerSeekBar);
        seekBarL.setProgress(0);
        seekBarL.setSecondaryProgress(0);
        flow_message.setText(R.string.net_message);

        // The side container takes half the display height as width and the display width as
        // height. For example, a 1080 x 1920 portrait display gives 960 x 1080, which fits the
        // right half of a later 1920 x 1080 landscape screen.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) framelayout.getLayoutParams();
        linearParams.width = getWindow().getWindowManager().getDefaultDisplay().getHeight() / 2;
        linearParams.height = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        framelayout.setLayoutParams(linearParams);
    }

    /**
     * Chooses the play type. An intent with from = Load plays the local path in landscape.
     * Otherwise the content's type name or numeric code picks the type, a topic content is handed
     * to panel 19 instead, and an offline launch falls back to a finished download of the same
     * code. An online launch requests the detail, and handleMessage continues from its reply.
     */
    private void initData(Intent intent) {
        isWifi = NetWork.isWifiActive(this);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("from")) {
                // PlayFrom.valueOf(int) maps 1..7 and turns any other number into Move.
                mFrom = PlayFrom.valueOf(bundle.getInt("from"));
            }
            if (mFrom == PlayFrom.Load) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//视频都横屏播放
                }
                isLocal = true;
                mRealPlayUrl = bundle.getString("loadPath");//本地缓存地址
                setView();
                handler.sendEmptyMessageDelayed(MSG_START_PLAY, 200);
            } else {
                if (bundle.containsKey("content")) {
                    content = (Content) bundle.getSerializable("content");
                }
                if (content != null) {
                    // The topic type goes to panel 19 with the same content, and this screen
                    // closes.
                    if (content.getType().equals("专题")) {
                        Bundle bd = new Bundle();
                        bd.putSerializable("content", content);
                        PanelManage.getInstance().PushView(19, bd);
                        finish();
                    } else {
                        // Clears the old pager and anthology references so initDetailFragment
                        // builds new pages for the new content.
                        detail_vp.removeAllViewsInLayout();
                        mFragments.clear();
                        detail_vp.setAdapter(null);
                        this.mSeriesAnthologyFragment = null;
                        this.mVarietyAnthologyFragment = null;
                        this.mDownLoadFragment = null;
                        if (content.getType().equals("风尚购物")) {
                            mFrom = PlayFrom.Fashion;
                        } else if (content.getType().equals("直播") || content.getType().equals("5")) {
                            mFrom = PlayFrom.Live;
                            if (bundle.containsKey("parent_live_code")) {
                                parent_live_code = bundle.getString("parent_live_code");
                            } else {
                                // Without an explicit parent_live_code, a fixed default code is
                                // given to the live pages.
                                parent_live_code = "1001424";
                            }
                        } else if (content.getType().equals("电视剧") || content.getType().equals("2")) {
                            mFrom = PlayFrom.Series;
                            // An empty position falls back to episode "1"; without the key, the
                            // current index is kept.
                            if (bundle.containsKey("position")) {
                                mSeriesPlayIndex = bundle.getString("position");
                                if (TextUtils.isEmpty(mSeriesPlayIndex)) {
                                    mSeriesPlayIndex = "1";
                                }
                            }
                        } else if (content.getType().equals("电视专栏档") || content.getType().equals("专题") || content.getType().equals("4") || content.getType().equals("15")) {
                            mFrom = PlayFrom.Variety;
                            if (bundle.containsKey("position")) {
                                mSeriesPlayIndex = bundle.getString("position");
                                if (TextUtils.isEmpty(mSeriesPlayIndex)) {
                                    mSeriesPlayIndex = "1";
                                }
                            }
                        } else if (content.getType().equals("新闻/资讯") || content.getType().equals("6")) {
                            mFrom = PlayFrom.ShortVideo;
                        } else {
                            mFrom = PlayFrom.Move;
                        }

                        // Offline, only a finished download can play. If none matches, nothing is
                        // requested and no playback starts.
                        if (!NetWork.isNetworkAvailable(MyApplication.context)) {
                            mRealPlayUrl = getLoadPath(content.getCode());
                            if (!TextUtils.isEmpty(mRealPlayUrl)) {
                                mFrom = PlayFrom.Load;
                                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//视频都横屏播放
                                }
                                isLocal = true;
                                setView();
                                handler.sendEmptyMessageDelayed(MSG_START_PLAY, 200);
                            }
                        } else {
                            // Online, the detail request shows the loading dialog and sets
                            // isLoading until its reply.
                            requestDetailData(content.getCode(), content.getFolder_code());
                            setView();
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the buttons each play type supports. Local playback hides every action button, live
     * hides favourite and download and disables both seek bars, only Series and Variety show the
     * episode selector tvSp, and only Fashion shows the phone button.
     */
    private void setView() {
        if (mFrom == PlayFrom.Load) {
            btnFavP.setVisibility(View.GONE);
            btnFavL.setVisibility(View.GONE);
            btnDownP.setVisibility(View.GONE);
            btnDownL.setVisibility(View.GONE);
            btnLandP.setVisibility(View.GONE);
            btnLandL.setVisibility(View.GONE);
            btnPhotoL.setVisibility(View.GONE);
            tvSp.setVisibility(View.GONE);
        } else if (mFrom == PlayFrom.Fashion) {
            btnFavP.setVisibility(View.VISIBLE);
            btnFavL.setVisibility(View.VISIBLE);
            btnDownP.setVisibility(View.VISIBLE);
            btnDownL.setVisibility(View.VISIBLE);
            btnLandP.setVisibility(View.VISIBLE);
            btnLandL.setVisibility(View.VISIBLE);
            btnPhotoL.setVisibility(View.VISIBLE);
            tvSp.setVisibility(View.GONE);
        } else if (mFrom == PlayFrom.Series) {
            btnFavP.setVisibility(View.VISIBLE);
            btnFavL.setVisibility(View.VISIBLE);
            btnDownP.setVisibility(View.VISIBLE);
            btnDownL.setVisibility(View.VISIBLE);
            btnLandP.setVisibility(View.VISIBLE);
            btnLandL.setVisibility(View.VISIBLE);
            btnPhotoL.setVisibility(View.GONE);
            tvSp.setVisibility(View.VISIBLE);
        } else if (mFrom == PlayFrom.Live) {
            btnFavP.setVisibility(View.GONE);
            btnFavL.setVisibility(View.GONE);
            btnDownP.setVisibility(View.GONE);
            btnDownL.setVisibility(View.GONE);
            btnLandP.setVisibility(View.VISIBLE);
            btnLandL.setVisibility(View.VISIBLE);
            btnPhotoL.setVisibility(View.GONE);
            tvSp.setVisibility(View.GONE);
            seekBarP.setEnabled(false);
            seekBarL.setEnabled(false);
        } else if (mFrom == PlayFrom.Variety) {
            btnFavP.setVisibility(View.VISIBLE);
            btnFavL.setVisibility(View.VISIBLE);
            btnDownP.setVisibility(View.VISIBLE);
            btnDownL.setVisibility(View.VISIBLE);
            btnLandP.setVisibility(View.VISIBLE);
            btnLandL.setVisibility(View.VISIBLE);
            btnPhotoL.setVisibility(View.GONE);
            tvSp.setVisibility(View.VISIBLE);
        } else if (mFrom == PlayFrom.ShortVideo) {
            btnFavP.setVisibility(View.VISIBLE);
            btnFavL.setVisibility(View.VISIBLE);
            btnDownP.setVisibility(View.VISIBLE);
            btnDownL.setVisibility(View.VISIBLE);
            btnLandP.setVisibility(View.VISIBLE);
            btnLandL.setVisibility(View.VISIBLE);
            btnPhotoL.setVisibility(View.GONE);
            tvSp.setVisibility(View.GONE);
        } else {
            btnFavP.setVisibility(View.VISIBLE);
            btnFavL.setVisibility(View.VISIBLE);
            btnDownP.setVisibility(View.VISIBLE);
            btnDownL.setVisibility(View.VISIBLE);
            btnLandP.setVisibility(View.VISIBLE);
            btnLandL.setVisibility(View.VISIBLE);
            btnPhotoL.setVisibility(View.GONE);
            tvSp.setVisibility(View.GONE);
        }
    }

    /**
     * Continues after the login and subscription checks. Live plays at once. Other types set the
     * title, check favourite and download state, and then either look up history, whose reply
     * starts playback, or play directly. Any exception is swallowed, leaving playback unstarted.
     */
    private void setData() {
        try {
            if (mFrom == PlayFrom.Live) {
                doPlay();
            } else {
                tvTitleL.setText(contentDetail.getName());
                checkCollection();
                checkDownloaded();
                if (isJudgeHistory) {
                    checkHistory();
                } else {
                    doPlay();
                }

            }
        } catch (Exception e) {
        }


    }

    /**
     * With true, shows the bar set for the current orientation and restarts the 4 s hide timer;
     * with false, hides every control. The side container is hidden on every call through
     * MSG_DELAYED_HIDE_POP. Locked landscape shows only the bottom bar and the lock button, and
     * disables the landscape seek bar.
     */
    private void showOrHidePlayUI(boolean isShow) {

        // Any change to the bars also closes the side picker, through a queued message rather than
        // at once.
        handler.sendEmptyMessage(MSG_DELAYED_HIDE_POP);
        if (isShow) {
            // 现在是竖屏
            if (m_iCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
                rlBottomP.setVisibility(View.VISIBLE);
                rlBottomL.setVisibility(View.GONE);
                rlTopP.setVisibility(View.VISIBLE);
                rlTopL.setVisibility(View.GONE);
                img_play_big.setVisibility(View.VISIBLE);
                img_lock_big.setVisibility(View.GONE);
                if (mFrom == PlayFrom.Variety || mFrom == PlayFrom.Series) {
                    img_next_big.setVisibility(View.VISIBLE);
                } else {
                    img_next_big.setVisibility(View.GONE);
                }

            }
            // 现在是横屏
            else {
                if (isLockScreen) {
                    rlBottomP.setVisibility(View.GONE);
                    rlBottomL.setVisibility(View.VISIBLE);
                    rlTopP.setVisibility(View.GONE);
                    rlTopL.setVisibility(View.GONE);
                    img_lock_big.setVisibility(View.VISIBLE);
                    img_play_big.setVisibility(View.GONE);
                    seekBarL.setEnabled(false);
                    tvSp.setVisibility(View.GONE);
                    img_next_big.setVisibility(View.GONE);
                } else {
                    rlBottomP.setVisibility(View.GONE);
                    rlBottomL.setVisibility(View.VISIBLE);
                    rlTopP.setVisibility(View.GONE);
                    rlTopL.setVisibility(View.VISIBLE);
                    seekBarL.setEnabled(true);
                    img_play_big.setVisibility(View.VISIBLE);
                    img_lock_big.setVisibility(View.VISIBLE);
                    if (mFrom == PlayFrom.Variety || mFrom == PlayFrom.Series) {
                        img_next_big.setVisibility(View.VISIBLE);
                        tvSp.setVisibility(View.VISIBLE);
                    } else {
                        img_next_big.setVisibility(View.GONE);
                        tvSp.setVisibility(View.GONE);
                    }

                }
            }
            handler.removeMessages(MSG_DELAYED_HIDE_BAR);
            handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_BAR, 4000);//4秒后隐藏底栏
        } else {
            rlBottomP.setVisibility(View.GONE);
            rlBottomL.setVisibility(View.GONE);
            rlTopP.setVisibility(View.GONE);
            rlTopL.setVisibility(View.GONE);
            img_lock_big.setVisibility(View.GONE);
            img_play_big.setVisibility(View.GONE);
            img_next_big.setVisibility(View.GONE);
            tvSp.setVisibility(View.GONE);
        }
    }

    /**
     * 更新播放器进度表示
     */
    private void doUpdateUI() {
        output("doUpdateUI");
        // Skipped while no surface exists or playback is stopped, so a stopped engine is not
        // queried.
        if (m_isSurfaceCreated && !m_isPlayerStop) {
            m_nCurrentTime = m_cPlayer.getCurrentPosition();
            m_nMaxTime = m_cPlayer.getRightPosition();
            m_nMinTime = m_cPlayer.getLeftPosition();
            long nDuration = m_nMaxTime - m_nMinTime;
            long nPos = m_nCurrentTime - m_nMinTime;
            // Progress is the position within the seek window as a percent. For example, a window
            // of 10 000–70 000 ms at 40 000 ms gives 100 * 30 000 / 60 000 = 50.
            if (nDuration > 0) {
                int progress = (int) (100 * nPos / nDuration);
                seekBarP.setProgress(progress);
                seekBarL.setProgress(progress);
            }
            if ((m_nMinTime < 0) || (m_nCurrentTime < 0)) {
                //如果获取的seek范围有负数，都取反
                m_nMinTime = -m_nMinTime;
                m_nCurrentTime = -m_nCurrentTime;
            }
            // The labels show the current position and the right edge in whole seconds, not the
            // window offsets used for progress.
            tvCurrentTimeL.setText(CommonFunc.formatTime(m_nCurrentTime / 1000));
            tvCurrentTimeP.setText(CommonFunc.formatTime(m_nCurrentTime / 1000));
            tvDurationL.setText(CommonFunc.formatTime(m_nMaxTime / 1000));
            tvDurationP.setText(CommonFunc.formatTime(m_nMaxTime / 1000));
        }
    }

    /**
     * When pages already exist, as on a channel switch, they are only refreshed. Otherwise one set
     * is built for the play type and bound to a new adapter with every page kept in memory, and
     * the title strip is built with the last title selected.
     */
    private void initDetailFragment() {
        if (mFragments.size() > 0) {
            reFreshData(contentDetail, mSeriesPlayIndex, true);
        } else {
            mFragmentsTitle.clear();
            if (mFrom == PlayFrom.Fashion) {
                initFashionDetailFragment();
            } else if (mFrom == PlayFrom.Series) {
                initSeriesDetailFragment();
            } else if (mFrom == PlayFrom.Live) {
                initLiveDetailFragment();
            } else if (mFrom == PlayFrom.Variety) {
                initVarietyDetailFragment();
            } else if (mFrom == PlayFrom.ShortVideo) {
                initShortVideoDetailFragment();
            } else {
                initMoveDetailFragment();
            }

            VPAdapter adapter = new VPAdapter(getSupportFragmentManager(), mFragments);
            detail_vp.setAdapter(adapter);
            // Keeps every page alive, so switching tabs does not recreate them.
            detail_vp.setOffscreenPageLimit(mFragments.size());
            detail_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    setViewpagerClick(position);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            initTitleFragment();
        }


    }

    /**
     * Fashion: a detail page and a PlayDetailConsumeFragment page. Tapping a related content on
     * the detail page opens that content.
     */
    private void initFashionDetailFragment() {
        mFragmentsTitle.add("简介");
        PlayDetailBaseFragment fragment1 = PlayDetailFashionFragment.newInstance(contentDetail, true);
        mFragments.add(fragment1);
        mFragmentsTitle.add("资费");
        PlayDetailBaseFragment fragment2 = PlayDetailConsumeFragment.newInstance();
        mFragments.add(fragment2);
        fragment1.setOnContentItemListener(new OnContentItemListener() {
            @Override
            public void onContentItemClick(Content content) {
                doContentChagne(content);
            }
        });

    }

    /**
     * Series: a detail page at the current episode plus the consume page. Episode taps change
     * episode in this screen, and content taps open another content.
     */
    private void initSeriesDetailFragment() {
        mFragmentsTitle.add("简介");
        PlayDetailBaseFragment fragment1 = PlayDetailSeriesFragtment.newInstance(contentDetail, mSeriesPlayIndex, true);
        mFragments.add(fragment1);
        mFragmentsTitle.add("资费");
        PlayDetailBaseFragment fragment2 = PlayDetailConsumeFragment.newInstance();
        mFragments.add(fragment2);
        fragment1.setOnSeriseItemListener(new OnSeriseItemListener() {
            @Override
            public void onSeriesItemClick(String index) {
                doSeriesChagne(index);
            }
        });
        fragment1.setOnContentItemListener(new OnContentItemListener() {
            @Override
            public void onContentItemClick(Content content) {
                doContentChagne(content);
            }
        });
    }

    /**
     * Live has three pages, the live channel, the programme schedule and the consume page, with
     * titles added in the same order. Channel taps switch channel in this screen.
     */
    private void initLiveDetailFragment() {
        mFragmentsTitle.add("正在直播");
        mFragmentsTitle.add("节目单");
        PlayDetailBaseFragment fragment1 = PlayDetailLiveFragtment.newInstance(content, true, parent_live_code);
        PlayDetailBaseFragment fragment2 = PlayDetailProgrammeFragtment.newInstance(content, true);

        mFragments.add(fragment1);
        mFragments.add(fragment2);
        mFragmentsTitle.add("资费");
        PlayDetailBaseFragment fragment3 = PlayDetailConsumeFragment.newInstance();
        mFragments.add(fragment3);
        if (fragment1 != null) {
            fragment1.setOnChannelItemListener(new OnChannelItemListener() {
                @Override
                public void onChannelItemClick(Content content, String parent_live_code) {
                    doChannelChagne(content, parent_live_code);
                }
            });
        }

    }

    /**
     * Variety: the same layout and listeners as Series, with the variety detail page.
     */
    private void initVarietyDetailFragment() {
        mFragmentsTitle.add("简介");
        PlayDetailBaseFragment fragment1 = PlayDetailVarietyFragment.newInstance(contentDetail, mSeriesPlayIndex, true);
        mFragments.add(fragment1);
        mFragmentsTitle.add("资费");
        PlayDetailBaseFragment fragment3 = PlayDetailConsumeFragment.newInstance();
        mFragments.add(fragment3);
        fragment1.setOnSeriseItemListener(new OnSeriseItemListener() {
            @Override
            public void onSeriesItemClick(String index) {
                doSeriesChagne(index);
            }
        });
        fragment1.setOnContentItemListener(new OnContentItemListener() {
            @Override
            public void onContentItemClick(Content content) {
                doContentChagne(content);
            }
        });
    }

    /**
     * Short video: a detail page plus the consume page; content taps open another content.
     */
    private void initShortVideoDetailFragment() {
        mFragmentsTitle.add("简介");
        PlayDetailBaseFragment fragment1 = PlayDetailShortVideoFragment.newInstance(contentDetail, true);
        mFragments.add(fragment1);
        mFragmentsTitle.add("资费");
        PlayDetailBaseFragment fragment3 = PlayDetailConsumeFragment.newInstance();
        mFragments.add(fragment3);
        fragment1.setOnContentItemListener(new OnContentItemListener() {
            @Override
            public void onContentItemClick(Content content) {
                doContentChagne(content);
            }
        });
    }

    /**
     * Default type: the movie detail page plus the consume page; content taps open another
     * content.
     */
    private void initMoveDetailFragment() {
        mFragmentsTitle.add("简介");
        PlayDetailBaseFragment fragment1 = PlayDetailMoveFragment.newInstance(contentDetail, true);
        mFragments.add(fragment1);
        mFragmentsTitle.add("资费");
        PlayDetailBaseFragment fragment3 = PlayDetailConsumeFragment.newInstance();
        mFragments.add(fragment3);
        fragment1.setOnContentItemListener(new OnContentItemListener() {
            @Override
            public void onContentItemClick(Content content) {
                doContentChagne(content);
            }
        });
    }

    /**
     * One TextView tab per title, with the title index as view id so setViewpagerClick can find
     * it. The last tab, the consume page in every set built here, is selected at start.
     */
    private void initTitleFragment() {
        indicator_layout.removeAllViews();
        for (int i = 0; i < mFragmentsTitle.size(); i++) {
            TextView rb = new TextView(this);
            rb.setId(i);
            rb.setText(mFragmentsTitle.get(i));
            rb.setGravity(Gravity.CENTER);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.VDP_15));
            rb.setTextColor(getResources().getColorStateList(R.color.detail_textcolor_selector));
            rb.setBackgroundResource(R.drawable.detail_textbg_selector);
            rb.setSelected(i == mFragmentsTitle.size() - 1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.VDP_80), LinearLayout.LayoutParams.MATCH_PARENT);
            rb.setLayoutParams(params);
            indicator_layout.addView(rb);
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewpagerClick(v.getId());
                }
            });
        }
        setViewpagerClick(mFragmentsTitle.size() - 1);
    }

    /**
     * Selects the tab whose id equals pos and moves the pager to that child's position. Ids equal
     * positions here, so both refer to the same page.
     */
    private void setViewpagerClick(int pos) {
        for (int i = 0; i < indicator_layout.getChildCount(); i++) {
            TextView rb = (TextView) indicator_layout.getChildAt(i);
            if (rb.getId() == pos) {
                detail_vp.setCurrentItem(i);
                rb.setSelected(true);
            } else {
                rb.setSelected(false);
            }

        }
    }

    /**
     * Pushes new data into each page by its kind. The live page gets the list content and channel
     * code without forcing; the programme page does the same with compul. Episode pages get the
     * detail and the index parsed as an int, and other pages get only the detail.
     */
    private void reFreshData(ContentDetail contentDetail, String position, boolean compul) {
        for (PlayDetailBaseFragment fragment : mFragments) {
            if (fragment instanceof PlayDetailLiveFragtment) {
                fragment.reFreshData(content, false, parent_live_code);
            } else if (fragment instanceof PlayDetailProgrammeFragtment) {
                fragment.reFreshData(content, compul, parent_live_code);
            } else if (fragment instanceof PlayDetailSeriesFragtment || fragment instanceof PlayDetailVarietyFragment) {
                fragment.reFreshData(contentDetail, compul, Integer.valueOf(position));
            } else {
                fragment.reFreshData(contentDetail, compul);
            }
        }
    }

    /**
     * Moves to another episode of the loaded detail. An index above the last item's index shows a
     * last-episode toast. Otherwise the current position is uploaded before the index changes, and
     * setData plays the new episode from the start.
     */
    private void doSeriesChagne(String index) {
        if (contentDetail.getSeriesItems() == null || contentDetail.getSeriesItems().size() == 0) {
            return;
        }
        int count = contentDetail.getSeriesItems().size();
        String last = contentDetail.getSeriesItems().get(count - 1).getIndex();
        // Indexes are compared as numbers, so "10" counts as after "9".
        if (Integer.valueOf(index) > Integer.valueOf(last)) {
            ShowMessage.TostMsg("已经是最后一集了");
        } else {
            addOrUpdateHistory(false);
            mSeriesPlayIndex = index;
            mPlayPosition = 0;
            if (Constants.needLogin) {
                showLoginDialog();
            } else {
                setData();
            }
        }
    }

    /**
     * Uploads the current position, then pushes panel 4 with the new content at episode 1; history
     * lookup is turned back on for it.
     */
    private void doContentChagne(Content c) {
        isJudgeHistory = true;
        mSeriesPlayIndex = "1";
        addOrUpdateHistory(false);
        mPlayPosition = 0;
        Bundle bd = new Bundle();
        bd.putString("position", "1");
        bd.putSerializable("content", c);
        PanelManage.getInstance().PushView(4, bd);
    }

    /**
     * Switches the live channel in this screen. The new content's detail is requested, and its
     * reply refreshes the pages and plays the first channel URL.
     */
    private void doChannelChagne(Content c, String parent_live_code) {
        this.parent_live_code = parent_live_code;
        content = c;
        requestDetailData(content.getCode(), content.getFolder_code());
    }

    /**
     * Linear search of the detail's episodes by index text. It returns null when the list is empty
     * or no index matches.
     */
    private SeriesItem getSeriesItem(String index) {
        List<SeriesItem> seriesItems = contentDetail.getSeriesItems();
        if (seriesItems == null || seriesItems.isEmpty())
            return null;
        Iterator<SeriesItem> iterator = seriesItems.iterator();
        while (iterator.hasNext()) {
            SeriesItem item = iterator.next();
            if (item.getIndex().equals(index)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Episode code, or an empty string when no episode matches.
     */
    private String getSeriesItemCode(String index) {
        SeriesItem seriesItem = getSeriesItem(index);

        String code = "";
        if (seriesItem != null) {
            code = seriesItem.getCode();
        }
        return code;
    }

    /**
     * Tools.findMediaFile picks one of the files. An empty string comes back when none is picked
     * or its URL is empty.
     */
    private String getPlayUrl(List<MediaFile> mediaFiles) {
        MediaFile mediaFile = Tools.findMediaFile(mediaFiles);
        return (mediaFile != null && !TextUtils.isEmpty(mediaFile.getUrl())) ? mediaFile.getUrl() : "";
    }

    /**
     * Picks the URL for the play type, records a new history entry for non-live items, and queues
     * MSG_START_PLAY 200 ms later. Live uses the first channel's URL, and an empty channel list
     * returns before anything is queued. An unmatched episode index leaves the previous URL in
     * place.
     */
    private void doPlay() {
        if (mFrom == PlayFrom.Live) {
            List<Channel> channels = contentDetail.getChannels();
            if (channels == null || channels.isEmpty()) {
                return;
            } else {
                mRealPlayUrl = channels.get(0).getPlay_url();
            }
        } else if (mFrom == PlayFrom.Series || mFrom == PlayFrom.Variety) {
            SeriesItem seriesItem = getSeriesItem(mSeriesPlayIndex);
            if (seriesItem != null) {
                mRealPlayUrl = getPlayUrl(seriesItem.getMediaFiles());
                addOrUpdateHistory(true);

            }
        } else {
            mRealPlayUrl = getPlayUrl(contentDetail.getMediaFiles());
            addOrUpdateHistory(true);
        }
        handler.sendEmptyMessageDelayed(MSG_START_PLAY, 200);
    }

    /**
     * Sends analytics for non-local items, queues the linking hint for 2 s later, and checks the
     * URL. It then restarts the shared engine on that URL: a created engine is stopped first, the
     * engine is created on the first call, and playerStart opens it. The labels are zeroed and the
     * state is PREPARING until the open finishes.
     */
    private void openFileStr(String playUrl) throws IllegalArgumentException, IllegalStateException, IOException {
        if (mFrom != PlayFrom.Load) {
            MobclickAgent.onFolderContentClick(this, folder_code, contentDetail.getCode(), contentDetail.getName(), contentDetail.getCode(), contentDetail.getName() + "_" + mSeriesPlayIndex, folder_code);
            MobclickAgent.onContentPlay(this, null, null, null, null, null, folder_code, contentDetail.getCode(), contentDetail.getName(), contentDetail.getCode(), contentDetail.getName() + "_" + mSeriesPlayIndex, null, mTicket);
        }
        // Nothing starts once the activity is finishing, for example after a back press during the
        // 200 ms delay.
        if (isFinishing()) {
            return;
        }
        handler.removeMessages(MSG_SHOW_PLAY_LINKING);
        handler.removeMessages(MSG_SHOW_PLAY_LOADING);
        handler.sendEmptyMessageDelayed(MSG_SHOW_PLAY_LINKING, 2000);
        //判断playUrl是否为合法输入
        if (!PlayerTools.isInputTextValid(playUrl)) {
            return;
        }

        if (isFinishing()) {
            return;
        }
        // Stopping before setting the new URL keeps the old stream from running alongside the new
        // one.
        if (m_isPlayerCreated) {
            playerStop();
        }
        m_cPlayer.setPlayerURL(playUrl);

        if (!m_isPlayerCreated) {
            m_cPlayer.createPlayer();
            m_isPlayerCreated = true;
        }
        playerStart();

        m_PlayerState = AMMF_STATE.PREPARING;
        tvCurrentTimeL.setText(TimeTools.stringForTime(0));
        tvCurrentTimeP.setText(TimeTools.stringForTime(0));
        tvDurationL.setText(TimeTools.stringForTime(0));
        tvDurationP.setText(TimeTools.stringForTime(0));
        m_lDuration = 0;
    }

    /**
     * Hooks the surface first. It then reuses the player held by CommonFunc, or builds one with a
     * behavior manager loaded from appcfg.xml in the user path and stores it there. This activity
     * becomes the delegate of the behavior manager and the UI listener of the player and, when
     * present, the downloader.
     */
    private void initPlayer() {
        createPorSurface();
        m_cPlayer = CommonFunc.getCPlayer();
        if (m_cPlayer == null) {
            AppBehaviorManager abManager = new AppBehaviorManagerImpl(this);
            String filePath = CommonFunc.getUserPath(this) + "/appcfg.xml";
            abManager.loadCfgFile(filePath);
            m_cPlayer = new CPlayer(this);
            m_cPlayer.setBehavior(abManager);
            CommonFunc.setCPlayer(m_cPlayer);
        }

        m_abManager = m_cPlayer.getBehavior();
        m_abManager.setDelegate(abManagerDelegate);

        m_cPlayer.setUIListener(this);

        m_cDownloader = CommonFunc.getCDownloader();
        if (m_cDownloader != null) {
            m_cDownloader.setUIListener(this);
        }

    }//end initPlayer

    /**
     * Does nothing while m_isAppStop is raised. With the download option selected, the downloader
     * opens the URL and the player starts later from the manifest event; otherwise the player
     * starts now. A return code that the behavior manager rates 1 ends the call before
     * m_isPlayerRun is set.
     */
    private void playerStart() {
        output("playerStart");
        if (!m_isAppStop) {
            m_cPlayer.setPlayView(svVideo);
            VOOSMPType.VO_OSMP_RETURN_CODE nRet;
            // The option is read on each start, so a changed setting applies to the next open.
            if (m_abManager.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOWNLOAD_ID.getValue()).getSelect() == 1) {
                nRet = m_cDownloader.open(m_cPlayer.getPlayerURL(), 0, "/sdcard/SamplePlayer/Downloader");
                if (m_abManager.processReturnCode("Download open", nRet.getValue()) == 1) {
                    return;
                }
                MyLog.Logv(TAG, "Downloader is opened.");
            } else {
                nRet = m_cPlayer.start();
                if (m_abManager.processReturnCode("CPlayer start", nRet.getValue()) == 1) {
                    return;
                }
                syncOpenPreparation();
            }

            m_isPlayerRun = true;
        }
    }//end playerStart

    /**
     * Marks playback stopped, stops the player, stops and closes the downloader, and clears the
     * cached size, window and aspect values.
     */
    private void playerStop() {
        output("stopVideo");

        m_isPlayerStop = true;
        if (m_cPlayer != null) {
            m_cPlayer.stop();
        }
        if (m_cDownloader != null) {
            m_cDownloader.stop();
            m_cDownloader.close();
        }
        playerReset();

    }

    /**
     * Clears the asset, video size, seek window and aspect ratio, then hides and shows svVideo
     * again.
     */
    private void playerReset() {
        m_asset = null;
        m_nVideoWidth = 0;
        m_nVideoHeight = 0;
        m_nMaxTime = 0;
        m_nCurrentTime = 0;
        m_nMinTime = 0;
        m_nAspectRatio = VOOSMPType.VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_AUTO;
        svVideo.setVisibility(View.INVISIBLE);
        svVideo.setVisibility(View.VISIBLE);
    }

    /**
     * Releases the engines behind the shared player and downloader; it runs after playerStop on an
     * engine switch and in onDestroy.
     */
    private void uninitPlayer() {

        if (m_cPlayer != null) {
            m_cPlayer.destroyPlayer();
        }
        if (m_cDownloader != null) {
            m_cDownloader.destroy();

        }

    }

    /**
     * For a synchronously opened source, the stop flag is cleared and the player set as asset
     * right after start, the same steps APP_UI_EVENT_OPEN_FINISHED takes for an open that
     * completes later.
     */
    private void syncOpenPreparation() {
        output("syncOpenPreparation");
        VO_OSMP_SRC_FLAG bFlag = m_cPlayer.getPlayerSourceFlag();
        if (bFlag == VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_SYNC) {
            m_isPlayerStop = false;
            m_asset = m_cPlayer;
        }
    }

    /**
     * Resets the time labels and bars, stops polling, and calls PlayerTools.controlBackLight with
     * false. It then forces portrait, which delayCleanScreenOrientation releases 2 s later when
     * auto-rotate is on.
     */
    private void onCompletion() {

        output("onCompletion called");
        m_PlayerState = AMMF_STATE.PLAYCOMPLETED;
        tvCurrentTimeL.setText(TimeTools.stringForTime(0));
        tvCurrentTimeP.setText(TimeTools.stringForTime(0));
        seekBarL.setProgress(0);
        seekBarL.setSecondaryProgress(0);
        seekBarP.setProgress(0);
        seekBarP.setSecondaryProgress(0);
        handler.removeMessages(MSG_GET_POSITION);
        handler.removeMessages(MSG_GET_BUFFERINGPERCENT);
        m_bVideoSizeChanged = false;
        PlayerTools.controlBackLight(this, false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        delayCleanScreenOrientation();
    }

    /**
     * Shows the loading view if it is hidden and locks seeking, then writes the clamped percent
     * into the message.
     */
    public void onBufferingUpdate(int percent) {

        output("onBufferingUpdate percent: " + percent);

        if (!rlLoding.isShown()) {
            rlLoding.setVisibility(View.VISIBLE);
            seekBarL.setEnabled(false);
            seekBarP.setEnabled(false);
            isGestureSeek = false;
        }
        // The percent is clamped to 0..100; for example, 130 shows as 100% and -5 as 0%.
        if (percent > 100) {
            percent = 100;
        }
        if (percent < 0) {
            percent = 0;
        }
        String strText = String.format("缓冲中... %d%%", percent).toString();
        tvPlayMsg.setText(strText);

        int DLDPercent = (int) (percent * m_lDuration / 100);
        output("onBufferingUpdate" + DLDPercent + "");
        seekBarL.setSecondaryProgress(DLDPercent);
        seekBarP.setSecondaryProgress(DLDPercent);
    }

    /**
     * The open finished. The window width becomes the duration, the bars reset, polling starts,
     * the state moves to STARTED, and a stored resume point is sought once.
     */
    public void onPrepared() {
        output("onPrepared called");
        m_PlayerState = AMMF_STATE.PREPARED;
        tvCurrentTimeL.setText(TimeTools.stringForTime(0));
        tvCurrentTimeP.setText(TimeTools.stringForTime(0));
        long nDuration = m_cPlayer.getRightPosition() - m_cPlayer.getLeftPosition();
        rlLogo.setVisibility(View.GONE);
        m_lDuration = nDuration;
        seekBarL.setProgress(0);
        seekBarL.setSecondaryProgress(0);
        seekBarP.setProgress(0);
        seekBarP.setSecondaryProgress(0);
        tvDurationL.setText(TimeTools.stringForTime(nDuration));
        tvDurationP.setText(TimeTools.stringForTime(nDuration));
        handler.sendEmptyMessage(MSG_GET_POSITION);
        m_PlayerState = AMMF_STATE.STARTED;
        img_play_big.setImageResource(R.drawable.player_pause_btn_normal);
        showOrHidePlayUI(true);
        // The resume point is cleared right after the seek, so a later open starts from the
        // beginning.
        if (mPlayPosition > 0) {
            m_cPlayer.seekTo(mPlayPosition);
            mPlayPosition = 0;
        }
    }

    /**
     * Zeroes the labels and bars in every case. Only when playback has left IDLE does it set
     * STOPPED, stop the engine, call PlayerTools.controlBackLight with false and stop polling.
     */
    @SuppressLint("DefaultLocale")
    protected void stopPlayback() {
        tvCurrentTimeL.setText(TimeTools.stringForTime(0));
        tvCurrentTimeP.setText(TimeTools.stringForTime(0));
        tvDurationL.setText(TimeTools.stringForTime(0));
        tvDurationP.setText(TimeTools.stringForTime(0));
        seekBarL.setProgress(0);
        seekBarL.setSecondaryProgress(0);
        seekBarP.setProgress(0);
        seekBarP.setSecondaryProgress(0);
        if (m_PlayerState != AMMF_STATE.IDLE) {
            m_PlayerState = AMMF_STATE.STOPPED;
            playerStop();
            output("onClick,but_stop:end");
            PlayerTools.controlBackLight(this, false);
            handler.removeMessages(MSG_GET_POSITION);
            handler.removeMessages(MSG_GET_BUFFERINGPERCENT);

        }
    }

    /**
     * Routes touches on the video to the gesture detector. Touches the detector does not consume
     * end on finger up, where swipe state is reset and a pending horizontal seek is applied as a
     * fraction of the window. This activity is registered as surface callback, with RGBA_8888
     * format.
     */
    public void createPorSurface() {
        output("createPorSurface");
        svVideo.setClickable(true);
        svVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (mGestureDetector.onTouchEvent(event)) {
                    result = true;
                } else {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_UP:
                            mGestureVolume = -1;
                            mBrightness = -1f;
                            // For example, seekvalue 30 000 ms in a 120 000 ms window seeks to
                            // 0.25.
                            if (mSeektime > 0) {
                                long nDuration = m_nMaxTime - m_nMinTime;
                                float seekpoint = (float) seekvalue / (float) nDuration;
                                m_cPlayer.seekTo(seekpoint);
                            }
                            mSeektime = 0;
                            // The delayed MSG_GET_CONTENT_DETAIL carries no payload, so its case
                            // only hides the load dialog and clears isLoading.
                            handler.removeMessages(MSG_GET_CONTENT_DETAIL);
                            handler.sendEmptyMessageDelayed(MSG_GET_CONTENT_DETAIL, 500);
                            break;
                    }
                }
                return result;
            }
        });
        if (svVideo != null)
            svVideo.setVisibility(View.VISIBLE);
        getWindow().setFormat(PixelFormat.UNKNOWN);
        m_shMain = svVideo.getHolder();
        m_shMain.addCallback(this);
        m_shMain.setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * In portrait the video area is the screen width with a 16:9 height; for example, 1080 wide
     * gives 1080 * 9 / 16 = 607. In landscape it takes the full screen height.
     */
    private void setSurfaceSize() {

        // 获取视图层当前的参数对象
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                // 获取rlMiddle的布局属性对象
                rlMiddle.getLayoutParams();
        // 获取屏幕的宽度
        int nScreenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int nScreenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        // 根据屏幕宽度按16:9算出高度
        lp.height = nScreenWidth * 9 / 16;
        // Uses the stored orientation, so m_iCurOrientation must be current before this call.
        if (m_iCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.height = nScreenHeight;
        }
        lp.width = nScreenWidth;
        // 把算出来的高赋值给视图
        rlMiddle.setLayoutParams(lp);
        MyLog.e("video width = " + lp.width + " height=" + lp.height);
    }

    /**
     * The portrait button uploads the position, stops and leaves. The landscape button leaves only
     * in local playback; otherwise it returns to portrait.
     */
    private void doBackBtn(boolean orientation) {
        if (orientation) {
            handler.removeMessages(MSG_GET_POSITION);
            addOrUpdateHistory(false);
            stopPlayback();
            PanelManage.getInstance().PopView(null);
        } else {
            if (mFrom == PlayFrom.Load) {
                handler.removeMessages(MSG_GET_POSITION);
                stopPlayback();
                PanelManage.getInstance().PopView(null);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                delayCleanScreenOrientation();
            }

        }
    }

    /**
     * Requires login except in local playback. The state is first aligned with the engine: a
     * playing engine counts as STARTED and a paused one as PAUSED, and the icon is set to match.
     * The switch then acts on that state.
     */
    private void doPlayOrPauseBtn() {
        if (Constants.needLogin && mFrom != PlayFrom.Load) {
            showLoginDialog();
        } else {
            // Alignment applies only in STARTED or PAUSED, so states such as IDLE or PLAYCOMPLETED
            // reach the switch unchanged.
            if (m_PlayerState == PlayActivity.AMMF_STATE.STARTED || m_PlayerState == PlayActivity.AMMF_STATE.PAUSED) {
                if (m_cPlayer.getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING) {
                    m_PlayerState = PlayActivity.AMMF_STATE.STARTED;
                    img_play_big.setImageResource(R.drawable.player_play_btn_normal);
                } else if (m_cPlayer.getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED) {
                    m_PlayerState = PlayActivity.AMMF_STATE.PAUSED;
                    img_play_big.setImageResource(R.drawable.player_pause_btn_normal);
                }
            }
            output("player state = " + m_PlayerState);
            // STARTED sets PAUSED and calls pause(); PAUSED sets STARTED and calls pause() on the
            // engine. IDLE and PLAYCOMPLETED queue a new start.
            switch (m_PlayerState) {
                case IDLE:
                    output("onClick,but_open:begin");
                    handler.sendEmptyMessageDelayed(MSG_START_PLAY, 200);
                    output("onClick,but_open:End");
                    break;

                case STARTED:
                    if (m_cPlayer != null) {
                        output("onClick,but_pause:begin");
                        m_PlayerState = PlayActivity.AMMF_STATE.PAUSED;
                        m_cPlayer.pause();
                        output("onClick,but_pause:end");
                    }
                    handler.removeMessages(MSG_DELAYED_HIDE_BAR);
                    showOrHidePlayUI(true);//播放或者暂停状态下时隐藏显示底栏
                    break;

                // STOPPED only resets to IDLE with no duration, so the next tap queues a fresh
                // start.
                case STOPPED:
                    output("onClick,but_play:begin");

                    if (m_cPlayer != null) {

                        m_lDuration = 0;
                        m_PlayerState = PlayActivity.AMMF_STATE.IDLE;
                        output("onClick,but_play:end");
                    }
                    break;
                case PAUSED:
                    output("onClick,PAUSED:begin");
                    if (m_cPlayer != null) {
                        m_PlayerState = PlayActivity.AMMF_STATE.STARTED;
                        m_cPlayer.pause();
                        output("onClick,PAUSED:end");
                    }
                    handler.removeMessages(MSG_DELAYED_HIDE_BAR);
                    showOrHidePlayUI(true);//播放或者暂停状态下时隐藏显示底栏
                    break;
                case PLAYCOMPLETED:
                    m_isAppStop = false;
                    handler.sendEmptyMessageDelayed(MSG_START_PLAY, 200);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Toggles the lock, re-reads the orientation, and redraws the controls so the locked or
     * unlocked set shows at once.
     */
    private void doLockTheScreen() {
        isLockScreen = !isLockScreen;
        m_iCurOrientation = getResources().getConfiguration().orientation;
        handler.removeMessages(MSG_DELAYED_HIDE_BAR);
        showOrHidePlayUI(true);
        if (isLockScreen) {
            img_lock_big.setImageResource(R.drawable.player_lock_btn_normal);
        } else {
            img_lock_big.setImageResource(R.drawable.player_unlock_btn_normal);
        }
    }

    /**
     * Requests landscape and starts the 1 s clock in the landscape title bar;
     * onConfigurationChanged then lays out the screen.
     */
    private void doFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        delayCleanScreenOrientation();
        // 开始计时时间
        handler.removeMessages(MSG_DELAYED_SHOW_TIME);
        handler.sendEmptyMessageDelayed(MSG_DELAYED_SHOW_TIME, 1000);
    }

    /**
     * Reads the system auto-rotate setting, 0 when it is missing. With auto-rotate on, the forced
     * orientation is released 2 s later so the sensor takes over again; a repeat call restarts the
     * wait.
     */
    private void delayCleanScreenOrientation() {//启动自动旋转判断
        m_systemRotationStatus = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (m_systemRotationStatus == 1) {  //获取系统‘自动旋转’配置 1--自动
            handler.removeMessages(MSG_DELAYED_ORIENTATION);
            handler.sendEmptyMessageDelayed(MSG_DELAYED_ORIENTATION, 2000);
        }
    }

    /**
     * Looks up the platform's navigation_bar_height dimension. When the platform has no such
     * resource, the id is 0 and getDimensionPixelSize throws Resources.NotFoundException.
     */
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Navi height:" + height);

        return height;

    }


    /**
     * Adds or removes the fullscreen flag, and in fullscreen lets the window extend past the
     * screen decorations. The side container is hidden either way.
     */
    private void setFullScreen(boolean enable) {//设置全屏/取消全屏
        handler.sendEmptyMessage(MSG_DELAYED_HIDE_POP);
        if (enable) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Advances by list position rather than by index number. It finds the current index, shows a
     * last-episode toast at the end, and otherwise refreshes the anthology and the first page
     * before playing through doSeriesChagne. Details whose type is not one of the three episodic
     * names checked here return at once.
     */
    private void doNext() {
        if (contentDetail == null || contentDetail.getSeriesItems() == null || contentDetail.getSeriesItems().size() == 0
                || !(contentDetail.getType().equals("电视剧") || contentDetail.getType().equals("电视专栏档") || contentDetail.getType().equals("专题"))) {
            return;
        }
        // A current index that matches no item leaves the method without any change.
        for (int i = 0; i < contentDetail.getSeriesItems().size(); i++) {
            if (mSeriesPlayIndex.equals(contentDetail.getSeriesItems().get(i).getIndex())) {
                if (i == contentDetail.getSeriesItems().size() - 1) {
                    ShowMessage.TostMsg("已经是最后一集了");
                    return;
                } else {
                    mSeriesPlayIndex = contentDetail.getSeriesItems().get(i + 1).getIndex();
                    if (mSeriesAnthologyFragment != null) {
                        mSeriesAnthologyFragment.reFreshData(contentDetail, mSeriesPlayIndex, false);
                    }
                    if (mFragments.size() > 0) {
                        mFragments.get(0).reFreshData(contentDetail, false, Integer.valueOf(mSeriesPlayIndex));
                    }
                    doSeriesChagne(mSeriesPlayIndex);
                    return;
                }
            }
        }
    }

    /**
     * Asks for confirmation before starting a call intent; the dialog cannot be dismissed without
     * a choice.
     */
    private void doPhone() {
        ExtraDialog extraDialog = new ExtraDialog.Builder(context, R.layout.extra_dialog_two_btn)
                .setMessage("是否拨打电话：4000000000")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + "4000000000"));
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();
        extraDialog.setCancelable(false);
        extraDialog.setCanceledOnTouchOutside(false);
        extraDialog.show();
    }

    /**
     * Chooses delete or add from the cached favourite flag.
     */
    private void doAddOrDeleFav() {
        if (isCollection) {
            uploadCollectionOrHistoryWithType(5004);
        } else {
            uploadCollectionOrHistoryWithType(5002);
        }
    }

    /**
     * Looks up a download record by the current item's code, the episode code for episodic types,
     * and sets the flag and both icons. A database error is only printed.
     */
    private void checkDownloaded() {
        try {
            String code;

            if (mFrom == PlayFrom.Series || mFrom == PlayFrom.Variety) {
                code = getSeriesItemCode(mSeriesPlayIndex);
            } else {
                code = contentDetail.getCode();
            }

            // Any record for the code counts, whatever its progress state.
            DownloadingDO c = dbUtils.findFirst(Selector.from(DownloadingDO.class).where("cid", "=", code));
            if (c != null) {
                isDownloaded = true;
                btnDownP.setImageResource(R.drawable.player_topp_btn_down_p);
                btnDownL.setImageResource(R.drawable.player_topp_btn_down_p);
            } else {
                isDownloaded = false;
                btnDownP.setImageResource(R.drawable.player_topp_btn_down_n);
                btnDownL.setImageResource(R.drawable.player_topp_btn_down_n);
            }


        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * This returns the local playlist path for the code, or "" when there is none. Only records
     * whose process is the completed text are searched.
     */
    private String getLoadPath(String code) {

        try {
            // Example: a matching record whose local URL is "/d/abc" yields "/d/abc.m3u8".
            List<DownloadingDO> downloaded = dbUtils.findAll(Selector.from(DownloadingDO.class).where("process", "=", "下载已完成"));
            if (downloaded != null) {
                Iterator<DownloadingDO> iterator = downloaded.iterator();
                while (iterator.hasNext()) {
                    DownloadingDO d = iterator.next();
                    if (d.cid.equals(code)) {
                        return d.getLocalUrl() + ".m3u8";
                    }
                }
            }


        } catch (DbException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Content with several episodes opens an episode picker: a separate panel in portrait, the
     * side panel in landscape. Single items start parsing the playlist, and the result arrives as
     * message MSG_ADD_DOWNLOAD.
     */
    private void doDownloaded(boolean orientation) {
        // Nothing happens before a play URL is known.
        if (!TextUtils.isEmpty(mRealPlayUrl)) {
            if (orientation) {
                if (mFrom == PlayFrom.Series || mFrom == PlayFrom.Variety) {
                    if (contentDetail.getSeriesItems() == null || contentDetail.getSeriesItems().size() == 0) {
                        return;
                    } else if (contentDetail.getSeriesItems().size() > 1) {
                        Bundle bd = new Bundle();
                        bd.putSerializable("contentDetail", contentDetail);
                        bd.putString("mSeriesPlayIndex", mSeriesPlayIndex);
                        if (mFrom == PlayFrom.Series) {
                            bd.putInt("from", 1);
                        } else {
                            bd.putInt("from", 3);
                        }
                        // The portrait picker is panel 6, opened for a result; from is 1 for
                        // Series and 3 for Variety.
                        PanelManage.getInstance().PushViewForResult(6, bd);
                    } else {
                        if (isDownloaded) {
                            ShowMessage.TostMsg("请在“我的,离线下载”中查看下载");
                        } else {
                            String code;
                            code = getSeriesItemCode(mSeriesPlayIndex);
                            List<String> TsUrls = new ArrayList<>();
                            Download.parseStringFromUrl(mRealPlayUrl, TsUrls, handler, code);
                        }
                    }
                } else {
                    if (isDownloaded) {
                        ShowMessage.TostMsg("在“我的,离线下载”中查看下载");
                    } else {
                        List<String> TsUrls = new ArrayList<>();
                        Download.parseStringFromUrl(mRealPlayUrl, TsUrls, handler, contentDetail.getCode());
                    }

                }
            } else {
                if (mFrom == PlayFrom.Series || mFrom == PlayFrom.Variety) {
                    if (contentDetail.getSeriesItems() == null || contentDetail.getSeriesItems().size() == 0) {
                        return;
                    } else if (contentDetail.getSeriesItems().size() > 1) {
                        // The landscape picker is PlayDownLoadFragment in the side container,
                        // created once and refreshed afterwards, with mode 0 for Series and 2 for
                        // Variety.
                        framelayout.setVisibility(View.VISIBLE);
                        hideFragment();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        if (mDownLoadFragment == null) {
                            if (mFrom == PlayFrom.Series) {
                                mDownLoadFragment = PlayDownLoadFragment.newInstance(contentDetail, mSeriesPlayIndex, 0);
                            } else {
                                mDownLoadFragment = PlayDownLoadFragment.newInstance(contentDetail, mSeriesPlayIndex, 2);
                            }
                            transaction.add(R.id.anthology_h_framelayout, mDownLoadFragment);
                        } else {
                            if (mFrom == PlayFrom.Series) {
                                mDownLoadFragment.reFreshData(contentDetail.getSeriesItems(), mSeriesPlayIndex, 0);
                            } else {
                                mDownLoadFragment.reFreshData(contentDetail.getSeriesItems(), mSeriesPlayIndex, 2);
                            }
                        }
                        transaction.show(mDownLoadFragment);
                        transaction.commit();
                    } else {
                        if (isDownloaded) {
                            ShowMessage.TostMsg("请在“我的,离线下载”中查看下载");
                        } else {
                            String code;
                            code = getSeriesItemCode(mSeriesPlayIndex);
                            List<String> TsUrls = new ArrayList<>();
                            Download.parseStringFromUrl(mRealPlayUrl, TsUrls, handler, code);
                        }
                    }
                } else {
                    if (isDownloaded) {
                        ShowMessage.TostMsg("在“我的,离线下载”中查看下载");
                    } else {
                        List<String> TsUrls = new ArrayList<>();
                        Download.parseStringFromUrl(mRealPlayUrl, TsUrls, handler, contentDetail.getCode());
                    }
                }
            }
        }
    }

    /**
     * Skips codes already in Constants.downloads; otherwise queues the item with the parsed
     * segment URLs.
     */
    private void addDownload(List<String> tsUrls, String contentCode) {
        boolean isAdd = true;
        for (Download dl : Constants.downloads) {
            if (dl.getId().equals(contentCode)) {
                isAdd = false;
                break;
            }
        }
        if (isAdd) {
            Download_Add(getPlayUrl(contentDetail.getMediaFiles()), contentCode, tsUrls);
        }
    }

    /**
     * Builds the queue entry with the image Tools.getImageUrl finds for the given type codes. It
     * passes 0 when Constants.getCurDownload() is null and 2 otherwise, then marks the item
     * downloaded and shows where to find it.
     */
    private void Download_Add(String mRealPlayUrl, String contentCode, List<String> tsUrls) {
        String pic = "";
        if (contentDetail.getImageFiles() != null) {
            ImageFile imageFile = Tools.getImageUrl(contentDetail.getImageFiles(), "3", "2", "1");
            if (imageFile != null) {
                pic = imageFile.getUrl();
            }
        }
        if (Constants.getCurDownload() == null) {
            Download dld = new Download(Constants.baseUrl + contentCode, mRealPlayUrl, tsUrls, "", contentCode, 0, "", contentDetail.getName(), pic, "");
            Constants.downloads.add(dld);
        } else {
            Download dld = new Download(Constants.baseUrl + contentCode, mRealPlayUrl, tsUrls, "", contentCode, 2, "", contentDetail.getName(), pic, "");
            Constants.downloads.add(dld);
        }
        isDownloaded = true;
        btnDownP.setImageResource(R.drawable.player_topp_btn_down_p);
        btnDownL.setImageResource(R.drawable.player_topp_btn_down_p);
        ShowMessage.TostMsg("在“我的,离线下载”中查看下载");

    }

    /**
     * Opens the episode picker for the play type in the side container; it is created on first use
     * and refreshed later. A pick updates the first detail page and switches episode.
     */
    private void doSp() {
        if (contentDetail.getSeriesItems() == null || contentDetail.getSeriesItems().size() == 0) {
            return;
        }
        framelayout.setVisibility(View.VISIBLE);
        hideFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mFrom == PlayFrom.Series) {

            if (mSeriesAnthologyFragment == null) {
                mSeriesAnthologyFragment = PlaySeriesAnthologyFragment.newInstance(contentDetail, mSeriesPlayIndex, false);
                transaction.add(R.id.anthology_h_framelayout, mSeriesAnthologyFragment);
                mSeriesAnthologyFragment.setOnSeriseItemListener(new OnSeriseItemListener() {
                    @Override
                    public void onSeriesItemClick(String index) {
                        if (mFragments.size() > 0) {
                            mFragments.get(0).reFreshData(contentDetail, false, Integer.valueOf(index));
                        }
                        doSeriesChagne(index);
                    }
                });
            } else {
                mSeriesAnthologyFragment.reFreshData(contentDetail, mSeriesPlayIndex, false);
            }
            transaction.show(mSeriesAnthologyFragment);
        } else {
            if (mVarietyAnthologyFragment == null) {
                mVarietyAnthologyFragment = PlayVarietyAnthologyFragment.newInstance(contentDetail, mSeriesPlayIndex, false);
                transaction.add(R.id.anthology_h_framelayout, mVarietyAnthologyFragment);
                mVarietyAnthologyFragment.setOnSeriseItemListener(new OnSeriseItemListener() {
                    @Override
                    public void onSeriesItemClick(String index) {
                        if (mFragments.size() > 0) {
                            mFragments.get(0).reFreshData(contentDetail, false, Integer.valueOf(index));
                        }
                        doSeriesChagne(index);

                    }
                });
            } else {
                mVarietyAnthologyFragment.reFreshData(contentDetail, mSeriesPlayIndex, false);
            }
            transaction.show(mVarietyAnthologyFragment);
        }

        transaction.commit();
    }

    /**
     * Hides every picker in its own committed transaction before the caller shows one.
     */
    private void hideFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mSeriesAnthologyFragment != null) {
            transaction.hide(mSeriesAnthologyFragment);
        }
        if (mVarietyAnthologyFragment != null) {
            transaction.hide(mVarietyAnthologyFragment);
        }
        if (mDownLoadFragment != null) {
            transaction.hide(mDownLoadFragment);
        }
        transaction.commit();
    }


    /**
     * 显示投屏设备菜单
     */
    private void doDLNA() {

        // 遥控投屏功能
        if (!profile.getInstance().getWifiMgr(context).isEnableWifiNetwork()) {
            // Without Wi-Fi no menu is built; the observer is called with status 0 instead.
            mScanTVStatusChangeObserver.notify(0, null);
        } else {
            // Closes any open menu and builds a new one from the current device list, with the
            // scan entry last.
            closeCurrentMenu();
            mRemoteMenu = new tvPopupMenu(context);
            mRemoteMenu.addCaption(-1, context.getString(R.string.menu_select_connection));

            for (int i = 0; i < profile.getInstance().getDeviceManage().getCount(); i++) {

                DeviceItem device = profile.getInstance().getDeviceManage().getItem(i);

                String strDeviceName = device.toString();
                // 设置投屏功能，添加投屏列表
                if (profile.getInstance().getDeviceManage().getRemoteControlDevice() == device) {
                    // connected.
                    mRemoteMenu.add(i, strDeviceName, context.getString(R.string.menu_remote), false, true, false);
                } else {

                    mRemoteMenu.add(i, strDeviceName);
                }
            }
            mRemoteMenu.add(MENUID_SCANTVDEVICE, context.getString(R.string.tvhelpmain_scan_title));//投屏菜单
            mRemoteMenu.setOnMenuItemClickListener(connection_menuitemClick);
            mRemoteMenu.show(getWindow().findViewById(android.R.id.content));
        }

    }

    /**
     * Closes the cast menu only when one exists and is showing.
     */
    private void closeCurrentMenu() {

        if (mRemoteMenu != null && mRemoteMenu.isShowing()) {
            mRemoteMenu.closeMenu();
        }
    }

    /**
     * Selects the device at the menu index as projection target, wraps the current URL in a
     * VideoItem named after the list content, and sends it with setTVVideoURI.
     */
    public void playDlna(int TVPos) {

        DeviceItem tvItem = profile.getInstance().getDeviceManage().getItem(TVPos);
        profile.getInstance().getDeviceManage().setProjectionDevice(tvItem);
        TVProjectionPlayer.getInstance().setCallBack(this);


        VideoItem item = new VideoItem();
        item.setTitle(content.getName());
        item.setId(content.getName());
        item.setParentID("1");
        Res res = new Res();
        res.setValue(mRealPlayUrl);
        ProtocolInfo protocolInfo = new ProtocolInfo(new MimeType());
        res.setProtocolInfo(protocolInfo);
        item.addResource(res);
        setTVVideoURI(item);

    }

    /**
     * 通过电视视频地址播放
     * 设置投屏模式
     * 设置视频数据
     *
     * @param videoItem
     */
    public boolean setTVVideoURI(VideoItem videoItem) {
        // Turns the item into DIDL-Lite metadata; a generation error returns false before TV mode
        // is touched.
        String tvURI = videoItem.getFirstResource().getValue();
        MyLog.i("tvUri = " + tvURI);
        DIDLContent didl = new DIDLContent();
        didl.addItem(videoItem);
        DIDLParser parser = new DIDLParser();
        String metaData = "";
        try {
            metaData = parser.generate(didl);
        } catch (Exception e) {
            Log.e(profile.TAG, "video get DIDLContent failed:" + e.toString());
            e.printStackTrace();
            return false;
        }
        boolean bret = false;
        TVProjectionPlayer.getInstance().setTVMode(true);
        // When the URI is accepted, TV mode stays on and this activity keeps the callback; when it
        // is refused, TV mode and the callback are cleared.
        if (TVProjectionPlayer.getInstance().setMultimediaURI(tvURI, metaData, 0)) {
            bret = true;
            TVProjectionPlayer.getInstance().setCallBack(this);//发送成功，添加回调函数
        } else {
            TVProjectionPlayer.getInstance().setTVMode(false);
            TVProjectionPlayer.getInstance().setCallBack(null);
        }
        return bret;
    }

    /**
     * 回掉调用
     * 发送请求成功，播放dlna
     *
     * @param ActionType 请求类型编号
     * @param bSuccess   请求结果
     * @param errMsg     请求数据
     */
    @Override
    public void actionResult(int ActionType, boolean bSuccess, String errMsg, Object data) {

        boolean bNeedTip = false;
        String strTipMsg = null;
        switch (ActionType) {

            // A successful URI set is followed by a play request; failures are only logged.
            case TVProjectionPlayer.SET_MULTIMEDIAURI_ACTION://向AVtransport发送设置视频数据请求
                if (!bSuccess) {
                    Log.e(profile.TAG, "SET_MULTIMEDIAURI_ACTION failed :" + errMsg);
                } else {
                    Log.d(profile.TAG, "SET_MULTIMEDIAURI_ACTION success");
                    TVProjectionPlayer.getInstance().play();
                }
                break;
            case TVProjectionPlayer.PLAY_ACTION:
                if (!bSuccess) {
                    Log.e(profile.TAG, "PLAY_ACTION failed :" + errMsg);
                } else {
                    Log.d(profile.TAG, "PLAY_ACTION success ");
                }
                break;
            default:
                break;
        }
        if (bNeedTip) {
            profile.getInstance().showStatusInfo(strTipMsg, this);
        }
    }

    /**
     * Restores the saved player volume percent, or 40 when none is stored, onto the music stream;
     * for example, 60% of a 15-step maximum sets 9. A stored -1 instead keeps the stream as it is,
     * except that silent and vibrate ringer modes mute it.
     */
    private void initVolume() {
        mAudioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        mTotalVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        String volumeStr = StoragePreference.ShareInstance().get(PREF_PLAYER_VOLUME_NAME);
        if (volumeStr != null && volumeStr.length() > 0) {
            mVolume = Integer.parseInt(volumeStr);
        } else {
            mVolume = DEFAULT_VOLUME;
        }

        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / mTotalVolume;
            // 静音设置
            if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT || mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                mVolume = 0;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
        } else {
            int volume = (mVolume * mTotalVolume) / 100;
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    /**
     * percent is the vertical swipe length over the reference height. The new level is that share
     * of the maximum added to the level at swipe start, then clamped; for example, maximum 15,
     * start 6 and swipe 0.2 give 6 + 3 = 9, shown as 60%.
     */
    private void onVolumeSlide(float percent) {
        if (mGestureVolume == -1) {
            mGestureVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mGestureVolume < 0)
                mGestureVolume = 0;

            // 显示
            imgvLogo.setImageResource(R.drawable.video_volumn_bg);
            llLogo.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_SEEK, 2000);
        }

        // Counting from the starting level, not from the last step, keeps a long swipe from
        // compounding its own changes.
        int index = (int) (mTotalVolume * percent) + mGestureVolume;
        if (index > mTotalVolume) {
            index = mTotalVolume;
        } else if (index < 0) {
            index = 0;
        }

        // 变更声音
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_PLAY_SOUND);

        // 变更进度条
        int volume_progress = (index * 100) / mTotalVolume;
        String progress_str = volume_progress + "%";
        tvPlaySeekProgress.setText(progress_str);
        // 设置音量
        setVolume(volume_progress);
    }

    /**
     * Clamps to 0..100. When the value differs from mVolume, it sets the stream and reads mVolume
     * back from the stream, so stream rounding shows; for example, 50% of 15 sets 7, read back as
     * 46%.
     */
    private void setVolume(int aVolume) {
        if (aVolume <= 0) {
            aVolume = 0;
        }
        if (aVolume > 100) {
            aVolume = 100;
        }
        // 实际系统音量
        if (mVolume != aVolume) {
            AudioManager manager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, (mTotalVolume * aVolume) / 100, AudioManager.FLAG_PLAY_SOUND);
            mVolume = (manager.getStreamVolume(AudioManager.STREAM_MUSIC)) * 100 / mTotalVolume;
        }
    }

    /**
     * 保存系统音量
     */
    private void saveVolume() {
        // Stored as a percent of the maximum; for example, 9 of 15 is saved as 60.
        mVolume = (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) * 100 / mTotalVolume;
        StoragePreference.ShareInstance().put(PREF_PLAYER_VOLUME_NAME, "" + mVolume);
    }

    /**
     * Stores the window's current brightness as the system value, then applies the saved player
     * brightness when it is above 0. A window with no override reports -1, so that stored system
     * value is later skipped by saveBrightness.
     */
    private void initBrightness() {
        // 系统设置
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        StoragePreference.ShareInstance().put(PREF_SYSTEM_BRIGHTNESS_NAME, lpa.screenBrightness);

        // 设置亮度
        String brightStr = StoragePreference.ShareInstance().get(PREF_PLAYER_BRIGHTNESS_NAME);
        float bright = 0;
        if (brightStr != null && brightStr.length() > 0) {
            bright = Float.parseFloat(brightStr);
        }

        if (bright > 0) {
            setBrightness(bright);
        }
    }

    /**
     * Starts from the window brightness, raised to at least 0.01 when unset, adds the swipe step,
     * and clamps through setBrightness; for example, 0.5 + 0.1 = 0.6, shown as 60%.
     */
    private void onBrightnessSlide(float percent) {
        if (mBrightness < 0) {
            mBrightness = getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f) {
                mBrightness = 0;
            }

            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;

            }

            // 显示
            imgvLogo.setImageResource(R.drawable.player_brightness_bg);
            llLogo.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_SEEK, 2000);
        }

        mBrightness = setBrightness(mBrightness + percent);

        // 变更进度条
        int progress = (int) (mBrightness * 100);
        String progress_str = progress + "%";
        tvPlaySeekProgress.setText(progress_str);
    }

    /**
     * Clamps to 0.01..1.0 and applies it to this window's attributes. The clamped value is
     * returned so the caller keeps the real level.
     */
    private float setBrightness(float brightness) {
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        if (brightness > 1.0f) {
            brightness = 1.0f;
        } else if (brightness < 0.01f) {
            brightness = 0.01f;
        }
        lpa.screenBrightness = brightness;
        getWindow().setAttributes(lpa);
        return brightness;
    }

    /**
     * 保存系统亮度
     */
    private void saveBrightness() {
        // Saves the player brightness, then puts back the brightness stored at start when it was
        // positive.
        float brightness = getWindow().getAttributes().screenBrightness;
        StoragePreference.ShareInstance().put(PREF_PLAYER_BRIGHTNESS_NAME, "" + brightness);

        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        String brightStr = StoragePreference.ShareInstance().get(PREF_SYSTEM_BRIGHTNESS_NAME);
        float bright = 0;
        if (brightStr != null && brightStr.length() > 0) {
            bright = Float.parseFloat(brightStr);
        }
        // 系统亮度
        if (bright > 0) {
            setBrightness(bright);
        }
    }

    /**
     * 上传收藏,历史记录
     *
     * @param type 上传历史或者收藏参数
     */
    private void uploadCollectionOrHistoryWithType(int type) {
        // Live items and a missing detail send nothing.
        if (contentDetail == null || mFrom == PlayFrom.Live) {
            return;
        }
        SeriesItem series = null;
        // Episodic items report the episode's code and name, with the detail as parent; other
        // items use the detail for both.
        if (mFrom == PlayFrom.Series || mFrom == PlayFrom.Variety) {
            series = getSeriesItem(mSeriesPlayIndex);
        }
        // The verification is sent as JSON, and its timestamp also builds the request value for
        // each type.
        Verification verification = Tools.getVerification();
        String verificationJson = new Gson().toJson(verification);
        CollectionJsonObj collectionJsonObj = new CollectionJsonObj();
        collectionJsonObj.setContent_id(series == null ? contentDetail.getCode() : series.getCode());//资源真实ID
        collectionJsonObj.setContent_name(series == null ? contentDetail.getName() : series.getItem_name());//资源名称
        collectionJsonObj.setParent_content_id(contentDetail.getCode());
        collectionJsonObj.setParent_content_name(contentDetail.getName());
        collectionJsonObj.setColumn_id(folder_code);
        collectionJsonObj.setColumn_name(folder_name);
        collectionJsonObj.setContent_url(mRealPlayUrl);

        if (contentDetail.getImageFiles() != null) {
            ImageFile imageFiles;
            imageFiles = Tools.getImageUrl(contentDetail.getImageFiles(), "3", "2", "1");
            if (imageFiles != null) {
                collectionJsonObj.setIcon(imageFiles.getUrl());
            }
        }

        if (!TextUtils.isEmpty(mSeriesPlayIndex)) {
            collectionJsonObj.setContent_sequence(String.valueOf(mSeriesPlayIndex));
        }

        collectionJsonObj.setContent_type(content.getType());
        String value;
        switch (type) {
            case 5002://上传收藏
                // Lengths and progress are sent in whole seconds; for example, 125 400 ms becomes
                // 125.
                collectionJsonObj.setContent_length(m_cPlayer.getRightPosition() / 1000);//总时长
                collectionJsonObj.setContent_progress(m_cPlayer.getCurrentPosition() / 1000);//当前时长
                value = RequestAndParserXml.addCollectionValue(collectionJsonObj, verification.getTimestamp());
                requestUseerCentre("addCollection", verificationJson, value, type);
                EventBus.getDefault().post(new CollectionEvent(true));
                break;
            case 5004://上传删除收藏
                if (btnFavL.getTag() != null) {
                    // The delete body lists the id kept in the landscape button's tag; with no tag
                    // nothing is sent.
                    value = SecurityUtil.encrypt(verification.getTimestamp(), "{ids:[" + btnFavL.getTag() + "]}");
                    requestUseerCentre("deleteCollection", verificationJson, value, type);
                    EventBus.getDefault().post(new CollectionEvent(false));
                }
                break;
            case 5005://上传判断此资源是否已收藏
                String[] coll_Collection = new String[2];
                coll_Collection[0] = series == null ? contentDetail.getCode() : series.getCode();
                coll_Collection[1] = contentDetail.getCode();
                value = RequestAndParserXml.identificationCollection(coll_Collection, verification.getTimestamp());
                requestUseerCentre("identificationCollection", verificationJson, value, type);
                break;
            case 5006://上传记录
                collectionJsonObj.setContent_length(m_cPlayer.getRightPosition() / 1000);//总时长
                collectionJsonObj.setContent_progress(m_cPlayer.getCurrentPosition() / 1000);//当前时长
                value = RequestAndParserXml.addHistoryValue(collectionJsonObj, verification.getTimestamp());
                requestUseerCentre("addHistory", verificationJson, value, type);
                break;
            case 5007://上传电视剧类历史记录判断
                // The history list is requested with arguments 1 and 100; the 5007 reply case
                // scans the returned list for this content.
                value = RequestAndParserXml.collectionListValue(1, 100, verification.getTimestamp());
                requestUseerCentre("historyList", verificationJson, value, type);
                break;
            case 5009://上传判断此资源是否已播放记录
                String[] coll_History = new String[2];
                coll_History[0] = series == null ? contentDetail.getCode() : series.getCode();
                coll_History[1] = contentDetail.getCode();
                value = RequestAndParserXml.identificationHistory(coll_History, verification.getTimestamp());
                requestUseerCentre("identificationHistory", verificationJson, value, type);
                break;
            case 5010://修改历史记录
                collectionJsonObj.setHistory_id(mHistory_id);
                collectionJsonObj.setContent_length(m_cPlayer.getRightPosition() / 1000);//总时长
                collectionJsonObj.setContent_progress(m_cPlayer.getCurrentPosition() / 1000);//当前时长
                value = RequestAndParserXml.modifyHistory(collectionJsonObj, verification.getTimestamp());
                requestUseerCentre("modifyHistory", verificationJson, value, type);
                EventBus.getDefault().post(new PlayHistoryEvent(true));
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the history lookup by detail type. Live plays at once, the three episodic type names
     * list all history (5007), and other types check this item (5009). The reply then starts
     * playback.
     */
    private void checkHistory() {
        if (contentDetail != null) {
            if (contentDetail.getType().equals("直播")) {
                doPlay();
            } else if (contentDetail.getType().equals("电视剧") || contentDetail.getType().equals("电视专栏档") || contentDetail.getType().equals("专题")) {
                uploadCollectionOrHistoryWithType(5007);
            } else {
                uploadCollectionOrHistoryWithType(5009);
            }
        }

    }

    /**
     * Live items keep no history. With true it creates a record (5006); with false it updates the
     * record in mHistory_id (5010).
     */
    private void addOrUpdateHistory(boolean isAdd) {
        if (contentDetail == null || contentDetail.getType().equals("直播")) {
            return;
        }
        if (isAdd) {
            uploadCollectionOrHistoryWithType(5006);
        } else {
            uploadCollectionOrHistoryWithType(5010);
        }
    }

    /**
     * Sends the favourite check (5005) for non-live items; the reply sets the icons and the tags.
     */
    private void checkCollection() {
        if (contentDetail == null || contentDetail.getType().equals("直播")) {
            return;
        }
        uploadCollectionOrHistoryWithType(5005);
    }

    /**
     * Asks whether to resume. Accepting keeps the resume point and episode from the history reply
     * and refreshes the pages; declining clears them and selects the first episode. Both choices
     * recheck favourite state and play, and the dialog cannot be dismissed without a choice.
     */
    private void showHistoryDialog() {
        isJudgeHistory = false;
        ExtraDialog extraDialog = new ExtraDialog.Builder(context, R.layout.extra_dialog_two_btn)
                .setMessage(R.string.play_message)
                .setPositiveButton(R.string.player_btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                reFreshData(contentDetail, mSeriesPlayIndex, false);
                                checkCollection();
                                doPlay();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.player_btn_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isHistory = false;
                                mPlayPosition = 0;
                                if (contentDetail != null) {
                                    if (contentDetail.getSeriesItems() != null && contentDetail.getSeriesItems().size() > 0) {
                                        mSeriesPlayIndex = contentDetail.getSeriesItems().get(0).getIndex();
                                    }
                                }
                                checkCollection();
                                doPlay();
                                dialog.dismiss();
                            }
                        })
                .create();
        extraDialog.setCancelable(false);
        extraDialog.setCanceledOnTouchOutside(false);
        extraDialog.show();
    }

    /**
     * Pushes panel 5 on confirm; the message depends on Constants.isOrderActivity. When
     * LoginSuccessEvent is delivered to this activity, setData runs.
     */
    private void showLoginDialog() {
        int message;
        if (Constants.isOrderActivity) {
            message = R.string.login2_activity_message;
        } else {
            message = R.string.login_message;
        }
        ExtraDialog extraDialog = new ExtraDialog.Builder(context, R.layout.extra_dialog_two_btn)
                .setMessage(message)
                .setPositiveButton(R.string.login_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PanelManage.getInstance().PushView(5, null);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.login_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();
        extraDialog.setCancelable(false);
        extraDialog.setCanceledOnTouchOutside(false);
        extraDialog.show();
    }

    /**
     * Offers panel 8 or continuing to watch; continuing runs setData.
     */
    private void showOrderDialog() {
        ExtraDialog order_extraDialog = new ExtraDialog.Builder(context, R.layout.extra_dialog_two_btn)
                .setMessage(R.string.order_message2)
                .setPositiveButton("去订购",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PanelManage.getInstance().PushView(8, null);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("继续观看",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setData();
                                dialog.dismiss();
                            }
                        })
                .create();
        order_extraDialog.setCancelable(false);
        order_extraDialog.setCanceledOnTouchOutside(false);
        order_extraDialog.show();
    }

    /**
     * Confirms a download over mobile data, then runs doDownloaded for the same orientation.
     */
    private void showDownLoadDialog(final boolean orientation) {
        ExtraDialog extraDialog = new ExtraDialog.Builder(context, R.layout.extra_dialog_two_btn)
                .setMessage("正在使用3G/4G流量，若你是订购用户可免省内流量下载，若是未订购用户将会消耗套餐内流量，确认下载吗")
                .setPositiveButton("继续下载",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doDownloaded(orientation);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();
        extraDialog.setCancelable(false);
        extraDialog.setCanceledOnTouchOutside(false);
        extraDialog.show();
    }

    /**
     * Reads the active network once at start. Wi-Fi sets the shared receiver type and isWifi, and
     * lastNetType keeps the type for later change checks. With no active network, both are left
     * untouched.
     */
    private void getNetStatus() {

        ConnectivityManager cmgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cmgr.getActiveNetworkInfo();
        if (netinfo != null) {
            MyLog.i("info.getTypeName()" + netinfo.getTypeName() + "  " + netinfo.getType()
                    + "info.getSubtype()" + netinfo.getSubtypeName() + "   " + netinfo.getSubtype());
            if (netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                TANetworkStateReceiver.netType = TANetWorkUtil.netType.wifi;
                isWifi = true;
            }
            lastNetType = TANetworkStateReceiver.netType;
        }

    }

    /** Registered while the player lives; onDestroy takes it back from the receiver. */
    private TANetChangeObserver netChangeObserver;

    /**
     * Each connect callback waits 3 s and then compares the receiver's type with lastNetType, so a
     * quick change back to the same type is ignored. A real change updates isWifi and warns when
     * the new network is not Wi-Fi. A disconnect clears netState and shows a toast.
     */
    private void setNetChangeObserve() {
        TANetworkStateReceiver.registerObserver(netChangeObserver = new TANetChangeObserver() {
            @Override
            public void onConnect(TANetWorkUtil.netType status) {
                super.onConnect(status);
                MyLog.i("wasudetailplayer onConnect" + status);
                if (doChange) {
                    doChange = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TANetworkStateReceiver.netType != lastNetType) {
                                switchNetStatus(TANetworkStateReceiver.netType);
                            }
                            doChange = true;
                        }
                    }, 3000);
                }
            }

            // CMNET and CMWAP both count as mobile data; other types leave netState and isWifi as
            // they were.
            private void switchNetStatus(TANetWorkUtil.netType status) {
                lastNetType = status;
                if (status == TANetWorkUtil.netType.wifi) {
                    netState = "Wifi";
                    isWifi = true;
                } else if (status == TANetWorkUtil.netType.CMNET) {
                    netState = "net";
                    isWifi = false;
                } else if (status == TANetWorkUtil.netType.CMWAP) {
                    netState = "wap";
                    isWifi = false;
                }
                if (!netState.equals("Wifi")) {
                    Toast.makeText(context, "网络正在切换至2G/3G/4G网络", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDisConnect() {
                super.onDisConnect();
                netState = "";
                Toast.makeText(context, "连接网络失败", Toast.LENGTH_SHORT).show();
                MyLog.i("mainactivity onDisConnect");
            }
        });
    }

    /**
     * Builds the user-centre request and runs it through DataTaskUtils with type as its message
     * code, so the reply reaches that same number in handleMessage.
     */
    private void requestUseerCentre(String cmd, String verification, String value, int type) {
        String request = RequestAndParserXml.postUserString(cmd, verification, value);
        DataTaskUtils task = new DataTaskUtils(handler, request, type);
        AsyncTaskUtil.startTaskWithString(task);
    }

    /**
     * Marks loading and shows the dialog, then requests the detail with the first folder code; a
     * value longer than 8 characters is split at commas. The reply arrives as
     * MSG_GET_CONTENT_DETAIL.
     */
    private void requestDetailData(String code, String folderCode) {
        isLoading = true;
        showLoadDialog();
        String request = RequestAndParserXml.requestContent(code, "-1", !TextUtils.isEmpty(folderCode) && folderCode.length() > 8 ? StringUtils.splitStringBySymbol(folderCode, ",")[0] : folderCode, "-1");
        DataTaskUtils task = new DataTaskUtils(handler, request, MSG_GET_CONTENT_DETAIL);
        AsyncTaskUtil.startTaskWithString(task);
    }

    /**
     * The reply arrives as MSG_GET_FOLDER and sets folder_name, which history and favourite
     * records include.
     */
    private void requestFolder(String code) {
        String request = RequestAndParserXml.requestFolder(code);
        DataTaskUtils task = new DataTaskUtils(handler, request, MSG_GET_FOLDER);
        AsyncTaskUtil.startTaskWithString(task);
    }

    /**
     * EventBus main-thread callback for LoginSuccessEvent; it continues with setData.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        setData();
    }

    /**
     * Starts the subscription check and sets the result listener. The listener decides from
     * Constants.checkOrder() whether to show the order dialog or continue with setData.
     */
    private void getSubscription() {
        if (orderUtil == null) {
            orderUtil = new OrderUtil();
        }
        orderUtil.GetSubscription();
        orderUtil.setOnGetSubscriptionResult(new OrderUtil.OnGetSubscriptionResult() {
            @Override
            public void onGetSubscriptionResult(boolean result, String resultMsg, String streamingNo, List<SubInfo> subInfos) {
                if (!Constants.checkOrder()) {
                    showOrderDialog();
                } else {
                    setData();
                }
            }
        });
    }

    /**
     * After an order change, the consume pages refresh. Playback then continues when the order
     * check passes or on Wi-Fi; otherwise the order dialog shows again.
     */
    public void onEventMainThread(OrderEvent event) {
        for (PlayDetailBaseFragment fragment : mFragments) {
            if (fragment instanceof PlayDetailConsumeFragment) {
                fragment.reFreshData(contentDetail, true);
            }
        }
        if (Constants.checkOrder() || isWifi) {
            setData();
        } else {
            showOrderDialog();
        }
    }

    /**
     * App-side playback states, moved by openFileStr, onPrepared, buffering events, pause, stop
     * and completion, and stored in m_PlayerState.
     */
    enum AMMF_STATE {
        IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, PLAYCOMPLETED
    }

    /**
     * Play types, with the integer codes carried in the intent's "from" extra.
     */
    public enum PlayFrom {
        Load(1), Live(2), Fashion(3), ShortVideo(4), Series(5), Variety(6), Move(7);

        private int value = 0;

        private PlayFrom(int value) {
            this.value = value;
        }

        /**
         * Reverse lookup of the code; any number outside 1..7 gives Move.
         */
        public static PlayFrom valueOf(int value) {
            switch (value) {
                case 1:
                    return Load;
                case 2:
                    return Live;
                case 3:
                    return Fashion;
                case 4:
                    return ShortVideo;
                case 5:
                    return Series;
                case 6:
                    return Variety;
                case 7:
                    return Move;
                default:
                    return Move;
            }
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * Pager adapter over the activity's fragment list, with page titles taken from mFragmentsTitle
     * at the same position.
     */
    class VPAdapter extends FragmentStatePagerAdapter {
        private FragmentManager mFragmentManager;
        private List<PlayDetailBaseFragment> mFragments;

        public VPAdapter(FragmentManager fm, List<PlayDetailBaseFragment> fragments) {
            super(fm);
            this.mFragmentManager = fm;
            this.mFragments = fragments;
            this.notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentsTitle.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * Returning POSITION_NONE makes the pager drop and rebuild every page on
         * notifyDataSetChanged, so refreshed lists show their new fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            // 此方法需要设置
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mFragments == null ? 0 : mFragments.size();
        }
    }

    /**
     * Gesture zones on the video. The right fifth changes volume and the left fifth brightness.
     * Any horizontal drag longer than 50 px, with more x than y travel, seeks while playing and
     * not live.
     */
    private class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            count++;
            if (count % 10 == 0) {
                tv_URL.setVisibility(View.VISIBLE);
            } else {
                tv_URL.setVisibility(View.GONE);
            }
            showOrHidePlayUI(true);
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float ee;
            float mOldX = e1.getRawX(), mOldY = e1.getRawY();
            int y = (int) e2.getRawY();
            int x = (int) e2.getRawX();
            Display disp = getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int windowWidth = dm.widthPixels;
            int windowHeight = dm.heightPixels;

            // In portrait the reference height is the video area rather than the screen; for
            // example, a 1080-wide screen with no video size uses 1080 * 9 / 16 = 607.
            if (m_iCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (m_nVideoWidth > 0 && m_nVideoHeight > 0) {
                    windowHeight = (m_nVideoWidth * windowWidth) / m_nVideoHeight;
                } else {
                    windowHeight = (windowWidth * 9) / 16;
                }
            }
            ee = mOldY - y;
            output("windowWidth" + windowWidth + "windowHeight" + windowHeight + "disp.getHeight()" + disp.getHeight() + "mOldY - y" + ee + "mOldY" + mOldY + "y" + y);
            // Edge zones need more than 10 px of vertical travel. Volume uses the total travel
            // since touch down, while brightness adds only the step since the last event.
            if (mOldX > windowWidth * 4.0 / 5 && Math.abs(mOldY - y) > 10)
                onVolumeSlide((mOldY - y) / windowHeight);
            else if (mOldX < windowWidth / 5.0 && Math.abs(mOldY - y) > 10)
                onBrightnessSlide(distanceY / windowHeight);

            if (m_PlayerState != AMMF_STATE.STARTED || !isGestureSeek) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            //直播不处理滑动事件
            if (mFrom == PlayFrom.Live) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            // The seek offset is the drag width as a share of the screen, times the window length;
            // for example, 270 px of 1080 over 120 000 ms adds 30 000 ms. The result is clamped to
            // 0..window.
            if ((Math.abs(x - mOldX) > Math.abs(y - mOldY)) && (Math.abs(x - mOldX) > 50)) {
                m_nCurrentTime = m_cPlayer.getCurrentPosition();
                m_nMaxTime = m_cPlayer.getRightPosition();
                m_nMinTime = m_cPlayer.getLeftPosition();
                long nDuration = m_nMaxTime - m_nMinTime;
                long nPos = m_nCurrentTime - m_nMinTime;
                if (nDuration > 0) {
                    int progress = (int) (100 * nPos / nDuration);
                    seekBarP.setProgress(progress);
                    seekBarL.setProgress(progress);
                }
                long seek_temp = ((int) (((x - mOldX) / windowWidth) * nDuration));
                seekvalue = nPos + seek_temp;
                seekvalue = seekvalue > nDuration ? nDuration : seekvalue;
                seekvalue = seekvalue < 0 ? 0 : seekvalue;

                if (seek_temp > 0) {
                    imgvLogo.setImageResource(R.drawable.player_gesture_forward);
                } else {
                    imgvLogo.setImageResource(R.drawable.player_gesture_rewind);
                }
                llLogo.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_SEEK, 2000);
                String playDuration = tvDurationL.getText().toString();
                String playCurrent = TimeTools.stringForTime(seekvalue);
                tvPlaySeekProgress.setText(playCurrent + "/" + playDuration);
                if (nDuration > 0) {
                    int progress = (int) (100 * nPos / nDuration);
                    seekBarP.setProgress(progress);
                    seekBarL.setProgress(progress);
                }
                tvCurrentTimeL.setText(playCurrent);
                // A count above 0 tells finger up to apply seekvalue.
                mSeektime++;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Each share result is moved onto the UI thread before it shows a toast and closes the popup.
     */
    private class MyPlatformActionListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShowMessage.TostMsg("分享成功");
                    if (share != null) {
                        share.dismiss();
                    }
                }
            });
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShowMessage.TostMsg("分享失败");
                    if (share != null) {
                        share.dismiss();
                    }
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int i) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShowMessage.TostMsg("分享取消");
                    if (share != null) {
                        share.dismiss();
                    }
                }
            });
        }
    }
}
