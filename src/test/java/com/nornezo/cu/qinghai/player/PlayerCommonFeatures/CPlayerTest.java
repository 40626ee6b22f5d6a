/*
 * Drives CPlayer and CDownloader against an HTTP server that serves files from a temporary folder.
 * The folder holds a master playlist naming one 640x360 variant, whose media playlist lists six 10
 * s segments. The first test plays the stream into a view and checks the order of UI events, the
 * view sizing, and position, pause and seek under the looper's virtual clock. The second has
 * CDownloader store the stream, then plays the local playlist it reports. Both tests share one
 * listener, which splits its calls into events and downloadEvents.
 */
package com.nornezo.cu.qinghai.player.PlayerCommonFeatures;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.nornezo.cu.qinghai.player.PlayerCommonFeatures.CPlayer.APP_UI_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CPlayerTest {

    /**
     * Holds both the served files and the downloads; the rule deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final List<APP_UI_EVENT_ID> events = new ArrayList<APP_UI_EVENT_ID>();
    /**
     * Filled in pairs of id then obj, so index 1 holds the first event's obj and index 3 the
     * second's.
     */
    private final List<Object> downloadEvents = new ArrayList<Object>();

    private final CPlayer.APPUIEventListener ui = new CPlayer.APPUIEventListener() {
        public VO_OSMP_RETURN_CODE onEvent(APP_UI_EVENT_ID nID, int nParam1, int nParam2, Object obj) {
            events.add(nID);
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }

        public VO_OSMP_RETURN_CODE onDownloadEvent(APP_UI_EVENT_ID nID, int nParam1, int nParam2, Object obj) {
            downloadEvents.add(nID);
            downloadEvents.add(obj);
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }
    };

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Over HTTP, as the stand-in server serves it: a master playlist (640x360) leading to six 10 s segments. */
    private String stream() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The request path is resolved against the folder root, so /master.m3u8 reads
                // master.m3u8 from it.
                byte[] body = Files.readAllBytes(new File(folder.getRoot(), exchange.getRequestURI().getPath()).toPath());
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        // Six segments of 10.0 s give the 60000 ms range asserted later.
        write("media.m3u8", "#EXTM3U\n#EXTINF:10.0,\na.ts\n#EXTINF:10.0,\nb.ts\n#EXTINF:10.0,\nc.ts\n"
                + "#EXTINF:10.0,\nd.ts\n#EXTINF:10.0,\ne.ts\n#EXTINF:10.0,\nf.ts\n#EXT-X-ENDLIST\n");
        for (String s : new String[] {"a", "b", "c", "d", "e", "f"}) {
            write(s + ".ts", "segment " + s);
        }
        // The single variant's 640x360 resolution is what the view is later sized from.
        write("master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nmedia.m3u8\n");
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/master.m3u8";
    }

    private File write(String name, String text) throws IOException {
        File file = new File(folder.getRoot(), name);
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
        return file;
    }

    /**
     * Polls up to 500 times at 10 ms, idling the main looper, until the list holds the item; it
     * does not fail on timeout, so the following assertions do.
     */
    private static void await(List<?> list, Object item) throws InterruptedException {
        for (int i = 0; i < 500 && !list.contains(item); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Advances the main looper's virtual clock, which is what moves the playback position in these
     * tests.
     */
    private static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void playsAStreamWithTheEventsThePlayScreenListensFor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(app);
        View view = new View(app);
        parent.addView(view);
        // The parent is laid out at 1000x1000 so the view has space to fit the video into.
        parent.layout(0, 0, 1000, 1000);
        CPlayer player = new CPlayer(app);
        player.setUIListener(ui);
        player.setPlayView(view);
        player.setPlayerURL(stream());
        player.createPlayer();

        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, player.start());
        await(events, APP_UI_EVENT_ID.APP_UI_EVENT_VIDEO_STOP_BUFFER);
        assertEquals(Arrays.asList(APP_UI_EVENT_ID.APP_UI_EVENT_OPEN_FINISHED, APP_UI_EVENT_ID.APP_UI_EVENT_VIDEO_SIZE_CHANGED,
                APP_UI_EVENT_ID.APP_UI_EVENT_VIDEO_START_BUFFER, APP_UI_EVENT_ID.APP_UI_EVENT_VIDEO_STOP_BUFFER), events);
        // The range is 6 × 10 s = 60000 ms.
        assertEquals(60000, player.getRightPosition());
        // the view takes the video's shape inside its parent
        assertEquals(1000, view.getLayoutParams().width);
        // 1000 × 360 / 640 = 562.5, which becomes 562.
        assertEquals(562, view.getLayoutParams().height);

        play(10);
        // Ten virtual seconds of play give 10000 ms.
        assertEquals(10000, player.getCurrentPosition());
        player.pause();
        play(5);
        assertEquals(VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED, player.getPlayerStatus());
        // Five seconds while paused leave the position unchanged.
        assertEquals(10000, player.getCurrentPosition());

        // the seek bar gives a fraction of the range; pause again plays on
        player.seekTo(0.5f);
        // Half of 60000 ms is 30000 ms.
        assertEquals(30000, player.getCurrentPosition());
        player.pause();
        assertEquals(VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, player.getPlayerStatus());
        // Starting from 30 s, another 31 s passes the 60 s end, so PLAY_COMPLETE is the last
        // event.
        play(31);
        assertEquals(APP_UI_EVENT_ID.APP_UI_EVENT_PLAY_COMPLETE, events.get(events.size() - 1));
    }

    @Test
    public void downloaderStoresTheStreamAndHandsThePlayerItsLocalPlaylist() throws Exception {
        String url = stream();
        File dir = new File(folder.getRoot(), "store");
        CDownloader downloader = new CDownloader(RuntimeEnvironment.getApplication());
        downloader.setUIListener(ui);

        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, downloader.open(url, 0, dir.getPath()));
        await(downloadEvents, APP_UI_EVENT_ID.APP_UI_EVENT_STREAMING_DOWNLOADER_MANIFEST_OK);
        // Index 3 is the obj of the second event, the path of the local playlist.
        assertEquals(APP_UI_EVENT_ID.APP_UI_EVENT_STREAMING_DOWNLOADER_OPEN_COMPLETE, downloadEvents.get(0));
        String local = (String) downloadEvents.get(3);
        // Segments are stored as the local path plus ".1.ts" up to ".6.ts"; the loop waits up to a
        // second for the last one.
        File last = new File(local + ".6.ts");
        for (int i = 0; i < 100 && !last.exists(); i++) {
            Thread.sleep(10);
        }
        // Seven files: the playlist and six segments.
        assertEquals(7, dir.list().length);
        assertEquals("segment f", new String(Files.readAllBytes(last.toPath())));

        CPlayer player = new CPlayer(RuntimeEnvironment.getApplication());
        player.setUIListener(ui);
        player.createPlayer();
        player.setPlayerURL(local);
        player.start();
        await(events, APP_UI_EVENT_ID.APP_UI_EVENT_OPEN_FINISHED);
        // The stored playlist gives the same 60000 ms range as the remote one.
        assertEquals(60000, player.getRightPosition());
    }
}
