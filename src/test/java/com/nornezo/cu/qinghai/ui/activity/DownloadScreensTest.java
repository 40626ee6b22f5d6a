/*
 * Drives the download screens through Robolectric against StandInServer and a local gate server.
 * Each test builds downloads, either through the app's own playlist fetch (queue) or from fixed
 * gate segments (gated), and places them in the shared Constants.downloads list. It then opens the
 * picker, queue, finished-list or single-series screen, taps views, and checks the in-memory pause
 * states, the DownloadingDO rows and the segment files on disk. Background work posts to the main
 * looper, so until() and idle() must run that looper before any result appears. setUp clears the
 * statics and the queue so that each test starts empty.
 */
package com.nornezo.cu.qinghai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.nornezo.cu.qinghai.AppDriver;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.ShownSurfaceView;
import com.nornezo.cu.qinghai.ijkplayer.IjkVideoView;
import com.nornezo.cu.qinghai.model.Download;
import com.nornezo.cu.qinghai.model.DownloadingDO;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.sys.MyApplication;
import com.nornezo.cu.qinghai.utils.DataBaseHelper;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.StoragePreference;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.ContentDetail;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stub.server.StandInServer;

/** The download screens against the stand-in server: picker, queue, finished list and one series. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShownSurfaceView.class)
public class DownloadScreensTest {
    /**
     * Process text of a finished DownloadingDO row; done() and assertFiles compare rows against
     * it.
     */
    private static final String DONE = "下载已完成";
    /**
     * Created only by gate() and stopped in tearDown, so tests that never call gate() leave it
     * null.
     */
    private HttpServer gate;
    /**
     * Once true, every held segment request is answered. It is volatile because the test thread
     * writes it while handler threads poll it.
     */
    private volatile boolean open;
    /** Segments whose path holds this pass the gate while it is closed. */
    private volatile String free = "@0.ts";
    /**
     * Request count per URL path, raised before a request is held, so held requests count too. It
     * is concurrent because handlers run on the cached pool's threads.
     */
    private final Map<String, AtomicInteger> asked = new ConcurrentHashMap<String, AtomicInteger>();

    @Before
    public void setUp() throws Exception {
        // Started before each test; queue() and detail() fetch playlists and catalog replies from
        // it.
        StandInServer.start();
        // the database helper and the panel manager keep statics; each test has a fresh app
        for (Object[] f : new Object[][] {{DataBaseHelper.class, "mDb"}, {PanelManage.class, "panelmgr"},
                {EventBus.class, "defaultInstance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            // The target is null because all three fields are static.
            field.set(null, null);
        }
        // Constants.downloads is the in-memory queue that the screens and these tests share;
        // leftovers would change pause states and list row counts.
        Constants.downloads.clear();
        // Lets picked downloads start at once; the mobile-data test sets it false to make a picked
        // episode wait paused.
        Constants.isSwitchOn_lixian = true;
        // PLAYER 0 makes a played row open IJKPlayActivity; the finished-list test switches it to
        // 1 later.
        Constants.PLAYER = 0;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        sd.mkdirs();
        // Registers block counts for the storage directory; the picker's free-space label is
        // asserted against these stats.
        ShadowStatFs.registerStats(sd, 1000000, 1000000, 1000000);
    }

    @After
    public void tearDown() {
        if (gate != null) {
            gate.stop(0);
        }
    }

    /**
     * Polls the condition until it holds, failing after 15 seconds. Between polls it idles the
     * main looper, because handler messages posted there by background work are delivered only
     * when the looper is run.
     */
    private static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the stored row for this cid, or null when none exists, which done() treats as not
     * finished.
     */
    private static DownloadingDO row(String cid) throws Exception {
        return DataBaseHelper.getInstance(MyApplication.context)
                .findFirst(Selector.from(DownloadingDO.class).where("cid", "=", cid));
    }

    /** The detail of a content as the player asks the catalog for it. */
    private static ContentDetail detail(String code) throws Exception {
        // A one-slot array, so the anonymous handler can hand its message object back to the
        // waiting thread.
        final Object[] reply = new Object[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = msg.obj;
            }
        };
        // The reply reaches handleMessage only when until() idles the main looper; its text is
        // then parsed as the content's XML.
        AsyncTaskUtil.startTaskWithString(new DataTaskUtils(handler,
                RequestAndParserXml.requestContent(code, "-1", "", "-1"), 0));
        until(() -> reply[0] != null);
        ContentDetail detail = new ContentDetail();
        detail.toXml(reply[0].toString());
        return detail;
    }

    /** A download added as the player adds one: playlist parsed, then queued with the given state. */
    @SuppressWarnings("unchecked")
    private static Download queue(String pcid, String code, String name, int pause) throws Exception {
        final Object[] got = new Object[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = msg.obj;
            }
        };
        // The playlist URL follows the form StandInServer serves, under /hls/<code>/index.m3u8.
        String url = "http://vod.example/hls/" + code + "/index.m3u8";
        Download.parseStringFromUrl(url, new ArrayList<String>(), handler, code);
        until(() -> got[0] != null);
        // The parse replies with a map whose "originalUrl" entry lists the playlist's segment
        // URLs, which become the download's segments.
        List<String> ts = (List<String>) ((Map<String, Object>) got[0]).get("originalUrl");
        // The pause argument passes straight into the download: in these tests 0 starts it, 1
        // leaves it paused and 2 queues it as waiting.
        Download d = new Download(Constants.baseUrl + code, url, ts, pcid, code, pause, "", name, "", "1");
        Constants.downloads.add(d);
        return d;
    }

    /** A segment server that holds back requests until the gate opens, and counts them by path. */
    private void gate() throws Exception {
        // Port 0 binds any free local port; gated() reads the chosen port back to build the
        // segment URLs.
        gate = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets each held request block only its own thread. Without an executor,
        // handlers run on the server's single dispatcher thread, so one held request would stall
        // every other.
        gate.setExecutor(Executors.newCachedThreadPool());
        gate.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            while (!open && !path.contains(free)) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // An interrupted wait returns without any response for this exchange.
                    return;
                }
            }
            // Sixteen 188-byte MPEG-TS-sized packets of zeros, 3008 bytes in all, which is the
            // size assertFiles expects for every saved segment.
            byte[] ts = new byte[188 * 16];
            ex.sendResponseHeaders(200, ts.length);
            ex.getResponseBody().write(ts);
            ex.close();
        });
        gate.start();
    }

    /** A paused download whose segments come from the gate. */
    private Download gated(String code, String name) {
        List<String> ts = new ArrayList<String>();
        // Three segments, seg@0 to seg@2, matching the three files that assertFiles checks.
        for (int i = 0; i < 3; i++) {
            ts.add("http://127.0.0.1:" + gate.getAddress().getPort() + "/hls/" + code + "/seg@" + i + ".ts");
        }
        // The download starts paused (1) under series c2002, so nothing fetches until a test taps
        // it.
        Download d = new Download(Constants.baseUrl + code, ts.get(0), ts, "c2002", code, 1, "", name, "", "1");
        Constants.downloads.add(d);
        return d;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // whatever those steps posted.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    private static Intent started() {
        // Pops the next started intent, so each call consumes one; a second call for the same
        // start gets a later intent or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The list row whose tv_title shows this text. */
    private static View rowTitled(RecyclerView list, String title) {
        // Only rows currently laid out are children, so a title that is scrolled off counts as
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
            if (title.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static boolean done(String code) throws Exception {
        DownloadingDO r = row(code);
        return r != null && DONE.equals(r.process);
    }

    private static boolean gone(String code) {
        // A download is gone only when both its segment directory and its local .m3u8 file are
        // absent.
        return !new File(Constants.baseUrl + code).exists() && !new File(Constants.baseUrl + code + ".m3u8").exists();
    }

    private static void assertFiles(String code) throws Exception {
        for (int i = 0; i < 3; i++) {
            // Segments are saved as files named 0, 1 and 2 in a directory named after the code;
            // this assumes three segments per playlist.
            assertEquals(188 * 16, new File(Constants.baseUrl + code, String.valueOf(i)).length());
        }
        assertEquals(DONE, row(code).process);
    }

    @Test
    public void pickerQueuesEpisodesOneAtATimeAndOpensTheDownloads() throws Exception {
        ContentDetail series = detail("c2001");
        // The series has four episodes, and the picker lists one row for each.
        assertEquals(4, series.getSeriesItems().size());
        Intent intent = new Intent().putExtra("contentDetail", series).putExtra("from", 1)
                .putExtra("mSeriesPlayIndex", "1");
        Activity a = open(LoadManageActivity.class, intent);
        assertEquals("剩余4.0GB", ((TextView) a.findViewById(R.id.tv_size)).getText().toString());
        RecyclerView episodes = (RecyclerView) a.findViewById(R.id.listview);
        assertEquals(4, episodes.getChildCount());

        episodes.getChildAt(0).findViewById(R.id.text).performClick();
        // Tapping the first episode stores its row; the image that marks it as picked is checked
        // only after an idle, once the view has rebound.
        until(() -> row("c2001e1") != null);
        idle();
        assertEquals(View.VISIBLE, episodes.getChildAt(0).findViewById(R.id.img).getVisibility());
        a.findViewById(R.id.tv_all).performClick();
        long end = System.currentTimeMillis() + 20000;
        // The loop ends when the queue is empty and episodes 2 to 4 are finished. On every pass it
        // checks that at most one download has mPause 0, so episodes run one at a time.
        while (!Constants.downloads.isEmpty() || !done("c2001e2") || !done("c2001e3") || !done("c2001e4")) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            int running = 0;
            for (Download d : Constants.downloads) {
                running += d.mPause == 0 ? 1 : 0;
            }
            assertTrue(running <= 1);
            Thread.sleep(5);
            idle();
        }
        for (int i = 1; i <= 4; i++) {
            assertFiles("c2001e" + i);
            // Each episode's row keeps the series code as pcid, which the finished list groups by.
            assertEquals("c2001", row("c2001e" + i).pcid);
        }

        a.findViewById(R.id.tv_look).performClick();
        assertEquals(DownLoadActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void onMobileDataAPickedEpisodeWaitsPausedAndResumesFromTheQueue() throws Exception {
        // With this switch off, a picked episode is stored paused (pause 1) instead of starting;
        // tapping its row on the queue screen resumes it.
        Constants.isSwitchOn_lixian = false;
        Intent intent = new Intent().putExtra("contentDetail", detail("c2001")).putExtra("from", 1)
                .putExtra("mSeriesPlayIndex", "1");
        Activity picker = open(LoadManageActivity.class, intent);
        ((RecyclerView) picker.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.text).performClick();
        until(() -> row("c2001e1") != null && row("c2001e1").pause == 1);

        Activity screen = open(DownLoadingActivity.class, new Intent());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        View episode = rowTitled(list, "雪域长歌 第1集");
        assertEquals("暂停下载", ((TextView) episode.findViewById(R.id.tv_state)).getText().toString());
        episode.findViewById(R.id.item_img).performClick();
        until(() -> done("c2001e1"));
        assertFiles("c2001e1");
    }

    @Test
    public void aFinishedDownloadHandsOverToTheWaitingOneAlone() throws Exception {
        gate();
        // Lets all of the first episode's segments through, while the second's stay held,
        // including its seg@0.
        free = "/c2002e1/";
        Download first = gated("c2002e1", "第1集");
        Download second = gated("c2002e2", "第2集");
        Activity screen = open(DownLoadingActivity.class, new Intent());
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        rowTitled(list, "第1集").findViewById(R.id.item_img).performClick();
        rowTitled(list, "第2集").findViewById(R.id.item_img).performClick();
        // The first tap starts episode 1 (0); the second tap finds one already running, so episode
        // 2 waits (2) instead of starting.
        assertEquals(0, first.mPause);
        assertEquals(2, second.mPause);

        // A finished download leaves the queue screen, so one row left means episode 1 is done;
        // episode 2 should then have been started (0).
        until(() -> list.getChildCount() == 1);
        assertFiles("c2002e1");
        assertEquals(0, second.mPause);
        // the queue's two-second poll shows the one now running
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("正在下载", ((TextView) rowTitled(list, "第2集").findViewById(R.id.tv_state)).getText().toString());
        open = true;
        until(() -> done("c2002e2"));
        assertFiles("c2002e2");
        // one chain fetched each of its segments once
        for (int i = 0; i < 3; i++) {
            // A count of 1 for each path shows a single fetch chain; a second chain would have
            // requested some segment twice.
            assertEquals(1, asked.get("/hls/c2002e2/seg@" + i + ".ts").get());
        }
    }

    @Test
    public void queueStartsAllPausesResumesAndDeletes() throws Exception {
        // segments after the first wait until the gate opens, so states hold still while tapped
        gate();
        Download a = gated("c2002e1", "第1集");
        Download b = gated("c2002e2", "第2集");
        final Download c = gated("c2002e3", "第3集");
        Activity screen = open(DownLoadingActivity.class, new Intent());
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        assertEquals(3, list.getChildCount());
        assertEquals("暂停下载", ((TextView) rowTitled(list, "第1集").findViewById(R.id.tv_state)).getText().toString());

        // newest first: the third starts, the others wait
        screen.findViewById(R.id.all_start_text).performClick();
        // Starting all runs only the newest (c); the other two wait (2), both in memory and, for
        // a, in its stored row.
        assertEquals(0, c.mPause);
        assertEquals(2, b.mPause);
        assertEquals(2, row("c2002e1").pause);
        // getmCurr reaches 1 once seg@0 has been saved, so the running state is shown before the
        // tap.
        until(() -> c.getmCurr() == 1);
        assertEquals("正在下载", ((TextView) rowTitled(list, "第3集").findViewById(R.id.tv_state)).getText().toString());
        // pausing the running one starts the first waiting one in its place
        rowTitled(list, "第3集").findViewById(R.id.item_img).performClick();
        // Pausing c stores pause 1 and hands the run to b, the first waiting download.
        assertEquals(1, c.mPause);
        assertEquals(1, row("c2002e3").pause);
        assertEquals(0, b.mPause);
        screen.findViewById(R.id.all_pause_text).performClick();
        // Pause-all leaves every download at 1, in memory and in its stored row.
        for (Download d : new Download[] {a, b, c}) {
            assertEquals(1, d.mPause);
            assertEquals(1, row(d.getId()).pause);
        }
        idle();
        assertEquals("暂停下载", ((TextView) rowTitled(list, "第2集").findViewById(R.id.tv_state)).getText().toString());

        // resuming one runs it to the end and it leaves the queue screen
        open = true;
        rowTitled(list, "第2集").findViewById(R.id.item_img).performClick();
        until(() -> list.getChildCount() == 2);
        for (int i = 0; i < 3; i++) {
            assertEquals(188 * 16, new File(Constants.baseUrl + "c2002e2", String.valueOf(i)).length());
        }
        assertEquals(DONE, row("c2002e2").process);
        // c's first segment came through before it was paused, so its directory exists when it is
        // deleted below.
        assertTrue(new File(Constants.baseUrl + "c2002e3", "0").exists());

        // Enters edit mode, which shows the bottom bar holding the delete button.
        screen.findViewById(R.id.top_img_search).performClick();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_layout).getVisibility());
        rowTitled(list, "第3集").findViewById(R.id.item_check).performClick();
        screen.findViewById(R.id.tv_del).performClick();
        idle();
        // Deleting removes the row, the stored record, both files and the queue entry, but leaves
        // the other queued download a in place.
        assertEquals(1, list.getChildCount());
        assertNull(row("c2002e3"));
        assertTrue(gone("c2002e3"));
        assertFalse(Constants.downloads.contains(c));
        assertTrue(Constants.downloads.contains(a));
    }

    @Test
    public void finishedListGroupsASeriesOpensItPlaysLocallyAndDeletes() throws Exception {
        // A download with pause 0 starts at once; waiting for the queue to empty waits for it to
        // finish and leave the queue.
        queue("c2001", "c2001e1", "雪域长歌 第1集", 0);
        until(() -> Constants.downloads.isEmpty());
        queue("c2001", "c2001e2", "雪域长歌 第2集", 0);
        // The movie is queued as waiting (2) and runs after episode 2; the empty pcid leaves it
        // ungrouped.
        queue("", "c3001", "电影", 2);
        until(() -> Constants.downloads.isEmpty());
        // Left paused (1), so it stays queued and the finished list shows it in its top entry.
        Download waiting = queue("c2001", "c2001e3", "雪域长歌 第3集", 1);

        Activity list = open(DownLoadActivity.class, new Intent());
        assertEquals(View.VISIBLE, list.findViewById(R.id.top_layout).getVisibility());
        list.findViewById(R.id.top_layout).performClick();
        assertEquals(DownLoadingActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("等待缓存", ((TextView) list.findViewById(R.id.tv_cache)).getText().toString());
        assertEquals("雪域长歌 第3集", ((TextView) list.findViewById(R.id.tv_cache_title)).getText().toString());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Two rows: the c2001 group and the single movie.
        assertEquals(2, rows.getChildCount());
        // the group takes the name of its newest episode
        View group = rowTitled(rows, "雪域长歌 第2集");
        // The label starts with the group's video count, here 2.
        assertTrue(((TextView) group.findViewById(R.id.tv_per)).getText().toString().startsWith("2个视频/"));

        // the group opens its series' screen, whose rows play the local playlist
        group.performClick();
        Intent opened = started();
        assertEquals(DownLoadedActivity.class.getName(), opened.getComponent().getClassName());
        // The group hands its series code to DownLoadedActivity as "pid".
        assertEquals("c2001", opened.getStringExtra("pid"));
        Activity one = open(DownLoadedActivity.class, opened);
        RecyclerView episodes = (RecyclerView) one.findViewById(R.id.recyclerView);
        assertEquals(2, episodes.getChildCount());
        rowTitled(episodes, "雪域长歌 第2集").performClick();
        Intent play = started();
        assertEquals(IJKPlayActivity.class.getName(), play.getComponent().getClassName());
        // Episodes play from a local playlist at baseUrl + code + ".m3u8"; "from" 1 is passed
        // along with it.
        assertEquals(Constants.baseUrl + "c2001e2.m3u8", play.getStringExtra("loadPath"));
        assertTrue(new File(play.getStringExtra("loadPath")).exists());
        assertEquals(1, play.getIntExtra("from", 0));
        AppDriver player = new AppDriver().start(play);
        IjkVideoView video = (IjkVideoView) player.current().findViewById(R.id.svVideo);
        // Waits at most 100 steps of 0.1 seconds, 10 seconds in all, for the position to move.
        for (int i = 0; i < 100 && video.getCurrentPosition() == 0; i++) {
            player.waitSeconds(0.1);
        }
        assertTrue("the downloaded file plays", video.getCurrentPosition() > 0);
        assertEquals(play.getStringExtra("loadPath"),
                ((TextView) player.current().findViewById(R.id.tv_URL)).getText().toString());
        player.current().finish();
        player.settle();

        // the default engine plays it as well, also with another player screen paused behind it
        Constants.PLAYER = 1;
        rowTitled(episodes, "雪域长歌 第2集").performClick();
        // The second tap, made while this player is still up, opens another player screen for
        // episode 1 on top of the first.
        AppDriver osmp = new AppDriver().start(started());
        osmp.waitSeconds(1);
        rowTitled(episodes, "雪域长歌 第1集").performClick();
        osmp.settle();
        TextView time = (TextView) osmp.current().findViewById(R.id.tvCurrentTimeP);
        // Waits at most 30 steps of 0.1 seconds for the shown time to leave zero.
        for (int i = 0; i < 30 && "00:00:00".equals(time.getText().toString()); i++) {
            osmp.waitSeconds(0.1);
        }
        assertTrue("the downloaded file plays", !"00:00:00".equals(time.getText().toString()));
        assertEquals("00:00:30", ((TextView) osmp.current().findViewById(R.id.tvDurationP)).getText().toString());
        assertEquals(Constants.baseUrl + "c2001e1.m3u8",
                ((TextView) osmp.current().findViewById(R.id.tv_URL)).getText().toString());
        // Finishes player screens one by one until none is left, so none carries into the rest of
        // the test.
        while (osmp.current() != null) {
            osmp.current().finish();
            osmp.settle();
        }

        // a single download plays at once
        rowTitled(rows, "电影").performClick();
        // A download with no series opens the player directly with its own local playlist.
        assertEquals(Constants.baseUrl + "c3001.m3u8", started().getStringExtra("loadPath"));

        list = open(DownLoadActivity.class, new Intent());
        rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        list.findViewById(R.id.top_img_search).performClick();
        idle();
        rowTitled(rows, "雪域长歌 第2集").findViewById(R.id.item_check).performClick();
        // Deleting the group removes both of its episodes' rows and files but leaves the movie and
        // the paused queued episode.
        list.findViewById(R.id.tv_del).performClick();
        idle();
        assertEquals(1, rows.getChildCount());
        assertNull(row("c2001e1"));
        assertNull(row("c2001e2"));
        assertTrue(gone("c2001e1") && gone("c2001e2"));
        assertFiles("c3001");
        assertTrue(Constants.downloads.contains(waiting));
    }

    @Test
    public void aFinishedDownloadIsNotifiedWhileTheSwitchIsOn() throws Exception {
        // The switch is on only while episode 1 finishes, so exactly one notification, for episode
        // 1, is expected.
        Constants.isSwitchOn_tongzhi = true;
        queue("c2001", "c2001e1", "雪域长歌 第1集", 0);
        until(() -> done("c2001e1"));
        Constants.isSwitchOn_tongzhi = false;
        queue("c2001", "c2001e2", "雪域长歌 第2集", 0);
        until(() -> done("c2001e2"));
        idle();
        NotificationManager shade = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] shown = shadowOf(shade).getActiveNotifications();
        assertEquals(1, shown.length);
        assertEquals("雪域长歌 第1集下载完成!", shadowOf(shown[0].getNotification()).getContentText());
    }

    @Test
    public void startResumesTheQueueWhenAutoResumeIsOn() throws Exception {
        // Both values are stored as preferences before the app starts, so ActivityMain reads them
        // at launch.
        StoragePreference.ShareInstance().put("isSwitchOn_zidong", "true");
        StoragePreference.ShareInstance().put("isSwitchOn_lixian", "true");
        queue("c2002", "c2002e1", "第1集", 1);
        queue("c2002", "c2002e2", "第2集", 2);
        queue("c2002", "c2002e3", "第3集", 2);
        // Clears only the in-memory queue, so the downloads can come back only from their stored
        // rows when the app starts.
        Constants.downloads.clear();

        AppDriver app = new AppDriver().start(ActivityMain.class);
        // The two stored as waiting (2) are resumed and finish; episode 1 stays paused and never
        // fetches its first segment.
        until(() -> done("c2002e2") && done("c2002e3"));
        assertFiles("c2002e3");
        // the one the user paused stays paused
        assertEquals(1, Constants.downloads.size());
        assertEquals("c2002e1", Constants.downloads.get(0).getId());
        assertEquals(1, row("c2002e1").pause);
        assertFalse(new File(Constants.baseUrl + "c2002e1", "0").exists());
        app.current().finish();
        app.settle();
    }
}
