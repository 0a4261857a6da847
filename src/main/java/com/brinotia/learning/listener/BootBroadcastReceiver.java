/*
 * Re-arms the daily reminder after the device boots. It reads the enable flag (default "true") and
 * the time (default "20:00") through SettingDao, parses the time with Constant.DB_TIME_FORMAT, and
 * passes hour and minute to ReminderManager.startReminder.
 */
package com.brinotia.learning.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinotia.learning.data.Constant;
import com.brinotia.learning.db.dao.SettingDao;
import com.brinotia.learning.service.ReminderManager;

import java.text.ParseException;
import java.util.Date;

/**
 * 开机启动
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	static final String action_boot = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(action_boot)) {

			ReminderManager rm = new ReminderManager(context);
			SettingDao settingDao = new SettingDao(context);
			// parseBoolean gives true only for "true" in any letter case, so any other stored text
			// disables the reminder.
			boolean reminderEnable = Boolean.parseBoolean(settingDao.getValue(
					"key_reminder_flag", "true"));

			if (reminderEnable) {
				String strRemindTime = settingDao.getValue(
						"key_reminder_time", "20:00");
				Date dateRemindTime = new Date();
				try {
					dateRemindTime = Constant.DB_TIME_FORMAT
							.parse(strRemindTime);
				} catch (ParseException e) {
					// On a parse failure the current date is kept and its clock set to 20:00:00,
					// matching the default time string.
					dateRemindTime.setHours(20);
					dateRemindTime.setMinutes(0);
					dateRemindTime.setSeconds(0);
				}
				rm.startReminder(dateRemindTime.getHours(),
						dateRemindTime.getMinutes());
			}

		}
	}

}
