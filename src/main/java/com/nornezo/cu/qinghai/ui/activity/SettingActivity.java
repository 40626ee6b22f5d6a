/*
 * Shows the settings screen and applies each change as soon as the user makes it. Toggles flip
 * static flags on Constants, save them through StoragePreference and mirror them in the views'
 * selected state. A dialog picks the booking offset, and another control clears the Fresco image
 * caches. The version row starts a background request whose response comes back through the shared
 * handler to handleMessage. That method may post a second message to the same handler, which opens
 * an optional or a forced update dialog.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.ShowMessage;
import com.nornezo.cu.qinghai.utils.StoragePreference;
import com.nornezo.cu.qinghai.utils.Util;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.UpdataInfo;

/**
 * Implements Handler.Callback so that the handler built in onCreate sends both the update response
 * and the follow-up dialog messages back into handleMessage.
 */
public class SettingActivity extends RootActivity implements OnClickListener,Handler.Callback{
	private Context context;
	@ViewInject(R.id.top_img_back)
	ImageView top_img_back;
	@ViewInject(R.id.top_img_search)
	ImageView top_img_search;
	@ViewInject(R.id.tv_tite)
	TextView tv_tite;//标题
	@ViewInject(R.id.lixian_switch)
	TextView lixian_switch;//离线缓存
	@ViewInject(R.id.tuisong_switch)
	TextView tuisong_switch;//推送
	@ViewInject(R.id.tongzhi_switch)
	TextView tongzhi_switch;//通知栏
	@ViewInject(R.id.zidong_switch)
	TextView zidong_switch; //自动播放
	@ViewInject(R.id.rldevelopment)
	RelativeLayout rldevelopment; //测试
	@ViewInject(R.id.tv_clear)
	TextView tv_clear;//清楚缓存
	@ViewInject(R.id.tv_version)
	TextView tv_version;//版本更新
	@ViewInject(R.id.tv_appointment)
	TextView tv_appointment;//预约启动时间

	//更新提示
	public static final int UPDATE_SELECT_HANDLE = 7;

	//强制更新
	public static final int UPDATE_MAST_HANDLE = 8;

	/**
	 * Stays null until onCreate runs, and both requestUpdata and the re-posting in handleMessage
	 * dereference it.
	 */
	private Handler handler = null;
	/** 更新的apk下载地址 */
	private String updatePath;

	/** 更新的提示信息 */
	private String updateMsg;

	@Override
	public int getPanelID() {
		return 9;
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so these two
		// calls cannot swap order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //设置竖屏
		// Fills the @ViewInject fields from the layout just set, so it must come after
		// setContentView and before initView, which dereferences them.
		ViewUtils.inject(this);
		context=this;
		handler = new Handler(this);
		initView();
	}

	//初始化
	private void initView(){
		tv_tite.setText("设置");
		top_img_search.setVisibility(View.GONE);
		top_img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		lixian_switch.setOnClickListener(this);
		zidong_switch.setOnClickListener(this);
		tongzhi_switch.setOnClickListener(this);
		tuisong_switch.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
		rldevelopment.setOnClickListener(this);

		// The development row is shown and clickable only when Constants.isDevelopment is set.
		if (Constants.isDevelopment)
			rldevelopment.setVisibility(View.VISIBLE);
		else
			rldevelopment.setVisibility(View.GONE);

		setCachSize(); //显示缓存
		tv_version.setOnClickListener(this);
		tv_appointment.setOnClickListener(this);

		//预约时间
		if (Constants.bookingTime == 0)
			tv_appointment.setText("准点提醒");
		else
			tv_appointment.setText("提前5分钟");

		//默认开关
		lixian_switch.setSelected(Constants.isSwitchOn_lixian);
		zidong_switch.setSelected(Constants.isSwitchOn_zidong);
		tongzhi_switch.setSelected(Constants.isSwitchOn_tongzhi);
		tuisong_switch.setSelected(Constants.isSwitchOn_tuisong);
	}

