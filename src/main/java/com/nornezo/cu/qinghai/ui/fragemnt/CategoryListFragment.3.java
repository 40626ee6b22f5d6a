package com.nornezo.cu.qinghai.ui.fragemnt;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.CategoryDO;
import com.nornezo.cu.qinghai.model.HomeDO;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.EmptyView;
import com.nornezo.cu.qinghai.ui.components.SwipeRefreshLayout;
import com.nornezo.cu.qinghai.utils.MyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryListFragment extends CategoryBaseFragment implements
		Handler.Callback {
	@ViewInject(R.id.recyclerView)
	RecyclerView mRecyclerView;
	@ViewInject(R.id.swipe_container)
	SwipeRefreshLayout mRefreshlayout;
	@ViewInject(R.id.emptyview)
	EmptyView empty_view = null;
	@ViewInject(R.id.img_top)
	ImageView img_top = null;
	@ViewInject(R.id.filter_layout)
	RelativeLayout filter_layout = null;
	@ViewInject(R.id.tv_filter)
	TextView tv_filter = null;

	private BaseRecyclerViewAdapter<HomeDO> mAdapter;
	private CategoryDO mCategoryDO;
	private List<HomeDO> mDatas = new ArrayList<>();
	private Handler handler;

	// 按 type 升序排序
	private class ComparatorBtType implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			HomeDO a = (HomeDO) lhs;
			HomeDO b = (HomeDO) rhs;
			// Subtraction is fine for small type codes; values far enough apart would overflow int
			// and reverse the ordering.
			return a.type - b.type;

		}
	}

	private void intiView() {
		// 下拉刷新
		mRefreshlayout.setColor(android.R.color.holo_blue_dark,
				android.R.color.holo_blue_dark,
				android.R.color.holo_blue_light,
				android.R.color.holo_blue_bright);
		mRefreshlayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Drops any pending messages on the handler so queued work does not run
						// over the fresh request.
						handler.removeCallbacksAndMessages(null);
						requestData();
					}
				});
		mRefreshlayout
				.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		mRefreshlayout.setLoadNoFull(false);
		// Shows the spinner straight away for the first load; the touch listener below blocks list
		// touches while it is showing.
		mRefreshlayout.setRefreshing(true);

		mRecyclerView
				.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch while refreshing, so the list cannot be
				// scrolled or tapped mid-load.
				return CategoryListFragment.this.mRefreshlayout
						.isRefreshing();
			}
		});

		empty_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty view retries the request and shows the load dialog.
				CategoryListFragment.this.showLoadDialog();
				requestData();
			}
		});
		tv_filter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Passes the current category to the panel pushed with id 3.
				bundle.putSerializable("category", mCategoryDO);
				PanelManage.getInstance().PushView(3, bundle);

			}
		});

		img_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				img_top.setVisibility(View.GONE);
				// Scrolling to a negative position asks the list to go back to the top; the button
				// is hidden first.
				mRecyclerView.smoothScrollToPosition(-100);
			}
		});
	}

	private void setRecyclerScroll() {
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				try {
					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
							.getLayoutManager();
					if (layoutManager != null && mAdapter != null
							&& mAdapter.getItemCount() > 0) {
						// Shows the back-to-top button once the last item is visible.
						if (layoutManager.findLastVisibleItemPosition() >= mAdapter
								.getItemCount() - 1) {
							img_top.setVisibility(View.VISIBLE);
						}

						// Hides it again when at least two items lie below the last visible one.
						// Between these two points the visibility is left as it was, which keeps
						// it from flickering near the end.
						if (layoutManager.findLastVisibleItemPosition() <= mAdapter
								.getItemCount() - 3) {
							img_top.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					MyLog.Logi("onScrolled", e.getMessage());
				}
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	// 按 type 去重后排序
	private void filterData() {
		for (int i = 0; i < mDatas.size(); i++) {
			for (int j = i + 1; j < mDatas.size(); j++) {
				if (mDatas.get(i).type == mDatas.get(j).type) {
					 // Removing the earlier duplicate keeps the last element of each type; i--
					 // followed by the loop's i++ re-examines the element that shifted into index
					 // i. With types [3, 1, 3], the first 3 is dropped, giving [1, 3].
					 mDatas.remove(i);
					 i--;
					 break;
				}
			}
		}
		// Sorting after dedup makes each type appear at most once and in ascending order, so list
		// order follows the type codes rather than the arrival order.
		Collections.sort(mDatas, new ComparatorBtType());
	}

	private void requestData() {
		// The filter bar is hidden by default and only shown again for the "dsj" and "dy"
		// branches.
		filter_layout.setVisibility(View.GONE);
		// mCategoryDO and its type_name must be non-null here, or this throws.
		if (mCategoryDO.type_name.equals("jx")) {
			requestRecommend("1001455", "5", "", 4);
		} else if (mCategoryDO.type_name.equals("dsj")) {
			filter_layout.setVisibility(View.VISIBLE);
			requestRecommend("1001340", "2", "", 101);
		} else if (mCategoryDO.type_name.equals("dy")) {
			filter_layout.setVisibility(View.VISIBLE);
			requestRecommend("1001350", "5", "", 201);
		} else if (mCategoryDO.type_name.equals("zy")) {
			requestRecommend("1001437", "5", "", 301);
		} else if (mCategoryDO.type_name.equals("dm")) {
			requestRecommend("1001390", "5", "", 401);
		} else if (mCategoryDO.type_name.equals("xw")) {
			requestRecommend("1001368", "5", "", 501);
		} else if (mCategoryDO.type_name.equals("yx")) {
			requestRecommend("1001399", "5", "", 601);
		} else if (mCategoryDO.type_name.equals("ty")) {
			requestRecommend("1001381", "5", "", 701);
		} else {
			// Any other category is requested by its own cid with different arguments.
			requestRecommend(mCategoryDO.cid, "14", "", 2001);
		}
	}

	private void initAdapter() {
		// Once an adapter exists it is reused over the same mDatas list, so refreshed data must be
		// written into mDatas rather than into a new list.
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
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);

			mAdapter = new BaseRecyclerViewAdapter<HomeDO>(mDatas,
					mLayoutList) {
				@Override
				public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder,
						int position, HomeDO model) {
					ArrayList<Integer> mIds = null;

					// Branches on the view type, which equals model.type, so each case renders one
					// section; every case renders only when the item has advContent or a non-empty
					// contentList.
					switch (mAdapter.getItemViewType(position)) {
					case 0:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							ViewPager viewpager = (ViewPager) viewHolder
									.get(R.id.viewPager);
							TextView tv_name = (TextView) viewHolder
									.get(R.id.tv_name);
							LinearLayout indicator_layout = (LinearLayout) viewHolder
									.get(R.id.indicator_layout);
							showBannerData(viewpager, tv_name,
									indicator_layout, model, "1001455");
						}
						break;
					case 1:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							RecyclerView recyclerView = (RecyclerView) viewHolder
									.get(R.id.listview);
							showRecyclerView_To1V(recyclerView, model,
									"1001456");
						}
						break;
					case 2:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "热门推荐";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 8, Constants.DATA_STATE.To22, "1001456", "");
						}
						break;
					case 3:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "电视剧";
							String more = "更多热剧";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001471",
									"1001458", true);
						}
						break;
					case 4:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "综艺";
							String more = "更多热门综艺";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001460",
									"1001459", true);
						}
						break;
					case 5:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "网络出品人";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001433", "",
									true);
						}
						break;
					case 6:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "电影";
							String more = "更多大片";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001462",
									"1001461", true);
						}
						break;
					case 7:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "动画城";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 8, Constants.DATA_STATE.To1n, "1001386", "");
						}
						break;
					case 8:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "动漫";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001464",
									"1001463", true);
						}
						break;
					case 9:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "超感体验";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 8, Constants.DATA_STATE.To22, "1001465", "",
									true);
						}
						break;
					case 10:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "纪录片";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001467",
									"1001466", true);
						}
						break;
					case 11:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "靓女";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001447",
									"1001468");
						}
						break;
					case 12:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "恶搞";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001445",
									"1001469");
						}
						break;
					case 13:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "体育";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001378",
									"1001470");
						}
					// Case 13 has no break and falls into the empty default, which adds no
					// behaviour.
					default:
					}
					// mIds is never assigned, so this always returns null.
					return mIds;
				}

				@Override
				public int getMultiDataViewType(int dataListPostion,
						HomeDO model) {
					// The item's type is used directly as the view type, which indexes
					// mLayoutList: 0 is the banner, 1 the list layout, and 2 and up the horizontal
					// layout. A type at or beyond the list size (14 here) has no layout entry.
					return model.type;
				}
			};
			mRecyclerView.setAdapter(mAdapter);
		}
	}

	private void initSeriesAdapter() {
		// The first of initAdapter or initSeriesAdapter to run creates mAdapter; after that both
		// only notify, so the section layout is never switched later.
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
			mLayoutList.add(R.layout.layout_horizontal);

			mAdapter = new BaseRecyclerViewAdapter<HomeDO>(mDatas,
					mLayoutList) {
				@Override
				public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder,
						int position, HomeDO model) {
					ArrayList<Integer> mIds = null;

					// Same dispatch as the main adapter, but mLayoutList here holds only 10
					// entries, so only types 0 to 9 have a layout.
					switch (mAdapter.getItemViewType(position)) {
					case 0:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							ViewPager viewpager = (ViewPager) viewHolder
									.get(R.id.viewPager);
							TextView tv_name = (TextView) viewHolder
									.get(R.id.tv_name);
							LinearLayout indicator_layout = (LinearLayout) viewHolder
									.get(R.id.indicator_layout);
							showBannerData(viewpager, tv_name,
									indicator_layout, model, "1001340");
						}
						break;
					case 1:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							RecyclerView recyclerView = (RecyclerView) viewHolder
									.get(R.id.listview);
							showRecyclerView_To1V(recyclerView, model,
									"1001341");
						}
						break;
					case 2:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "同步热播";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001342", "",
									true);
						}
						break;
					case 3:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "剧鲜透";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001332", "");
						}
						break;
					case 4:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "华语大剧";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To32, "1001333", "");
						}
						break;
					case 5:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "精品网剧";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To32, "1001337", "");
						}
						break;
					case 6:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "TVB";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To32, "1001336", "");
						}
						break;
					case 7:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "美剧风暴";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To32, "1001334", "");
						}
						break;
					case 8:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "热门韩剧";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To32, "1001335", "");
						}
						break;
					case 9:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "独家策划";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 8, Constants.DATA_STATE.To22, "1001338", "");
						}
						break;
					default:
					}
					// Always returns null, as mIds is never assigned.
					return mIds;
				}

				@Override
				public int getMultiDataViewType(int dataListPostion,
						HomeDO model) {
					return model.type;
				}
			};
			mRecyclerView.setAdapter(mAdapter);
		}
	}

}
