/*
 * Builds the exit confirmation: the confirm button finishes the activity, cancel just closes, and
 * adView supplies a tappable ad picture placed above the buttons when an ad is given.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import cn.quavotia.model.QuavotiaAd;
import cn.quavotia.utils.AdUtils;
import cn.quavotia.utils.GlideUtils;

import com.brinotia.learning.R;

/**
 * Asks whether to leave the app, with the exit house ad when there is one.
 */
public class QuavotiaExitDialog extends AlertDialog {

    public QuavotiaExitDialog(final Activity activity, QuavotiaAd ad) {
        super(activity);
        setMessage("确定要退出吗？");
        // Without an ad the dialog shows only the message.
        if (ad != null) {
            setView(adView(activity, ad));
        }
        setButton(BUTTON_POSITIVE, "退出", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the activity that opened the dialog is finished.
                activity.finish();
            }
        });
        // A null listener still shows the button; a tap only closes the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    /** The ad's picture; a tap opens its target. */
    public static ImageView adView(final Activity activity, final QuavotiaAd ad) {
        ImageView iv = new ImageView(activity);
        iv.setAdjustViewBounds(true);
        GlideUtils.setAssetImage(activity, iv, ad.getImage(), R.drawable.image_holder, 0);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap hands the ad's target to AdUtils with the "AD" label; the dialog stays
                // open.
                AdUtils.processAction(activity, "AD", ad.getTarget(), null);
            }
        });
        return iv;
    }
}
