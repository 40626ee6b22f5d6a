/*
 * Shows one folder's content list as either a live-channel list or a two- or three-column poster
 * grid. On start it reads the arguments, picks the display mode, and tries the memory cache and
 * then the disk cache; only on a miss does it request page 1. requestRecommend hands a request to
 * a background task together with the handler and the code 2001, and handleMessage parses each
 * 2001 reply into the shared mData list, which the adapter also holds. The adapter is built once
 * and only notified after that. Pull-to-refresh resets page to 1, load-more advances it, and a
 * failed later page winds it back.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.bean.ContentCacheList;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.sys.MyApplication;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.EmptyView;
import com.nornezo.cu.qinghai.ui.components.SwipeRefreshLayout;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.TimeTools;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ContentListBean;
import com.nornezo.sdk.models.item.ImageFile;
import com.nornezo.sdk.models.item.Schedule;

import java.util.ArrayList;
import java.util.List;

public class CategoryProgramFragment extends CategoryBaseFragment implements Handler.Callback{
	/**
	 * Inflated once and kept for the whole fragment life, so the same view tree and its injected
	 * widgets are reused each time the view is recreated.
	 */
	private View rootView;
	@ViewInject(R.id.recyclerView)
	RecyclerView mRecyclerView;
	
	@ViewInject(R.id.swipe_container)
	SwipeRefreshLayout mRefreshlayout;
	
	@ViewInject(R.id.emptyview)
	EmptyView empty_view=null;
	
	private BaseRecyclerViewAdapter<Content> mAdapter;// 排版
	
	/**
	 * Created once with this fragment as its callback, so every reply task routes into
	 * handleMessage.
	 */
	private Handler handler;
	/**
	 * 1-based page number that requestRecommend reads when it builds each request.
	 */
	private int page=1;
	/**
	 * True while fewer items are held than the server total; the load listener checks it before
	 * asking for another page.
	 */
	private boolean isLoadMore=true;
	/**
	 * The same list instance is passed into whichever adapter is built, so it is changed in place
	 * and then the adapter is notified.
	 */
	private List<Content> mData=new ArrayList<Content>();//数据
	private Constants.DATA_STATE orientation = Constants.DATA_STATE.To22;
	private boolean isLive=false;
	private boolean isShowViewpoints=false;
	private String folderCode;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if(rootView==null){
			rootView=inflater.inflate(R.layout.layout_wiperefreshlayout, container, false);
			ViewUtils.inject(this, rootView);
			handler=new Handler(this);
		}
		// Listeners are set again on each onCreateView, even when rootView is reused; the layout
		// manager is set only while the list holds none.
		initView();
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Everything below depends on the arguments set by newInstance; without them nothing
		// loads.
		if(getArguments()!=null){
			if(getArguments().containsKey("isLive")){
				isLive=getArguments().getBoolean("isLive");
			}
			if(getArguments().containsKey("folderCode")){
				folderCode=getArguments().getString("folderCode");
			}
			setShowViewpoints();
			setOrientation();
			// A cache hit shows the cached items and skips the network request. The request size
			// is "14" for the two-column mode and "15" for the three-column mode.
			if(!getCacheData()){
				if(orientation.value()==Constants.DATA_STATE.To22.value()){
					requestRecommend(folderCode, "14", "", 2001);
				}else{
					requestRecommend(folderCode, "15", "", 2001);
				}
			}else{
				// initView turned the refresh spinner on, so the cache path must turn it off
				// itself.
				mRefreshlayout.setRefreshing(false);
				mRefreshlayout.setVisibility(View.VISIBLE);
				if(isLive){
					initLiveAdapter();
				}else{
					if(orientation==Constants.DATA_STATE.To22){
						showRecyclerView_To22();
					}else{
						showRecyclerView_To32();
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
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler!=null) {
			// Drops any replies still queued for the handler so they are not handled after the
			// fragment is gone.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 2001:
				hideLoadDialog();
				mRefreshlayout.setRefreshing(false);
				mRefreshlayout.setLoading(false);
				// A null or blank reply is treated as a failure (see the else branch).
				if (msg.obj!=null&&!TextUtils.isEmpty(msg.obj.toString())) {
					String result=msg.obj.toString();
					ContentListBean contentListBean = new ContentListBean();
					contentListBean.toXml(result);
					List<Content> contents = contentListBean.getContentList();
					// Page 1 replaces the list and refreshes both caches; later pages append to
					// it.
					if (page == 1) {// 第一页
						if (contents.size() > 0) {
							mData.clear();
							mData.addAll(contents);
							setMemCache();
							setDiskCache();
							mRefreshlayout.setVisibility(View.VISIBLE);
							if(isLive){
								initLiveAdapter();
							}else{
								if(orientation==Constants.DATA_STATE.To22){
									showRecyclerView_To22();
								}else{
									showRecyclerView_To32();
								}
							}
							int itemCount=mData.size();
							// Compares the items held with the server total. For example, 14 held
							// of 30 keeps load-more on; after a third page of 2 items, 30 of 30
							// turns it off.
							isLoadMore = itemCount >= contentListBean.getItems() ? false	: true;
						}else{
							// An empty first page hides the list and leaves mData and the caches
							// as they were.
							mRefreshlayout.setVisibility(View.GONE);
						}
					} else {// 后面的
						// An empty later page changes nothing and keeps the incremented page
						// number.
						if (contents.size() > 0) {
							// The insert starts at the old size. For example, 14 held plus 14 new
							// notifies a range starting at 14 with count 14.
							int positionStart = mData.size();
							int itemCount = contents.size();
							mData.addAll(contents);
							mAdapter.notifyItemRangeInserted(positionStart,itemCount);
							isLoadMore = mData.size() >= contentListBean.getItems() ? false: true;
						}
					}
				}else{
					if(page==1){
						mRefreshlayout.setVisibility(View.GONE);
					}else{
						// Undoes the increment from onLoad, so the next load asks for the same
						// page again.
						page--;
					}
				}
			break;
		}
		// Returning false also lets the Handler's own handleMessage run; a plain Handler does
		// nothing there.
		return false;
	}
	
	private void setOrientation(){
		// These six folder codes use the three-column vertical posters; any other code, including
		// null, uses two columns.
		if("1001337".equals(folderCode)||"1001336".equals(folderCode)||"1001358".equals(folderCode)
			||"1001385".equals(folderCode)||"1001386".equals(folderCode)||"1001387".equals(folderCode)){
			orientation = Constants.DATA_STATE.To32;
		}else{
			orientation = Constants.DATA_STATE.To22;
		}
	}
		
	private void initView() {
		
		empty_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoadDialog();
				page = 1;
				// Tapping the empty view reloads from page 1 with a loading dialog.
				if (orientation.value() == Constants.DATA_STATE.To22.value()) {
					requestRecommend(folderCode, "14", "",2001);
				} else {
					requestRecommend(folderCode, "15", "",2001);
				}
			}
		});
		// 设置刷新的颜色主题
		mRefreshlayout.setColor(android.R.color.holo_blue_dark, android.R.color.holo_blue_dark, android.R.color.holo_blue_light,	android.R.color.holo_blue_bright);
		mRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Drops replies already queued on the handler, so an older load-more result cannot
				// be appended after page is reset.
				handler.removeCallbacksAndMessages(null);
				page = 1;// 第一页
				// 获取网络数据
				if (orientation.value() == Constants.DATA_STATE.To22.value()) {
					requestRecommend(folderCode, "14", "",2001);
				} else {
					requestRecommend(folderCode, "15", "",2001);
				}
			}
		});
		mRefreshlayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				if (isLoadMore) {
					// 获取网络数据
					page++;
					if (orientation.value() == Constants.DATA_STATE.To22.value()) {
						requestRecommend(folderCode, "14", "",2001);
					} else {
						requestRecommend(folderCode, "15", "",2001);
					}
				}else{
					mRefreshlayout.setLoading(false);
				}
			}
		});
		// BOTH enables pull-to-refresh at the top and load-more at the bottom.
		mRefreshlayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		
		mRefreshlayout.setLoadNoFull(false);
		mRefreshlayout.setRefreshing(true);
		
		if (mRecyclerView.getLayoutManager() == null) {
			mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		}
		mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes touches on the list while a refresh is running, which
				// keeps it from scrolling under the spinner.
				return mRefreshlayout.isRefreshing();
			}
		});
	}
	
	/**
	 * Builds the single-column live adapter on the first call; later calls only notify it of
	 * changes.
	 */
	private void initLiveAdapter(){
		if (mAdapter == null) {
			mRecyclerView.setHasFixedSize(false);
			mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			mAdapter=new BaseRecyclerViewAdapter<Content>(mData, OnLiveItemClick(), R.layout.item_live) {
				@Override
				public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder,	int position, final Content model) {
					RelativeLayout layout=(RelativeLayout) viewHolder.get(R.id.layout1);
					SimpleDraweeView img_ico1=(SimpleDraweeView) viewHolder.get(R.id.img_ico1);
					TextView tv_title1=(TextView) viewHolder.get(R.id.tv_title1);
					final TextView tv_time1=(TextView) viewHolder.get(R.id.tv_time1);
					final TextView tv_name1=(TextView) viewHolder.get(R.id.tv_name1);
					// Tools.getImageUrl is given three preference codes; the thumbnail is used
					// when it finds no match.
					ImageFile imageFile=Tools.getImageUrl(model.getImage_files(), "8", "7","3");
					if(imageFile!=null){
						img_ico1.setImageURI(Uri.parse(imageFile.getUrl()));
					}else{
						img_ico1.setImageURI(Uri.parse(model.getThumbnail()));
					}
					tv_title1.setText(model.getName());
					// The parsed date value plus one is passed to requestChannel along with the
					// item's tags.
					long time=Integer.parseInt(TimeTools.getDateLong(System.currentTimeMillis()))+1;
					String request=RequestAndParserXml.requestChannel(model.getTags(),null,String.valueOf(time));
					// A schedule request starts on every bind, including when a recycled row is
					// bound again. The label views are captured as final and tagged with the bound
					// item, so a late reply for an item the row no longer holds is dropped.
					tv_name1.setTag(R.id.tv_name1, model);
					// handleMessage has no case for 29, so this reply is handled only through the
					// success listener below.
					DataTaskUtils task=new DataTaskUtils(handler, request, 29);
					task.setOnRequestSuccessListener(new DataTaskUtils.OnRequestSuccessListener() {

						@Override
						public void onSuccess(String result) {
							if(tv_name1.getTag(R.id.tv_name1)!=model){
								return;
							}
							ArrayList<Schedule> schedules=new ArrayList<Schedule>();
							RequestAndParserXml.parserSchedualXml(result, schedules);
							if(!schedules.isEmpty()){
								int size=schedules.size();
								int currentPlayIndex=0;
								// Current time as a string with the colons removed and "00"
								// appended, so it can be compared as text with each begin_time.
								String currentTimeInString=TimeTools.getTimeStr(System.currentTimeMillis()).replace(":", "")+"00";
								// Picks the first entry whose start is at or before now and whose
								// successor starts at or after now, and falls back to the last
								// entry. For example, with starts 080000, 090000 and 100000 and
								// now 093000, index 1 is chosen. With now 070000, neither check
								// passes and index 2 is chosen.
								for(int i=0;i<size;i++){
									String startTime=schedules.get(i).getBegin_time();
									if(i==size-1){
										currentPlayIndex=size-1;
										break;
									}else{
										String nextTime=schedules.get(i+1).getBegin_time();
										if(currentTimeInString.compareTo(startTime)>=0&&nextTime.compareTo(currentTimeInString)>=0){
											currentPlayIndex=i;
											break;
										}
									}
								}
								Schedule schedule=schedules.get(currentPlayIndex);
								String beginTime=schedule.getBegin_time();
								// The first four characters of begin_time are shown as hours and
								// minutes, so 090000 becomes "09:00".
								String hours=beginTime.substring(0, 2);
								String minute=beginTime.substring(2, 4);
								tv_name1.setText(schedule.getName());
								tv_time1.setText(hours+":"+minute);
							}else{
								tv_name1.setText("");
								tv_time1.setText("");
							}
						}
					});
					AsyncTaskUtil.startTaskWithString(task);
					ArrayList<Integer> mIds = new ArrayList<Integer>();
					// Only layout1 is returned to the adapter from each bind.
					mIds.add(R.id.layout1);
					return mIds;
				}
			};
			mRecyclerView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}
	private BaseRecyclerViewAdapter.OnItemClick<Content> OnLiveItemClick(){
		return new BaseRecyclerViewAdapter.OnItemClick<Content>() {

			@Override
			public void onItemClick(View v, int position, Content item) {
				// The live click passes the folder code as the parent and the item itself;
				// Constants.PLAYER selects which panel is pushed.
				Bundle bd=new Bundle();
				bd.putString("parent_live_code", folderCode);
				bd.putSerializable("content", item);
				if (Constants.PLAYER==0) {
					PanelManage.getInstance().PushView(22, bd);
				} else {
					PanelManage.getInstance().PushView(4, bd);
				}
			}
		};
	}
	
	/**
	 * 两列横版海报
	 */
	private void showRecyclerView_To22() {
		// Two-column grid of horizontal posters, built once.
		if (mAdapter == null) {
			mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
			mAdapter = new BaseRecyclerViewAdapter<Content>(mData, getItemListener(), R.layout.item_img_horizontal) {
							@Override
							public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder,int position, final Content model) {
								final SimpleDraweeView img_ico = (SimpleDraweeView) viewHolder.get(R.id.img_ico);
								TextView tv_series = (TextView) viewHolder.get(R.id.tv_series);
								TextView tv_desc = (TextView) viewHolder.get(R.id.tv_desc);
								TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
								// Series label: when the updated count equals the total it shows
								// the total alone, otherwise "updated/total", such as "12/30".
								if ("电视剧".equals(model.getType())) {
									if (model.getItems().equals(model.getUpdate_items())) {
										tv_series.setText("共"+ model.getItems() + "集");
									} else {
										tv_series.setText(model.getUpdate_items()+"/"+model.getItems());
									}
									tv_series.setVisibility(View.VISIBLE);
								}else{
									tv_series.setVisibility(View.GONE);
								}
								// News items, or folders with viewpoints off, show the name on up
								// to two lines and hide tv_name. Other items show one line of name
								// with the viewpoints text below it.
								if("新闻/资讯".equals(model.getType())||!isShowViewpoints){
									tv_desc.setText(model.getName());
									tv_desc.setMaxLines(2);
									tv_name.setVisibility(View.GONE);
								}else{
									tv_desc.setText(model.getName());
									tv_desc.setMaxLines(1);
									tv_name.setVisibility(View.VISIBLE);
									tv_name.setText(model.getViewpoints());
								}
								// setImageURI is called only when getImageUrl finds an image;
								// there is no thumbnail fallback in this mode.
								ImageFile imageFile = Tools.getImageUrl(model.getImage_files(), "3","2", "1");
								if (imageFile != null) {
									img_ico.setImageURI(Uri.parse(imageFile.getUrl()));
								}
								ArrayList<Integer> mIds = new ArrayList<Integer>();
								mIds.add(R.id.img_ico);
								return mIds;
							}
						};
			mRecyclerView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 三列竖版海报
	 */
	private void showRecyclerView_To32() {
		// Three-column grid of vertical posters, built once, with the same series rule as the
		// two-column grid.
		if(mAdapter == null) {
			mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
			mAdapter = new BaseRecyclerViewAdapter<Content>(mData,getItemListener(), R.layout.item_img_vertical) {
							@Override
							public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder,int position, final Content model) {
								final SimpleDraweeView img_ico = (SimpleDraweeView) viewHolder.get(R.id.img_ico);
								TextView tv_series = (TextView) viewHolder.get(R.id.tv_series);
								TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
								if ("电视剧".equals(model.getType())) {
									if (model.getItems().equals(model.getUpdate_items())) {
										tv_series.setText("共"+ model.getItems() + "集");
									} else {
										tv_series.setText(model.getUpdate_items()+"/"+model.getItems());
									}
									tv_series.setVisibility(View.VISIBLE);
								}else{
									tv_series.setVisibility(View.GONE);
								}
								tv_name.setText(model.getName());
								// Same lookup as the two-column grid, but with the preference
								// codes in a different order.
								ImageFile imageFile = Tools.getImageUrl(model.getImage_files(), "2","3", "1");
								if (imageFile != null) {
									img_ico.setImageURI(Uri.parse(imageFile.getUrl()));
								}
								ArrayList<Integer> mIds = new ArrayList<Integer>();
								mIds.add(R.id.img_ico);
								return mIds;
							}
						};
			mRecyclerView.setAdapter(mAdapter);
		} else {
				mAdapter.notifyDataSetChanged();
		}
	}
	private BaseRecyclerViewAdapter.OnItemClick<Content> getItemListener(){
		return new BaseRecyclerViewAdapter.OnItemClick<Content>() {
			
			@Override
			public void onItemClick(View v, int position, Content item) {
				// For these three folders the item's type is overwritten before opening. This
				// changes the Content object held in mData.
				if ("1001418".equals(folderCode)||"1001419".equals(folderCode)||"1001420".equals(folderCode)) {
					item.setType("风尚购物");
				}
				Bundle bd = new Bundle();
				bd.putString("position", "1");
				bd.putSerializable("content", item);
				if (Constants.PLAYER==0) {
					PanelManage.getInstance().PushView(22, bd);
				} else {
					PanelManage.getInstance().PushView(4, bd);
				}
			}
		};
	}
	
	private void setShowViewpoints(){//是否显示观点
		// These eight folder codes hide viewpoints; every other code shows them.
		if("1001451".equals(folderCode)||"1001404".equals(folderCode)||"1001406".equals(folderCode)||"1001408".equals(folderCode)||"1001405".equals(folderCode)||
				"1001407".equals(folderCode)||"1001373".equals(folderCode)||"1001379".equals(folderCode)){
			isShowViewpoints=false;
		}else{
			isShowViewpoints=true;
		}
	}
	
	private boolean getCacheData(){
		// Short-circuits, so the disk cache is read only when the memory cache gives nothing.
		return getMemCache()||getDiskCache();
	}
	
	private void setMemCache(){
		// Empty lists are never cached, which is why a cached list read back here is expected to
		// be non-empty.
		if (mData!=null&&!mData.isEmpty()) {
			MyApplication.context.setMemCache(folderCode, mData);
		}
	}
	@SuppressWarnings("unchecked")
	private boolean getMemCache(){
		Object cacheData = MyApplication.context.getMemCache(folderCode);
		if(cacheData!=null){
			// mData is cleared once any cached object exists, even if it turns out empty. In that
			// case the method returns false and the disk cache is tried next.
			mData.clear();
			mData.addAll((List<Content>)cacheData);
			if(!mData.isEmpty()){
				return true;
			}
		}
		return false;
	}
	
	private void setDiskCache(){
		if (mData!=null&&!mData.isEmpty()) {
			// The list is wrapped in ContentCacheList before it is written to the file cache under
			// the folder code.
			ContentCacheList contentList=new ContentCacheList();
			contentList.setContentlist(mData);
			MyApplication.context.setFileCache(folderCode, contentList);
		}
	}
	
	private boolean getDiskCache(){
		try {
			ContentCacheList cacheData = (ContentCacheList)MyApplication.context.getFileCache(folderCode);
			if(cacheData!=null){
				mData.clear();
				mData.addAll(cacheData.getContentlist());
				if(!mData.isEmpty()){
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	/**
	 * Always requests with size 14, whatever the orientation; page restarts at 1.
	 */
	public void reFreshData(String folderCode){
		// folderCode is updated before the request, so the reply is cached under the new code.
		this.folderCode=folderCode;
		page=1;
		setShowViewpoints();
		setOrientation();
		requestRecommend(folderCode, "14", "",2001);
	}
	public static CategoryProgramFragment newInstance(String folderCode){
		return newInstance(folderCode, false);
	}
	
	/**
	 * The arguments are read back in onActivityCreated; isLive picks the live list layout.
	 */
	public static CategoryProgramFragment newInstance(String folderCode,boolean isLive){
		CategoryProgramFragment fragment=new CategoryProgramFragment();
		Bundle args=new Bundle();
		args.putString("folderCode", folderCode);
		args.putBoolean("isLive", isLive);
		fragment.setArguments(args);
		return fragment;
	}
	
	private void requestRecommend(String id,String size,String country,int type){
		// page is read from the field when this runs, so callers must set it first. The four empty
		// strings are passed unchanged.
		String request=RequestAndParserXml.requestRelativeContent(id, country, "", "", "", "", String.valueOf(page), size);
		// type becomes the message code that handleMessage switches on; every call here uses 2001.
		DataTaskUtils task=new DataTaskUtils(handler, request, type);
		AsyncTaskUtil.startTaskWithString(task);
	}
	
}
