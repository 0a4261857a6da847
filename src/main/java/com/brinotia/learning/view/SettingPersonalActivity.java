/*
 * Edits the user's name and birthday stored through settingDao. The name is typed into a dialog;
 * the birthday comes from a date picker, is stored in Constant.DB_FORMAT and is shown in
 * Constant.DISPLAY_FORMAT.
 */
package com.brinotia.learning.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotia.learning.R;
import com.brinotia.learning.data.Constant;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class SettingPersonalActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
	/**
	 * Set in setupBirthday and read in onDateSet, so a date can be set only after setupBirthday
	 * has run.
	 */
	private Calendar calendar;
	private DatePickerDialog setupDateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initName();
		this.initBirthday();
	}
	private void initName(){
		String name = settingDao.getValue("key_name");
		// An empty or missing name leaves the current text in place.
		if(name!=null&&!"".equals(name)){
			TextView tvBabyName = (TextView)findViewById(R.id.tv_setting_name);
			tvBabyName.setText(name);
		}
	}
	private void initBirthday(){		
		String birthday = settingDao.getValue("key_birthday");
		// A birthday that doesn't parse leaves the current text in place.
		if(birthday!=null&&!"".equals(birthday)){
			try {
				Date dateBirth = Constant.DB_FORMAT.parse(birthday);
				TextView tvBabyBirthday = (TextView)findViewById(R.id.tv_setting_birthday);
				tvBabyBirthday.setText(Constant.DISPLAY_FORMAT.format(dateBirth));
			} catch (ParseException e) {
			}
		}
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_personal_setting;
	}
	public String getTitleText() {
		return this.getString(R.string.personal_setting);
	}
	/**
	 * The picker opens at the saved birthday, or today if none is saved or it doesn't parse.
	 */
	public void setupBirthday(View view) {
		calendar = Calendar.getInstance();
		//init last value
		String strBirthday = settingDao.getValue("key_birthday");
		Date date = new Date();
		if(strBirthday!=null){
			try {
				date = Constant.DB_FORMAT.parse(strBirthday);
			} catch (ParseException e) {
				
				e.printStackTrace();
			}
		}
		calendar.setTime(date);
		setupDateDialog = new DatePickerDialog(this, this, 
				calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DAY_OF_MONTH));
		setupDateDialog.setTitle(R.string.setting_birthday);
		setupDateDialog.show();
		setupDateDialog.setIcon(android.R.drawable.ic_dialog_info);
		// Reloads the display from storage when the dialog closes, whether or not a date was set.
		setupDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				initBirthday();
			}
			
		});
		
	}
	/**
	 * Saves whatever was typed, even an empty name; initName then leaves the old display text in
	 * place.
	 */
	public void setupName(View view){
		final EditText etName = new EditText(this);
		String nickName = settingDao.getValue("key_name", "");
		etName.setText(nickName);
		new AlertDialog.Builder(SettingPersonalActivity.this)
		.setTitle(R.string.setting_name)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(etName)
		.setPositiveButton(R.string.system_ok, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = etName.getText().toString();
				settingDao.saveSetting("key_name", name);
				initName();
			}
		})
		.setNegativeButton(R.string.system_cancel, null)
		.show();
	}
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Only the date fields change; the time of day stays from setupBirthday.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		Date birthday = calendar.getTime();
		settingDao.saveSetting("key_birthday",Constant.DB_FORMAT.format(birthday));

	}
	

}
