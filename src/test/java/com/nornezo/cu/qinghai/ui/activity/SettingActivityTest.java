/*
 * Checks SettingActivity's switches, reminder lead time, picture cache clearing and the pages it
 * opens. Results are read both from the screen and from the static fields of Constants. Because
 * those statics outlive an activity, each test resets them first. restart imitates a new process
 * by resetting them again and then making ActivityMain's private getSysSwitch read the stored
 * settings back into them. A setting counts as kept only if it survives that round trip.
 */
package com.nornezo.cu.qinghai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nornezo.cu.qinghai.AppDriver;
import com.nornezo.cu.qinghai.sys.Constants;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Id prefixes: each switch view is the prefix plus "_switch", and its state is mirrored in the
     * Constants.isSwitchOn_ field with the same prefix.
     */
    private static final String[] SWITCHES = {"lixian", "zidong", "tongzhi", "tuisong"};

    @Before
    public void setUp() {
        StandInServer.start();
        // Otherwise statics set by an earlier test in the same JVM would leak into this one.
        defaults();
    }

    private void defaults() {
        Constants.isSwitchOn_lixian = Constants.isSwitchOn_zidong = false;
        Constants.isSwitchOn_tongzhi = Constants.isSwitchOn_tuisong = false;
        Constants.bookingTime = 0;
        Constants.isDevelopment = false;
        Constants.PLAYER = 0;
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** A restart: the statics start over and the start screen reads the stored settings back. */
    private static void restart() throws Exception {
        // defaults is an instance method, so a throwaway instance runs it from this static helper.
        new SettingActivityTest().defaults();
        Method read = ActivityMain.class.getDeclaredMethod("getSysSwitch");
        read.setAccessible(true);
        // The activity is built but not created, so only getSysSwitch runs on it, not its
        // start-up.
        read.invoke(Robolectric.buildActivity(ActivityMain.class).get());
    }

    @Test
    public void switchesKeptAcrossRestart() throws Exception {
        AppDriver app = new AppDriver().start(SettingActivity.class);
        for (String s : SWITCHES) {
            app.click(s + "_switch");
        }
        // A second click turns tuisong back off, so after the restart it alone is expected to be
        // off.
        app.click("tuisong_switch");
        restart();
        app = new AppDriver().start(SettingActivity.class);
        for (String s : SWITCHES) {
            assertEquals(s, !s.equals("tuisong"), app.find(s + "_switch").isSelected());
        }
        assertTrue(Constants.isSwitchOn_lixian && Constants.isSwitchOn_zidong && Constants.isSwitchOn_tongzhi);
        assertFalse(Constants.isSwitchOn_tuisong);
    }

    @Test
    public void reminderLeadTimeKeptAcrossRestart() throws Exception {
        AppDriver app = new AppDriver().start(SettingActivity.class);
        assertEquals("准点提醒", text(app, "tv_appointment"));
        // The second choice is five minutes, stored as 5 × 60 × 1000 = 300000 ms.
        app.click("tv_appointment").click("tv_text2").click("btn_ok");
        assertEquals("提前5分钟", text(app, "tv_appointment"));
        restart();
        assertEquals(5 * 60 * 1000L, Constants.bookingTime);
        app = new AppDriver().start(SettingActivity.class);
        assertEquals("提前5分钟", text(app, "tv_appointment"));
        // Picking the first choice and then leaving with btn_exit must not change the stored five
        // minutes.
        app.click("tv_appointment").click("tv_text1").click("btn_exit");
        assertEquals(5 * 60 * 1000L, Constants.bookingTime);
    }

    @Test
    public void cacheOfBrowsedPicturesShowsAndClearingEmptiesIt() throws Exception {
        AppDriver app = new AppDriver().start(ActivityMain.class);
        StartTest.closeStartDialogs(app);
        // the home page's posters, fetched from the server, land in the image cache on disk
        for (int i = 0; i < 300 && Fresco.getImagePipelineFactory().getMainDiskStorageCache().getSize() <= 0; i++) {
            app.waitSeconds(0.1);
        }
        app.click("tab_tv_user").click("layout_set");
        assertTrue(app.current() instanceof SettingActivity);
        assertNotEquals("0.00B", text(app, "tv_clear"));
        // Clearing takes a moment, hence the 1.5 s wait before the size is read as "0.00B".
        app.tap("清除缓存").waitSeconds(1.5);
        assertEquals("0.00B", text(app, "tv_clear"));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void developerPageChoosesTheEngine() {
        AppDriver app = new AppDriver().start(SettingActivity.class);
        // The developer row is hidden while isDevelopment is false; after setting it, the test
        // starts a fresh screen rather than reusing this one.
        assertEquals(View.GONE, app.current().findViewById(com.nornezo.cu.qinghai.R.id.rldevelopment).getVisibility());
        Constants.isDevelopment = true;
        app = new AppDriver().start(SettingActivity.class).click("rldevelopment");
        assertTrue(app.current() instanceof DevelopmentActivity);
        assertEquals("IJK播放器", text(app, "tv_player"));
        // The second engine choice sets PLAYER to 1 and changes the label.
        app.click("tv_player").click("tv_text2").click("btn_ok");
        assertEquals(1, Constants.PLAYER);
        assertEquals("傅博通播放器", text(app, "tv_player"));
    }

    @Test
    public void aboutPageClosesWithBack() {
        // AboutActivity is started on top of the settings screen, so its back button returns to
        // that screen.
        AppDriver app = new AppDriver().start(SettingActivity.class).start(AboutActivity.class);
        assertEquals("关于我们", text(app, "tv_tite"));
        app.click("top_img_back");
        assertTrue(app.current() instanceof SettingActivity);
    }
}
