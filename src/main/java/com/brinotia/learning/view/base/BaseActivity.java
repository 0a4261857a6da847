/*
 * Gives the app's older screens shared helpers on top of the library's base activity. It applies
 * an optional header title right after the base's onCreate, and sends toasts through a caller's
 * handler as message 99. It also keeps a sound switch and a gold counter in settings. settingDao
 * and the dialog and header helpers are inherited from the library base, so they are usable only
 * once its onCreate has run.
 */
package com.brinotia.learning.view.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavotia.utils.UniqueIDUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.data.Data;

/**
 * The older screens' base: a thin class over the library's BaseActivity.
 */
public abstract class BaseActivity extends cn.quavotia.activity.base.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is applied only after the base's onCreate has run. A null title leaves the
        // layout's header untouched.
        super.onCreate(savedInstanceState);
        String title = getTitleText();
        if (title != null)
            setHeaderText(title);
    }

    /** The header title; null keeps the layout's own. */
    public String getTitleText() {
        return null;
    }

    /** Hands a toast text to the screen's handler as message 99 (from any thread). */
    public void sendToastMessage(Handler handler, String text) {
        // obtainMessage puts the text in msg.obj with what = 99, so the toast is shown on the
        // handler's own looper. The handler must not be null.
        handler.sendMessage(handler.obtainMessage(99, text));
    }

    /** Turns the sounds on or off, keeps the choice and redraws the switch. */
    public void voiceSwitch(View view) {
        // Flips the shared flag first, then saves it as "true" or "false" text, then redraws. The
        // redraw does nothing unless a subclass overrides initVoiceView.
        Data.voiceEnable = !Data.voiceEnable;
        settingDao.saveSetting("key_voice_flag", String.valueOf(Data.voiceEnable));
        initVoiceView();
    }

    /** Draws the sound switch; screens that show one override this. */
    protected void initVoiceView() {
    }

    public void showBack(View view) {
        finish();
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** The user id in the points URLs: the device's unique id. */
    public String getUserId_2() {
        return UniqueIDUtils.getUniqueId(this);
    }

    /** Activity.showDialog(int) lands here: the base's loading dialog shows that string. */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Hands the resource's text to the base's showDialog(String) and returns null, so Activity
        // keeps no managed Dialog for this id. The id must be a string resource.
        showDialog(getString(id));
        return null;
    }

    /** Adds gold to the games' purse (key_game_gold, as the game screens keep it). */
    public void changeGold(int gold) {
        // Read, add, write: with 40 stored and gold = 15 the stored text becomes "55". A missing
        // key counts as 0.
        settingDao.saveSetting("key_game_gold", String.valueOf(settingDao.getIntValue("key_game_gold", 0) + gold));
    }

    /** Shows the gold in tv_gold, where the layout has it. */
    public void initGold() {
        TextView tv = (TextView) findViewById(R.id.tv_gold);
        // Layouts without tv_gold give null here, so the call does nothing on those screens.
        if (tv != null)
            tv.setText(String.valueOf(settingDao.getIntValue("key_game_gold", 0)));
    }
}
