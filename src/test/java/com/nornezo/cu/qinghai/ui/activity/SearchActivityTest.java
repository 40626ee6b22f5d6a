/*
 * Drives SearchActivity end to end against the server that StandInServer.start() brings up, using
 * AppDriver's clicks, typing and waits. Each test starts the server and the activity afresh in
 * setUp and stops the driver in tearDown, so only stored preferences and statics carry over
 * between tests. Most checks poll with await until a view or adapter turns up. They then read the
 * screen or the keyword history, which PreferencesUtils stores as a JSON array under
 * "searchhistory"/"keyword". Result tabs are reached through the activity's first fragment and its
 * child fragments, one per "type" argument.
 */
package com.nornezo.cu.qinghai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.nornezo.cu.qinghai.AppDriver;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.ui.fragemnt.SearchResultFragment;
import com.nornezo.cu.qinghai.utils.PreferencesUtils;
import com.nornezo.sdk.models.item.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/**
 * The search screen against the stand-in server's hot words and searchable contents: typed,
 * tapped and spoken keywords, the five typed result tabs, the not-found text and the history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * The driver for the activity under test; each test gets a fresh one from setUp.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // The server must be up before the activity starts, because the screen requests its hot
        // words as it opens.
        StandInServer.start();
        app = new AppDriver().start(SearchActivity.class);
        // Tests begin only once the hot word list has an adapter, so none of them races the first
        // reply.
        await(() -> list("hot_listview").getAdapter() != null);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Polls up to 100 times at 0.1 s of driver time, about ten seconds in all, and stops early
     * once the condition holds. The final check fails the test with "timed out" rather than
     * returning quietly.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            app.waitSeconds(0.1);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private RecyclerView list(String id) {
        return (RecyclerView) app.find(id);
    }

    private EditText box() {
        return (EditText) app.find("edittext");
    }

    /** Types the words and presses the keyboard's search key. */
    private void search(String words) {
        app.text("edittext", words).enter("edittext");
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children, not every adapter item, so
     * the result is what the screen shows: four stored words out of ten give a list of four.
     */
    private List<String> shownHistory() {
        List<String> words = new ArrayList<>();
        RecyclerView history = list("listview");
        for (int i = 0; i < history.getChildCount(); i++) {
            words.add(((TextView) history.getChildAt(i).findViewById(R.id.tv_word)).getText().toString());
        }
        return words;
    }

    @Test
    public void hotWordsFillTheHintAndATapSearchesOne() throws Exception {
        assertEquals("雪域长歌", box().getHint().toString());
        RecyclerView hot = list("hot_listview");
        assertEquals(6, hot.getAdapter().getItemCount());
        // Taps the second hot word (index 1); settle lets the click's work run before the box is
        // read.
        hot.getChildAt(1).findViewById(R.id.tv_word).performClick();
        app.settle();
        assertEquals("昆仑之巅", box().getText().toString());
        await(() -> findShown("search_viewPager") != null);
        // One search leaves a one-element JSON array holding the tapped word.
        assertEquals("[\"昆仑之巅\"]", PreferencesUtils.getString("searchhistory", "keyword", ""));
    }

    @Test
    public void aKeywordShowsItsResultsInEachTypedTabAndATapPlays() throws Exception {
        search("高原");
        await(() -> findShown("search_viewPager") != null);
        // Expected single result per tab, keyed by the tab's "type" argument; the fifth tab has an
        // empty type and is checked separately.
        Map<String, String> expected = new HashMap<>();
        expected.put("2", "高原之恋");
        expected.put("1", "高原猎人");
        expected.put("4", "高原访谈录");
        expected.put("6", "今日高原新闻");
        // The activity's first fragment hosts the tabs as its child fragments, and the loop relies
        // on their order matching the pager's pages.
        List<Fragment> tabs = ((SearchActivity) app.current()).getSupportFragmentManager().getFragments()
                .get(0).getChildFragmentManager().getFragments();
        assertEquals(5, tabs.size());
        ViewPager pager = (ViewPager) app.find("search_viewPager");
        for (int i = 0; i < tabs.size(); i++) {
            // Selecting the page first lets that tab lay out and load its rows before they are
            // awaited.
            pager.setCurrentItem(i);
            String type = tabs.get(i).getArguments().getString("type");
            // Captured as final so the lambda passed to await can read it.
            final RecyclerView rows = (RecyclerView) tabs.get(i).getView().findViewById(R.id.recyclerView);
            await(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
            // The empty-type tab lists every result, six for this keyword, while each typed tab
            // holds exactly one.
            if (type.isEmpty()) {
                assertEquals(6, rows.getAdapter().getItemCount());
                for (int r = 0; r < rows.getChildCount(); r++) { // a topic has no actors: 主演： and no "null"
                    TextView attr = (TextView) rows.getChildAt(r).findViewById(R.id.tv_attr);
                    assertFalse(attr != null && attr.getText().toString().contains("null"));
                }
            } else {
                assertEquals(1, rows.getAdapter().getItemCount());
                assertEquals(expected.get(type), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText());
            }
            if ("2".equals(type)) {
                // a tapped series row opens the player with its content
                rows.getChildAt(0).performClick();
                // The click is not run through the driver, so the started intent is read from the
                // application shadow instead.
                Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(IJKPlayActivity.class.getName(), play.getComponent().getClassName());
                assertEquals("c2004", ((Content) play.getSerializableExtra("content")).getCode());
            }
        }
    }

    @Test
    public void aNewKeywordWhileTheOldRowsShowKeepsTheListWhole() throws Exception {
        search("高原");
        await(() -> findShown("search_viewPager") != null);
        SearchResultFragment results = (SearchResultFragment) ((SearchActivity) app.current())
                .getSupportFragmentManager().getFragments().get(0);
        // Filled from the one child tab whose type argument is empty.
        RecyclerView all = null; // the 全部 tab
        for (Fragment tab : results.getChildFragmentManager().getFragments()) {
            if (tab.getArguments().getString("type").isEmpty()) {
                all = (RecyclerView) tab.getView().findViewById(R.id.recyclerView);
            }
        }
        final RecyclerView rows = all;
        await(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        // Reloading the same keyword must end with this tab at six items again; the await below
        // fails if the count settles anywhere else, such as twelve or zero.
        results.reFreshData("高原"); // as the reply to a search again does; the tabs' replies are on their way
        rows.scrollBy(0, 3000); // the user scrolls the old rows meanwhile
        app.settle();
        await(() -> rows.getAdapter().getItemCount() == 6);
    }

    @Test
    public void aMissingKeywordShowsTheNotFoundText() throws Exception {
        search("没有这部片");
        // The result layout appears even when nothing is found, with the keyword quoted inside the
        // not-found text.
        await(() -> findShown("result_layout") != null);
        assertEquals("找不到“没有这部片”的相关视频", ((TextView) app.find("tv_empty")).getText().toString());
        // A null from findShown means the driver did not find the view, so the history section is
        // expected to be gone.
        assertNull(findShown("history_layout"));
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        // Whitespace only counts as empty: the search is refused with a toast and nothing is
        // stored, so the preference stays at the empty default.
        search("   ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferencesUtils.getString("searchhistory", "keyword", ""));
        assertTrue(app.find("tv_nodata").isShown());
    }

    @Test
    public void historyKeepsTenDistinctWordsShowsFourAndClears() throws Exception {
        // Eleven distinct words overflow the ten that the history keeps.
        for (int i = 1; i <= 11; i++) {
            search("词" + i);
        }
        search("词5");
        // the oldest of eleven is dropped; a repeated word keeps its place
        assertEquals("[\"词2\",\"词3\",\"词4\",\"词5\",\"词6\",\"词7\",\"词8\",\"词9\",\"词10\",\"词11\"]",
                PreferencesUtils.getString("searchhistory", "keyword", ""));
        // the next visit shows four of them, then all
        app.start(SearchActivity.class);
        // Before tv_history is tapped, only the first four stored words show; the tap lists all
        // ten.
        assertEquals("[词2, 词3, 词4, 词5]", shownHistory().toString());
        assertEquals("更多搜索记录", ((TextView) app.find("tv_history")).getText().toString());
        app.click("tv_history");
        assertEquals(10, shownHistory().size());
        assertEquals("已无更多数据", ((TextView) app.find("tv_history")).getText().toString());

        // Both views are taken before the clear so that their visibility can be checked later on
        // the same instances.
        View list = app.find("listview");
        View none = app.current().findViewById(R.id.tv_nodata);
        app.click("dele_layout");
        assertTrue(none.isShown());
        assertEquals(View.GONE, list.getVisibility());
        // cleared means cleared: the next word starts a new history, shown at once
        search("词12");
        assertEquals("[\"词12\"]", PreferencesUtils.getString("searchhistory", "keyword", ""));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void aSpokenKeywordIsSearchedAndCancelClosesThePopup() throws Exception {
        // The microphone icon opens the voice popup with its prompt.
        app.click("img_sound");
        assertEquals("请说出您想看的节目", ((TextView) app.find("search_voice_note")).getText().toString());
        // nothing said: the recogniser gives up and the popup asks again
        app.waitSeconds(5.5);
        assertTrue(((TextView) app.find("search_voice_note")).getText().toString().startsWith("您好像没有说话哦"));
        // After the recording button is tapped again, the spoken "星际 归途" reaches the box with its
        // space removed. It also closes the popup and starts a search.
        app.click("search_recording");
        app.say("星际 归途");
        assertEquals("星际归途", box().getText().toString());
        assertNull(findShown("search_voice_note"));
        await(() -> findShown("search_viewPager") != null);

        app.click("img_sound");
        // Cancelling closes the popup, and afterwards the test expects SpeechRecognizer.hear to
        // return false.
        app.click("search_voice_cancel");
        assertNull(findShown("search_voice_note"));
        assertFalse(SpeechRecognizer.hear("昆仑之巅"));
    }

    /**
     * Maps an IllegalStateException from app.find to null, which the tests read as the view not
     * being shown.
     */
    private View findShown(String id) {
        try {
            return app.find(id);
        } catch (IllegalStateException e) {
            return null;
        }
    }
}
