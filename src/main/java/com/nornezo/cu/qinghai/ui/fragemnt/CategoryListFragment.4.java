package com.nornezo.cu.qinghai.ui.fragemnt;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.HomeDO;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one adapter at a time. Whichever init method runs first builds it, and every later call to
 * any of the four methods only refreshes that adapter, even if it belongs to another category.
 */
public class CategoryListFragment extends CategoryBaseFragment implements Handler.Callback {
    private BaseRecyclerViewAdapter<HomeDO> mAdapter;
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Shared with the adapter as its data list. Filling or clearing this list and then calling an
     * init method is what changes the rows on screen, so replace its contents rather than the list
     * object.
     */
    private List<HomeDO> mDatas = new ArrayList<>();
    /**
     * Builds the adapter with nine row layouts on first use; on later calls it only tells the
     * existing adapter the data changed.
     */
    private void initMoveAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            // The position of each layout in this list lines up with the case numbers in
            // bindDataToView. Index 0 is the banner, 1 is the vertical list, and 2 to 8 are
            // horizontal rows. Adding or moving a layout means renumbering the matching cases.
            ArrayList<Integer> mLayoutList = new ArrayList<Integer>();
            mLayoutList.add(R.layout.layout_banner);
            mLayoutList.add(R.layout.layout_recyclerview);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mAdapter = new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {
                @Override
                public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position, HomeDO model) {
                    // Never assigned, so this method always returns null.
                    ArrayList<Integer> mIds = null;
                    // The type is read back from the adapter for this position instead of from
                    // model.type directly. Both come from getMultiDataViewType below.
                    switch (mAdapter.getItemViewType(position)) {
                        case 0:// 大海报
                            // The advContent check comes first, so a banner with only advContent
                            // still binds even when contentList is null.
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                ViewPager viewpager = viewHolder.get(R.id.viewPager);
                                TextView tv_name = viewHolder.get(R.id.tv_name);
                                LinearLayout indicator_layout = viewHolder.get(R.id.indicator_layout);
                                showBannerData(viewpager, tv_name, indicator_layout, model, "1001350");
                            }
                            break;
                        case 1:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                RecyclerView recyclerView = viewHolder.get(R.id.listview);
                                showRecyclerView_To1V(recyclerView, model, "1001351");
                            }
                            break;
                        case 2:// 院线聚焦
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                // Only this row passes 8 in this position; every other row here
                                // passes 0. The string arguments are the row title, its "more"
                                // label and the section codes, kept exactly as the server side
                                // expects.
                                showDataRecyclerView(viewHolder, model, "院线聚焦", "更多", 8, Constants.DATA_STATE.To32, "1001352","");
                            }
                            break;
                        case 3:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "全球风向标", "更多", 0, Constants.DATA_STATE.To22, "1001344","");
                            }
                            break;
                        case 4:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "华语好选", "更多", 0, Constants.DATA_STATE.To32, "1001345","");
                            }
                            break;
                        case 5:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "欧美大赏", "更多", 0, Constants.DATA_STATE.To32, "1001345","1001356");
                            }
                            break;
                        case 6:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                // The trailing true is passed only by some rows. The rows without
                                // it use the overload that takes one argument fewer.
                                showDataRecyclerView(viewHolder, model, "观影指南", "更多", 0, Constants.DATA_STATE.To22, "1001357","1001355",true);
                            }
                            break;
                        case 7:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "华谊专区", "更多", 0, Constants.DATA_STATE.To22, "1001347","",true);
                            }
                            break;
                        case 8:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "网络大电影", "更多", 0, Constants.DATA_STATE.To32, "1001358","1001354");
                            }
                            break;
                    }
                    // Returns null for every view type, including types with no case. Those rows
                    // fall out of the switch with nothing bound.
                    return mIds;
                }

                @Override
                public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                    return model.type;
                }
            };
            // Attached once, when first built. Later data changes go through notifyDataSetChanged
            // above instead of setting the adapter again.
            mRecyclerView.setAdapter(mAdapter);

        }
    }

    /**
     * Same structure as the other init methods, but with eleven layouts. Only cases 0 to 8 bind
     * data, so rows of type 9 or 10 inflate a horizontal layout and stay empty.
     */
    private void initVarietyAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            // Index 0 is the banner, 1 is the vertical list, and 2 to 10 are horizontal rows. Case
            // numbers below refer to these indexes.
            ArrayList<Integer> mLayoutList = new ArrayList<>();
            mLayoutList.add(R.layout.layout_banner);
            mLayoutList.add(R.layout.layout_recyclerview);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mAdapter = new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {
                @Override
                public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position, HomeDO model) {
                    ArrayList<Integer> mIds = null;
                    switch (mAdapter.getItemViewType(position)) {
                        case 0:// 大海报
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                ViewPager viewpager = viewHolder.get(R.id.viewPager);
                                TextView tv_name = viewHolder.get(R.id.tv_name);
                                LinearLayout indicator_layout = viewHolder.get(R.id.indicator_layout);
                                showBannerData(viewpager, tv_name, indicator_layout, model, "1001437");
                            }
                            break;
                        case 1:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                RecyclerView recyclerView = viewHolder.get(R.id.listview);
                                showRecyclerView_To1V(recyclerView, model, "1001438");
                            }
                            break;
                        case 2:// 最火
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "最火", "更多", 0, Constants.DATA_STATE.To22, "1001439","",true);
                            }
                            break;
                        case 3:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "网络大咖", "更多", 0, Constants.DATA_STATE.To22, "1001433","",true);
                            }
                            break;
                        case 4:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "真人秀", "更多", 0, Constants.DATA_STATE.To32, "1001430","");
                            }
                            break;
                        case 5:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "脱口秀", "更多", 0, Constants.DATA_STATE.To32, "1001432","");
                            }
                            break;
                        case 6:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "搞笑", "更多", 0, Constants.DATA_STATE.To32, "1001431","");
                            }
                            break;
                        case 7:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "戏曲", "更多", 0, Constants.DATA_STATE.To22, "1001435","");
                            }
                            break;
                        case 8:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                // Last bound case for this category. It passes 8 where the other
                                // horizontal rows here pass 0.
                                showDataRecyclerView(viewHolder, model, "独家策划", "更多", 8, Constants.DATA_STATE.To22, "1001441","");
                            }
                            break;
                    }
                    return mIds;
                }

                @Override
                public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                    return model.type;
                }
            };
            mRecyclerView.setAdapter(mAdapter);
        }
    }


    /**
     * Nine layouts, with cases 0 to 8 all bound. Several rows below reuse the same first section
     * code, "1001385", and differ in their other arguments.
     */
    private void initChildrenAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            ArrayList<Integer> mLayoutList = new ArrayList<Integer>();
            mLayoutList.add(R.layout.layout_banner);
            mLayoutList.add(R.layout.layout_recyclerview);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mAdapter = new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {
                @Override
                public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position, HomeDO model) {
                    ArrayList<Integer> mIds = null;
                    switch (mAdapter.getItemViewType(position)) {
                        case 0:// 大海报
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                ViewPager viewpager = viewHolder.get(R.id.viewPager);
                                TextView tv_name = viewHolder.get(R.id.tv_name);
                                LinearLayout indicator_layout = viewHolder.get(R.id.indicator_layout);
                                showBannerData(viewpager, tv_name, indicator_layout, model, "1001390");
                            }
                            break;
                        case 1:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                RecyclerView recyclerView = viewHolder.get(R.id.listview);
                                showRecyclerView_To1V(recyclerView, model, "1001391");
                            }
                            break;
                        case 2:// 动画城
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                // The only row in this fragment that uses
                                // Constants.DATA_STATE.To1n. The others use To22 or To32.
                                showDataRecyclerView(viewHolder, model, "动画城", "更多", 0, Constants.DATA_STATE.To1n, "1001386", "");
                            }
                            break;
                        case 3:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "火热连载", "更多", 0, Constants.DATA_STATE.To22, "1001392","",true);
                            }
                            break;
                        case 4:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "新动二次元", "更多", 0, Constants.DATA_STATE.To22, "1001394","");
                            }
                            break;
                        case 5:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                // Passes two section codes plus the trailing true. Rows with an
                                // empty second code pass "" rather than null.
                                showDataRecyclerView(viewHolder, model, "日漫专区", "更多", 0, Constants.DATA_STATE.To22, "1001385","1001393",true);
                            }
                            break;
                        case 6:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "国漫强档", "更多", 0, Constants.DATA_STATE.To32, "1001385","");
                            }
                            break;
                        case 7:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "欧美动画", "更多", 0, Constants.DATA_STATE.To22, "1001385","",true);
                            }
                            break;
                        case 8:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "动画电影", "更多", 0, Constants.DATA_STATE.To32, "1001387", "");
                            }
                            break;
                    }
                    return mIds;
                }

                @Override
                public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                    return model.type;
                }
            };
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * The smallest layout set: six entries, so valid row types are 0 to 5. A model with type 6 or
     * higher has no layout entry here.
     */
    private void initSpotrAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            // Index 0 is the banner, 1 is the vertical list, and 2 to 5 are horizontal rows,
            // matching cases 0 to 5 below.
            ArrayList<Integer> mLayoutList = new ArrayList<Integer>();
            mLayoutList.add(R.layout.layout_banner);
            mLayoutList.add(R.layout.layout_recyclerview);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mAdapter = new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {
                @Override
                public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position, HomeDO model) {
                    ArrayList<Integer> mIds = null;
                    switch (mAdapter.getItemViewType(position)) {
                        case 0:// 大海报
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                ViewPager viewpager = viewHolder.get(R.id.viewPager);
                                TextView tv_name = viewHolder.get(R.id.tv_name);
                                LinearLayout indicator_layout = viewHolder.get(R.id.indicator_layout);
                                showBannerData(viewpager, tv_name, indicator_layout, model, "1001381");
                            }
                            break;
                        case 1:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                RecyclerView recyclerView = viewHolder.get(R.id.listview);
                                showRecyclerView_To1V(recyclerView, model, "1001382");
                            }
                            break;
                        case 2:// 体育栏目
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "体育栏目", "更多", 0, Constants.DATA_STATE.To22, "1001377","",true);
                            }
                            break;
                        case 3:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "体坛风云", "更多", 0, Constants.DATA_STATE.To22, "1001378","");
                            }
                            break;
                        case 4:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "赛事锦集", "更多", 0, Constants.DATA_STATE.To22, "1001379","",true);
                            }
                            break;
                        case 5:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                // Last row for this category, and the one that passes 8 where the
                                // other rows pass 0.
                                showDataRecyclerView(viewHolder, model, "独家策略", "更多", 8, Constants.DATA_STATE.To22, "1001383","");
                            }
                            break;
                    }
                    // Always null, as in the other adapters.
                    return mIds;
                }

                @Override
                public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                    return model.type;
                }
            };
            // As in the other init methods, this runs only when no adapter existed, so switching
            // category later does not replace the layouts built here.
            mRecyclerView.setAdapter(mAdapter);
        }
    }
}
