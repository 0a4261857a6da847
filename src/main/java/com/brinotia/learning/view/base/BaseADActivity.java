/*
 * Adds to the base screen a VIP refresh, a dialog alias, the voice toggle and the right, wrong and
 * win sounds.
 */
package com.brinotia.learning.view.base;

import android.view.View;
import android.widget.LinearLayout;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.data.Constant;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.learning.data.Data;

/**
 * The older screens' base with an ad slot, the VIP state, the voice switch and the answer sounds.
 */
public abstract class BaseADActivity extends BaseActivity {

    /** Stand-in for the ad network, which is not rebuilt: no ad is shown. */
    protected void initAd(LinearLayout layout) {
    }

    /** Stand-in for the ad network, which is not rebuilt: no ad is shown. */
    protected void initAd(int gravity) {
    }

    /** Refreshes the VIP state that picks the data server. */
    protected void initPayment() {
        // Overwrites Data.vip with the SDK's current answer; Constant.vip is left unchanged.
        Data.vip = QuavotiaSDK.getInstance().isVip();
    }

    /** Shows the loading dialog with a new message. */
    public void setDialog(String message) {
        showDialog(message);
    }

    /** Turns the sounds on or off and keeps the choice. */
    public void voiceSwitch(View view) {
        // Flips the flag in memory first, then stores it as "true" or "false" under
        // key_voice_flag.
        Data.voiceEnable = !Data.voiceEnable;
        settingDao.saveSetting("key_voice_flag", String.valueOf(Data.voiceEnable));
    }

    /**
     * Each call asks Constant for a random sound, so repeated right answers may play different
     * sounds; playError and playWin pick theirs the same way.
     */
    protected void playRight() {
        MediaUtils.playResource(this, Constant.getRandomRight());
    }

    protected void playError() {
        MediaUtils.playResource(this, Constant.getRandomError());
    }

    protected void playWin() {
        MediaUtils.playResource(this, Constant.getRandomWin());
    }
}
