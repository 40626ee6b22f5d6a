/*
 * Keeps a row of text tabs and a ViewPager in step, in both directions. setViewPager registers
 * this view as the pager's page listener, builds one tab per adapter page and styles the current
 * one. A tab click only moves the pager, and the pager's onPageSelected callback then restyles all
 * tabs and scrolls the chosen one toward the middle.
 */
package com.nornezo.cu.qinghai.ui.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.cu.qinghai.R;

/**
 * Row of tabs over a ViewPager, one per page titled by the adapter's getPageTitle. Tapping a tab
 * turns the pager to it; turning the pager selects the tab and scrolls it into view. Colours and
 * backgrounds are resource ids (text orange on grey unless set; no background unless set);
 * setWeight(true) shares the width equally instead of scrolling.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private boolean mWeight;
    private int mSelectedColor = R.color.text_FF9800;
    private int mUnSelectedColor = R.color.text_666666;
    /**
     * 0 means no background; onPageSelected then leaves the tab's background as it is.
     */
    private int mSelectedBackground;
    private int mUnSelectedBackground;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Call before setViewPager: the weight is read only when the tabs are built, while
     * fillViewport stretches the row to the view's width.
     */
    public void setWeight(boolean weight) {
        this.mWeight = weight;
        setFillViewport(weight);
    }

    /**
     * Takes a colour resource id, not a colour value; the new colour applies from the next page
     * selection.
     */
    public void setSelectedColor(int colorRes) {
        this.mSelectedColor = colorRes;
    }

    public void setUnSelectedColor(int colorRes) {
        this.mUnSelectedColor = colorRes;
    }

    public void setSelectedBackground(int res) {
        this.mSelectedBackground = res;
    }

    public void setUnSelectedBackground(int res) {
        this.mUnSelectedBackground = res;
    }

    public void setViewPager(ViewPager viewPager) {
        // Moving to a different pager removes the listener from the old one, so only the current
        // pager drives the tabs; the same pager is never registered twice.
        if (mViewPager != viewPager) {
            if (mViewPager != null) {
                mViewPager.removeOnPageChangeListener(this);
            }
            viewPager.addOnPageChangeListener(this);
            mViewPager = viewPager;
        }
        mTabLayout.removeAllViews();
        // The pager must have its adapter set before this call; the tabs are a snapshot of its
        // pages, rebuilt only by calling setViewPager again.
        PagerAdapter adapter = viewPager.getAdapter();
        // 15dp in pixels, truncated: at density 2.0 this is 30px, and at 1.5 it is 22px.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            LinearLayout.LayoutParams lp = mWeight
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTabLayout.addView(tab, lp);
        }
        // Styles the tabs for the page already showing, since adding the listener does not report
        // the current page.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(getResources().getColor(selected ? mSelectedColor : mUnSelectedColor));
            int background = selected ? mSelectedBackground : mUnSelectedBackground;
            if (background != 0) {
                tab.setBackgroundResource(background);
            }
        }
        View tab = mTabLayout.getChildAt(position);
        if (tab != null) {
            // Centres the tab: a tab at left 400 with width 100, in a view 300 wide, gives 400 -
            // (300 - 100) / 2 = 300. Targets outside the scroll range are clamped by the scroll
            // view.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /**
     * Required by the page listener interface; the tab state changes only on selection.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
