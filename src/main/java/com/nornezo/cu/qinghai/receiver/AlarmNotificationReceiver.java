package com.nornezo.cu.qinghai.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.Schedule;

/**
 * 预约提醒：the alarm a booking sets fires here, Constants.bookingTime before the programme starts.
 * It tells the user the booked programme is about to start on its channel; touching the notice
 * opens the channel in the player, as the bookings list does.
 */
public class AlarmNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Content content = (Content) intent.getSerializableExtra("content");
		Schedule schedule = (Schedule) intent.getSerializableExtra("schedule");
		// The ID is both the notice ID and the PendingIntent request code. Each booking therefore
		// keeps its own notice and extras, and a repeated ID replaces the earlier one
		// (FLAG_UPDATE_CURRENT).
		int notificationID = intent.getIntExtra("notificationID", 0);
		Bundle bd = new Bundle();
		bd.putString("parent_live_code", "1001424");
		bd.putSerializable("content", content);
		// Named, not referenced: the player classes (panels 22 and 4) need not load with the receiver.
		Intent play = new Intent().setClassName(context, Constants.PLAYER == 0
				? "com.nornezo.cu.qinghai.ui.activity.IJKPlayActivity"
				: "com.nornezo.cu.qinghai.ui.activity.PlayActivity");
		play.putExtras(bd);
		// Needed because the activity is started from a receiver's context, not from an activity.
		play.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent open = PendingIntent.getActivity(context, notificationID, play,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// begin_time must start with hhmm and hold at least four characters: "1930…" shows as
		// "19:30".
		String time = schedule.getBegin_time().substring(0, 2) + ":" + schedule.getBegin_time().substring(2, 4);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.logo)
				.setContentTitle("节目预约提醒")
				.setContentText(time + " " + content.getName() + "《" + schedule.getName() + "》即将开始")
				.setTicker(schedule.getName())
				.setContentIntent(open)
				.setAutoCancel(true);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notificationID, builder.build());
	}
}
