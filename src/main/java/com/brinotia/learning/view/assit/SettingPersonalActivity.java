/*
 * Lets the user view and edit a name and birthday that are stored on VM.getRank(). onCreate fills
 * both text views. setupName opens a text dialog and setupBirthday opens a date picker that
 * reports back through onDateSet. Both call saveRank with the changed field and the current value
 * of the other one. The hd handler redraws the fields when RankUtils replies.
 */
package com.brinotia.learning.view.assit;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.UniqueIDUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.data.Constant;
import com.brinotia.learning.data.VM;
import com.brinotia.learning.util.RankUtils;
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
        if (!StringUtils.isEmpty(VM.getRank().getName()))
            ((TextView) findViewById(R.id.tv_setting_name)).setText(VM.getRank().getName());
    }
    
    private void initBirthday() {
        if (!StringUtils.isEmpty(VM.getRank().getBirth()))
            ((TextView) findViewById(R.id.tv_setting_birthday)).setText(VM.getRank().getBirth());
    }
    
    public void setupName(View view) {
        final EditText etName = new EditText(this);
        etName.setText(VM.getRank().getName());
        new AlertDialog.Builder(this).setTitle(R.string.setting_name).setView(etName)
                .setPositiveButton(R.string.system_ok, (dialog, which) -> saveRank(etName.getText().toString(), VM.getRank().getBirth()))
                .setNegativeButton(R.string.system_cancel, null).show();
    }
    
    public void setupBirthday(View view) {
        // A fresh Calendar each time makes the picker open on today's date. onDateSet then writes
        // the chosen date into the same instance.
        calendar = Calendar.getInstance();
        setupDateDialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        setupDateDialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, like Calendar's, so monthOfYear goes in unchanged.
        calendar.set(year, monthOfYear, dayOfMonth);
        // The current name is kept, and the date is formatted with Constant.FORMAT before it is
        // stored.
        saveRank(VM.getRank().getName(), Constant.FORMAT.format(calendar.getTime()));
    }

    /** The child's name and birthday belong to the rank: kept, shown and sent to the rank server (which answers with 101). */
    private void saveRank(String name, String birth) {
        // The device's unique id is stored with the name and birthday. The views are redrawn at
        // once, without waiting for the server.
        VM.getRank().setPerson(UniqueIDUtils.getUniqueId(this), name, birth);
        initName();
        initBirthday();
        RankUtils.refreshRank(this, hd);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.personal_setting);
    }
    
    public Handler hd = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // On this reply the fields are redrawn from VM.getRank(); any other message is
            // ignored.
            case 101:
                initName();
                initBirthday();
                break;
            }
        }
    };
}
