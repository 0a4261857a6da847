/*
 * Gates the app's first start on the privacy notice. If agreement is already stored, onCreate goes
 * straight on; otherwise the notice stays shown until a button is pressed. Going on runs
 * startLoading, then jumpToMain, then finish.
 */
package cn.quavotia.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.Course;

import com.brinotia.learning.R;

/**
 * The launcher's base: on the first start it shows the privacy notice; once it is agreed, it
 * loads, opens the main screen and closes. The process methods let the app open its own screens
 * for a course or a category; they return false where the app has none.
 */
public abstract class BaseSplashActivity extends Activity {
    /**
     * Stored as the text "true" and read back with getBooleanValue.
     */
    public static final String KEY_INFO_PRIVATE_POLICY = "KEY_INFO_PRIVATE_POLICY";

    protected abstract void jumpToMain();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quavotia_activity_splash);
        if (SettingDao.getInstance(this).getBooleanValue(KEY_INFO_PRIVATE_POLICY, false)) {
            goOn();
            // Returning here keeps the notice hidden once the user has agreed.
            return;
        }
        findViewById(R.id.ll_private_policy).setVisibility(View.VISIBLE);
    }

    public void agreePolicy(View view) {
        // Saved before going on, so the notice is not shown at the next start.
        SettingDao.getInstance(this).saveSetting(KEY_INFO_PRIVATE_POLICY, "true");
        goOn();
    }

    public void disagreePolicy(View view) {
        // Nothing is saved, so the notice shows again at the next start.
        finish();
    }

    private void goOn() {
        startLoading();
        jumpToMain();
        // Finishing after the main screen starts removes the splash from the back stack.
        finish();
    }

    /**
     * Work to do before the main screen opens; the library itself has none.
     */
    protected void startLoading() {
    }

    /**
     * Returns false by default, meaning the app has no screen of its own for this course.
     */
    public boolean process(Activity activity, Course course) {
        return false;
    }

    public boolean process(Activity activity, int tag) {
        return false;
    }
}
