/*
 * Plays one video, live channel or downloaded file in a screen that switches between portrait and
 * landscape, built on the ijkplayer video view. Around playback it handles detail tabs,
 * favourites, watch history, offline downloads and DLNA casting. initData reads the intent and
 * either starts a local file or requests content detail. Every detail, user-centre and download
 * reply then arrives in handleMessage on the one main-thread Handler, which chains the login and
 * subscription gates, the history lookup and finally doPlay; doPlay posts MSG_START_PLAY, which
 * reaches openFileStr. Player callbacks (onPrepared, onInfo, onCompletion) move m_PlayerState,
 * drive the seek bars and the 500 ms position polling, and on completion advance to the next
 * episode. mFrom, contentDetail, mSeriesPlayIndex, mRealPlayUrl and mPlayPosition are read by
 * nearly every step, so they must be set before doPlay runs.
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
import android.view.View;
import android.view.ViewGroup;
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
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerHDMIImpl;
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
import com.nornezo.cu.qinghai.ijkplayer.IjkVideoView;
import com.nornezo.cu.qinghai.model.Download;
import com.nornezo.cu.qinghai.model.DownloadingDO;
import com.nornezo.cu.qinghai.model.PlayHistoryDO;
import com.nornezo.cu.qinghai.model.ShareModel;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.player.PlayerCommonFeatures.CommonFunc;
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

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The activity is itself the listener for the video view's info, completion, error, prepared and
 * size events, for the HDMI watcher, for the projection player's action results and for programme
 * updates. All of these callbacks therefore land on this one object and share its fields.
 */
