/*
 * Checks the favourites and history screens end to end: rows are added through the same request
 * path the player uses, each screen is opened, and its rows, percent text, edit mode, delete and
 * filter are checked. Most tests talk to StandInServer under a fresh openId, and a second visit to
 * a screen checks that deletes also reached the server. The listener methods collect the bus
 * events a delete posts, so tests can check which kind came last. The last test skips the network
 * and hands a built list reply straight to the history screen to check date headers and percent
 * rounding.
 */
package com.nornezo.cu.qinghai.ui.activity;

import static com.nornezo.cu.qinghai.ui.activity.LoginTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nornezo.cu.qinghai.AppDriver;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.bean.CollectionJsonObj;
import com.nornezo.cu.qinghai.bean.Verification;
import com.nornezo.cu.qinghai.eventbus.CollectionEvent;
import com.nornezo.cu.qinghai.eventbus.PlayHistoryEvent;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Content;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.server.StandInServer;

/**
 * Favourites and history screens against the stand-in server's user_content: the list, delete
 * (also on the server), tap to play at the saved episode, the logged-out empty view, and the list
 * rules (date headers, percent watched, the 新闻/资讯 filter).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class UserListsTest {
    /**
     * Starts and settles activities, clicks views by id name, and renders the current screen as
     * text lines such as "item_title: ..." that the assertions search.
     */
    private final AppDriver app = new AppDriver();
    /**
     * Every CollectionEvent and PlayHistoryEvent posted while the test runs, in order; tests read
     * the last one to tell which screen's delete posted.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.start();
        // a user of their own per test: the server keeps lists per openId while it runs
        Constants.needLogin = false;
        Constants.phone = "13097005678";
        Constants.openId = "lists-" + System.nanoTime();
        // Without registering, the onEvent methods below are never called and events stays empty,
        // so the waits in the delete tests would time out.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Finishes activities one at a time, settling after each so the one below comes back as
        // current, until none is left and no screen carries over into the next test.
        while (app.current() != null) {
            app.current().finish();
            app.settle();
        }
    }

    public void onEvent(CollectionEvent e) {
        events.add(e);
    }

    public void onEvent(PlayHistoryEvent e) {
        events.add(e);
    }

    /** Sends what the player sends on a favourite or a history record (addCollection / addHistory). */
    static void addAsPlayer(AppDriver app, String cmd, String code, String parent, String name, String type,
            String episode, long progress, long length) throws InterruptedException {
        // Fills the object the way a playback record is filled; parent is the series code for an
        // episode and equals the code itself for a film.
        CollectionJsonObj obj = new CollectionJsonObj();
        obj.setContent_id(code);
        obj.setParent_content_id(parent);
        obj.setContent_name(name);
        obj.setContent_type(type);
        obj.setColumn_id("1001343");
        obj.setContent_sequence(episode);
        obj.setContent_progress(progress);
        obj.setContent_length(length);
        // The verification's timestamp goes into the value string and the whole object goes in as
        // JSON, so both come from the same call.
        Verification v = Tools.getVerification();
        boolean fav = cmd.equals("addCollection");
        String value = fav ? RequestAndParserXml.addCollectionValue(obj, v.getTimestamp())
                : RequestAndParserXml.addHistoryValue(obj, v.getTimestamp());
        // A one-slot array lets the lambda hand back the reply; it stays null until the handler
        // runs on the main looper.
        String[] reply = new String[1];
        Handler h = new Handler(Looper.getMainLooper(), m -> {
            // String.valueOf turns a null obj into "null", so the wait below still ends and the
            // assertion shows what arrived.
            reply[0] = String.valueOf(m.obj);
            return true;
        });
        // The handler gets 5002 as the what code for a favourite and 5006 for a history record;
        // the reply only has to contain the quoted code 1000 to count as a success.
        AsyncTaskUtil.startTaskWithString(new DataTaskUtils(h,
                RequestAndParserXml.postString(cmd, new Gson().toJson(v), value), fav ? 5002 : 5006));
        until(app, () -> reply[0] != null, cmd);
        assertTrue(reply[0], reply[0].contains("\"1000\""));
    }

    private void open(Class<? extends Activity> screen) throws Exception {
        app.start(screen);
        // The screen sets its adapter only once its list is loaded, so a missing adapter means the
        // request is still in flight.
        until(app, () -> list().getAdapter() != null, "list loaded");
    }

    private RecyclerView list() {
        return (RecyclerView) app.current().findViewById(R.id.recyclerView);
    }

    /** Taps a view of the row whose title is the given name. */
    private void tapRow(String name, int viewId) {
        RecyclerView rv = list();
        // Only rows laid out as children are searched, so a row off screen raises the
        // AssertionError with the screen dump; the tall screen in @Config leaves room for the few
        // rows these tests add.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.item_title)).getText())) {
                row.findViewById(viewId).performClick();
                app.settle();
                return;
            }
        }
        throw new AssertionError("no row " + name + "\n" + app.screen());
    }

    @Test
    public void favouritesListDeletesOnTheServerAndTapsIntoThePlayer() throws Exception {
        // Progress 30 of length 120 must show as watched 25% further down.
        addAsPlayer(app, "addCollection", "c3001", "c3001", "高原之鹰", "电影", null, 30, 120);
        // An episode row: its code is c2002-3, its series is c2002 and its sequence is 3, which
        // the tap at the end must turn into the series code and position "3".
        addAsPlayer(app, "addCollection", "c2002-3", "c2002", "纽约探案", "电视剧", "3", 0, 0);
        // Progress 10 of length 10 shows as watched to the end rather than as a percent.
        addAsPlayer(app, "addCollection", "c9001", "c9001", "今日新闻", "新闻/资讯", null, 10, 10);
        open(CollectionActivity.class);
        String screen = app.screen();
        assertTrue(screen, screen.contains("item_title: 今日新闻\n  item_text: 已看完"));
        assertTrue(screen, screen.contains("item_title: 高原之鹰\n  item_text: 已观看25%"));

        // The search icon toggles edit mode here, which shows the check boxes tapRow uses.
        app.click("top_img_search"); // edit mode
        tapRow("高原之鹰", R.id.item_check);
        app.click("tv_del");
        until(app, () -> !app.screen().contains("高原之鹰"), "row deleted");
        // The screen posts a CollectionEvent after the delete; the list keeps every event, so the
        // last one is checked.
        assertTrue(events.get(events.size() - 1) instanceof CollectionEvent);
        app.click("img_check"); // hide news, then show all again: the deleted row stays gone
        app.click("img_check");
        assertFalse(app.screen().contains("高原之鹰"));
        assertTrue(app.screen().contains("今日新闻"));

        app.current().finish();
        app.settle();
        // Reopening loads from the server again, so the row's absence shows the delete reached the
        // server and not just the adapter.
        open(CollectionActivity.class); // from the server again
        assertFalse(app.screen().contains("高原之鹰"));
        tapRow("纽约探案", R.id.item_img);
        // The player gets the series as the content and the episode sequence as the position
        // extra.
        Content played = (Content) app.current().getIntent().getSerializableExtra("content");
        assertEquals("c2002", played.getCode()); // the series of the episode
        assertEquals("电视剧", played.getType());
        assertEquals("3", app.current().getIntent().getStringExtra("position"));
        assertTrue(app.current() instanceof PlayActivity || app.current() instanceof IJKPlayActivity);
    }

    @Test
    public void selectedFavouritesHiddenByTheFilterStayDeleted() throws Exception {
        addAsPlayer(app, "addCollection", "c3001", "c3001", "高原之鹰", "电影", null, 30, 120);
        addAsPlayer(app, "addCollection", "c9001", "c9001", "今日新闻", "新闻/资讯", null, 10, 10);
        open(CollectionActivity.class);
        // The filter is on before edit mode starts, so the news row is hidden when select all
        // runs.
        app.click("img_check"); // the filter hides news
        app.click("top_img_search");
        // Select all also takes the hidden news row; tapping the film's check then leaves news as
        // the only selected row.
        app.click("tv_all"); // takes the hidden row too
        tapRow("高原之鹰", R.id.item_check); // the film stays
        app.click("tv_del");
        until(app, () -> !events.isEmpty(), "deleted");
        app.click("img_check"); // all shown again
        // Once the filter is off the news row is gone, so the delete covered a row that was not
        // shown.
        assertFalse(app.screen(), app.screen().contains("今日新闻"));
        assertTrue(app.screen(), app.screen().contains("高原之鹰"));
    }

    @Test
    public void historyListSelectsAllAndDeletesOnTheServer() throws Exception {
        addAsPlayer(app, "addHistory", "c3001", "c3001", "高原之鹰", "电影", null, 60, 120);
        addAsPlayer(app, "addHistory", "c9001", "c9001", "今日新闻", "新闻/资讯", null, 0, 0);
        open(HistoryActivity.class);
        // Progress 60 of length 120 gives 50%.
        assertTrue(app.screen(), app.screen().contains("item_title: 高原之鹰\n  item_text: 已观看50%"));
        // The screen registers itself with PanelManage under 14 while it is open.
        assertSame(app.current(), PanelManage.getInstance().getPanel(14).getActivity()); // its registration
        app.click("img_check"); // the filter hides news
        assertFalse(app.screen().contains("今日新闻"));

        app.click("top_img_search");
        app.click("tv_all"); // takes the hidden rows too
        // After select all the button text changes to "deselect all", shown as 全不选.
        assertEquals("全不选", ((TextView) app.find("tv_all")).getText().toString());
        app.click("tv_del");
        // With every row deleted, hidden ones included, the screen switches to its empty view text
        // 暂无记录.
        until(app, () -> app.screen().contains("暂无记录"), "empty view");
        assertTrue(events.get(events.size() - 1) instanceof PlayHistoryEvent);

        app.current().finish();
        app.settle();
        app.start(HistoryActivity.class);
        // A fresh load from the server also gives the empty view, so the delete removed every row
        // there.
        until(app, () -> app.screen().contains("暂无记录"), "nothing left on the server");
    }

    @Test
    public void loggedOutShowsTheEmptyView() throws Exception {
        // With login needed, the empty view is on screen right after start with no wait and the
        // list layout is GONE.
        Constants.needLogin = true;
        app.start(HistoryActivity.class);
        assertTrue(app.screen(), app.screen().contains("暂无记录"));
        assertEquals(View.GONE, app.current().findViewById(R.id.layout).getVisibility());
    }

    /** A user_content list reply with rows (name, type, createtime, progress, length). */
    private static Message reply(int what, String[][] rows) {
        // Each row's name also fills every id field, so ids stay unique as long as the names do;
        // each row needs exactly five strings, and progress and length go in unquoted as JSON
        // numbers.
        StringBuilder list = new StringBuilder();
        for (String[] r : rows) {
            // A comma goes before every row except the first, giving a valid JSON array, and an
            // empty rows array gives an empty list.
            list.append(list.length() == 0 ? "" : ",").append(String.format(
                    "{\"history_id\":\"%1$s\",\"collection_id\":\"%1$s\",\"content_id\":\"%1$s\",\"parent_content_id\":\"%1$s\","
                            + "\"content_name\":\"%1$s\",\"content_type\":\"%2$s\",\"createtime\":\"%3$s\","
                            + "\"content_progress\":%4$s,\"content_length\":%5$s}", (Object[]) r));
        }
        String result = "{\"list\":[" + list + "]}";
        Message m = new Message();
        m.what = what;
        // Gson quotes and escapes the list JSON, so result is a JSON string holding the list and
        // not a nested object.
        m.obj = "{\"code\":\"1000\",\"result\":" + new Gson().toJson(result) + "}";
        return m;
    }

    @Test
    public void listRulesDateHeadersPercentAndFilter() throws Exception {
        app.start(HistoryActivity.class);
        // The user is new, so either the list or the empty view may show first; waiting for either
        // lets the first load finish before the reply below replaces it.
        until(app, () -> list().getAdapter() != null || app.screen().contains("暂无记录"), "first load");
        ((Handler.Callback) app.current()).handleMessage(reply(5007, new String[][] {
                {"甲", "电影", "2026-12-12 20:00:00", "0", "0"},
                {"乙", "新闻/资讯", "2026-12-12 08:00:00", "1", "300"},
                {"丙", "电影", "2026-12-11 21:00:00", "61", "120"},
                {"丁", "电影", "2026-12-11 09:00:00", "120", "120"}}));
        // The reply is handed in as a Handler.Callback message with what 5007, so no request is
        // made; settling lets the list redraw.
        app.settle();
        String screen = app.screen();
        // Rows of the same day share one tv_time header, and the order given is kept. The expected
        // text shows that percents round up: 0 of 0 gives 0%, 1 of 300 gives 1%, 61 of 120 (50.8)
        // gives 51%, and 120 of 120 shows as watched to the end.
        assertTrue(screen, screen.contains("tv_time: 2026-12-12\n  item_title: 甲\n  item_text: 已观看0%\n"
                + "  item_title: 乙\n  item_text: 已观看1%\n"
                + "  tv_time: 2026-12-11\n  item_title: 丙\n  item_text: 已观看51%\n"
                + "  item_title: 丁\n  item_text: 已看完"));
        // Filter on hides the news row, and a second tap shows it again.
        app.click("img_check");
        assertFalse(app.screen().contains("乙"));
        assertTrue(app.screen().contains("甲"));
        app.click("img_check");
        assertTrue(app.screen().contains("乙"));
    }
}
