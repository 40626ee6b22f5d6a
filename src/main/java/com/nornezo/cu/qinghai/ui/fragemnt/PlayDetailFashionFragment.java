/*
 * Shows the name and publish time of the current content and, when compul is set, a short list of
 * related items from its folder. onActivityCreated reads the content and the flag from the
 * arguments after the base class has created the handler. reFreshData then fills the header and
 * may start a request. The reply reaches handleMessage, which refills mData and builds or
 * refreshes the RecyclerView adapter; tapping a row forwards the item to the content listener set
 * on the base class.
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

public class PlayDetailFashionFragment extends PlayDetailBaseFragment {
	/**
	 * When false, no related-content request is made and only the header is filled.
	 */
	private boolean compul;
	private ContentDetail contentDetail;
	
	@ViewInject(R.id.listview)
	RecyclerView mRecyclerView;
	@ViewInject(R.id.text)
	TextView text;
	@ViewInject(R.id.tv_time)//时间
	TextView tv_time;
	@ViewInject(R.id.tv_name)//剧名
	TextView tv_name;
	@ViewInject(R.id.tv_attr)//剧属性
	TextView tv_attr;
	
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<Content> mData =  new ArrayList<Content>();
	private BaseRecyclerViewAdapter<Content>  mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.layout_play_detail_fashion, null);
    	ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        if(getArguments() !=null){
        	contentDetail = (ContentDetail) getArguments().getSerializable("contentDetail");
        	compul = getArguments().getBoolean("compul");
        	// This runs after super.onActivityCreated, so the handler exists before requestData
        	// uses it.
        	reFreshData();
        }
	}
	
    private void setBriefingData(){
    	if(contentDetail !=null){
    		tv_name.setText(contentDetail.getName());
    		tv_time.setText(contentDetail.getPublish_time());
    	}
    }
    
    @Override
	public void reFreshData(ContentDetail contentDetail, boolean compul){
    	super.reFreshData(contentDetail, compul);
    	this.contentDetail = contentDetail;
    	this.compul = compul;
    	reFreshData();
    }
    
    private void reFreshData(){
    	if(compul){
    		// A value longer than 8 characters is treated as a comma list and only its first code
    		// is used, so "12345678,87654321" becomes "12345678". An empty value hides the list
    		// heading instead of sending a request.
    		String folderCode = contentDetail.getFolder_codes();
			if (!TextUtils.isEmpty(folderCode) && folderCode.length() > 8) {
				folderCode = StringUtils.splitStringBySymbol(folderCode,",")[0];
			}
			if (TextUtils.isEmpty(folderCode)) {
				text.setVisibility(View.GONE);
			} else {
				requestData(folderCode);
			}
    	}
    	setBriefingData();
    }
	
	private void requestData(String code) {
		// Requests page 1 with 5 items; handleMessage keeps at most 4 of them.
		String request = RequestAndParserXml.requestRelativeContent(code, "",
				 "", "", "", "", "1", "5");
		DataTaskUtils task = new DataTaskUtils(handler, request,
				88);
		AsyncTaskUtil.startTaskWithString(task);
	}
	
	private void initAdapter(){
		// With no data the heading is hidden and no adapter is created.
		if(mData.size()==0){
			text.setVisibility(View.GONE);
		}else{
			// The layout manager and adapter are set up once; later calls only notify the adapter.
			if(mAdapter==null){
				mRecyclerView.setHasFixedSize(false);
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
				mRecyclerView.setLayoutManager(linearLayoutManager);
				mAdapter = new BaseRecyclerViewAdapter<Content>(mData,getItemListener(),R.layout.item_shortvideo){
					@Override
					public ArrayList<Integer> bindDataToView(VH viewHolder, int position, Content model) {
						SimpleDraweeView img_ico = (SimpleDraweeView) viewHolder.get(R.id.img_ico);
						TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
						TextView tv_time = (TextView) viewHolder.get(R.id.tv_time);
						
						tv_name.setText(model.getName());
						try{
							// The create time is cut at characters 0–4, 4–6 and 6–8 and joined
							// with slashes; a null or shorter value throws, and the time is left
							// unset.
							tv_time.setText("日期："+model.getCreate_time().substring(0, 4)+"/"+model.getCreate_time().substring(4, 6)+"/"+model.getCreate_time().substring(6, 8));
						}catch (Exception e) {
						}
						ImageFile imageFile = Tools.getImageUrl(model.getImage_files(), "3", "2", "1");
						if(imageFile!=null){
							img_ico.setImageURI(Uri.parse(imageFile.getUrl()));
						}
						// Only root_layout is returned to the adapter for this row.
						ArrayList<Integer> mIds = new ArrayList<Integer>();
						mIds.add(R.id.root_layout);
						return mIds;
					}
				};
				mRecyclerView.setAdapter(mAdapter);
			}else{
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private BaseRecyclerViewAdapter.OnItemClick<Content> getItemListener(){
		return new BaseRecyclerViewAdapter.OnItemClick<Content>() {
			@Override
			public void onItemClick(View v, int position, Content item) {
				// Clicks are ignored until a content listener has been set.
				if(contentlistener!=null){
					contentlistener.onContentItemClick(item);
				}
			}
		};
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any message with non-empty text is parsed; msg.what is not checked.
		if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
			String result = msg.obj.toString();
			ContentListBean contentListBean = new ContentListBean();
			contentListBean.toXml(result);
			List<Content> contents = contentListBean.getContentList();
			if (contents.size() > 0) {
				// Removes the entry with the current content's code, so the page does not list
				// itself.
				for (int i = 0; i < contents.size(); i++) {
					Content content = contents.get(i);
					if (content.getCode().equals(contentDetail.getCode())) {
						contents.remove(i);
					}
				}
				//只取前4个
				if(contents.size()>4){
					// Removes only the element at index 4. From a 5-item page with no match this
					// leaves 4; if one entry matched, 4 remain and nothing more is removed.
					contents.remove(4);
				}
				mData.clear();
				mData.addAll(contents);
				if(mAdapter==null){
					initAdapter();
				}else{
					mAdapter.notifyDataSetChanged();
				}
			}else{
				// An empty reply hides the heading and leaves mData as it was.
				text.setVisibility(View.GONE);
			}
		}
		// The base returns false.
		return super.handleMessage(msg);
	}
	
	public static PlayDetailFashionFragment newInstance(ContentDetail contentDetail, boolean compul) {
		PlayDetailFashionFragment fragment = new PlayDetailFashionFragment();
		Bundle args = new Bundle();
		// ContentDetail is passed as a Serializable argument and read back in onActivityCreated.
		args.putSerializable("contentDetail", contentDetail);
		args.putBoolean("compul", compul);
		fragment.setArguments(args);
		return fragment;
	}
}
