package com.nornezo.cu.qinghai.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.nornezo.cu.qinghai.sys.Constants;

/**
 * Hands the signed-in user to web pages: phone and openId become cookies of the page's URL.
 */
public class CookiesUtils {

	private CookiesUtils() {
	}

	public static void synCookies(Context context, String url) {
		// createInstance must run before CookieSyncManager.getInstance below, which throws
		// otherwise.
		CookieSyncManager.createInstance(context);
		CookieManager manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		// When signed out no cookie is set, and cookies set earlier for the URL stay.
		if (!TextUtils.isEmpty(Constants.phone)) {
			manager.setCookie(url, "phone=" + Constants.phone);
			manager.setCookie(url, "openId=" + (Constants.openId == null ? "" : Constants.openId));
		}
		CookieSyncManager.getInstance().sync();
	}
}
