/*
 * Shows the signed-in user's avatar and name from the settings that LoginActivity saved, and signs
 * out by deleting those same keys.
 */
package cn.quavotia.activity.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.utils.GlideUtils;

import com.brinotia.learning.R;

/** The signed-in account: avatar and name. Signing out forgets the account and closes. */
public class AccountSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText(R.string.title_account);
        // The avatar URL is drawn as a circle; image_holder is shown while it loads.
        GlideUtils.setCircleImage(this, (ImageView) findViewById(R.id.iv_user_avatar),
                settingDao.getValue("KEY_LOGIN_USER_AVATAR"), R.drawable.image_holder);
        ((TextView) findViewById(R.id.tv_user_name)).setText(settingDao.getValue("KEY_LOGIN_USER_NAME"));
    }

    /**
     * Removes exactly the three keys that LoginActivity stores, so the user reads as signed out
     * everywhere the settings are checked.
     */
    public void logout(View view) {
        settingDao.deleteSetting("KEY_LOGIN_USER_UNION_ID");
        settingDao.deleteSetting("KEY_LOGIN_USER_NAME");
        settingDao.deleteSetting("KEY_LOGIN_USER_AVATAR");
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_setting;
    }
}
