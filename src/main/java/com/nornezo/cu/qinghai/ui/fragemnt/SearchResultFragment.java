/*
 * Hosts search results as five tabs in a ViewPager with a TabPageIndicator, each tab a
 * SearchResultProgramFragment built from the same keyword and its own type code. The keyword
 * arrives through the arguments written by newInstance, and setIndicator builds the tabs once the
 * activity exists. mFragments is shared by the pager adapter and reFreshData, so the adapter
 * writes back the fragment instances the pager actually uses, and a new keyword reaches each live
 * tab.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.ui.components.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment {
    @ViewInject(R.id.search_viewPager)
    ViewPager viewpager;
    @ViewInject(R.id.search_indicator)
    TabPageIndicator indicator;
    private String keyWord = "";
    private List<String> titles = new ArrayList<String>();
    /**
     * Tab fragments in title order; titles and this list must stay the same length, because the
     * adapter takes its count from this list and its page titles from the other.
     */
    private List<SearchResultProgramFragment> mFragments = new ArrayList<SearchResultProgramFragment>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_search_result, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            keyWord = getArguments().getString("keyWord");
            // Tabs are built only when arguments exist.
            setIndicator();
        }
    }

    private void setIndicator() {
        indicator.setPadding(0, getResources().getDimensionPixelSize(R.dimen.VDP_10), 0, getResources().getDimensionPixelSize(R.dimen.VDP_10));
        indicator.setSelectedColor(R.color.white);
        indicator.setUnSelectedColor(R.color.text_666666);
        indicator.setSelectedBackground(R.color.text_FF9800);
        indicator.setUnSelectedBackground(R.color.line_d7d8d9);

        titles.add("全部");
        titles.add("电视剧");
        titles.add("电影");
        titles.add("电视栏目");
        titles.add("短视频");
        mFragments.clear();
        // One fragment per title: tab 0 passes an empty type code, and tabs 1 to 4 each pass their
        // own code.
        for (int i = 0; i < titles.size(); i++) {
            if (i == 0) {
                mFragments.add(SearchResultProgramFragment.newInstance(keyWord, ""));
            } else if (i == 1) {
                mFragments.add(SearchResultProgramFragment.newInstance(keyWord, "2"));
            } else if (i == 2) {
                mFragments.add(SearchResultProgramFragment.newInstance(keyWord, "1"));
            } else if (i == 3) {
                mFragments.add(SearchResultProgramFragment.newInstance(keyWord, "4"));
            } else if (i == 4) {
                mFragments.add(SearchResultProgramFragment.newInstance(keyWord, "6"));
            }
        }
        viewpager.setAdapter(new TabPageIndicatorAdapter(getChildFragmentManager()));
        indicator.setViewPager(viewpager);
        // A limit equal to the page count keeps every tab's fragment created and retained, so none
        // is destroyed while the user moves between tabs.
        viewpager.setOffscreenPageLimit(mFragments.size());
    }


    public static SearchResultFragment newInstance(String keyWord) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("keyWord", keyWord);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Forwards the new keyword to each tab; the keyWord field itself is left unchanged.
     */
    public void reFreshData(String keyWord) {
        for (SearchResultProgramFragment f : mFragments) {
            f.reFreshData(keyWord);
        }
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * After a restore, the FragmentManager can hand back an existing fragment instead of
         * calling getItem, so that instance replaces the list entry and reFreshData reaches the
         * fragment on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SearchResultProgramFragment f = (SearchResultProgramFragment) super.instantiateItem(container, position);
            mFragments.set(position, f);
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
