/*
 * Plays a two-segment HLS playlist written to a temporary folder through IjkVideoView, and records
 * each listener callback as a string in a list that the tests share. Playback time advances only
 * when the test idles Robolectric's main looper, so every position check follows a known amount of
 * looper time.
 */
package com.nornezo.cu.qinghai.ijkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class IjkVideoViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Listeners append here in the order they fire, and the assertions check both that order and
     * the last entry.
     */
    private final List<String> events = new ArrayList<String>();
    private IjkVideoView view;
    private String path;

    @Before
    public void setUp() throws Exception {
        File file = folder.newFile("clip.m3u8");
        FileWriter out = new FileWriter(file);
        // Two 30-second segments give the 60000 ms duration that the first test expects.
        out.write("#EXTM3U\n#EXTINF:30.0,\na.ts\n#EXTINF:30.0,\nb.ts\n#EXT-X-ENDLIST\n");
        out.close();
        path = file.getPath();
        view = new IjkVideoView(RuntimeEnvironment.getApplication());
        view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            public void onPrepared(IMediaPlayer mp) {
                events.add("prepared");
            }
        });
        view.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                events.add("info " + what);
                return true;
            }
        });
        view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            public void onCompletion(IMediaPlayer mp) {
                events.add("completion");
            }
        });
    }

    /**
     * Polls up to 500 times, 10 ms apart, idling the main looper each time so posted callbacks
     * run. On timeout it returns silently and leaves the next assertion to fail.
     */
    private void awaitPrepared() throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains("prepared"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Moves the main looper's clock forward and runs whatever falls due; play(0) only runs tasks
     * that are already due.
     */
    private static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void playsPausesSeeksAndCompletesThroughItsListeners() throws Exception {
        view.setVideoPath(path);
        view.start();
        awaitPrepared();
        assertEquals(Arrays.asList("prepared", "info 3", "info 10002"), events);
        assertEquals(60000, view.getDuration());

        // Five seconds of looper time moves the position to 5000 ms, and while paused the next
        // five seconds leave it there.
        play(5);
        assertEquals(5000, view.getCurrentPosition());
        view.pause();
        play(5);
        assertEquals(5000, view.getCurrentPosition());

        // The seek reports info 701 and 702 once due tasks run, and the position then sits exactly
        // on the target.
        view.seekTo(30000);
        play(0);
        assertTrue(events.containsAll(Arrays.asList("info 701", "info 702")));
        assertEquals(30000, view.getCurrentPosition());
        view.start();
        // From 30000 of 60000 ms, 31 s covers the remaining 30 s, so completion must be the last
        // event.
        play(31);
        assertEquals("completion", events.get(events.size() - 1));
    }

    @Test
    public void resumeOpensThePathAgainWhereStopPlaybackLeftIt() throws Exception {
        view.setVideoPath(path);
        view.start();
        awaitPrepared();
        play(12);
        view.stopPlayback();
        // Once released, the view reports a duration of 0.
        view.release(true);
        assertEquals(0, view.getDuration());

        // Without clearing, awaitPrepared would return at once on the earlier "prepared" entry.
        events.clear();
        view.resume();
        awaitPrepared();
        // The 12 s played before stopping come back as the position, and it holds through three
        // more seconds, so resume does not restart playback on its own.
        assertEquals(12000, view.getCurrentPosition());
        play(3);
        assertEquals(12000, view.getCurrentPosition());
    }
}
