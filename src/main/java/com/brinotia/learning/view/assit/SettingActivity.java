/*
 * Settings screen whose buttons call public methods that take a View. Its state lives in the
 * inherited settingDao key-value store and in static fields of Constant: the reminder flag and
 * time, the voice flag, the rank and the VIP status. onCreate hides the full-screen area and fills
 * the reminder, voice, personal, payment and rank views from that state, and onResume refreshes
 * the name and score. The reminder-time and voice changes save the new value first and then redraw
 * their view from the stored value.
 */
package com.brinotia.learning.view.assit;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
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
import android.widget.TextView;
import android.widget.TimePicker;

import com.brinotia.learning.R;
import com.brinotia.learning.activity.assit.PaymentActivity;
import cn.quavotia.component.ShareDialog;
import com.brinotia.learning.component.TaskDialog;
import com.brinotia.learning.data.Constant;
import com.brinotia.learning.service.CloseApplicationKeyEventHandler;
import com.brinotia.learning.service.ReminderManager;
import com.brinotia.learning.service.UpdateManager;
import com.brinotia.learning.util.RankUtils;
import com.brinotia.learning.view.FeedbackActivity;
import com.brinotia.learning.view.base.BaseActivity;
import com.ta.utdid2.android.utils.StringUtils;

import java.text.ParseException;
import java.util.Date;

public class SettingActivity extends BaseActivity {

