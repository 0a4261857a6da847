package com.brinotia.learning;

import cn.quavotia.QuavotiaApplication;
import cn.quavotia.model.UserScore;
import cn.quavotia.sns.WeixinManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Application class: beyond QuavotiaApplication it holds the user's points, as the points centre
 * last read them, and the WeChat API that its cash orders pay through.
 */
public class App extends QuavotiaApplication {
    public static UserScore score;
    public static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        api = WeixinManager.getWXAPI(this);
    }
}
