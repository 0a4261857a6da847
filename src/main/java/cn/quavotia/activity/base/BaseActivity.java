/*
 * Sets up each screen in a fixed order: the settings access first, then the layout that
 * getLayoutId names, so subclasses can use both after super.onCreate. The class also holds one
 * reusable non-cancellable progress dialog and a main-thread handler that passes each message to
 * the overridable handleMsg.
 */
package cn.quavotia.activity.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.quavotia.component.ShareDialog;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.learning.R;

/**
 * Base of the library's screens: the layout from getLayoutId(), the settings, a header title,
 * a loading dialog and a handler that passes messages to handleMsg.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected SettingDao settingDao;
    private ProgressDialog dialog;

    /**
     * Tied to the main looper, so handleMsg runs on the UI thread whichever thread sent the
     * message.
     */
    protected Handler hd = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so settingDao is ready for anything that runs during or after
        // layout.
        settingDao = SettingDao.getInstance(this);
        setContentView(getLayoutId());
    }

    /**
     * Does nothing by default; screens override it to react to messages sent through hd.
     */
    public void handleMsg(Message msg) {
    }

    public void setHeaderText(int resId) {
        setHeaderText(getString(resId));
    }

    public void setHeaderText(String text) {
        TextView tv = findViewById(R.id.tv_header_title);
        // Layouts without a header title are skipped quietly.
        if (tv != null) {
            tv.setText(text);
        }
    }

    public void showDialog(String message) {
        // One dialog per screen is created lazily and reused, so later calls only change its
        // message.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            // Not cancellable, so only closeDialog dismisses it.
            dialog.setCancelable(false);
        }
        dialog.setMessage(message);
        dialog.show();
    }

    public void closeDialog() {
        // Safe to call when no dialog was ever shown or it is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Takes a View so it can serve as a click handler.
     */
    public void shareApp(View view) {
        new ShareDialog(this).show();
    }

    public void back(View view) {
        finish();
    }
}
