/*
 * Shows a content's episodes as a picker for downloading and starts downloads from it. Each row's
 * state comes from two sources: the database rows loaded into mDownloadList and the shared
 * in-memory queue Constants.downloads. A tap, or the download-all button, hands the episode's play
 * URL to Download.parseStringFromUrl. The result comes back as a message to handleMessage, which
 * runs addDownload and then Download_Add. Download_Add queues the job, records it in mDownloadList
 * and redraws that row. Bus events later reload the rows or just redraw them.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.eventbus.DownLoadEvent;
import com.nornezo.cu.qinghai.model.Download;
import com.nornezo.cu.qinghai.model.DownloadingDO;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.sys.MyApplication;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.utils.DataBaseHelper;
import com.nornezo.cu.qinghai.utils.NetWork;
import com.nornezo.cu.qinghai.utils.ShowMessage;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.cu.qinghai.utils.Util;
import com.nornezo.sdk.models.item.ContentDetail;
import com.nornezo.sdk.models.item.ImageFile;
import com.nornezo.sdk.models.item.MediaFile;
import com.nornezo.sdk.models.item.SeriesItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Episode picker for downloading. Each item shows its download state from the database rows
 * (mDownloadList) and the in-memory queue (Constants.downloads), and a tap asks Download to parse
 * the play URL, which reports back through handleMessage with what MSG_ADD_DOWNLOAD.
 */
public class PlayDownLoadFragment extends BaseFragment implements Handler.Callback {

	@ViewInject(R.id.listview)
	RecyclerView mRecyclerView;
	@ViewInject(R.id.top_layout)
	LinearLayout top_layout;
	@ViewInject(R.id.tv_size)
	TextView tv_size;
	@ViewInject(R.id.tv_text)
	TextView tv_text;
	@ViewInject(R.id.tv_look)
	TextView tv_look;
	@ViewInject(R.id.tv_all)
	TextView tv_all;
	@ViewInject(R.id.bottom_layout)
	LinearLayout bottom_layout;

	private BaseRecyclerViewAdapter<SeriesItem> mSeriesAdapter;

	/**
	 * Display mode from the arguments: 0 and 1 use a five-column grid of episode numbers, and 2
	 * and above use a vertical list of names; 0 and 2 also hide the free-storage label.
	 */
	private int mFrom = 0;
	/**
	 * Compared with SeriesItem.getIndex() to mark the selected episode; it holds the episode
	 * number, not a list position.
	 */
	private String curSeries = "1";

	private List<SeriesItem> mDataSeries = new ArrayList<SeriesItem>();

	private DbUtils dbUtils = null;
	/**
	 * A row whose cid matches an episode code means that episode has a download record;
	 * getDonLoadFlag reads it together with Constants.downloads.
	 */
	private List<DownloadingDO> mDownloadList = new ArrayList<DownloadingDO>();

