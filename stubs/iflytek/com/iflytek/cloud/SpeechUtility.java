// Stand-in for the iFlytek speech SDK (not served by any registry): the speech service of the device.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    /** Makes the one utility of the process, for the app id in the parameters. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
