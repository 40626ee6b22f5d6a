/*
 * A phone-number and SMS-code login screen. Tapping the code label checks the number's format,
 * then asks `OrderUtil.PhotoCheck` whether the number may order. Only a result of 0 sends a
 * `sendSmsCode` request and starts the countdown. The login button sends a `oneLogin` request.
 * Both requests run through `DataTaskUtils` and come back to `handleMessage` on the shared
 * handler, tagged 5000 or 5001. On success the login reply stores the phone and openId, posts
 * `LoginSuccessEvent`, then `getOrder` starts the order queries and closes the screen with
 * `RESULT_OK`.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.bean.Verification;
import com.nornezo.cu.qinghai.eventbus.LoginSuccessEvent;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.OrderUtil;
import com.nornezo.cu.qinghai.utils.OrderUtil.OnPhotoCheckResult;
import com.nornezo.cu.qinghai.utils.ShowMessage;
import com.nornezo.cu.qinghai.utils.StoragePreference;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.LoginReturn;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import shared.local.data.AppConfig;

public class LoginActivity extends RootActivity implements Handler.Callback {

	@ViewInject(R.id.top_img_search)
	ImageView top_img_search;
	@ViewInject(R.id.top_img_back)
	ImageView top_img_back;
	@ViewInject(R.id.tv_tite)
	TextView tv_tite;
	@ViewInject(R.id.tv_agreement)
	TextView tv_agreement;
	@ViewInject(R.id.btn_login)
	TextView btn_login;
	@ViewInject(R.id.tv_code)
	TextView tv_code;
	@ViewInject(R.id.et_phone)
	EditText et_phone;
	@ViewInject(R.id.et_code)
	EditText et_code;
	
	/**
	 * Drives the code label's countdown, and its finish re-enables the login button.
	 */
	private TimeCount mTimeCount;
	/**
	 * Set when login is tapped and read when the 5001 reply arrives, so the stored phone is the
	 * one that was submitted.
	 */
	private String mPhone;
	/**
	 * Created lazily and shared by `getProvince` and `getOrder`, so both use one instance and the
	 * listener set on it.
	 */
	private OrderUtil orderUtil=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Built on the UI thread with this activity as callback, so replies from the background
		// task are handled on the main thread.
		handler = new Handler(this);
		ViewUtils.inject(this);
		initView();
	}
	
	private Handler handler;

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject resultObj = null;
		switch (msg.what) {
		case 5000:
			// A missing or empty reply ends the wait early by running `onFinish` directly: the
			// label reads "重新获取" and login becomes clickable.
			if(msg.obj==null||TextUtils.isEmpty(msg.obj.toString())){mTimeCount.onFinish();return false;}
			try {
				resultObj = new JSONObject(msg.obj.toString());
				// `getString` throws `JSONException` if "code" or "result" is absent, which lands
				// in the catch below.
				String code = resultObj.getString("code");
				String message = resultObj.getString("result");
				
				// "1000" is the success code; only then is the login button enabled here, while
				// other codes just show the server's message.
				if ("1000".equals(code)) {
					btn_login.setSelected(true);
					btn_login.setClickable(true);
					ShowMessage.TostMsg("短信已发送");
				} else {
					ShowMessage.TostMsg(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mTimeCount.onFinish();
			}
			
			break;
		case 5001:
			hideLoadDialog(); // the reply came: a refusal leaves the form usable again
			if(msg.obj==null||TextUtils.isEmpty(msg.obj.toString())){mTimeCount.onFinish();return false;}
			try {
				resultObj = new JSONObject(msg.obj.toString());
				String code = resultObj.getString("code");
				String result = resultObj.getString("result");

				if ("1000".equals(code)) {
					// The "result" field holds a nested JSON string, so it is parsed a second time
					// to reach openId.
					JSONObject dataObj=new JSONObject(result);
					String openId=dataObj.getString("openId");
					LoginReturn loginReturn=new LoginReturn();
					loginReturn.setPhone(mPhone);
					loginReturn.setOpenId(openId);
					
					// These static fields are the session state other screens read; `needLogin`
					// false marks the user as logged in.
					Constants.phone=mPhone;
					Constants.openId=openId;
					Constants.needLogin=false;
					// The user is persisted under the key "UserInfo" as Gson JSON, holding only
					// phone and openId.
					StoragePreference.ShareInstance().put("UserInfo", new Gson().toJson(loginReturn));
					ShowMessage.TostMsg("登录成功");
					AppConfig.setUserInfo(null, null, mPhone, mPhone, mPhone, 1);
					EventBus.getDefault().post(new LoginSuccessEvent());
					// getOrder finishes the activity; the failure branches leave it open.
					getOrder();
					//登陆成功之后调用查询
				} else if("1001".equals(code)){
					ShowMessage.TostMsg("验证码错误，请重新输入");
				}else {
					ShowMessage.TostMsg("登录失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mTimeCount.onFinish();
			}
			
			break;

		}

		// Returning false lets the `Handler` run its own `handleMessage` as well; every branch
		// ends here or returns false early.
		return false;
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 5;
	}
	
	
	private void initView() {
		// A 59000 ms run ticking every 1000 ms: the first tick shows 59000/1000 = "59S", and a
		// tick at 41300 ms left shows "41S", because integer division drops the fraction.
		mTimeCount=new TimeCount(59000, 1000);
		tv_tite.setText("登录");
		top_img_search.setVisibility(View.GONE);
		top_img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_agreement.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PushView(7,null );
			}
		});
		
		//获取验证码
		tv_code.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Short-circuits on an empty field, so `isMobileNO` only sees non-empty text.
				if(TextUtils.isEmpty(et_phone.getText())||!Tools.isMobileNO(et_phone.getText().toString())){
					ShowMessage.TostMsg("手机号码错误");
					return;
				}
				getProvince(et_phone.getText().toString());		
			}
		});
		//登录
		btn_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only emptiness is checked here, not the phone format, so login can be attempted
				// with any non-empty number.
				if(TextUtils.isEmpty(et_phone.getText())||TextUtils.isEmpty(et_code.getText())){
					ShowMessage.TostMsg("信息输入不完整");
					return;
				}
				showLoadDialog();
				// Trimmed before use, unlike the code request, which sends the raw field text.
				mPhone=et_phone.getText().toString().trim();
				String pass=et_code.getText().toString().trim();
				Verification verification = new Verification();
				verification.setApp_key("YOUR_APP_KEY");
				verification.setApp_secret("YOUR_APP_SECRET");
				// `setHashcode` is called last, after the timestamp and other fields are set; the
				// same timestamp is then passed into the request body, so header and body share
				// one value.
				verification.setTimestamp();
				verification.setOpenId("");
				verification.setSrouce(2);
				verification.setUser_id(0);
				verification.setHashcode();
				String s = new Gson().toJson(verification);
				String map=RequestAndParserXml.oneLoginValue(mPhone,pass,verification.getTimestamp());
			
				String request = RequestAndParserXml.postString(
						"oneLogin", s, map);
				// What-code 5001 routes the reply to the login branch of `handleMessage`.
				DataTaskUtils dataTaskUtils = new DataTaskUtils(handler, request, 5001);
				AsyncTaskUtil.startTaskWithString(dataTaskUtils);
				// `cancel` stops further ticks without calling `onFinish`, so the label keeps its
				// last "nS" text.
				mTimeCount.cancel();
				
			}
		});
		
	}
	

	/**
	 * Counts down on the main thread and writes straight into `tv_code` and `btn_login`, so it
	 * must not outlive the views.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_code.setText(millisUntilFinished / 1000 + "S");
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			
			tv_code.setText("重新获取");
			btn_login.setSelected(true);
			btn_login.setClickable(true);
		}
	}

	/**
	 * 获取 个人订购数据
	 */
	private void getOrder(){
		if(orderUtil==null){orderUtil=new OrderUtil();}
		// Both queries are only started here and not awaited: the screen is closed right after, so
		// their results must be handled elsewhere.
		orderUtil.GetProductList();
		orderUtil.GetSubscription();
		
		hideLoadDialog();
		// Returns the launching intent unchanged with `RESULT_OK` so the caller can tell the login
		// succeeded.
		setResult(RESULT_OK,getIntent());
		finish();
	}

	private void getProvince(String photo){
		if(orderUtil==null){orderUtil=new OrderUtil();}
		orderUtil.PhotoCheck(photo);
		orderUtil.setOnPhotoCheckResult(new OnPhotoCheckResult() {
			
			@Override
			public void onGetProductListResult(int result) {
				//0  可以订购    1 	区域不匹配，不可订购的区域
				if(result==0){
					// Builds the same signed header as the login request, with 2 passed both as
					// source and as the second argument of `userSetValue`.
					Verification verification = new Verification();
					verification.setApp_key("YOUR_APP_KEY");
					verification.setApp_secret("YOUR_APP_SECRET");
					verification.setTimestamp();
					verification.setOpenId("");
					verification.setSrouce(2);
					verification.setUser_id(0);
					verification.setHashcode();
					String s = new Gson().toJson(verification);
					String map_value = RequestAndParserXml.userSetValue(et_phone.getText().toString(),2, verification.getTimestamp());
					String request = RequestAndParserXml.postString(
							"sendSmsCode", s, map_value);
					// What-code 5000 routes the reply to the SMS branch of `handleMessage`.
					DataTaskUtils dataTaskUtils = new DataTaskUtils(handler,request, 5000);
					AsyncTaskUtil.startTaskWithString(dataTaskUtils);
					// The countdown starts as soon as the request is dispatched, not when the
					// reply arrives.
					mTimeCount.start();
				}else if(result==1){
					ShowMessage.TostMsg("请确认输入的是青海联通号码");
				}else{
					ShowMessage.TostMsg("网络请求失败");
				}
			}
		});
	}


}
