/*
 * Casts over DLNA in Robolectric. setUp writes a small video file and registers MediaStoreProvider
 * under the authority "media", so media queries return one row pointing at that file. It then
 * binds UpnpService, reports a connected Wi-Fi network, and starts discovery through the profile
 * singleton's DeviceManage, waiting until one device is listed. Tests cast with castFromRemote,
 * watch the renderer from StandInRenderer.get(), and read DeviceManage statuses and
 * TVProjectionPlayer callbacks from two thread-safe lists. tearDown clears the callback, releases
 * the profile singleton, destroys the service and switches the renderer off and on, so each test
 * starts from discovery again.
 */
package com.nornezo.cu.qinghai.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nornezo.cu.qinghai.AppDriver;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.dlna.mediaserver.ContentTree;
import com.nornezo.cu.qinghai.dlna.tool.DeviceManage;
import com.nornezo.cu.qinghai.dlna.tool.TVProjectionPlayer;
import com.nornezo.cu.qinghai.dlna.tool.UpnpService;
import com.nornezo.cu.qinghai.dlna.tool.profile;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.teleal.cling.standin.StandInRenderer;
import org.teleal.cling.support.model.TransportState;

import stub.server.StandInServer;

/**
 * DLNA casting as the app joins it: DeviceManage binds the UpnpService and finds the stand-in TV,
 * DlnaPlay's cast menu lists it and a tap casts the movie (SetAVTransportURI with DIDL, then Play on success) through
 * TVProjectionPlayer, its remote pauses, resumes and stops the TV; the local media server serves
 * the videos PrepareMediaServerTask registers.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaCastingTest {
    /**
     * The URL cast to the TV; tests expect it back unchanged as the renderer's current URI.
     */
    private static final String MOVIE_URL = "http://vod.example/movie/index.m3u8";
    /**
     * Written to holiday.mp4, reported as the size column, and expected byte for byte from the
     * local media server.
     */
    private static final byte[] VIDEO = "local video bytes".getBytes();

    private Application app;
    private ServiceController<UpnpService> upnp;
    private DeviceManage devices;
    /**
     * Copy-on-write lists let waitFor and hasResult iterate while observer and callback calls add
     * entries.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final List<Object[]> results = new CopyOnWriteArrayList<>();
    /**
     * Stores each callback as [type, ok, msg, data]; hasResult and the tests read these by index 0
     * to 3.
     */
    private final TVProjectionPlayer.TVProjectionPlayerCallBack recorder =
            (type, ok, msg, data) -> results.add(new Object[] {type, ok, msg, data});

    /** MediaStore with one local video. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; setUp sets it before
         * registering the provider.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The values are placed by position, so they match only a projection of these nine
            // columns in this order; MatrixCursor.addRow rejects a row whose length differs. The
            // id 7 is what the media server exposes as video-item-7.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {7L, "Holiday", "holiday.mp4", path, "Me", "video/mp4", (long) VIDEO.length,
                    600000L, "1280x720"});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File video = new File(app.getFilesDir(), "holiday.mp4");
        Files.write(video.toPath(), VIDEO);
        MediaStoreProvider.path = video.getPath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        upnp = AppDriver.bindable(UpnpService.class);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A static field outlives each test in the same JVM, so it is reset to PLAY_STATE_NOPLAY
        // before each cast.
        DlnaPlay.playState = DlnaPlay.PLAY_STATE_NOPLAY;
        // as the player's onStart and its cast menu's scan entry do
        devices = profile.getInstance().getDeviceManage();
        // The main-looper Handler means device callbacks run only when waitFor idles the main
        // looper.
        devices.init(new Handler(Looper.getMainLooper()), app);
        devices.registerObserver((status, data) -> statuses.add(status));
        devices.startUpnpService();
        // Tests start only once discovery lists exactly one device.
        waitFor(() -> devices.getCount() == 1);
    }

    @After
    public void tearDown() {
        // Clearing the callback keeps a late reply from reaching a recorder that belongs to a
        // finished test.
        TVProjectionPlayer.getInstance().setCallBack(null);
        profile.releaseInstance();
        upnp.destroy();
        // power-cycle the TV: its state is cleared and it is on for whoever comes next
        StandInRenderer.get().setOnline(false);
        StandInRenderer.get().setOnline(true);
    }

    /**
     * Each round sleeps 50 ms of real time so background UPnP threads can progress, then runs
     * main-looper work due within 100 ms. The cap is 300 rounds, then the condition is asserted.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private DlnaPlay castFromRemote(String url) throws InterruptedException {
        Intent intent = new Intent(app, DlnaPlay.class).putExtra("playUrl", url).putExtra("title", "Movie");
        ActivityController<DlnaPlay> c = Robolectric.buildActivity(DlnaPlay.class, intent).setup();
        DlnaPlay remote = c.get();
        remote.initVideoFile();
        // Container "1" must already hold items before the menu opens; the later
        // localMediaServerServesTheRegisteredVideos test reads one of its items by URL.
        waitFor(() -> ContentTree.hasNode("1") && !ContentTree.getNode("1").getContainer().getItems().isEmpty());
        // the remote's cast menu: caption, the TV, the scan entry; a tap on the TV casts to it
        remote.showRemoteMenu(remote);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ListView list = menu.getContentView().findViewById(R.id.listview_menu);
        assertEquals(3, list.getAdapter().getCount());
        // Builds row 1 through the adapter so its title can be checked; performItemClick at
        // position 1 casts to that device and is expected to close the menu.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(StandInRenderer.NAME, ((TextView) row.findViewById(R.id.textView_menuitem_title)).getText());
        list.performItemClick(row, 1, 1);
        assertFalse(menu.isShowing());
        return remote;
    }

    private boolean hasResult(int type, boolean ok) {
        for (Object[] r : results) {
            // The autoboxed type and ok compare equal to the stored Integer and Boolean.
            if (r[0].equals(type) && r[1].equals(ok)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void castsToTheTvAndTheRemoteDrivesIt() throws Exception {
        assertEquals(StandInRenderer.NAME, devices.getItem(0).toString());
        assertTrue(statuses.contains(DeviceManage.STATUS_SERVICE_CONNECTED));
        assertTrue(statuses.contains(DeviceManage.STATUS_DEVICE_ADDED));
        StandInRenderer tv = StandInRenderer.get();

        DlnaPlay remote = castFromRemote(MOVIE_URL);
        waitFor(() -> tv.getTransportState() == TransportState.PLAYING);
        assertEquals(MOVIE_URL, tv.getCurrentURI());
        assertTrue(tv.getCurrentURIMetaData().contains("<dc:title>holiday.mp4</dc:title>"));
        assertEquals("Movie", ((TextView) remote.findViewById(R.id.tvTitleL)).getText());

        // the position comes back from the TV; the remote answers it by seeking 20 s on
        TVProjectionPlayer.getInstance().getPositionInfo();
        waitFor(() -> tv.getElapsedSeconds() >= 20);

        remote.findViewById(R.id.tvExit).performClick();
        waitFor(() -> tv.getTransportState() == TransportState.STOPPED);
        assertTrue(remote.isFinishing());
        // Exiting the cast clears profile.isCastingNow and finishes the remote once the TV reports
        // STOPPED.
        assertFalse(profile.isCastingNow);
    }

    /** From the player, as a user casts: the cast button, 搜索设备, the TV; the remote shows in landscape. */
    @Test
    public void castsFromThePlayerAndExitReturnsHome() throws Exception {
        // This test runs the whole app: it signs in a new user with PlayActivityTest's helpers and
        // reaches the cast menu from the player.
        StandInServer.start();
        PlayActivityTest.signIn(PlayActivityTest.newUser());
        AppDriver user = StartTest.closeStartDialogs(new AppDriver().start(ActivityMain.class)).wifi();
        PlayActivityTest.until(user, () -> PlayActivityTest.shows(user, "positiveButton"), "subscription notice");
        user.click("positiveButton"); // 我知道了
        PlayActivityTest.until(user, () -> user.screen().contains("tv_desc: 星际归途"), "the home page");
        user.tap("星际归途");
        PlayActivityTest.until(user, () -> PlayActivityTest.shows(user, "negativeButton"), "order dialog");
        // Dismisses the order dialog, opens the cast menu with btnLandP, scans, waits a second for
        // the device row, and taps the TV.
        user.click("negativeButton").click("btnLandP").tap("搜索设备").waitSeconds(1).tap(StandInRenderer.NAME);
        StandInRenderer tv = StandInRenderer.get();
        PlayActivityTest.until(user, () -> tv.getTransportState() == TransportState.PLAYING, "the TV plays");
        assertTrue(user.current() instanceof DlnaPlay);
        assertEquals("星际归途", PlayActivityTest.text(user, "tvTitleL"));
        assertEquals("退出投屏", PlayActivityTest.text(user, "tvExit"));

        // img_play_big toggles: the first tap pauses the TV, the second resumes it.
        user.click("img_play_big");
        PlayActivityTest.until(user, () -> tv.getTransportState() == TransportState.PAUSED_PLAYBACK, "the TV pauses");
        user.click("img_play_big");
        PlayActivityTest.until(user, () -> tv.getTransportState() == TransportState.PLAYING, "the TV plays again");
        user.click("tvExit").waitSeconds(2);
        assertTrue(user.current() instanceof ActivityMain);
        assertEquals("首页", PlayActivityTest.text(user, "tab_tv_main"));
    }

    @Test
    public void transportStateEventsReachThePlayer() throws Exception {
        castFromRemote(MOVIE_URL);
        waitFor(() -> StandInRenderer.get().getTransportState() == TransportState.PLAYING);
        // The recorder is set only after PLAYING, so only the pause's results are recorded.
        TVProjectionPlayer.getInstance().setCallBack(recorder);
        assertTrue(TVProjectionPlayer.getInstance().pause());
        waitFor(() -> hasResult(TVProjectionPlayer.PAUSE_ACTION, true));
        waitFor(() -> {
            for (Object[] r : results) {
                // TransportState is an enum, so identity comparison with the callback data is
                // exact.
                if (r[0].equals(TVProjectionPlayer.SYNCHRONIZATION_STATUS) && r[3] == TransportState.PAUSED_PLAYBACK) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void localMediaServerServesTheRegisteredVideos() throws Exception {
        castFromRemote(MOVIE_URL);
        // The media server address plus "/video-item-" and the provider's id 7; the content tree
        // stores this same URL as the item's first resource.
        String url = "http://" + devices.getMediaServerAddress() + "/video-item-7";
        assertEquals(url, ContentTree.getNode("video-item-7").getItem().getFirstResource().getValue());
        // Proxy.NO_PROXY makes the request go straight to the local server.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        assertEquals(200, conn.getResponseCode());
        assertEquals("video/mp4", conn.getContentType());
        try (InputStream in = conn.getInputStream()) {
            assertArrayEquals(VIDEO, in.readAllBytes());
        }
        HttpURLConnection missing = (HttpURLConnection) new URL("http://" + devices.getMediaServerAddress()
                + "/video-item-404").openConnection(Proxy.NO_PROXY);
        // An id the content tree does not hold gets 404.
        assertEquals(404, missing.getResponseCode());
    }

    @Test
    public void aRefusedUriIsNotPlayed() throws Exception {
        // The renderer refuses this URI; the failure shows in the profile log with the renderer's
        // error text.
        castFromRemote("no uri at all");
        waitFor(() -> ShadowLog.getLogsForTag(profile.TAG).stream()
                .anyMatch(l -> l.msg.startsWith("SET_MULTIMEDIAURI_ACTION failed :Error: Resource not found")));
        // Gives any later Play a chance to run before checking that the TV never left
        // NO_MEDIA_PRESENT.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TransportState.NO_MEDIA_PRESENT, StandInRenderer.get().getTransportState());
    }

    @Test
    public void aFailedActionIsReported() throws Exception {
        castFromRemote(MOVIE_URL);
        waitFor(() -> StandInRenderer.get().getTransportState() == TransportState.PLAYING);
        TVProjectionPlayer.getInstance().setCallBack(recorder);
        // Once stopped, the transport cannot pause, so the following pause is reported with ok
        // false.
        TVProjectionPlayer.getInstance().stop();
        waitFor(() -> hasResult(TVProjectionPlayer.STOP_ACTION, true));
        TVProjectionPlayer.getInstance().pause();
        waitFor(() -> hasResult(TVProjectionPlayer.PAUSE_ACTION, false));
        for (Object[] r : results) {
            if (r[0].equals(TVProjectionPlayer.PAUSE_ACTION)) {
                // Every PAUSE_ACTION result carries the renderer's "Transition not available"
                // error in its message.
                assertTrue((String) r[2], ((String) r[2]).contains("Transition not available"));
            }
        }
    }

    @Test
    public void aLostTvLeavesTheListAndActionsFail() throws Exception {
        castFromRemote(MOVIE_URL);
        waitFor(() -> StandInRenderer.get().getTransportState() == TransportState.PLAYING);
        TVProjectionPlayer.getInstance().setCallBack(recorder);

        // Taking the TV offline leads DeviceManage to report STATUS_DEVICE_REMOVED, clear its
        // projection device and turn TV mode off.
        StandInRenderer.get().setOnline(false);
        waitFor(() -> statuses.contains(DeviceManage.STATUS_DEVICE_REMOVED));
        assertEquals(0, devices.getCount());
        assertNull(devices.getProjectionDevice());
        assertFalse(TVProjectionPlayer.getInstance().isTVMode());

        // TV mode is forced back on so that play reaches the UPnP call, which fails with no
        // device.
        TVProjectionPlayer.getInstance().setTVMode(true);
        TVProjectionPlayer.getInstance().play();
        waitFor(() -> hasResult(TVProjectionPlayer.PLAY_ACTION, false));
    }
}
