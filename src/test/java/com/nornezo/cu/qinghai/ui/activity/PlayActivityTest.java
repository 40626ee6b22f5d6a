package com.nornezo.cu.qinghai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nornezo.cu.qinghai.AppDriver;
import com.nornezo.cu.qinghai.ShownSurfaceView;
import com.nornezo.cu.qinghai.model.DownloadingDO;
import com.nornezo.cu.qinghai.player.PlayerCommonFeatures.CPlayer;
import com.nornezo.cu.qinghai.player.PlayerCommonFeatures.CommonFunc;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayDetailMoveFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayDetailSeriesFragtment;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayDetailShortVideoFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayDetailVarietyFragment;
import com.google.gson.Gson;
import com.nornezo.cu.qinghai.utils.DataBaseHelper;
import com.nornezo.cu.qinghai.utils.StoragePreference;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.LoginReturn;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;

import android.support.v4.view.ViewPager;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StandInServer;

/**
 * The OSMP player screen as the app opens it (panel 4): the detail from the stand-in catalog,
 * the login and subscription gate (billing answers unpaid), the mobile-data notice, playback
 * through CPlayer and the OSMP stand-in, pause, seek, next episode, the resume prompt and a
 * downloaded file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShownSurfaceView.class)
public class PlayActivityTest {
    /**
     * Counter behind newUser; it only grows while this class stays loaded, so each call yields a
     * number no earlier call gave.
     */
    private static int users;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One driver per test instance; tearDown empties its activity stack so no screen carries into
     * the next test.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        StandInServer.start();
        // Clears the saved sign-in and the static login, order and subscription fields that the
        // player's gates read, so each test starts signed out and unsubscribed.
        StoragePreference.ShareInstance().put("UserInfo", "");
        Constants.needLogin = true;
        Constants.isOrderActivity = false;
        Constants.subInfos = null;
        Constants.phone = null;
        Constants.openId = null;
        phone = newUser();
    }

    private String phone;

    /** Each test is a new user of the stand-in server, with no history or subscription yet. */
    static String newUser() {
        return String.format("130970%05d", ++users);
    }

    @After
    public void tearDown() {
        // Finishes the current activity and settles until the driver reports none, so activities
        // stacked by a test (such as a second player) are all closed.
        while (app.current() != null) {
            app.current().finish();
            app.settle();
        }
    }

    /** The state LoginActivity leaves after a successful SMS sign-in. */
    static void signIn(String phone) {
        // Writes the user both to StoragePreference as Gson JSON and to the static Constants,
        // since the player reads the signed-in state from both places.
        LoginReturn user = new LoginReturn();
        user.setPhone(phone);
        user.setOpenId("open-" + phone);
        StoragePreference.ShareInstance().put("UserInfo", new Gson().toJson(user));
        Constants.phone = phone;
        Constants.openId = user.getOpenId();
        Constants.needLogin = false;
    }

    /**
     * Builds the intent the player expects: a Content carrying code, type and folder code, plus a
     * "position" string (an episode number such as "1") only when one is given; with null the
     * extra is absent.
     */
    static Intent open(Class<?> player, String code, String type, String folder, String position) {
        Content c = new Content();
        c.setCode(code);
        c.setType(type);
        c.setFolder_code(folder);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), player);
        i.putExtra("content", c);
        if (position != null) {
            i.putExtra("position", position);
        }
        return i;
    }

    static void until(AppDriver app, BooleanSupplier ok, String what) throws InterruptedException {
        // Polls up to 100 times at 0.1 s, about 10 s of simulated time, stopping early once the
        // condition holds; the final assert checks once more and prints the screen on failure.
        for (int i = 0; i < 100 && !ok.getAsBoolean(); i++) {
            app.waitSeconds(0.1);
        }
        assertTrue(what + "\n" + app.screen(), ok.getAsBoolean());
    }

    static boolean shows(AppDriver app, String idName) {
        try {
            // app.find signals a missing view with IllegalStateException, so a view that is not
            // there reads as false here instead of failing the test.
            return app.find(idName) != null;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    static String text(AppDriver app, String idName) {
        return ((TextView) app.find(idName)).getText().toString();
    }

    /** A text of the player screen, shown or not (the bars hide after 4 s). */
    static String screenText(AppDriver app, String idName) {
        // Resolves the id by name and reads the current activity directly instead of going through
        // app.find, so text in bars that have hidden themselves is still readable.
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    /** Taps a control of the player screen (a tap on the video shows the bars first). */
    static void press(AppDriver app, String idName) {
        // Clicks the view directly, so the test does not depend on the bars being visible, then
        // settles so the click's handlers have run before the caller asserts.
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        app.current().findViewById(id).performClick();
        app.settle();
    }

    static String url(AppDriver app) {
        return screenText(app, "tv_URL");
    }

    /** Passes the order dialog ("continue watching") and the mobile-data notice. */
    static void throughGate(AppDriver app, String dialogText) throws InterruptedException {
        // The order dialog's negative button continues watching without ordering; only then does
        // the mobile-data notice appear, and its negative button lets playback start.
        until(app, () -> shows(app, "message") && text(app, "message").contains(dialogText), "dialog " + dialogText);
        app.click("negativeButton");
        until(app, () -> shows(app, "flow_negativeButton"), "mobile data notice");
        app.click("flow_negativeButton");
    }

    private CPlayer player() {
        return CommonFunc.getCPlayer();
    }

    private String orderText() {
        return RuntimeEnvironment.getApplication().getString(com.nornezo.cu.qinghai.R.string.order_message2);
    }

    @Test
    public void loginGateAsksToSignInAndDoesNotPlay() throws Exception {
        // No signIn here, so Constants.needLogin stays true from setUp and the login prompt is
        // expected instead of the order dialog.
        app.start(open(PlayActivity.class, "c3001", "电影", "1001343", null));
        String ask = RuntimeEnvironment.getApplication().getString(com.nornezo.cu.qinghai.R.string.login_message);
        until(app, () -> shows(app, "message") && text(app, "message").equals(ask), "login prompt");
        // Waits a further second so that a late start of playback would still show up in the URL
        // check below.
        app.waitSeconds(1);
        // An empty URL text shows that no stream was handed to the player.
        assertEquals("", url(app));
    }

    @Test
    public void movieUnpaidPlaysPausesAndSeeks() throws Exception {
        signIn(phone);
        app.start(open(PlayActivity.class, "c3001", "电影", "1001343", null));
        throughGate(app, orderText());
        until(app, () -> player().getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, "movie plays");
        assertEquals("http://vod.example/hls/c3001/index.m3u8", url(app));
        until(app, () -> screenText(app, "tvDurationP").equals("00:00:30"), "duration of the stand-in stream");
        ViewPager pages = (ViewPager) app.current().findViewById(com.nornezo.cu.qinghai.R.id.detail_vp);
        assertTrue(((PlayActivity.VPAdapter) pages.getAdapter()).getItem(0) instanceof PlayDetailMoveFragment);

        // Two seconds of playback so the position has moved past zero before pausing.
        app.waitSeconds(2);
        long before = player().getCurrentPosition();
        assertTrue(before > 0);
        press(app, "img_play_big");
        assertEquals(VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED, player().getPlayerStatus());
        // The position is read once paused and must not move during the next second.
        long paused = player().getCurrentPosition();
        app.waitSeconds(1);
        assertEquals(paused, player().getCurrentPosition());
        press(app, "img_play_big");
        assertEquals(VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, player().getPlayerStatus());

        SeekBar bar = (SeekBar) app.find("seekBarP");
        // Setting progress alone does not seek; the listener's onStopTrackingTouch is called by
        // hand as a finished drag would, and the current time must then read 00:00:1x, around the
        // middle of the 30 s stream.
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        until(app, () -> screenText(app, "tvCurrentTimeP").startsWith("00:00:1"), "seek to the middle");
    }

    @Test
    public void seriesMovesToTheNextEpisodeByButtonAndAtTheEnd() throws Exception {
        signIn(phone);
        app.start(open(PlayActivity.class, "c2002", "电视剧", "1001331", "1"));
        throughGate(app, orderText());
        until(app, () -> player().getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, "episode 1 plays");
        assertEquals("http://vod.example/hls/c2002e1/index.m3u8", url(app));
        ViewPager pages = (ViewPager) app.current().findViewById(com.nornezo.cu.qinghai.R.id.detail_vp);
        assertTrue(((PlayActivity.VPAdapter) pages.getAdapter()).getItem(0) instanceof PlayDetailSeriesFragtment);

        // The next button moves from episode 1 to episode 2.
        press(app, "img_next_big");
        until(app, () -> url(app).contains("c2002e2") && player().getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING,
                "episode 2 plays");

        // the end of episode 2 moves on to episode 3 by itself
        player().seekTo(player().getRightPosition() - 1000);
        // Seeking to one second before the right edge of episode 2 lets playback reach the end,
        // and the player must then open episode 3 without a tap.
        until(app, () -> url(app).contains("c2002e3") && player().getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING,
                "episode 3 follows");
    }

    /**
     * A related programme picked on the detail page opens in a second player over the first, whose
     * engine it shares, and plays; back leaves that player alone.
     */
    @Test
    public void relatedProgrammePlaysAndBackReturnsToTheFirstPlayer() throws Exception {
        signIn(phone);
        app.start(open(PlayActivity.class, "c2002", "电视剧", "1001331", "1"));
        throughGate(app, orderText());
        until(app, () -> player().getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, "episode 1 plays");
        // Keeps the first player so the test can later tell the second activity apart from it and
        // check that back returns to it.
        PlayActivity first = (PlayActivity) app.current();

        // Switches to the 简介 tab and taps the related title; the second player again shows the
        // order dialog and data notice.
        app.tap("简介").tap("雪域长歌"); // the detail opens on its last tab, 资费
        throughGate(app, orderText());
        // Requires a different activity, its own stream c2001e1 and its 30 s duration, so the
        // first player's screen cannot satisfy the wait.
        until(app, () -> app.current() != first && url(app).contains("c2001e1")
                && screenText(app, "tvDurationP").equals("00:00:30"), "the related programme opens");
        // A moving clock shows that the shared engine really plays the related programme.
        until(app, () -> !screenText(app, "tvCurrentTimeP").equals("00:00:00"), "its time moves");

        app.back();
        // Back must close only the second player, leaving the first current and not finishing.
        assertTrue(app.current() == first && !first.isFinishing());
    }

    @Test
    public void routesByContentType() throws Exception {
        signIn(phone);
        // A subscription skips the order dialog, so each case reaches its detail pages without
        // passing the gate.
        StandInServer.recordSubscription(phone, "QH0001");
        // Each row holds code, type and folder code; pages[i] is the detail fragment expected for
        // row i.
        String[][] cases = {{"c4001", "电视专栏档", "1001429"}, {"c6001", "新闻/资讯", "1001359"}};
        Class<?>[] pages = {PlayDetailVarietyFragment.class, PlayDetailShortVideoFragment.class};
        for (int k = 0; k < cases.length; k++) {
            // Copy of the loop index that the lambdas below can capture.
            final int i = k;
            app.start(open(PlayActivity.class, cases[i][0], cases[i][1], cases[i][2], "1"));
            final PlayActivity a = (PlayActivity) app.current();
            ViewPager vp = (ViewPager) a.findViewById(com.nornezo.cu.qinghai.R.id.detail_vp);
            until(app, () -> vp.getAdapter() != null, "detail pages of " + cases[i][1]);
            assertTrue(cases[i][1], pages[i].isInstance(((PlayActivity.VPAdapter) vp.getAdapter()).getItem(0)));
            // Only the second case, the news type, gets the date check; the data notice must be
            // passed first for the 简介 tab to be reached.
            if (k == 1) { // the short video shows the day it was made (on 简介; the detail opens on 资费)
                until(app, () -> shows(app, "flow_negativeButton"), "mobile data notice");
                app.click("flow_negativeButton").tap("简介");
                until(app, () -> app.screen().contains("tv_time: 2016/12/01"), "short video date");
            }
            // Finishes each player before the next case so app.current() is the new one.
            a.finish();
            app.settle();
        }
    }

    @Test
    public void subscriberPlaysWithoutOrderDialog() throws Exception {
        signIn(phone);
        StandInServer.recordSubscription(phone, "QH0001");
        app.start(open(PlayActivity.class, "c3002", "电影", "1001343", null));
        until(app, () -> shows(app, "flow_negativeButton"), "mobile data notice");
        // A subscriber sees the data notice straight away with no order dialog ("message") on
        // screen.
        assertFalse(shows(app, "message"));
        app.click("flow_negativeButton");
        until(app, () -> player().getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, "movie plays");
    }

    @Test
    public void leavingAndComingBackOffersToResume() throws Exception {
        signIn(phone);
        app.start(open(PlayActivity.class, "c3003", "电影", "1001343", null));
        throughGate(app, orderText());
        until(app, () -> player().getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, "movie plays");
        app.waitSeconds(1);
        // Seeks to 20 s and waits so the position recorded on leaving is at least 20 s.
        player().seekTo(20000L);
        app.waitSeconds(1);
        press(app, "btnBackP");
        // Leaving counts as done once no activity is current, the player is finishing or another
        // screen is on top.
        until(app, () -> app.current() == null || app.current().isFinishing() || !(app.current() instanceof PlayActivity), "left the player");
        app.waitSeconds(1);

        app.start(open(PlayActivity.class, "c3003", "电影", "1001343", null));
        until(app, () -> shows(app, "message") && text(app, "message").contains(orderText()), "order dialog");
        app.click("negativeButton");
        String resume = RuntimeEnvironment.getApplication().getString(com.nornezo.cu.qinghai.R.string.play_message);
        // After the order dialog a second dialog offers to resume; its positive button accepts,
        // and playback must then start at 20 s or later.
        until(app, () -> shows(app, "message") && text(app, "message").equals(resume), "resume prompt");
        app.click("positiveButton");
        until(app, () -> shows(app, "flow_negativeButton"), "mobile data notice");
        app.click("flow_negativeButton");
        until(app, () -> player().getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING
                && player().getCurrentPosition() >= 20000L, "resumes where it was left");
    }

    /**
     * Sends one gesture: down at (x1, y1), five moves 20 ms apart in equal steps and up at 120 ms;
     * e.g. y from 150 to 60 moves through 132, 114, 96, 78 and 60.
     */
    static void drag(View v, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void dragsFullScreenAndLock() throws Exception {
        signIn(phone);
        StandInServer.recordSubscription(phone, "QH0001");
        app.start(open(PlayActivity.class, "c3002", "电影", "1001343", null));
        until(app, () -> shows(app, "flow_negativeButton"), "mobile data notice");
        app.click("flow_negativeButton");
        until(app, () -> player().getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, "movie plays");
        app.waitSeconds(1);
        PlayActivity a = (PlayActivity) app.current();
        View video = a.findViewById(com.nornezo.cu.qinghai.R.id.svVideo);
        // Screen width in pixels; the drags below use the two edges (4 px in) and the middle.
        int w = a.getResources().getDisplayMetrics().widthPixels;

        // up on the right edge: louder; up on the left edge: brighter; right across the middle: forward
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // An upward drag 4 px from the right edge must raise the music volume.
        drag(video, w - 4, 150, w - 4, 60);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        drag(video, 4, 150, 4, 60);
        // An upward drag on the left edge must leave the window brightness above 0.1.
        assertTrue(a.getWindow().getAttributes().screenBrightness > 0.1f);
        long at = player().getCurrentPosition();
        // A 200 px horizontal drag across the middle must move playback forward by more than 5 s.
        drag(video, w / 2 - 100, 100, w / 2 + 100, 100);
        app.settle();
        assertTrue(player().getCurrentPosition() > at + 5000);

        // Full screen turns the screen to landscape, where the landscape top bar becomes visible.
        press(app, "btnFullP"); // the screen turns: the landscape bar shows
        assertEquals(View.VISIBLE, a.findViewById(com.nornezo.cu.qinghai.R.id.rlTopL).getVisibility());
        press(app, "img_lock_big");
        // Locking hides the landscape bar, and back must not finish the activity while locked.
        assertEquals(View.GONE, a.findViewById(com.nornezo.cu.qinghai.R.id.rlTopL).getVisibility());
        app.back();
        assertFalse("locked: back does nothing", a.isFinishing());
        press(app, "img_lock_big");
        // Unlocked, the first back returns to portrait and shows the portrait bar; only the next
        // back finishes the player.
        app.back();
        assertFalse("landscape: back returns to portrait", a.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(com.nornezo.cu.qinghai.R.id.rlTopP).getVisibility());
        app.back();
        assertTrue("portrait: back leaves the player", a.isFinishing());
    }

    /** A downloaded programme's playlist of two 10 s segments. */
    private File downloadedPlaylist() throws Exception {
        // A folder named after the content code, holding a playlist of the same name.
        File dir = folder.newFolder("c3001");
        File m3u8 = new File(dir, "c3001.m3u8");
        try (FileWriter w = new FileWriter(m3u8)) {
            // Two #EXTINF entries of 10.0 s each give a 20 s programme, which the duration check
            // reads as 00:00:20.
            w.write("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\n0.ts\n#EXTINF:10.0,\n1.ts\n#EXT-X-ENDLIST\n");
        }
        return m3u8;
    }

    @Test
    public void downloadedFilePlaysInLandscapeWithoutTheNetworkButtons() throws Exception {
        File m3u8 = downloadedPlaylist();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class);
        // from=1 with a loadPath opens the file directly, with no Content and no login or order
        // gate.
        i.putExtra("from", 1);
        i.putExtra("loadPath", m3u8.getPath());
        app.start(i);
        until(app, () -> player().getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, "local file plays");
        PlayActivity a = (PlayActivity) app.current();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // The favourite button, which needs the network, is hidden for a local file.
        assertEquals(View.GONE, a.findViewById(com.nornezo.cu.qinghai.R.id.btnFavP).getVisibility());
        assertEquals(m3u8.getPath(), url(app));
        until(app, () -> ((TextView) a.findViewById(com.nornezo.cu.qinghai.R.id.tvDurationP)).getText().toString()
                .equals("00:00:20"), "length of the file");
    }

    /** Offline, the programme's finished download plays; 分享 (signed in) has no details to share. */
    @Test
    public void withoutTheNetworkTheFinishedDownloadPlays() throws Exception {
        File m3u8 = downloadedPlaylist();
        // Clears DataBaseHelper's static mDb so getInstance builds a database on this test's
        // application.
        Field db = DataBaseHelper.class.getDeclaredField("mDb"); // a static of an earlier test's app
        db.setAccessible(true);
        db.set(null, null);
        DownloadingDO row = new DownloadingDO();
        row.cid = "c3001";
        row.process = "下载已完成";
        // The download row stores the path without ".m3u8", e.g. .../c3001/c3001, and marks the
        // download finished.
        row.localUrl = m3u8.getPath().replace(".m3u8", "");
        DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).save(row);
        // With no active network the player must choose the finished download over the stream.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signIn(phone);
        app.start(open(PlayActivity.class, "c3001", "电影", "1001343", null));
        until(app, () -> player().getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, "the download plays");
        assertEquals(m3u8.getPath(), url(app));
        press(app, "btnShareP");
        // With no details to share, pressing share must leave the player open.
        assertFalse(app.current().isFinishing());
    }
}