	private ReminderManager rm;
	private AlarmManager am;
	private boolean reminderEnable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.ll_full_screen).setVisibility(View.GONE);
		initReminder();
		initReminderView();
		initVoiceView();
		initPersonalData();
		initPayment();
		initRank();
	}
    
    /**
     * Starts the reminder at the stored time only when the stored flag is true. A time that
     * DB_TIME_FORMAT cannot parse falls back to 20:00:00 on the current date.
     */
    public void initReminder() {
 		am = (AlarmManager) getSystemService(ALARM_SERVICE);
 		rm = new ReminderManager(this);
 		reminderEnable = Boolean.parseBoolean(settingDao.getValue("key_reminder_flag", "true"));
 		if(reminderEnable) {
 			String strRemindTime = settingDao.getValue("key_reminder_time", "20:00");
 			Date dateRemindTime = new Date();
 			try {
 				dateRemindTime = Constant.DB_TIME_FORMAT.parse(strRemindTime);
 			} catch (ParseException e) {
 				dateRemindTime.setHours(20);
 				dateRemindTime.setMinutes(0);
 				dateRemindTime.setSeconds(0);
 			}
 			rm.startReminder(dateRemindTime.getHours(), dateRemindTime.getMinutes());
 		}
     }
    
     private void initRank() {
 		Button btnScore = (Button) findViewById(R.id.btn_score);
 		// The label is the score string followed directly by the rank's score.
 		btnScore.setText(getResources().getString(R.string.setting_score) + Constant.getRank().getScore());
    }

	@Override
	public int getLayoutId() {
		return R.layout.activity_setting;
	}

     @Override
     public String getTitleText() {
     	return getString(R.string.system_setting);
     }
     
     public void showRank(View view){
    	Intent intent = new Intent(this, RankListActivity.class);
 		startActivity(intent);
     }
     
     public void showFeedback(View view){
     	Intent intent = new Intent(this, FeedbackActivity.class);
  		startActivity(intent);
     }
     
     public void showMarket(View view){
      	// Opens the store listing for this package. If no app handles the market scheme, a toast
      	// is shown and no rank update follows.
      	Uri uri = Uri.parse("market://details?id="+getPackageName());
    	Intent it = new Intent(Intent.ACTION_VIEW, uri);
    	it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	try {
    		startActivity(it);
    	} catch (ActivityNotFoundException e) {
    		toast(getString(R.string.error_market_failed));
    		return;
    	}
    	
    	// The 100-point "like" rank update runs only while getLastLike() returns null.
    	if (Constant.getRank().getLastLike() == null) {
			RankUtils.updateRank(this, "like", 100);
		}
    }
     
     public void showPersonalSetting(View view){
    	Intent intent = new Intent(this, SettingPersonalActivity.class);
  		startActivity(intent);
    }
     
    public void shareApp(View view){
    	ShareDialog sd = new ShareDialog(this);
    	sd.show();
    }
    
    public void showTask(View view){
    	if (Constant.showTask) {
    		TaskDialog td = new TaskDialog(this);
        	td.show();
		}
    }
     
    public void checkUpdate(View view){
    	UpdateManager  updateManager   = new UpdateManager(this);
		try {
			// Any exception from the version query is caught and logged.
			updateManager.queryVersion(true);
		} catch (Exception e) {
			Log.e(getClass().getName(), "check new version error~~~");
		}
    }
     
     /**
      * Opens a 24-hour time picker preset to the stored time, with the same 20:00 fallback as
      * initReminder.
      */
     public void reminderSetting(View view) {
 		String strRemindTime = settingDao.getValue("key_reminder_time", "20:00");
 		Date dateRemindTime = new Date();
 		try {
 			dateRemindTime = Constant.DB_TIME_FORMAT.parse(strRemindTime);
 		} catch (ParseException e) {
 			dateRemindTime.setHours(20);
 			dateRemindTime.setMinutes(0);
 			dateRemindTime.setSeconds(0);
 		}
     	TimePickerDialog dlg = new TimePickerDialog(this, 
     			new TimePickerDialog.OnTimeSetListener() {
 					
 					@Override
 					public void onTimeSet(TimePicker view, int hour, int minute) {
 						Date date = new Date();
 						date.setHours(hour);
 						date.setMinutes(minute);
 						date.setSeconds(0);
         				// The time is saved before initReminderView runs, because that method
         				// reads the stored value rather than the picker arguments. The reminder is
         				// then restarted with the chosen time whether the switch is on or off.
         				settingDao.saveSetting("key_reminder_time", Constant.DB_TIME_FORMAT.format(date));
 						
							initReminderView();

	        				rm.startReminder(hour, minute);
 					}
 				}, 
 				dateRemindTime.getHours(), dateRemindTime.getMinutes(), true);
 		dlg.show();
     }

	
	/**
	 * Only flips, stores and redraws the flag; no reminder is started or stopped here, and
	 * initReminder reads the flag on the next onCreate.
	 */
	public void reminderSwitch(View view) {
		reminderEnable = !reminderEnable;
		settingDao.saveSetting("key_reminder_flag", "" + reminderEnable);
		initReminderView();
	}

	private void initReminderView() {
		ImageButton tbSwitch = (ImageButton) findViewById(R.id.btn_alarm_switch);
		Button tvHint = (Button) findViewById(R.id.btn_alarm_setting);
		if (reminderEnable) {
			tbSwitch.setImageResource(R.drawable.toggle_on);
			
			String strRemindTime = settingDao.getValue("key_reminder_time", "20:00");
			tvHint.setText(strRemindTime);
		} else {
			tbSwitch.setImageResource(R.drawable.toggle_off);
			tvHint.setText(R.string.setting_disable);
		}
	}
 
	/**
	 * The flag must be saved before initVoiceView, which reloads Constant.voiceEnable from storage
	 * and would otherwise undo the toggle. The music stream is set to its maximum volume on every
	 * toggle, whether voice is turned on or off.
	 */
	public void voiceSwitch(View view) {
		Constant.voiceEnable = !Constant.voiceEnable;
		settingDao.saveSetting("key_voice_flag", "" + Constant.voiceEnable);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int max = audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, max, 0 );

		initVoiceView();
	}

	protected void initVoiceView() {
		ImageButton tbSwitch = (ImageButton) findViewById(R.id.btn_voice_switch);
		Button tvHint = (Button) findViewById(R.id.btn_voice_setting);
		Constant.voiceEnable = Boolean.parseBoolean(settingDao.getValue("key_voice_flag", "true"));
		if (Constant.voiceEnable) {
			tbSwitch.setImageResource(R.drawable.toggle_on);
			tvHint.setText(R.string.setting_enable);
		} else {
			tbSwitch.setImageResource(R.drawable.toggle_off);
			tvHint.setText(R.string.setting_disable);
		}
	}
	
    @Override
    public void onResume(){
    	super.onResume();
    	// Re-reads the name and score so that changes made while another screen was open are shown
    	// on return.
    	initPersonalData();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A key that the close-application handler consumes is reported as handled; other keys go
		// to the default handling.
		if (new CloseApplicationKeyEventHandler(this).onKeyDown(event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
    
    private void initPersonalData(){
    	String name = Constant.getRank().getName();
		
        // An empty name leaves the layout's default text in place.
        if(!StringUtils.isEmpty(name)){
        	TextView tvName = (TextView) findViewById(R.id.tv_setting_name);
        	tvName.setText(name);
        }
        initRank();
    }
     
    private void initPayment(){
    	// Only the VIP case changes the status text; otherwise the layout's own text stays.
    	if (Constant.vip) {
    		TextView tvState = (TextView) findViewById(R.id.tv_vip_status);
    		tvState.setText(R.string.setting_vip_yes);
		}
    }
     
     public void showPayment(View view) {
 		Intent intent = new Intent(this, PaymentActivity.class);
 		startActivity(intent);
 	}
     
    public void moreApp(View view){
      	Uri uri = Uri.parse("http://www.apps.example/promote");
      	Intent it = new Intent(Intent.ACTION_VIEW,uri);
      	startActivity(it);
    }

}
