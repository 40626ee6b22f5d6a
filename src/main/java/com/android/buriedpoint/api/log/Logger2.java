package com.android.buriedpoint.api.log;

import android.util.Log;

/**
 * Database-side log of the tracking SDK.
 */
public class Logger2 {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg, Throwable e) {
        Log.w(tag, msg, e);
    }
}
