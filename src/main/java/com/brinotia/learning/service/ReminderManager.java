/*
 * Schedules and cancels a daily repeating wake-up alarm that broadcasts to AlarmBroadCastReceiver.
 * Both startReminder forms use the same PendingIntent and repeat every 24 hours, so a later call
 * replaces the earlier alarm. cancelReminder still matches that alarm because extras are ignored
 * when PendingIntents are compared.
 */
package com.brinotia.learning.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.quavotia.data.Constant;

import com.brinotia.learning.R;

import java.util.Calendar;
import java.util.Date;

public class ReminderManager {
	/**
	 * 24 hours in milliseconds, which is 86,400,000.
	 */
	private static final int ALARM_INTERVAL = 60 * 60 * 24 * 1000;
	private Context mContext;
	private AlarmManager am;

	public ReminderManager(Context context) {
		mContext = context;
		am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}

	public void startReminder(Calendar c) {
		PendingIntent sender = buildPendingIntent();

		Date now = new Date();
		// Moves the time forward one day at a time until it lies in the future. The caller's
		// Calendar is changed in place.
		while (now.getTime() > c.getTimeInMillis()) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}

		Log.d(this.getClass().getName(),
				"actual set reminder for:" + Constant.DB_FORMAT.format(c.getTime()));
		am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
				ALARM_INTERVAL, sender);
	}

	public void startReminder(int hour, int minute) {
		PendingIntent sender = buildPendingIntent();

		long start = System.currentTimeMillis();
		long time = getTriggerDelay(hour, minute);

		am.setRepeating(AlarmManager.RTC_WAKEUP, start + time,
				ALARM_INTERVAL, sender);
	}
	
	private PendingIntent buildPendingIntent(){
		
		// Create the PendingIntent that broadcasts the reminder
		Intent intent = new Intent(mContext, AlarmBroadCastReceiver.class);
		Bundle b = new Bundle();
		b.putString("message", mContext.getResources().getString(R.string.info_study_time));
		b.putInt("id", 1);
		intent.putExtras(b);
		// With flags 0, an existing PendingIntent with the same intent and request code is
		// returned as it is, including its original extras.
		return PendingIntent.getBroadcast(mContext, 0, intent, 0);
	}

	public void cancelReminder() {
		Intent intent = new Intent(mContext, AlarmBroadCastReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent,
				0);
		am.cancel(sender);
	}

	// Milliseconds from now until the next occurrence of hour:minute
	private long getTriggerDelay(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);

		int backupMinute = 0;
		int backupHour = 0;

		// The minute difference may be negative and is then taken off the hours. Examples: at
		// 19:50 for 20:00, 1h minus 50m gives 10 minutes; at 20:30, 24h minus 30m gives 23h30m; at
		// 22:15, (24 - 22 + 20)h minus 15m gives 21h45m.
		if (nowHour < hour) {
			backupHour = hour - nowHour;
			backupMinute = minute - nowMinute;

		} else if (nowHour == hour && nowMinute <= minute) {
			backupHour = hour - nowHour;
			backupMinute = minute - nowMinute;

		} else if (nowHour == hour && nowMinute > minute) {
			backupHour = 24;
			backupMinute = minute - nowMinute;

		} else if (nowHour > hour) {
			backupHour = 24 - nowHour + hour;
			backupMinute = minute - nowMinute;
		}

		return (1000 * 60 * 60 * backupHour) + (1000 * 60 * backupMinute);
	}
}
