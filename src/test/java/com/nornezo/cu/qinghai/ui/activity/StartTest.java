package com.nornezo.cu.qinghai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nornezo.cu.qinghai.AppDriver;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.utils.StoragePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** The start as a person sees it: splash, the guide on a first start only, the main screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() {
        StandInServer.start();
    }

    /** The splash of a start from the launcher, until it hands on. */
    private static AppDriver throughSplash(AppDriver app) throws Exception {
        assertTrue(app.current() instanceof WelcomeActivity);
        // The checks after this helper expect the splash to have handed on by the end of this
        // wait.
        app.waitSeconds(4.5);
        return app;
    }

    /** Through the guide where it shows (settings of an earlier test in this JVM may have passed it). */
    private static AppDriver toMain() throws Exception {
        AppDriver app = throughSplash(new AppDriver().startLauncher());
        if (app.current() instanceof GuideActivity) {
            app.swipe("viewpager").swipe("viewpager").click("btn_ok");
        }
        return app;
    }

    /** Closes the main screen's start dialogs as a person does: the update offer once it came, then the login prompt. */
    public static AppDriver closeStartDialogs(AppDriver app) throws InterruptedException {
        String update = app.current().getString(R.string.update_title);
        // Polls for at most 300 × 0.1 s = 30 s. If the update offer never comes, the loop ends
        // anyway and the clicks below still run.
        for (int i = 0; i < 300 && !app.screen().contains(update); i++) {
            app.waitSeconds(0.1);
        }
        // button2 is the platform id of an AlertDialog's negative button.
        app.click("button2"); // 取消
        // The screen dump names the login prompt's button only while that prompt is up, so its
        // absence is not an error.
        if (app.screen().contains("negativeButton: ")) {
            app.click("negativeButton"); // 取消
        }
        return app;
    }

    @Test
    public void firstStartShowsTheGuideAndTheNextStartGoesStraightToMain() throws Exception {
        // as installed: the settings store (one per process, so maybe an earlier test's) holds no flag
        StoragePreference.ShareInstance().put("isFirstIn", "");
        // With the flag emptied, this start counts as a first one.
        AppDriver app = throughSplash(new AppDriver().startLauncher());
        assertTrue(app.current() instanceof GuideActivity);
        app.swipe("viewpager").swipe("viewpager").click("btn_ok");
        assertTrue(app.current() instanceof ActivityMain);

        // The flag is now set, so the start goes past the splash to the main screen without the
        // guide.
        throughSplash(app.restart()); // the user leaves and starts the app again
        assertTrue(app.current() instanceof ActivityMain);
    }

    @Test
    public void mainScreenOffersTheUpdateAndSwitchesTabs() throws Exception {
        AppDriver app = toMain().waitSeconds(2);
        // the stand-in server offers the next version
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals(app.current().getString(R.string.update_title), shadowOf(update).getTitle().toString());
        app.click("button2");
        assertFalse(update.isShowing());
        app.click("negativeButton"); // the login prompt under it

        FragmentActivity main = (FragmentActivity) app.current();
        String[] tabs = {"tab_tv_main", "tab_tv_category", "tab_tv_live", "tab_tv_user"};
        String[] fragments = {"TabHomeFragment", "TabCategoryFragment", "TabLiveFragment", "TabUserFragment"};
        for (int i = 0; i < tabs.length; i++) {
            app.click(tabs[i]);
            // The tab id is the failure message, so a failing run names the tab.
            assertTrue(tabs[i], app.find(tabs[i]).isSelected());
            int shown = 0;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // The support manager's list may hold null slots. Only Tab* fragments count, so
                // other fragments on the screen are ignored.
                if (f != null && f.isVisible() && f.getClass().getSimpleName().startsWith("Tab")) {
                    assertEquals(fragments[i], f.getClass().getSimpleName());
                    shown++;
                }
            }
            // Exactly one tab fragment may be visible after each click.
            assertEquals(1, shown);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        AppDriver app = closeStartDialogs(toMain());
        app.back();
        // The toast text has to match the app's text exactly.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof ActivityMain);
        app.back();
        // The second back comes within two seconds of the first, so the main screen finishes.
        assertFalse(app.current() instanceof ActivityMain);
    }
}