	private ContentDetail contentDetail;
	protected Context mContext;
	protected Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_download, null);
		mContext = getActivity();
		// The handler calls back into handleMessage; it is passed to Download.parseStringFromUrl,
		// so parse results are delivered to this fragment.
		handler = new Handler(this);
		ViewUtils.inject(this, view);
		dbUtils = DataBaseHelper.getInstance(mContext);
		try {
			mDownloadList = dbUtils.findAll(DownloadingDO.class);
			// findAll can return null when the table is empty; replacing it with an empty list
			// lets getDonLoadFlag and Download_Add use it without null checks.
			if (mDownloadList == null) {
				mDownloadList = new ArrayList<DownloadingDO>();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		// Runs after ViewUtils.inject so the injected buttons are non-null when their listeners
		// are attached.
		initView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			mFrom = getArguments().getInt("from");
			curSeries = getArguments().getString("curSeries");
			contentDetail = (ContentDetail) getArguments().getSerializable("contentDetail");
			mDataSeries = contentDetail.getSeriesItems();
			// setView reads mFrom, so the arguments must be copied before the views are
			// configured.
			setView();
			setSeriesData();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case Constants.MSG_ADD_DOWNLOAD:
			if (msg.obj != null) {
				// The payload must hold "contentCode" and a list under "originalUrl"; a message
				// missing either key is ignored with no feedback.
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				if (map.containsKey("originalUrl") && map.containsKey("contentCode")) {
					String contentCode = String.valueOf(map.get("contentCode"));
					List<?> tempStrings = (List<String>) map.get("originalUrl");
					List<String> m3u8List = new ArrayList<String>();
					// Only String entries are kept, so a list of only non-strings is treated like
					// an empty one and produces the cannot-download toast.
					for (Object obj : tempStrings) {
						if (obj instanceof String) {
							m3u8List.add((String) obj);
						}
					}

					if (m3u8List.size() > 0) {
						addDownload(m3u8List, contentCode);
					} else {
						ShowMessage.TostMsg("该视频无法下载");
					}
				}
			}
			break;
		default:
			break;
		}
		// Returning false tells Handler the message was not fully consumed, though this callback
		// has done all the work.
		return false;
	}

	private void initView() {
		tv_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only episodes with an empty flag (no database row) are parsed; parses finish
				// asynchronously, and addDownload filters again against the live queue.
				for (SeriesItem seriesItem : mDataSeries) {
					String flag = getDonLoadFlag(seriesItem.getCode());
					if (TextUtils.isEmpty(flag)) {
						List<String> TsUrls = new ArrayList<String>();
						Download.parseStringFromUrl(getPlayUrl(seriesItem.getMediaFiles()), TsUrls, handler, seriesItem.getCode());
					}
				}
			}
		});

		tv_look.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PushView(15, null);
			}
		});
	}

	/**
	 * 添加下载
	 */
	private void addDownload(List<String> tsUrls, String contentCode) {

		// Matches the parsed code back to its SeriesItem; a code not in mDataSeries adds nothing.
		for (final SeriesItem item : mDataSeries) {
			if (item.getCode().equals(contentCode)) {
				// 查找是否已经下载过，去掉重复下载功能
				boolean isAdd = true;
				for (Download dl : Constants.downloads) {
					if (dl.getId().equals(item.getCode())) {
						isAdd = false;
						break;
					}
				}
				if (isAdd) {
					Download_Add(getPlayUrl(item.getMediaFiles()), contentCode, tsUrls);
				}

				// Returns after the first match, whether or not a job was queued, so duplicate
				// codes in the list are not considered.
				return;
			}
		}
	}

	/**
	 * 下载 添加视频，在2g/3g/4g时设定之后网络中断
	 */
	private void Download_Add(String mRealPlayUrl, String contentCode, List<String> tsUrls) {

		SeriesItem contentItem = null;
		int episode = 0;
		// episode counts the items skipped before the match, so it equals the adapter position;
		// for example, a match on the third item gives 2.
		for (SeriesItem item : mDataSeries) {
			if (item.getCode().equals(contentCode)) {
				contentItem = item;
				break;
			}
			episode++;
		}
		String pic = "";
		if (contentDetail.getImageFiles() != null) {
			ImageFile imageFile = Tools.getImageUrl(contentDetail.getImageFiles(), "3", "2", "1");
			if (imageFile != null) {
				pic = imageFile.getUrl();
			}
		}
		Download dld;

		// The status argument is 0 when no download is current and 2 when one is already running,
		// so the new job waits behind it.
		if (Constants.getCurDownload() == null) {
			dld = new Download(Constants.baseUrl + contentCode, mRealPlayUrl, tsUrls, contentDetail.getCode(), contentCode, 0, "", contentItem.getItem_name(), pic,
					contentItem.getIndex());

		} else {
			dld = new Download(Constants.baseUrl + contentCode, mRealPlayUrl, tsUrls, contentDetail.getCode(), contentCode, 2, "", contentItem.getItem_name(), pic,
					contentItem.getIndex());
		}

		Constants.downloads.add(dld);
		DownloadingDO downloadingDO = new DownloadingDO();
		downloadingDO.cid = dld.getId();
		// Adding a bare row with only cid set makes getDonLoadFlag report this episode as
		// downloading while its id stays in Constants.downloads.
		mDownloadList.add(downloadingDO);

		mSeriesAdapter.notifyItemChanged(episode);

		// With offline downloading switched off and no Wi-Fi, the job stays queued but is paused
		// immediately.
		if (!Constants.isSwitchOn_lixian && !NetWork.isWifiActive(MyApplication.context)) {
			dld.pauseDownloading();
		}
	}

	private String mStore = "";

	private void setView() {
		if (mFrom == 0 || mFrom == 2) {
			tv_size.setVisibility(View.GONE);
		} else {
			mStore = Util.getAvailableStore();
			// Util.getAvailableStore returns a numeric string of gigabytes; at 0.1 or less a
			// warning is shown, but the label is still displayed.
			if (Double.valueOf(mStore) <= 0.1) {
				ShowMessage.TostMsg("手机存储空间不足，无法完成下载");
			}
			tv_size.setText("剩余" + mStore + "GB");
			tv_size.setVisibility(View.VISIBLE);
		}

	}

	private void setSeriesData() {
		if (mFrom == 0 || mFrom == 1) {
			mRecyclerView.setHasFixedSize(false);
			GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
			mRecyclerView.setLayoutManager(gridLayoutManager);
		} else {
			mRecyclerView.setHasFixedSize(false);
			mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		}

		// A new adapter is built on every call, so reFreshData replaces the previous adapter
		// rather than notifying it.
		mSeriesAdapter = new BaseRecyclerViewAdapter<SeriesItem>(mDataSeries, getSerieItemListener(), R.layout.layout_series_view) {
			@Override
			public ArrayList<Integer> bindDataToView(VH viewHolder, int position, SeriesItem model) {
				TextView text = (TextView) viewHolder.get(R.id.text);
				ImageView img = (ImageView) viewHolder.get(R.id.img);
				img.setVisibility(View.GONE);

				if (mFrom == 0 || mFrom == 1) {
					text.setText(model.getIndex());
				} else {
					text.setText(model.getItem_name());
				}

				text.setTextColor(getResources().getColor(R.color.selector_red_gray));
				// String match on the episode number; selected text is styled through the red/gray
				// selector color.
				if (model.getIndex().equals(curSeries)) {
					text.setSelected(true);
				} else {
					text.setSelected(false);
				}

				String flag = getDonLoadFlag(model.getCode());
				// For a completed episode the selected row shows ico_ok_p and other rows show
				// ico_down_n; a downloading episode shows ico_down_p in both cases, and an empty
				// flag leaves the icon hidden.
				if (flag.equals("下载已完成")) {
					if (model.getIndex().equals(curSeries)) {
						img.setImageResource(R.drawable.ico_ok_p);
						img.setVisibility(View.VISIBLE);
					} else {
						img.setImageResource(R.drawable.ico_down_n);
						img.setVisibility(View.VISIBLE);
					}

				} else if (flag.equals("正在下载")) {

					if (model.getIndex().equals(curSeries)) {
						img.setImageResource(R.drawable.ico_down_p);
						img.setVisibility(View.VISIBLE);
					} else {
						img.setImageResource(R.drawable.ico_down_p);
						img.setVisibility(View.VISIBLE);
					}
				}

				// Only the text view's id is returned to the adapter.
				ArrayList<Integer> mIds = new ArrayList<>();
				mIds.add(R.id.text);
				return mIds;
			}
		};
		mRecyclerView.setAdapter(mSeriesAdapter);
	}

	private BaseRecyclerViewAdapter.OnItemClick<SeriesItem> getSerieItemListener() {
		return new BaseRecyclerViewAdapter.OnItemClick<SeriesItem>() {
			@Override
			public void onItemClick(View v, int position, final SeriesItem item) {
				// Selection moves even when no download starts, and notifyDataSetChanged redraws
				// the highlight.
				curSeries = item.getIndex();
				mSeriesAdapter.notifyDataSetChanged();
				String flag = getDonLoadFlag(item.getCode());
				if (flag.equals("下载已完成")) {
					ShowMessage.TostMsg("已下载完成");
				} else if (flag.equals("正在下载")) {
					ShowMessage.TostMsg("已开始下载，请在“离线下载”里查看");
				} else {
					List<String> TsUrls = new ArrayList<String>();
					Download.parseStringFromUrl(getPlayUrl(item.getMediaFiles()), TsUrls, handler, item.getCode());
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
				// Finding a database row gives the completed state; if the same code is also in
				// Constants.downloads the state becomes downloading instead. No row gives "", even
				// if the code is queued.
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

	private String getPlayUrl(List<MediaFile> mediaFiles) {
		MediaFile mediaFile = Tools.findMediaFile(mediaFiles);
		// Yields "" when no media file is found or its URL is empty, so callers always get a
		// non-null string.
		return (mediaFile != null && !TextUtils.isEmpty(mediaFile.getUrl())) ? mediaFile.getUrl() : "";
	}

	/**
	 * 刷新数据
	 */
	public void reFreshData(List<SeriesItem> series, String mSeriesPlayIndex, int from) {
		mFrom = from;
		curSeries = mSeriesPlayIndex;
		mDataSeries = series;
		setView();
		// An empty series list leaves the previous adapter and layout in place.
		if (mDataSeries.size() > 0) {
			setSeriesData();
		}
	}

	public static PlayDownLoadFragment newInstance(ContentDetail contentDetail, String curSeries, int from) {
		PlayDownLoadFragment fragment = new PlayDownLoadFragment();

		Bundle bd = new Bundle();
		bd.putSerializable("contentDetail", contentDetail);
		bd.putString("curSeries", curSeries);
		bd.putInt("from", from);

		fragment.setArguments(bd);
		return fragment;
	}

	/**
	 * 更新下载状态
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(DownLoadEvent event) {
		// 下载状态
		if (event.flag == 2) {
			// Flag 2 only redraws, using the lists already held.
			if (mSeriesAdapter != null) {
				mSeriesAdapter.notifyDataSetChanged();
			}
		} else if (event.flag == 1) {
			try {
				// Flag 1 reloads the rows from the database, so mDownloadList then shows stored
				// records only and drops any rows added in memory by Download_Add.
				mDownloadList = dbUtils.findAll(DownloadingDO.class);
				if (mDownloadList == null) {
					mDownloadList = new ArrayList<DownloadingDO>();
				}
				if (mSeriesAdapter != null) {
					mSeriesAdapter.notifyDataSetChanged();
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
}
