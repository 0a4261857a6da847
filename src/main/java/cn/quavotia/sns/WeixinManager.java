/*
 * Creates the WeChat API object on the first call from the application context, so no activity is
 * held, registers it with APP_ID, and hands the same object to every later call.
 */
package cn.quavotia.sns;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** The WeChat open SDK entry (payment), registered once with the app's WeChat id. */
public class WeixinManager {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static IWXAPI api;

    public static IWXAPI getWXAPI(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
            api.registerApp(APP_ID);
        }
        return api;
    }
}
