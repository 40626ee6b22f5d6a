/*
 * Shows a content's episodes as a five-column grid of numbers for choosing which one to play. A
 * tick marks episodes that have a stored download. In portrait, only a window of ten episodes is
 * shown, starting after fromSeries; otherwise every episode is shown. The adapter is created once
 * over mDataSeries. Each refresh refills that same list in place and notifies the adapter, so
 * callers only need reFreshData. A tap records the selected episode number and passes it to the
 * registered OnSeriseItemListener.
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

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.eventbus.DownLoadEvent;
import com.nornezo.cu.qinghai.model.Download;
import com.nornezo.cu.qinghai.model.DownloadingDO;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.listener.OnSeriseItemListener;
import com.nornezo.cu.qinghai.utils.DataBaseHelper;
import com.nornezo.sdk.models.item.ContentDetail;
import com.nornezo.sdk.models.item.SeriesItem;

import java.util.ArrayList;
import java.util.List;

public class PlaySeriesAnthologyFragment extends BaseFragment {

	@ViewInject(R.id.listview)
	RecyclerView mRecyclerView;

	private BaseRecyclerViewAdapter<SeriesItem> mSeriesAdapter;
	private String curSeries = "1";
	// 竖屏时从第 fromSeries+1 集起显示10集
	private int fromSeries = 0;
	// 是否竖屏
	private boolean isVertical = false;

	private List<SeriesItem> mDataSeries = new ArrayList<SeriesItem>();
	private List<SeriesItem> mDataCopySeries = new ArrayList<SeriesItem>();

	private DbUtils dbUtils = null;
	private List<DownloadingDO> mDownloadList = new ArrayList<DownloadingDO>();

	private OnSeriseItemListener seriselistener;
	private ContentDetail contentDetail;
	protected Context mContext;

	/**
	 * Optional; without a listener, a tap only moves the highlight.
	 */
	public void setOnSeriseItemListener(OnSeriseItemListener Listener) {
		this.seriselistener = Listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_recyclerview, null);

		// Assigned by hand because this fragment never calls ViewUtils.inject, so the annotation
		// alone would leave the field null.
		mRecyclerView = (RecyclerView) view.findViewById(R.id.listview);
		mContext = getActivity();
		dbUtils = DataBaseHelper.getInstance(mContext);
		try {
			mDownloadList = dbUtils.findAll(DownloadingDO.class);
			// findAll can return null on an empty table; the empty list keeps getDonLoadFlag and
			// the event handler free of null checks.
			if (mDownloadList == null) {
				mDownloadList = new ArrayList<DownloadingDO>();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			isVertical = getArguments().getBoolean("orientation");
			curSeries = getArguments().getString("curSeries");
			contentDetail = (ContentDetail) getArguments().getSerializable("contentDetail");
			// Only the four-argument newInstance stores this key; otherwise the window starts at
			// 0.
			if (getArguments().containsKey("fromSeries")) {
				fromSeries = getArguments().getInt("fromSeries");
			}

			reFreshData();
		}
	}

	private void setSeriesData() {
		// The adapter keeps a reference to mDataSeries, which reFreshData clears and refills in
		// place, so later calls only need to notify it.
		if (mSeriesAdapter == null) {
			mRecyclerView.setHasFixedSize(false);
			GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
			if (isVertical) {
				// Auto-measure is on in portrait, so the grid sizes itself to its rows.
				gridLayoutManager.setAutoMeasureEnabled(true);
			} else {
				gridLayoutManager.setAutoMeasureEnabled(false);
			}
			mRecyclerView.setLayoutManager(gridLayoutManager);

			mSeriesAdapter = new BaseRecyclerViewAdapter<SeriesItem>(mDataSeries, getSerieItemListener(), R.layout.layout_series_view) {
				@Override
				public ArrayList<Integer> bindDataToView(VH viewHolder, int position, SeriesItem model) {
					TextView text = (TextView) viewHolder.get(R.id.text);
					ImageView img = (ImageView) viewHolder.get(R.id.img);
					img.setVisibility(View.GONE);
					text.setText(model.getIndex());
					String flag = getDonLoadFlag(model.getCode());
					// Only the completed state gets an icon; a downloading or unknown state leaves
					// it hidden in both orientations.
					if (isVertical) {
						if (flag.equals("下载已完成")) {
							img.setImageResource(R.drawable.ico_ok_p);
							img.setVisibility(View.VISIBLE);
						}
					} else {
						if (flag.equals("下载已完成")) {
							img.setImageResource(R.drawable.ico_ok_p);
							img.setVisibility(View.VISIBLE);
						}
					}

					if (model.getIndex().equals(curSeries)) {
						text.setSelected(true);
					} else {
						text.setSelected(false);
					}
					ArrayList<Integer> mIds = new ArrayList<>();
					mIds.add(R.id.text);
					return mIds;
				}
			};
			mRecyclerView.setAdapter(mSeriesAdapter);
		} else {
			mSeriesAdapter.notifyDataSetChanged();
		}
	}

	private BaseRecyclerViewAdapter.OnItemClick<SeriesItem> getSerieItemListener() {
		return new BaseRecyclerViewAdapter.OnItemClick<SeriesItem>() {
			@Override
			public void onItemClick(View v, int position, final SeriesItem item) {

				curSeries = item.getIndex();

				mSeriesAdapter.notifyDataSetChanged();

				if (seriselistener != null) {
					seriselistener.onSeriesItemClick(curSeries);
				}
			}
		};
	}

	/**
	 * 获取下载状态
	 * 
	 * @param code
	 * @return
	 */
	private String getDonLoadFlag(String code) {
		String flag = "";
		if (mDownloadList != null) {
			for (DownloadingDO obj : mDownloadList) {
				// A database row gives the completed state unless the same code is still queued in
				// Constants.downloads, which gives downloading; no row gives "".
				if (code.equals(obj.getCid())) {
					flag = "下载已完成";
					for (Download download : Constants.downloads) {
						if (code.equals(download.getId())) {
							flag = "正在下载";
							break;
						}
					}
					return flag;
				}
			}
		}
		return flag;
	}

	/**
	 * 刷新数据
	 */
	public void reFreshData(ContentDetail contentDetail, String curSeries, boolean isVertical) {
		// Passes 0 as the start, so a portrait refresh through this overload shows episodes 1 to
		// 10.
		reFreshData(contentDetail, curSeries, isVertical, 0);
	}

	/**
	 * 刷新数据
	 */
	public void reFreshData(ContentDetail contentDetail, String curSeries, boolean isVertical, int fromSeries) {
		this.contentDetail = contentDetail;
		this.curSeries = curSeries;
		this.isVertical = isVertical;
		this.fromSeries = fromSeries;

		reFreshData();
	}

	/**
	 * 过滤原始数据
	 */
	private void reFreshData() {

		// Cleared in place rather than replaced, because the adapter holds this list object.
		mDataSeries.clear();

		mDataCopySeries.clear();
		mDataCopySeries.addAll(contentDetail.getSeriesItems());

		if (isVertical) {
			for (SeriesItem obj : contentDetail.getSeriesItems()) {
				// Portrait filtering requires every index to be a decimal integer; Integer.valueOf
				// throws NumberFormatException otherwise.
				int index = Integer.valueOf(obj.getIndex());

				// Keeps indexes from fromSeries+1 to fromSeries+10; for example, fromSeries 10
				// keeps episodes 11 through 20, whatever their order in the source list.
				if (index >= fromSeries + 1 && index < fromSeries + 11) {
					mDataSeries.add(obj);
				}
			}
		} else {
			mDataSeries.addAll(contentDetail.getSeriesItems());
		}

		// An empty result creates no adapter, but an existing adapter is still notified so the
		// screen matches the shared list.
		if (mDataSeries.size() > 0 || mSeriesAdapter != null) {
			setSeriesData();

		}
	}

	public static PlaySeriesAnthologyFragment newInstance(ContentDetail contentDetail, String curSeries, boolean isVertical) {
		PlaySeriesAnthologyFragment fragment = new PlaySeriesAnthologyFragment();

		Bundle bd = new Bundle();
		bd.putSerializable("contentDetail", contentDetail);
		bd.putString("curSeries", curSeries);
		bd.putBoolean("orientation", isVertical);

		fragment.setArguments(bd);
		return fragment;
	}

	public static PlaySeriesAnthologyFragment newInstance(ContentDetail contentDetail, String curSeries, boolean isVertical, int fromSeries) {
		PlaySeriesAnthologyFragment fragment = new PlaySeriesAnthologyFragment();

		Bundle bd = new Bundle();
		bd.putSerializable("contentDetail", contentDetail);
		bd.putString("curSeries", curSeries);
		bd.putBoolean("orientation", isVertical);
		bd.putInt("fromSeries", fromSeries);
		fragment.setArguments(bd);
		return fragment;
	}

	/**
	 * 更新下载状态
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(DownLoadEvent event) {

		// 跟新下载列表
		if (event.flag == 2 && mSeriesAdapter != null) {
			// Adds an in-memory row so getDonLoadFlag finds a record for this code; the tick
			// appears once the code is no longer in Constants.downloads.
			DownloadingDO downloadingDO = new DownloadingDO();
			downloadingDO.cid = event.download.getId();
			mDownloadList.add(downloadingDO);
			// Only the first row with a matching code is redrawn; a code outside the current
			// portrait window still gets a row but no redraw.
			for (int i = 0; i < mDataSeries.size(); i++) {
				if (mDataSeries.get(i).getCode().equals(event.download.getId())) {
					mSeriesAdapter.notifyItemChanged(i);
					return;
				}
			}
		}
	}
}
