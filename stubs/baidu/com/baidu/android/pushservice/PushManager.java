// Stand-in for the Baidu push SDK's PushManager. No push server is reached: startWork opens the
// device's side of the connection (logged, as the service's sign-in would be), and a message sent
// to the device (receive, the launcher's push step) is then handed to the app's receivers as the
// SDK's broadcast.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushManager {

    private static Context working;

    public static void startWork(Context context, int loginType, String apiKey) {
        working = context.getApplicationContext();
        Log.i("PushManager", "push work started for " + context.getPackageName() + " (login type " + loginType + ")");
    }

    /**
     * A message sent to this device arrives: once work has started it is broadcast to the app's
     * receivers of {@link PushConstants#ACTION_MESSAGE}; before that nothing listens and it is lost.
     * Returns whether it was delivered.
     */
    public static boolean receive(String message) {
        if (working == null) {
            return false;
        }
        working.sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE).setPackage(working.getPackageName())
                .putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, message));
        return true;
    }
}
