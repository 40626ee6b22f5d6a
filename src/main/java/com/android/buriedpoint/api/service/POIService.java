/*
 * Background service that uploads data on a fixed interval while the screen is on, and once more
 * when it turns off. onCreate sets global config and calls start2, which registers the screen
 * receiver and starts a repeating Timer. Screen on restarts the timer; screen off cancels it and
 * uploads at once. Receiver, timer and task are static, so they are shared across instances, and
 * null means not running. One lock serializes uploads from the timer thread and the main thread.
 */
package com.android.buriedpoint.api.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.android.buriedpoint.api.storage.TableRegistrar;
import com.android.buriedpoint.api.listener.TaskListener;
import com.android.buriedpoint.api.receiver.ScreenBroadcastReceiver;
import com.android.buriedpoint.api.util.AppUtils;
import com.android.buriedpoint.api.util.Initializer;
import com.android.buriedpoint.api.util.Logger2;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import shared.local.data.AppConfig;
import shared.local.data.AppConstants;

public class POIService extends Service implements TaskListener {
	
	private static ScreenBroadcastReceiver screenReceiver;
	private static Timer timer;
	private static TimerTask timerTask;
	private static ReentrantLock lock = new ReentrantLock();
	
	/**
	 * Builds the Timer and task only when they are absent, so repeated calls never stack
	 * schedules. limit is in minutes: 5 gives a first run after 300000 ms, then one every 300000
	 * ms.
	 */
	final void startTimer(int limit) {
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new POIService$2(this);
			long mm = 60 * 1000;
			timer.schedule(timerTask, limit * mm, limit * mm);
		}
	}
	
	private void start2() {
		if (screenReceiver == null) {
			IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            screenReceiver = new ScreenBroadcastReceiver(POIService.this);
            getApplication().registerReceiver(screenReceiver, filter);
		}
		
		// With no task, the interval is fetched off the main thread and POIService$1 calls
		// startTimer later. Otherwise startTimer with the default does nothing, since the task
		// already exists.
		if(timerTask == null){
			// query the upload interval first, then start the timer
			new Thread(new POIService$1(this)).start();
			
		}else{
			startTimer(AppConstants.getDefaultLimit());
		}
	}
	
	final void uploadData(){
		try {
			lock.lock();
			TableRegistrar.registerTables(getApplicationContext());
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void onStart() {  // screen_on
		Logger2.debug("BP", "POIService - onScreenOn -");
		start2();
	}

	@Override
	public void onSuccess() {  // screen_off
		Logger2.debug("BP", "POIService - onScreenOff -");
		// Nulling both after cancel lets the next screen on build a fresh Timer, because a
		// cancelled Timer cannot schedule again.
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		
		uploadData();
	}
	
	
	@Override
	public void onError() {  // user_present
		Logger2.debug("BP", "POIService - onUserPresent -");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Initializer.init(getApplicationContext());
		AppConfig.setContext(getApplicationContext());
		AppConfig.setDebug(Logger2.isDebug(getApplicationContext()));
		try {
			AppConfig.setApi_key(AppUtils.getMetaData(getApplicationContext(), "bp_api_key"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppConfig.initUserAgent(getApplicationContext());
		Logger2.debug("BP", "POIService - onCreate -");
		start2();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (screenReceiver != null) {
			getApplication().unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
		
		Logger2.debug("BP", "POIService - onDestroy -");
	}
}
