/*
 * Serves as the app's main tabbed screen: it loads saved switches, restores unfinished downloads
 * and today's bookings, builds the shared player and downloader, and starts several background
 * requests. Their replies come back through one Handler, keyed by msg.what (0 welcome image, 2
 * update check, 5007 watch history), and handleMessage turns them into dialogs, stored images or a
 * history banner. Tabs share one container: each fragment is created on first use, and the others
 * are hidden, not removed. Most results are written into static Constants fields that other
 * screens read. The Handler and context must exist before initData runs, because its steps post to
 * the Handler and open dialogs.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.bean.CollectionJsonObj;
import com.nornezo.cu.qinghai.bean.CollectionListItem;
import com.nornezo.cu.qinghai.bean.SubInfo;
import com.nornezo.cu.qinghai.bean.Verification;
import com.nornezo.cu.qinghai.model.Download;
import com.nornezo.cu.qinghai.model.DownloadingDO;
import com.nornezo.cu.qinghai.model.LiveProgramDO;
import com.nornezo.cu.qinghai.model.PlayHistoryDO;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.player.PlayerBehavior.AppBehaviorManager;
import com.nornezo.cu.qinghai.player.PlayerBehavior.AppBehaviorManagerImpl;
import com.nornezo.cu.qinghai.player.PlayerCommonFeatures.CDownloader;
import com.nornezo.cu.qinghai.player.PlayerCommonFeatures.CPlayer;
import com.nornezo.cu.qinghai.player.PlayerCommonFeatures.CommonFunc;
import com.nornezo.cu.qinghai.receiver.AlarmNotificationReceiver;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.sys.MyApplication;
import com.nornezo.cu.qinghai.ui.fragemnt.TabCategoryFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.TabHomeFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.TabLiveFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.TabUserFragment;
import com.nornezo.cu.qinghai.utils.BitmapHelper;
import com.nornezo.cu.qinghai.utils.DataBaseHelper;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.ExtraDialog;
import com.nornezo.cu.qinghai.utils.MyLog;
import com.nornezo.cu.qinghai.utils.NetWork;
import com.nornezo.cu.qinghai.utils.OrderUtil;
import com.nornezo.cu.qinghai.utils.ShowMessage;
import com.nornezo.cu.qinghai.utils.StoragePreference;
import com.nornezo.cu.qinghai.utils.TANetChangeObserver;
import com.nornezo.cu.qinghai.utils.TANetWorkUtil;
import com.nornezo.cu.qinghai.utils.TANetworkStateReceiver;
import com.nornezo.cu.qinghai.utils.TimeTools;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ContentListBean;
import com.nornezo.sdk.models.item.ImageFile;
import com.nornezo.sdk.models.item.LoginReturn;
import com.nornezo.sdk.models.item.UpdataInfo;

import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import shared.local.data.AppConfig;

/**
 * Implements Handler.Callback so that the Handler built in onCreate with this as its callback
 * delivers every message to handleMessage on the main thread.
 */
public class ActivityMain extends RootFragmentActivity implements Handler.Callback {

    /**
     * Filled by ViewUtils.inject in onCreate, so these view fields stay null until setContentView
     * and the injection have both run.
     */
    @ViewInject(R.id.tab_tv_main)
    TextView tab_tv_main;
    @ViewInject(R.id.tab_tv_category)
    TextView tab_tv_category;
    @ViewInject(R.id.tab_tv_live)
    TextView tab_tv_live;
    @ViewInject(R.id.tab_tv_user)
    TextView tab_tv_user;
    @ViewInject(R.id.layout_history)
    RelativeLayout layout_history;
    @ViewInject(R.id.tv_history_name)
    TextView tv_history_name;
    @ViewInject(R.id.tv_history_play)
    ImageView tv_history_play;
    @ViewInject(R.id.tv_history_close)
    ImageView tv_history_close;

    /**
     * Set to the current instance on each onCreate; nothing in this class ever clears it back to
     * null.
     */
    public static ActivityMain mInstance = null;
    private static final String TAG = "ActivityMain";

    /**
     * Database handle from DataBaseHelper, used by resumeDownload and resumeBooking to read stored
     * downloads and booked programs.
     */
    private DbUtils dbUtils = null;
    private FragmentManager fragmentManager;
    private TabHomeFragment mainFragment;
    private TabCategoryFragment categoryFragment;
    private TabLiveFragment liveFragment;
    private TabUserFragment userFragment;

    /**
     * Created in onCreate before initData, because the request tasks and the delayed hide messages
     * all post to it.
     */
    private Handler handler = null;
    private Context context;
    /**
     * Set to true by getNetStatus and by a switch to wifi, and set to false by a switch to CMNET
     * or CMWAP.
     */
    private boolean isWifi = false;

