/*
 * Turns an alarm broadcast into a status-bar notification. onReceive reads the message text and an
 * id from the intent extras, builds a notification that reopens MainTabActivity when tapped, and
 * posts it under that id. The same id is the PendingIntent request code and the notification id,
 * so a later broadcast with an equal id replaces the shown notification rather than adding
 * another.
 */
package com.brinotia.learning.listener;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brinotia.learning.R;
import com.brinotia.learning.view.assit.MainTabActivity;

/**
 * 闹铃广播接收器<br>
 * 负责接收广播，然后发通知<br>
 * 通过id变量区别不同的闹铃。
 */
public class AlarmBroadCastReceiver extends BroadcastReceiver {

	private int id;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.w(this.getClass().getName(), "I received the message~~~");
		Bundle bundle = intent.getExtras();
		String info = bundle.getString("message");
		// An absent "id" extra falls back to 1, so all such alarms share a single notification
		// slot.
		id = bundle.getInt("id", 1);
		NotificationManager notiManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher,
				info, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		Intent intentTarget = new Intent(context, MainTabActivity.class);
		// NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP brings an
		// existing MainTabActivity to the front instead of stacking a copy.
		intentTarget.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT reuses a matching pending intent for this id and refreshes its
		// extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id,
				intentTarget, PendingIntent.FLAG_UPDATE_CURRENT);
		// Creating a channel whose id already exists does not add a second one, so calling this on
		// every broadcast is harmless.
		notiManager.createNotificationChannel(new NotificationChannel("reminder", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		notification = Notification.Builder.recoverBuilder(context, notification).setChannelId("reminder")
				.setContentTitle(context.getString(R.string.app_name)).setContentText(info).setContentIntent(contentIntent).build();
		// Set after build(), so this overrides whatever defaults the builder produced, leaving
		// sound as the only default.
		notification.defaults = Notification.DEFAULT_SOUND;
		notiManager.notify(id, notification);
	}

}
