/*
 * Shows at most one order option view, chosen from the global order state in Constants. initData
 * clears the layout. When ordering is allowed, it adds the subscription info only if mFrom is 0;
 * otherwise it adds the product package info. initData runs once after the arguments are read in
 * onActivityCreated, and again whenever an OrderEvent is delivered.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.bean.ProductInfo;
import com.nornezo.cu.qinghai.bean.SubInfo;
import com.nornezo.cu.qinghai.eventbus.OrderEvent;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.OrderProductView;

/** 判断是否可以订购的页面*/
public class OrderFragment extends BaseFragment {
	
	@ViewInject(R.id.product_layout)
	private LinearLayout product_layout;
	
	/**
	 * Defaults to 0. PlayDetailConsumeFragment passes 1, which shows nothing while ordering is
	 * allowed.
	 */
	private int mFrom = 0;

	public static OrderFragment newInstance(int from) {
		OrderFragment fragment = new OrderFragment();
		Bundle args = new Bundle();
		args.putInt("mFrom", from);
		fragment.setArguments(args);
		return fragment;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, null);
		ViewUtils.inject(this, view);
		return view;
    }
	  
    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getArguments() !=null && getArguments().containsKey("mFrom")){
        	mFrom = getArguments().getInt("mFrom");
        }
        initData();
    }
    
    private void initData(){
    	// Clearing first keeps repeated calls from stacking views.
    	product_layout.removeAllViews();
    	if(Constants.checkOrder()){//是否可订购
    		if(mFrom == 0){
    			addSubInfo();
    		}
    	}else{
    		// This branch runs whatever mFrom is.
    		addProductInfo();
    	}
    }
    
    private void addSubInfo(){
    	SubInfo subInfo = Constants.getOrderSubInfo();
    	// A null info adds no view and leaves the layout empty.
    	if(subInfo != null){
    		OrderProductView view = new OrderProductView(getActivity(),mFrom);
    		view.setSubInfo(subInfo);
    		product_layout.addView(view);
    	}
    }
	
    //产品包
    private void addProductInfo(){
    	ProductInfo productInfo = Constants.getOrderProductInfo();
    	if(productInfo != null){
    		OrderProductView view = new OrderProductView(getActivity(),mFrom);
    		view.setProductInfo(productInfo);
    		product_layout.addView(view);
    	}
	}
    
    /**
     * Rebuilds the view from the current Constants state each time an OrderEvent reaches this
     * method.
     */
    public void onEventMainThread(OrderEvent event){
    	initData();
    }
}
