/*
 * Adapter that fetches one interstitial ad, renders its HTML in a WebView, shows it in a
 * full-screen dialog, and handles clicks. handle() checks the config objects and schedules an
 * AdRequestTask2. loadAdWebView() builds the WebView, and the page later reports load success or
 * failure through MyJavaScriptInterface, which calls sendInterstitialRequestResult.
 * showInterstitialAd() displays the dialog and fires the display trackers. onAdClick() fires the
 * click trackers and then opens an SMS, media or web target chosen by the parsed click type.
 * configInterface, configCenter and mobileAd are shared state that the other methods rely on.
 */
package com.brinotia.learning.adp.a2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinotia.learning.adp.LearningAdapter;
import com.brinotia.learning.av.LearningWebView;
import com.brinotia.learning.av.ShowFullScreenDialog;
import com.brinotia.learning.controller.LearningCore;
import com.brinotia.learning.controller.AdapterRegistry;
import com.brinotia.learning.controller.adsmogoconfigsource.LearningConfigCenter;
import com.brinotia.learning.itl.LearningConfigInterface;
import com.brinotia.learning.itl.LearningInterstitialCore;
import com.brinotia.learning.model.obj.BeiJingMobile;
import com.brinotia.learning.model.obj.Ration;
import com.brinotia.learning.util.LearningLog;
import com.brinotia.learning.util.TaskScheduler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeiJingMobileInterstitialApiAdapter extends LearningAdapter {
    
    /**
     * Template for String.format with seventeen positional %s slots. The slots run key, plat,
     * appid, packagename, uuid, client, operator, adspacetype, ip, os_version, aw, ah, timestamp,
     * sign, density, pw, ph, so the value from sign() goes into the fourteenth slot, between
     * timestamp and density.
     */
    public String dispatchUrl = "http://app.4mp.cn/dispatch?key=%s&plat=%s&appid=%s" +
                                    "&packagename=%s&uuid=%s&client=%s&operator=%s&adspacetype=%s&ip=%s&os_version=%s" +
                                    "&aw=%s&ah=%s&timestamp=%s&sign=%s&density=%s&pw=%s&ph=%s";
    
    /**
     * handle() sets this to true and the first click clears it, so the click tracker URLs fire at
     * most once per handled ad, however many times the user taps.
     */
    private boolean clickReportPending = true;
    
    /**
     * Passed as the size arguments to showFullAdDialog in showInterstitialAd.
     */
    private int dialogWidth = 480;
    private int dialogHeight = 700;
    
    public BeiJingMobileInterstitialApiAdapter(LearningConfigInterface configInterface, Ration ration) {
        super(configInterface, ration);
    }

    /**
     * Assigned only in handle(); loadAdWebView, onAdClick, showInterstitialAd and reportClick read
     * them without a null check, so handle() must run first.
     */
    LearningConfigInterface configInterface = null;
    LearningConfigCenter configCenter = null;
    
    WebView webView;
    
    private ShowFullScreenDialog fullScreenDialog;
    
    /**
     * Drops only the adapter's reference to the WebView; a dialog that is already showing keeps
     * its own view.
     */
    @Override
    public void clearCache() {
        if (webView != null) {
            webView = null;
        }
    }

    @Override
    public Ration click() {
        return null;
    }


    @Override
    public void closeInterstitialAD() {

        // The base class runs its close logic first, and then the dialog, if one was ever created,
        // is dismissed.
        super.closeInterstitialAD();
        
        LearningLog.d("AdsMOGO SDK","BeiJingMobile closeInterstitialAD");
        if (fullScreenDialog != null) {
            fullScreenDialog.closeDialog();
        }
    }

    @Override
    public void finish() {
    }

    @Override
    public void handle() {
        LearningLog.d("AdsMOGO SDK", "BeiJingMobile API");
        // Each required object is checked in turn, and if any is missing the request stops
        // quietly, with no failure result sent.
        configInterface = (LearningConfigInterface) adsMogoConfigInterfaceReference.get();
        if (configInterface == null){
            return;
        }
        WeakReference activityReference = configInterface.getActivityReference();
        if (activityReference == null) {
            return ;
        }
        Activity activity = (Activity)activityReference.get();
        if (activity == null) {
            return; 
        }
        TaskScheduler scheduler = configInterface.getScheduler();
        if (scheduler == null) {
            return;
        }
        configCenter = configInterface.getLearningConfigCenter();
        if (configCenter == null) {
            return;
        }
        
        // Resets the once-per-ad click reporting for this new request.
        clickReportPending = true;
        
        // For ad type 128 the timer gets the base timeout plus 15000, which leaves room for the
        // request and for the page load that reports the result later.
        if (configCenter.getAdType() == 128) {
            startTimer(LearningAdapter.TIMEOUT_TIME + 15000);
        }

        // If the scheduler refuses the task, failure is reported at once so the caller is not left
        // waiting for the timer.
        if (!scheduler.schedule(new AdRequestTask2(this), 0, TimeUnit.SECONDS)) {
            sendInterstitialRequestResult(false);
        }
    
    }

    // Builds the WebView that renders the ad HTML; the page reports load success or failure through the JavaScript interface.
    void loadAdWebView(String html) {
        WeakReference activityReference = configInterface.getActivityReference();
        if (activityReference == null) {
            sendInterstitialRequestResult(false);
            return;
        }
        Activity activity = (Activity) activityReference.get();
        if (activity == null) {
            sendInterstitialRequestResult(false);
            return;
        }
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The page must call javaScriptInterface.adsmogoImageOnload() or adsmogoImageOnError() to
        // report its outcome; JavaScript is enabled above so those calls can run.
        webView.addJavascriptInterface(new MyJavaScriptInterface(this),
                "javaScriptInterface");
        // The base URL is null, so the HTML is loaded as data and decoded as UTF-8.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new AdWebViewClient(this, (byte) 0));
        // The touch listener is attached only when the parsed display type is 3, the mode in which
        // parseAd fills body. This relies on mobileAd being set before this method runs.
        if (mobileAd != null && mobileAd.getAd_type() == 3) {
            webView.setOnTouchListener(new AdTouchListener(this));
        }
    }
    
    /**
     * Result of parseAd for the current request; null until an ad has been parsed.
     */
    BeiJingMobile mobileAd = null;
    
    /**
     * Reads only the first entry of data.ad and the first entry of creative.clkinfos. Any missing
     * key, wrong type or empty array throws JSONException, and the method then returns null
     * instead of a partly filled object.
     */
    static BeiJingMobile parseAd(String info) {
        BeiJingMobile beiJingMobile = new BeiJingMobile();
        
        try {
            JSONObject json = new JSONObject(info);

            JSONObject data = json.getJSONObject("data");
            
            JSONArray ads = data.getJSONArray("ad");
            JSONObject adJSON =(JSONObject) ads.get(0);
            
            JSONObject creative = adJSON.getJSONObject("creative");
            
            // Display type 1 or 4 keeps img, type 2 keeps text.adtext, icon.iconurl and
            // backgroundcolor, and type 3 keeps body. Any other type stores only the type number.
            int adMode = creative.getJSONObject("displayinfo").getInt("type");
            beiJingMobile.setAd_type(adMode);
            
            JSONObject displayinfo = creative.getJSONObject("displayinfo");
            switch (adMode) {
            case 4:
            case 1:
                beiJingMobile.setImg(displayinfo.getString("img"));
                break;
            case 2:
                String adText = displayinfo.getJSONObject("text").getString("adtext");
                String iconUrl = displayinfo.getJSONObject("icon").getString("iconurl");
                String backgroundColor = displayinfo.getString("backgroundcolor");
                beiJingMobile.setBackgroundcolor(backgroundColor);
                beiJingMobile.setAdtext(adText);
                beiJingMobile.setIconurl(iconUrl);
                break;
            case 3:
                beiJingMobile.setBody(displayinfo.getString("body"));
                break;
                
            }
            
            // Every URL from every click tracker entry is flattened into a single list; for
            // example, two entries holding 2 and 1 URLs give a list of 3.
            JSONArray clicks = creative.getJSONObject("trackers").getJSONArray("clicks");
            for (int i = 0; i < clicks.length();  i++) {
                JSONObject click = (JSONObject) clicks.get(i);
                JSONArray clickUrls = click.getJSONArray("urls");
                for (int j = 0; j < clickUrls.length(); j++) {
                    beiJingMobile.getClick_count().add(clickUrls.getString(j));
                }
            }
            
            // Display tracker URLs come from one object, not an array, and are appended in order.
            JSONArray displayUrls = creative.getJSONObject("trackers").getJSONObject("display").getJSONArray("urls");
            for (int i = 0; i < displayUrls.length(); i++) {
                beiJingMobile.getDisplay_count().add(displayUrls.getString(i));
            }
            
            
            JSONObject clkinfos = (JSONObject) creative.getJSONArray("clkinfos").get(0);
            int click_type = clkinfos.getInt("type");
            beiJingMobile.setClick_type(click_type);
            // Type 3 turns the tel value into a dial URI, for example tel "123" becomes "tel:123".
            // Type 5 stores the number and message for an SMS. Types 1, 2, 4, 6 and 7 store url,
            // and type 2 also stores appname.
            switch (click_type) {
            case 5:
                beiJingMobile.setSms_tel(clkinfos.getString("tel"));
                beiJingMobile.setSms_text(clkinfos.getString("text"));
                break;
            case 3:
                beiJingMobile.setUrl("tel:" + clkinfos.getString("tel"));
                break;
            case 2:
                beiJingMobile.setAppname(clkinfos.getString("appname"));
                beiJingMobile.setUrl(clkinfos.getString("url"));
                break;
            case 1:
            case 4:
            case 6:
            case 7:
                beiJingMobile.setUrl(clkinfos.getString("url"));
                break;
            }
        
        } catch (JSONException e) {
            beiJingMobile = null;
            e.printStackTrace();
        }

        
        return beiJingMobile;

    }
    
    
    /**
     * Signs the request parameters by joining key=value pairs in ascending key order with no
     * separators, appending the secret, and returning the MD5 digest as lowercase hex.
     */
    public static String sign(HashMap <String,String>param, String secret) {
        // The TreeMap sorts by key, so the order of entries in the HashMap has no effect. For
        // example, {b=2, a=1} with secret s hashes the string "a=1b=2s".
        TreeMap<String, String> sortedParam = new TreeMap<String, String>(param);
        
        Set<Map.Entry<String, String>> entrySet = sortedParam.entrySet();
        StringBuilder sb = new StringBuilder();
        
        for (Map.Entry<String, String> entry : entrySet) {
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        
        sb.append(secret);
        
        byte [] encryption = null;
        
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            encryption = md5.digest(sb.toString().getBytes("UTF-8"));
            
        } catch (GeneralSecurityException ex) {
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        sb = new StringBuilder();
        String stmp="";
        // Masking with 0xFF turns negative bytes into 0 to 255, so -1 becomes "ff". Single digits
        // are padded, so 10 becomes "0a", and the result is always 32 characters long.
        for (int n = 0; n < encryption.length; n++) {
            stmp = java.lang.Integer.toHexString(encryption[n] & 0XFF);
            if (stmp.length() == 1)
                sb.append("0");
            sb.append(stmp);
        }

        return sb.toString();
    }
    
    /**
     * Runs when the ad is clicked. It reports the click trackers once, then opens a target chosen
     * by the click type from parseAd.
     */
    public final void onAdClick() {
        WeakReference activityReference = configInterface.getActivityReference();
        if (activityReference == null) {
            return ;
        }
        Activity context = (Activity)activityReference.get();
        if (context == null) {
            return; 
        }
        // For ad type 128 the interstitial is closed before the target opens.
        if (configCenter.getAdType() == 128) {
            this.closeInterstitialAD();
        }
        if (context == null) {
            return;
        }

        if (mobileAd != null && mobileAd.getClick_count().size() > 0 && clickReportPending) {
            Thread thread = new UrlReportThread(this, mobileAd.getClick_count());
            thread.start();
            clickReportPending = false;
        }
        
        // For types 5, 4 and 6 the click is counted before the intent starts, so it stays counted
        // even if no app can handle the intent and the exception is only logged.
        if (mobileAd != null && mobileAd.getClick_type() == 5) {
            reportClick();
            try {
                // Opens a composer addressed by the smsto: URI, with the message text passed in
                // the sms_body extra.
                Uri smsToUri = Uri.parse("smsto:" + mobileAd.getSms_tel());  
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body",mobileAd.getSms_text());
                context.startActivity(intent);
            } catch (Exception e) {
                LearningLog.w("AdsMOGO SDK", "beiJingMoblie API send sms error ", e);
            }
        } else if (mobileAd != null && mobileAd.getClick_type() == 4) {
            reportClick();
            try {
                Intent in = new Intent();
                in.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(mobileAd.getUrl());
                in.setDataAndType(uri, "video/*");  
                context.startActivity(in);
            } catch (Exception e) {
                LearningLog.w("AdsMOGO SDK", "beiJingMoblie API video error ", e);
            }
        } else if (mobileAd != null && mobileAd.getClick_type() == 6) {
            reportClick();
            try {
                Intent in = new Intent();
                in.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(mobileAd.getUrl());
                in.setDataAndType(uri, "audio/*");  
                context.startActivity(in);
            } catch (Exception e) {
                LearningLog.w("AdsMOGO SDK", "BeiJingMobile API audio error ", e);
            }
        } else {
            AdapterRegistry.getInstance();
            String sendClickSingleton=toString();
            try {
                Intent webInt = new Intent(context, LearningWebView.class);
                Bundle b = new Bundle();
                b.putString("link", mobileAd.getUrl());
                // The adapter is stored in the registry under its toString() key, and the key
                // travels in the bundle so the opened screen can find the adapter. On success no
                // click is counted in this method.
                AdapterRegistry.getAdapterMap().put(sendClickSingleton, this);
                b.putString("sendClickSingleton", sendClickSingleton);
                webInt.putExtras(b);
    
                context.startActivity(webInt);
            } catch (Exception e) {
                // If the in-app screen cannot start, the registry entry is removed, the URL is
                // handed to any ACTION_VIEW handler, and only then is the click counted.
                AdapterRegistry.getAdapterMap().remove(sendClickSingleton);
                Intent in = new Intent();
                in.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(mobileAd.getUrl());
                in.setData(uri);
                context.startActivity(in);
                
                reportClick();
            }
        }
        
    }

    /**
     * Lets the interstitial core decide how the close button is handled; returns false once the
     * core has been collected.
     */
    @Override
    public boolean onClickCloseButton() {
        
        LearningInterstitialCore core = (LearningInterstitialCore) adsMogoInterstitialCoreReference.get();
        if (core != null) {
            return core.handleCloseButton();
        } else {
            return false;
        }
    }

    /**
     * Sends the click count to the core that matches the ad type: LearningCore for type 2 and
     * LearningInterstitialCore for type 128. Other types are not counted.
     */
    private void reportClick() {
        if (configCenter.getAdType() == 2) {
            if (adsMogoCoreReference != null) {
                LearningCore core = (LearningCore) adsMogoCoreReference.get();
                if (core != null) {
                    core.countClick(getRation());
                }
            }
        } else if (configCenter.getAdType() == 128) {
            if (adsMogoInterstitialCoreReference != null) {
                LearningInterstitialCore core =  adsMogoInterstitialCoreReference.get();
                if (core != null) {
                    core.countClick(getRation());
                }
            }
        }
    }
    
    /**
     * The only other way this adapter counts a click, apart from the direct calls in onAdClick.
     */
    @Override
    public void onPageComplete() {
        reportClick();
    }
    
    @Override
    public void showInterstitialAd() {


        WeakReference activityReference = configInterface.getActivityReference();
        if (activityReference == null) {
            return ;
        }
        Activity activity = (Activity)activityReference.get();
        // A finishing activity is skipped, since a dialog cannot be shown on it; in that case no
        // show result is sent.
        if (activity == null || activity.isFinishing()) {
            return ;
        }
        
        super.showInterstitialAd();
        
        fullScreenDialog = new ShowFullScreenDialog(activity, false, 0, 1);
        fullScreenDialog.setLearningAdapter(this);
        // Shows the WebView built by loadAdWebView, so the request must have finished first.
        fullScreenDialog.showFullAdDialog(webView,true, dialogWidth, dialogHeight,true);
        
        // Display trackers carry no pending flag, so they fire on every call to this method,
        // unlike the click trackers.
        if (mobileAd != null && mobileAd.getDisplay_count().size() > 0) {
            Thread thread = new UrlReportThread(this, mobileAd.getDisplay_count());
            thread.start();
        }

        // Reported after the dialog call returns and the tracker thread starts, whatever the
        // tracker requests end up doing.
        sendInterstitialShowSucceed();
        

    }

    /**
     * Object exposed to the ad page. It holds the adapter strongly for as long as the WebView
     * keeps the interface.
     */
    public static final class MyJavaScriptInterface {
        final BeiJingMobileInterstitialApiAdapter adapter;

        public MyJavaScriptInterface(BeiJingMobileInterstitialApiAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * The page calls this when its content has loaded, which marks the request as successful.
         */
        @JavascriptInterface
        public final void adsmogoImageOnload() {
            adapter.sendInterstitialRequestResult(true);
        } 

        /**
         * The page calls this when loading fails; it logs the error and marks the request as
         * failed.
         */
        @JavascriptInterface
        public final void adsmogoImageOnError() {
            LearningLog.e("AdsMOGO SDK", "image err");
            adapter.sendInterstitialRequestResult(false);
        } 

    }
}
