/** Stand-in for the Baidu ad SDK's manager: there is no ad network here, so the app id is not used. */
package com.baidu.mobad.video;

import android.content.Context;

public class XAdManager {
    private static final XAdManager INSTANCE = new XAdManager();

    public static XAdManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setAppSid(String appSid) {
    }
}
