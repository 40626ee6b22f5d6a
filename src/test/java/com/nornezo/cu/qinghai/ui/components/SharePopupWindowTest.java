/*
 * Checks the share popup: once it has its share parameters and is shown, it lists six targets in a
 * grid, a tap on the first shares the title and url through ShareSDK, reports through the
 * PlatformActionListener and closes the window. Each callback adds a line to the done list, so the
 * final assertion shows that only one completion arrived and no error or cancel.
 */
package com.nornezo.cu.qinghai.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.TextView;

import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.ShareModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {

    /** As the player shares what it plays: the window lists the targets, a tap shares and reports done. */
    @Test
    public void sharingToWechatReportsDone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> done = new ArrayList<>();
        // ShareSDK is initialized before the popup is built.
        ShareSDK.initSDK(activity);
        SharePopupWindow share = new SharePopupWindow(activity);
        share.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                done.add(platform.getName() + " " + res.get("title") + " " + res.get("url"));
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                done.add("error");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                done.add("cancel");
            }
        });
        ShareModel model = new ShareModel();
        model.setTitle("雪域长歌");
        model.setText("高原上的一段爱情与家国往事。");
        model.setUrl("http://share.example/qh/index.html");
        // The share parameters are set from the model before the window is shown; the title and
        // url come back in the completion result.
        share.initShareParams(model);
        share.showShareWindow();
        share.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Idling the main looper runs posted work so the grid has its child views before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = (GridView) share.getContentView().findViewById(R.id.share_gridview);
        assertEquals(6, grid.getCount());
        assertEquals("微信好友", ((TextView) grid.getChildAt(0).findViewById(R.id.share_title)).getText().toString());
        assertTrue(share.isShowing());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The platform name, title and url all come from the completion callback, so any error or
        // cancel would add another entry and fail the list comparison.
        assertEquals(List.of("Wechat 雪域长歌 http://share.example/qh/index.html"), done);
        assertFalse(share.isShowing());
    }
}
