package com.nornezo.cu.qinghai.ui.fragemnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.nornezo.cu.qinghai.AppDriver;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.CategoryDO;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.sys.MyApplication;
import com.nornezo.cu.qinghai.ui.activity.CategoryScreensTest;
import com.nornezo.sdk.models.item.Content;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StandInServer;

/**
 * The channel page fragment: the 精选 page as the home tab shows it (banner, live rows, posters,
 * item taps), its memory and file cache, and the rules by which the chained replies become
 * sections.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h2400dp")
public class CategoryListFragmentTest {
    /**
     * Holds the launched activity; add casts app.current() to FragmentActivity, so show (or
     * another start) must run before any call to add.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() {
        // Runs before each test so both the fragment's own requests and catalog() have a server to
        // answer them.
        StandInServer.start();
    }

    /**
     * Builds the 精选 category by hand with name, cid and type_name set; the other tests get theirs
     * from Constants.getCategory instead.
     */
    private static CategoryDO choice() {
        CategoryDO jx = new CategoryDO();
        jx.name = "精选";
        jx.cid = "1001454";
        jx.type_name = "jx";
        return jx;
    }

    private CategoryListFragment add(CategoryDO category) {
        FragmentManager manager = ((FragmentActivity) app.current()).getSupportFragmentManager();
        CategoryListFragment fragment = CategoryListFragment.newInstance(category);
        // executePendingTransactions right after commit makes the add synchronous, so the
        // fragment's view exists when this method returns and tests can look inside it at once.
        manager.beginTransaction().add(android.R.id.content, fragment).commit();
        manager.executePendingTransactions();
        return fragment;
    }

    private CategoryListFragment show(CategoryDO category) {
        // Launches the host activity that add then reads back as the current activity.
        app.start(CategoryScreensTest.Host.class);
        return add(category);
    }

    private RecyclerView sections(CategoryListFragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void choicePageShowsBannerLiveRowsAndPostersAndOpensThem() throws Exception {
        CategoryListFragment fragment = show(choice());
        // Waits for this section title before the screen dump is read, so the sections the
        // assertions below depend on have been built.
        CategoryScreensTest.waitFor(app, "热门推荐");
        // The pattern expects tv_title1, tv_time1 and tv_name1 on consecutive lines of the dump,
        // the time as two digits, a colon and two digits, and the name as any run of non-blank
        // characters.
        String screen = app.screen();
        // the live row shows what its channel's guide has on now
        assertTrue(screen, screen.matches("(?s).*tv_title1: 青海卫视\n  tv_time1: \\d\\d:\\d\\d\n  tv_name1: \\S+.*"));

        ViewPager banner = (ViewPager) app.find("viewPager");
        // The banner adapter and its indicator row hold one entry per banner page, four in both.
        assertEquals(4, banner.getAdapter().getCount());
        assertEquals(4, ((LinearLayout) app.find("indicator_layout")).getChildCount());
        // Advancing the main looper by five seconds lets the banner's automatic turn fire, moving
        // it from page 0 to page 1 and enabling the second indicator dot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, banner.getCurrentItem());
        assertTrue(((LinearLayout) app.find("indicator_layout")).getChildAt(1).isEnabled());

        // the last banner page is an activity page: it opens as a web page
        banner.setCurrentItem(3, false);
        banner.getChildAt(0).performClick();
        // getNextStartedActivity takes the oldest started intent not yet read from the shadow
        // application, here the one the banner click just launched.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.nornezo.cu.qinghai.ui.activity.BannerWebActivity", web.getComponent().getClassName());
        assertEquals("http://www.vendor.example/activity/winter.html", web.getStringExtra("url"));

        // at the end of the page the back-to-top button shows; it takes the list up
        View top = fragment.getView().findViewById(R.id.img_top);
        // Scrolling far past the end leaves the list at its bottom whatever the number of
        // sections.
        sections(fragment).scrollBy(0, 100000);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        // Gives the scroll back to the top time to finish before the button's visibility and the
        // first visible position are checked.
        app.waitSeconds(1);
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(0, ((android.support.v7.widget.LinearLayoutManager) sections(fragment).getLayoutManager())
                .findFirstVisibleItemPosition());

        // Tapping the first live row opens the player with that channel's live code and its
        // Content passed as extras.
        app.find("layout1").performClick();
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.nornezo.cu.qinghai.ui.activity.IJKPlayActivity", live.getComponent().getClassName());
        assertEquals("1001424", live.getStringExtra("parent_live_code"));
        assertEquals("青海卫视", ((Content) live.getSerializableExtra("content")).getName());
    }

    @Test
    public void nextVisitIsServedFromMemoryThenFromFile() throws Exception {
        // The memory entry emptied below is stored under the same "dsj" key as this category's
        // type.
        CategoryDO series = Constants.getCategory(null, null, "dsj");
        CategoryListFragment first = show(series);
        CategoryScreensTest.waitFor(app, "独家策划");
        // The item count of the page built from network replies is the reference that each cached
        // visit must match.
        int count = sections(first).getAdapter().getItemCount();

        // shown as soon as the view is made, before any reply could arrive
        CategoryListFragment second = add(series);
        assertEquals(count, sections(second).getAdapter().getItemCount());

        // With the memory entry for "dsj" emptied, the third fragment cannot take its sections
        // from memory, so an equal count there must come from the file cache.
        MyApplication.context.setMemCache("dsj", new ArrayList<>());
        CategoryListFragment third = add(series);
        assertEquals(count, sections(third).getAdapter().getItemCount());
    }

    /**
     * Fetches a raw catalog reply for a folder by posting the request XML the app itself builds,
     * with the paging arguments fixed at "1" and "4". It returns the body as a UTF-8 string that
     * tests hand to handleMessage as if the fragment's own request had come back.
     */
    private static String catalog(String folder) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10:8080/media_catalog/catalog").openConnection();
        // setDoOutput makes the connection send a body, which HttpURLConnection sends as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(RequestAndParserXml.requestRelativeContent(folder, "", "", "", "", "", "1", "4")
                    .getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            // Copies the whole reply body into memory before the stream closes.
            in.transferTo(body);
        }
        return body.toString("UTF-8");
    }

    /**
     * Wraps the body in a Message whose what is the section's request type, and calls the handler
     * directly without going through the looper.
     */
    private static void reply(CategoryListFragment fragment, int what, String body) {
        fragment.handleMessage(Message.obtain(null, what, body));
    }

    /**
     * Collects the adapter's view type at each position; the order and uniqueness of sections are
     * checked through this list.
     */
    private static List<Integer> types(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }

    /**
     * The sports chain runs 701, 702, 706, 703, 704, 705. Replies are fed in another order, one
     * twice, one empty and one failed: the page holds each type once, in type order; a page with
     * no section at all hides its data.
     */
    @Test
    public void sectionsAreOrderedDedupedAndSkipEmptyOrFailedReplies() throws Exception {
        CategoryListFragment fragment = show(Constants.getCategory(null, null, "ty"));
        CategoryScreensTest.waitFor(app, "体育栏目");
        // The sports folder reply is reused for 701, 703 and 704, and the live folder reply for
        // 706.
        String sports = catalog("1001378");
        String live = catalog("1001382");
        // no idling from here on: the replies the fragment's own requests bring stay queued
        reply(fragment, 701, sports);
        reply(fragment, 702, "");
        reply(fragment, 703, sports);
        reply(fragment, 706, live);
        reply(fragment, 704, sports);
        reply(fragment, 704, sports);
        reply(fragment, 705, "java.net.ConnectException: Connection refused");
        // Worked trace: 701, 703, 704 (twice) and 706 carried bodies, while 702 was empty and 705
        // held exception text. Four distinct types remain, so four adapter view types appear with
        // no duplicate for 704.
        assertEquals(Arrays.asList(0, 2, 3, 4), types(sections(fragment)));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.data_framelayout).getVisibility());

        // After every type gets an empty reply in chain order, the page has no section, so it
        // hides the data frame and shows the empty view.
        for (int what : new int[] {701, 702, 706, 703, 704, 705}) {
            reply(fragment, what, "");
        }
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.data_framelayout).getVisibility());
        assertTrue(fragment.getView().findViewById(R.id.emptyview).isShown());
    }
}
