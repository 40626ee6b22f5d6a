package com.nornezo.cu.qinghai.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Kinds of network connection: Wi-Fi, mobile data through the net or the wap access point.
 */
public class TANetWorkUtil {

	public enum netType {
		wifi, CMNET, CMWAP, noneNet
	}

	private TANetWorkUtil() {
	}

	/** The kind of the connected network; noneNet when nothing is connected. */
	public static netType getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return netType.noneNet;
		}
		// Any connected type besides Wi-Fi, Ethernet included, goes on to the APN check.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return netType.wifi;
		}
		String apn = info.getExtraInfo();
		// An APN name ending in "wap", in any case, is CMWAP; a missing name counts as CMNET.
		return apn != null && apn.toLowerCase().endsWith("wap") ? netType.CMWAP : netType.CMNET;
	}
}
