/*
 * Shows centered short toasts through one shared Toast, created on first use from the application
 * context. A new call replaces the text of the current toast instead of queueing another.
 */
package com.nornezo.cu.qinghai.utils;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.widget.Toast;

import com.nornezo.cu.qinghai.sys.MyApplication;

@SuppressLint("ShowToast")
public class ShowMessage {
	private static Toast toastmsg = null;
    
	public static void TostMsg(String str) {
		if (toastmsg == null) {
			toastmsg = Toast.makeText(MyApplication.context, str, Toast.LENGTH_SHORT);
		}
		toastmsg.setText(str);
		toastmsg.setGravity(Gravity.CENTER, 0, 0);
		toastmsg.show();
	}

	/**
	 * str is a string resource id, not a number to display.
	 */
	public static void TostMsg(int str) {
		if (toastmsg == null) {
			toastmsg = Toast.makeText(MyApplication.context, str, Toast.LENGTH_SHORT);
		}
		toastmsg.setText(str);
		toastmsg.setGravity(Gravity.CENTER, 0, 0);
		toastmsg.show();
	}
}
