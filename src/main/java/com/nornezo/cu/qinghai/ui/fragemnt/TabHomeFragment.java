/*
 * Builds the home tab pager: a fixed 精选 tab first, then categories taken from
 * Constants.categoryHomeList. TabPageIndicatorAdapter creates each page, and the pager is bound to
 * the TabPageIndicator. initView must fill mCategoryList before the adapter is set, since
 * getCount, getItem and getPageTitle all index into that list. The logo returns to the first tab,
 * and the search icon opens panel 13.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.CategoryDO;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : Tab首页面板
 */
public class TabHomeFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.main_page_indicator)
    TabPageIndicator indicator;

    @ViewInject(R.id.main_activity_viewPager)
    ViewPager viewpager;
    @ViewInject(R.id.img_logo)
    ImageView img_logo;
    @ViewInject(R.id.img_search)
    ImageView img_search;

    private Context mContext;
    private View mRootView;

    private List<CategoryDO> mCategoryList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_tab_home, null);
        ViewUtils.inject(this, mRootView);
        mContext = getActivity();
        initView();
        return mRootView;
    }


    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_logo:
                // Page 0 is always the 精选 tab, because initView adds it first.
                viewpager.setCurrentItem(0);
                break;
            case R.id.img_search:
                PanelManage.getInstance().PushView(13, null);
                break;
        }
    }

    private void initView() {

        mCategoryList.clear();
        //增加一个精选
        CategoryDO cd = new CategoryDO() ;
        cd.type_name = "jx" ;
        cd.name = "精选" ;
        mCategoryList.add(cd) ;

        for(int i = 0 ;i<Constants.categoryHomeList.size();i++){
            // The size check runs before each add, so the list never exceeds 10 tabs including 精选,
            // and entries typed zb are skipped. For example, with 15 categories and a zb at index
            // 3, indices 0 to 2 and 4 to 9 are taken.
            if(mCategoryList.size()==10){
                break;
            }else if(!Constants.categoryHomeList.get(i).type_name.equals("zb")){
                mCategoryList.add(Constants.categoryHomeList.get(i)) ;
            }
        }

        // The child FragmentManager is passed here, not the activity's FragmentManager, so the
        // page fragments belong to this fragment.
        viewpager.setAdapter(new TabPageIndicatorAdapter(getChildFragmentManager()));
        indicator.setViewPager(viewpager);
        viewpager.setOffscreenPageLimit(1); //缓存的页面数量
        viewpager.setCurrentItem(0);

        img_logo.setOnClickListener(this);
        img_search.setOnClickListener(this);
    }

    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
        private int childCount = 0; //刷新后仍需重建的页面数


        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 销毁页面时同时从FragmentManager中移除Fragment
         *
         * @param container
         * @param position
         * @param object
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            FragmentManager manager = ((Fragment) object).getFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();
            super.destroyItem(container, position, object);
        }

        @Override
        public void notifyDataSetChanged() {
            // Records the page count at refresh time. getItemPosition then returns POSITION_NONE
            // for that many calls, so ViewPager rebuilds those pages instead of keeping stale
            // ones. With 10 tabs, the first 10 calls after a refresh return POSITION_NONE, and
            // later calls use the default.
            childCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (childCount > 0) {
                childCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        /**
         * Picks the page fragment by type_name. jx and the six content types dsj, dy, zy, dm, xw
         * and yx get CategoryListFragment with the whole CategoryDO. jlp and jy get
         * CategoryProgramsFragment with only the cid, and every other type gets
         * CategoryProgramFragment with the cid.
         */
        @Override
        public Fragment getItem(int i) {


            /**
             * 注意、注意、注意：第一页为固定精选页
             */

            if(mCategoryList.get(i).type_name.equals("jx")){
                //精选
                return CategoryListFragment.newInstance(mCategoryList.get(i)) ;
            }else if(mCategoryList.get(i).type_name.equals("dsj")||mCategoryList.get(i).type_name.equals("dy")
                    ||mCategoryList.get(i).type_name.equals("zy")||mCategoryList.get(i).type_name.equals("dm")
                    ||mCategoryList.get(i).type_name.equals("xw")||mCategoryList.get(i).type_name.equals("yx")){
                return CategoryListFragment.newInstance(mCategoryList.get(i)) ;
            }
            else if(mCategoryList.get(i).type_name.equals("jlp")||mCategoryList.get(i).type_name.equals("jy")){
                return CategoryProgramsFragment.newInstance(mCategoryList.get(i).cid) ;
            }else{
                return CategoryProgramFragment.newInstance(mCategoryList.get(i).cid) ;
            }


        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the category names, with 精选 as the first.
            return mCategoryList.get(position).name;
        }


        @Override
        public int getCount() {
            return mCategoryList.size();
        }
    }

}
