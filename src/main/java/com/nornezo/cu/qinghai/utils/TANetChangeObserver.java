package com.nornezo.cu.qinghai.utils;

/**
 * Told by TANetworkStateReceiver when the device connects or loses its network.
 */
public class TANetChangeObserver {

	/**
	 * Empty defaults; a subclass overrides only the callbacks it needs.
	 */
	public void onConnect(TANetWorkUtil.netType type) {
	}

	public void onDisConnect() {
	}
}
