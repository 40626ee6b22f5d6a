// Stand-in for the Baidu push SDK's PushMessageReceiver, the base of an app's push receiver: the
// push service's broadcast of a message (PushConstants.ACTION_MESSAGE) reaches the app as onMessage.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (PushConstants.ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING));
        }
    }

    /** A message sent to this device, as its sender wrote it. */
    public abstract void onMessage(Context context, String message);
}
