package com.nornezo.cu.qinghai.ui.activity;

import static com.nornezo.cu.qinghai.ui.activity.PlayActivityTest.open;
import static com.nornezo.cu.qinghai.ui.activity.PlayActivityTest.press;
import static com.nornezo.cu.qinghai.ui.activity.PlayActivityTest.screenText;
import static com.nornezo.cu.qinghai.ui.activity.PlayActivityTest.signIn;
import static com.nornezo.cu.qinghai.ui.activity.PlayActivityTest.throughGate;
import static com.nornezo.cu.qinghai.ui.activity.PlayActivityTest.until;
import static com.nornezo.cu.qinghai.ui.activity.PlayActivityTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.SeekBar;

import com.nornezo.cu.qinghai.AppDriver;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.ShownSurfaceView;
import com.nornezo.cu.qinghai.ijkplayer.IjkVideoView;
import com.nornezo.cu.qinghai.sys.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/**
 * The ijk player screen (panel 22) as the app opens it: the unpaid gate, playback through
 * IjkVideoView and the ijkplayer stand-in, pause and play, seek bar, next episode by the button
 * and at the end of an episode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShownSurfaceView.class)
public class IJKPlayActivityTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        StandInServer.start();
        // These statics outlive a test, so the order state is cleared before each one.
        Constants.isOrderActivity = false;
        Constants.subInfos = null;
        signIn(PlayActivityTest.newUser());
    }

    @After
    public void tearDown() {
        // Finishes whatever is on top and settles until no activity remains; a loop is needed
        // because finishing one can uncover another.
        while (app.current() != null) {
            app.current().finish();
            app.settle();
        }
    }

    private IjkVideoView video() {
        return (IjkVideoView) app.current().findViewById(R.id.svVideo);
    }

    /**
     * True when the position has advanced over 0.3 s of app time; a single sample can't tell
     * playing from paused.
     */
    private boolean runs() throws InterruptedException {
        long a = video().getCurrentPosition();
        app.waitSeconds(0.3);
        return video().getCurrentPosition() > a;
    }

    private String orderText() {
        return RuntimeEnvironment.getApplication().getString(R.string.order_message2);
    }

    @Test
    public void moviePlaysPausesResumesAndSeeks() throws Exception {
        app.start(open(IJKPlayActivity.class, "c3001", "电影", "1001343", null));
        throughGate(app, orderText());
        until(app, () -> {
            try {
                return runs();
            } catch (InterruptedException e) {
                // The BooleanSupplier given to until can't throw a checked exception, so the
                // interruption is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }, "movie plays");
        assertEquals("http://vod.example/hls/c3001/index.m3u8", url(app));
        until(app, () -> screenText(app, "tvDurationP").equals("00:00:30"), "duration of the stand-in stream");

        press(app, "img_play_big");
        // The first press pauses, so the position taken here must not move over the following
        // second; the second press resumes.
        long paused = video().getCurrentPosition();
        app.waitSeconds(1);
        assertEquals(paused, video().getCurrentPosition());
        press(app, "img_play_big");
        app.waitSeconds(1);
        until(app, () -> video().getCurrentPosition() > paused, "plays again");

        SeekBar bar = (SeekBar) app.current().findViewById(R.id.seekBarP);
        bar.setProgress(50);
        // setProgress alone doesn't seek, so the listener's onStopTrackingTouch is called as a
        // finger lifting off the bar would; 50 is meant as the middle, about 15 s of the 30 s
        // stream, so the time label starts with 00:00:1.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        until(app, () -> screenText(app, "tvCurrentTimeP").startsWith("00:00:1"), "seek to the middle");
    }

    /**
     * Back in the player leaves it for the screen it was opened from, and no further; the closed
     * player no longer hears the network go.
     */
    @Test
    public void backReturnsToTheScreenBelow() throws Exception {
        app.start(SearchActivity.class);
        // SearchActivity is started first so it lies beneath the player, as the screen back should
        // return to.
        app.start(open(IJKPlayActivity.class, "c3002", "电影", "1001343", null));
        throughGate(app, orderText());
        until(app, () -> video().getCurrentPosition() > 0, "movie plays");
        int whilePlaying = toastsWhenTheNetworkGoes();

        app.back();
        assertTrue(app.current() instanceof SearchActivity && !app.current().isFinishing());
        // Exactly one toast fewer: only the finished player stopped answering the broadcast, while
        // any other listener still toasts.
        assertEquals(whilePlaying - 1, toastsWhenTheNetworkGoes());
    }

    /**
     * Makes the shadow ConnectivityManager report no active network, sends the connectivity
     * broadcast and returns how many toasts appeared once it settled; the count is a difference,
     * so toasts from earlier steps don't count.
     */
    private int toastsWhenTheNetworkGoes() {
        int before = ShadowToast.shownToastCount();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.settle();
        return ShadowToast.shownToastCount() - before;
    }

    @Test
    public void seriesMovesToTheNextEpisodeByButtonAndAtTheEnd() throws Exception {
        app.start(open(IJKPlayActivity.class, "c2003", "电视剧", "1001331", "1"));
        throughGate(app, orderText());
        until(app, () -> url(app).contains("c2003e1") && video().getCurrentPosition() > 0, "episode 1 plays");

        press(app, "img_next_big");
        until(app, () -> url(app).contains("c2003e2") && video().getCurrentPosition() > 0, "episode 2 plays");

        // the end of episode 2 moves on to episode 3 by itself
        video().seekTo(video().getDuration() - 1000);
        // Seeking to one second before the end lets the episode finish within until's polling
        // time.
        until(app, () -> url(app).contains("c2003e3") && video().getCurrentPosition() > 0, "episode 3 follows");
    }
}
