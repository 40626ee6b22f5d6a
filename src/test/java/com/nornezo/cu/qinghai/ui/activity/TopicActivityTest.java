/*
 * Opens topic pages the way a topic content is opened: panel 19 is pushed through PanelManage with
 * a Content carrying a code and the type 专题. open waits for the resulting TopicActivity's first
 * fragment and its first list's adapter, then hands that fragment to the test, which reads its
 * lists and buttons. The tests cover which fragment class each code gets, the more button and
 * footer, folding, tapping a row to play, and the banner. The xxhdpi qualifier fixes the screen
 * density the layouts are measured at.
 */
package com.nornezo.cu.qinghai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.nornezo.cu.qinghai.AppDriver;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.ui.fragemnt.TopicHorizontalFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.TopicVerticalFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.TopicsFragment;
import com.nornezo.sdk.models.item.Content;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.server.StandInServer;

/**
 * Topic pages of the stand-in server's topics, opened as the player opens a topic content
 * (panel 19 with the content): the layout each gets, paging, fold, a tap to play and the banner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class TopicActivityTest {
    /**
     * The driver for a test's steps; setUp starts it on SearchActivity, the activity the topic
     * pages are pushed from.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        StandInServer.start();
        app = new AppDriver().start(SearchActivity.class);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Polls up to 100 times at 0.1 s, about ten seconds, and fails with "timed out" if the
     * condition never holds.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            app.waitSeconds(0.1);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens the topic page of a content and waits for its topics' first pages. */
    private Fragment open(String code) throws InterruptedException {
        Content content = new Content();
        content.setCode(code);
        content.setType("专题");
        Bundle bd = new Bundle();
        bd.putSerializable("content", content);
        // settle lets the push start TopicActivity before app.current is read.
        PanelManage.getInstance().PushView(19, bd);
        app.settle();
        final TopicActivity topic = (TopicActivity) app.current();
        // The fragment list can be null or empty until the first fragment is attached, so the wait
        // covers both.
        await(() -> topic.getSupportFragmentManager().getFragments() != null
                && !topic.getSupportFragmentManager().getFragments().isEmpty());
        final View page = topic.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> {
            // Looked up on each poll, because the list may not be inflated yet.
            RecyclerView first = (RecyclerView) page.findViewById(R.id.listview);
            return first != null && first.getAdapter() != null;
        });
        return topic.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void eachTopicGetsItsLayout() throws Exception {
        // Each of the three codes maps to a different fragment class, and each open pushes a new
        // TopicActivity on top of the previous one.
        assertEquals(TopicsFragment.class, open("c7001").getClass());
        assertEquals(TopicHorizontalFragment.class, open("c7004").getClass());
        assertEquals(TopicVerticalFragment.class, open("c7003").getClass());
    }

    @Test
    public void moreLoadsTheNextPageAndATapPlays() throws Exception {
        // one topic as a grid: 14 a page, "more" under it
        final RecyclerView grid = (RecyclerView) open("c7004").getView().findViewById(R.id.listview);
        // The first page holds 14 items; the second page adds one, giving 14 + 1 = 15, after which
        // the more button is hidden.
        assertEquals(14, grid.getAdapter().getItemCount());
        app.click("layout_more");
        await(() -> grid.getAdapter().getItemCount() == 15);
        assertEquals(View.GONE, app.current().findViewById(R.id.layout_more).getVisibility());

        // one topic as a row: 10 a page and a "more" footer at its end
        app.back();
        final RecyclerView row = (RecyclerView) open("c7003").getView().findViewById(R.id.listview);
        // Ten rows plus the footer make eleven items.
        assertEquals(11, row.getAdapter().getItemCount());
        // Scrolling to position 10 lays out the footer, so that its tv_more can be found and
        // clicked.
        row.scrollToPosition(10);
        app.settle();
        app.click("tv_more");
        await(() -> row.getAdapter().getItemCount() == 15);
        // The last item must be laid out before tap can find its text.
        row.scrollToPosition(14);
        app.settle();
        // the last row of the second page is there, and a tap on it plays it
        app.tap("藏式手工地毯");
        // Either player activity is accepted; what is checked is the content code handed to it.
        assertTrue(app.current() instanceof PlayActivity || app.current() instanceof IJKPlayActivity);
        assertEquals("c8001", ((Content) app.current().getIntent().getSerializableExtra("content")).getCode());
    }

    @Test
    public void foldTakesTheTopicsBackToTheirFirstPage() throws Exception {
        open("c7001");
        final View more = app.current().findViewById(R.id.layout_more);
        await(() -> more.getVisibility() == View.VISIBLE);
        // This list shares a parent with the more button, so it is looked up from that parent.
        final RecyclerView second = (RecyclerView) ((View) more.getParent()).findViewById(R.id.listview);
        app.click("layout_more");
        await(() -> second.getAdapter().getItemCount() == 15);
        ScrollView scroll = (ScrollView) app.find("scrollview");
        // Scrolling far down brings up the back-to-top button, img_top.
        scroll.scrollTo(0, 3000);
        app.settle();
        assertEquals(View.VISIBLE, app.find("img_top").getVisibility());
        // the tap itself hides both buttons; the page then scrolls up (an animation of the host)
        app.find("img_fold").performClick();
        // Folding shrinks the list back to its first 14 items and shows the more button again.
        assertEquals(14, second.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(View.GONE, app.current().findViewById(R.id.img_fold).getVisibility());
        assertEquals(View.GONE, app.current().findViewById(R.id.img_top).getVisibility());
    }

    @Test
    public void theBannerOfAnActivityTopicOpensItsPage() throws Exception {
        // The banner of c7004 leaves a topic page on screen, while the banner of c7005 opens a
        // WebActivity whose web view loads the activity's page.
        open("c7004");
        app.click("img_ico");
        assertEquals(TopicActivity.class, app.current().getClass());
        open("c7005");
        app.click("img_ico");
        // The cast fails the test if anything other than a WebActivity has opened.
        WebActivity web = (WebActivity) app.current();
        assertEquals("http://act.example/qh/ride.html",
                shadowOf((WebView) web.findViewById(R.id.webv)).getLastLoadedUrl());
    }
}
