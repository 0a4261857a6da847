/*
 * Turns a reminder broadcast into a status-bar notification. It reads the message text and an id
 * from the intent extras, registers the reminder channel, and posts a notification that opens the
 * main tab screen when tapped.
 */
package com.brinotia.learning.service;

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
import com.brinotia.learning.activity.MainTabActivity;

public class AlarmBroadCastReceiver extends BroadcastReceiver {

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.w(this.getClass().getName(), "I received the message~~~");
		Bundle bundle = intent.getExtras();
		String msg = bundle.getString("message");

		// The id defaults to 1 and serves as both the PendingIntent request code and the
		// notification id, so a new reminder with the same id replaces the one already shown.
		id = bundle.getInt("id", 1);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i = new Intent(context, MainTabActivity.class);
		PendingIntent pi = PendingIntent.getActivity(context, id, i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// On Android 8 and later, the channel must exist before a notification can be posted to
		// it.
		nm.createNotificationChannel(new NotificationChannel("reminder", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		Notification.Builder builder = new Notification.Builder(context, "reminder");
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setContentText(msg);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentIntent(pi);
		Notification notification = builder.getNotification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		nm.notify(id, notification);

	}

	private int id;
}
