package com.nornezo.cu.qinghai.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.nornezo.cu.qinghai.R;

/**
 * 下载完成通知：while the setting is on, a finished download (model/Download) broadcasts
 * android.intent.action.down_broadcast with its notice in "name" ("<episode name>下载完成!");
 * each finished download shows it as a notification of its own.
 */
public class DownloadNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String name = intent.getStringExtra("name");
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.logo)
				.setContentTitle("下载完成")
				.setContentText(name)
				.setTicker(name)
				.setAutoCancel(true);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The ID comes from the notice text. Different names give separate notices, and the same
		// name replaces the earlier one. "name" must be present.
		manager.notify(name.hashCode(), builder.build());
	}
}
