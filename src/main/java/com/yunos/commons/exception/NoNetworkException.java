/*
 * HTTP request exception for a missing connection; its handle shows the no-network toast through
 * NetworkManager, which stays silent while NetworkManager.needToast is false.
 */
package com.yunos.commons.exception;

import android.content.Context;

import com.yunos.commons.net.NetworkManager;

public class NoNetworkException extends HttpRequestException {

	public NoNetworkException() {
		super();
	}

	public NoNetworkException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NoNetworkException(String detailMessage) {
		super(detailMessage);
	}

	public NoNetworkException(Throwable throwable) {
		super(throwable);
	}

	@Override
	public void handle(Context context) {
		NetworkManager.showNoNetwork(context);
	}
}
