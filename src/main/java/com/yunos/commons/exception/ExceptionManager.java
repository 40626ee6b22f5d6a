/*
 * Central dispatcher that prints an exception's stack trace, then picks one reaction by type: the
 * exception's own handle method, a network toast, or the static unknownExceptionHandler fallback.
 * Null input is ignored.
 */
package com.yunos.commons.exception;

import android.content.Context;
import android.widget.Toast;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class ExceptionManager {
	
	public static interface UnknownExceptionHandler {
		void handle(Exception ex);
	}
	
	public static UnknownExceptionHandler unknownExceptionHandler = null;
	
	public static void handleException(Context context, Exception ex) {
		if (ex == null) return;
		ex.printStackTrace();
		// The first matching branch wins, so a NoNetworkException, being an HttpRequestException,
		// is handled here before the BaseException test.
		if (ex instanceof HttpRequestException) {
			((HttpRequestException)ex).handle(context);
		}
		else if (ex instanceof SocketException) {
			Toast.makeText(context, "网络传输发生错误", Toast.LENGTH_LONG).show();
		}
		else if (ex instanceof UnknownHostException) {
			Toast.makeText(context, "网络连接失败，请检查网络设置", Toast.LENGTH_LONG).show();
		}
		else if (ex instanceof ConnectTimeoutException || 
                ex instanceof HttpHostConnectException || 
                ex instanceof SocketTimeoutException) {
			Toast.makeText(context, "网络连接失败，请检查网络设置", Toast.LENGTH_LONG).show();
		}
		else if (ex instanceof BaseException) {
			((BaseException)ex).handle(context);
		}
		else if (unknownExceptionHandler != null) {
			// When this hook is null, exceptions matching no branch are only printed.
			unknownExceptionHandler.handle(ex);
		}
	}
}
