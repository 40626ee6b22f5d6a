/*
 * Builds the series and variety detail pages from a ContentDetail fetched through the same request
 * and task classes the player uses, then reads the rendered episode lists and range buttons.
 * picked and opened collect what the page reports through its listeners, so tests check both what
 * is shown and what the player would be told. Fetching and showing both drain the main looper,
 * because replies and page updates arrive as posted messages.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.ui.components.listener.OnContentItemListener;
import com.nornezo.cu.qinghai.ui.components.listener.OnSeriseItemListener;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ContentDetail;
import com.nornezo.sdk.models.item.SeriesItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

/**
 * The series detail page as the player joins it: the detail comes from the stand-in server's
 * catalog, the page is built by newInstance with the episode to play, and the player listens for
 * a picked episode and a tapped related item.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayDetailPagesTest {
    /**
     * A fresh host activity per test; Fresco is initialized with it because the page uses Fresco
     * image views, which need it first.
     */
    private FragmentActivity activity;
    /**
     * Indexes reported by onSeriesItemClick, in the order they were clicked.
     */
    private final List<String> picked = new ArrayList<>();
    private final List<Content> opened = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fresco.initialize(activity);
    }

    /**
     * Runs up to 100 rounds of a 50 ms sleep plus 50 ms of looper time, about five seconds of wall
     * clock, then asserts the condition so a timeout fails with a message.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The detail as the player asks for it (PlayActivity.requestDetailData). */
    private ContentDetail detail(String code, String folder) throws InterruptedException {
        // The handler stores every reply as text; only the first is parsed into the ContentDetail
        // with toXml.
        List<String> replies = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> replies.add(String.valueOf(msg.obj)));
        // Type 1 reaches the handler as msg.what, which this handler ignores.
        AsyncTaskUtil.startTaskWithString(new DataTaskUtils(handler,
                RequestAndParserXml.requestContent(code, "-1", folder, "-1"), 1));
        await(() -> !replies.isEmpty());
        ContentDetail detail = new ContentDetail();
        detail.toXml(replies.get(0));
        return detail;
    }

    /**
     * Builds the series page with the episode to mark as playing and true as the last argument,
     * and hooks both listeners before attaching so every click in the test is recorded.
     */
    private PlayDetailSeriesFragtment show(ContentDetail detail, String episode) {
        PlayDetailSeriesFragtment page = PlayDetailSeriesFragtment.newInstance(detail, episode, true);
        page.setOnSeriseItemListener(new OnSeriseItemListener() {
            @Override
            public void onSeriesItemClick(String index) {
                picked.add(index);
            }
        });
        page.setOnContentItemListener(new OnContentItemListener() {
            @Override
            public void onContentItemClick(Content content) {
                opened.add(content);
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Idling after the transaction runs the posted layout and adapter work, so the list
        // children exist.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The episode picker embedded in the page. */
    private static RecyclerView episodes(PlayDetailSeriesFragtment page) {
        // The picker's list is looked up inside anthology_v_framelayout, so listview resolves
        // within that container.
        return (RecyclerView) page.getView().findViewById(R.id.anthology_v_framelayout).findViewById(R.id.listview);
    }

    /**
     * Reads the labels of the attached children only, adding '*' to a selected one, so the list
     * and its mark compare as one list of strings.
     */
    private static List<String> shown(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.text);
            texts.add(text.getText() + (text.isSelected() ? "*" : ""));
        }
        return texts;
    }

    @Test
    public void seriesShowsItsInfoEpisodesAndRelatedSeries() throws Exception {
        // Episode "2" is the playing one, so its label carries the mark.
        PlayDetailSeriesFragtment page = show(detail("c2001", "1001331"), "2");
        View view = page.getView();
        assertEquals("雪域长歌", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("导演：李明", ((TextView) view.findViewById(R.id.tv_direction)).getText().toString());
        assertEquals("主演：扎西,卓玛", ((TextView) view.findViewById(R.id.tv_stars)).getText().toString());
        // four episodes fit one range: no range buttons, the playing one marked
        assertEquals(View.GONE, view.findViewById(R.id.layout).getVisibility());
        assertEquals(List.of("1", "2*", "3", "4"), shown(episodes(page)));

        // related: of the first five in its folder, the series other than itself
        await(() -> page.mRecyclerView.getChildCount() == 1);
        RecyclerView related = page.mRecyclerView;
        assertEquals("青海湖畔", ((TextView) related.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("3/30", ((TextView) related.getChildAt(0).findViewById(R.id.tv_series)).getText().toString());
        assertEquals(View.VISIBLE, page.text.getVisibility());
        related.getChildAt(0).findViewById(R.id.img_ico).performClick();
        assertEquals("c2002", opened.get(0).getCode());
    }

    @Test
    public void pickingAnEpisodeReportsItAndMarksIt() throws Exception {
        PlayDetailSeriesFragtment page = show(detail("c2001", "1001331"), "1");
        RecyclerView list = episodes(page);
        // The third child is episode 3; clicking it reports "3" through the listener and moves the
        // mark there.
        list.getChildAt(2).findViewById(R.id.text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("3"), picked);
        assertEquals(List.of("1", "2", "3*", "4"), shown(list));
    }

    /** Episodes go in ranges of ten; the range of the playing episode is checked and shown. */
    @Test
    public void episodeRangesOfTenFollowThePlayingEpisode() throws Exception {
        ContentDetail detail = detail("c2001", "1001331");
        List<SeriesItem> items = detail.getSeriesItems();
        // Copies of the first episode with indexes 5 to 23 and codes of their own extend the
        // four-episode series to 23.
        for (int i = 5; i <= 23; i++) {
            SeriesItem item = items.get(0).copy();
            item.setIndex(String.valueOf(i));
            item.setCode("c2001e" + i);
            items.add(item);
        }
        // Playing episode 20 falls in the second of three ranges (1-10, 11-20, 21-30) for 23
        // episodes, so that button is checked and its ten episodes are listed.
        PlayDetailSeriesFragtment page = show(detail, "20");
        LinearLayout ranges = (LinearLayout) page.getView().findViewById(R.id.layout);
        assertEquals(View.VISIBLE, ranges.getVisibility());
        assertEquals(3, ranges.getChildCount());
        String[] names = {"1-10", "11-20", "21-30"};
        for (int i = 0; i < 3; i++) {
            ToggleButton range = (ToggleButton) ranges.getChildAt(i);
            assertEquals(names[i], range.getText().toString());
            assertEquals(i == 1, range.isChecked());
        }
        assertEquals(List.of("11", "12", "13", "14", "15", "16", "17", "18", "19", "20*"), shown(episodes(page)));

        // Picking the third range checks it, unchecks the second, and lists only 21 to 23, the
        // episodes that exist in it.
        ranges.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ToggleButton) ranges.getChildAt(2)).isChecked());
        assertFalse(((ToggleButton) ranges.getChildAt(1)).isChecked());
        assertEquals(List.of("21", "22", "23"), shown(episodes(page)));
    }

    /** A variety show lists four episodes and "show all"; the full list hides the info until closed. */
    @Test
    public void varietyEpisodesOpenAndCloseAndReportThePick() throws Exception {
        ContentDetail detail = detail("c4001", "1001429");
        List<SeriesItem> items = detail.getSeriesItems();
        // Adds three copies with indexes 4 to 6 and their own names, so the full list outgrows the
        // collapsed one.
        for (int i = 4; i <= 6; i++) {
            SeriesItem item = items.get(0).copy();
            item.setIndex(String.valueOf(i));
            item.setItem_name("欢乐大舞台 第" + i + "集");
            items.add(item);
        }
        PlayDetailVarietyFragment page = PlayDetailVarietyFragment.newInstance(detail, "2", true);
        page.setOnSeriseItemListener(new OnSeriseItemListener() {
            @Override
            public void onSeriesItemClick(String index) {
                picked.add(index);
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        View info = page.getView().findViewById(R.id.info_layout);
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.anthology_v_framelayout)
                .findViewById(R.id.listview);
        // Collapsed, the adapter holds five items; tv_all expands it to seven and hides
        // info_layout.
        assertEquals(5, list.getAdapter().getItemCount());
        page.getView().findViewById(R.id.tv_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(View.GONE, info.getVisibility());

        // The sixth episode is found by its name among the attached children; if none matches,
        // sixth stays null and the click below throws.
        TextView sixth = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.text);
            if (text != null && "欢乐大舞台 第6集".equals(text.getText().toString())) {
                sixth = text;
            }
        }
        sixth.performClick();
        assertEquals(List.of("6"), picked);
        // img_canel closes the full list, restoring the five-item count and showing the info block
        // again.
        page.getView().findViewById(R.id.img_canel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, info.getVisibility());
    }
}
