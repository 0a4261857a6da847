/**
 * Stand-in for the Tencent QQ open SDK (sign-in and share); there is no QQ app here. Sign-in
 * signs in the local account that the stand-in server holds (http://graph.qq.example/oauth2.0/me:
 * openid, unionid, access_token, expires_in); a share goes to Android's share sheet. Results go
 * straight to the listener on the main thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Tencent {
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        getJson("http://graph.qq.example/oauth2.0/me", listener);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    /** The stand-in server asks for no token. */
    public void setAccessToken(String accessToken, String expiresIn) {
    }

    /** req_type 5 shares the picture at imageLocalUrl, any other the title, summary and targetUrl. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent send = new Intent(Intent.ACTION_SEND);
        if (params.getInt("req_type") == 5) {
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.getString("imageLocalUrl"))));
        } else {
            send.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, params.getString("title"))
                    .putExtra(Intent.EXTRA_TEXT, params.getString("summary") + "\n" + params.getString("targetUrl"));
        }
        activity.startActivity(Intent.createChooser(send, params.getString("appName")));
        // onComplete fires as soon as the chooser opens, with an empty JSON object, whether or not
        // anything is shared, unlike the QQ SDK, which reports after the QQ screen returns and
        // calls onCancel when the user cancels.
        listener.onComplete(new JSONObject());
    }

    /** Results never come back through an activity result here, so there is nothing to hand over. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    /** The stand-in's own call: GETs the JSON object at url on a thread and answers on the main thread. */
    public static void getJson(final String url, final IUiListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                main.post(() -> listener.onComplete(json));
            } catch (Exception e) {
                main.post(() -> listener.onError(new UiError(e.toString())));
            }
        }).start();
    }
}
