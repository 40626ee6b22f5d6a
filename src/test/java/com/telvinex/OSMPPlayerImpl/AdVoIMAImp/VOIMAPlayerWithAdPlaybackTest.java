/*
 * Drives VOIMAPlayerWithAdPlayback over one VOCommonPlayerImpl through content, then an ad, then
 * content again. Playlists are written as HLS files in a temporary folder, and advancing
 * Robolectric's main looper with idleFor stands for playback time. Ad callbacks and content
 * completions are recorded in fields. The test checks progress, that pausing an ad freezes it,
 * that content resumes where it stopped, and that completion fires once.
 */
package com.telvinex.OSMPPlayerImpl.AdVoIMAImp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;
import com.telvinex.OSMPPlayerImpl.AdVOEngine;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VOIMAPlayerWithAdPlaybackTest {

    /**
     * TemporaryFolder creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> adEvents = new ArrayList<String>();
    private int contentCompletions;

    /**
     * Writes a finished (ENDLIST) playlist of segments × seconds. For example, 6 × 10 gives 60 s
     * of content and 3 × 5 gives a 15 s ad.
     */
    private String playlist(String name, int segments, int seconds) throws IOException {
        File file = folder.newFile(name);
        FileWriter out = new FileWriter(file);
        out.write("#EXTM3U\n#EXT-X-TARGETDURATION:" + seconds + "\n");
        for (int i = 0; i < segments; i++) {
            out.write("#EXTINF:" + seconds + ".0,\nseg" + i + ".ts\n");
        }
        out.write("#EXT-X-ENDLIST\n");
        out.close();
        return file.getPath();
    }

    /** Runs the main looper until the player has opened its source and plays. */
    private static void awaitPlaying(VOCommonPlayerImpl player) throws InterruptedException {
        // Tries up to 500 rounds of 10 ms, about 5 s. The sleep lets background work move on, and
        // idle runs whatever it posted to the main looper.
        for (int i = 0; i < 500 && player.getPlayerStatus() != VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, player.getPlayerStatus());
    }

    /**
     * idleFor moves the looper clock forward and runs what falls due, so the given time is the
     * time played.
     */
    private static void play(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void contentPausesForAnAdAndResumesWhereItStopped() throws Exception {
        VOCommonPlayerImpl player = new VOCommonPlayerImpl();
        VOIMAPlayerWithAdPlayback playback = new VOIMAPlayerWithAdPlayback();
        playback.init(player, new AdVOEngine(15000));
        playback.setContentVideoPath(playlist("content.m3u8", 6, 10), null);
        playback.setOnContentCompleteListener(new VOIMAPlayerWithAdPlayback.OnContentCompleteListener() {
            public void onContentComplete() {
                contentCompletions++;
            }
        });
        VideoAdPlayer adPlayer = playback.getVideoAdPlayer();
        adPlayer.addCallback(new VideoAdPlayer.VideoAdPlayerCallback() {
            public void onPlay() { adEvents.add("play"); }
            public void onPause() { adEvents.add("pause"); }
            public void onResume() { adEvents.add("resume"); }
            public void onError() { adEvents.add("error"); }
            public void onEnded() { adEvents.add("ended"); }
        });

        // Content is first started through the same call used to resume it after an ad.
        playback.resumeContentAfterAdPlayback();
        awaitPlaying(player);
        play(Duration.ofSeconds(20));
        // Twenty seconds of looper time put content at 20 s, and no ad callback has fired yet.
        assertEquals(20f, playback.getContentProgressProvider().getContentProgress().getCurrentTime(), 0.01f);
        assertTrue(adEvents.isEmpty());

        playback.pauseContentForAdPlayback();
        adPlayer.loadAd(playlist("ad.m3u8", 3, 5));
        adPlayer.playAd();
        awaitPlaying(player);
        // While the ad plays, the content progress provider returns the NOT_READY constant itself.
        assertSame(VideoProgressUpdate.VIDEO_TIME_NOT_READY, playback.getContentProgressProvider().getContentProgress());
        // The ad's duration is 3 segments × 5 s = 15 s.
        assertEquals(15f, adPlayer.getAdProgress().getDuration(), 0.01f);
        play(Duration.ofSeconds(5));
        adPlayer.pauseAd();
        // Thirty seconds pass while the ad is paused, yet it stays at 5 s.
        play(Duration.ofSeconds(30));
        assertEquals(5f, adPlayer.getAdProgress().getCurrentTime(), 0.01f);
        adPlayer.resumeAd();
        // The remaining 10 s of the 15 s ad reach its end, which fires ended.
        play(Duration.ofSeconds(10));
        assertEquals("[play, pause, resume, ended]", adEvents.toString());
        adPlayer.stopAd();

        playback.resumeContentAfterAdPlayback();
        awaitPlaying(player);
        // Content resumes at 20000 ms, the point where the ad interrupted it.
        assertEquals(20000, player.getPosition());
        assertEquals(15000, playback.getAdsOffset(1));
        // The 40 s still left of the 60 s content finish it, and the completion listener runs
        // exactly once.
        play(Duration.ofSeconds(40));
        assertEquals(1, contentCompletions);
        assertEquals("[play, pause, resume, ended]", adEvents.toString());
    }
}
