/*
 * Checks two small widgets. TabPageIndicator builds one tab per page of the ViewPager given to it,
 * turns the pager when a tab is tapped and follows the pager when its page changes, moving both
 * the selected state and the text colour. EmptyView takes its title, hint, picture and picture
 * size from layout attributes.
 */
package com.nornezo.cu.qinghai.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.cu.qinghai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndicatorAndEmptyViewTest {

    /**
     * JUnit builds a new test object for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** As the search results set it up: a tab per page, tapping turns the pager, colours follow. */
    @Test
    public void tabsFollowAndTurnThePager() {
        final String[] titles = {"全部", "电视剧", "电影"};
        ViewPager pager = new ViewPager(activity);
        // A minimal adapter: each page is a plain View, and getPageTitle gives the tab texts.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        TabPageIndicator indicator = new TabPageIndicator(activity);
        // The colours are passed as resource ids; the assertions compare them with the resolved
        // colours.
        indicator.setSelectedColor(R.color.white);
        indicator.setUnSelectedColor(R.color.text_666666);
        indicator.setViewPager(pager);
        // The indicator's first child is the row that holds one tab view per page.
        LinearLayout tabs = (LinearLayout) indicator.getChildAt(0);

        assertEquals(3, tabs.getChildCount());
        TextView movies = (TextView) tabs.getChildAt(2);
        assertEquals("电影", movies.getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        // A tab tap moves the pager to that page, and the selection and white text move with it.
        movies.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(movies.isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        assertEquals(activity.getResources().getColor(R.color.white), movies.getCurrentTextColor());
        // Changing the page in code also updates the tabs, and the former tab goes back to the
        // unselected colour.
        pager.setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertEquals(activity.getResources().getColor(R.color.text_666666), movies.getCurrentTextColor());
    }

    /** The empty view shows the title, hint and picture its layout attributes give. */
    @Test
    public void emptyViewShowsItsAttributes() {
        EmptyView empty = new EmptyView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.EmptyName, "暂无收藏")
                .addAttribute(R.attr.EmptyDesc, "点击重试")
                .addAttribute(R.attr.EmptySrc, "@android:drawable/ic_popup_sync")
                .addAttribute(R.attr.SrcSize, "60px")
                .build());

        assertEquals("暂无收藏", ((TextView) empty.findViewById(R.id.tv_empty_title)).getText().toString());
        assertEquals("点击重试", ((TextView) empty.findViewById(R.id.tv_empty_msg)).getText().toString());
        ImageView img = (ImageView) empty.findViewById(R.id.img_empty);
        assertTrue(img.getDrawable() != null);
        assertEquals(60, img.getLayoutParams().width);
    }
}
