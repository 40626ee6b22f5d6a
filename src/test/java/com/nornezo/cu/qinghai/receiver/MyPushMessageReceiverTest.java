/*
 * Pushes a programme through the app's push path and checks that the settings switch decides
 * whether it opens. While isSwitchOn_tuisong is stored empty, the main screen stays and no
 * activity starts. After tuisong_switch is tapped, the player activity opens carrying the pushed
 * content. The settings store lives for the whole process, so setUp resets it before each test.
 */
package com.nornezo.cu.qinghai.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.nornezo.cu.qinghai.AppDriver;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.activity.ActivityMain;
import com.nornezo.cu.qinghai.ui.activity.IJKPlayActivity;
import com.nornezo.cu.qinghai.ui.activity.PlayActivity;
import com.nornezo.cu.qinghai.ui.activity.StartTest;
import com.nornezo.cu.qinghai.utils.StoragePreference;
import com.nornezo.sdk.models.item.Content;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** A programme pushed to the device, through the push stand-in, this receiver and ActivityMain.handlePush. */
@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest {
    /**
     * JSON push payload; its code c3001 is later checked on the opened player's content extra.
     */
    private static final String PROGRAMME =
            "{\"code\":\"c3001\",\"name\":\"昆仑之巅\",\"type\":\"电影\",\"folder_code\":\"1001343\"}";

    @Before
    public void setUp() {
        StandInServer.start();
        // 接收推送消息 as installed: off (the settings store is one per process)
        StoragePreference.ShareInstance().put("isSwitchOn_tuisong", "");
    }

    @Test
    public void pushedProgrammeOpensOnlyWhileTheSwitchIsOn() throws Exception {
        // Startup dialogs are dismissed first so that later clicks reach the main screen.
        AppDriver app = StartTest.closeStartDialogs(new AppDriver().start(ActivityMain.class));
        app.click("tab_tv_user").pushMessage(PROGRAMME);
        assertTrue(app.current() instanceof ActivityMain);
        // peekNextStartedActivity being null shows that no activity start was even queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        app.click("layout_set").click("tuisong_switch").pushMessage(PROGRAMME);
        // Constants.PLAYER chooses the player activity: 0 opens IJKPlayActivity, any other value
        // PlayActivity.
        assertEquals(Constants.PLAYER == 0 ? IJKPlayActivity.class : PlayActivity.class, app.current().getClass());
        assertEquals("c3001", ((Content) app.current().getIntent().getSerializableExtra("content")).getCode());
        app.click("negativeButton").back(); // the player's login prompt, then back: the settings screen was closed
        assertTrue(app.current() instanceof ActivityMain);
    }
}
