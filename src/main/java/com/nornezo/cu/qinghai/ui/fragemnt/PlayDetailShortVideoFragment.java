/*
 * Shows the detail panel for a short video: its name, its creation date, and a single-column list
 * of related news items. Arguments from newInstance, or calls to the public reFreshData, set
 * contentDetail and compul. The private reFreshData fills the name and date and, when compul is
 * true, requests related content for the title's folder code. handleMessage parses the XML reply,
 * drops the current item and any item not of the news type, and refills mData, which the adapter
 * is built over. Item clicks go to the inherited contentlistener.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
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

public class PlayDetailShortVideoFragment extends PlayDetailBaseFragment{

	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	
	private ContentDetail contentDetail;
    private boolean compul;
    
	@ViewInject(R.id.listview)
    RecyclerView mRecyclerView;
    private BaseRecyclerViewAdapter<Content> mAdapter;
    private List<Content> mData = new ArrayList<Content>();
    
    @ViewInject(R.id.text)
	TextView text;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.layout_play_detail_shortvideo, null);
    	ViewUtils.inject(this, view);

    	return view;
    }
	
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getArguments()!=null){
        	contentDetail = (ContentDetail) getArguments().getSerializable("contentDetail");
        	compul = getArguments().getBoolean("compul");
        	// Runs only when arguments exist; the views were injected earlier in onCreateView.
        	reFreshData();
        }
        
    }
    
    private void setBriefingData() {
    	if(contentDetail!=null){
			tv_name.setText(contentDetail.getName());
			try {
				// Formats the first eight characters as three slash-separated parts, e.g.
				// "12345678" becomes "1234/56/78"; a null or shorter value throws inside the try
				// and leaves the label unchanged.
				tv_time.setText(contentDetail.getCreat_time().substring(0,4)+"/"+contentDetail.getCreat_time().substring(4,6)+"/"+contentDetail.getCreat_time().substring(6,8));
			} catch (Exception e) {
			}
    	}
	}

	@Override
    public void reFreshData(final ContentDetail contentDetail, boolean compul){
    	// Unlike the series panel, this refresh takes no episode position.
    	super.reFreshData(contentDetail,compul);
    	this.contentDetail = contentDetail;
    	this.compul = compul;
    	reFreshData();
	}
	

	private void reFreshData() {
		if(compul){
    		String folderCode = contentDetail.getFolder_codes();
    		// A folder code string longer than 8 characters is cut to its first comma-separated
    		// part; without any code, the label is hidden and no request is sent.
    		if(!TextUtils.isEmpty(folderCode) && folderCode.length() > 8){
    			folderCode = StringUtils.splitStringBySymbol(folderCode, ",")[0];
    		}
    		if(TextUtils.isEmpty(folderCode)){
    			text.setVisibility(View.GONE);
    		}else{
    			requestData(folderCode);
    		}
    	}

		//基本信息
		setBriefingData();
	}
	    
    private void requestData(String code){
    	String request_url = RequestAndParserXml.requestRelativeContent(code,"","","","","","1","5");
		// The task gets the inherited handler and the tag 88; handleMessage parses the text reply.
		DataTaskUtils dataTaskUtils = new DataTaskUtils(handler, request_url, 88);
		AsyncTaskUtil.startTaskWithString(dataTaskUtils);
    }
    
    private void initAdapter() {
		// Empty data hides the label; the adapter is created once, and later calls only notify it.
		if(mData.size() == 0){
			text.setVisibility(View.GONE);
		}else if(mAdapter == null){
			mRecyclerView.setHasFixedSize(false);
			// A vertical single-column list, in contrast to the series panel's two-column grid.
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
			mRecyclerView.setLayoutManager(linearLayoutManager);
			mAdapter = new BaseRecyclerViewAdapter<Content>(mData, getItemListener(),
					R.layout.item_shortvideo) {
				@Override
				public ArrayList<Integer> bindDataToView(VH viewHolder, int position, Content model) {
					SimpleDraweeView img_ico = (SimpleDraweeView) viewHolder.get(R.id.img_ico);
					TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
					TextView tv_time = (TextView) viewHolder.get(R.id.tv_time);

					tv_name.setText(model.getName());
					try {
						// Same eight-character slicing as the header, with a date prefix; bad
						// values leave the row's date text as it was.
						tv_time.setText("日期："+model.getCreate_time().substring(0,4)+"/"+model.getCreate_time().substring(4,6)+"/"+model.getCreate_time().substring(6,8));
					} catch (Exception e) {
					}
					ImageFile imageFile = Tools.getImageUrl(model.getImage_files(),"3","2","1");
					if(imageFile != null){
						img_ico.setImageURI(Uri.parse(imageFile.getUrl()));
					}
					
					ArrayList<Integer> mIds = new ArrayList<Integer>();
					// The whole row's root_layout is returned in the id list, not just the image.
					mIds.add(R.id.root_layout);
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
    			if(contentlistener!=null){
					contentlistener.onContentItemClick(model);
				}
    		}
		};
	}
    
	@Override
	public boolean handleMessage(Message msg){

    	if(msg.obj!=null && !TextUtils.isEmpty(msg.obj.toString())){
    		String result = msg.obj.toString();
    		ContentListBean bean = new ContentListBean();
    		bean.toXml(result);
    		List<Content> list = bean.getContentList();
    		// mData is cleared before filtering; when the reply is empty and an adapter exists,
    		// notifying it removes the old rows.
    		mData.clear();
    		if(list.size()==0 && mAdapter != null) mAdapter.notifyDataSetChanged();
    		if(list.size()>0){
    			// Drops the current title and every item whose type is neither the news label nor
    			// "6"; i-- rechecks the element that shifts into the removed slot.
    			for(int i=0;i<list.size();i++){
    	    		if(list.get(i).getCode().equals(contentDetail.getCode())){
    	    			list.remove(i);
    	    			i--;
    	    			continue;
    	    		}
    	    		if(list.get(i).getType().equals("新闻/资讯") 
    	    				|| list.get(i).getType().equals("6")){
    					continue;
    				}else{
    					list.remove(i);
    					i--;
    					continue;
    				}
    	    	}
    			// Only index 4 is removed, so five survivors become four.
    			if(list.size()>4) list.remove(4);
        		mData.clear();
        		mData.addAll(list);
        		if(mAdapter == null){
        			initAdapter();
    			}else{
    				mAdapter.notifyDataSetChanged();
    			}
        	}
    	}
	
		return super.handleMessage(msg);
	}
	/**
	 * The keys written here are the ones onActivityCreated reads.
	 */
	public static PlayDetailShortVideoFragment  newInstance(ContentDetail contentDetail,boolean compul){
		PlayDetailShortVideoFragment  fragment = new PlayDetailShortVideoFragment ();
        Bundle bundle = new Bundle();
        bundle.putSerializable("contentDetail",contentDetail);
        bundle.putBoolean("compul",compul);
        fragment.setArguments(bundle);
        return fragment;
    }
}
