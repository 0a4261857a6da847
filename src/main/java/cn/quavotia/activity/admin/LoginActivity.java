/*
 * Signs in with QQ in two chained steps: login yields a token, the token fetches the user profile,
 * and only then are the three settings saved and the screen closed. Both steps send failures to
 * one handler, which closes the loading dialog and shows a message. Activity results are forwarded
 * to QQManager.
 */
package cn.quavotia.activity.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.sns.FetchUserListener;
import cn.quavotia.sns.LoginListener;
import cn.quavotia.sns.QQManager;
import cn.quavotia.sns.model.LoginToken;
import cn.quavotia.sns.model.LoginUser;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.learning.R;

/**
 * Sign-in through QQ: keeps the user's union id, name and avatar in the settings, then closes.
 * The setting tab shows them again when the main screen resumes.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText(R.string.title_login);
    }

    public void loginQQ(View view) {
        // The dialog cannot be cancelled, so every path below must end in closeDialog.
        showDialog(getString(R.string.info_login_loading));
        QQManager.login(this, new LoginListener() {
            @Override
            public void onSuccess(LoginToken token) {
                // Runs only after login succeeds; the token from the first step is what fetches
                // the profile.
                QQManager.fetchUserInfo(LoginActivity.this, token, new FetchUserListener() {
                    @Override
                    public void onSuccess(LoginUser user) {
                        // The keys written here are the ones AccountSettingActivity reads and
                        // deletes.
                        settingDao.saveSetting("KEY_LOGIN_USER_UNION_ID", user.getUnionid());
                        settingDao.saveSetting("KEY_LOGIN_USER_NAME", user.getNickname());
                        settingDao.saveSetting("KEY_LOGIN_USER_AVATAR", user.getHeadimgurl());
                        closeDialog();
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        failed(message);
                    }
                });
            }

            @Override
            public void onError(String message) {
                failed(message);
            }
        });
    }

    /**
     * A null message falls back to the generic login-failed text.
     */
    private void failed(String message) {
        closeDialog();
        ToastUtils.showSystemLongToast(this, message == null ? getString(R.string.info_login_failed) : message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result that reaches this screen is passed to QQManager, after the default
        // handling.
        QQManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }
}
