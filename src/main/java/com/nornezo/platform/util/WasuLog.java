package com.nornezo.platform.util;

import android.util.Log;

/**
 * The platform library's log, written to logcat.
 */
public class WasuLog {

	private WasuLog() {
	}

	public static void i(String tag, String msg) {
		// Writes at info level on every call; nothing here checks a debug switch.
		Log.i(tag, msg);
	}
}
