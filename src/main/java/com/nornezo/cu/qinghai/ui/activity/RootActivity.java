/*
 * Base class for panel activities. `onCreate` binds the activity to the `PanelManage` stack before
 * the platform setup runs, and `onDestroy` unregisters and removes it before tearing down. Resume
 * and pause forward to two analytics agents. The back key pops the panel stack instead of
 * finishing directly, and a loading dialog is built on first use.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.nornezo.cu.qinghai.eventbus.DefaultEvent;
import com.nornezo.cu.qinghai.panel.Panel;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.utils.DialogUtils;
import com.nornezo.cu.qinghai.utils.StatisticsTools;

import de.greenrobot.event.EventBus;

/**
 * 窗口基类:
 * 类功能描述:所有继承的自定义窗口必须实现{@link Panel}
 */
public abstract class RootActivity extends Activity implements Panel {

	/**
	 * Null until `showLoadDialog` first runs; `hideLoadDialog` tolerates that.
	 */
	protected Dialog loadDialog;
	/**
	 * onCreate绑定PanelManage管理器
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PanelManage.getInstance().bindPanel(this);
		super.onCreate(savedInstanceState);
		StatisticsTools.sendPgy(this);
		// Sticky registration delivers the last posted sticky event of a handled type straight
		// away.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onResume(this);
		// 城盟
		com.android.buriedpoint.api.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPause(this);
		// 城盟
		com.android.buriedpoint.api.MobclickAgent.onPause(this);
	}

	/**
	 * Empty handler that gives every subclass at least one `onEvent` method, so sticky
	 * registration has a subscriber method to find.
	 */
	public void onEventMainThread(DefaultEvent event) {

	}

	/**
	 * onDestroy 常规数据销毁和清除
	 */
	@Override
	protected void onDestroy() {
		// Unregisters and leaves the panel stack before `super.onDestroy`, mirroring the order
		// used in `onCreate`.
		EventBus.getDefault().unregister(this);
		PanelManage.getInstance().RemovePanel(this);

		super.onDestroy();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Held-key repeats are swallowed, and the subclass's `onPanelKeyDown` gets first refusal
		// on each key.
		if (event.getRepeatCount() > 0 || onPanelKeyDown(keyCode, event))
			return true;
		// Back is routed to `PanelManage`, which decides which panel to close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PanelManage.getInstance().PopView(null);
			return  true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	};

	/**
	 * 面板按键事件处理
	 * 
	 * @param keyCode
	 * @param event
	 * @return 已处理时返回true
	 */
	protected abstract boolean onPanelKeyDown(int keyCode, KeyEvent event);

	@Override
	public Activity getActivity() {
		return this;
	}
	
	private void initControls() {
		loadDialog = DialogUtils.createLoadingDialog(getActivity(), "");
		loadDialog.setCancelable(true);
		// Back pressed while the dialog shows is passed to the activity's `onKeyDown` and
		// consumed, so it pops the panel rather than only cancelling the dialog.
		loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				if (arg2.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					getActivity().onKeyDown(keyCode, arg2);
					return true;
				}else{
					return false;
				}
			}
		});
	}
	
	
	/**
	 * Builds the dialog on first call; later calls reshow it only if hidden, so repeated calls
	 * never stack dialogs.
	 */
	protected void showLoadDialog() {
		if (loadDialog == null) {
			this.initControls();
			loadDialog.show();
		} else if (!loadDialog.isShowing()) {
			loadDialog.show();
		}
	}
	
	protected void hideLoadDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

}
