/*
 * Fills the about screen with the app name from resources and the installed version name.
 */
package cn.quavotia.activity.admin;

import android.os.Bundle;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.learning.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version line is prefixed with "版本 ", so a version name of 1.2 shows as "版本 1.2".
        setHeaderText("关于");
        ((TextView) findViewById(R.id.tv_about_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tv_about_version)).setText("版本 " + QuavotiaUtils.getVersionName(this));
    }
}
