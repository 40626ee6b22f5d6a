/*
 * Checks the generic RecyclerView adapter as the app's lists use it: rows are bound through
 * bindDataToView, the view ids it returns are the ones that report clicks, and header and footer
 * views sit around the data rows. The shared show helper measures and lays out the list at a fixed
 * size, so rows exist as children before any assertion. The second test picks a layout for each
 * row from the index that getMultiDataViewType returns.
 */
package com.nornezo.cu.qinghai.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nornezo.cu.qinghai.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerViewAdapterTest {

    private Activity activity;
    private final List<Object[]> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        // Fresco is initialized on this activity before any row inflates, since the row layouts
        // may hold Fresco image views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Fresco.initialize(activity);
    }

    /**
     * Robolectric runs no layout pass here, so the explicit measure and layout at 480 by 800
     * create the child views that the tests then read by index.
     */
    static RecyclerView show(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** As the category grid binds its rows: names shown, a tap on the returned id reaches the listener. */
    @Test
    public void rowsBindAndReportClicksOnTheReturnedIds() {
        List<String> data = new ArrayList<>(Arrays.asList("news", "sports"));
        BaseRecyclerViewAdapter<String> adapter = new BaseRecyclerViewAdapter<String>(
                data, new BaseRecyclerViewAdapter.OnItemClick<String>() {
                    @Override
                    public void onItemClick(View v, int position, String item) {
                        clicks.add(new Object[] {v.getId(), position, item});
                    }
                }, R.layout.item_category) {
            @Override
            public ArrayList<Integer> bindDataToView(VH viewHolder, int position, String model) {
                TextView name = viewHolder.get(R.id.tv_name);
                name.setText(model);
                ArrayList<Integer> ids = new ArrayList<>();
                // Only root_layout is returned, so a tap on any other view of the row reaches no
                // listener.
                ids.add(R.id.root_layout);
                return ids;
            }
        };
        View header = new View(activity);
        adapter.addHeader(header);
        // The header takes child 0, so the two data rows are children 1 and 2.
        RecyclerView list = show(activity, adapter);

        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(2);
        assertEquals("sports", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        // A tap on tv_name is not among the returned ids, which is why the click count stays at
        // one.
        list.getChildAt(1).findViewById(R.id.tv_name).performClick();
        assertEquals(1, clicks.size());
        assertEquals(R.id.root_layout, clicks.get(0)[0]);
        // The reported position is 2 for data index 1, so positions count the header.
        assertEquals(2, clicks.get(0)[1]);
        assertEquals("sports", clicks.get(0)[2]);

        // as the live list drops a channel: the rows below then report their new position
        data.remove(0);
        // Adapter position 1 is the first data row because the header sits at 0; the list is
        // measured and laid out again so the change takes effect.
        adapter.notifyItemRemoved(1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        row.performClick();
        // The same row view now reports position 1, so the position a tap reports follows the
        // move.
        assertEquals(1, clicks.get(1)[1]);
        assertEquals("sports", clicks.get(1)[2]);
    }

    /** As the search results mix layouts: getMultiDataViewType picks each row's layout. */
    @Test
    public void eachRowGetsTheLayoutItsTypeNames() {
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.item_category);
        layouts.add(R.layout.item_collection_h);
        BaseRecyclerViewAdapter<String> adapter = new BaseRecyclerViewAdapter<String>(
                Arrays.asList("grid", "row"), layouts) {
            @Override
            public ArrayList<Integer> bindDataToView(VH viewHolder, int position, String model) {
                // Returning null sets no click ids; rows still bind and lay out.
                return null;
            }

            @Override
            public int getMultiDataViewType(int dataListPostion, String model) {
                return model.equals("grid") ? 0 : 1;
            }
        };
        View footer = new View(activity);
        adapter.addFooter(footer);
        RecyclerView list = show(activity, adapter);

        assertEquals(R.id.root_layout, list.getChildAt(0).getId());
        // The grid layout has root_layout as its root and no item_title, while the row layout has
        // one, which tells the two apart.
        assertNull(list.getChildAt(0).findViewById(R.id.item_title));
        assertEquals(TextView.class, list.getChildAt(1).findViewById(R.id.item_title).getClass());
        assertEquals(footer, list.getChildAt(2));
        adapter.removeFooter(footer);
        // Two data rows remain once the footer is removed.
        assertEquals(2, adapter.getItemCount());
    }
}
