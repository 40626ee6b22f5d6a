// Stand-in for the Baidu push SDK's PushManager. No push service is reached: starting work is
// only logged, as the service's sign-in would be.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i("PushManager", "push work started for " + context.getPackageName() + " (login type " + loginType + ")");
    }
}
