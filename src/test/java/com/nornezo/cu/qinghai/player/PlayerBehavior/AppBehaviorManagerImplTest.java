/*
 * Checks AppBehaviorManagerImpl as configured from appcfg.xml copied out of the assets. A player
 * error raised while opening a file that is not a stream becomes exactly one
 * APP_BEHAVIOR_STOP_PLAY delivered to the delegate, and an event with no rule yields nothing.
 * processReturnCode shows a toast and returns 1 for a failed call, and returns 0 for success.
 * copiedConfig installs the delegate that fills behaviours, so each test calls it first.
 */
package com.nornezo.cu.qinghai.player.PlayerBehavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.nornezo.cu.qinghai.player.PlayerCommonFeatures.CPlayer;
import com.nornezo.cu.qinghai.player.PlayerCommonFeatures.CommonFunc;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppBehaviorManagerImplTest {

    /**
     * The behaviours the manager hands to the delegate, in call order.
     */
    private final List<AppBehaviorManager.APP_BEHAVIOR_EVENT_ID> behaviours = new ArrayList<AppBehaviorManager.APP_BEHAVIOR_EVENT_ID>();

    /** As the main screen sets the player up: appcfg.xml copied from the assets and read. */
    private AppBehaviorManager copiedConfig() {
        Application app = RuntimeEnvironment.getApplication();
        // The asset is copied into the user path first because loadCfgFile reads that copy, not
        // the asset.
        assertTrue(CommonFunc.copyfile(app, "appcfg.xml", "appcfg.xml"));
        AppBehaviorManager manager = new AppBehaviorManagerImpl(app);
        assertTrue(manager.loadCfgFile(CommonFunc.getUserPath(app) + "/appcfg.xml"));
        manager.setDelegate(new AppBehaviorManagerDelegate() {
            public VO_OSMP_RETURN_CODE handleBehaviorEvent(AppBehaviorManager.APP_BEHAVIOR_EVENT_ID nID, String str) {
                behaviours.add(nID);
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }
        });
        return manager;
    }

    @Test
    public void aPlayerErrorStopsPlayAsTheCopiedConfigSays() throws Exception {
        AppBehaviorManager manager = copiedConfig();
        // In the copied config the download option has select value 0.
        assertEquals(0, manager.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOWNLOAD_ID.getValue()).getSelect());
        CPlayer player = new CPlayer(RuntimeEnvironment.getApplication());
        player.setBehavior(manager);
        player.createPlayer();
        // A temporary .txt file gives the player a path that exists but holds no stream, so
        // opening it fails.
        File notAStream = File.createTempFile("clip", ".txt");
        player.setPlayerURL(notAStream.getPath());

        // start itself succeeds; the failure arrives asynchronously, so the loop polls up to 500
        // times at 10 ms, idling the main looper each time.
        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, player.start());
        for (int i = 0; i < 500 && behaviours.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Collections.singletonList(AppBehaviorManager.APP_BEHAVIOR_EVENT_ID.APP_BEHAVIOR_STOP_PLAY), behaviours);
        // events without a rule take no behaviour
        manager.processEvent(CPlayer.APP_UI_EVENT_ID.APP_UI_EVENT_PLAY_COMPLETE.getValue(), 0, 0, null);
        // The count stays at one because PLAY_COMPLETE added no behaviour.
        assertEquals(1, behaviours.size());
    }

    @Test
    public void aFailedCallIsReportedAndGivesOne() {
        AppBehaviorManager manager = copiedConfig();
        // a player not created yet cannot start
        int code = new CPlayer(RuntimeEnvironment.getApplication()).start().getValue();
        // A failed call returns 1, and the toast reads the call's name, "failed" and the code in
        // parentheses.
        assertEquals(1, manager.processReturnCode("CPlayer start", code));
        assertEquals("CPlayer start failed (" + code + ")", ShadowToast.getTextOfLatestToast());
        assertEquals(0, manager.processReturnCode("CPlayer start", VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue()));
    }
}
