package com.nornezo.cu.qinghai.ui.activity;

import static com.nornezo.cu.qinghai.ui.activity.PlayActivityTest.open;
import static com.nornezo.cu.qinghai.ui.activity.PlayActivityTest.press;
import static com.nornezo.cu.qinghai.ui.activity.PlayActivityTest.shows;
import static com.nornezo.cu.qinghai.ui.activity.PlayActivityTest.signIn;
import static com.nornezo.cu.qinghai.ui.activity.PlayActivityTest.text;
import static com.nornezo.cu.qinghai.ui.activity.PlayActivityTest.throughGate;
import static com.nornezo.cu.qinghai.ui.activity.PlayActivityTest.until;
import static com.nornezo.cu.qinghai.ui.activity.PlayActivityTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nornezo.cu.qinghai.AppDriver;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.bean.CollectionListItem;
import com.nornezo.cu.qinghai.bean.Verification;
import com.nornezo.cu.qinghai.model.CollectDO;
import com.nornezo.cu.qinghai.player.PlayerCommonFeatures.CommonFunc;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayDetailConsumeFragment;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/**
 * The detail jobs of the player screen: favourite, history and resume, picking an episode, share,
 * hotline and the fees tab, against the stand-in server's user content.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerDetailJobsTest {
    /**
     * One driver per test; tearDown finishes every activity it still holds.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        StandInServer.start();
        // Resets the shared gate and subscription statics; each test then signs in itself.
        Constants.needLogin = true;
        Constants.isOrderActivity = false;
        Constants.subInfos = null;
    }

    @After
    public void tearDown() {
        while (app.current() != null) {
            app.current().finish();
            app.settle();
        }
    }

    private String orderText() {
        return RuntimeEnvironment.getApplication().getString(R.string.order_message2);
    }

    private boolean playing() {
        return CommonFunc.getCPlayer().getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING;
    }

    private View view(int id) {
        return app.current().findViewById(id);
    }

    /** The favourites list as the favourites screen asks the user centre for it. */
    private List<CollectDO> favourites() throws Exception {
        // The verification carries the signed-in user's details and a timestamp, which the request
        // body reuses.
        Verification verification = Tools.getVerification();
        List<String> replies = new ArrayList<>();
        // The handler runs on the main looper and stores each reply's msg.obj as a string; the
        // wait below returns once the first reply has arrived.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> replies.add(String.valueOf(msg.obj)));
        AsyncTaskUtil.startTaskWithString(new DataTaskUtils(handler, RequestAndParserXml.postString("collectionList",
                new Gson().toJson(verification), RequestAndParserXml.collectionListValue(1, 50, verification.getTimestamp())), 5003));
        until(app, () -> !replies.isEmpty(), "favourites list");
        // The reply is JSON whose "result" field holds the list as its own JSON, parsed with Gson
        // and converted to CollectDO rows.
        String result = new JSONObject(replies.get(0)).getString("result");
        return Tools.changeCollectionList(new Gson().fromJson(result, CollectionListItem.class).getList());
    }

    @Test
    public void heartAddsAndRemovesAFavourite() throws Exception {
        signIn("13097002001");
        app.start(open(PlayActivity.class, "c3001", "电影", "1001343", null));
        throughGate(app, orderText());
        until(app, this::playing, "movie plays");

        press(app, "btnFavP");
        // The button's tag is set while the content is a favourite and cleared when it is removed,
        // so the waits poll the tag.
        until(app, () -> view(R.id.btnFavP).getTag() != null, "favourite added");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        List<CollectDO> list = favourites();
        assertEquals(1, list.size());
        assertEquals("c3001", list.get(0).cid);
        assertEquals("昆仑之巅", list.get(0).name);

        press(app, "btnFavP");
        until(app, () -> view(R.id.btnFavP).getTag() == null, "favourite removed");
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, favourites().size());
    }

    /**
     * Picking an episode plays it; leaving records where it was; coming back offers the watched
     * episode of the series that lies furthest on, at its position, and the heart shows that
     * episode's favourite.
     */
    @Test
    public void seriesHistoryResumesTheFurthestEpisode() throws Exception {
        signIn("13097002002");
        app.start(open(PlayActivity.class, "c2001", "电视剧", "1001331", "3"));
        throughGate(app, orderText());
        until(app, () -> playing() && url(app).contains("c2001e3"), "episode 3 plays");
        press(app, "btnFavP");
        until(app, () -> view(R.id.btnFavP).getTag() != null, "episode 3 is a favourite");
        // Moves episode 3 to 20 s and lets a second pass so that the position is recorded.
        CommonFunc.getCPlayer().seekTo(20000L);
        app.waitSeconds(1);

        // pick episode 1 in the detail page's episode list
        ViewPager pages = (ViewPager) view(R.id.detail_vp);
        // Page 0 of the detail pager is the series page; its episode list sits in
        // anthology_v_framelayout.
        RecyclerView episodes = (RecyclerView) ((PlayActivity.VPAdapter) pages.getAdapter()).getItem(0).getView()
                .findViewById(R.id.anthology_v_framelayout).findViewById(R.id.listview);
        // Clicks the text of the first row, i.e. episode 1.
        episodes.getChildAt(0).findViewById(R.id.text).performClick();
        app.settle();
        until(app, () -> playing() && url(app).contains("c2001e1"), "episode 1 plays");
        // The picked episode's text is marked selected in the list.
        assertTrue(((TextView) episodes.getChildAt(0).findViewById(R.id.text)).isSelected());
        press(app, "btnBackP");
        until(app, () -> !(app.current() instanceof PlayActivity), "left the player");

        // Reopens at episode 1, yet the resume must offer episode 3, the watched episode furthest
        // on, at 20 s or later.
        app.start(open(PlayActivity.class, "c2001", "电视剧", "1001331", "1"));
        until(app, () -> shows(app, "message") && text(app, "message").contains(orderText()), "order dialog");
        app.click("negativeButton");
        String resume = RuntimeEnvironment.getApplication().getString(R.string.play_message);
        until(app, () -> shows(app, "message") && text(app, "message").equals(resume), "resume prompt");
        app.click("positiveButton");
        until(app, () -> shows(app, "flow_negativeButton"), "mobile data notice");
        app.click("flow_negativeButton");
        until(app, () -> playing() && url(app).contains("c2001e3")
                && CommonFunc.getCPlayer().getCurrentPosition() >= 20000L, "episode 3 resumes");
        // The heart reflects episode 3's favourite again once it resumes, and pressing it must
        // empty the list.
        until(app, () -> view(R.id.btnFavP).getTag() != null, "the heart shows episode 3's favourite");
        press(app, "btnFavP");
        until(app, () -> view(R.id.btnFavP).getTag() == null, "favourite removed");
        assertEquals(0, favourites().size());
    }

    /** In landscape the side panel lists every episode; a pick plays it and marks it on the detail page too. */
    @Test
    public void landscapeEpisodePanelPlaysThePick() throws Exception {
        signIn("13097002005");
        app.start(open(PlayActivity.class, "c2002", "电视剧", "1001331", "1"));
        throughGate(app, orderText());
        until(app, () -> playing() && url(app).contains("c2002e1"), "episode 1 plays");

        // Opens the landscape side panel of episodes, held in anthology_h_framelayout.
        press(app, "tvSp");
        RecyclerView panel = (RecyclerView) view(R.id.anthology_h_framelayout).findViewById(R.id.listview);
        assertEquals(3, panel.getAdapter().getItemCount());
        // Clicking the second row picks episode 2.
        panel.getChildAt(1).findViewById(R.id.text).performClick();
        app.settle();
        until(app, () -> playing() && url(app).contains("c2002e2"), "episode 2 plays");
        ViewPager pages = (ViewPager) view(R.id.detail_vp);
        RecyclerView episodes = (RecyclerView) ((PlayActivity.VPAdapter) pages.getAdapter()).getItem(0).getView()
                .findViewById(R.id.anthology_v_framelayout).findViewById(R.id.listview);
        // The pick from the side panel must also mark episode 2 on the detail page's list.
        assertTrue(((TextView) episodes.getChildAt(1).findViewById(R.id.text)).isSelected());
    }

    @Test
    public void shareFromThePlayerReportsDone() throws Exception {
        signIn("13097002003");
        app.start(open(PlayActivity.class, "c3002", "电影", "1001343", null));
        throughGate(app, orderText());
        until(app, this::playing, "movie plays");

        // the fees tab is the one open at first
        ViewPager pages = (ViewPager) view(R.id.detail_vp);
        // The pager opens on the fees tab, PlayDetailConsumeFragment.
        assertTrue(((PlayActivity.VPAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()) instanceof PlayDetailConsumeFragment);

        press(app, "btnShareT");
        GridView targets = (GridView) app.find("share_gridview");
        // Picks the first share target in the grid; the toast confirms the share.
        targets.performItemClick(targets.getChildAt(0), 0, 0);
        app.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shoppingHotlineCallsTheNumber() throws Exception {
        signIn("13097002004");
        app.start(open(PlayActivity.class, "c8001", "风尚购物", "1001417", null));
        throughGate(app, orderText());
        until(app, this::playing, "shopping video plays");

        press(app, "btnPhotoL");
        // The hotline button asks for confirmation with the number in the dialog text.
        assertEquals("是否拨打电话：4000000000", text(app, "message"));
        app.find("positiveButton").performClick();
        // Confirming starts an ACTION_CALL intent to that number, which Robolectric records
        // instead of dialling.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }
}
