package com.brinotia.learning.adp.a2;

import android.webkit.JavascriptInterface;

import com.brinotia.learning.util.LearningLog;

public final class BeiJingMobileInterstitialApiAdapter$MyJavaScriptInterface {
    final BeiJingMobileInterstitialApiAdapter adapter;

    public BeiJingMobileInterstitialApiAdapter$MyJavaScriptInterface(BeiJingMobileInterstitialApiAdapter adapter) {
        this.adapter = adapter;
    }

    @JavascriptInterface
    public final void adsmogoImageOnload() {
        adapter.sendInterstitialRequestResult(true);
    } 

    @JavascriptInterface
    public final void adsmogoImageOnError() {
        LearningLog.e("AdsMOGO SDK", "image err");
        adapter.sendInterstitialRequestResult(false);
    } 

}