    /**
     * Debounce gate for network callbacks: false while a delayed network check is pending, true
     * again once that check has run.
     */
    boolean doChange = true;

    // net status
    String netState = "";

    /**
     * Both are created in initPlayer, registered with CommonFunc, and released in onDestroy.
     */
    private CPlayer m_cPlayer = null;
    private CDownloader m_cDownloader = null;

    /**
     * These message codes share the Handler with the request tags 0, 2 and 5007, so any new code
     * must not reuse one of those values.
     */
    public static final int UPDATE_SELECT_HANDLE = 500; // 选择性更新
    public static final int UPDATE_MAST_HANDLE = 501; // 强制更新
    public static final int UPDATE_HIDE_HISTORY = 502;
    public static final int UPDATE_HIDE_ORDER = 503; // 隐藏订购提示

    private boolean isInitData = false;
    /**
     * Kept in a field so that the delayed UPDATE_HIDE_ORDER message can dismiss the same dialog
     * that showOrderDialog opened.
     */
    private ExtraDialog order_extraDialog;

    /**
     * Created lazily by getOrder or getProductList, whichever runs first, and then reused.
     */
    private OrderUtil orderUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, because Android throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Injection fills the @ViewInject fields from the layout that was just set, so it must
        // follow setContentView.
        ViewUtils.inject(this);

        mInstance = this;
        context = this;

        dbUtils = DataBaseHelper.getInstance(this);
        // Passing this as the callback sends every message to handleMessage; initData below needs
        // this Handler to exist already.
        handler = new Handler(this);

        fragmentManager = getSupportFragmentManager();

        // initData is followed by initPlayer and then by the network checks; only initData uses
        // the Handler and context set just above.
        initData();
        initPlayer();
        getNetStatus();

        initNetChangeObserve();

        // After the activity is recreated, the FragmentManager has already re-added the saved
        // fragments. Putting them back into the fields stops setFragment from adding a second copy
        // of a tab.
        if (savedInstanceState != null) {
            mainFragment = (TabHomeFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mainFragment");
            categoryFragment = (TabCategoryFragment) getSupportFragmentManager().getFragment(savedInstanceState, "categoryFragment");
            liveFragment = (TabLiveFragment) getSupportFragmentManager().getFragment(savedInstanceState, "liveFragment");
            userFragment = (TabUserFragment) getSupportFragmentManager().getFragment(savedInstanceState, "userFragment");
        }
        // Always opens on the home tab, whether the activity is new or restored.
        setFragment(0);
    }

