/*
 * Restores the daily study reminder after the device boots, because alarms set through
 * AlarmManager do not survive a restart. It reads the saved on/off flag and reminder time from
 * settings and passes the hour and minute to ReminderManager.
 */
package com.brinotia.learning.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;

import java.text.ParseException;
import java.util.Date;

public class BootBroadcastReceiver extends BroadcastReceiver {
	static final String action_boot = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(action_boot)) {
			ReminderManager alarm = new ReminderManager(context);
			SettingDao setting = SettingDao.getInstance(context);
			
			//Load reminder when boot device.
			if (Boolean
					.parseBoolean(setting.getValue("key_reminder_flag", "true"))) {

				String reminderTimeStr = setting.getValue(
						"key_reminder_time", "20:00");
				Date reminderTime = new Date();
				try {
					reminderTime = Constant.DB_TIME_FORMAT
							.parse(reminderTimeStr);
				} catch (ParseException e) {
					// A saved time that cannot be parsed falls back to 20:00 on the current date,
					// which matches the default setting.
					reminderTime.setHours(20);
					reminderTime.setMinutes(0);
					reminderTime.setSeconds(0);
				}

				alarm.startReminder(reminderTime.getHours(),
						reminderTime.getMinutes());
			}

		}
	}
}
