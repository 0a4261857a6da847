/*
 * Builds the settings screen from stored values when the activity is created. It starts the daily
 * reminder, shows the reminder and voice toggles, fills the game-content spinner and shows the
 * user's login and VIP state. Only the spinner writes a setting back in this fragment.
 * initVoiceView also copies the voice flag into the static Data.voiceEnable. onResume refreshes
 * just the user section.
 */
package com.brinotia.learning.fragment;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.quavotia.component.GlideWare;
import cn.quavotia.component.ImageWare;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.StringUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.data.Data;
import com.brinotia.learning.service.ReminderManager;

import java.text.ParseException;
import java.util.Date;

public class SettingFragment extends BaseFragment {
	private ReminderManager rm;
	private AlarmManager am;
    /**
     * This field is set from "key_reminder_flag" in initReminder. initReminderView reads it, so
     * initReminder must run first.
     */
    public boolean reminderEnable = true;
	
	//shared settings
	private SettingDao settingDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each view method returns early if the view is not built yet. initReminder has no such
        // check.
        settingDao = SettingDao.getInstance(getActivity());
        initReminder();
        initReminderView();
        initVoiceView();
        initGameView();
        initUser();
    }

    public void initGameView() {
        if (getView() == null) {
            return;
        }
        // The spinner positions are 0 for all, 1 for text and 2 for image, and the position is
        // stored as a string under "key_setting_game_flag".
        Spinner spinnerDataLevel = (Spinner) getView().findViewById(R.id.spinner_game_setting);

        ArrayAdapter mSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spiner_line, R.id.tv_spinner_desc);
        mSpinnerAdapter.setDropDownViewResource(R.layout.item_spiner_dropdown);
        mSpinnerAdapter.add(getString(R.string.setting_game_all));
        mSpinnerAdapter.add(getString(R.string.setting_game_text));
        mSpinnerAdapter.add(getString(R.string.setting_game_image));
        spinnerDataLevel.setAdapter(mSpinnerAdapter);
        spinnerDataLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                settingDao.saveSetting("key_setting_game_flag", String.valueOf(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The default is 0. The listener is attached before setSelection, so the initial selection
        // can trigger a save of the same value.
        int position = settingDao.getIntValue("key_setting_game_flag", 0);
        spinnerDataLevel.setSelection(position);
    }

    public void initReminder() {
        am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        rm = new ReminderManager(getActivity());
        // Any stored text other than "true", ignoring case, disables the reminder.
        reminderEnable = Boolean.parseBoolean(settingDao.getValue("key_reminder_flag", "true"));
        if (reminderEnable) {
            String defaultTime = "20:00";
            String time = settingDao.getValue("key_reminder_time", defaultTime);
            Date date = new Date();
            // The time is parsed with Constant.DB_TIME_FORMAT. If a stored value fails to parse,
            // the fallback is the current date set to 20:00:00, so the reminder is scheduled for
            // hour 20, minute 0.
            try {
                date = Constant.DB_TIME_FORMAT.parse(time);
            } catch (ParseException pe) {
                date.setHours(20);
                date.setMinutes(0);
                date.setSeconds(0);
            }
            // Only the hour and minute are used. A disabled reminder is simply not started here.
            rm.startReminder(date.getHours(), date.getMinutes());
        }
    }

    public ReminderManager getRm() {
        return rm;
    }

    public void initReminderView() {
        if (getView() == null) {
            return;
        }
        ImageButton cb = (ImageButton) getView().findViewById(R.id.btn_alarm_switch);
        Button timeView = (Button) getView().findViewById(R.id.btn_alarm_setting);
        // The stored time string is shown as-is, without parsing.
        if (reminderEnable) {
            cb.setImageResource(R.drawable.toggle_on);
            String defaultTime = "20:00";
            String time = settingDao.getValue("key_reminder_time", defaultTime);
            timeView.setText(time);
        } else {
            cb.setImageResource(R.drawable.toggle_off);
            timeView.setText(R.string.setting_disable);
        }
    }

    public void initVoiceView() {
        if (getView() == null) {
            return;
        }
        ImageButton ib = (ImageButton) getView().findViewById(R.id.btn_voice_switch);
        Button tv = (Button) getView().findViewById(R.id.btn_voice);
        // Data.voiceEnable is a static field, so the value read here is visible beyond this
        // fragment.
        Data.voiceEnable = Boolean.parseBoolean(settingDao.getValue("key_voice_flag", "true"));
        if (Data.voiceEnable) {
            ib.setImageResource(R.drawable.toggle_on);
            tv.setText(R.string.setting_enable);
        } else {
            ib.setImageResource(R.drawable.toggle_off);
            tv.setText(R.string.setting_disable);
        }
    }

    public void initUser() {
        if (getView() == null) {
            return;
        }
        ImageView vip = (ImageView) getView().findViewById(R.id.iv_user_vip);
        // The status text is only changed for VIP users. Otherwise it keeps its layout text, and
        // the icon is hidden.
        if (Data.vip) {
            TextView tv = (TextView) getView().findViewById(R.id.tv_vip_status);
            tv.setText(R.string.setting_vip_yes);
            vip.setVisibility(View.VISIBLE);
            new ImageWare(vip, getActivity(), R.drawable.icon_vip);
        } else {
            vip.setVisibility(View.GONE);
        }

        // A non-empty union id counts as logged in. After that, the name and the avatar are each
        // applied only when stored and non-empty, and a missing one leaves the view as it was.
        String userId = settingDao.getValue("key_login_user_union_id");
        if (StringUtils.isEmpty(userId)) {
            //not logged in: show default avatar and name
            ImageView avatarView = (ImageView) getView().findViewById(R.id.iv_user_avatar);
            new ImageWare(avatarView, getActivity(), R.drawable.icon_user_avatar, 1);
            ((TextView) getView().findViewById(R.id.tv_user_name)).setText(R.string.user_login);
        } else {
            String userName = settingDao.getValue("key_login_user_name");
            String userAvatar = settingDao.getValue("key_login_user_avatar");
            ImageView avatarView = (ImageView) getView().findViewById(R.id.iv_user_avatar);
            if (!StringUtils.isEmpty(userAvatar) && avatarView != null) {
                new GlideWare(avatarView, getActivity(), userAvatar, "avatar_circle.jpg", 1);
            }
            TextView nameView = (TextView) getView().findViewById(R.id.tv_user_name);
            if (!StringUtils.isEmpty(userName) && nameView != null) {
                nameView.setText(userName);
            }

        }
    }

    public void onResume() {
        super.onResume();
        // Only the user section refreshes on resume, so login or VIP changes made while away
        // appear when the screen returns.
        initUser();
    }
}
