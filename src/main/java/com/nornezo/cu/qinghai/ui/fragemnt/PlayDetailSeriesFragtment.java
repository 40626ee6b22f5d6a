/*
 * Shows the detail panel for a multi-episode title: a collapsible block of basic info, a row of
 * ten-episode range buttons, an embedded episode picker child fragment, and a two-column grid of
 * related items. Arguments from newInstance, or later calls to the public reFreshData, set
 * contentDetail, compul and curSeries. The private reFreshData then fills the info text, works out
 * fromSeries and rebuilds the range buttons. When compul is true it also starts a related-content
 * request, whose XML reply handleMessage filters into mData for the grid. Episode clicks and
 * related-item clicks are forwarded to the inherited seriselistener and contentlistener.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.listener.OnSeriseItemListener;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.StringUtils;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ContentDetail;
import com.nornezo.sdk.models.item.ContentListBean;
import com.nornezo.sdk.models.item.ImageFile;

import java.util.ArrayList;
import java.util.List;

public class PlayDetailSeriesFragtment extends PlayDetailBaseFragment{

	@ViewInject(R.id.img_arrow)
	ImageView img_arrow;
	@ViewInject(R.id.info_content_layout)
	LinearLayout info_content_layout;
	@ViewInject(R.id.layout)
	LinearLayout layout;
	
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_attr)
	TextView tv_attr;
	@ViewInject(R.id.tv_direction)
	TextView tv_direction;
	@ViewInject(R.id.tv_stars)
	TextView tv_stars;
	@ViewInject(R.id.tv_ares)
	TextView tv_ares;
	@ViewInject(R.id.tv_desc)
	TextView tv_desc;
	
	private ContentDetail contentDetail;
	private PlaySeriesAnthologyFragment fragment;

	
	/**
	 * Parsed with Integer.valueOf in reFreshData, so it must hold a decimal episode number,
	 * counted from 1, before that runs.
	 */
	private String curSeries = "1";//要播放的剧头
	/**
	 * Zero-based first episode of the selected ten-episode range (0, 10, 20 and so on); it is
	 * handed to the picker fragment.
	 */
	private int fromSeries = 0;//集数位置
    /**
     * When true, reFreshData also requests related content for the title's folder code.
     */
    private boolean compul;
    
	@ViewInject(R.id.listview)
    RecyclerView mRecyclerView;
    private BaseRecyclerViewAdapter<Content> mAdapter;
    /**
     * The adapter is built over this list, so handleMessage refills it in place rather than
     * replacing it.
     */
    private List<Content> mData = new ArrayList<Content>();
    
    @ViewInject(R.id.text)
	TextView text;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.layout_play_detail_series, null);
    	ViewUtils.inject(this, view);
		
		// The arrow toggles the info block, choosing show or hide from the block's current
		// visibility.
		img_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(info_content_layout.getVisibility() == View.VISIBLE){
					hideBaseInfo();
				}else{
					showBaseInfo();
				}
			}
		});
		
		return view;
    }
	
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getArguments()!=null){
        	// These keys must match the ones newInstance writes; the views are already injected
        	// because onCreateView runs before onActivityCreated.
        	contentDetail = (ContentDetail) getArguments().getSerializable("contentDetail");
        	compul = getArguments().getBoolean("compul");
        	curSeries = getArguments().getString("position");
        	reFreshData();
        }
        
    }
    
    private void setBriefingData() {
    	if(contentDetail!=null){
			tv_name.setText(contentDetail.getName());
			tv_attr.setText(contentDetail.getViewpoints());
			tv_direction.setText("导演："+contentDetail.getDirector());
			tv_stars.setText("主演："+contentDetail.getActors());
			tv_ares.setText("地区："+contentDetail.getOriginal_country());
			tv_desc.setText("简介："+contentDetail.getDescription());
    	}
	}
    
	private void showBaseInfo(){
		// Slides the block from one of its own heights above down to rest over 200 ms, and swaps
		// the arrow icon only when the slide ends.
		TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0,Animation.RELATIVE_TO_SELF, -1,Animation.RELATIVE_TO_SELF,0);
		showAnimation.setDuration(200);
		showAnimation.setInterpolator(new DecelerateInterpolator());
		showAnimation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				img_arrow.setImageResource(R.drawable.detail_base_info_close_img_normal);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		info_content_layout.setAnimation(showAnimation);
		// Visibility changes at once; the animation only affects how the change is drawn.
		info_content_layout.setVisibility(View.VISIBLE);
	}
	
	private void hideBaseInfo(){
		// The reverse slide, from rest up by the block's own height; the block is set to GONE
		// immediately, and the arrow icon changes at the end.
		TranslateAnimation hiddenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0,Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF,-1);
		hiddenAnimation.setDuration(200);
		hiddenAnimation.setInterpolator(new DecelerateInterpolator());
		hiddenAnimation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				img_arrow.setImageResource(R.drawable.detail_base_info_close_img_selected);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		info_content_layout.setAnimation(hiddenAnimation);
		info_content_layout.setVisibility(View.GONE);
	}
    
	private void setSeriesData() {
		/**添加影片剧头选择器*/
		if(fragment == null){
			// The picker child fragment is added only on the first call; later calls reuse it
			// through its reFreshData, so the listener set below stays attached.
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			fragment = PlaySeriesAnthologyFragment.newInstance(contentDetail,curSeries,true,fromSeries);
			ft.add(R.id.anthology_v_framelayout, fragment);
			ft.show(fragment);
			ft.commit();
			
			fragment.setOnSeriseItemListener(new OnSeriseItemListener() {
				
				@Override
				public void onSeriesItemClick(String Series) {
					// Storing the chosen episode keeps it as the selection when a range button
					// later rebuilds the picker.
					curSeries = Series;
					if(seriselistener!=null){
						seriselistener.onSeriesItemClick(Series);
					}
				}
			});
		}else{
			fragment.reFreshData(contentDetail,curSeries,true,fromSeries);
		}
	}
	
	private void setSeriesData(int pos) {
		/**按每10集一组生成分段按钮*/
		if(contentDetail != null){
			layout.removeAllViews();
			// The button count comes from the last series item's index, e.g. a last index of 25
			// gives buttons at i = 0, 10 and 20, labelled 1-10, 11-20 and 21-30.
			int size = Integer.valueOf(contentDetail.getSeriesItems().get(contentDetail.getSeriesItems().size() - 1).getIndex());
			for (int i = 0; i < size; i += 10) {
				ToggleButton view = (ToggleButton) LayoutInflater.from(mContext).inflate(R.layout.layout_textview, null, false);
				// The id is the range start, which the click handler matches against child
				// positions.
				view.setId(i);
				// A button is checked when pos falls in (i, i+10], so pos 10 checks the button at
				// 0 and pos 11 checks the button at 10.
				view.setChecked(i < pos && i + 10 >= pos);
				view.setText((i+1) + "-" + (i+10));
				view.setTextOff((i+1) + "-" + (i+10));
				view.setTextOn((i+1) + "-" + (i+10));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.VDP_60), getResources().getDimensionPixelOffset(R.dimen.VDP_35));
				params.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.VDP_8), 0);
				layout.addView(view, params);
				view.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                // Child k has id k*10 because the buttons were added in order to an
		                // emptied layout, so the clicked button sets fromSeries and every other
		                // button is unchecked.
		                for (int i = 0; i < layout.getChildCount(); i++) {
		                    ToggleButton tb = (ToggleButton) layout.getChildAt(i);
		                    if (i * 10 == v.getId()) {
		                    	fromSeries = i * 10;
		                    }
		                    tb.setChecked(i * 10 == v.getId());
		                }
		                // Rebuilds the picker so it shows the newly chosen range.
		                setSeriesData();
		            }
		        });
			}
		}
	}

	@Override
    public void reFreshData(final ContentDetail contentDetail, boolean compul,int position){
    	// Position is the 1-based episode number; it is stored as a string so the private refresh
    	// can parse it.
    	super.reFreshData(contentDetail,compul,position);
    	this.contentDetail = contentDetail;
    	this.curSeries = String.valueOf(position);
    	this.compul = compul;
    	reFreshData();
	}
	

	private void reFreshData() {
		if(compul){
    		String folderCode = contentDetail.getFolder_codes();
    		// A folder code string longer than 8 characters is split on commas and only its first
    		// part is kept; shorter strings are used whole.
    		if(!TextUtils.isEmpty(folderCode) && folderCode.length() > 8){
    			folderCode = StringUtils.splitStringBySymbol(folderCode, ",")[0];
    		}
    		// Without a folder code no request is made and the related-content label is hidden.
    		if(TextUtils.isEmpty(folderCode)){
    			text.setVisibility(View.GONE);
    		}else{
    			requestData(folderCode);
    		}
    	}

		//基本信息
		setBriefingData();
    	
		//剧头信息
	    if(contentDetail.getSeriesItems() != null && contentDetail.getSeriesItems().size() != 0){
	    	// Rounds down to the start of the episode's ten-episode range, e.g. index 13 gives
	    	// 12/10*10 = 10 and index 10 gives 0; this must happen before setSeriesData() passes
	    	// fromSeries on.
	    	int index = Integer.valueOf(curSeries);
	    	fromSeries = (index - 1)/10*10;
	    	setSeriesData();
	    	// The range row is hidden when the last episode index is 10 or lower, because a single
	    	// range covers every episode.
	    	if(Integer.valueOf(contentDetail.getSeriesItems().get(contentDetail.getSeriesItems().size() - 1).getIndex()) <= 10){
	    		layout.setVisibility(View.GONE);
	    	}else{
	    		layout.setVisibility(View.VISIBLE);
	    	}
	    	setSeriesData(index);
	    }
	}
	    
    private void requestData(String code){
    	String request_url = RequestAndParserXml.requestRelativeContent(code,"","","","","","1","5");
		// The task gets the inherited handler and the tag 88; handleMessage parses its text reply.
		DataTaskUtils dataTaskUtils = new DataTaskUtils(handler, request_url, 88);
		AsyncTaskUtil.startTaskWithString(dataTaskUtils);
    }
    
    private void initAdapter() {
		// Empty data hides the label; the adapter is created once, and later calls only notify it.
		if(mData.size() == 0){
			text.setVisibility(View.GONE);
		}else if(mAdapter == null){
			mRecyclerView.setHasFixedSize(false);
			// Two columns, with auto-measure on so the grid can size itself inside its parent
			// layout.
			GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(),2);
			linearLayoutManager.setAutoMeasureEnabled(true);
			mRecyclerView.setLayoutManager(linearLayoutManager);
			mAdapter = new BaseRecyclerViewAdapter<Content>(mData, getItemListener(),
					R.layout.item_img_horizontal) {
				@Override
				public ArrayList<Integer> bindDataToView(VH viewHolder, int position, Content model) {
					SimpleDraweeView img_ico = (SimpleDraweeView) viewHolder.get(R.id.img_ico);
					TextView tv_series = (TextView) viewHolder.get(R.id.tv_series);
					TextView tv_desc = (TextView) viewHolder.get(R.id.tv_desc);
					TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
					if("电视剧".equals(model.getType())){
						// For the series type, equal counts such as "30" and "30" show the
						// total-episodes label, while "12" of "30" shows "12/30".
						if(model.getItems().equals(model.getUpdate_items())){
							tv_series.setText("共"+model.getItems()+"集");
						}else{
							tv_series.setText(model.getUpdate_items()+"/"+model.getItems());
						}
						tv_series.setVisibility(View.VISIBLE);
					}else{
						tv_series.setVisibility(View.GONE);
					}

					tv_desc.setText(model.getName());
					tv_desc.setMaxLines(1);
					tv_name.setVisibility(View.VISIBLE);
					tv_name.setText(model.getViewpoints());
					
					// The image is set only when getImageUrl returns a file.
					ImageFile imageFile = Tools.getImageUrl(model.getImage_files(),"3","2","1");
					if(imageFile != null){
						img_ico.setImageURI(Uri.parse(imageFile.getUrl()));
					}
					
					// Only img_ico is returned in the id list handed back to the adapter.
					ArrayList<Integer> mIds = new ArrayList<Integer>();
					mIds.add(R.id.img_ico);
					return mIds;
				}
			};
			mRecyclerView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}

    private BaseRecyclerViewAdapter.OnItemClick<Content> getItemListener() {
    	return new BaseRecyclerViewAdapter.OnItemClick<Content>() {
    		
    		@Override
    		public void onItemClick(View v, int position, Content model) {
    			// Clicks reach the inherited contentlistener only if one has been set.
    			if(contentlistener!=null){
					contentlistener.onContentItemClick(model);
				}
    		}
		};
	}
    
	@Override
	public boolean handleMessage(Message msg){

    	// A null or empty reply skips the parsing but is still passed to the superclass.
    	if(msg.obj!=null && !TextUtils.isEmpty(msg.obj.toString())){
    		String result = msg.obj.toString();
    		ContentListBean bean = new ContentListBean();
    		bean.toXml(result);
    		List<Content> list = bean.getContentList();
    		if(list.size()>0){
    			// Removes the current title and every item whose type is neither the series label
    			// nor "2"; i-- keeps the index on the element that shifts into the removed slot.
    			for(int i=0;i<list.size();i++){
    	    		if(list.get(i).getCode().equals(contentDetail.getCode())){
    	    			list.remove(i);
    	    			i--;
    	    			continue;
    	    		}
    	    		if(list.get(i).getType().equals("电视剧") || list.get(i).getType().equals("2")){
    					continue;
    				}else{
    					list.remove(i);
    					i--;
    					continue;
    				}
    	    	}
    			// Only the element at index 4 is removed, so five survivors become four.
    			if(list.size()>4) list.remove(4);
        		mData.clear();
        		mData.addAll(list);
        		if(mAdapter == null){
        			initAdapter();
    			}else{
    				mAdapter.notifyDataSetChanged();
    			}
        	}else{
        		// An empty parsed list hides the label; a list that filters down to nothing leaves
        		// mData empty, and initAdapter also hides the label if no adapter exists yet.
        		text.setVisibility(View.GONE);
        	}
    	}
	
		return super.handleMessage(msg);
	}
	/**
	 * The keys written here are the ones onActivityCreated reads; curSeries goes under "position".
	 */
	public static PlayDetailSeriesFragtment  newInstance(ContentDetail contentDetail,String curSeries,boolean compul){
    	PlayDetailSeriesFragtment  fragment = new PlayDetailSeriesFragtment ();
        Bundle bundle = new Bundle();
        bundle.putSerializable("contentDetail",contentDetail);
        bundle.putString("position",curSeries);
        bundle.putBoolean("compul",compul);
        fragment.setArguments(bundle);
        return fragment;
    }
}