    /**
     * 保存已添加的fragment
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // putFragment only accepts fragments that are currently added to this manager, so each tab
        // is checked for membership before it is stored. The keys match those read back in
        // onCreate.
        List<Fragment> addedFragment = getSupportFragmentManager().getFragments();
        if (mainFragment != null && addedFragment.contains(mainFragment)) {
            getSupportFragmentManager().putFragment(outState, "mainFragment", mainFragment);
        }

        if (categoryFragment != null && addedFragment.contains(categoryFragment)) {
            getSupportFragmentManager().putFragment(outState, "categoryFragment", categoryFragment);
        }

        if (liveFragment != null && addedFragment.contains(liveFragment)) {
            getSupportFragmentManager().putFragment(outState, "liveFragment", liveFragment);
        }

        if (userFragment != null && addedFragment.contains(userFragment)) {
            getSupportFragmentManager().putFragment(outState, "userFragment", userFragment);
        }

        // The fragment references are written into outState first, so they are present when the
        // base class saves the state.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public int getPanelID()
    {
        return 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The Back key is consumed here and returns true, after asking PanelManage to handle exit.
        // Every other key falls through to the default handling, and its result is returned.
        boolean isDown = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                PanelManage.getInstance().RequestExit();
                break;
            default:
                isDown = super.onKeyDown(keyCode, event);
        }

        return isDown;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The flag is raised on every resume, and nothing in this class lowers it again.
        Constants.isAppOpening = true;
    }
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Releases the player and the downloader built in initPlayer before the base class tears
        // the activity down.
        m_cPlayer.destroyPlayer();
        m_cDownloader.destroy();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When the running activity is reused for a new intent, push extras arrive here rather
        // than in onCreate.
        handlePush(intent);
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // Tags 0, 2 and 5007 are the replies from requestWelImage, requestUpdata and
        // requestHistory. The 500-range codes are posted by this class itself.
        switch (msg.what) {
            // Welcome-image reply: the XML is parsed into a content list, and only the first item
            // is used. Its first image file URL is preferred, and if it has no image files its
            // thumbnail is used; an empty list or an empty reply does nothing.
            case 0:
                if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString())) {
                    final String result = msg.obj.toString();
                    final ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(result);
                    final List<Content> contents = contentListBean.getContentList();
                    if (contents.size() > 0) {
                        List<ImageFile> files = contents.get(0).getImage_files();
                        if (files.size() > 0) {
                            saveWelImage(files.get(0).getUrl());
                        } else {
                            saveWelImage(contents.get(0).getThumbnail());
                        }
                    }
                }
                break;
            // Update-check reply: the raw text must contain the substring "code":0 before it is
            // parsed as JSON into UpdataInfo.
            case 2: {
                /**
                 * String(更新地址，标题)
                 */
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    final String requestStr = msg.obj.toString();
                    if (requestStr.contains("\"code\":0")) {
                        final UpdataInfo info = (UpdataInfo) RequestAndParserXml.JsonToBean(requestStr,
                                UpdataInfo.class);
                        // An update is offered when the server's versionCode is numerically
                        // greater than the local one, or when its versionName sorts after the
                        // local one as a plain String compare. For example, a versionCode of "12"
                        // against a local 11 qualifies.
                        if (info != null && (Integer.parseInt(info.getVersionCode()) > Constants.versionCode
                                || info.getVersionName().compareTo(Constants.versionName) > 0))
                        {
                            // The built-in update text is used unless the server sends its own
                            // non-empty update message.
                            String selectTipMsg = getString(R.string.update_message);
                            if (!TextUtils.isEmpty(info.getUpdate()))
                            {
                                selectTipMsg = info.getUpdate();
                            }

                            // The force flag picks which dialog is shown. The choice is posted
                            // back to this same Handler, so the dialog opens on a later pass of
                            // the message loop.
                            if (info.getForce()) {
                                final Message message = new Message();
                                message.what = UPDATE_MAST_HANDLE;
                                // The payload is a two-element array: index 0 is the update URL
                                // and index 1 is the dialog text, and both update cases read it
                                // that way.
                                message.obj = new String[] { info.getUrl(), selectTipMsg };
                                handler.sendMessage(message);
                            } else {
                                final Message message = new Message();
                                message.what = UPDATE_SELECT_HANDLE;
                                message.obj = new String[] { info.getUrl(), selectTipMsg };
                                handler.sendMessage(message);
                            }
                        }
                    }
                }
                break;
            }

            // Optional update: OK starts UpdateActivity with which_update 1 and the file URL, then
            // finishes this screen. Cancel only closes the dialog, and setCancelable(false) stops
            // Back or an outside tap from closing it.
            case UPDATE_SELECT_HANDLE: {
                /**
                 * String(更新地址，标题)
                 */
                if (null != msg.obj) {
                    final String[] str = (String[]) msg.obj;
                    new AlertDialog.Builder(this).setTitle(R.string.update_title)
                            .setMessage(str[1])
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog,
                                                            final int which) {
                                            final Intent updateIntent = new Intent();
                                            updateIntent.setClass(ActivityMain.this,
                                                    UpdateActivity.class);
                                            updateIntent.putExtra("which_update", 1);
                                            updateIntent.putExtra("updateFile", str[0]);
                                            ActivityMain.this.startActivity(updateIntent);
                                            ActivityMain.this.finish();
                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog,
                                                            final int which) {
                                            dialog.cancel();
                                        }
                                    })
                            .setCancelable(false).show();
                }
                break;
            }

            // Mandatory update: the only button starts UpdateActivity with which_update 0 and
            // finishes this screen. The dialog cannot be cancelled, so the user can only proceed
            // to the update.
            case UPDATE_MAST_HANDLE: {
                /**
                 * String(更新地址，标题)
                 */
                if (null != msg.obj) {
                    final String[] str = (String[]) msg.obj;
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.update_title)
                            .setMessage(str[1])
                            .setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            final Intent updateIntent = new Intent();
                                            updateIntent.setClass(ActivityMain.this,UpdateActivity.class);
                                            updateIntent.putExtra("which_update", 0);
                                            updateIntent.putExtra("updateFile", str[0]);
                                            ActivityMain.this.startActivity(updateIntent);
                                            ActivityMain.this.finish();
                                        }
                                    }).setCancelable(false)
                            .show();
                }
                break;
            }

            // Posted 3 seconds after showHistory shows the banner. If the banner is already
            // hidden, setting GONE again changes nothing.
            case UPDATE_HIDE_HISTORY: {
                layout_history.setVisibility(View.GONE);
                break;
            }

            // 隐藏订购提示
            case UPDATE_HIDE_ORDER: {
                // The null check covers the case where showOrderDialog was never called; if the
                // user already tapped OK, the dialog is dismissed a second time.
                if(order_extraDialog != null)
                    order_extraDialog.dismiss();
                break;
            }

            // Watch-history reply: the JSON must have code "1000". Its "result" string is parsed
            // with Gson and converted to PlayHistoryDO entries, and only the first entry is shown.
            // A missing key throws JSONException, which is caught, so no banner appears.
            case 5007: {
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    final String result = msg.obj.toString();
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        String code = resultObj.getString("code");
                        if ("1000".equals(code)) {
                            String str = resultObj.getString("result");
                            CollectionListItem collectionListItem = new Gson().fromJson(str, CollectionListItem.class);
                            List<CollectionJsonObj> list = collectionListItem.getList();
                            List<PlayHistoryDO> historyDOList = Tools.changeList(list);
                            if (historyDOList != null && historyDOList.size() > 0) {
                                showHistory(historyDOList.get(0));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }

        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * 初始化数据
     * */
    private void initData()
    {
        // 检测订购状态
        checkOrderActivity();

        // 用户信息
        getUserInfo();

        // Must run before resumeDownload and resumeBooking, because they read the auto-download,
        // offline and bookingTime values that it loads into Constants.
        getSysSwitch();

        resumeDownload(); // 加载正在下载
        resumeBooking(); // 检测预约 设置为启动

        // The four requests run asynchronously, so their replies can reach handleMessage in any
        // order.
        requestHistory(); // 观看历史
        requestUpdata(); // 获取更新
        requestWelImage(); // 广告
        requestPlayer(); // 播放器类型
    }

    /**
     *  Fragment的切换
     *
     * @param index
     */
    private void setFragment(int index) {

        // hideFragments clears all four tab highlights and hides every fragment created so far.
        // The chosen tab is then highlighted, created and added to layout_container if it is still
        // null, and shown. For example, index 2 on first use creates TabLiveFragment. An index
        // outside 0 to 3 commits a transaction with every tab hidden.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);

        switch (index) {
            case 0:
                tab_tv_main.setSelected(true);

                if (mainFragment == null) {
                    mainFragment = new TabHomeFragment();
                    transaction.add(R.id.layout_container, mainFragment);
                }
                transaction.show(mainFragment);
                break;
            case 1:
                tab_tv_category.setSelected(true);

                if (categoryFragment == null) {
                    categoryFragment = new TabCategoryFragment();
                    transaction.add(R.id.layout_container, categoryFragment);
                }
                transaction.show(categoryFragment);
                break;
            case 2:
                tab_tv_live.setSelected(true);

                if (liveFragment == null) {
                    liveFragment = new TabLiveFragment();
                    transaction.add(R.id.layout_container, liveFragment);
                }
                transaction.show(liveFragment);
                break;
            case 3:
                tab_tv_user.setSelected(true);

                if (userFragment == null) {
                    userFragment = new TabUserFragment();
                    transaction.add(R.id.layout_container, userFragment);
                }
                transaction.show(userFragment);
                break;
        }
        transaction.commit();
    }

    /**
     * 初始化配置信息
     */
    private void getSysSwitch() {
        // Each switch counts as on when its stored value is any non-empty string, and as off when
        // it is null or empty.
        String switchType = StoragePreference.ShareInstance().get("isSwitchOn_lixian");
        if (switchType != null && !switchType.equals("")) {
            Constants.isSwitchOn_lixian = true;
        } else
            Constants.isSwitchOn_lixian = false;

        switchType = StoragePreference.ShareInstance().get("isSwitchOn_zidong");
        if (switchType != null && !switchType.equals("")) {
            Constants.isSwitchOn_zidong = true;
        } else
            Constants.isSwitchOn_zidong = false;

        switchType = StoragePreference.ShareInstance().get("isSwitchOn_tongzhi");
        if (switchType != null && !switchType.equals("")) {
            Constants.isSwitchOn_tongzhi = true;
        } else
            Constants.isSwitchOn_tongzhi = false;

        switchType = StoragePreference.ShareInstance().get("isSwitchOn_tuisong");
        if (switchType != null && !switchType.equals("")) {
            Constants.isSwitchOn_tuisong = true;
        } else
            Constants.isSwitchOn_tuisong = false;

        // The lead time is stored as text and read with Long.valueOf; when it is missing it
        // becomes 0, so alarms fire exactly at the program start.
        switchType = StoragePreference.ShareInstance().get("bookingTime");
        if (switchType != null && !switchType.equals("")) {
            Constants.bookingTime = Long.valueOf(switchType);
        } else {
            Constants.bookingTime = (long) 0;
        }
    }

    private void initPlayer()
    {
        // Both copies run before loadCfgFile reads appcfg.xml from CommonFunc.getUserPath below.
        CommonFunc.copyfile(this, "cap.xml", "cap.xml");
        CommonFunc.copyfile(this, "appcfg.xml", "appcfg.xml");

        // 保存数据
        CommonFunc.setApplicationSharedPreference(PreferenceManager.getDefaultSharedPreferences(this));

        // 这里建立了Player和Downloader公共的内容.
        AppBehaviorManager abManager = new AppBehaviorManagerImpl(this);
        String filePath = CommonFunc.getUserPath(this) + "/appcfg.xml";
        abManager.loadCfgFile(filePath);

        // 下面建立Player
        m_cPlayer = new CPlayer(this);
        m_cPlayer.setBehavior(abManager);

        // 保存播放的CPlayer
        CommonFunc.setCPlayer(m_cPlayer);

        // 建立Downloader
        File localFile = new File("/sdcard/SamplePlayer");
        File downloadFile = new File("/sdcard/SamplePlayer/Downloader");
        if (localFile.exists() == false)
        {
            localFile.mkdir();
        }

        if (downloadFile.exists() == false)
        {
            downloadFile.mkdir();
        }

        m_cDownloader = new CDownloader(this);
        m_cDownloader.setBehavior(abManager);
        CommonFunc.setCDownloader(m_cDownloader);
    }

    /**
     * 上次未下载完成的
     */
    private void resumeDownload() {
        // The static list is cleared first, so that a second onCreate does not add the same
        // downloads again.
        Constants.downloads.clear();

        try {
            List<DownloadingDO> list = dbUtils.findAll(DownloadingDO.class);

            boolean flag = false;

            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Every stored record whose process text differs from the completed marker
                    // becomes a Download in Constants.downloads, whether or not it is resumed.
                    if (!list.get(i).process.equals("下载已完成")) {

                        Download dld = new Download(list.get(i));

                        Constants.downloads.add(dld);
                        // A download may resume only when auto-download is on, offline mode is on
                        // or wifi is active, and its mPause is not 1. The first eligible record
                        // resumes and every later eligible one is marked paused. For example,
                        // three eligible records give one running and two paused; records that
                        // fail the test are left as they are.
                        if (Constants.isSwitchOn_zidong
                                && (Constants.isSwitchOn_lixian || NetWork
                                .isWifiActive(MyApplication.context))
                                && dld.mPause != 1) {
                            if (!flag) {
                                dld.isPause = false;
                                dld.resumeDownloading();
                            } else
                                dld.isPause = true;
                            flag = true;
                        }
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复预约
     */
    private void resumeBooking() {
        try {
            // Loads only programs whose beginDate equals the value TimeTools.getDateLong gives for
            // the current time.
            List<LiveProgramDO> liveProgramList = dbUtils.findAll(Selector
                    .from(LiveProgramDO.class)
                    .where("beginDate", "=",
                            TimeTools.getDateLong(System.currentTimeMillis())));
            if (liveProgramList != null) {
                for (LiveProgramDO program : liveProgramList) {
                    // An alarm is rebuilt only for programs whose play state from
                    // Tools.getPlayState is 1.
                    int state = Tools.getPlayState(program);
                    if (state == 1) {
                        Intent intent = new Intent(getActivity(),
                                AlarmNotificationReceiver.class);
                        intent.putExtra("content", Tools.changeToContent(program));
                        intent.putExtra("schedule", Tools.changeToSchedule(program));
                        // The program-derived id is used as both the request code and the
                        // notification id. Different programs therefore get separate
                        // PendingIntents, while FLAG_UPDATE_CURRENT replaces the extras of the
                        // same program's earlier one.
                        int id = Tools.createID(program);
                        intent.putExtra("notificationID", id);
                        PendingIntent sender = PendingIntent.getBroadcast(
                                getActivity(), id, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        // 获得日历实例
                        Calendar calendar = Calendar.getInstance();
                        // beginDateString is cut as four year digits, two month digits and two day
                        // digits, and beginTimeString as hour then minute. The month is reduced by
                        // 1 because Calendar months start at 0. For example, a time string "1930"
                        // gives 19:30 with seconds set to 0.
                        calendar.set(
                                Integer.parseInt(program.beginDateString.substring(
                                        0, 4)),
                                Integer.parseInt(program.beginDateString.substring(
                                        4, 6)) - 1,
                                Integer.parseInt(program.beginDateString.substring(
                                        6, 8)),
                                Integer.parseInt(program.beginTimeString.substring(
                                        0, 2)),
                                Integer.parseInt(program.beginTimeString.substring(2,
                                        4)), 0);
                        AlarmManager alarm = (AlarmManager) getActivity()
                                .getSystemService(ALARM_SERVICE);
                        // RTC_WAKEUP can wake the device, and the alarm fires bookingTime
                        // milliseconds before the start. For example, a bookingTime of 300000
                        // fires five minutes early.
                        alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()
                                - Constants.bookingTime, sender);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取网络状态
     */
    private void getNetStatus() {
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        // With no active network nothing is changed, so lastNetType stays null.
        if (info != null) {
            MyLog.i("info.getTypeName()" + info.getTypeName()
                    + "  " + info.getType() + "info.getSubtype()"
                    + info.getSubtypeName() + "   " + info.getSubtype());

            // Only wifi is written into the shared netType here; any other type leaves the static
            // value as it already was.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                TANetworkStateReceiver.netType = TANetWorkUtil.netType.wifi;
                isWifi = true;
            }
            // Seeds the value that the change observer compares against, so that only a real
            // change of network type triggers switchNetStatus.
            lastNetType = TANetworkStateReceiver.netType;
        }
    }

    private void initNetChangeObserve() {
        TANetworkStateReceiver.registerObserver(new TANetChangeObserver() {
            @Override
            public void onConnect(final TANetWorkUtil.netType status) {
                super.onConnect(status);

                MyLog.i("sampledetailplayer onConnect" + status);

                // The first onConnect schedules a single check 3 seconds later, and further
                // onConnect calls during that window are ignored. The check runs on the main
                // thread, and it only switches when the shared netType differs from lastNetType.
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

            // Records the new type, then updates netState and isWifi. A type other than wifi,
            // CMNET or CMWAP keeps the old netState, so the toast below depends on the previous
            // value.
            private void switchNetStatus(final TANetWorkUtil.netType status) {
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
                // The toast appears for every non-wifi result, including an empty netState after a
                // disconnect.
                if (!netState.equals("Wifi")) {
                    Toast.makeText(context, "网络正在切换至2G/3G/4G网络",
                            Toast.LENGTH_SHORT).show();
                }
            }

            // Clears netState and shows a toast, but leaves lastNetType and isWifi unchanged, so a
            // later reconnect of the same type does not call switchNetStatus.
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
     *
     * 处理推送信息
     *
     * @param intent
     */
    private void handlePush(Intent intent) {
        // Returns early unless the extras carry a "content" entry.
        if (intent == null || intent.getExtras() == null
                || !intent.getExtras().containsKey("content"))
            return;

        Content content = (Content) intent.getExtras().getSerializable("content");

        Bundle bd = new Bundle();
        bd.putSerializable("content", content);
        // Constants.PLAYER decides which panel opens. requestPlayer sets it to 0 when the server
        // reports playType "2", and to 1 otherwise.
        if (Constants.PLAYER == 0) {
            PanelManage.getInstance().PushView(22, bd);
        } else {
            PanelManage.getInstance().PushView(4, bd);
        }
    }


    /**
     * Last network type seen: seeded by getNetStatus and updated by switchNetStatus.
     */
    TANetWorkUtil.netType lastNetType;

    private void hideFragments(FragmentTransaction transaction) {
        // Clears every tab highlight, so that setFragment can mark just the chosen one. Fragments
        // still null are skipped because they were never added.
        tab_tv_main.setSelected(false);
        tab_tv_category.setSelected(false);
        tab_tv_live.setSelected(false);
        tab_tv_user.setSelected(false);

        if (mainFragment != null)
            transaction.hide(mainFragment);
        if (categoryFragment != null)
            transaction.hide(categoryFragment);
        if (liveFragment != null)
            transaction.hide(liveFragment);
        if (userFragment != null)
            transaction.hide(userFragment);
    }

    /**
     * The download and decode run on a new thread to stay off the main thread. The URL and the
     * saved file path are stored together, and only after a bitmap decodes. Any exception is
     * printed and leaves the earlier stored values in place.
     */
    private void saveWelImage(final String imgUrl) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    InputStream in = BitmapHelper.getImageStream(imgUrl);
                    if (in != null) {
                        Bitmap btm = BitmapFactory.decodeStream(in);
                        if (btm != null && !btm.isRecycled()) {
                            String path = BitmapHelper.convertBitmapToPic(btm);
                            StoragePreference.ShareInstance().put("ad_img_url", imgUrl);
                            StoragePreference.ShareInstance().put("ad_img", path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 检测订购
     */
    private void checkOrderActivity() {
        // The campaign flag is true only when the parsed Constants.OrderActivityData moment is
        // later than now; equal or earlier gives false. If parsing fails, the flag keeps its
        // previous value.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(df.parse(Constants.OrderActivityData));
            c2.setTime(new Date());
            int result = c1.compareTo(c2);
            if (result <= 0)
                Constants.isOrderActivity = false;
            else
                Constants.isOrderActivity = true;
        } catch (ParseException e) {
        }

        // 订购提示语
        if (Constants.isOrderActivity) {// 在活动时间内 则提示活动语句
            ExtraDialog extraDialog = new ExtraDialog.Builder(context, R.layout.extra_dialog_one_btn)
                    .setMessage(R.string.login1_activity_message)
                    .setPositiveButton(R.string.dialog_ok,new DialogInterface.OnClickListener() {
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
    }

    /**
     * check user's authenticate
     */
    private void getUserInfo() {
        // Any non-empty stored "UserInfo" string counts as logged in. It is parsed into
        // LoginReturn for the phone and openId, passed to AppConfig, and followed by the order
        // lookup.
        String userString = StoragePreference.ShareInstance().get("UserInfo");

        // 已登录状态获取订购关系
        if (userString != null && userString.length() > 0) {
            LoginReturn userInfo = new Gson().fromJson(userString,LoginReturn.class);
            AppConfig.setUserInfo(null, null, userString, userString, userString, 1);
            Constants.needLogin = false;
            Constants.phone = userInfo.getPhone();
            Constants.openId = userInfo.getOpenId();

            getOrder();
        } else {// 如果没有登录 提示登录
            getProductList();
            Constants.needLogin = true;
            showLoginDialog();
        }
    }

    /**
     * 展示登录dialog
     */
    private void showLoginDialog() {
        int message;

        // The prompt text depends on isOrderActivity, which checkOrderActivity has already set.
        if (Constants.isOrderActivity)
            message = R.string.login2_activity_message;
        else
            message = R.string.login_message;

        ExtraDialog extraDialog = new ExtraDialog.Builder(context, R.layout.extra_dialog_two_btn)
                .setMessage(message)
                .setPositiveButton(R.string.login_ok,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        // Opens panel 5 through PanelManage before closing the dialog; the dialog
                        // cannot be closed by Back or an outside tap.
                        PanelManage.getInstance().PushView(5, null);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.login_cancel,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.dismiss();
                    }
                }).create();
        extraDialog.setCancelable(false);
        extraDialog.setCanceledOnTouchOutside(false);
        extraDialog.show();
    }

    /**
     * 展示订购提示
     */
    private void showOrderDialog() {
        // Shown when a logged-in user has no subscription outside a campaign. UPDATE_HIDE_ORDER
        // closes it after 3 seconds if the user has not tapped OK first.
        order_extraDialog = new ExtraDialog.Builder(context, R.layout.extra_dialog_one_btn)
                .setMessage(R.string.order_message1)
                .setPositiveButton(R.string.dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create();
        order_extraDialog.setCancelable(false);
        order_extraDialog.setCanceledOnTouchOutside(false);
        order_extraDialog.show();
        handler.sendEmptyMessageDelayed(ActivityMain.UPDATE_HIDE_ORDER, 3000);// 隐藏订购语句
    }

    private void showHistory(final PlayHistoryDO history) {
        // A null entry hides the banner. Otherwise the banner shows the name, and a hide message
        // is queued for 3 seconds later.
        if (history == null) {
            layout_history.setVisibility(View.GONE);
        } else {
            layout_history.setVisibility(View.VISIBLE);
            tv_history_name.setText(history.name);
            handler.sendEmptyMessageDelayed(ActivityMain.UPDATE_HIDE_HISTORY, 3000);

            // Tapping the banner hides it and opens the stored item. The Content gets a code, type
            // and folder_code, and the episode goes in as the "position" string. The 3-second hide
            // message is not cancelled, which does no harm because it only sets GONE again.
            layout_history.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    layout_history.setVisibility(View.GONE);

                    Bundle bd = new Bundle();

                    Content content = new Content();
                    if(!history.cid.equals(history.parent_folder_code))
                        content.setCode(history.parent_folder_code);
                    else
                        content.setCode(history.cid);
                    content.setType(history.type);
                    content.setFolder_code(history.folder_code);

                    bd.putSerializable("content", content);
                    bd.putString("position", String.valueOf(history.episode));

                    // Uses the same panel choice as handlePush, based on Constants.PLAYER.
                    if (Constants.PLAYER == 0) {
                        PanelManage.getInstance().PushView(22, bd);
                    } else {
                        PanelManage.getInstance().PushView(4, bd);
                    }
                }
            });
        }
    }

    /**
     * The four tab view ids map to setFragment indexes 0 to 3, the close id hides the history
     * banner, and any other id is ignored.
     */
    public void onMainClick(View view) {
        switch (view.getId()) {
            case R.id.tab_tv_main:
                setFragment(0);
                break;
            case R.id.tab_tv_category:
                setFragment(1);
                break;
            case R.id.tab_tv_live:
                setFragment(2);
                break;
            case R.id.tab_tv_user:
                setFragment(3);
                break;
            case R.id.tv_history_close:
                layout_history.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 版本更新
     */
    private void requestUpdata() {
        // Tag 2 routes the reply to the update-check case in handleMessage.
        DataTaskUtils updataTask = new DataTaskUtils(handler,
                RequestAndParserXml.requestUpdata(), 2);
        AsyncTaskUtil.startTaskWithString(updataTask);
    }

    /**
     * 获取播放器类型
     */
    private void requestPlayer() {
        // A plain GET that carries only a province parameter; the reply arrives on the xUtils
        // callback, not on the Handler.
        StringBuffer url = new StringBuffer();
        url.append("http://203.0.113.22:8080/apw/queryPlayerType.do?");
        url.append("province=qinghai");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url.toString(), null,
                new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        if (responseInfo != null && responseInfo.result != null
                                && !TextUtils.isEmpty(responseInfo.result.toString())) {
                            try {
                                JSONObject resultObj = new JSONObject(responseInfo.result.toString());
                                String code = resultObj.getString("code");
                                // PLAYER changes only when code is "0": playType "2" sets 0 and
                                // any other value sets 1. A failure, another code or a JSON error
                                // leaves PLAYER as it was.
                                if ("0".equals(code)) {
                                    String playType = resultObj.getString("playType");
                                    if ("2".equals(playType)) {
                                        Constants.PLAYER = 0;
                                    } else {
                                        Constants.PLAYER = 1;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });

    }

    /**
     * 广告图片
     */
    private void requestWelImage() {
        // Tag 0 routes the reply to the welcome-image case in handleMessage, which parses it as a
        // content list.
        String request = RequestAndParserXml.requestRelativeContent(
                "1001473", "", "", "",
                "", "", "1", "2");
        DataTaskUtils imageTask = new DataTaskUtils(handler,
                request, 0);
        AsyncTaskUtil.startTaskWithString(imageTask);
    }

    /**
     * 请求观看历史
     */
    private void requestHistory() {
        // The same Verification object supplies both the JSON header and the timestamp passed to
        // collectionListValue, so the two carry the same timestamp.
        Verification verification = Tools.getVerification();
        String verificationJson = new Gson().toJson(verification);
        String value = RequestAndParserXml.collectionListValue(1, 1, verification.getTimestamp());
        String request = RequestAndParserXml.postString("historyList", verificationJson, value);
        // Tag 5007 routes the reply to the watch-history case in handleMessage.
        DataTaskUtils imageTask = new DataTaskUtils(handler,
                request, 5007);
        AsyncTaskUtil.startTaskWithString(imageTask);
    }

    /**
     * 订购相关
     */
    private void getOrder() {
        // Requests the product list and the subscription, then registers the subscription callback
        // on the same shared OrderUtil.
        if (orderUtil == null)
            orderUtil = new OrderUtil();
        orderUtil.GetProductList();
        orderUtil.GetSubscription();
        orderUtil.setOnGetSubscriptionResult(new OrderUtil.OnGetSubscriptionResult() {
            @Override
            public void onGetSubscriptionResult(boolean result, String resultMsg,
                                                String streamingNo, List<SubInfo> subInfos) {
                // During a campaign the result is ignored. Otherwise no subscription opens the
                // auto-closing order dialog, and an existing one shows a toast.
                if (!Constants.isOrderActivity)// 如果没有活动 并且没有订购产品 则展示非订购语句
                {
                    // 订购提示语
                    if (!result) {
                        showOrderDialog();
                    } else {
                        ShowMessage.TostMsg("尊敬的示例宽带用户，您已经订购产品，可免省内流量观看所有视频");
                    }
                }
            }
        });
    }

    /**
     * 获取产品
     */
    private void getProductList() {
        // Used for logged-out users: it only requests products, with no subscription lookup and no
        // callback.
        if (orderUtil == null)
            orderUtil = new OrderUtil();
        orderUtil.GetProductList();
    }
}
