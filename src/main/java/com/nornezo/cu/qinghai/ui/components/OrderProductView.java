/*
 * Shows one product card and drives the order flow for it. setProductInfo wires the button, and a
 * tap opens the SMS dialog and asks for a code. The code reply stores waterNum, and confirm sends
 * that number with the typed code to CheckPrice. All replies arrive through listeners on the
 * single orderUtil, and each result is written into tv_text of the dialog that was opened last.
 */
package com.nornezo.cu.qinghai.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.bean.ProductInfo;
import com.nornezo.cu.qinghai.bean.SubInfo;
import com.nornezo.cu.qinghai.eventbus.OrderEvent;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.utils.OrderUtil;
import com.nornezo.cu.qinghai.utils.ShowMessage;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 产品包卡片: a product package, or the user's subscription, as OrderFragment lists them. from 0
 * (my orders page) uses layout_product_view, any other from (the player's fees tab)
 * layout_play_product_view. A product carries the ordering action: an SMS code is sent for it,
 * the user types it in layout_order_sms_dialog, and checkPrice confirms the order with that code;
 * billing answers, and an accepted order reloads the subscription and posts an OrderEvent.
 */
public class OrderProductView extends LinearLayout {

	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_price)
	TextView tv_price;
	@ViewInject(R.id.tv_desc)
	TextView tv_desc;
	@ViewInject(R.id.btn_order)
	TextView btn_order;

	private ProductInfo productInfo;
	/**
	 * One helper serves all three requests; each method sets its result listener again right
	 * before sending its request.
	 */
	private OrderUtil orderUtil = new OrderUtil();
	private Dialog smsDialog;
	private TextView tv_text;
	private EditText ed_sms;
	/**
	 * Empty until a code request succeeds. confirm refuses to order while it is empty, and a
	 * failed re-request keeps the last successful value.
	 */
	private String waterNum = "";

	public OrderProductView(Context context, int from) {
		super(context);
		// from 0 selects the orders-page layout and any other value the player layout; both
		// layouts must hold the four injected ids.
		View view = LayoutInflater.from(context).inflate(
				from == 0 ? R.layout.layout_product_view : R.layout.layout_play_product_view, this);
		ViewUtils.inject(this, view);
	}

	/**
	 * Shows an existing subscription: the button reads as ordered and is disabled, and productInfo
	 * stays unset, so this card offers no ordering.
	 */
	public void setSubInfo(SubInfo subInfo) {
		tv_title.setText(subInfo.productName);
		tv_price.setText(subInfo.price + "元/" + subInfo.productTypeName);
		tv_desc.setText("有效期至：" + subInfo.expireTime);
		btn_order.setText("已订购");
		btn_order.setEnabled(false);
	}

	public void setProductInfo(ProductInfo info) {
		productInfo = info;
		tv_title.setText(info.productName);
		tv_price.setText(info.price + "元/" + info.productTypeName);
		tv_desc.setText(info.productDesc);
		btn_order.setText("订购");
		btn_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constants.needLogin) {
					ShowMessage.TostMsg("请先登录后再订购");
				} else {
					// The dialog goes up first because requestSmsCode writes into its tv_text,
					// which is null until showSmsDialog has run.
					showSmsDialog();
					requestSmsCode();
				}
			}
		});
	}

	private void showSmsDialog() {
		View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_order_sms_dialog, null);
		((TextView) layout.findViewById(R.id.tv_title)).setText(productInfo.productName + "  " + tv_price.getText());
		tv_text = (TextView) layout.findViewById(R.id.tv_text);
		ed_sms = (EditText) layout.findViewById(R.id.ed_sms);
		layout.findViewById(R.id.tv_code).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestSmsCode();
			}
		});
		layout.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm(ed_sms.getText().toString().trim());
			}
		});
		layout.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				smsDialog.dismiss();
			}
		});
		// A new Dialog is built on each order tap, and smsDialog points at the latest one.
		smsDialog = new Dialog(getContext(), R.style.extraDialog);
		smsDialog.setContentView(layout);
		smsDialog.show();
	}

	/** 获取订购验证码: billing sends it to the user's phone and answers the order's waterNum. */
	private void requestSmsCode() {
		tv_text.setText("正在获取验证码…");
		orderUtil.setOnOrderSmsCodeResult(new OrderUtil.OnOrderSmsCodeResult() {
			@Override
			public void onOrderSmsCodeResult(boolean isSucess, String resultMsg, String water) {
				if (isSucess) {
					waterNum = water;
					tv_text.setText("验证码已发送至" + Constants.phone);
				} else {
					tv_text.setText("验证码获取失败，请重新获取");
				}
			}
		});
		orderUtil.OrderSmsCode(productInfo.productId);
	}

	/** 确认订购: checkPrice with the typed code; billing's answer decides. */
	private void confirm(String sureCode) {
		// Both the typed code and a waterNum from a successful code request are needed; if either
		// is missing, only the prompt is shown.
		if (TextUtils.isEmpty(sureCode) || TextUtils.isEmpty(waterNum)) {
			tv_text.setText("请输入短信验证码");
			return;
		}
		tv_text.setText("正在订购…");
		orderUtil.setOnCheckPriceResult(new OrderUtil.OnCheckPriceResult() {
			@Override
			public void onCheckPriceResult(boolean isSucess, String resultMsg, int operationType) {
				if (isSucess) {
					smsDialog.dismiss();
					ShowMessage.TostMsg("订购成功");
					reloadSubscription();
				} else {
					tv_text.setText("订购未成功，请稍后再试");
				}
			}
		});
		// The typed code and waterNum carry the user's confirmation; the trailing empty strings
		// are sent as given.
		orderUtil.CheckPrice(0, productInfo.productId, productInfo.productName, sureCode, waterNum,
				"", "", "", "", "", "", "", "", "");
	}

	private void reloadSubscription() {
		orderUtil.setOnGetSubscriptionResult(new OrderUtil.OnGetSubscriptionResult() {
			@Override
			public void onGetSubscriptionResult(boolean isSucess, String resultMsg, String streamingNo,
					List<SubInfo> subInfos) {
				// OrderEvent is posted on any reply to GetSubscription, success or not, and it
				// carries no data.
				EventBus.getDefault().post(new OrderEvent());
			}
		});
		orderUtil.GetSubscription();
	}
}
