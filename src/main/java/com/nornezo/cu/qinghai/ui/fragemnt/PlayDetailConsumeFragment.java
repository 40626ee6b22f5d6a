/*
 * Shows the order panel for on-demand playback: a child OrderFragment in mode 1 above a
 * description line. intiView attaches the child once and sets the text on every call, and
 * reFreshData simply runs it again.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.bean.SubInfo;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.sdk.models.item.ContentDetail;

/**点播的菜单布局*/
public class PlayDetailConsumeFragment extends PlayDetailBaseFragment implements Handler.Callback{
	
	/**
	 * Kept so that repeated intiView calls add the child fragment only once.
	 */
	private OrderFragment fragment;
	
	@ViewInject(R.id.tv_order_desc)
	TextView tv_order_desc;
	
	/**
	 * These hide the base-class fields of the same names; the base onDestroy clears its own
	 * handler, not this one.
	 */
	protected Context mContext;
	protected Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.layout_play_detail_consume, null);
    	this.mContext = getActivity();
		this.handler = new Handler(this);
    	ViewUtils.inject(this, view);
		intiView();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	private void intiView() {
		// The child manager ties the order fragment to this fragment's lifecycle; the transaction
		// is committed only on the first call.
		FragmentManager fragmentManager = getChildFragmentManager();  
		FragmentTransaction transaction = fragmentManager.beginTransaction();  
	
		if(fragment == null){
			fragment =  OrderFragment.newInstance(1);
			transaction.add(R.id.order_framelayout, fragment);
			transaction.show(fragment);
			transaction.commit();
		}
		// Text priority is the activity message when Constants.isOrderActivity is set, then the
		// subscription's orderTips, then the general order message.
		if(Constants.isOrderActivity){
			tv_order_desc.setText(R.string.login1_activity_message);
		}else{
			SubInfo subInfo = Constants.getOrderSubInfo();
			if(subInfo != null){
				tv_order_desc.setText(subInfo.orderTips);
			}else{
				tv_order_desc.setText(Constants.getOrder_message());
			}
		}
	}
	
	@Override
	public void reFreshData(ContentDetail contentDetail, boolean compul){
		intiView();
	}
	
	public static PlayDetailConsumeFragment newInstance() {
		PlayDetailConsumeFragment fragment = new PlayDetailConsumeFragment();
		return fragment;
	}
	
}
