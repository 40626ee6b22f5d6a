/*
 * Shows either the product the user has subscribed to or one recommended for ordering. On create
 * it injects views, sets up the header, then asks `OrderUtil` for the subscription list. When that
 * callback fires, the global `Constants.isOrderActivity` flag chooses between an empty view and
 * the detail scroll view. Only the scroll-view branch fills the text fields from `Constants` and
 * adds an `OrderFragment` into the frame layout. The callback's arguments are not read: all
 * displayed data comes from `Constants`.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.bean.ProductInfo;
import com.nornezo.cu.qinghai.bean.SubInfo;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.EmptyView;
import com.nornezo.cu.qinghai.ui.fragemnt.OrderFragment;
import com.nornezo.cu.qinghai.utils.OrderUtil;
import com.nornezo.cu.qinghai.utils.OrderUtil.OnGetSubscriptionResult;

import java.util.List;

public class OrderActivity extends RootFragmentActivity {
	
	@ViewInject(R.id.top_img_search)
	ImageView top_img_search;
	@ViewInject(R.id.top_img_back)
	ImageView top_img_back;
	@ViewInject(R.id.tv_tite)
	TextView tv_tite;
	@ViewInject(R.id.tv_desc)
	TextView tv_desc;
	@ViewInject(R.id.tv_mark)
	TextView tv_mark;
	@ViewInject(R.id.tv_order)
	TextView tv_order;
	@ViewInject(R.id.tv_OrderType)
	TextView tv_OrderType;
	
	@ViewInject(R.id.scrollView)
	ScrollView scrollView;
	@ViewInject(R.id.empty_view)
	EmptyView empty_view;
	
	/**
	 * Holds the fragment added by `initData`, which is the only place it is set.
	 */
	private Fragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewUtils.inject(this);
        initView();
        // Called after injection and `initView`, so the views the callback touches already exist.
        getOrder();
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 8;
	}

	private void initView(){
		tv_tite.setText("订购/我的订购");
		top_img_search.setVisibility(View.GONE);
		top_img_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
	}
	
	private void initData(){
		//查询是否已经订购
		if(!Constants.checkOrder()){
			tv_order.setText("推荐订购");
			ProductInfo productInfo=Constants.getOrderProductInfo();
			// A null product leaves the three text views with whatever the layout set.
			if(productInfo!=null){
				tv_desc.setText("产品说明："+productInfo.productDesc);
				tv_OrderType.setText("订购方式：\n"+productInfo.orderMethod);
				tv_mark.setText("注意事项：\n"+productInfo.remark);
			}
		}else{
			tv_order.setText("已订购");
			SubInfo subInfo=Constants.getOrderSubInfo();
			if(subInfo!=null){
				tv_desc.setText("产品说明："+subInfo.productDesc);
				tv_OrderType.setText("退订方式：\n"+subInfo.unsubMethod);
				tv_mark.setText("注意事项：\n"+subInfo.remark);
			}
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // `newInstance(0)` creates the fragment shown below the details; it is added on top of
        // whatever the frame layout already holds.
        fragment = OrderFragment.newInstance(0);
        transaction.add(R.id.framelayout, fragment);
        transaction.show(fragment);
        transaction.commit();
	}
	
	/**
	 * 获取 本地订购数据
	 */
	private void getOrder(){
		// A fresh `OrderUtil` is made on each call and kept only by the listener registered on it.
		OrderUtil orderUtil=new OrderUtil();
		//获取我的订购
		orderUtil.GetSubscription();
		orderUtil.setOnGetSubscriptionResult(new OnGetSubscriptionResult() {
			@Override
			public void onGetSubscriptionResult(boolean result, String resultMsg,
					String streamingNo, List<SubInfo> subInfos) {
				
				//是否为订购入口
				if(Constants.isOrderActivity){
					scrollView.setVisibility(View.GONE);
					empty_view.setVisibility(View.VISIBLE);
				}else{
					scrollView.setVisibility(View.VISIBLE);
					empty_view.setVisibility(View.GONE);
					initData();
				}
			}
		});
	}

	

}
