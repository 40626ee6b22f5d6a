/*
 * Wraps android.util.Log behind one static switch. Every method does nothing unless openlog is
 * true, and a null message or tag is dropped instead of being passed to Log. The one-argument
 * methods use a fixed tag, while the Log-prefixed ones take the caller's tag.
 */
package com.nornezo.cu.qinghai.utils;

import android.util.Log;

public class MyLog {
	/**
	 * False by default, so logging stays off until some code sets it to true.
	 */
	public static boolean openlog = false;
	private static final String DEFAULT_TAG = "WASU_LOG";
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private MyLog() {
	}
	
	public static void i(String msg){
		if(openlog && msg != null){
			Log.i(DEFAULT_TAG, msg);
		}
	}

	public static void e(String msg){
		if(openlog && msg != null){
			Log.e(DEFAULT_TAG, msg);
		}
	}

	public static void v(String msg){
		if(openlog && msg != null){
			Log.v(DEFAULT_TAG, msg);
		}
	}

	public static void w(String msg){
		if(openlog && msg != null){
			Log.w(DEFAULT_TAG, msg);
		}
	}

	public static void d(String msg){
		if(openlog && msg != null){
			Log.d(DEFAULT_TAG, msg);
		}
	}
	public static void Logd(String tag, String msg) {

		if (!openlog)
			return;
		if (tag == null || msg == null) {

			return;
		}

		Log.d(tag, msg);

	}

	public static void Loge(String tag, String msg) {
		if (!openlog)
			return;
		if (tag == null || msg == null) {

			return;
		}

		Log.e(tag, msg);

	}

	public static void Logi(String tag, String msg) {

		if (!openlog)
			return;
		if (tag == null || msg == null) {
			return;
		}

		Log.i(tag, msg);

	}

	public static void Logv(String tag, String msg) {
		if (!openlog)
			return;
		if (tag == null || msg == null) {
			return;
		}

		Log.v(tag, msg);

	}

	public static void Logw(String tag, String msg) {
		if (!openlog)
			return;
		if (tag == null || msg == null) {
			return;
		}

		Log.w(tag, msg);

	}
}
