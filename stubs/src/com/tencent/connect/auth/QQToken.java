/** Stand-in for the Tencent QQ open SDK's token: the signed-in account's open id. */
package com.tencent.connect.auth;

public class QQToken {
    private String openId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
