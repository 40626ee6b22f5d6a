/*
 * Shows the user's saved items. requestData sends a collectionList request on a background task,
 * and the reply comes back to handleMessage through the handler under what code 5003. The reply is
 * converted into CollectDO rows held twice: mData is the list the adapter displays, and mCopyData
 * is the unfiltered set from which the img_check type filter rebuilds mData. In edit mode a set of
 * collection_id values records the selection. Deleting sends those ids; a 5004 success reply
 * removes the rows from both lists and posts a CollectionEvent.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.bean.CollectionJsonObj;
import com.nornezo.cu.qinghai.bean.CollectionListItem;
import com.nornezo.cu.qinghai.bean.Verification;
import com.nornezo.cu.qinghai.eventbus.CollectionEvent;
import com.nornezo.cu.qinghai.model.CollectDO;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.EmptyView;
import com.nornezo.cu.qinghai.ui.components.SwipeRefreshLayout;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.ShowMessage;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Content;

import de.greenrobot.event.EventBus;

import it.sauronsoftware.SecurityUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName: CollectionActivity <br>
 * Function: 我的收藏. <br>
 *
 */
public class CollectionActivity extends RootActivity implements
		View.OnClickListener, Handler.Callback {

	@ViewInject(R.id.top_img_back)
	ImageView top_img_back;
	@ViewInject(R.id.top_img_search)
	ImageView top_img_search;
	@ViewInject(R.id.tv_tite)
	TextView tv_tite;
	@ViewInject(R.id.layout)
	LinearLayout layout;
	@ViewInject(R.id.bot_layout)
	LinearLayout bot_layout;
	// 刷新控件
	@ViewInject(R.id.swipe_container)
	SwipeRefreshLayout mRefreshlayout;
	// 滑动控件
	@ViewInject(R.id.recyclerView)
	RecyclerView mRecyclerView;
	@ViewInject(R.id.empty_view)
	EmptyView empty_view;
	@ViewInject(R.id.top_tv)
	TextView top_tv;
	@ViewInject(R.id.img_check)
	ImageView img_check;
	@ViewInject(R.id.tv_all)
	TextView tv_all;
	@ViewInject(R.id.tv_del)
	TextView tv_del;

	private Context mContext;
	private Handler handler;
	private boolean isShortVideo = false; // true while the filter hides "新闻/资讯"
	/**
	 * true means the next tv_all tap selects everything; each tap flips it.
	 */
	private boolean isAll = true;
	private BaseRecyclerViewAdapter<CollectDO> mAdapter;
	/**
	 * Rebuilt from every successful list reply and trimmed on delete; it is never filtered.
	 */
	private List<CollectDO> mCopyData = new ArrayList<CollectDO>();
	private List<CollectDO> mData = new ArrayList<CollectDO>();
	/**
	 * Holds collection_id strings. It drives the check icons and becomes the delete payload, and
	 * it is not cleared when edit mode is left.
	 */
	private Set<String> mSelectMap = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_collection);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ViewUtils.inject(this);
		// Created on the main thread, so replies from the background tasks run handleMessage on
		// the UI thread, where touching views is allowed.
		handler = new Handler(this);
		mContext = getActivity();
		initView();
		initData();
	};

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 11;
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Dropping pending messages keeps a late reply from updating views after the activity
			// is gone.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	private void initView() {
		tv_tite.setText("我的收藏");
		top_img_search.setVisibility(View.GONE);
		// The icon starts hidden; setEmpty(false) reveals it as the button that enters edit mode.
		top_img_search.setImageResource(R.drawable.ico_dele);
		top_img_back.setOnClickListener(this);
		top_img_search.setOnClickListener(this);
		top_tv.setOnClickListener(this);
		img_check.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		tv_del.setOnClickListener(this);
		empty_view.setOnClickListener(this);
		// 下拉刷新
		mRefreshlayout.setColor(android.R.color.holo_blue_dark,
				android.R.color.holo_blue_dark, android.R.color.holo_blue_light,
				android.R.color.holo_blue_bright);
		// Pull gestures are off. The layout serves only as a loading indicator, turned on here and
		// off when the 5003 reply arrives.
		mRefreshlayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
		mRefreshlayout.setLoadNoFull(false);
		mRefreshlayout.setRefreshing(true);
		// 初始化
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches are swallowed while loading, so the list cannot be scrolled or tapped
				// before the data is in.
				if (mRefreshlayout.isRefreshing()) {
					return true;
				} else {
					return false;
				}
			}
		});
	}

	private void initData() {
		// When login is required, the empty view is shown and no request is sent.
		if (Constants.needLogin) {
			setEmpty(true);
		} else {
			requestData();
		}
	}

	private void setEmpty(boolean isShow) {
		// INVISIBLE rather than GONE keeps the header layout stable. An empty list also hides the
		// edit-mode button.
		top_img_search.setVisibility(isShow ? View.INVISIBLE: View.VISIBLE);
		layout.setVisibility(isShow ? View.GONE: View.VISIBLE);
		empty_view.setVisibility(isShow ? View.VISIBLE: View.GONE);
	}

	/**
	 * A new adapter is built for each successful list reply because handleMessage replaces mData
	 * with a new list. The filter, by contrast, edits mData in place, so notifyDataSetChanged is
	 * enough there.
	 */
	private void initAdapter() {
		mAdapter = new BaseRecyclerViewAdapter<CollectDO>(mData,
				getItemListener(), R.layout.item_collection) {

			@Override
			public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder,
					int position, CollectDO model) {
				TextView time = (TextView) viewHolder.get(R.id.tv_time);
				ImageView check = (ImageView) viewHolder.get(R.id.item_check);
				SimpleDraweeView img = (SimpleDraweeView) viewHolder
						.get(R.id.item_img);
				TextView title = (TextView) viewHolder.get(R.id.item_title);
				TextView text = (TextView) viewHolder.get(R.id.item_text);
				// Edit mode is read from the header: whenever the delete icon is not VISIBLE, each
				// row shows its checkbox.
				if (top_img_search.getVisibility() == View.VISIBLE) {
					check.setVisibility(View.GONE);
				} else {
					check.setVisibility(View.VISIBLE);
				}
				if (mSelectMap.contains(model.collection_id)) {
					check.setImageResource(R.drawable.ico_check);
				} else {
					check.setImageResource(R.drawable.ico_uncheck);
				}
				if (!TextUtils.isEmpty(model.pic)) {
					img.setImageURI(Uri.parse(model.pic));
				}
				title.setText(model.name);
				// duration 0 is handled first to avoid dividing by zero. As an example,
				// current_time 31 and duration 120 give 25.83, which rounds up to "已观看26%"; equal
				// values show "已看完".
				if (model.duration == 0) {
					text.setText("已观看0%");
				} else if (model.duration == model.current_time) {
					text.setText("已看完");
				} else {
					text.setText("已观看"
							+ (int) Math.ceil(model.current_time * 100.0
									/ model.duration) + "%");
				}
				// A date label appears on the first row and wherever date_time differs from the
				// row above. Dates A, A, B show labels on rows 0 and 2 only.
				if (position == 0) {
					time.setVisibility(View.VISIBLE);
					time.setText(model.date_time);
				} else {
					if (mData.get(position - 1).date_time
							.equals(mData.get(position).date_time)) {
						time.setVisibility(View.GONE);
					} else {
						time.setVisibility(View.VISIBLE);
						time.setText(model.date_time);
					}
				}
				// These two ids are the views whose clicks onItemClick tells apart.
				ArrayList<Integer> mIds = new ArrayList<Integer>();
				mIds.add(R.id.item_check);
				mIds.add(R.id.item_img);
				return mIds;
			}
		};
		mRecyclerView.setAdapter(mAdapter);
	}
	
	private BaseRecyclerViewAdapter.OnItemClick<CollectDO> getItemListener() {
		return new BaseRecyclerViewAdapter.OnItemClick<CollectDO>() {

			@Override
			public void onItemClick(View v, int position, CollectDO item) {
				switch (v.getId()) {
				case R.id.item_check:
					// A tap toggles membership, and only that row is rebound to redraw its icon.
					if (mSelectMap.contains(item.collection_id)) {
						mSelectMap.remove(item.collection_id);
					} else {
						mSelectMap.add(item.collection_id);
					}
					mAdapter.notifyItemChanged(position);
					break;
				case R.id.item_img:
					Bundle bd = new Bundle();
					Content content = new Content();
					// An item whose cid differs from parent_folder_code opens its parent's code;
					// otherwise it opens its own cid. The episode is passed as the "position"
					// string.
					if (!item.cid.equals(item.parent_folder_code)) {
						content.setCode(item.parent_folder_code);
					} else {
						content.setCode(item.cid);
					}
					content.setType(item.type);
					content.setFolder_code(item.folder_code);
					bd.putSerializable("content", content);
					bd.putString("position", String.valueOf(item.episode));
					// Constants.PLAYER is the value DevelopmentActivity sets: 0 pushes panel 22,
					// and any other value pushes panel 4. This screen then finishes.
					if (Constants.PLAYER == 0) {
						PanelManage.getInstance().PushView(
								22, bd);
					} else {
						PanelManage.getInstance().PushView(
								4, bd);
					}
					CollectionActivity.this.finish();
					break;

				default:
					break;
				}
			}
		};
	}

	private void requestData() {
		Verification verification = Tools.getVerification();
		String verificationJson = new Gson().toJson(verification);
		// A single request is made with the fixed arguments 1 and 50, and no further pages are
		// fetched.
		String value = RequestAndParserXml.collectionListValue(1, 50, verification.getTimestamp());
		String request = RequestAndParserXml.postString("collectionList", verificationJson, value);
		// 5003 is the what code handleMessage matches for this reply.
		DataTaskUtils imageTask = new DataTaskUtils(handler, request, 5003);
		AsyncTaskUtil.startTaskWithString(imageTask);
	}
	
	private void requestDeleData() {
		String idList = "";
		// The ids are joined in HashSet iteration order. For {a, b} the string builds as "a,b,",
		// the trailing comma is cut to give "a,b", and the payload becomes {ids:[a,b]} with the
		// ids unquoted.
		for (Iterator<String> it = mSelectMap.iterator(); it.hasNext();) { 
			String str = it.next(); 
			idList += str + ",";
		}
		// With an empty selection nothing is sent and no 5004 message follows.
		if (idList.length() > 0) {
			idList = idList.substring(0, idList.lastIndexOf(","));
			Verification verification = Tools.getVerification();
			String verificationJson = new Gson().toJson(verification);
			String value = SecurityUtil.encrypt(verification.getTimestamp(), "{ids:[" + idList + "]}");
			String request = RequestAndParserXml.postString("deleteCollection", verificationJson, value);
			DataTaskUtils imageTask = new DataTaskUtils(handler, request, 5004);
			AsyncTaskUtil.startTaskWithString(imageTask);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_view:
			// Tapping the empty view retries the list request and shows the spinner again.
			mRefreshlayout.setRefreshing(true);
			requestData();
			break;
		case R.id.img_check:
			// On the first tap isShortVideo is false, so rows typed "新闻/资讯" are dropped and the
			// icon is checked. The next tap restores every row. The flag is flipped only after
			// mData has been rebuilt.
			if (isShortVideo) {
				img_check.setImageResource(R.drawable.ico_uncheck);
			} else {
				img_check.setImageResource(R.drawable.ico_check);
			}
			mData.clear();
			for (int i = 0; i < mCopyData.size(); i++) {
				if (isShortVideo) {
					mData.add(mCopyData.get(i));
				} else if (!mCopyData.get(i).type.equals("新闻/资讯")) {
					mData.add(mCopyData.get(i));
				}
			}
			mAdapter.notifyDataSetChanged();
			isShortVideo = !isShortVideo;
			break;
		case R.id.tv_all:
			// Selecting all walks mCopyData, so rows hidden by the filter are selected as well.
			// This is why the 5004 handler also sweeps mCopyData.
			if (isAll) {
				mSelectMap.clear();
				for (CollectDO obj : mCopyData) {
					mSelectMap.add(obj.collection_id);
				}
				tv_all.setBackgroundResource(R.color.text_FF9800);
				tv_all.setText("全不选");
			} else {
				mSelectMap.clear();
				tv_all.setBackgroundResource(R.color.text_9e9e9e);
				tv_all.setText("全选");
			}
			isAll = !isAll;
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_del:
			requestDeleData();
			break;
		case R.id.top_img_back:
			PanelManage.getInstance().PopView(null);
			break;
		case R.id.top_img_search:
			// Hiding the delete icon is the edit-mode signal that bindDataToView reads, so every
			// row is rebound to show its checkbox.
			top_img_search.setVisibility(View.INVISIBLE);
			top_tv.setVisibility(View.VISIBLE);
			bot_layout.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.top_tv:
			top_tv.setVisibility(View.GONE);
			top_img_search.setVisibility(View.VISIBLE);
			bot_layout.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		String result;
		switch (msg.what) {
		// 获取收藏列表
		case 5003:
			// The spinner stops whatever the outcome of the reply.
			mRefreshlayout.setRefreshing(false);
			if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
				result = msg.obj.toString();
	        	try {
					JSONObject resultObj = new JSONObject(result);
					String code1 = resultObj.getString("code");
					// Only code "1000" counts as success. Any other code, an empty body or
					// malformed JSON ends in the empty view.
					if ("1000".equals(code1)) {
						String str = resultObj.getString("result");
						CollectionListItem collectionListItem = new Gson().fromJson(str, CollectionListItem.class);
						List<CollectionJsonObj> list =collectionListItem.getList();
						// mData and mCopyData are distinct lists of the same rows, so filtering
						// mData keeps the full copy, and a delete removes a row from both.
						mData = Tools.changeCollectionList(list);
						mCopyData = new ArrayList<CollectDO>(mData);
						// A null or empty converted list also shows the empty view, and no adapter
						// is built.
						if (mData != null && mData.size() > 0) {
							initAdapter();
							setEmpty(false);
						} else {
							setEmpty(true);
						}
					} else {
						setEmpty(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					setEmpty(true);
				}
			} else {
				setEmpty(true);
			}
			break;
		// 删除收藏
		case 5004:
			if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
				result = msg.obj.toString();
				try {
					JSONObject resultObj = new JSONObject(result);
					String code2 = resultObj.getString("code");
					if ("1000".equals(code2)) {
						// Removing while walking forward shifts later items down, so i is stepped
						// back to recheck the same index. Selected items hidden by the type filter
						// are then removed from mCopyData as well.
						for (int i = 0; i < mData.size(); i++) {
							if (mSelectMap.contains(mData.get(i).collection_id)) {
								// Both lists hold the same row objects, so this removes it from
								// the full copy too.
								mCopyData.remove(mData.get(i));
								mSelectMap.remove(mData.get(i).collection_id);
								mData.remove(i);
								i--;
							}
						}
						for (int i = 0; i < mCopyData.size(); i++) {
							if (mSelectMap.contains(mCopyData.get(i).collection_id)) {
								mSelectMap.remove(mCopyData.get(i).collection_id);
								mCopyData.remove(i);
								i--;
							}
						}
						// If the last visible row was deleted, the empty view replaces the list.
						if (mData.size() > 0) {
							mAdapter.notifyDataSetChanged();
						} else {
							setEmpty(true);
						}
						ShowMessage.TostMsg("删除收藏成功");
						// EventBus传递事件
						EventBus.getDefault().post(new CollectionEvent(false));
					} else {
						// On a failure code the lists and the selection stay as they were. A JSON
						// error is only logged, with no message shown.
						ShowMessage.TostMsg("删除收藏失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		// Returning false reports the message as unhandled by this callback.
		return false;
	}

}
