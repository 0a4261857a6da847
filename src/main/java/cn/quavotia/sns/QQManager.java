/*
 * Wraps the Tencent QQ SDK for login, user-profile lookup and sharing, all through static members,
 * so one Tencent instance is created lazily and reused. Login and share each store the caller's
 * listener in a static field and hand the SDK a fixed callback. The result reaches that callback
 * either directly or through onActivityResult, which the starting Activity must forward so the SDK
 * can read the returned Intent. The login callback turns the SDK's JSON into a LoginToken, which
 * fetchUserInfo later needs to build a LoginUser. Because the listeners are static, a new login or
 * share replaces the previous caller's listener.
 */
package cn.quavotia.sns;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.quavotia.R;
import cn.quavotia.sns.model.LoginToken;
import cn.quavotia.sns.model.LoginUser;
import cn.quavotia.sns.model.ShareContent;
import cn.quavotia.sns.model.ShareType;
import cn.quavotia.utils.BitmapUtils;
import cn.quavotia.utils.Logger;
import cn.quavotia.utils.PermissionUtils;
import cn.quavotia.utils.StorageUtils;
import cn.quavotia.utils.ToastUtils;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQManager {
    /**
     * Created on the first getTencent call and then kept; every method in this class reaches the
     * SDK through getTencent, not this field directly.
     */
    private static Tencent mTencent = null;
    /**
     * Set on each share call and read by shareCallback, so only the latest caller is notified.
     */
    private static ShareResultListener shareListener;
    /**
     * Set by login and read by tokenCallback with no check, so login must be called before its
     * result is delivered.
     */
    private static LoginListener loginListener;

    /**
     * 初始化
     */
    public static Tencent getTencent(Context context){
        // The app id comes from the qq_appid string resource, and only the first call's context is
        // passed to createInstance; later contexts are not used here.
        if(mTencent == null){
            mTencent = Tencent.createInstance(context.getString(R.string.qq_appid), context);
        }
        return mTencent;
    }

    /**
     * QQ登录，scope为"all"表示获取所有权限
     */
    public static void login(Activity activity, final LoginListener listener) {
        loginListener = listener;
        // Passes the "all" scope and the static tokenCallback; the result comes back through
        // tokenCallback, either directly or through onActivityResult with request code 11101.
        getTencent(activity).login(activity, "all", tokenCallback);
    }

    /**
     * 获取qq用户信息
     */
    public static void fetchUserInfo(Context context, final LoginToken token, final FetchUserListener callback){
        // Without a callback there is nowhere to deliver the profile, so no request is made.
        if(callback == null) return;
        QQToken qqToken = getTencent(context).getQQToken();
        // The token's openid, access token and expiry (as a string) are loaded into the shared
        // Tencent instance before the profile request, so the request carries this login's
        // credentials.
        getTencent(context).setOpenId(token.getOpenid());
        getTencent(context).setAccessToken(token.getAccess_token(), String.valueOf(token.getExpires_in()));
        UserInfo info = new UserInfo(context, qqToken);
        info.getUserInfo(new IUiListener() {
            @Override
            public void onWarning(int i) {

            }

            @Override
            public void onComplete(Object o) {
                LoginUser user = new LoginUser();
                user.setOpenid(token.getOpenid());
                user.setUnionid(token.getOpenid());
                // The SDK's result is cast to JSONObject; optString and optInt give an empty
                // string or 0 for absent fields instead of throwing.
                JSONObject json = (JSONObject) o;
                user.setHeadimgurl(json.optString("figureurl_qq"));
                user.setNickname(json.optString("nickname"));
                user.setSex(json.optInt("gender_type"));
                user.setCity(json.optString("city"));
                callback.onSuccess(user);
            }

            @Override
            public void onError(UiError uiError) {
                callback.onError(uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                // Cancelling is reported as an error with a null message, so callers of
                // fetchUserInfo must allow a null message.
                callback.onError(null);
            }
        });
    }

    /**
     * 分享出去的回调
     */
    private static IUiListener shareCallback = new IUiListener() {

        // Every outcome except a warning notifies the stored listener if one is set, then deletes
        // the temporary share bitmap, so the file written by share is removed however the share
        // ends.
        @Override
        public void onComplete(Object o) {
            if(shareListener != null){
                shareListener.onSuccess();
            }

            //删除分享出去以后的临时文件
            BitmapUtils.deleteBitmapTemp();
        }

        @Override
        public void onError(UiError uiError) {
            if(shareListener != null){
                shareListener.onError(uiError.errorMessage);
            }

            //删除分享出去以后的临时文件
            BitmapUtils.deleteBitmapTemp();
        }

        @Override
        public void onWarning(int i) {

        }

        @Override
        public void onCancel() {
            if(shareListener != null){
                shareListener.onCancel();
            }

            //删除分享出去以后的临时文件
            BitmapUtils.deleteBitmapTemp();
        }

    };
    /**
     * 分享到QQ好友或QQ空间，有图片时分享纯图片，否则分享图文消息
     */
    public static void share(final Activity activity, ShareContent content, ShareType shareType, final ShareResultListener listener){
        // The share sends a locally saved bitmap. Without external-storage read access the method
        // shows an explanation dialog that asks for it, shows a toast and returns. Nothing is
        // shared, and the caller must call share again once access is granted.
        if(!PermissionUtils.hasPermission(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})){
            PermissionUtils.forceRequestPermission(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0,
                    "需要申请访问外部存储权限，用于分享内容到社交平台");
            ToastUtils.showSystemLongToast(activity, "需要存储权限才能完成QQ分享");
            return;
        }
        shareListener = listener;
        final Bundle params = new Bundle();
        // With no image, an image-and-text message is built (req_type 1) that carries the saved
        // icon; with an image, only that image is sent (req_type 5).
        if(content.getImage() == null){
            params.putInt("req_type", 1);
            params.putString("title", content.getTitle());
            params.putString("summary", content.getDescription());
            params.putString("targetUrl", content.getTarget());
            // saveBmp4Share returns a local path that goes into imageLocalUrl; shareCallback
            // deletes these temp files when the share ends.
            String path = StorageUtils.saveBmp4Share(activity, content.getIcon());
            params.putString("imageLocalUrl", path);
        }else{
            params.putInt("req_type", 5);
            String path = StorageUtils.saveBmp4Share(activity, content.getImage());
            params.putString("imageLocalUrl", path);
        }
        params.putString("appName", activity.getString(R.string.app_name));
        // QZONE selects cflag 1, and any other ShareType selects cflag 2.
        if(shareType == ShareType.QZONE){
            params.putInt("cflag", 1);
        }else{
            params.putInt("cflag", 2);
        }
        getTencent(activity).shareToQQ(activity, params, shareCallback);
    }
    /**
     * 处理登录和分享返回的结果，需在发起登录或分享的Activity的onActivityResult中调用
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11101 is routed to the login callback, and 10103 or 10104 to the share
        // callback. Any other code is ignored, so this can be called for every result.
        if (requestCode == 11101) {
            if(tokenCallback == null){
                return;
            }
            Tencent.handleResultData(data, tokenCallback);
        }else if (requestCode == 10103 || requestCode == 10104){
            if(shareCallback == null) return;
            Tencent.handleResultData(data, shareCallback);
        }
    }

    /**
     * 拿到token后会回调
     */
    private static IUiListener tokenCallback = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            // The response fields openid, unionid, access_token and expires_in are copied into a
            // LoginToken; missing ones become empty strings or 0.
            JSONObject jsonResponse = (JSONObject) response;
            Logger.e(jsonResponse.toString());
            LoginToken token = new LoginToken();
            token.setOpenid(jsonResponse.optString("openid"));
            token.setUnionid(jsonResponse.optString("unionid"));
            token.setAccess_token(jsonResponse.optString("access_token"));
            token.setExpires_in(jsonResponse.optInt("expires_in"));

            loginListener.onSuccess(token);
        }

        @Override
        public void onWarning(int i) {

        }

        @Override
        public void onError(UiError uiError) {
            loginListener.onError(uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            // A cancelled login is reported through onError with a fixed message, since the
            // listener has no separate cancel method.
            loginListener.onError("取消登录");
        }
    };
}
