/*
 * Checks the app's SwipeRefreshLayout around a RecyclerView: a pull from the top starts a refresh,
 * and scrolling to the end of a list taller than the screen calls the load listener. The loads
 * counter is the only record of load calls, and the Mode set before each step decides which of the
 * two gestures count. rows swaps in a fresh adapter and lays the view out at a fixed size, and
 * pullDown sends a full touch drag and then runs queued work.
 */
package com.nornezo.cu.qinghai.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshLayoutTest {

    private Activity activity;
    private SwipeRefreshLayout layout;
    private RecyclerView list;
    /**
     * How many times onLoad has been called in this test.
     */
    private int loads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new SwipeRefreshLayout(activity);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        layout.addView(list);
        activity.setContentView(layout);
        // as the list screens set it up
        layout.setColor(android.R.color.holo_blue_dark, android.R.color.holo_blue_light);
        layout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loads++;
            }
        });
        // Set in setUp for every test; the second test shows that a list shorter than the screen
        // then gets no load call.
        layout.setLoadNoFull(false);
    }

    private void rows(final int count) {
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(activity);
                // Each row is 100 pixels high, so 30 rows make 3000 pixels against an 800 pixel
                // view and can scroll, while 3 rows fill only 300.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Measure and layout at a fixed 480 by 800 are needed here before scrolling or touches
        // have any rows to act on.
        layout.layout(0, 0, 480, 800);
    }

    private void pullDown() {
        long t = SystemClock.uptimeMillis();
        // Down at y 50, then moves in steps of 30 up to y 750, which is 24 moves, then up at 750,
        // a drag of 700 pixels.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 50, 0));
        for (int y = 60; y <= 750; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 240, 750, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Mode BOTH: a pull starts the refresh; reaching the end loads once until setLoading(false). */
    @Test
    public void bothRefreshesOnPullAndLoadsAtTheEnd() {
        layout.setMode(SwipeRefreshLayout.Mode.BOTH);
        rows(30);
        pullDown();
        assertTrue(layout.isRefreshing());
        layout.setRefreshing(false);

        // Scrolling 400 of 2200 scrollable pixels does not reach the end, so no load yet.
        list.scrollBy(0, 400);
        assertEquals(0, loads);
        // The 5000 scroll stops at the end; the small back and forth that follows is a second
        // scroll at the end, and loads is still 1 after it, so no second call comes while loading
        // is set.
        list.scrollBy(0, 5000);
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        assertEquals(1, loads);
        // Clearing the loading flag lets the next scroll at the end call onLoad again.
        layout.setLoading(false);
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        assertEquals(2, loads);
    }

    /** DISABLED takes no pull; a list short of the screen asks for no more, nor does PULL_FROM_START. */
    @Test
    public void noLoadWhenShortOrNotBoth() {
        layout.setMode(SwipeRefreshLayout.Mode.BOTH);
        // Three rows of 100 pixels do not fill the 800 pixel view, so even in BOTH no load starts.
        rows(3);
        assertEquals(0, loads);

        layout.setMode(SwipeRefreshLayout.Mode.DISABLED);
        pullDown();
        assertFalse(layout.isRefreshing());

        // In PULL_FROM_START only the pull counts, so reaching the end of a long list never calls
        // onLoad.
        layout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        rows(30);
        list.scrollBy(0, 5000);
        assertEquals(0, loads);
    }
}
