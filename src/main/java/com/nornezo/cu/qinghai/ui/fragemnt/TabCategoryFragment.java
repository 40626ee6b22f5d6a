/*
 * Shows every category in Constants.categoryHomeList as a three-column grid of icon and name,
 * under a title bar whose back and search icons are hidden. initView copies the shared list into
 * mCategoryDOs and then builds the adapter over it. Tapping a cell opens panel 2 with that
 * category and records the click through MobclickAgent.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.buriedpoint.api.MobclickAgent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.CategoryDO;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class TabCategoryFragment extends BaseFragment implements View.OnClickListener {


    @ViewInject(R.id.listview)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.emptyview)
    EmptyView empty_view = null;
    @ViewInject(R.id.top_img_back)
    ImageView top_img_back ;
    @ViewInject(R.id.top_img_search)
    ImageView top_img_search ;
    @ViewInject(R.id.tv_tite)
    TextView tv_tite ;

    private BaseRecyclerViewAdapter<CategoryDO> mAdapter;

    private View mRootView;
    private Context mContext;

    private List<CategoryDO> mCategoryDOs  = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_tab_category, null);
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
    }

    private void initView() {

        tv_tite.setText("所有频道");
        top_img_back.setVisibility(View.GONE);
        top_img_search.setVisibility(View.GONE);
        // The list is refilled from scratch each time the view is built.
        mRecyclerView.setHasFixedSize(false);
        // Three cells per row, filled in the order of categoryHomeList.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        //get CategoryHomeList
        mCategoryDOs.clear();
        // addAll puts the entries into this fragment's own list, so later changes to
        // categoryHomeList do not change the adapter's list. The CategoryDO objects themselves are
        // the same instances.
        mCategoryDOs.addAll(Constants.categoryHomeList);

        initAdapter();
    }


    private void initAdapter() {


        // A new adapter is built on every call, so each newly created view starts with its own
        // adapter over mCategoryDOs. model.ico is set as a local image resource, not loaded from a
        // URL.
        mAdapter = new BaseRecyclerViewAdapter<CategoryDO>(mCategoryDOs, getGridItemListener(), R.layout.item_category) {

            @Override
            public ArrayList<Integer> bindDataToView(VH viewHolder, int position, CategoryDO model) {
                SimpleDraweeView img = (SimpleDraweeView) viewHolder.get(R.id.img_ico);
                TextView text = (TextView) viewHolder.get(R.id.tv_name);
                img.setImageResource(model.ico);
                text.setText(model.name);

                ArrayList<Integer> mIds = new ArrayList<>() ;
                mIds.add(R.id.root_layout) ;
                return mIds;
            }
        };
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * 打开分类面板
     *
     * @return
     */
    public BaseRecyclerViewAdapter.OnItemClick<CategoryDO> getGridItemListener() {
        // The bundle carries isCategory true and the tapped CategoryDO for panel 2. The category's
        // cid and name are also passed to onFolderClick.
        BaseRecyclerViewAdapter.OnItemClick<CategoryDO> mListener = new BaseRecyclerViewAdapter.OnItemClick<CategoryDO>() {
            @Override
            public void onItemClick(View v, int position, CategoryDO item) {
                Bundle bd = new Bundle();
                bd.putBoolean("isCategory", true);
                bd.putSerializable("category", item);
                PanelManage.getInstance().PushView(2, bd);
                MobclickAgent.onFolderClick(mContext, item.cid, item.name);
            }
        };
        return mListener;
    }


}
