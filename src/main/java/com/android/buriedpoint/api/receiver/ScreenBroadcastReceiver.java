/*
 * Turns screen broadcasts into calls on a TaskListener: screen on calls onStart, screen off calls
 * onSuccess, and user present calls onError. Any other action is ignored.
 */
package com.android.buriedpoint.api.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.buriedpoint.api.listener.TaskListener;

public class ScreenBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * Set once in the constructor; it receives every call this receiver makes.
	 */
	final TaskListener listener;
	public ScreenBroadcastReceiver(TaskListener listener){
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			listener.onStart();
		}else if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
			listener.onSuccess();
		}else if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
			listener.onError();
		}

	}
}
