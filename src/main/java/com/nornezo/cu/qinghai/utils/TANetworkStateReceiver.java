/*
 * Records the network kind on each connectivity broadcast in the static netType and passes it to
 * every observer in a static list shared by all receivers. Observers get onDisConnect for noneNet
 * and onConnect with the kind otherwise.
 */
package com.nornezo.cu.qinghai.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * Receives connectivity changes (declared in the manifest), keeps the current network kind in
 * netType and tells every registered observer.
 */
public class TANetworkStateReceiver extends BroadcastReceiver {

	public static TANetWorkUtil.netType netType;
	private static final ArrayList<TANetChangeObserver> observers = new ArrayList<TANetChangeObserver>();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		netType = TANetWorkUtil.getAPNType(context);
		// A copy of the list is walked so an observer may register or remove itself from its
		// callback without a ConcurrentModificationException.
		for (TANetChangeObserver observer : new ArrayList<TANetChangeObserver>(observers)) {
			if (netType == TANetWorkUtil.netType.noneNet) {
				observer.onDisConnect();
			} else {
				observer.onConnect(netType);
			}
		}
	}

	public static void registerObserver(TANetChangeObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public static void removeRegisterObserver(TANetChangeObserver observer) {
		observers.remove(observer);
	}
}
