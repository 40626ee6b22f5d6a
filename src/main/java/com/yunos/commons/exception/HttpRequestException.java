package com.yunos.commons.exception;

import android.content.Context;
import android.widget.Toast;

/** A request that failed or got an error reply; handling shows its message. */
public class HttpRequestException extends BaseException {

	public HttpRequestException() {
		super();
	}

	public HttpRequestException(String detailMessage) {
		super(detailMessage);
	}

	public HttpRequestException(Throwable throwable) {
		super(throwable);
	}

	public HttpRequestException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	@Override
	public void handle(Context context) {
		// Toast.makeText needs a thread with a Looper, so this must run on the main thread or
		// another looper thread. From a plain background thread it throws.
		Toast.makeText(context, getErrorMessage(), Toast.LENGTH_LONG).show();
	}
}
