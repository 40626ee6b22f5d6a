// Stand-in for the OSMP player SDK's voLog: printf-style logging to android.util.Log.
package com.telvinex.OSMPUtils;

import android.util.Log;

public class voLog {

    private static String text(String format, Object... args) {
        return args.length == 0 ? format : String.format(format, args);
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, text(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, text(format, args));
    }
}
