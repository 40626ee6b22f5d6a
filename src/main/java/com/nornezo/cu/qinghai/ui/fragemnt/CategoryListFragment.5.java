package com.nornezo.cu.qinghai.ui.fragemnt;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.HomeDO;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ImageFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 分类-列表型
 */

public class CategoryListFragment extends CategoryBaseFragment implements Handler.Callback {

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private List<HomeDO> mDatas = new ArrayList<>();
    private BaseRecyclerViewAdapter<HomeDO> mAdapter;

    private ViewPager mBannerViewPager;
    private Runnable mBannerRunnable;
    private Handler handler;

    private void initNewAdapter() {
        // mAdapter is created once. Later calls only refresh it from mDatas, so calling the other
        // init method afterwards does not switch layouts or section codes.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            // The order of this list fixes which layout each HomeDO.type inflates. A type of 10 or
            // more has no layout here.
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
            mAdapter = new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {

                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, final int position, HomeDO model) {
                    ArrayList<Integer> mIds = null;
                    // The view type comes from getMultiDataViewType, which returns model.type. It
                    // indexes the layout list, so type 0 is the banner, 1 the vertical list, and 2
                    // to 9 the horizontal sections.
                    switch (mAdapter.getItemViewType(position)) {
                        case 0:
                            // Every case binds only when there is an advert or a non-empty content
                            // list. Otherwise the recycled holder keeps whatever it showed before.
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                final ViewPager viewpager = (ViewPager) viewHolder.get(R.id.viewPager);
                                TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
                                LinearLayout indicator_layout = (LinearLayout) viewHolder.get(R.id.indicator_layout);

                                showBannerData(viewpager, tv_name, indicator_layout, model, "1001368");
                            }
                            break;
                        case 1:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                RecyclerView listview = (RecyclerView) viewHolder.get(R.id.listview);
                                showRecyclerView_To1V(listview, model, "1001369");
                            }
                            break;
                        case 2:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "名嘴观点", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001361", "");
                            break;
                        case 3:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "新闻栏目", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001360", "", true);
                            break;
                        case 4:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "国内视野", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001362", "");
                            break;
                        case 5:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "国际纵览", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001364", "");
                            break;
                        case 6:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "社会百态", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001363", "");
                            break;
                        case 7:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "财经天下", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001365", "");
                            break;
                        case 8:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "军事谍报", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001366", "");
                            break;
                        case 9:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "视点", "更多", View.GONE, Constants.DATA_STATE.To22, "1001370", "");
                            break;
                    }

                    // Always null; the section holders register no clickable ids here.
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

    private void initGameAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            // Same layout list as the news adapter but with only types 0 to 5, so types 2 to 5 all
            // use layout_horizontal.
            ArrayList<Integer> mLayoutList = new ArrayList<>();
            mLayoutList.add(R.layout.layout_banner);
            mLayoutList.add(R.layout.layout_recyclerview);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mAdapter = new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {

                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, final int position, HomeDO model) {
                    ArrayList<Integer> mIds = null;
                    switch (mAdapter.getItemViewType(position)) {
                        case 0: {
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                final ViewPager viewpager = (ViewPager) viewHolder.get(R.id.viewPager);
                                TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
                                LinearLayout indicator_layout = (LinearLayout) viewHolder.get(R.id.indicator_layout);

                                showBannerData(viewpager, tv_name, indicator_layout, model, "1001399");
                            }
                        }
                        break;
                        case 1: {
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                RecyclerView listview = (RecyclerView) viewHolder.get(R.id.listview);
                                showRecyclerView_To1V(listview, model, "1001400");
                            }
                        }
                        break;
                        case 2:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "欢乐主播", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001397", "", true);
                            break;
                        case 3:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "精选", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001396", "", true);
                            break;
                        case 4:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "热门游戏", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001401", "", true);
                            break;
                        case 5:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "热点赛事", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001402", "");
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

    private void showBannerData(final ViewPager viewPager, final TextView tv_name, final LinearLayout indicator_layout, final HomeDO model, String parent_folder_code) {
        initRunnable();
        mBannerViewPager = viewPager;
        setBannerHeight();
        // With two or more items a dot indicator is added. With exactly one, its name is shown
        // instead. Callers let an advContent-only model through, and then contentList may be null
        // here.
        if (model.contentList.size() > 1) {
            addIndicator(indicator_layout, model.contentList.size());
        } else if (model.contentList.size() == 1) {
            tv_name.setText(model.contentList.get(0).getName());
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity(), model.contentList, parent_folder_code);
        mBannerViewPager.setAdapter(adapter);

        // Resets to the first page on every bind. The new adapter starts there anyway.
        mBannerViewPager.setCurrentItem(0, true);
        mBannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // After a swipe the caption shows getViewpoints(), not getName(), which differs
                // from the single-item case above.
                tv_name.setText(model.contentList.get(position).getViewpoints());
                // Only the dot at the selected index is enabled, so the drawable selector can
                // highlight it.
                for (int i = 0; i < indicator_layout.getChildCount(); i++) {
                    indicator_layout.getChildAt(i).setEnabled(i == position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void addIndicator(LinearLayout layout, int size) {
        // Dots are added only when the layout is empty, so a rebind does not duplicate them. If
        // the item count later changes, the dot count does not follow.
        if (layout.getChildCount() <= 0) {
            for (int i = 0; i < size; i++) {
                TextView tv = new TextView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.VDP_15), getResources().getDimensionPixelOffset(R.dimen.VDP_5));
                layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.VDP_5), 0, 0, 0);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                tv.setLayoutParams(layoutParams);

                tv.setBackgroundResource(R.drawable.selector_banner_indicator);
                tv.setEnabled(i == 0);
                layout.addView(tv);
            }
        }
    }

    private void initRunnable() {
        mBannerRunnable = new Runnable() {
            @Override
            public void run() {
                // Reads the pager from the field, so it advances whichever banner was bound most
                // recently, not necessarily the one it was created for.
                int nowIndex = mBannerViewPager.getCurrentItem();
                int count = mBannerViewPager.getAdapter().getCount();
                if (count == 1) {
                    mBannerViewPager.setCurrentItem(0, true);
                } else {
                    // Wraps to the first page after the last one. With 4 pages, index 3 goes back
                    // to 0 and index 1 goes on to 2.
                    if (nowIndex + 1 >= count) {
                        mBannerViewPager.setCurrentItem(0, true);
                    } else {
                        mBannerViewPager.setCurrentItem(nowIndex + 1, true);
                    }
                    // A single-page banner is not rescheduled, so the cycle stops after one tick.
                    // With more pages each tick queues the next one 5000 ms later.
                    if (handler != null)
                        handler.postDelayed(mBannerRunnable, 5000);
                }
            }
        };
        // Dereferences handler without a check, so handler must be set before any banner is bound.
        // Every bind creates and posts a new runnable, and earlier ones keep their own chains
        // running.
        handler.postDelayed(mBannerRunnable, 5000);
    }

    private void setBannerHeight() {
        // Assumes the pager's parent is a FrameLayout; any other parent makes this cast throw.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBannerViewPager.getLayoutParams();
        int nScreenWidth = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();//屏幕宽度
        lp.width = nScreenWidth;
        // Keeps the banner at a 2.13:1 width-to-height ratio. A 1080 px wide screen gives 1080 /
        // 2.13 ≈ 507 px of height.
        lp.height = (int) (nScreenWidth / 2.13);//宽高比 2.13:1
        mBannerViewPager.setLayoutParams(lp);
    }

    /**
     * Shorthand that leaves viewpoints hidden.
     */
    private void showDataRecyclerView(BaseRecyclerViewAdapter.VH viewHolder, final HomeDO model, String str1, String str2, int visibility, final Constants.DATA_STATE data_state, final String parent_folder_code, final String parent_folder_code_adv) {
        showDataRecyclerView(viewHolder, model, str1, str2, visibility, data_state, parent_folder_code, parent_folder_code_adv, false);
    }

    private void showDataRecyclerView(BaseRecyclerViewAdapter.VH viewHolder, final HomeDO model, String str1, String str2, int visibility, final Constants.DATA_STATE data_state, final String parent_folder_code, final String parent_folder_code_adv, boolean isShowViewpoints) {
        TextView tv_title = (TextView) viewHolder.get(R.id.tv_title);
        FrameLayout adv_layout = (FrameLayout) viewHolder.get(R.id.adv_layout);
        SimpleDraweeView img_adv = (SimpleDraweeView) viewHolder.get(R.id.img_adv);
        TextView tv_adv_name = (TextView) viewHolder.get(R.id.tv_adv_name);
        LinearLayout more_layout = (LinearLayout) viewHolder.get(R.id.more_layout);
        TextView tv_more = (TextView) viewHolder.get(R.id.tv_more);

        // adv_layout is only ever made visible here. A recycled holder whose new model has no
        // advert keeps its previous visibility and image.
        if (model.advContent != null) {
            adv_layout.setVisibility(View.VISIBLE);
            // The string codes pick the image variant in the order given. If none matches, the
            // previous image stays.
            ImageFile imageFile = Tools.getImageUrl(model.advContent.getImage_files(), "6", "5", "3");
            if (imageFile != null)
                img_adv.setImageURI(Uri.parse(imageFile.getUrl()));
            tv_adv_name.setText(model.advContent.getName());

            adv_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItemClick(parent_folder_code_adv, "1", model.advContent);
                }
            });
        }

        tv_title.setText(str1);
        tv_more.setText(str2);
        more_layout.setVisibility(visibility);
        more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In both adapters parent_folder_code_adv is always the empty string, so doMore
                // and the advert click receive "".
                doMore(parent_folder_code_adv, parent_folder_code);
            }
        });

        RecyclerView recyclerView = (RecyclerView) viewHolder.get(R.id.listview);

        // The list is hidden when empty but never set back to visible, so a recycled holder that
        // was hidden stays hidden after it gets data.
        if (model.contentList == null || model.contentList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setHasFixedSize(false);
            // Only To1n, To32 and To22 are handled. Any other state leaves the list unbound.
            if (data_state == Constants.DATA_STATE.To1n) {
                showRecyclerView_To1H(recyclerView, model, parent_folder_code);
            } else if (data_state == Constants.DATA_STATE.To32) {
                showRecyclerView_To32(recyclerView, model, parent_folder_code);
            } else if (data_state == Constants.DATA_STATE.To22) {
                showRecyclerView_To22(recyclerView, model, parent_folder_code, isShowViewpoints);
            }
        }
    }

    /**
     * Lays the items out in one horizontal row.
     */
    private void showRecyclerView_To1H(RecyclerView recyclerView, HomeDO model, final String parent_folder_code) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        BaseRecyclerViewAdapter<Content> adapter = new BaseRecyclerViewAdapter<Content>(model.contentList, getItemListener(), R.layout.item_category_size) {

            @Override
            public ArrayList<Integer> bindDataToView(VH viewHolder, int position, Content model) {
                SimpleDraweeView img_ico = (SimpleDraweeView) viewHolder.get(R.id.img_ico);
                // The folder code is passed through the view tag, so a click from
                // getItemListener() can tell which section the icon came from. obj2 stays "".
                ObjTag tag = new ObjTag();
                tag.obj1 = parent_folder_code;
                img_ico.setTag(tag);
                TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
                tv_name.setText(model.getName());
                ImageFile imageFile = Tools.getImageUrl(model.getImage_files(), "8", "7", "3");
                if (imageFile != null)
                    img_ico.setImageURI(Uri.parse(imageFile.getUrl()));
                // img_ico is the only id registered for clicks on these items.
                ArrayList<Integer> mIds = new ArrayList<>();
                mIds.add(R.id.img_ico);
                return mIds;
            }
        };

        recyclerView.setAdapter(adapter);
    }

    /**
     * Holds the tag for an item view. obj1 holds the parent folder code and defaults to "".
     */
    class ObjTag {
        public String obj1 = "";
        public String obj2 = "";
    }
}