@SuppressLint("InlinedApi")
public class IJKPlayActivity extends RootFragmentActivity implements View.OnClickListener, Handler.Callback,
        VOCommonPlayerHDMI.onHDMIConnectionChangeListener, TVProjectionPlayer.TVProjectionPlayerCallBack,
        PlayDetailProgrammeFragtment.IProgramUpdate, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener {
    /**
     * Preference keys. The PLAYER_ pair keeps the player's own volume (a percent from 0 to 100)
     * and window brightness between sessions. PREF_SYSTEM_BRIGHTNESS_NAME holds the window
     * brightness found at start, so that saveBrightness can restore it. PREF_SYSTEM_VOLUME_NAME is
     * neither read nor written anywhere in this class.
     */
    private static final String PREF_PLAYER_BRIGHTNESS_NAME = "PLAYER_BRIGHTNESS";
    private static final String PREF_SYSTEM_BRIGHTNESS_NAME = "SYSTEM_BRIGHTNESS";
    private static final String PREF_PLAYER_VOLUME_NAME = "PLAYER_VOLUME";
    private static final String PREF_SYSTEM_VOLUME_NAME = "SYSTEM_VOLUME";
    private static final int DEFAULT_BRINESS = 40;
    /**
     * Volume percent that initVolume applies when nothing is stored. On a stream with 15 steps, 40
     * × 15 / 100 gives step 6.
     */
    private static final int DEFAULT_VOLUME = 40;

    /**
     * What-codes for the shared Handler. 0 and 1 are the codes handed to DataTaskUtils for the
     * detail and folder requests, so their XML replies come back under them. The 1000-range codes
     * are timers and UI steps that this class posts to itself. requestUseerCentre passes its type
     * (5002 to 5010) the same way, and that is why handleMessage also switches on those bare
     * numbers.
     */
    private static final int MSG_GET_CONTENT_DETAIL = 0;
    private static final int MSG_GET_FOLDER = 1;
    private static final int MSG_START_PLAY = 1000;
    private static final int MSG_DELAYED_HIDE_BAR = 1001;
    private static final int MSG_GET_POSITION = 1002;
    private static final int MSG_DELAYED_ORIENTATION = 1003;
    private static final int MSG_DELAYED_HIDE_POP = 1004;
    private static final int MSG_PLAYCOMPLETE = 1005;
    private static final int MSG_GET_BUFFERINGPERCENT = 1006;
    private static final int MSG_SHOW_PLAY_LINKING = 1007;
    private static final int MSG_SHOW_PLAY_LOADING = 1008;
    private static final int MSG_DELAYED_HIDE_SEEK = 1009;
    private static final int MSG_DELAYED_SHOW_TIME = 1010;

    /**
     * Lifecycle kept in m_PlayerState; doPlayOrPauseBtn, onPause and the swipe seek branch on it.
     * INITIALIZED is never assigned in this class, and PREPARING and PREPARED are only passed
     * through while a stream is opening.
     */
    enum AMMF_STATE {
        IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, PLAYCOMPLETED
    }

    private Context context;
    /**
     * One Handler on the main looper, with this activity as its Callback. Async replies, delayed
     * UI steps, start-up delays and the position polling all pass through it. onDestroy removes
     * all of its messages so that nothing touches views after the screen is gone.
     */
    private Handler handler;

    /**
     * Holds the video surface. setSurfaceSize gives it a 16:9 height in portrait, and
     * onConfigurationChanged makes it fill the screen in landscape.
     */
    @ViewInject(R.id.rlMiddle)
    private RelativeLayout rlMiddle = null;
    @ViewInject(R.id.svVideo)
    private IjkVideoView m_VideoView = null;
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
    /**
     * Loading panel. The linking/loading messages and buffering show it; buffering end, first
     * audio and an explicit hide remove it.
     */
    @ViewInject(R.id.rlLoding)
    private RelativeLayout rlLoding = null;
    @ViewInject(R.id.pbLoading)
    private ProgressBar pbLoading = null;
    @ViewInject(R.id.tvPlayMsg)
    private TextView tvPlayMsg = null;
    /**
     * Lock toggle, shown only in landscape. While locked, it is the only big control left visible.
     */
    @ViewInject(R.id.img_lock_big)
    private ImageView img_lock_big = null;
    @ViewInject(R.id.img_play_big)
    private ImageView img_play_big = null;
    @ViewInject(R.id.img_next_big)
    private ImageView img_next_big = null;
    /**
     * Overlay for volume, brightness and swipe-seek feedback, with its icon in imgvLogo and its
     * text in tvPlaySeekProgress. MSG_DELAYED_HIDE_SEEK hides it 2 s after a gesture shows it.
     */
    @ViewInject(R.id.llLogo)
    private LinearLayout llLogo = null;
    @ViewInject(R.id.imgvLogo)
    private ImageView imgvLogo = null;
    @ViewInject(R.id.tvPlaySeekProgress)
    private TextView tvPlaySeekProgress = null;
    /**
     * Warning shown instead of starting a stream on a non-wifi connection. Its button,
     * flow_negativeButton, records consent and retries the start.
     */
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
    /**
     * Pager for the detail tabs. initDetailFragment fills it from mFragments, and the
     * indicator_layout labels select its pages.
     */
    @ViewInject(R.id.detail_vp)
    private ViewPager detail_vp = null;
    /**
     * Side frame for the episode picker and the download picker. showOrHidePlayUI and
     * setFullScreen hide it through MSG_DELAYED_HIDE_POP.
     */
    @ViewInject(R.id.anthology_h_framelayout)
    private FrameLayout framelayout = null;
    @ViewInject(R.id.indicator_layout)
    private LinearLayout indicator_layout = null;
    /**
     * Label holding the current play URL. Only every tenth single tap on the video makes it
     * visible.
     */
    @ViewInject(R.id.tv_URL)
    private TextView tv_URL = null;
    @ViewInject(R.id.btnShareT)
    ImageView btnShareT = null;
    @ViewInject(R.id.btnShareP)
    ImageView btnShareP = null;

    private boolean m_isLogin = false;
    private String mTicket;
    private boolean isLockScreen = false;
    private DbUtils dbUtils = null;

    private int m_systemRotationStatus = 0;// 自动旋屏是否关闭状态（0为关闭，1为打开）
    private int m_iCurOrientation = Configuration.ORIENTATION_PORTRAIT;// 横竖屏状态
    private GestureDetector mGestureDetector;
    private int mTotalVolume;// 最大音量
    private int mVolume = -1;// 当前音量
    private float mBrightness = -1f;// 当前亮度
    private int mGestureVolume = -1;// 手势操作时音量
    /**
     * True when the active network is wifi. It is set at start, in initData and by the network
     * observer. It decides whether the mobile-data warning appears before play and whether a
     * confirmation dialog appears before downloading.
     */
    private boolean isWifi = false;
    private String netState = "";
    /**
     * Debounce flag for network changes. It stays false while a 3 s check is pending, so any
     * further connects during that wait are ignored.
     */
    private boolean doChange = true;

    private boolean m_isResume = false;
    private boolean m_isPlayerRun = false;
    /**
     * playerStart only starts while this is false. In this class it is only ever set to false.
     */
    private boolean m_isAppStop = false;
    /**
     * Set by playerStop and onStop and cleared by onPrepared. While it is set, doUpdateUI does not
     * read position or duration from the player.
     */
    private boolean m_isPlayerStop = false;
    /**
     * Set after the first setVideoPath. From then on, openFileStr runs playerStop before loading a
     * new path.
     */
    private boolean m_isPlayerCreated = false;

    /**
     * Duration in ms taken in onPrepared. onBufferingUpdate scales the buffer percent by it.
     */
    private long m_lDuration = 0;
    private boolean isLocal = false;
    /**
     * True from requestDetailData until the detail reply arrives. During that time onClick drops
     * every tap, except in Load mode, which has no detail.
     */
    private boolean isLoading = true;
    private boolean isDownloaded = false;
    /**
     * Target position in ms computed by horizontal swipes. The touch listener applies it when the
     * finger is lifted, provided mSeektime is positive.
     */
    private long seekvalue = 0;
    private boolean m_bVideoSizeChanged = false;
    /**
     * Within this class these are only ever set to 0, so onScroll always uses the 16:9 height
     * fallback in portrait.
     */
    private int m_nVideoWidth = 0;
    private int m_nVideoHeight = 0;
    /**
     * Last duration and position in ms read from the player; the minimum is always 0 here. If max
     * minus min is 0 (no duration known yet), onStopTrackingTouch snaps the bars back instead of
     * seeking.
     */
    private long m_nMaxTime = 0;
    private long m_nCurrentTime = 0;
    private long m_nMinTime = 0;
    /**
     * Counts horizontal swipe steps in the current gesture. It is reset on finger up, after a
     * positive count has triggered the seek.
     */
    private int mSeektime = 0;
    /**
     * Cleared while buffering, so horizontal swipes do not preview or queue a seek until the
     * buffer fills again.
     */
    private boolean isGestureSeek = true;//手势快进退
    private AMMF_STATE m_PlayerState = AMMF_STATE.IDLE;

    /**
     * DLNA device menu. doDLNA builds it, and the scan observer refills it in place whenever
     * discovery changes the device list.
     */
    private tvPopupMenu mRemoteMenu = null;
    /**
     * ID of the rescan entry in the device menu. Device entries use their list index as ID, which
     * stays distinct from this value as long as fewer than 1000 devices are listed.
     */
    private static final int MENUID_SCANTVDEVICE = 1000;
    private DeviceManage mDeviceMgr = null;

    /**
     * Item taken from the intent, or the channel picked in a live tab. Its type string decides
     * mFrom in initData.
     */
    private Content content;
    /**
     * Parsed detail for content. It is null until the first detail reply, and most actions return
     * early or are ignored until then.
     */
    private ContentDetail contentDetail;
    private String folder_code;
    private String folder_name;
    /**
     * Playback mode. It decides which buttons and tabs appear, where the play URL comes from and
     * whether history is recorded. It is chosen in initData from the intent extra or the content
     * type, and switched to Load when an offline copy is played.
     */
    private PlayFrom mFrom = PlayFrom.Move;
    private PlaySeriesAnthologyFragment mSeriesAnthologyFragment;
    private PlayVarietyAnthologyFragment mVarietyAnthologyFragment;
    private PlayDownLoadFragment mDownLoadFragment;
    /**
     * Stream URL or local path that MSG_START_PLAY opens. The same value goes to DLNA casting,
     * download parsing and the content_url of collection and history payloads.
     */
    private String mRealPlayUrl;
    /**
     * Current episode as a string that must equal some SeriesItem.getIndex(). Several places parse
     * it with Integer.valueOf, so it must stay numeric or a NumberFormatException follows.
     */
    private String mSeriesPlayIndex = "1";
    private List<PlayDetailBaseFragment> mFragments = new ArrayList<>();
    private List<String> mFragmentsTitle = new ArrayList<>();
    /**
     * Server ID of this item's history record. It comes from the addHistory reply or from a
     * history lookup, and modifyHistory sends it back when progress is updated.
     */
    private String mHistory_id = "";
    private boolean isHistory = false;
    /**
     * While true, setData looks up history before playing. The lookup replies and
     * showHistoryDialog clear it, so later setData calls for episode changes, login or orders play
     * at once.
     */
    private boolean isJudgeHistory = true;
    /**
     * Last known favourite state. doAddOrDeleFav uses it to choose between add (5002) and delete
     * (5004).
     */
    private boolean isCollection = false;
    /**
     * Resume point in ms. onPrepared seeks to it once and then zeroes it. The history replies give
     * seconds, hence the factor of 1000 where they set it.
     */
    private long mPlayPosition = 0;
    /**
     * Parent code passed to the live tabs. initData uses a fixed default when the intent carries
     * none.
     */
    private String parent_live_code = "";
    private SharePopupWindow share;
    /**
     * Set when the user accepts playback over mobile data. Nothing clears it, so later plays in
     * this activity skip the warning.
     */
    private boolean isNoWifiPlay = false;
    /**
     * Network type last acted on. The observer compares the receiver's current type with it after
     * its 3 s wait.
     */
    private TANetWorkUtil.netType lastNetType;

    /**
     * Handles a pick in the device menu. The rescan entry starts UPnP discovery and shows a
     * spinner. Any other item ID is a device index, and picking it starts casting to that device.
     */
    tvPopupMenu.OnTVMenuItemClickListener connection_menuitemClick = new tvPopupMenu.OnTVMenuItemClickListener() {

        @Override
        public boolean onTVMenuItemClick(tvPopupMenu.MenuItem item) {
            if (item != null) {
                if (item.mItemID == MENUID_SCANTVDEVICE) {
                    mRemoteMenu.showProgress(true);
                    mDeviceMgr.startUpnpService();
                } else {
                    // stop play
                    stopPlayback();
                    PlayerTools.controlBackLight(IJKPlayActivity.this, false);
                    // Casting is started before DlnaPlay is launched with the same extras plus the
                    // device index and URL. This screen then finishes, and local playback has
                    // already stopped.
                    playDlna(item.mItemID);
                    Intent intent = new Intent(IJKPlayActivity.this, DlnaPlay.class);
                    Bundle bundle = getIntent().getExtras();
                    bundle.putInt("DeviceID", item.mItemID);
                    bundle.putString("playUrl", mRealPlayUrl);
                    if (mFrom == PlayFrom.Live) {
                        bundle.putString("title", content.getName());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else if (mFrom == PlayFrom.Series
                            || mFrom == PlayFrom.Variety) {
                        // For episodes the title comes from the current SeriesItem. If the index
                        // matches no item, DlnaPlay is not started and this screen stays open, but
                        // local playback has already been stopped.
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
            return false;
        }

    };

    /**
     * Keeps an open device menu in step with discovery. Scan end only hides the spinner. Service
     * connect, device added and device removed rebuild the whole list from the device manager,
     * with the rescan entry last.
     */
    DeviceManage.statusChangeObserver mScanTVStatusChangeObserver = new DeviceManage.statusChangeObserver() {

        @Override
        public void notify(int status, Object data) {
            switch (status) {
                case DeviceManage.STATUS_SCAN_FINISHED:
                    if (mRemoteMenu != null) {
                        mRemoteMenu.showProgress(false);
                    }
                    break;

                case DeviceManage.STATUS_SERVICE_CONNECTED:
                case DeviceManage.STATUS_DEVICE_ADDED:
                case DeviceManage.STATUS_DEVICE_REMOVED:
                    if (mRemoteMenu != null) {
                        mRemoteMenu.clearMenuItem();
                        mRemoteMenu.addCaption(-1,
                                getString(R.string.menu_select_connection));
                        for (int i = 0; i < profile.getInstance().getDeviceManage()
                                .getCount(); i++) {

                            DeviceItem device = profile.getInstance()
                                    .getDeviceManage().getItem(i);

                            // The device currently used as remote control is added with an extra
                            // label through the longer add overload. Every other device gets a
                            // plain entry keyed by its index.
                            String strDeviceName = device.toString();
                            if (profile.getInstance().getDeviceManage()
                                    .getRemoteControlDevice() == device) {
                                mRemoteMenu.add(i, strDeviceName,
                                        getString(R.string.menu_remote), false, true, false);
                            } else {
                                mRemoteMenu.add(i, strDeviceName);
                            }
                        }
                        mRemoteMenu.add(MENUID_SCANTVDEVICE,
                                getString(R.string.tvhelpmain_scan_title));
                        mRemoteMenu.showListview();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Steps depend on earlier ones. Views are injected before initView uses them. The handler
     * exists before anything posts to it, and the gesture detector before initPlayer installs the
     * touch listener that uses it. initData runs last because it may post a start or a detail
     * request that needs all of the above. Portrait is forced, and delayCleanScreenOrientation
     * later releases it if system auto-rotate is on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_ijkplayer);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewUtils.inject(this);
        context = this;
        handler = new Handler(this);
        dbUtils = DataBaseHelper.getInstance(this);
        mTicket = MobclickAgent.getTicketId(context);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        delayCleanScreenOrientation();
        getNetStatus();
        setNetChangeObserve();
        initView();
        mGestureDetector = new GestureDetector(this,
                new PlayerGestureListener());
        initPlayer();
        ShareSDK.initSDK(this);
        initVolume();
        initBrightness();
        setSurfaceSize();
        initData(getIntent());
    }

    /**
     * A new intent reuses this screen. initData clears the old tabs and pickers and loads the new
     * content; whatever was playing keeps going until the next openFileStr stops it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData(intent);
    }

    /**
     * The shared device manager is initialised with a fresh main-thread Handler on each start, and
     * the scan observer is registered so the device menu can react to discovery.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mDeviceMgr = profile.getInstance().getDeviceManage();
        mDeviceMgr.init(new Handler(), getApplicationContext());
        mDeviceMgr.registerObserver(mScanTVStatusChangeObserver);
    }

    /**
     * Resumes the video view only after a play has been started here (m_isPlayerRun); m_isResume
     * is back to false by the end.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        if (m_isPlayerRun) {
            m_isResume = true;
        }
        if (m_isPlayerRun) {
            m_VideoView.resume();
            m_isResume = false;
        }
        MobclickAgent.onResume(context);
    }

    /**
     * Pauses through m_PlayerState so that the play button and doPlayOrPauseBtn agree after
     * returning. The history update (5010) sends the current position as progress before the
     * screen leaves.
     */
    @Override
    protected void onPause() {
        // 跳到后台暂停播放
        if (m_PlayerState == AMMF_STATE.STARTED && m_VideoView != null) {
            try {
                if (m_PlayerState == AMMF_STATE.STARTED) {
                    m_PlayerState = AMMF_STATE.PAUSED;
                    output("mMediaPlayer.pause()");
                    m_VideoView.pause();
                    addOrUpdateHistory(false);
                    showOrHidePlayUI(true);
                }
            } catch (Exception ex) {
                output("onPlayerStopBackground ex msg" + ex.getMessage());
            }
        }

        if (m_isPlayerRun) {
            m_isResume = true;
        }
        MobclickAgent.onPause(context);
        if (share != null) {
            share.dismiss();
        }
        super.onPause();
    }

    /**
     * Unless the video view is set to keep playing in the background, the player is stopped and
     * released here. Otherwise it switches to background mode. m_isPlayerStop keeps doUpdateUI
     * from reading the player afterwards. The native profiling begun in initPlayer ends here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        m_isPlayerStop = true;

        if (!m_VideoView.isBackgroundPlayEnabled()) {
            m_VideoView.stopPlayback();
            m_VideoView.release(true);
            m_VideoView.stopBackgroundPlay();
        } else {
            m_VideoView.enterBackground();
        }
        IjkMediaPlayer.native_profileEnd();
    }

    /**
     * Saves the player volume and restores the brightness recorded at start while the window still
     * exists. Removing every handler message stops polling, delayed starts and the clock from
     * touching destroyed views. The network observer is unregistered from the receiver.
     */
    @Override
    protected void onDestroy() {
        saveVolume();
        saveBrightness();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (m_HDMIStateCheck != null) {
            m_HDMIStateCheck.enableHDMIDetection(this,
                    false);
        }
        TANetworkStateReceiver.removeRegisterObserver(netChangeObserver);
        super.onDestroy();
    }

    /**
     * Share results. Each callback shows a toast and closes the share popup through runOnUiThread,
     * so the view work runs on the UI thread whichever thread the share library calls back on.
     */
    private class MyPlatformActionListener implements
            PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i,
                               HashMap<String, Object> hashMap) {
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

    /**
     * Does nothing until both content and detail are loaded. The popup and its share parameters
     * are built only once, from the item current at that moment; later calls only switch the
     * layout and show it again at the bottom of the video area.
     */
    private void showShare(boolean isLandscape) {
        if (content == null || contentDetail == null) return;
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
     * Remote-control keys on release. Up hides the controls, down stops playback and centre
     * toggles play/pause. Left and right step seekBarL here as well as in onKeyDown. Such progress
     * set from code moves the bar without seeking (see onProgressChanged). Every handled key
     * returns true; other keys go to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bBack = true;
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
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    seekBarL.setProgress(seekBarL.getProgress() - seekBarL.getKeyProgressIncrement());
                } else {
                    seekBarL.setProgress(seekBarL.getProgress() + seekBarL.getKeyProgressIncrement());
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                doPlayOrPauseBtn();
                break;
            default:
                bBack = super.onKeyUp(keyCode, event);
                break;
        }

        return bBack;
    }

    /**
     * Back is consumed without effect while the screen is locked. Otherwise a local file stops and
     * its panel is popped at once. In portrait, history is saved, playback stops and the panel is
     * popped. In landscape back only returns to portrait. The left/right step is skipped while the
     * bar's max is 0.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bBack = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (seekBarL.getMax() != 0) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        seekBarL.setProgress(seekBarL.getProgress() - seekBarL.getKeyProgressIncrement());
                    } else {
                        seekBarL.setProgress(seekBarL.getProgress() + seekBarL.getKeyProgressIncrement());
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK://退出时，停止播放
                if (!isLockScreen) {
                    if (mFrom == PlayFrom.Load) {
                        handler.removeMessages(MSG_GET_POSITION);
                        stopPlayback();
                        PanelManage.getInstance().PopView(null);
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
            default:
                bBack = super.onKeyDown(keyCode, event);
                break;
        }
        return bBack;
    }

    /**
     * Acts only when the orientation really changed. An open share popup is reopened in the new
     * layout, the fullscreen flags follow the orientation, and the video area gets its 16:9
     * portrait height or fills the screen. In landscape the controls auto-hide after 4 s.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != m_iCurOrientation) {
            m_iCurOrientation = newConfig.orientation;
            if (m_iCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
                /** 竖屏 */
                if (share != null) {
                    if (share.isShowing()) {
                        share.dismiss();
                        showShare(false);
                    }
                }
                setFullScreen(false);
                showOrHidePlayUI(true);
                setSurfaceSize();
            } else {
                /** 横屏 */
                if (share != null) {
                    if (share.isShowing()) {
                        share.dismiss();
                        showShare(true);
                    }
                }
                setFullScreen(true);
                showOrHidePlayUI(true);
                android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rlMiddle.setLayoutParams(lp);
                handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_BAR, 4000);
            }
        }

    }

    /**
     * Only touches not consumed by the video view's own listener reach this; releasing such a
     * touch shows the controls.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showOrHidePlayUI(true);
        }
        return super.onTouchEvent(event);
    }

    /**
     * The message is posted before onCompletion() runs but is handled later on the looper. The
     * reset in onCompletion() therefore happens first, and then doNext moves to the next episode,
     * if there is one.
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        m_PlayerState = AMMF_STATE.PLAYCOMPLETED;
        handler.sendEmptyMessage(MSG_PLAYCOMPLETE);
        onCompletion();
    }

    /**
     * Returning false reports the error as not handled here. No state, message or UI in this class
     * changes on an error.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Codes as named in the logs. Buffering start (701) shows the loading panel, cancels the
     * pending linking/loading texts and blocks both seek bars and swipe seeking. Buffering end
     * (702) and first audio rendering (10002) undo that and set STARTED. Every other code is only
     * logged, and true is returned for all of them.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case 701:
                Log.d(TAG, "MEDIA_INFO_BUFFERING_START:");
                handler.removeMessages(MSG_SHOW_PLAY_LINKING);
                handler.removeMessages(MSG_SHOW_PLAY_LOADING);
                rlLoding.setVisibility(View.VISIBLE);//联网播放时播放和拖动时show
                seekBarL.setEnabled(false);
                seekBarP.setEnabled(false);
                isGestureSeek = false;
                break;
            case 702:
                Log.d(TAG, "MEDIA_INFO_BUFFERING_END:");
                rlLoding.setVisibility(View.GONE);//联网播放时播放和拖动时GONE
                seekBarL.setEnabled(true);
                seekBarP.setEnabled(true);
                isGestureSeek = true;
                handler.removeMessages(MSG_GET_BUFFERINGPERCENT);
                m_PlayerState = AMMF_STATE.STARTED;
                break;
            case 3:
                Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                break;
            case 703:
                Log.d(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                break;
            case 800:
                Log.d(TAG,
                        "MEDIA_INFO_BAD_INTERLEAVING:");
                break;
            case 801:
                Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                break;
            case 802:
                Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                break;
            case 10002:
                Log.d(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                handler.removeMessages(MSG_SHOW_PLAY_LINKING);
                handler.removeMessages(MSG_SHOW_PLAY_LOADING);
                rlLoding.setVisibility(View.GONE);//刚开始播放
                seekBarL.setEnabled(true);
                seekBarP.setEnabled(true);
                isGestureSeek = true;
                handler.removeMessages(MSG_GET_BUFFERINGPERCENT);
                m_PlayerState = AMMF_STATE.STARTED;
                break;
            case 10001:
                Log.d(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                break;
            case 700:
                Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                break;
            case 901:
                Log.d(TAG,
                        "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                break;
            case 902:
                Log.d(TAG,
                        "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Clears the stop flag so doUpdateUI reads the player again, then onPrepared() sets up the UI.
     * onPrepared() already posts MSG_GET_POSITION, and the second post does no harm because each
     * polling tick first removes pending copies.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        m_isPlayerStop = false;
        onPrepared();
        handler.sendEmptyMessage(MSG_GET_POSITION);
    }

    /**
     * Recalculates the container size from the screen; the reported video dimensions are not used.
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        setSurfaceSize();
    }

    private static VOCommonPlayerHDMIImpl m_HDMIStateCheck = null;
    /**
     * Every status falls through to default and reports no error; HDMI changes have no effect on
     * playback.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE onHDMIStateChangeEvent(VOCommonPlayerHDMI.VO_OSMP_HDMI_CONNECTION_STATUS status) {
        switch (status) {
            default:
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Panel ID 22. doContentChagne pushes the same ID to open another item in a player panel.
     */
    @Override
    public int getPanelID() {
        return 22;
    }

    /**
     * Sends the schedule name to the first live-info tab only; the loop stops there.
     */
    @Override
    public void updateProgram(Schedule schedule) {
        if (mFragments != null) {
            for (PlayDetailBaseFragment fragment : mFragments) {
                if (fragment instanceof PlayDetailLiveFragtment) {
                    ((PlayDetailLiveFragtment) fragment).reFreshSchedule(schedule.getName());
                    return;
                }
            }
        }
    }

    /**
     * Taps are ignored until the detail has loaded, except for local files, which have no detail.
     * Each accepted tap restarts the 4 s auto-hide. Favourite, download, cast and share show the
     * login dialog instead while Constants.needLogin is set.
     */
    @Override
    public void onClick(View v) {
        if (contentDetail == null || isLoading) {
            if (mFrom != PlayFrom.Load) {
                return;
            }
        }
        handler.removeMessages(MSG_DELAYED_HIDE_BAR);
        handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_BAR, 4000);
        switch (v.getId()) {
            case R.id.img_lock_big:
                doLockTheScreen();
                break;
            case R.id.img_play_big:
                doPlayOrPauseBtn();
                break;
            case R.id.img_next_big:
                doNext();
                break;
            case R.id.btnBackP:
                doBackBtn(true);
                break;
            case R.id.btnBackL:
                doBackBtn(false);
                break;
            case R.id.btnFullP:
                doFullScreen();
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
                    // On mobile data, with no subscription and outside the order activity, the
                    // user confirms first. false leads doDownloaded to the in-page episode picker,
                    // and true (used below) to a separate panel.
                    if (!isWifi && !Constants.checkOrder() && !Constants.isOrderActivity) {
                        showDownLoadDialog(false);
                    } else {
                        doDownloaded(false);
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
            case R.id.btnShareT:
                if (Constants.needLogin) {
                    showLoginDialog();
                } else {
                    showShare(false);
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
                    break;
                }
                if (!isWifi && !Constants.checkOrder() && !Constants.isOrderActivity) {
                    showDownLoadDialog(true);
                } else {
                    doDownloaded(true);
                }
                break;
            // Button of the mobile-data warning. It records consent, retries MSG_START_PLAY (which
            // now opens the stream) and hides the warning.
            case R.id.flow_negativeButton:
                isNoWifiPlay = true;
                handler.sendEmptyMessageDelayed(MSG_START_PLAY, 200);
                flow_view.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Dispatcher for every reply and timer. Every path returns false, so Handler then calls its
     * own empty handleMessage and the return value has no further effect.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Detail XML reply. An empty reply only clears the loading state. Otherwise the detail
            // is parsed, the folder code chosen and its name requested. Play is gated by login,
            // then by the subscription query, unless the order-activity flag goes straight to
            // setData. The tabs are built or refreshed last.
            case MSG_GET_CONTENT_DETAIL: {
                hideLoadDialog();
                isLoading = false;
                if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
                    return false;
                }
                String result = msg.obj.toString();
                contentDetail = new ContentDetail();
                contentDetail.toXml(result);

                //内容获取folder_code
                if (!TextUtils.isEmpty(contentDetail.getFolder_codes())) {
                    // A folder string longer than 8 characters is treated as a comma list and only
                    // its first code is kept. For example "1001,1002" gives "1001", while an
                    // 8-character code is used whole.
                    if (contentDetail.getFolder_codes().length() > 8) {
                        this.folder_code = StringUtils.splitStringBySymbol(contentDetail.getFolder_codes(), ",")[0];
                    } else {
                        this.folder_code = contentDetail.getFolder_codes();
                    }
                }
                if (!TextUtils.isEmpty(folder_code)) {
                    requestFolder(folder_code);
                }
                if (Constants.needLogin) {
                    showLoginDialog();
                } else {
                    if (!Constants.isOrderActivity) {
                        getSubscription();
                    } else {
                        setData();
                    }
                }

                hideLoadDialog();
                initDetailFragment();
                break;
            }
            // Folder XML reply. Only its name is kept, as the column name in collection and
            // history payloads.
            case MSG_GET_FOLDER: {
                if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
                    return false;
                }
                String result = msg.obj.toString();
                Folder folder = new Folder();
                folder.toXml(result);
                folder_name = folder.getName();
                //获取栏目名
                break;
            }
            // Puts the URL into the URL label first. Then it shows the mobile-data warning (not
            // wifi, no consent yet, not a local file) or opens the stream. Exceptions from
            // openFileStr are only printed, leaving the player as it was.
            case MSG_START_PLAY: {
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
            }
            case MSG_DELAYED_HIDE_BAR: {
                showOrHidePlayUI(false);
                break;
            }
            // Polling tick. Removing pending copies first keeps a single loop alive however often
            // it is started. Live streams are not polled, so their bars and timers stay still.
            case MSG_GET_POSITION: {
                handler.removeMessages(MSG_GET_POSITION);
                if (m_VideoView != null && mFrom != PlayFrom.Live) {
                    doUpdateUI();
                    //每隔500ms更新一次播放器UI
                    handler.sendEmptyMessageDelayed(MSG_GET_POSITION, 500);
                }
                break;
            }
            case MSG_GET_BUFFERINGPERCENT: {
                handler.removeMessages(MSG_GET_BUFFERINGPERCENT);
                break;
            }
            // Posted by the completion callback; doNext plays the next episode, or does nothing
            // for non-episodic content.
            case MSG_PLAYCOMPLETE: {
                doNext();
                break;
            }
            // Posted 2 s after a forced orientation, only when system auto-rotate is on.
            // UNSPECIFIED hands orientation back to the sensor, so turning the device rotates the
            // player again.
            case MSG_DELAYED_ORIENTATION: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            }
            // First stage of the start-up text. After 2 s it changes to the loading text, unless
            // buffering start or first audio has cancelled both messages by then.
            case MSG_SHOW_PLAY_LINKING: {
                rlLoding.setVisibility(View.VISIBLE);
                rlLogo.setVisibility(View.GONE);
                tvPlayMsg.setText(R.string.player_url_link_msg);
                img_play_big.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(MSG_SHOW_PLAY_LOADING, 2000);
                break;
            }
            case MSG_SHOW_PLAY_LOADING: {
                rlLoding.setVisibility(View.VISIBLE);
                tvPlayMsg.setText(R.string.player_url_loading_msg);
                img_play_big.setVisibility(View.GONE);
                break;
            }
            case MSG_DELAYED_HIDE_POP: {
                framelayout.setVisibility(View.GONE);
                break;
            }
            case MSG_DELAYED_HIDE_SEEK: {
                llLogo.setVisibility(View.GONE);
                break;
            }
            // Landscape clock, refreshed every second once doFullScreen starts it. Nothing else
            // removes it apart from doFullScreen restarting it and onDestroy clearing all
            // messages.
            case MSG_DELAYED_SHOW_TIME: {
                tvTimeL.setText(TimeTools.GetCurData());
                handler.removeMessages(MSG_DELAYED_SHOW_TIME);
                handler.sendEmptyMessageDelayed(MSG_DELAYED_SHOW_TIME, 1000);
                break;
            }
            // addCollection reply. Code "1000" with a result other than "null" counts as success.
            // The result is stored as the tag of both favourite buttons, and 5004 later sends that
            // tag as the ID to delete.
            case 5002: {
                if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
                    return false;
                }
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
                break;
            }
            // deleteCollection reply. On "1000" the tag is cleared, so another delete cannot be
            // sent until an add or identification reply sets it again.
            case 5004: {
                if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
                    return false;
                }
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
                break;
            }
            // identificationCollection reply, which sets the favourite state on entry. An empty,
            // failed or unparsable reply shows not-favourite and clears the tag. On success the
            // collection_id parsed by Gson becomes the tag used for deleting.
            case 5005: {
                isCollection = false;
                if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
                    btnFavP.setTag(null);
                    btnFavL.setTag(null);
                    btnFavP.setImageResource(R.drawable.player_topp_btn_fav_n);
                    btnFavL.setImageResource(R.drawable.player_topp_btn_fav_n);
                    return false;
                }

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
                            Gson gson = new Gson();
                            CollectionJsonObj obj = gson.fromJson(result, CollectionJsonObj.class);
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
                break;
            }
            // addHistory reply. A successful result other than "null" becomes mHistory_id, which
            // the later modifyHistory calls send.
            case 5006: {
                if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
                    return false;
                }
                JSONObject resultObj = null;
                try {
                    resultObj = new JSONObject(msg.obj.toString());
                    String code = resultObj.getString("code");
                    String result = resultObj.getString("result");
                    if ("1000".equals(code)) {
                        if (!"null".equals(result)) {
                            mHistory_id = result;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // historyList reply for series-type content. Both flags are cleared first, so history
            // is looked up once. Among records whose parent_folder_code equals this content's
            // code, the highest episode wins: records for episodes 3 and 5 pick 5. Its time and
            // episode go to the resume dialog. With no match, an empty reply or bad JSON, playback
            // starts at 0.
            case 5007: {
                isHistory = false;
                isJudgeHistory = false;
                if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
                    if (!isHistory) {
                        mPlayPosition = 0;
                        doPlay();
                    }
                    return false;
                }
                String result = msg.obj.toString();
                JSONObject resultObj = null;
                try {
                    resultObj = new JSONObject(result);
                    String code = resultObj.getString("code");
                    if ("1000".equals(code)) {
                        String str = resultObj.getString("result");
                        Gson gson = new Gson();
                        CollectionListItem item = gson.fromJson(str, CollectionListItem.class);
                        List<PlayHistoryDO> historys = item == null ? new ArrayList<PlayHistoryDO>() : Tools.changeList(item.getList());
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
                            // The record's time is in seconds; 95 s becomes a resume point of
                            // 95000 ms.
                            mPlayPosition = temp.current_time * 1000L;
                            mSeriesPlayIndex = String.valueOf(temp.episode);
                            showHistoryDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!isHistory) {
                    mPlayPosition = 0;
                    doPlay();
                }
                break;
            }
            // identificationHistory reply for single items. A result other than "null" gives the
            // history ID and a progress in seconds, and the resume dialog decides. Anything else
            // plays from the start.
            case 5009: {
                isHistory = false;
                if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
                    if (!isHistory) {
                        mPlayPosition = 0;
                        doPlay();
                    }
                    return false;
                }
                String result = msg.obj.toString();
                JSONObject resultObj = null;
                try {
                    resultObj = new JSONObject(result);
                    String code = resultObj.getString("code");
                    String history = resultObj.getString("result");
                    if ("1000".equals(code)) {
                        if (!"null".equals(history)) {
                            Gson gson = new Gson();
                            CollectionJsonObj obj = gson.fromJson(history, CollectionJsonObj.class);
                            mHistory_id = obj.getHistory_id();
                            isHistory = true;
                            mPlayPosition = obj.getContent_progress() * 1000;
                            showHistoryDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!isHistory) {
                    mPlayPosition = 0;
                    doPlay();
                }
                break;
            }
            // modifyHistory reply. Neither success nor failure changes anything here.
            case 5010: {
                if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
                    return false;
                }
                JSONObject resultObj = null;
                try {
                    resultObj = new JSONObject(msg.obj.toString());
                    String code = resultObj.getString("code");
                    if ("1000".equals(code)) {
                        // nothing to do on success
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // MSG_ADD_DOWNLOAD carries segment URLs from Download.parseStringFromUrl. Only String
            // entries are kept, and an empty list means the video cannot be downloaded.
            case Constants.MSG_ADD_DOWNLOAD: {
                if (msg.obj != null) {
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    // Both keys are required. A map missing either one is dropped without any
                    // message to the user.
                    if (map.containsKey("originalUrl") && map.containsKey("contentCode")) {
                        String contentCode = String.valueOf(map.get("contentCode"));
                        List<?> tempStrings = (List<?>) map.get("originalUrl");
                        ArrayList<String> m3u8List = new ArrayList<>();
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
            }
            default:
                break;
        }
        return false;
    }

    /*************
     * init
     ********************/

    private static final String TAG = "PlayActivity";

    /**
     * All log lines of this class go through here under TAG; null strings are skipped.
     */
    protected void output(String strLog) {
        if (null != strLog) {
            MyLog.Logi(TAG, strLog);
        }
    }

    /**
     * Sets all timer labels to 0, sends every control's click to onClick and gives both seek bars
     * the same listener, so either bar can drive the seek.
     */
    @SuppressWarnings("deprecation")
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

        // 选集/下载面板：宽为屏幕高度的一半，高为屏幕宽度
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) framelayout.getLayoutParams();

        // On a portrait screen 1080 px wide and 1920 px high, the panel becomes 960 px wide and
        // 1080 px high.
        linearParams.width = getWindow().getWindowManager().getDefaultDisplay().getHeight() / 2;
        linearParams.height = getWindow().getWindowManager().getDefaultDisplay().getWidth();

        framelayout.setLayoutParams(linearParams);
    }

    /**
     * Load mode plays loadPath in landscape with no detail request. Otherwise the content type
     * picks mFrom, and the old tabs and pickers are dropped so that a new intent starts clean.
     * With no network, a finished download of the same code plays locally; if there is none,
     * nothing starts. Online, the detail is requested and play continues from its reply.
     */
    private void initData(Intent intent) {
        isWifi = NetWork.isWifiActive(this);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("from")) {
                // PlayFrom.valueOf(int) maps the number to a mode, and unknown numbers become
                // Move. Without this key the previous mode is kept.
                mFrom = PlayFrom.valueOf(bundle.getInt("from"));
            }
            if (mFrom == PlayFrom.Load) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                isLocal = true;
                mRealPlayUrl = bundle.getString("loadPath");
                setView();
                handler.sendEmptyMessageDelayed(MSG_START_PLAY, 200);
            } else {
                if (bundle.containsKey("content")) {
                    content = (Content) bundle.getSerializable("content");
                }
                if (content != null) {
                    // This type is not played here. It is handed to panel 19 and this screen
                    // closes.
                    if (content.getType().equals("专题")) {
                        Bundle bd = new Bundle();
                        bd.putSerializable("content", content);
                        PanelManage.getInstance().PushView(19, bd);
                        this.finish();
                    } else {
                        detail_vp.removeAllViewsInLayout();
                        mFragments.clear();
                        detail_vp.setAdapter(null);
                        mSeriesAnthologyFragment = null;
                        mVarietyAnthologyFragment = null;
                        mDownLoadFragment = null;
                        if (content.getType().equals("风尚购物")) {
                            mFrom = PlayFrom.Fashion;
                        } else if (content.getType().equals("直播") || content.getType().equals("5")) {
                            mFrom = PlayFrom.Live;
                            if (bundle.containsKey("parent_live_code")) {
                                parent_live_code = bundle.getString("parent_live_code");
                            } else {
                                parent_live_code = "1001424";
                            }
                        } else if (content.getType().equals("电视剧") || content.getType().equals("2")) {
                            mFrom = PlayFrom.Series;
                            // An empty position falls back to episode "1". A missing key keeps the
                            // current index.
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
                        // Offline: getLoadPath returns "" when no finished download matches, and
                        // then nothing is started or shown.
                        if (!NetWork.isNetworkAvailable(MyApplication.context)) {
                            mRealPlayUrl = getLoadPath(content.getCode());
                            if (!TextUtils.isEmpty(mRealPlayUrl)) {
                                mFrom = PlayFrom.Load;
                                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                }
                                isLocal = true;
                                setView();
                                handler.sendEmptyMessageDelayed(MSG_START_PLAY, 200);
                            }
                        } else {
                            // Online: setView runs now, and play starts only when the detail reply
                            // reaches handleMessage.
                            requestDetailData(content.getCode(), content.getFolder_code());
                            setView();
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows only the actions each mode supports. Local files get none. Live allows only casting
     * and disables seeking. Series and Variety add the episode-picker label, and only Fashion
     * shows the phone button. Movies and short videos get favourite, download and cast.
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
     * Live plays at once. Otherwise the landscape title is set and the favourite and download
     * states are refreshed. The first call for a content looks up history, and the reply to that
     * lookup starts playback; later calls play directly. Any exception is swallowed, and playback
     * is then not started.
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
            //加载数据出错
        }
    }

    /**
     * The side picker is hidden every time. In portrait the portrait bars and play button show,
     * plus next for episodes. In landscape with the lock on, only the lock and the bottom bar
     * (seeking disabled) appear, so unlocking stays possible. Showing always rearms the 4 s
     * auto-hide.
     */
    private void showOrHidePlayUI(boolean isShow) {
        handler.sendEmptyMessage(MSG_DELAYED_HIDE_POP);
        if (isShow) {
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
            } else {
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
            handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_BAR, 4000);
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

    private SeekBar.OnSeekBarChangeListener m_listenerSeekBar = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
        }

        // Progress set from code (polling, keys, mirroring between bars) does not seek. Only when
        // seekBarP's tag is the "autoTest" string does one seek happen, after which the tag is
        // cleared.
        @Override
        public void onProgressChanged(SeekBar arg0, int progress,
                                      boolean arg2) {
            if (mFrom == PlayFrom.Live) {
                return;
            }
            if (seekBarP != null && seekBarP.getTag() != null) {
                if (seekBarP.getTag() == "autoTest") {
                    seekBarP.setTag(null);
                    int percent = progress;
                    float fPos = (float) percent / arg0.getMax();
                    int seekPoint = (int) (fPos * m_VideoView.getDuration());
                    m_VideoView.seekTo(seekPoint);
                }
            }
        }

        // On release the two bars are synced, and the bar fraction becomes a position: 25 of 100
        // on a 600000 ms video seeks to 150000 ms. With no known duration, both bars snap back to
        // 0.
        @Override
        public void onStopTrackingTouch(SeekBar SeekBar) {

            if (SeekBar == seekBarL) {
                seekBarP.setProgress(SeekBar.getProgress());
            } else if (SeekBar == seekBarP) {
                seekBarL.setProgress(SeekBar.getProgress());
            }
            if (m_nMaxTime - m_nMinTime == 0) {
                seekBarP.setProgress(0);
                seekBarL.setProgress(0);
                return;
            }
            float fPos = (float) SeekBar.getProgress() / SeekBar.getMax();
            int seekPoint = (int) (fPos * m_VideoView.getDuration());
            m_VideoView.seekTo(seekPoint);
        }
    };

    /**
     * Reads position and duration from the player and shows progress as a percent: 45000 ms of
     * 180000 ms gives 25. Nothing is read while the player is marked stopped.
     */
    private void doUpdateUI() {
        output("doUpdateUI");
        if (!m_isPlayerStop) {
            m_nCurrentTime = m_VideoView.getCurrentPosition();
            m_nMaxTime = m_VideoView.getDuration();
            m_nMinTime = 0;
            // 更新当前时间
            long nDuration = m_nMaxTime - m_nMinTime;
            long nPos = m_nCurrentTime - m_nMinTime;
            if (nDuration > 0) {
                int progress = (int) ((nPos * 100) / nDuration);
                seekBarP.setProgress(progress);
                seekBarL.setProgress(progress);
            }
            // Negative values are flipped before formatting, so they appear as their absolute
            // time.
            if ((m_nMinTime < 0) || (m_nCurrentTime < 0)) {
                m_nMinTime = -m_nMinTime;
                m_nCurrentTime = -m_nCurrentTime;
            }
            tvCurrentTimeL.setText(CommonFunc.formatTime(m_nCurrentTime / 1000));
            tvCurrentTimeP.setText(CommonFunc.formatTime(m_nCurrentTime / 1000));
            tvDurationL.setText(CommonFunc.formatTime((m_nMaxTime / 1000)));
            tvDurationP.setText(CommonFunc.formatTime(m_nMaxTime / 1000));
        }
    }

    /**
     * On first load, builds the tabs for the mode and the pager. When tabs already exist (for
     * example after a channel switch) they are refreshed instead. The offscreen limit equals the
     * page count, so every tab stays alive while paging.
     */
    @SuppressWarnings("deprecation")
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
     * Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged. Titles
     * come from the activity's mFragmentsTitle, so it must be filled in the same order as the
     * fragment list.
     */
    class VPAdapter extends FragmentStatePagerAdapter {
        private FragmentManager mFragmentManager;
        private List<PlayDetailBaseFragment> mFragments;

        public VPAdapter(FragmentManager fm, List<PlayDetailBaseFragment> fragments) {
            super(fm);
            mFragmentManager = fm;
            mFragments = fragments;
            this.notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentsTitle.get(position);
        }

        @Override
        public Fragment getItem(int arg0) {
            return mFragments.get(arg0);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mFragments == null ? 0 : mFragments.size();
        }
    }


    /**
     * Two tabs, description and fees. Taps on related items open them through doContentChagne.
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
     * Two tabs, description and fees. Episode picks in the description switch the episode here,
     * and related-item taps open another panel.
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
     * Three tabs: current channel, programme list and fees. Picking a channel re-requests the
     * detail for that channel in this same screen.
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
     * Same wiring as the series tabs, with the variety description fragment.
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
     * Two tabs; related-item taps open the chosen item through doContentChagne.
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
     * Default tabs for other items: description and fees, with related-item taps going to
     * doContentChagne.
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
     * Adds one label per title, with a view ID equal to its index so that setViewpagerClick can
     * match a label to its page. The last tab, fees in every mode here, starts selected and shown.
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
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.VDP_80), ViewGroup.LayoutParams.MATCH_PARENT);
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
     * Selects the label whose ID equals pos, moves the pager to that child's position and
     * deselects the others.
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
     * Sends new data to each tab by its type. The live tab gets the content and parent code and is
     * never forced. The programme tab gets the same with compul. Episodic tabs get the detail and
     * the episode number, and the others the detail alone. position must parse as an int.
     */
    private void reFreshData(ContentDetail contentDetail, String position, boolean compul) {
        for (PlayDetailBaseFragment fragment : mFragments) {
            if (fragment instanceof PlayDetailLiveFragtment) {
                fragment.reFreshData(content, false, parent_live_code);
            } else if (fragment instanceof PlayDetailProgrammeFragtment) {
                fragment.reFreshData(content, compul, parent_live_code);
            } else if (fragment instanceof PlayDetailSeriesFragtment || fragment instanceof PlayDetailVarietyFragment) {
                fragment.reFreshData(contentDetail, compul, Integer.valueOf(position).intValue());
            } else {
                fragment.reFreshData(contentDetail, compul);
            }
        }
    }

    /**
     * Accepts indexes up to the numeric index of the last listed item: if items end at "20", then
     * "21" shows the last-episode toast. Otherwise the old progress is saved, the index switched
     * and setData plays it from 0, with no resume prompt once the first history lookup has
     * answered.
     */
    private void doSeriesChagne(String index) {
        if (contentDetail.getSeriesItems() == null || contentDetail.getSeriesItems().size() == 0) {
            return;
        }
        int count = contentDetail.getSeriesItems().size();
        SeriesItem first = contentDetail.getSeriesItems().get(count - 1);
        String last = first.getIndex();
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
     * Saves the current item's progress and opens the chosen content in a new player panel at
     * episode 1. This instance's own episode and history flags are reset as well.
     */
    private void doContentChagne(Content c) {
        isJudgeHistory = true;
        mSeriesPlayIndex = "1";
        addOrUpdateHistory(false);
        mPlayPosition = 0;
        Bundle bd = new Bundle();
        bd.putString("position", "1");
        bd.putSerializable("content", c);
        PanelManage.getInstance().PushView(22, bd);
    }

    /**
     * Switches the live channel in place. The new content's detail is requested, and its reply
     * refreshes the existing tabs and plays the channel.
     */
    private void doChannelChagne(Content c, String parent_live_code) {
        this.parent_live_code = parent_live_code;
        content = c;
        requestDetailData(content.getCode(), content.getFolder_code());
    }

    /**
     * Linear search on the index string. Returns null when the list is missing, empty or has no
     * match.
     */
    private SeriesItem getSeriesItem(String index) {
        List<SeriesItem> seriesItems = contentDetail.getSeriesItems();
        if (seriesItems == null || seriesItems.isEmpty()) return null;
        for (SeriesItem item : seriesItems) {
            if (item.getIndex().equals(index)) {
                return item;
            }
        }
        return null;
    }

    private String getSeriesItemCode(String index) {
        SeriesItem seriesItem = getSeriesItem(index);
        return seriesItem != null ? seriesItem.getCode() : "";
    }

    /**
     * Tools.findMediaFile chooses the file from the list. An empty string means there is no
     * playable URL.
     */
    private String getPlayUrl(List<MediaFile> mediaFiles) {
        MediaFile mediaFile = Tools.findMediaFile(mediaFiles);
        return mediaFile != null && !TextUtils.isEmpty(mediaFile.getUrl()) ? mediaFile.getUrl() : "";
    }

    /**
     * Picks the URL for the mode: live uses the first channel's play URL, episodes their own
     * media, everything else the detail's media. Each non-live case also adds a history record.
     * Live with no channels returns without starting. An episode index with no item keeps the old
     * URL. The start is posted 200 ms later.
     */
    private void doPlay() {
        if (mFrom == PlayFrom.Live) {
            List<Channel> channels = contentDetail.getChannels();
            if (channels == null || channels.isEmpty()) {
                return;
            } else {
                mRealPlayUrl = channels.get(0).getPlay_url();
            }
        } else {
            if (mFrom == PlayFrom.Series || mFrom == PlayFrom.Variety) {
                SeriesItem seriesItem = getSeriesItem(mSeriesPlayIndex);
                if (seriesItem != null) {
                    mRealPlayUrl = getPlayUrl(seriesItem.getMediaFiles());
                    addOrUpdateHistory(true);
                }
            } else {
                mRealPlayUrl = getPlayUrl(contentDetail.getMediaFiles());
                addOrUpdateHistory(true);
            }
        }
        handler.sendEmptyMessageDelayed(MSG_START_PLAY, 200);
    }

    /**
     * For non-local items, sends the play to the tracking service with folder, code and episode.
     * Then it shows the linking text, and only for a valid URL stops the previous stream, sets the
     * new path and starts it. The state stays PREPARING until the prepared callback.
     */
    private void openFileStr(String playUrl) throws IllegalArgumentException, IllegalStateException, IOException {
        if (mFrom != PlayFrom.Load) {
            MobclickAgent.onFolderContentClick(this, folder_code, contentDetail.getCode(), contentDetail.getName(), contentDetail.getCode(), contentDetail.getName() + "_" + mSeriesPlayIndex, folder_code);
            MobclickAgent.onContentPlay(this, null, null, null, null, null, folder_code, contentDetail.getCode(), contentDetail.getName(), contentDetail.getCode(), contentDetail.getName() + "_" + mSeriesPlayIndex, null, mTicket);
        }
        if (isFinishing()) {
            return;
        }
        handler.removeMessages(MSG_SHOW_PLAY_LINKING);
        handler.removeMessages(MSG_SHOW_PLAY_LOADING);
        handler.sendEmptyMessage(MSG_SHOW_PLAY_LINKING);

        if (PlayerTools.isInputTextValid(playUrl)) {
            if (isFinishing()) {
                return;
            }

            if (m_isPlayerCreated) {
                playerStop();
            }
            m_VideoView.setVideoPath(playUrl);
            if (!m_isPlayerCreated) {
                m_isPlayerCreated = true;
            }
            this.playerStart();
            m_PlayerState = AMMF_STATE.PREPARING;
            tvCurrentTimeL.setText(TimeTools.stringForTime(0));
            tvCurrentTimeP.setText(TimeTools.stringForTime(0));
            tvDurationL.setText(TimeTools.stringForTime(0));
            tvDurationP.setText(TimeTools.stringForTime(0));
            m_lDuration = 0;
        }
    }

    /**
     * Installs the video touch listener, loads the native player libraries once per process,
     * starts native profiling (ended in onStop) and registers this activity for info, completion,
     * error and prepared events.
     */
    private void initPlayer() {
        createPorSurface();
        if (null != m_VideoView) {
            m_VideoView.setVisibility(View.VISIBLE);
        }
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        m_VideoView.setOnInfoListener(this);
        m_VideoView.setOnCompletionListener(this);
        m_VideoView.setOnErrorListener(this);
        m_VideoView.setOnPreparedListener(this);
        getWindow().setFormat(PixelFormat.UNKNOWN);
    }

    /**
     * Starts only while m_isAppStop is clear. m_isPlayerRun records that a play has been started,
     * so that onResume resumes it later.
     */
    private void playerStart() {
        output("playerStart");
        if (!m_isAppStop) {
            if (m_VideoView == null) {
                initPlayer();
            }
            m_VideoView.start();
            m_isPlayerRun = true;
        }
    }

    private void playerStop() {
        output("stopVideo");
        m_isPlayerStop = true;
        playerReset();
    }

    /**
     * Zeroes the cached size and times, and hides then shows the video view in the same pass.
     */
    private void playerReset() {
        m_nVideoWidth = 0;
        m_nVideoHeight = 0;
        m_nMaxTime = 0;
        m_nCurrentTime = 0;
        m_nMinTime = 0;
        m_VideoView.setVisibility(View.INVISIBLE);
        m_VideoView.setVisibility(View.VISIBLE);

    }

    /**
     * Resets bars and timers, stops polling and buffering checks, turns the backlight control off
     * and returns to portrait. That orientation is released to the sensor after 2 s if auto-rotate
     * is on.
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
     * Shows the buffering panel with the percent clamped to 0–100 and blocks seeking. The
     * secondary progress is percent × m_lDuration / 100, so 50 % of a 120000 ms video sets 60000.
     */
    public void onBufferingUpdate(int percent) {
        output("onBufferingUpdate percent: " + percent);
        if (!rlLoding.isShown()) {
            rlLoding.setVisibility(View.VISIBLE);
            seekBarL.setEnabled(false);
            seekBarP.setEnabled(false);
            isGestureSeek = false;
        }
        if (percent > 100) {
            percent = 100;
        }
        if (percent < 0) {
            percent = 0;
        }

        String strText = String.format("缓冲中... %d%%", percent).toString();
        tvPlayMsg.setText(strText);
        // 更新缓存的百分比
        int DLDPercent = (int) (percent * m_lDuration / 100);
        output("onBufferingUpdate" + DLDPercent);
        seekBarL.setSecondaryProgress(DLDPercent);
        seekBarP.setSecondaryProgress(DLDPercent);
    }

    /**
     * Reads the duration, marks STARTED, shows the pause icon and the controls and starts polling.
     * Any resume point is applied once: mPlayPosition 95000 seeks to 95 s and is then zeroed, so a
     * later prepare starts at 0.
     */
    public void onPrepared() {
        output("onPrepared called");
        m_PlayerState = AMMF_STATE.PREPARED;
        tvCurrentTimeL.setText(TimeTools.stringForTime(0));
        tvCurrentTimeP.setText(TimeTools.stringForTime(0));
        long nDuration = (long) m_VideoView.getDuration();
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
        if (mPlayPosition > 0) {
            m_VideoView.seekTo((int) mPlayPosition);
            mPlayPosition = 0;
        }
    }

    /**
     * The bars and labels are always zeroed. The player itself is stopped, and polling removed,
     * only if a play was ever requested (state not IDLE).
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
            //状态改变为AMMF_STATE.STOPPED
            m_PlayerState = AMMF_STATE.STOPPED;
            playerStop();
            output("onClick,but_stop:end");

            PlayerTools.controlBackLight(this, false);
            handler.removeMessages(MSG_GET_POSITION);
            handler.removeMessages(MSG_GET_BUFFERINGPERCENT);
        }
    }

    /**
     * Touches on the video go to the gesture detector first. Touches it does not take are checked
     * for finger up, which ends a gesture. The volume and brightness baselines are then cleared so
     * the next slide reads fresh values, and a pending swipe seek is applied.
     */
    public void createPorSurface() {
        output("createPorSurface");
        m_VideoView.setClickable(true);
        m_VideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                if (mGestureDetector.onTouchEvent(event)) {
                    ret = true;
                } else {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            mGestureVolume = -1;
                            mBrightness = -1f;
                            if (mSeektime > 0) {
                                long nDuration = m_nMaxTime - m_nMinTime;

                                float fPos = (float) seekvalue / nDuration;
                                m_VideoView.seekTo((int) seekvalue);
                            }
                            mSeektime = 0;
                            // This delayed message carries no reply. handleMessage therefore only
                            // hides the loading dialog, clears isLoading and returns.
                            handler.removeMessages(MSG_GET_CONTENT_DETAIL);
                            handler.sendEmptyMessageDelayed(MSG_GET_CONTENT_DETAIL, 500);
                            break;
                    }
                }
                return ret;
            }
        });
    }

    /**
     * Portrait uses the full width at 16:9, so 1080 px wide gives 607 px high. Landscape uses the
     * full screen height.
     */
    private void setSurfaceSize() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlMiddle.getLayoutParams();
        //手动计算
        final int nScreenWidth = getWindow().getWindowManager()
                .getDefaultDisplay().getWidth();
        final int nScreenHeight = getWindow().getWindowManager()
                .getDefaultDisplay().getHeight();
        lp.height = nScreenWidth * 9 / 16;
        if (m_iCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.height = nScreenHeight;
        }
        lp.width = nScreenWidth;
        rlMiddle.setLayoutParams(lp);
        MyLog.e("video width = " + lp.width
                + " height=" + lp.height);
    }

    //退出时，handler消息处理
    private void doBackBtn(boolean orientation) {
        // true comes from the portrait back button and always leaves the screen. The landscape
        // button leaves only for local files and otherwise only returns to portrait.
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
     * Works by state. IDLE and PLAYCOMPLETED post a fresh start, STARTED pauses and PAUSED
     * resumes. STOPPED only resets to IDLE, so a second press is needed to start. PREPARING and
     * PREPARED do nothing. Online items need login first.
     */
    private void doPlayOrPauseBtn() {
        if (Constants.needLogin && mFrom != PlayFrom.Load) {
            showLoginDialog();
        } else {
            output("player state = " + m_PlayerState);
            switch (m_PlayerState) {
                case IDLE:
                    output("onClick,but_open:begin");
                    handler.sendEmptyMessageDelayed(MSG_START_PLAY, 200);
                    output("onClick,but_open:" + "End");
                    break;
                case STARTED:
                    if (m_VideoView != null) {
                        output("onClick,but_pause:begin");
                        m_PlayerState = AMMF_STATE.PAUSED;
                        img_play_big.setImageResource(R.drawable.player_play_btn_normal);
                        m_VideoView.pause();
                        output("onClick,but_pause:end");
                    }
                    handler.removeMessages(MSG_DELAYED_HIDE_BAR);
                    showOrHidePlayUI(true);
                    break;
                case PLAYCOMPLETED:
                    m_isAppStop = false;
                    handler.sendEmptyMessageDelayed(MSG_START_PLAY, 200);
                    break;
                case STOPPED:
                    output("onClick,but_play:begin");
                    if (m_VideoView != null) {
                        m_lDuration = 0;
                        m_PlayerState = AMMF_STATE.IDLE;
                        output("onClick,but_play:end");
                    }
                    break;
                case PAUSED:
                    output("onClick,PAUSED:begin");
                    if (m_VideoView != null) {
                        m_PlayerState = AMMF_STATE.STARTED;
                        m_VideoView.start();
                        img_play_big.setImageResource(R.drawable.player_pause_btn_normal);
                        output("onClick,PAUSED:end");
                    }
                    handler.removeMessages(MSG_DELAYED_HIDE_BAR);
                    showOrHidePlayUI(true);
                    break;
            }
        }
    }

    /**
     * Toggles the lock and rereads the orientation from the configuration before redrawing the
     * controls. While locked, only the lock and the bottom bar show, and back is ignored.
     */
    private void doLockTheScreen() {
        isLockScreen = !isLockScreen;
        m_iCurOrientation = this.getResources().getConfiguration().orientation;
        handler.removeMessages(MSG_DELAYED_HIDE_BAR);
        showOrHidePlayUI(true);
        if (isLockScreen) {
            img_lock_big.setImageResource(R.drawable.player_lock_btn_normal);
        } else {
            img_lock_big.setImageResource(R.drawable.player_unlock_btn_normal);
        }
    }

    /**
     * Forces landscape, released to the sensor after 2 s if auto-rotate is on, and starts the
     * one-second clock shown in the landscape top bar.
     */
    private void doFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        delayCleanScreenOrientation();
        handler.removeMessages(MSG_DELAYED_SHOW_TIME);
        handler.sendEmptyMessageDelayed(MSG_DELAYED_SHOW_TIME, 1000);
    }

    /**
     * ACCELEROMETER_ROTATION is 1 when system auto-rotate is on, and only then is the forced
     * orientation released after 2 s. With auto-rotate off the orientation stays as requested.
     */
    private void delayCleanScreenOrientation() {
        m_systemRotationStatus = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        if (m_systemRotationStatus == 1) {
            handler.removeMessages(MSG_DELAYED_ORIENTATION);
            handler.sendEmptyMessageDelayed(MSG_DELAYED_ORIENTATION, 2000);
        }
    }

    /**
     * Looks up the platform dimen by name. On a device without it the ID is 0, and
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Navi height:" + height);
        return height;
    }

    /**
     * Both paths first hide the side picker. Enabling sets FLAG_FULLSCREEN and lets the window
     * extend past the screen decorations; disabling clears both flags.
     */
    @SuppressLint("NewApi")
    private void setFullScreen(boolean enable) {
        handler.sendEmptyMessage(MSG_DELAYED_HIDE_POP);
        if (enable) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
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
     * Auto-advance, only for the series and column types. It finds the current index in the item
     * list and moves to the next item in list order, refreshing the picker and the first tab
     * before doSeriesChagne plays it. The last item gives a toast, and an index not in the list
     * does nothing.
     */
    private void doNext() {
        if (contentDetail == null || contentDetail.getSeriesItems() == null || contentDetail.getSeriesItems().size() == 0) {
            return;
        }
        if (contentDetail.getType().equals("电视剧") || contentDetail.getType().equals("电视专栏档") || contentDetail.getType().equals("专题")) {
            for (int i = 0; i < contentDetail.getSeriesItems().size(); i++) {
                if (mSeriesPlayIndex.equals(contentDetail.getSeriesItems().get(i).getIndex())) {
                    if (i != contentDetail.getSeriesItems().size() - 1) {
                        mSeriesPlayIndex = contentDetail.getSeriesItems().get(i + 1).getIndex();
                        if (mSeriesAnthologyFragment != null) {
                            mSeriesAnthologyFragment.reFreshData(contentDetail, mSeriesPlayIndex, false);
                        }
                        if (mFragments.size() > 0) {
                            mFragments.get(0).reFreshData(contentDetail, false, Integer.valueOf(mSeriesPlayIndex).intValue());
                        }
                        doSeriesChagne(mSeriesPlayIndex);
                    } else {
                        ShowMessage.TostMsg("已经是最后一集了");
                    }
                    return;
                }
            }
        }
    }

    /**
     * Asks before placing the call. ACTION_CALL dials directly and needs the CALL_PHONE
     * permission.
     */
    private void doPhone() {
        ExtraDialog extraDialog = new ExtraDialog.Builder(context, R.layout.extra_dialog_two_btn).setMessage("是否拨打电话：4000000000").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                startActivity(intent);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        extraDialog.setCancelable(false);
        extraDialog.setCanceledOnTouchOutside(false);
        extraDialog.show();
    }

    /**
     * Uses the last known state: 5004 deletes and 5002 adds. The reply in handleMessage then
     * updates the icon and the tag.
     */
    private void doAddOrDeleFav() {
        if (isCollection) {
            uploadCollectionOrHistoryWithType(5004);
        } else {
            uploadCollectionOrHistoryWithType(5002);
        }
    }

    /**
     * Any stored download row with this item's code, finished or not, marks it as downloaded and
     * sets the download icon. For episodes the code is the current episode's.
     */
    private void checkDownloaded() {
        try {
            String code = "";
            if (mFrom == PlayFrom.Series || mFrom == PlayFrom.Variety) {
                code = getSeriesItemCode(mSeriesPlayIndex);
            } else {
                code = contentDetail.getCode();
            }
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
     * This returns the local path with ".m3u8" appended for the first matching record whose
     * process is "下载已完成", or "" when there is none or the database fails.
     */
    private String getLoadPath(String code) {
        try {
            List<DownloadingDO> downloaded = dbUtils.findAll(Selector.from(DownloadingDO.class).where("process", "=", "下载已完成"));
            if (downloaded != null) {
                for (DownloadingDO d : downloaded) {
                    if (d.cid.equals(code)) {
                        return d.getLocalUrl() + ".m3u8";
                    }
                }
                return "";
            } else {
                return "";
            }
        } catch (DbException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Needs a play URL. Episodic content with several items opens a picker: true pushes a panel
     * for a result, false shows the download picker in the side frame. Single items and other
     * modes download directly unless already present. Download.parseStringFromUrl reads the
     * playlist from mRealPlayUrl and answers with MSG_ADD_DOWNLOAD.
     */
    private void doDownloaded(boolean orientation) {
        if (TextUtils.isEmpty(mRealPlayUrl)) {
            return;
        }
        if (orientation) {
            if (mFrom == PlayFrom.Series || mFrom == PlayFrom.Variety) {
                if (contentDetail.getSeriesItems() == null || contentDetail.getSeriesItems().size() == 0) {
                    return;
                }

                if (contentDetail.getSeriesItems().size() > 1) {
                    Bundle bd = new Bundle();
                    bd.putSerializable("contentDetail", contentDetail);
                    bd.putString("mSeriesPlayIndex", mSeriesPlayIndex);
                    if (mFrom == PlayFrom.Series) {
                        bd.putInt("from", 1);
                    } else {
                        bd.putInt("from", 3);
                    }
                    PanelManage.getInstance().PushViewForResult(6, bd);
                } else {
                    if (isDownloaded) {
                        ShowMessage.TostMsg("请在“我的,离线下载”中查看下载");
                    } else {
                        String code = getSeriesItemCode(mSeriesPlayIndex);
                        List<String> TsUrls = new ArrayList<String>();
                        Download.parseStringFromUrl(mRealPlayUrl, TsUrls, handler, code);
                    }
                }
            } else {
                if (isDownloaded) {
                    ShowMessage.TostMsg("在“我的,离线下载”中查看下载");
                } else {
                    List<String> TsUrls = new ArrayList<String>();
                    Download.parseStringFromUrl(mRealPlayUrl, TsUrls, handler, contentDetail.getCode());
                }
            }
        } else {
            if (mFrom == PlayFrom.Series || mFrom == PlayFrom.Variety) {
                if (contentDetail.getSeriesItems() == null || contentDetail.getSeriesItems().size() == 0) {
                    return;
                }
                if (contentDetail.getSeriesItems().size() > 1) {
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
                        String code = getSeriesItemCode(mSeriesPlayIndex);
                        List<String> TsUrls = new ArrayList<String>();
                        Download.parseStringFromUrl(mRealPlayUrl, TsUrls, handler, code);
                    }
                }
            } else {
                if (isDownloaded) {
                    ShowMessage.TostMsg("在“我的,离线下载”中查看下载");
                } else {
                    List<String> TsUrls = new ArrayList<String>();
                    Download.parseStringFromUrl(mRealPlayUrl, TsUrls, handler, contentDetail.getCode());
                }
            }
        }
    }

    /**
     * Does nothing if a download with this code is already queued in Constants.downloads, matched
     * by id.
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
            // The new Download gets the detail's own media URL, while its segment list came from
            // mRealPlayUrl.
            Download_Add(getPlayUrl(contentDetail.getMediaFiles()), contentCode, tsUrls);
        }
    }

    /**
     * Queues a Download keyed by Constants.baseUrl plus the code, with the detail's name and an
     * image chosen by Tools.getImageUrl. The status argument is 0 when no download is current and
     * 2 otherwise. The button turns to downloaded at once.
     */
    private void Download_Add(String mRealPlayUrl, String contentCode, List<String> tsUrls) {
        String pic = "";
        if (contentDetail.getImageFiles() != null) {
            ImageFile imageFil = Tools.getImageUrl(contentDetail.getImageFiles(), "3", "2", "1");
            if (imageFil != null) {
                pic = imageFil.getUrl();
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
     * Opens the episode picker in the side frame, creating it on first use and refreshing it
     * afterwards. A pick updates the first tab and goes through doSeriesChagne. Series use the
     * series picker; every other mode uses the variety one.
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
                            mFragments.get(0).reFreshData(contentDetail, false, Integer.valueOf(index).intValue());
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
                            mFragments.get(0).reFreshData(contentDetail, false, Integer.valueOf(index).intValue());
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
     * Hides whichever pickers exist in one transaction, so only the picker shown next is visible.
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
     * Without wifi the scan observer is told status 0, which rebuilds nothing, and no menu is
     * built here. With wifi a fresh menu lists the known devices, labels the remote-control one,
     * adds the rescan entry and is shown over the content view.
     */
    private void doDLNA() {
        if (!profile.getInstance().getWifiMgr(context).isEnableWifiNetwork()) {
            mScanTVStatusChangeObserver.notify(0, null);
        } else {
            closeCurrentMenu();

            mRemoteMenu = new tvPopupMenu(context);
            mRemoteMenu.addCaption(-1, context.getString(R.string.menu_select_connection));


            for (int i = 0; i < profile.getInstance().getDeviceManage().getCount(); i++) {

                DeviceItem device = profile.getInstance().getDeviceManage().getItem(i);

                String strDeviceName = device.toString();
                if (profile.getInstance().getDeviceManage().getRemoteControlDevice() == device) {
                    mRemoteMenu.add(i, strDeviceName, context.getString(R.string.menu_remote),
                            false, true, false);
                } else {
                    mRemoteMenu.add(i, strDeviceName);
                }
            }
            mRemoteMenu.add(MENUID_SCANTVDEVICE, context.getString(R.string.tvhelpmain_scan_title));
            mRemoteMenu.setOnMenuItemClickListener(connection_menuitemClick);
            mRemoteMenu.show(getWindow().findViewById(android.R.id.content));

        }
    }

    private void closeCurrentMenu() {
        if (mRemoteMenu != null && mRemoteMenu.isShowing()) {
            mRemoteMenu.closeMenu();
        }
    }

    /**
     * Marks the chosen device for projection and wraps mRealPlayUrl in a UPnP VideoItem. The item
     * takes its title and ID from content and has a default MimeType.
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

        res.setProtocolInfo(new ProtocolInfo(new MimeType()));
        item.addResource(res);
        setTVVideoURI(item);
    }

    /**
     * Generates DIDL-Lite metadata for the item and sends the URI with it. If generation fails,
     * nothing is sent. If sending fails, TV mode and the callback are cleared. Playback on the TV
     * starts later, in actionResult.
     */
    public boolean setTVVideoURI(final VideoItem videoItem) {

        final String tvURI = videoItem.getFirstResource().getValue();
        MyLog.i("tvUri = " + tvURI);

        boolean bret = false;
        DIDLContent didl = new DIDLContent();
        didl.addItem(videoItem);

        DIDLParser parser = new DIDLParser();
        String metaData;
        try {
            metaData = parser.generate(didl);
        } catch (Exception e) {
            Log.e(profile.TAG, "video get DIDLContent failed:" + e.toString());
            e.printStackTrace();
            return false;
        }

        TVProjectionPlayer.getInstance().setTVMode(true);
        bret = TVProjectionPlayer.getInstance().setMultimediaURI(tvURI,
                metaData, 0);
        if (bret) {
            TVProjectionPlayer.getInstance().setCallBack(this);
        } else {
            TVProjectionPlayer.getInstance().setTVMode(false);
            TVProjectionPlayer.getInstance().setCallBack(null);
        }

        return bret;
    }

    /**
     * Logs results of projection actions. A successful URI set triggers play(); a failed one is
     * only logged.
     */
    @Override
    public void actionResult(int ActionType, boolean bSuccess, String errMsg,
                             Object data) {
        boolean bShowErrMsg = false;
        String strTipsMsg = null;

        switch (ActionType) {

            // SET_MULTIMEDIAURI_ACTION succeeding, the URI being set, triggers play on the TV.
            // bShowErrMsg is never set here, so no status is shown.
            case TVProjectionPlayer.SET_MULTIMEDIAURI_ACTION: {
                if (!bSuccess) {
                    strTipsMsg = "SET_MULTIMEDIAURI_ACTION failed :" + errMsg;
                    Log.e(profile.TAG, strTipsMsg);

                } else {
                    Log.d(profile.TAG, "SET_MULTIMEDIAURI_ACTION success");
                    TVProjectionPlayer.getInstance().play();
                }
                break;
            }

            case TVProjectionPlayer.PLAY_ACTION: {
                if (!bSuccess) {
                    strTipsMsg = "PLAY_ACTION failed :" + errMsg;
                    Log.e(profile.TAG, strTipsMsg);
                } else {
                    strTipsMsg = "PLAY_ACTION success ";
                    Log.d(profile.TAG, strTipsMsg);
                }
                break;
            }

            default:
                break;
        }

        if (bShowErrMsg) {
            profile.getInstance().showStatusInfo(strTipsMsg,this);
        }
    }

    private AudioManager mAudioManager;

    /**
     * Applies the stored player volume as a percent of the stream maximum: 40 % of 15 steps sets
     * 6. A stored -1 instead reads the current level, forced to 0 in silent or vibrate mode. A
     * stored string that is not a number makes Integer.parseInt throw.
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
            // get current volume
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / mTotalVolume;
            if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                    || mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                mVolume = 0;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
        } else {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume * mTotalVolume / 100, 0);
        }
    }

    /**
     * percent is the vertical travel since the gesture began divided by the area height, applied
     * to the level captured at the start. With a maximum of 15 and a start level of 6, a drag of a
     * third upward gives 6 + 5 = 11, which shows as 73 %. The level is clamped to 0..max.
     */
    private void onVolumeSlide(float percent) {
        if (mGestureVolume == -1) {
            mGestureVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mGestureVolume < 0)
                mGestureVolume = 0;
            imgvLogo.setImageResource(R.drawable.video_volumn_bg);
            llLogo.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_SEEK, 2000);
        }
        int index = (int) (mTotalVolume * percent) + mGestureVolume;
        if (index > mTotalVolume) {
            index = mTotalVolume;
        } else if (index < 0) {
            index = 0;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_PLAY_SOUND);
        int volume_progress = index * 100 / mTotalVolume;
        tvPlaySeekProgress.setText(volume_progress + "%");
        setVolume(volume_progress);
    }

    /**
     * Clamps to 0–100 and sets the stream only when the value differs from mVolume, then rereads
     * mVolume from the stream, so rounding shows: 73 % of 15 sets 10, read back as 66.
     */
    private void setVolume(int aVolume) {
        if (aVolume <= 0) {
            aVolume = 0;
        }
        if (aVolume > 100) {
            aVolume = 100;
        }
        if (mVolume != aVolume) {
            AudioManager manager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, mTotalVolume * aVolume / 100, AudioManager.FLAG_PLAY_SOUND);
            mVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / mTotalVolume;
        }
    }

    /**
     * Stores the live stream level as a percent, including changes made with the hardware keys: 6
     * of 15 is saved as 40.
     */
    private void saveVolume() {
        // keep current volume
        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / mTotalVolume;
        StoragePreference.ShareInstance().put(PREF_PLAYER_VOLUME_NAME, "" + mVolume);
    }

    /*************
     * 初始化亮度
     */
    private void initBrightness() {
        // Records the window brightness found at start, which is -1 (no override) unless one was
        // set, so that saveBrightness can restore it. A stored player brightness is applied only
        // when it is positive.
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        StoragePreference.ShareInstance().put(PREF_SYSTEM_BRIGHTNESS_NAME, lpa.screenBrightness);

        float bright = 0;
        String brightStr = StoragePreference.ShareInstance().get(PREF_PLAYER_BRIGHTNESS_NAME);
        if (brightStr != null && brightStr.length() > 0) {
            bright = Float.parseFloat(brightStr);
        }
        if (bright > 0) {
            setBrightness(bright);
        }
    }

    /**
     * Starts from the window brightness, at least 0.01, and adds distanceY (the scroll since the
     * previous event) divided by the area height. For example 0.5 plus a 108 px step on 1080 px
     * gives 0.6. setBrightness clamps the result.
     */
    private void onBrightnessSlide(float percent) {
        if (mBrightness < 0) {
            mBrightness = getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0) {
                mBrightness = 0.0f;
            }
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }

            imgvLogo.setImageResource(R.drawable.player_brightness_bg);
            llLogo.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_SEEK, 2000);
        }
        mBrightness = setBrightness(mBrightness + percent);
        tvPlaySeekProgress.setText(((int) (mBrightness * 100) + "%"));
    }

    /**
     * Clamps to 0.01–1 and applies the value to this window only. It returns the clamped value so
     * callers track what was really set.
     */
    private float setBrightness(float brightness) {
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        if (brightness > 1) {
            brightness = 1;
        } else if (brightness < 0.01f) {
            brightness = 0.01f;
        }
        lpa.screenBrightness = brightness;
        getWindow().setAttributes(lpa);
        return brightness;
    }

    /**
     * Keeps the player's brightness for next time, then restores the start value if it was
     * positive. A recorded -1 leaves the player's level on the window.
     */
    private void saveBrightness() {
        float brightness = getWindow().getAttributes().screenBrightness;
        StoragePreference.ShareInstance().put(PREF_PLAYER_BRIGHTNESS_NAME, brightness + "");

        brightness = 0.0f;
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        String brightStr = StoragePreference.ShareInstance().get(PREF_SYSTEM_BRIGHTNESS_NAME);
        if (brightStr != null && brightStr.length() > 0) {
            brightness = Float.parseFloat(brightStr);
        }
        if (brightness > 0) {
            setBrightness(brightness);
        }
    }

    /**
     * This builds one payload for every user-centre call. Live and a null detail send nothing.
     * Missing image files only leave the icon out.
     */
    private void uploadCollectionOrHistoryWithType(int type) {
        if (contentDetail == null || mFrom == PlayFrom.Live) return;
        SeriesItem series = null;
        if (mFrom == PlayFrom.Series || mFrom == PlayFrom.Variety) {
            series = getSeriesItem(mSeriesPlayIndex);
        }
        Verification verification = Tools.getVerification();
        String verificationJson = new Gson().toJson(verification);
        String value;
        String[] coll_History;
        CollectionJsonObj collectionJsonObj = new CollectionJsonObj();
        // Episodes are recorded under their own code and name, with the series as parent. Other
        // items use the detail for both.
        collectionJsonObj.setContent_id(series == null ? contentDetail.getCode() : series.getCode());
        collectionJsonObj.setContent_name(series == null ? contentDetail.getName() : series.getItem_name());
        collectionJsonObj.setParent_content_id(contentDetail.getCode());
        collectionJsonObj.setParent_content_name(contentDetail.getName());
        collectionJsonObj.setColumn_id(folder_code);
        collectionJsonObj.setColumn_name(folder_name);

        collectionJsonObj.setContent_url(mRealPlayUrl);
        if (contentDetail.getImageFiles() != null) {
            ImageFile imageFil = Tools.getImageUrl(contentDetail.getImageFiles(), "3", "2", "1");
            if (imageFil != null) {
                collectionJsonObj.setIcon(imageFil.getUrl());
            }
        }
        if (!TextUtils.isEmpty(mSeriesPlayIndex)) {
            collectionJsonObj.setContent_sequence(String.valueOf(mSeriesPlayIndex));
        }
        collectionJsonObj.setContent_type(content.getType());
        switch (type) {
            case 5002:
                // Length and progress are sent in seconds, taken from the video view at the moment
                // of the call.
                collectionJsonObj.setContent_length(m_VideoView.getDuration() / 1000);
                collectionJsonObj.setContent_progress(m_VideoView.getCurrentPosition() / 1000);
                value = RequestAndParserXml.addCollectionValue(collectionJsonObj, verification.getTimestamp());
                requestUseerCentre("addCollection", verificationJson, value, type);
                EventBus.getDefault().post(new CollectionEvent(true));
                break;
            case 5004:
                if (btnFavL.getTag() != null) {
                    // The tag set by an add or identification reply is sent inside the ids list,
                    // encrypted with the timestamp. Without a tag, no request is sent.
                    value = SecurityUtil.encrypt(verification.getTimestamp(), "{ids:[" + btnFavL.getTag() + "]}");
                    requestUseerCentre("deleteCollection", verificationJson, value, type);
                    EventBus.getDefault().post(new CollectionEvent(false));
                }
                break;
            case 5005:
                coll_History = new String[]{series == null ? contentDetail.getCode() : series.getCode(), contentDetail.getCode()};
                value = RequestAndParserXml.identificationCollection(coll_History, verification.getTimestamp());
                requestUseerCentre("identificationCollection", verificationJson, value, type);
                break;
            case 5006:
                collectionJsonObj.setContent_length(m_VideoView.getDuration() / 1000);
                collectionJsonObj.setContent_progress(m_VideoView.getCurrentPosition() / 1000);
                value = RequestAndParserXml.addHistoryValue(collectionJsonObj, verification.getTimestamp());
                requestUseerCentre("addHistory", verificationJson, value, type);
                break;
            case 5010:
                collectionJsonObj.setHistory_id(mHistory_id);
                collectionJsonObj.setContent_length(m_VideoView.getDuration() / 1000);
                collectionJsonObj.setContent_progress(m_VideoView.getCurrentPosition() / 1000);
                value = RequestAndParserXml.modifyHistory(collectionJsonObj, verification.getTimestamp());
                requestUseerCentre("modifyHistory", verificationJson, value, type);

                EventBus.getDefault().post(new PlayHistoryEvent(true));
                break;
            case 5009:
                coll_History = new String[]{series == null ? contentDetail.getCode() : series.getCode(), contentDetail.getCode()};
                value = RequestAndParserXml.identificationHistory(coll_History, verification.getTimestamp());
                requestUseerCentre("identificationHistory", verificationJson, value, type);
                break;
            case 5007:
                // Asks for the history list; handleMessage's 5007 case filters it for this series.
                value = RequestAndParserXml.collectionListValue(1, 100, verification.getTimestamp());
                requestUseerCentre("historyList", verificationJson, value, type);
                break;
        }

    }

    /**
     * Series-type content asks for the whole history list (5007) to find its latest episode.
     * Single items ask about this code (5009). Live plays directly.
     */
    private void checkHistory() {
        if (contentDetail == null) return;
        if (contentDetail.getType().equals("直播")) {
            doPlay();
        } else if (contentDetail.getType().equals("电视剧") || contentDetail.getType().equals("电视专栏档") || contentDetail.getType().equals("专题")) {
            uploadCollectionOrHistoryWithType(5007);
        } else {
            uploadCollectionOrHistoryWithType(5009);
        }
    }

    /**
     * true adds a history record when playback starts. false updates it with the current position,
     * using the mHistory_id from the add or lookup reply. Live and missing details are skipped.
     */
    private void addOrUpdateHistory(boolean isAdd) {
        if (contentDetail == null || contentDetail.getType().equals("直播")) return;
        if (isAdd) {
            uploadCollectionOrHistoryWithType(5006);
        } else {
            uploadCollectionOrHistoryWithType(5010);
        }
    }

    /**
     * Asks whether this item is a favourite (5005); the reply sets the icon and the delete tag.
     */
    private void checkCollection() {
        if (contentDetail == null || contentDetail.getType().equals("直播")) return;
        uploadCollectionOrHistoryWithType(5005);
    }

    /**
     * Asks whether to resume. OK refreshes the tabs for the recorded episode and plays from the
     * saved point. Cancel plays the first listed item from 0. Both paths recheck the favourite
     * state; the dialog cannot be dismissed otherwise.
     */
    private void showHistoryDialog() {
        isJudgeHistory = false;
        ExtraDialog extraDialog = new ExtraDialog.Builder(context, R.layout.extra_dialog_two_btn).setMessage(R.string.play_message).setPositiveButton(R.string.player_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reFreshData(contentDetail, mSeriesPlayIndex, false);
                checkCollection();
                doPlay();
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.player_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isHistory = false;
                mPlayPosition = 0;
                if (contentDetail != null && contentDetail.getSeriesItems() != null && contentDetail.getSeriesItems().size() > 0) {
                    mSeriesPlayIndex = contentDetail.getSeriesItems().get(0).getIndex();
                }
                checkCollection();
                doPlay();
                dialog.dismiss();
            }
        }).create();
        extraDialog.setCancelable(false);
        extraDialog.setCanceledOnTouchOutside(false);
        extraDialog.show();
    }

    /**
     * The confirm button opens panel 5; the message changes while the order activity flag is set.
     */
    private void showLoginDialog() {
        int message = R.string.login_message;
        if (Constants.isOrderActivity) {
            message = R.string.login2_activity_message;
        }
        ExtraDialog extraDialog = new ExtraDialog.Builder(context, R.layout.extra_dialog_two_btn).setMessage(message).setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PanelManage.getInstance().PushView(5, null);
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        extraDialog.setCancelable(false);
        extraDialog.setCanceledOnTouchOutside(false);
        extraDialog.show();
    }

    /**
     * Offers subscribing (panel 8) or watching anyway. Watching continues with setData as if
     * subscribed.
     */
    private void showOrderDialog() {
        ExtraDialog order_extraDialog = new ExtraDialog.Builder(context, R.layout.extra_dialog_two_btn).setMessage(R.string.order_message2).setPositiveButton("去订购", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PanelManage.getInstance().PushView(8, null);
                dialog.dismiss();
            }
        }).setNegativeButton("继续观看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setData();
                dialog.dismiss();
            }
        }).create();
        order_extraDialog.setCancelable(false);
        order_extraDialog.setCanceledOnTouchOutside(false);
        order_extraDialog.show();
    }

    /**
     * The confirm button repeats doDownloaded with the same orientation value.
     */
    private void showDownLoadDialog(final boolean orientation) {
        ExtraDialog extraDialog = new ExtraDialog.Builder(context, R.layout.extra_dialog_two_btn).setMessage("正在使用3G/4G流量，若你是订购用户可免省内流量下载，若是未订购用户将会消耗套餐内流量，确认下载吗").setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDownloaded(orientation);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        extraDialog.setCancelable(false);
        extraDialog.setCanceledOnTouchOutside(false);
        extraDialog.show();
    }

    private OrderUtil orderUtil = null;
    private class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Every tenth single tap shows the URL label, and all other taps hide it: taps 10 and 20
         * show it, tap 11 hides it. Every tap also shows the controls.
         */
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

        /**
         * The start point decides the action. In the right fifth of the width, vertical travel
         * over 10 px changes volume; in the left fifth it changes brightness. A mainly horizontal
         * drag over 50 px while playing (not live, not buffering) previews a seek, which is
         * applied on finger up.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            float mOldX = e1.getRawX(), mOldY = e1.getRawY();
            int y = (int) e2.getRawY();
            int x = (int) e2.getRawX();
            Display disp = getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int windowWidth = dm.widthPixels;
            int windowHeight = dm.heightPixels;
            if (m_iCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (m_nVideoWidth > 0 && m_nVideoHeight > 0) {
                    windowHeight = (windowWidth * m_nVideoWidth) / m_nVideoHeight;
                } else {
                    windowHeight = windowWidth * 9 / 16;
                }
            }
            output("windowWidth" + windowWidth
                    + "windowHeight" + windowHeight +
                    "disp.getHeight()" + disp.getHeight()
                    + "mOldY - y" + (mOldY - y) + "mOldY" + mOldY + "y" + y);
            if (mOldX > (windowWidth * 4.0 / 5) && Math.abs(mOldY - y) > 10) {// 右边滑动
                onVolumeSlide((mOldY - y) / windowHeight);
            } else if (mOldX < windowWidth / 5.0 && Math.abs(mOldY - y) > 10) {// 左边滑动
                onBrightnessSlide(distanceY / windowHeight);
            }

            if (m_PlayerState == AMMF_STATE.STARTED && isGestureSeek) {
                if (mFrom == PlayFrom.Live) {
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
                if (Math.abs(x - mOldX) > Math.abs(y - mOldY) && Math.abs(x - mOldX) > 50) {

                    m_nCurrentTime = m_VideoView.getCurrentPosition();
                    m_nMaxTime = m_VideoView.getDuration();
                    m_nMinTime = 0;
                    // 更新当前时间
                    long nDuration = m_nMaxTime - m_nMinTime;
                    long nPos = m_nCurrentTime - m_nMinTime;
                    if (nDuration > 0) {
                        int progress = (int) ((nPos * 100) / nDuration);
                        seekBarP.setProgress(progress);
                        seekBarL.setProgress(progress);
                    }

                    // The offset is the dragged share of the width times the duration: 270 px of
                    // 1080 on a 600000 ms video adds 150000 ms. The target is then clamped to the
                    // length of the video.
                    long seek_temp = (int) (((x - mOldX) / windowWidth) * nDuration);
                    seekvalue = nPos + seek_temp;
                    seekvalue = (seekvalue > nDuration ? nDuration : seekvalue);
                    seekvalue = (seekvalue < 0 ? 0 : seekvalue);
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
                        int progress = (int) ((nPos * 100) / nDuration);
                        seekBarP.setProgress(progress);
                        seekBarL.setProgress(progress);
                    }
                    tvCurrentTimeL.setText(playCurrent);
                    mSeektime++;
                }
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }

    private int count = 0;

    /**
     * Only a wifi connection changes anything here. Mobile leaves isWifi and the receiver's type
     * as they were, and lastNetType copies the receiver's type.
     */
    private void getNetStatus() {
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null) {
            MyLog.i("info.getTypeName()" + info.getTypeName() + "  " + info.getType() + "info.getSubtype()" + info.getSubtypeName() + "   " + info.getSubtype());
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                TANetworkStateReceiver.netType = TANetWorkUtil.netType.wifi;
                isWifi = true;
            }
            lastNetType = TANetworkStateReceiver.netType;
        }
    }

    /** Registered while the player lives; onDestroy takes it back from the receiver. */
    private TANetChangeObserver netChangeObserver;

    /**
     * Connects are handled at most once per 3 s window, and further connects during the wait are
     * ignored. After the wait the receiver's type is compared with lastNetType, so only a real
     * change reaches switchNetStatus.
     */
    private void setNetChangeObserve() {
        TANetworkStateReceiver.registerObserver(netChangeObserver = new TANetChangeObserver() {
            @Override
            public void onConnect(TANetWorkUtil.netType type) {
                super.onConnect(type);
                MyLog.i("wasudetailplayer onConnect" + type);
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

            // Updates isWifi and netState for the three known types and warns whenever the result
            // is not wifi. An unknown type keeps the previous netState and isWifi.
            private void switchNetStatus(TANetWorkUtil.netType mNetType) {
                lastNetType = mNetType;
                if (mNetType == TANetWorkUtil.netType.wifi) {
                    netState = "Wifi";
                    isWifi = true;
                } else if (mNetType == TANetWorkUtil.netType.CMNET) {
                    netState = "net";
                    isWifi = false;
                } else if (mNetType == TANetWorkUtil.netType.CMWAP) {
                    netState = "wap";
                    isWifi = false;
                }
                if (!netState.equals("Wifi")) {
                    Toast.makeText(context, "网络正在切换至2G/3G/4G网络", Toast.LENGTH_SHORT).show();
                }
            }

            // Clears netState and warns; playback and isWifi are not touched.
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
     * Builds one user-centre request from the command, the verification JSON and the payload, and
     * runs it in the background. The reply reaches handleMessage with type as its code.
     */
    private void requestUseerCentre(String cmd, String verification, String value, int type) {
        String request = RequestAndParserXml.postUserString(cmd, verification, value);
        DataTaskUtils task = new DataTaskUtils(handler, request, type);
        AsyncTaskUtil.startTaskWithString(task);
    }

    //请求详情数据
    private void requestDetailData(String code, String folder_codes) {
        isLoading = true;
        showLoadDialog();
        if (!TextUtils.isEmpty(folder_codes) && folder_codes.length() > 8) {
            folder_codes = StringUtils.splitStringBySymbol(folder_codes, ",")[0];
        }
        String request = RequestAndParserXml.requestContent(code, "-1", folder_codes, "-1");
        DataTaskUtils task = new DataTaskUtils(handler, request, MSG_GET_CONTENT_DETAIL);
        AsyncTaskUtil.startTaskWithString(task);
    }

    //请求folder，获取栏目名
    private void requestFolder(String code) {
        String request = RequestAndParserXml.requestFolder(code);
        DataTaskUtils task = new DataTaskUtils(handler, request, MSG_GET_FOLDER);
        AsyncTaskUtil.startTaskWithString(task);
    }

    /**
     * After login, continues with setData without a new subscription query.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        setData();
    }

    /**
     * Starts the subscription query and then attaches the listener. The listener ignores its
     * arguments and decides from Constants.checkOrder(): the order dialog when not subscribed,
     * setData otherwise.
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
     * Refreshes the fees tab first. An unsubscribed user on mobile data sees the order dialog; on
     * wifi or when subscribed, play continues.
     */
    public void onEventMainThread(OrderEvent event) {
        for (PlayDetailBaseFragment fragment : mFragments) {
            if (fragment instanceof PlayDetailConsumeFragment) {
                fragment.reFreshData(contentDetail, true);
            }
        }
        if (!Constants.checkOrder()) {
            if (!isWifi) {
                showOrderDialog();
            } else {
                setData();
            }
        } else {
            setData();
        }
    }

    /**
     * Values 1 to 7 are the numbers carried by the "from" extra and read back by valueOf(int).
     */
    public enum PlayFrom {
        Load(1),//本地视频，不可以收藏，下载，投屏
        Live(2),//直播视频，不可以收藏，下载，可投屏
        Fashion(3),//风尚购物
        ShortVideo(4),//新闻/资讯
        Series(5),//电视剧，可选集
        Variety(6),//电视专栏档，可选集
        Move(7);//其他影片

        private int value = 0;

        private PlayFrom(int value) {
            this.value = value;
        }

        /**
         * Unknown values such as 0 or 9 map to Move. This overload sits beside the enum's
         * generated valueOf(String).
         */
        public static PlayFrom valueOf(int value) {    //    手写的从int到enum的转换函数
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
}
