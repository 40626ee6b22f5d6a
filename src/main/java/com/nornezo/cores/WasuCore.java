/*
 * Exposes three static entry points that forward the Android Context and the given strings
 * straight to native methods and return the native string unchanged, with no checks in Java.
 */
package com.nornezo.cores;

import android.content.Context;

public class WasuCore {
	
	// 获得用户认证鉴权URL请求字段 
	// Ua:User-Agent
	public static String getPlayUrlParams(Context con, String playUrl, String ua, String time) {
		return getPwdOriginal(con, playUrl, ua, time);
	}

	public static String getPublickKey(Context con) {
		String publick = getPublic(con);	
		return publick;
	}

	public static String getDesKey(Context con, String playUrl) {
		String publick = getDes(con, playUrl);	
		return publick;
	}

	private static native String getPwdOriginal(Context con, String playUrl, String ua, String time);
	private static native String getPublic(Context con);
	private static native String getDes(Context con, String playUrl);
}
