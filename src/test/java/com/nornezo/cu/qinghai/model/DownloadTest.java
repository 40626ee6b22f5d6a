/*
 * Exercises episode downloads end to end. Each test builds Download objects the way the player
 * does and lets them fetch segments in the background while the main looper is pumped. It then
 * checks the segment files on disk, the DownloadingDO row in the app database and the
 * DownLoadEvent that EventBus posts to this test. The tests share static state:
 * Constants.downloads, the database helper's static DbUtils and the default EventBus, so setUp
 * clears or rebinds each of them before a test starts. Progress is awaited with until, which
 * alternates running main-looper tasks with short sleeps.
 */
package com.nornezo.cu.qinghai.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lidroid.xutils.db.sqlite.Selector;
import com.nornezo.cu.qinghai.eventbus.DownLoadEvent;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.sys.MyApplication;
import com.nornezo.cu.qinghai.utils.DataBaseHelper;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.server.StandInServer;

/** Episode downloads through Download against the stand-in server's playlists and segments. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * The process text of a row whose download has finished; it is compared with
     * DownloadingDO.process.
     */
    private static final String DONE = "下载已完成";
    /**
     * Every DownLoadEvent received while this test is registered, in order of arrival; the tests
     * check both the count and the order.
     */
    private final List<DownLoadEvent> events = new ArrayList<DownLoadEvent>();
    /**
     * Set only by serve; tearDown stops it when a test created one.
     */
    private HttpServer server;

    /**
     * EventBus finds this subscriber method by its name onEvent once setUp calls register(this).
     */
    public void onEvent(DownLoadEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // the app's database helper keeps its DbUtils in a static; each test has a fresh app
        Field db = DataBaseHelper.class.getDeclaredField("mDb");
        db.setAccessible(true);
        // The target is null because the field is static; clearing it keeps a DbUtils bound to an
        // earlier test's application out of this one.
        db.set(null, null);
        // The download list is static, so without clearing it, Downloads from an earlier test
        // would affect getCurDownload and the emptiness checks.
        Constants.downloads.clear();
        // Registration happens before any add call so that a completion event cannot arrive
        // unseen.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus outlives this test instance, so a subscriber left registered would keep
        // filling an old list.
        EventBus.getDefault().unregister(this);
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Polls the condition for up to 10 seconds and fails with "timed out" after that; each pass
     * runs one pending main-looper task, or sleeps 5 ms when none is queued so background threads
     * can progress.
     */
    private static void until(Callable<Boolean> done) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Running one task at a time re-checks the condition after each one, so a test can
            // stop at an intermediate state such as getmCurr() == 1.
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
        }
    }

    /** A loopback server answering every request with the status and body (none when null); counts requests. */
    private AtomicInteger serve(int status, byte[] body) throws Exception {
        // Atomic because the server's handler thread increments the count while the test thread
        // reads it.
        final AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free port; the tests read it back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked.incrementAndGet();
            // A length of -1 tells HttpServer that the reply has no body, which is the 403 case.
            ex.sendResponseHeaders(status, body == null ? -1 : body.length);
            if (body != null) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
        return asked;
    }

    /**
     * Looks up the saved row by content id through the app's own database helper.
     */
    private static DownloadingDO row(String cid) throws Exception {
        return DataBaseHelper.getInstance(MyApplication.context)
                .findFirst(Selector.from(DownloadingDO.class).where("cid", "=", cid));
    }

    /** As the player does: parse the playlist (message 9999, local copy), then add the download. */
    @SuppressWarnings("unchecked")
    private static Download add(String code, int pause) throws Exception {
        // A one-element array lets the anonymous handler pass its message out of the callback.
        final Message[] got = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied with obtain because the looper recycles the original once
                // handleMessage returns.
                got[0] = Message.obtain(msg);
            }
        };
        String url = "http://vod.example/hls/" + code + "/index.m3u8";
        // The result comes back through the handler on the main looper, so until must pump that
        // looper for the message to arrive.
        Download.parseStringFromUrl(url, new ArrayList<String>(), handler, code);
        until(() -> got[0] != null);
        assertEquals(9999, got[0].what);
        // The map carries the segment URLs under "originalUrl"; they become the Download's segment
        // list.
        Map<String, Object> map = (Map<String, Object>) got[0].obj;
        // The local directory is baseUrl plus the code; the tests pass pause 0 for a download that
        // runs at once and 2 for one that waits.
        Download d = new Download(Constants.baseUrl + code, url, (List<String>) map.get("originalUrl"), "c2001",
                code, pause, "", "雪域长歌", "", "");
        // The download is registered as the player does it; the first test shows that completion
        // removes it again.
        Constants.downloads.add(d);
        return d;
    }

    /**
     * Checks three segment files named 0, 1 and 2 under baseUrl plus the code, each 188 * 16 =
     * 3008 bytes long with 0x47 as its first byte.
     */
    private static void assertSegments(String code) throws Exception {
        for (int i = 0; i < 3; i++) {
            File f = new File(Constants.baseUrl + code, String.valueOf(i));
            assertEquals(188 * 16, f.length());
            assertEquals(0x47, Files.readAllBytes(f.toPath())[0]);
        }
    }

    @Test
    public void episodeDownloadsSegmentsKeepsRowAndAnnouncesCompletion() throws Exception {
        // With isSwitchOn_tongzhi set, completion also sends the broadcast checked at the end of
        // this test.
        Constants.isSwitchOn_tongzhi = true;
        final Download d = add("c2001e1", 0);

        // The local playlist beside the segment directory has its segment URIs rewritten to
        // relative paths; they sit at indexes 4, 6 and 8 because each follows its own tag line.
        List<String> local = Files.readAllLines(new File(Constants.baseUrl + "c2001e1.m3u8").toPath());
        assertEquals(Arrays.asList("./c2001e1/0", "./c2001e1/1", "./c2001e1/2"),
                Arrays.asList(local.get(4), local.get(6), local.get(8)));
        assertEquals("#EXT-X-ENDLIST", local.get(local.size() - 1));

        until(() -> !events.isEmpty());
        assertSegments("c2001e1");
        // Flag 2 is the value the completion event carries.
        assertEquals(2, events.get(0).flag);
        assertTrue(events.get(0).download == d);
        assertFalse(Constants.downloads.contains(d));
        DownloadingDO r = row("c2001e1");
        assertEquals(DONE, r.process);
        // curr is 2 while size is 3: it holds the index of the last fetched segment, not a count.
        assertEquals(2, r.curr);
        assertEquals(3, r.size);
        assertEquals(Constants.baseUrl + "c2001e1", r.localUrl);
        // The completion broadcast is the only one expected, so index 0 is taken.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.down_broadcast", sent.getAction());
        assertEquals("雪域长歌下载完成!", sent.getStringExtra("name"));
    }

    @Test
    public void waitingDownloadStartsOnlyWhenTheRunningOneFinishes() throws Exception {
        Download first = add("c2001e1", 0);
        // With pause 2 the second download waits in the list behind the running one.
        Download second = add("c2001e2", 2);
        assertTrue(Constants.getCurDownload() == first);

        until(() -> events.size() == 1);
        assertTrue(events.get(0).download == first);
        // the finish of the first resumed the waiting one, which had fetched nothing before
        assertEquals(0, second.mPause);
        assertEquals(0, row("c2001e2").pause);
        until(() -> events.size() == 2);
        assertTrue(events.get(1).download == second);
        assertSegments("c2001e2");
        assertTrue(Constants.downloads.isEmpty());
    }

    @Test
    public void pausedDownloadStopsAndResumesFromItsRow() throws Exception {
        final Download d = add("c2001e3", 0);
        // Stops the test as soon as the segment at index 1 is done.
        until(() -> d.getmCurr() == 1);
        d.pauseDownloading();
        assertEquals(1, row("c2001e3").pause);
        // The sleep and idle give any in-flight work time to finish; curr still being 1 and file
        // "2" being absent then show the loop really stopped.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, d.getmCurr());
        assertFalse(new File(Constants.baseUrl + "c2001e3", "2").exists());
        assertTrue(events.isEmpty());

        // Resuming writes pause 0 to the row before returning, which is why the row is checked
        // before any waiting.
        d.resumeDownloading();
        assertEquals(0, row("c2001e3").pause);
        until(() -> !events.isEmpty());
        assertSegments("c2001e3");
        assertEquals(DONE, row("c2001e3").process);
    }

    @Test
    public void savedRowIsRestoredAfterRestartAndFinishes() throws Exception {
        final Download first = add("c2002e1", 0);
        until(() -> first.getmCurr() == 2);
        // Waiting stores pause 2 in the row, the state that a restart reads back.
        first.waitDownloading();
        // Clearing the list mimics a fresh process in which only the database remains.
        Constants.downloads.clear();

        DownloadingDO saved = row("c2002e1");
        assertEquals(2, saved.pause);
        Download restored = new Download(saved);
        // as the start does with the auto-resume setting on
        restored.isPause = false;
        restored.resumeDownloading();
        until(() -> !events.isEmpty());
        // After the first event the test waits again and then requires exactly one event, so the
        // restored download must not report completion twice.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertTrue(events.get(0).download == restored);
        assertSegments("c2002e1");
        assertEquals(DONE, row("c2002e1").process);
    }

    @Test
    public void forbiddenSegmentIsRetriedThreeTimesThenTheDownloadStops() throws Exception {
        // Every request is answered with 403 and no body.
        final AtomicInteger asked = serve(403, null);
        String seg = "http://127.0.0.1:" + server.getAddress().getPort() + "/hls/x/seg@0.ts";
        // The constructor starts fetching at once; all three URLs point at the same refused path.
        Download d = new Download(Constants.baseUrl + "x", seg, Arrays.asList(seg, seg), "", "x", 0, "", "X", "", "");

        // Four requests are one first try plus three retries.
        until(() -> asked.get() == 4);
        // The pause, followed by checking for 4 again, shows that no fifth request follows.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, asked.get());
        assertEquals(0, d.getmCurr());
        DownloadingDO r = row("x");
        assertNotNull(r);
        // The row is kept but its process stays empty, unlike the DONE of a finished download.
        assertEquals("", r.process);
        assertTrue(events.isEmpty());
    }

    /** A saved download whose playlist now lists no segments waits, restored and resumed alike. */
    @Test
    public void aRestoredDownloadWithoutSegmentsWaits() throws Exception {
        // Every request gets a playlist that lists no segments.
        final AtomicInteger asked = serve(200, "#EXTM3U\n#EXT-X-ENDLIST\n".getBytes());
        DownloadingDO saved = new DownloadingDO();
        saved.cid = "z";
        saved.localUrl = Constants.baseUrl + "z";
        saved.path = "http://127.0.0.1:" + server.getAddress().getPort() + "/hls/z/index.m3u8";
        // The row is saved before the Download is built from it, the same order a restart finds.
        DataBaseHelper.getInstance(MyApplication.context).save(saved);
        Download d = new Download(saved);
        // Building the Download from the row fetches the playlist once.
        until(() -> asked.get() == 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Resuming with nothing to fetch leaves curr at 0 and posts no event.
        d.resumeDownloading();
        assertEquals(0, d.getmCurr());
        assertTrue(events.isEmpty());
    }
}
