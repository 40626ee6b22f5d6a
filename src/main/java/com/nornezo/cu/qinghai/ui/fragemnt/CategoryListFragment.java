package com.nornezo.cu.qinghai.ui.fragemnt;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.CategoryDO;
import com.nornezo.cu.qinghai.model.HomeDO;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.EmptyView;
import com.nornezo.cu.qinghai.ui.components.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 每个分类列一
 *
 */
public class CategoryListFragment extends CategoryBaseFragment implements Handler.Callback {

    private CategoryDO mCategoryDO;

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.swipe_container)
    SwipeRefreshLayout mRefreshlayout;

    private BaseRecyclerViewAdapter<HomeDO> mAdapter;

    @ViewInject(R.id.emptyview)
    EmptyView empty_view = null;

    @ViewInject(R.id.img_top)
    ImageView img_top = null;

    @ViewInject(R.id.filter_layout)
    RelativeLayout filter_layout = null;

    @ViewInject(R.id.tv_filter)
    TextView tv_filter = null;

    private ViewPager mBannerViewPager;

    @ViewInject(R.id.data_framelayout)
    FrameLayout data_framelayout;

    private View rootview = null;

    /**
     * Kept in the fragment instance, so loaded items outlive onDestroyView and a recreated view
     * can skip reloading.
     */
    private List<HomeDO> mDatas = new ArrayList();

    private Handler handler;

    private Runnable mBannerRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and reused when the fragment view is recreated
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_category_list,
                    container, false);
            ViewUtils.inject(this, rootview);
            // Created only on the first inflate, so pending banner posts stay on one handler
            // across view recreations.
            handler = new Handler(this);
        }

        // Runs on every onCreateView, including when the cached root view is reused.
        intiView();
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            mCategoryDO = (CategoryDO) getArguments().getSerializable(
                    "category");
            // Only the "jx" category gets this extra scroll handling on the list.
            if(mCategoryDO.type_name.equals("jx")){
                setRecyclerScroll();
            }
            // Data already held from an earlier view: just stop the refresh spinner, with no new
            // request.
            if (mDatas != null && !mDatas.isEmpty()) {
                mRefreshlayout.setRefreshing(false);
            } else {
                // A cache hit builds the adapter right away; only a miss goes to the network.
                if (!getCacheData()) {
                    requestData();
                } else {

                    mRefreshlayout.setRefreshing(false);
                    mRefreshlayout.setVisibility(View.VISIBLE);
                    // The adapter is chosen by type_name; a type not listed here gets no adapter
                    // from the cached path.
                    if(mCategoryDO.type_name.equals("jx")){
                        initAdapter();
                    }else if(mCategoryDO.type_name.equals("dsj")){
                        initSeriesAdapter();
                    }else if(mCategoryDO.type_name.equals("dy")){
                        initMoveAdapter();
                    }else if(mCategoryDO.type_name.equals("zy")){
                        initVarietyAdapter();
                    }else if(mCategoryDO.type_name.equals("dm")){
                        initChildrenAdapter();
                    }else if(mCategoryDO.type_name.equals("xw")){
                        initNewAdapter();
                    }else if(mCategoryDO.type_name.equals("ty")){
                        initSpotrAdapter();
                    }else if(mCategoryDO.type_name.equals("yx")){
                        initGameAdapter();
                    }
                }
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detach the cached root view so it can be attached again later
        if (rootview != null) {
            ((ViewGroup) rootview.getParent()).removeView(rootview);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(mBannerRunnable);
            // Passing null clears every pending callback and message, so nothing posted earlier
            // runs after the fragment is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (handler != null) {
                // Banner auto-advance resumes 5000 ms after the fragment is shown again.
                handler.postDelayed(mBannerRunnable, 5000);
            }
        } else {
            if (handler != null) {
                // Stops banner paging while the fragment is hidden.
                handler.removeCallbacks(mBannerRunnable);
            }
        }
    }

}
