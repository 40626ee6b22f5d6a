package com.yunos.commons.utils;

import android.util.Log;

/**
 * Log helper of the library: every line goes under one tag, prefixed with the calling class and
 * method.
 */
public class LogEx {
	public static final String TAG = "yunos";

	public static void i(String msg) {
		Log.i(TAG, caller() + msg);
	}

	public static void w(String msg) {
		Log.w(TAG, caller() + msg);
	}

	public static void e(String msg) {
		Log.e(TAG, caller() + msg);
	}

	private static String caller() {
		// Index 0 is caller() and 1 is the LogEx method, so 2 is whoever called i, w or e. Calling
		// caller() from any other depth would name the wrong method.
		StackTraceElement e = new Throwable().getStackTrace()[2];
		String cls = e.getClassName();
		// Simple class name: "com.a.Foo" in method bar gives "Foo.bar: ".
		return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName() + ": ";
	}
}
