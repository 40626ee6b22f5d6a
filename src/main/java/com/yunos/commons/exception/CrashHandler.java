/*
 * Uncaught-exception handler that turns the throwable's stack trace into a string, logs it, and
 * hands the text to an optional OnCrashInterface callback. No earlier handler is called from here,
 * so after logging, onCrash is the only reaction.
 */
package com.yunos.commons.exception;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	private OnCrashInterface onCrashInterface;
	
	public static interface OnCrashInterface {
		void onCrash(String errorString);
	}
	
	public CrashHandler(OnCrashInterface onCrashInterface) {
		this.onCrashInterface = onCrashInterface;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String errorString = null;
		ByteArrayOutputStream baos = null;
		PrintStream printStream = null;
		try {
			baos = new ByteArrayOutputStream();
			printStream = new PrintStream(baos);
			ex.printStackTrace(printStream);

			Log.e("", "", ex);
			// Decodes with the platform default charset; if anything above throws, errorString
			// stays null and the callback below is skipped.
			errorString = new String(baos.toByteArray());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (printStream != null) printStream.close();
				if (baos != null) baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (onCrashInterface != null && errorString != null && !TextUtils.isEmpty(errorString)) {
			onCrashInterface.onCrash(errorString);
		}
	}
}
