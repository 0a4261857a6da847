/*
 * Shows a settings dialog with three radio groups: play mode, voice sex and voice speed. Each
 * group starts from the value stored in SettingDao. The current choices are held in the three int
 * fields as the user changes them. They are written back to SettingDao, and an analytics event is
 * pushed, only when the action button is pressed, after which the dialog closes.
 */
package com.brinotia.learning.component;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.UmengEvent;

import com.brinotia.learning.R;

public class VoiceSettingDialog extends Dialog {

    /**
     * Pending choices. They start as the stored values and change only through the radio
     * listeners, so closing the dialog any other way discards them.
     */
    private int playMode;
    private int voiceSex;
    private int voiceSpeed;

    public VoiceSettingDialog(Activity activity) {
        super(activity, R.style.dialogNoBg);
    }

    /**
     * The no-title feature is requested before setContentView, because Android rejects window
     * feature requests once content has been added.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_voice_setting);
        initVoiceSetting();
    }

    private void initVoiceSetting() {
        RadioGroup rgPlayMode = (RadioGroup) findViewById(R.id.rg_play_mode);
        // The stored value is used as a child position, so 0 checks the first radio button, and
        // the value must be a valid index or getChildAt returns null.
        playMode = SettingDao.getInstance(getContext()).getIntValue("key_setting_play_mode", 0);
        RadioButton rbPlayMode = (RadioButton) rgPlayMode.getChildAt(playMode);
        rbPlayMode.setChecked(true);
        // The listener is attached after setChecked, so the preselection does not run it and
        // playMode keeps the stored value until the user changes it.
        rgPlayMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps button ids to stored values: cycle gives 1, list gives 2, and any other id
                // gives 0.
                if(checkedId == R.id.rb_play_mode_cycle)
                    playMode = 1;
                else if(checkedId == R.id.rb_play_mode_list)
                    playMode = 2;
                else
                    playMode = 0;
            }
        });

        RadioGroup rgVoiceSex = (RadioGroup) findViewById(R.id.rg_voice_sex);
        voiceSex = SettingDao.getInstance(getContext()).getIntValue("key_setting_voice_sex", 0);
        RadioButton rbVoiceSex = (RadioButton) rgVoiceSex.getChildAt(voiceSex);
        rbVoiceSex.setChecked(true);
        rgVoiceSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_voice_sex_male)
                    voiceSex = 1;
                else if(checkedId == R.id.rb_voice_sex_child)
                    voiceSex = 2;
                else
                    voiceSex = 0;
            }
        });

        RadioGroup rgVoiceSpeed = (RadioGroup) findViewById(R.id.rg_voice_speed);
        // Speed defaults to 1, which checks the second child when nothing is stored.
        voiceSpeed = SettingDao.getInstance(getContext()).getIntValue("key_setting_voice_speed", 1);
        RadioButton rbVoiceSpeed = (RadioButton) rgVoiceSpeed.getChildAt(voiceSpeed);
        rbVoiceSpeed.setChecked(true);
        rgVoiceSpeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_voice_speed_medium)
                    voiceSpeed = 1;
                else if(checkedId == R.id.rb_voice_speed_fast)
                    voiceSpeed = 2;
                else
                    voiceSpeed = 0;
            }
        });
        // Saving happens before dismiss, so the fields still hold the user's choices when they are
        // written.
        Button btn_action = (Button) findViewById(R.id.btn_ad_action);
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVoiceSetting();
                dismiss();
            }
        });
    }

    private void saveVoiceSetting() {
        // Values are stored as strings and read back through getIntValue on the next opening.
        SettingDao.getInstance(getContext()).saveSetting("key_setting_play_mode", String.valueOf(playMode));
        SettingDao.getInstance(getContext()).saveSetting("key_setting_voice_sex", String.valueOf(voiceSex));
        SettingDao.getInstance(getContext()).saveSetting("key_setting_voice_speed", String.valueOf(voiceSpeed));
        // The event value joins the three choices with dashes, for example play mode 1, sex 0 and
        // speed 2 give "1-0-2".
        UmengEvent.pushEvent(getContext(), "sound", playMode + "-" + voiceSex + "-" + voiceSpeed);
    }
}
