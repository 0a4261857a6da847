package com.brinotia.learning.view.assit;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;

import com.brinotia.learning.R;
import com.brinotia.learning.view.base.BaseActivity;

import java.util.Calendar;

public class SettingPersonalActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    
    private Calendar calendar;
    
    private DatePickerDialog setupDateDialog;
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_setting;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        initName();
        initBirthday();
    }
    
    private void initName() {
    }
    
    private void initBirthday() {
    }
    
    public void setupName(View view) {
    }
    
    public void setupBirthday(View view) {
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        
    }

    @Override
    public String getTitleText() {
        return getString(R.string.personal_setting);
    }
    
    public Handler hd = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 101:
                initName();
                initBirthday();
                break;
            }
        }
    };
}