	/**
	 * Reads the size of Fresco's main disk cache and writes it to the clear-cache label; a size of
	 * zero or less shows the fixed text "0.00B" instead of going through Util.LongToKB.
	 */
	private void setCachSize() {
		ImagePipelineFactory imagePipelineFactory = Fresco.getImagePipelineFactory();
		long cachSize = imagePipelineFactory.getMainDiskStorageCache().getSize();
		if (cachSize<=0)
			tv_clear.setText("0.00B");
		else
			tv_clear.setText(Util.LongToKB(cachSize));
	}


	@Override
	public void onClick(View v) {
		// Each toggle case follows the same three steps: flip the static flag, save it under a key
		// equal to the flag's name, then set the view's selected state from the new value.
		switch (v.getId()) {
			case R.id.lixian_switch:
				Constants.isSwitchOn_lixian =!Constants.isSwitchOn_lixian;
				// An enabled switch is saved as the string "true" and a disabled one as an empty
				// string.
				StoragePreference.ShareInstance().put("isSwitchOn_lixian",Constants.isSwitchOn_lixian?"true":"");

				lixian_switch.setSelected(Constants.isSwitchOn_lixian);
				break;
			case R.id.zidong_switch:

				Constants.isSwitchOn_zidong =!Constants.isSwitchOn_zidong;
				StoragePreference.ShareInstance().put("isSwitchOn_zidong",Constants.isSwitchOn_zidong?"true":"");

				zidong_switch.setSelected(Constants.isSwitchOn_zidong);
				break;
			case R.id.tuisong_switch:

				Constants.isSwitchOn_tuisong =!Constants.isSwitchOn_tuisong;
				StoragePreference.ShareInstance().put("isSwitchOn_tuisong",Constants.isSwitchOn_tuisong?"true":"");
				tuisong_switch.setSelected(Constants.isSwitchOn_tuisong);
				break;
			case R.id.tongzhi_switch:
				Constants.isSwitchOn_tongzhi =!Constants.isSwitchOn_tongzhi;
				StoragePreference.ShareInstance().put("isSwitchOn_tongzhi",Constants.isSwitchOn_tongzhi?"true":"");

				tongzhi_switch.setSelected(Constants.isSwitchOn_tongzhi);
				break;

			case R.id.tv_appointment: //预约时间

			    // The dialog copies the current choice into its two options and writes nothing
			    // until OK is pressed, so closing it with the exit button leaves bookingTime and
			    // the label unchanged.
			    View layout = LayoutInflater.from(this).inflate(R.layout.dialog_booking,null);
				final AlertDialog dialog = new AlertDialog.Builder(this).setView(layout).create();
				dialog.show();
				final TextView tv_text1 = (TextView) layout.findViewById(R.id.tv_text1);
				final TextView tv_text2 = (TextView) layout.findViewById(R.id.tv_text2);
				final TextView btn_ok = (TextView) layout.findViewById(R.id.btn_ok);
				final TextView btn_exit = (TextView) layout.findViewById(R.id.btn_exit);

				// Any nonzero bookingTime preselects the second, five-minutes-early option.
				if (Constants.bookingTime == 0){
					 tv_text1.setSelected(true);
					tv_text2.setSelected(false);

				}else{
					 tv_text1.setSelected(false);
					tv_text2.setSelected(true);
				}

				tv_text1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The two options act as a pair: selecting one always deselects the other,
						// so OK never sees both or neither selected.
						tv_text1.setSelected(true);
						tv_text2.setSelected(false);
					}
				});

				tv_text2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tv_text1.setSelected(false);
						tv_text2.setSelected(true);
					}
				});

				btn_ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Which option is selected at this moment decides the stored value: 0 for
						// on time, or 5*60*1000 = 300000 for five minutes early, with the cast to
						// long done before multiplying.
						if (tv_text1.isSelected()){
							Constants.bookingTime = 0;
							tv_appointment.setText("准点提醒");
						}else{
							//偏移时间 (ms: the alarms subtract it from a time in ms)
							Constants.bookingTime = (long)5*60*1000;
							tv_appointment.setText("提前5分钟");
						}
						// The same value is kept in Constants for the running app and written to
						// preferences.
						StoragePreference.ShareInstance().put("bookingTime",Constants.bookingTime);
						dialog.dismiss();
					}
				});


				btn_exit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				break;


			case R.id.tv_clear: //清除缓存

				ImagePipeline imagePipeline = Fresco.getImagePipeline();
				// Clears Fresco's caches, then re-reads the size and shows the toast one second
				// later instead of at once, so the label shows the size after the clear has had
				// time to run.
				imagePipeline.clearCaches();

				Handler cacheHandler = new Handler();
				cacheHandler.postDelayed(new Runnable() {
					public void run() {
					  setCachSize();
						ShowMessage.TostMsg("清除成功");
					}
				}, 1000);
				break;

			case R.id.tv_version: //版本更新
				requestUpdata(); //请求更新
				break;

			//Development
			case R.id.rldevelopment:
				// Opens panel 23 through PanelManage; this row can only be clicked when it is
				// visible.
				PanelManage.getInstance().PushView(23,null);
				break;

		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			// A null or empty response is ignored, so a failed check shows nothing to the user.
			if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
				String result = msg.obj.toString();
				// The body is parsed into UpdataInfo only if it contains the literal text
				// "code":0.
				if (result.contains("\"code\":0")) {
					UpdataInfo info = (UpdataInfo) RequestAndParserXml.JsonToBean(result, UpdataInfo.class);
					// An update is offered when the numeric versionCode is higher or the
					// versionName string sorts after the current one; for example "2.0" compared
					// with "1.9" is greater at the first character. Integer.parseInt requires a
					// numeric versionCode.
					if (info != null && (Integer.parseInt(info.getVersionCode()) > Constants.versionCode || info.getVersionName().compareTo(Constants.versionName) > 0)) {
						String selectTipMsg = getString(R.string.update_message);
						// A non-empty update text from the server replaces the default
						// update_message string.
						if(!TextUtils.isEmpty(info.getUpdate())) {
							selectTipMsg = info.getUpdate();
						}

						//强制更新
						if (info.getForce()){
							// The dialog is not shown here but posted as a new message, so it
							// opens on a later turn of the message loop through case 7 or 8.
							Message message = new Message();
							message.what = UPDATE_MAST_HANDLE;
							message.obj = new String[] {info.getUrl(), selectTipMsg };
							handler.sendMessage(message);

						}else{
							Message message = new Message();
							message.what = UPDATE_SELECT_HANDLE;
							message.obj = new String[] {info.getUrl(), selectTipMsg };
							handler.sendMessage(message);
						}
					}
				}
			}
			break;
		// This dialog cannot be dismissed by Back or by touching outside it; it closes only
		// through its OK or Cancel button.
		case UPDATE_SELECT_HANDLE: //提示更新
			if (msg.obj != null) {
				final String str[] = (String[]) msg.obj;
				AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.update_title).setMessage(str[1])
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent updateIntent = new Intent();
								updateIntent.setClass(SettingActivity.this, UpdateActivity.class);
								// which_update is 1 for the optional update and 0 for the forced
								// one, and the download URL goes in as updateFile; this activity
								// then finishes.
								updateIntent.putExtra("which_update", 1);
								updateIntent.putExtra("updateFile", str[0]);
								startActivity(updateIntent);
								finish();
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				builder.setCancelable(false);
				builder.show();
			}
			break;

		// Same as the optional case, but with only an OK button and no way to dismiss it, so the
		// user's only way forward is UpdateActivity.
		case UPDATE_MAST_HANDLE: //强制更新
			if (msg.obj != null) {
				final String str[] = (String[]) msg.obj;
				AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.update_title).setMessage(str[1])
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent updateIntent = new Intent();
								updateIntent.setClass(SettingActivity.this, UpdateActivity.class);
								updateIntent.putExtra("which_update", 0);
								updateIntent.putExtra("updateFile", str[0]);
								startActivity(updateIntent);
								finish();
							}
						});

				builder.setCancelable(false);
				builder.show();
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 请求更新
	 */
	private void requestUpdata() {
		// Builds the request and runs it in the background with request code 2, which is the code
		// that case 2 in handleMessage receives.
		String requestString = RequestAndParserXml.requestUpdata();
		DataTaskUtils dataTaskUtils = new DataTaskUtils(handler, requestString, 2);
		AsyncTaskUtil.startTaskWithString(dataTaskUtils);
	}
}
