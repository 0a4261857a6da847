/*
 * Stand-in for the old WeChat SDK com.tencent.mm.sdk (no longer served): there is no WeChat to
 * hand a request to, so the API registers nothing and sends nothing (sendReq answers false:
 * unpaid).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
