/**
 * Stand-in for the Tencent QQ open SDK's user info call: the profile (nickname, figureurl_qq,
 * gender_type, city) of the signed-in account comes from the stand-in server.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        // Only the open id goes with the request here, while the QQ open API's get_user_info also
        // takes the access token and the app id.
        Tencent.getJson("http://graph.qq.example/user/get_user_info?openid=" + token.getOpenId(), listener);
    }
}
