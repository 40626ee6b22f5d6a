package com.nornezo.cu.qinghai.ui.fragemnt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nornezo.cu.qinghai.ui.components.listener.OnChannelItemListener;
import com.nornezo.cu.qinghai.ui.components.listener.OnContentItemListener;
import com.nornezo.cu.qinghai.ui.components.listener.OnSeriseItemListener;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ContentDetail;

/**
 * Base for play-detail pages. It stores the item click listeners that subclasses call, creates a
 * Handler in onActivityCreated with this fragment as callback, and clears pending messages in
 * onDestroy. handleMessage and the three reFreshData overloads do nothing here, so a subclass
 * overrides only those it needs.
 */
public class PlayDetailBaseFragment  extends BaseFragment implements Handler.Callback{
	
	protected OnSeriseItemListener seriselistener;
	protected OnContentItemListener contentlistener;
	protected OnChannelItemListener channellistener;
	
	protected Context mContext;
	protected Handler handler;

	public void setOnSeriseItemListener(OnSeriseItemListener Listener) {
		this.seriselistener = Listener;
	}
	
	public void setOnContentItemListener(OnContentItemListener Listener) {
		this.contentlistener = Listener;
	}
		
	public void setOnChannelItemListener(OnChannelItemListener listener) {
		this.channellistener = listener;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.mContext = getActivity();
		// Created here rather than in onCreateView, so subclasses must call
		// super.onActivityCreated before sending requests that reply through this handler.
		this.handler = new Handler(this);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	
	public void reFreshData(ContentDetail contentDetail, boolean compul){
		
	}
	
	public void reFreshData(ContentDetail contentDetail, boolean compul, int position){
		
	}
	
	public void reFreshData(Content content, boolean compul, String parent_live_code){
		
	}
}
