/*
 * Shows and edits app settings through settingDao: the reminder, voice, full-screen, personal
 * data, version hint and payment status. Each switch flips a flag, saves it as a "true"/"false"
 * string and redraws its row. The reminder time is stored as text in Constant.DB_TIME_FORMAT with
 * "20:00" as the default, and reminderManager schedules it. Other buttons open feedback, the store
 * page, personal settings, sharing, an update check and payment.
 */
package com.brinotia.learning.view;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.quavotia.component.ShareDialog;
import cn.quavotia.utils.DateUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.data.Constant;
import com.brinotia.learning.service.CloseApplicationKeyEventHandler;
import com.brinotia.learning.service.ReminderManager;
import com.brinotia.learning.service.UpdateManager;

import java.text.ParseException;
import java.util.Date;

public class SettingActivity extends BaseActivity {
	/**
	 * Mirrors the stored "key_reminder_flag"; initReminder loads it before initReminderView draws
	 * from it.
	 */
	private boolean reminderEnable=true;
	private AlarmManager alarmManager;
	private ReminderManager reminderManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.ll_score_task).setVisibility(View.GONE);
		
		initUpdateView();
		// Must run before initReminderView, which reads reminderEnable.
		initReminder();		
		initReminderView();
		initVoiceView();
		this.initPersonalData();
		this.initFullScreenView();
		initPayment();
	}
	public void initReminder(){
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		reminderManager = new ReminderManager(this);
		// A missing value defaults to "true", and any other text than "true" (ignoring case) reads
		// as false.
		reminderEnable = Boolean.parseBoolean(settingDao.getValue("key_reminder_flag","true"));
		if(reminderEnable){
			String strRemindTime = settingDao.getValue("key_reminder_time", "20:00");
			Date dateRemindTime = new Date();
			// If the stored time doesn't parse, today's date at 20:00:00 is used instead.
			try {
				dateRemindTime = Constant.DB_TIME_FORMAT.parse(strRemindTime);
			} catch (ParseException e) {
				dateRemindTime.setHours(20);
				dateRemindTime.setMinutes(0);
				dateRemindTime.setSeconds(0);
			}
			// Schedules the reminder again each time the screen is created while it is enabled.
			reminderManager.startReminder(dateRemindTime.getHours(), dateRemindTime.getMinutes());
		}
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_setting;
	}
	public String getTitleText() {
		return this.getString(R.string.system_setting);
	}
	
	public void showFeedback( View view){
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}
	public void showMarket( View view){
		// startActivity throws when no app handles the market link, which shows the toast.
		Uri uri = Uri.parse("market://details?id="+this.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			this.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, R.string.error_market_failed, 3000).show();
		}
	}
	public void showPersonalSetting(View view){
		Intent intent = new Intent(this, SettingPersonalActivity.class);
		startActivity(intent);
	}
	public void shareApp(View view){
		new ShareDialog(this).show();
	}
	public void checkUpdate(View view){
		// Update errors are only logged, so the screen stays usable.
		UpdateManager updateManager = new UpdateManager(this);
		try {
			updateManager.updateVersion();			
		} catch (Exception e) {
			Log.e(getClass().getName(),"check new version error~~~");			
		}
	}
	public void reminderSetting(View view){
		// The picker opens at the saved time, or at 20:00 if it doesn't parse, in 24-hour mode.
		String strRemindTime = settingDao.getValue("key_reminder_time", "20:00");
		Date dateRemindTime = new Date();
		try {
			dateRemindTime = Constant.DB_TIME_FORMAT.parse(strRemindTime);
		} catch (ParseException e) {
			dateRemindTime.setHours(20);
			dateRemindTime.setMinutes(0);
			dateRemindTime.setSeconds(0);
		}
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {			
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				Date date = new Date();
				date.setHours(hour);
				date.setMinutes(minute);
				date.setSeconds(0);
				// Saves the picked time, redraws the row and reschedules at the new hour and
				// minute.
				settingDao.saveSetting("key_reminder_time", Constant.DB_TIME_FORMAT.format(date));
				initReminderView();
				reminderManager.startReminder(hour, minute);
			}
		}, dateRemindTime.getHours(), dateRemindTime.getMinutes(), true).show();
	}
	/**
	 * Only saves the flag and redraws; scheduling happens in initReminder and reminderSetting.
	 */
	public void reminderSwitch(View view){
		reminderEnable = !reminderEnable;
		settingDao.saveSetting("key_reminder_flag", ""+reminderEnable);
		initReminderView();
	}
	/**
	 * Constant.fullScreenEnable is shared app-wide, so other screens see the change.
	 */
	public void fullScreenSwitch(View view){
		Constant.fullScreenEnable = !Constant.fullScreenEnable;
		settingDao.saveSetting("key_full_screen_flag", ""+Constant.fullScreenEnable);
		initFullScreenView();
	}
	private void initReminderView(){
		ImageButton tbSwitch = (ImageButton)findViewById(R.id.btn_alarm_switch);
		Button tvHint = (Button)findViewById(R.id.btn_alarm_setting);
		if(reminderEnable){
			tbSwitch.setImageResource(R.drawable.toggle_on);
			String strRemindTime = settingDao.getValue("key_reminder_time", "20:00");
			tvHint.setText(strRemindTime);
		}else{
			tbSwitch.setImageResource(R.drawable.toggle_off);
			tvHint.setText(R.string.setting_disable);
		}
	}
	@Override
	public void voiceSwitch(View view){
		Constant.voiceEnable = !Constant.voiceEnable;
		settingDao.saveSetting("key_voice_flag", ""+Constant.voiceEnable);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,//voice type
		maxVolume,// volume value
		0);
		
		initVoiceView();
	}
	@Override
	protected void initVoiceView(){
		ImageButton tbSwitch = (ImageButton)findViewById(R.id.btn_voice_switch);
		Button tvHint = (Button)findViewById(R.id.btn_voice_setting);
		// Reloads the flag from storage, so the saved value wins; voiceSwitch saves before calling
		// this, so both agree.
		Constant.voiceEnable = Boolean.parseBoolean(settingDao.getValue("key_voice_flag","true"));
		if(Constant.voiceEnable){
			tbSwitch.setImageResource(R.drawable.toggle_on);
			tvHint.setText(R.string.setting_enable);
		}else{
			tbSwitch.setImageResource(R.drawable.toggle_off);
			tvHint.setText(R.string.setting_disable);
		}
	}
	private void initFullScreenView(){
		ImageButton tbSwitch = (ImageButton)findViewById(R.id.btn_full_screen_switch);
		Button tvHint = (Button)findViewById(R.id.btn_full_screen_setting);
		if(Constant.fullScreenEnable){
			tbSwitch.setImageResource(R.drawable.toggle_on);
			tvHint.setText(R.string.setting_enable);
		}else{
			tbSwitch.setImageResource(R.drawable.toggle_off);
			tvHint.setText(R.string.setting_disable);
		}
	}
	private void initUpdateView(){
		UpdateManager updateManager = new UpdateManager(this);
		try {
			TextView tvVersionHint = (TextView)findViewById(R.id.tv_version_hint);
			updateManager.getVersionHint(tvVersionHint);		
		} catch (Exception e) {
			Log.e(getClass().getName(),"check new version error~~~");	
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		this.initPersonalData();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key handler is asked first; the default handling runs only if it doesn't consume the
		// event.
		return (new CloseApplicationKeyEventHandler(this).onKeyDown(event)) || super.onKeyDown(keyCode, event);
	}
	/**
	 * A missing or empty value, or a birthday that doesn't parse, leaves the layout text
	 * unchanged.
	 */
	private void initPersonalData(){
		String name = settingDao.getValue("key_name");
		String birthday = settingDao.getValue("key_birthday");
		if(name!=null&&!"".equals(name)){
			TextView tvName = (TextView)findViewById(R.id.tv_setting_name);
			tvName.setText(name);
		}
		if(birthday!=null&&!"".equals(birthday)){
			TextView tvBirthday = (TextView)findViewById(R.id.tv_setting_birthday);
			try {
				Date dateBirthday = Constant.DB_FORMAT.parse(birthday);
				// Shows age rather than the date, built from year, month and day labels.
				tvBirthday.setText(DateUtils.getAgeText(dateBirthday, 
						getString(R.string.system_year), 
						getString(R.string.system_month), 
						getString(R.string.system_day)));
			} catch (ParseException e) {
			}
		}
	}
	private void initPayment(){
		LinearLayout llPayment = (LinearLayout) findViewById(R.id.ll_payment);
		// The payment row shows only when payments aren't limited.
		if(!Constant.paymentLimited){
			llPayment.setVisibility(View.VISIBLE);
		}else{
			llPayment.setVisibility(View.GONE);
		}
		if(Constant.vip){
			TextView tvVip = (TextView) findViewById(R.id.tv_vip_status);
			tvVip.setText(R.string.setting_vip_yes);
		}
	}
	public void showPayment(View view){
		startActivity(new Intent(this, PaymentActivity.class));
	}
}
