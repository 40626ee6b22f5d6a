/*
 * Shows the live tab. It inflates a title bar with the back and search icons hidden and looks up a
 * category through Constants.getCategory. It then hosts a CategoryFashionFragment for that
 * category in the live_framelayout container. Field injection must run before intiView, because
 * intiView reads the injected views.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.CategoryDO;
import com.nornezo.cu.qinghai.sys.Constants;

/**
 * Description: 直播Layout
 */
public class TabLiveFragment extends CategoryBaseFragment {

    @ViewInject(R.id.top_img_back)
    ImageView   top_img_back;
    @ViewInject(R.id.top_img_search)
    ImageView   top_img_search;
    @ViewInject(R.id.tv_tite)
    TextView    tv_tite;

    /**
     * Category resolved in intiView; its name becomes the title and the category is handed to the
     * child fragment.
     */
    private CategoryDO              categoryDO;
    private CategoryFashionFragment categoryFragment;
    private FragmentManager         fragmentManager;

    /**
     * 构建模块
     */
    public TabLiveFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_live, null);
        // Fills the @ViewInject fields from the inflated view; intiView dereferences them right
        // after, so this call has to come first.
        ViewUtils.inject(this, view);
        intiView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    private void intiView() {
        categoryDO = Constants.getCategory("", "", "zb");
        tv_tite.setText(categoryDO.name);
        top_img_back.setVisibility(View.GONE);
        top_img_search.setVisibility(View.GONE);
        // Uses the child fragment manager, so the child fragment follows this fragment's view and
        // is restored with it; the container id exists in this fragment's layout.
        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // If the child manager already holds a fragment in the container, as after a state
        // restore, that fragment is reused and refreshed instead of a second one being added on
        // top.
        if (categoryFragment == null) {
            categoryFragment = (CategoryFashionFragment) fragmentManager.findFragmentById(R.id.live_framelayout);
        }
        if (categoryFragment == null) {
            categoryFragment = CategoryFashionFragment.newInstance(categoryDO);
            transaction.add(R.id.live_framelayout, categoryFragment);
        } else {
            categoryFragment.reFreshData(categoryDO);
        }
        // show is called on both branches, so a newly added fragment and a reused one both end up
        // visible before the commit.
        transaction.show(categoryFragment);
        transaction.commit();
    }


}
