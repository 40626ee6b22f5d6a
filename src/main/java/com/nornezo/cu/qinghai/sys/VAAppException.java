/*
 * A single instance serves the whole app: the first getAppExceptionHandler call remembers
 * whichever default handler is set then, and later calls return that same instance. On a crash it
 * logs to Logcat, appends the trace to a file and forwards the exception.
 */
package com.nornezo.cu.qinghai.sys;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The application's crash handler: writes the uncaught exception's stack trace to
 * files/crash.log of the app, then hands it to the handler that was installed before.
 */
public class VAAppException implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "VAAppException";
	private static VAAppException instance;
	private final Thread.UncaughtExceptionHandler defaultHandler;

	private VAAppException(Thread.UncaughtExceptionHandler defaultHandler) {
		this.defaultHandler = defaultHandler;
	}

	public static synchronized VAAppException getAppExceptionHandler() {
		if (instance == null) {
			instance = new VAAppException(Thread.getDefaultUncaughtExceptionHandler());
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		// Without an application context nothing is written, but the exception is still logged and
		// passed on.
		if (MyApplication.context != null) {
			try {
				File log = new File(MyApplication.context.getFilesDir(), "crash.log");
				// Opened in append mode, so each crash adds a dated block after earlier ones.
				PrintWriter out = new PrintWriter(new FileWriter(log, true));
				out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
						+ " " + thread.getName());
				ex.printStackTrace(out);
				out.close();
			} catch (Exception e) {
				Log.e(TAG, "crash log not written", e);
			}
		}
		// With no earlier handler, nothing more happens after recording; the check on this keeps
		// the handler from calling itself.
		if (defaultHandler != null && defaultHandler != this) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
