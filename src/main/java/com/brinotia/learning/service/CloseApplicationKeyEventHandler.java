/*
 * Intercepts the back key for an Activity and shows an exit dialog built with Config.exit instead
 * of leaving directly.
 */
package com.brinotia.learning.service;

import android.app.Activity;
import android.view.KeyEvent;

import cn.quavotia.component.QuavotiaExitDialog;
import cn.quavotia.data.Config;

public class CloseApplicationKeyEventHandler {
    private Activity activity;

    public CloseApplicationKeyEventHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean onKeyDown(KeyEvent event) {
        // Only the first down press of back qualifies, and returning true consumes it; any other
        // key returns false for normal handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            showConfirmationDialog();
            return true;
        }
        return false;
    }

    public void showConfirmationDialog() {
        QuavotiaExitDialog dialog = new QuavotiaExitDialog(activity, Config.exit);
        dialog.show();
    }
}
