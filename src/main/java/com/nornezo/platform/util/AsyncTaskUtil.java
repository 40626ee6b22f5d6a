package com.nornezo.platform.util;

import android.os.AsyncTask;

/**
 * Starts tasks on the shared thread pool, so one slow request does not hold up the others.
 */
public class AsyncTaskUtil {

	private AsyncTaskUtil() {
	}

	public static void startTaskWithString(AsyncTask<String, ?, ?> task, String... params) {
		// executeOnExecutor with the shared pool lets tasks run side by side; plain execute would
		// run them one after another.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
