/*
 * Builds standard alert dialogs from plain strings: showDialog routes its two buttons to a
 * DialogListener, while showTipDialog only informs.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Message dialogs with an OK and a cancel button, optionally a gold reward line.
 */
public class QuavotiaDialog {

    /**
     * Only submit must be written; cancel and check default to doing nothing.
     */
    public interface DialogListener {
        void submit();

        default void cancel() {
        }

        default void check(boolean checked) {
        }
    }

    public static void showDialog(Activity activity, String title, String message, String ok, String cancel,
                                  String check, DialogListener listener) {
        // A gold of 0 leaves the message as it is.
        showDialog(activity, title, 0, message, ok, cancel, check, listener);
    }

    /**
     * gold &gt; 0 adds a "金币 +gold" line. check would label a check box (reported through
     * DialogListener.check); no caller asks for one, so none is shown.
     */
    public static void showDialog(Activity activity, String title, int gold, String message, String ok,
                                  String cancel, String check, final DialogListener listener) {
        // Not cancelable, so back and outside taps do nothing and only the two buttons close it;
        // message "msg" with gold 5 shows "msg", a line break, then "金币 +5".
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setCancelable(false)
                .setMessage(gold > 0 ? message + "\n金币 +" + gold : message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button closes the dialog by itself after this callback, with no
                        // dismiss needed.
                        listener.submit();
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancel();
                    }
                });
        builder.show();
    }

    public static void showTipDialog(Activity activity, String title, String message) {
        // Cancelable, and its only button has no listener, so every way out just closes it.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
    }
}
