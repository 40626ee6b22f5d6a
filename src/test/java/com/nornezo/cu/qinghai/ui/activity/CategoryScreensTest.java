/*
 * Drives the app's screens in Robolectric through AppDriver against StandInServer, which is
 * started before each test, and checks what they render: the text dump from app.screen(), view
 * trees, adapter counts and the intents they start. A test opens its screen in one of two ways:
 * from ActivityMain's tab bar, or through push, which starts Host and has PanelManage push a panel
 * id with a Bundle. Data arrives asynchronously, so assertions sit behind polling helpers that
 * wait in 0.1 s steps up to a cap and then assert with the screen dump as the message. withText
 * reaches cells, headers and filter options by their shown text.
 */
package com.nornezo.cu.qinghai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.cu.qinghai.AppDriver;
import com.nornezo.cu.qinghai.model.CategoryDO;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.sys.MyApplication;
import com.nornezo.sdk.models.item.Content;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StandInServer;

/**
 * The channel screens against the stand-in server: the 分类 tab's grid of all channels, an icon
 * each; a channel page with its sections, "more", filter and a poster tap; the sibling-channel
 * grid over every kind of channel; the second-level list with paging; the filter screen's arguments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h2400dp")
public class CategoryScreensTest {
    /**
     * JUnit makes a new test-class instance for each test method, so each test drives its own
     * AppDriver.
     */
    private final AppDriver app = new AppDriver();

    /** A bound panel to navigate from, as the home screen is. */
    public static class Host extends RootFragmentActivity {
        @Override
        protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
            // Host consumes no keys of its own: false for every key code.
            return false;
        }

        @Override
        public int getPanelID() {
            // The panel the tests push from; they push panels 2, 3 and 12 with their Bundles.
            return 1;
        }
    }

    @Before
    public void startServer() {
        // Runs before each test, so any screen that fetches data has a server answering before the
        // test opens it.
        StandInServer.start();
    }

    /**
     * Polls the screen dump up to 300 times at 0.1 s, about 30 s in all, stopping early once the
     * text appears; the final assert carries the dump, so a timeout shows what was on screen.
     */
    public static void waitFor(AppDriver app, String text) throws InterruptedException {
        for (int i = 0; i < 300 && !app.screen().contains(text); i++) {
            app.waitSeconds(0.1);
        }
        assertTrue(app.screen(), app.screen().contains(text));
    }

    public static View withText(View v, String text) {
        // contentEquals compares characters, so a Spanned title matches too; isShown skips views
        // that are hidden themselves or under a hidden parent, such as a grid set to GONE.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Depth-first in child-index order, and the first match wins. The result is null when
        // nothing matches; callers use it without a check, so a missing text fails as a
        // NullPointerException.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens a screen the way the app does: PanelManage pushes a panel from the bound one. */
    private void push(int panel, Bundle bd) {
        // Host must be running first, so that PanelManage has a bound panel to push from; settle
        // then lets the pushed screen come up before app.current() or app.find is used.
        app.start(Host.class);
        PanelManage.getInstance().PushView(panel, bd);
        app.settle();
    }

    private void openChannel(String typeName) {
        Bundle bd = new Bundle();
        bd.putBoolean("isCategory", true);
        // Passes the Category that Constants.getCategory returns for the type name, with
        // isCategory set, to panel 2.
        bd.putSerializable("category", Constants.getCategory(null, null, typeName));
        push(2, bd);
    }

    /** The section's "more" link, found by the section's title. */
    private void more(String title) {
        // withText returns the title's TextView; its parent is taken as the section header that
        // holds that section's more_layout.
        View header = (View) withText(app.current().getWindow().getDecorView(), title).getParent();
        header.findViewById(com.nornezo.cu.qinghai.R.id.more_layout).performClick();
        app.settle();
    }

    @Test
    public void allChannelsGridShowsAnIconPerChannel() throws Exception {
        app.start(ActivityMain.class);
        StartTest.closeStartDialogs(app);
        app.click("tab_tv_category");
        RecyclerView grid = (RecyclerView) app.find("listview");
        // RecyclerView counts only attached children, so one child per channel holds only when
        // every cell fits on screen; the w360dp-h2400dp qualifier gives that height.
        assertEquals(Constants.categoryHomeList.size(), grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            String name = Constants.categoryHomeList.get(i).name;
            assertEquals(name, ((TextView) item.findViewById(com.nornezo.cu.qinghai.R.id.tv_name)).getText().toString());
            // Each cell's icon must have a drawable; the failure message names the channel.
            assertNotNull(name, ((ImageView) item.findViewById(com.nornezo.cu.qinghai.R.id.img_ico)).getDrawable());
        }
    }

    @Test
    public void channelPageShowsItsSectionsAndOpensFilterMoreAndPlayer() throws Exception {
        openChannel("dsj");
        // Waits for the last section's title, then reads the dump once for every check below.
        waitFor(app, "独家策划");
        String screen = app.screen();
        // sections in the order of their types, each with the contents of its folder
        String[] titles = {"同步热播", "剧鲜透", "华语大剧", "精品网剧", "TVB", "美剧风暴", "热门韩剧", "独家策划"};
        // Compares each adjacent pair of titles by their first position in the dump, so the whole
        // chain of eight is checked in order.
        for (int i = 1; i < titles.length; i++) {
            assertTrue(screen, screen.indexOf(titles[i - 1]) < screen.indexOf(titles[i]));
        }
        assertTrue(screen, screen.contains("tv_title1: 青海卫视"));
        // In the dump each view is a line "id: text", and "\n  " leads to the next line, so this
        // requires the episode count 3/12 directly before that poster's name.
        assertTrue(screen, screen.contains("tv_series: 3/12\n  tv_name: 纽约探案"));

        app.click("tv_filter");
        assertTrue(app.current() instanceof FilterActivity);
        waitFor(app, "雪域长歌");
        // The filter screen's title shows the channel's display name for the type "dsj".
        assertEquals("电视剧", ((TextView) app.find("tv_tite")).getText().toString());
        // Back returns to the channel page, so more() and the poster tap below search its window
        // again.
        app.back();

        more("剧鲜透");
        assertTrue(app.current() instanceof CategoryMoreAtivity);
        waitFor(app, "青海湖畔");
        assertEquals("剧鲜透", ((TextView) app.find("tv_tite")).getText().toString());
        app.back();

        // find returns the first img_ico, which is the poster expected to carry 雪域长歌; the tap
        // starts the player.
        app.find("img_ico").performClick();
        // getNextStartedActivity pops the latest intent started through the application, so only
        // the tap's intent is read here.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.nornezo.cu.qinghai.ui.activity.IJKPlayActivity", play.getComponent().getClassName());
        assertEquals("雪域长歌", ((Content) play.getSerializableExtra("content")).getName());
    }

    @Test
    public void siblingGridSwitchesToEveryKindOfChannel() throws Exception {
        openChannel("dsj");
        waitFor(app, "同步热播");
        // Each pair is a name in the sibling grid and a section title that the switched page must
        // show.
        String[][] channels = {{"电影", "全球风向标"}, {"综艺", "最火"}, {"动漫", "动画城"}, {"新闻", "名嘴观点"},
                {"游戏", "欢乐主播"}, {"体育", "体育栏目"}, {"教育", "学堂"}, {"4K", "昆仑之巅"}};
        for (String[] channel : channels) {
            // Tapping the title opens grid_view; once a channel is chosen the grid goes GONE,
            // which is asserted below.
            app.click("tv_tite");
            RecyclerView grid = (RecyclerView) app.find("grid_view");
            View cell = withText(grid, channel[0]);
            cell.performClick();
            app.settle();
            assertEquals(View.GONE, grid.getVisibility());
            assertEquals(channel[0], ((TextView) app.find("tv_tite")).getText().toString());
            // the new page takes the old one's place in the frame
            ViewGroup frame = (ViewGroup) app.find("category_framelayout");
            assertEquals(1, frame.getChildCount());
            View page = frame.getChildAt(0);
            // page is captured before waiting, so the wait checks the new page's own tree rather
            // than the whole window.
            waitUntil(() -> withText(page, channel[1]) != null);
            if (channel[0].equals("教育")) {
                // the sub-folder tabs of 教育 lead to their paged grid
                waitUntil(() -> withText(page, "萌娃学画画") != null);
            }
        }
    }

    @Test
    public void liveFolderTabsListChannelsWithTheirProgramme() throws Exception {
        Bundle bd = new Bundle();
        // Panel 12 with isSecond true opens the folder list of category 1001423; curFolderCode
        // names the tab to show first.
        bd.putString("categoryCode", "1001423");
        bd.putString("categoryName", "直播");
        bd.putBoolean("isSecond", true);
        bd.putString("curFolderCode", "1001425");
        push(12, bd);
        waitFor(app, "tv_title1: 安多卫视");
        String screen = app.screen();
        // the operator's folder is left out of the tabs; the named tab is the one shown
        assertTrue(screen, screen.contains("基础频道") && screen.contains("轮播") && !screen.contains("运营商"));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) app.find("program_viewPager");
        // With the operator's folder dropped from the tabs, the tab for 1001425 is at index 1.
        assertEquals(1, pager.getCurrentItem());
        waitFor(app, "tv_name1: ");
        // the page on screen is the pager's child at its scroll position, once its rows are there
        View row = null;
        // ViewPager keeps neighbouring pages attached, so the shown page is the child whose left
        // edge equals scrollX: with page width W and item 1 current, that child's left is W and
        // scrollX is W. The loop retries for up to about 30 s until that page has its layout1 row.
        for (int t = 0; t < 300 && row == null; t++) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    row = pager.getChildAt(i).findViewById(com.nornezo.cu.qinghai.R.id.layout1);
                }
            }
            if (row == null) {
                app.waitSeconds(0.1);
            }
        }
        row.performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The play intent carries the shown folder's code as parent_live_code.
        assertEquals("1001425", play.getStringExtra("parent_live_code"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void secondLevelListLoadsTheNextPage() throws Exception {
        Bundle bd = new Bundle();
        bd.putString("categoryCode", "1001330");
        bd.putString("categoryName", "全部");
        bd.putBoolean("isSecond", false);
        push(12, bd);
        RecyclerView list = (RecyclerView) app.find("recyclerView");
        // The adapter can be null, or empty, until the first reply; the loop waits up to 10 s for
        // either to change.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            app.waitSeconds(0.1);
        }
        // The first page holds 14 items; scrolling far past the end asks for the next page, which
        // adds 7 to make 21.
        assertEquals(14, list.getAdapter().getItemCount());
        list.scrollBy(0, 10000);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 14; i++) {
            app.waitSeconds(0.1);
        }
        assertEquals(21, list.getAdapter().getItemCount());
    }

    /** A turn makes the channel and "more" screens anew (they turn back to portrait): each keeps one page. */
    @Test
    public void turnedChannelAndMoreScreensKeepOnePage() throws Exception {
        openChannel("dsj");
        waitFor(app, "同步热播");
        // rotate recreates the activity; the title is awaited again before counting the frame's
        // children.
        app.rotate();
        waitFor(app, "同步热播");
        assertEquals(1, ((ViewGroup) app.find("category_framelayout")).getChildCount());

        Bundle bd = new Bundle();
        bd.putString("categoryCode", "1001330");
        bd.putString("categoryName", "全部");
        bd.putBoolean("isSecond", false);
        push(12, bd);
        // The more screen is counted right after the turn, with no wait for its data.
        app.rotate();
        assertEquals(1, ((ViewGroup) app.find("more_framelayout")).getChildCount());
    }

    /**
     * Same 300 × 0.1 s cap as waitFor, but for any condition; the failure message is the screen
     * dump.
     */
    private void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            app.waitSeconds(0.1);
        }
        assertTrue(app.screen(), done.getAsBoolean());
    }

    private void choose(String row, String option) {
        // Searches only inside the filter row with the given id, so the same option text in
        // another row is not picked.
        withText(app.find(row), option).performClick();
    }

    @Test
    public void filterSendsTheChosenArguments() throws Exception {
        Bundle bd = new Bundle();
        bd.putSerializable("category", Constants.getCategory(null, null, "dsj"));
        // mArea presets the region filter to 内地 before the first request.
        bd.putString("mArea", "内地");
        push(3, bd);
        // preset region: the two mainland series, newest first
        waitFor(app, "青海湖畔");
        String screen = app.screen();
        assertTrue(screen, screen.indexOf("雪域长歌") < screen.indexOf("青海湖畔") && !screen.contains("纽约探案"));

        choose("filter3", "全部地区");
        waitFor(app, "纽约探案");
        choose("filter2", "刑侦");
        // Waits for 雪域长歌 to go rather than for 纽约探案 to appear, because 纽约探案 is already listed from
        // the previous choice.
        waitUntil(() -> !app.screen().contains("雪域长歌"));
        assertTrue(app.screen(), app.screen().contains("纽约探案"));

        // all types, most popular first: 980, 720 and 640 hits
        choose("filter2", "全部类型");
        waitFor(app, "雪域长歌"); // one reply at a time: a late reply replaces the list
        choose("filter1", "最热");
        // Waits on the order, not only on presence, because the previous list still holds the same
        // titles until the new reply replaces it.
        waitUntil(() -> app.screen().contains("青海湖畔") && app.screen().indexOf("纽约探案") < app.screen().indexOf("青海湖畔"));
        assertTrue(app.screen().indexOf("雪域长歌") < app.screen().indexOf("纽约探案"));

        // a year nothing was made in: the empty view
        choose("filter4", "其他");
        waitFor(app, "暂无数据");
    }
}
