/*
 * Runs one interstitial ad request from start to display. handle() checks for a live activity, a
 * scheduler and a config center, accepts only config ad type 128, starts a timeout, records the
 * screen size and schedules a request task. A JSON reply is read by parseResponse into an LmMob,
 * markup is loaded by loadAdHtml into the webView field, and showInterstitialAd later puts that
 * WebView in a full-screen dialog. configInterface and configCenter are only set in handle(), so
 * handle() must run before showing, loading or click counting. Failures at each stage go out
 * through sendInterstitialRequestResult(false).
 */
package com.brinotia.learning.adp.a2;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brinotia.learning.adp.LearningAdapter;
import com.brinotia.learning.av.ShowFullScreenDialog;
import com.brinotia.learning.controller.LearningCore;
import com.brinotia.learning.controller.adsmogoconfigsource.LearningConfigCenter;
import com.brinotia.learning.itl.LearningConfigInterface;
import com.brinotia.learning.itl.LearningInterstitialCore;
import com.brinotia.learning.model.obj.LmMob;
import com.brinotia.learning.model.obj.Ration;
import com.brinotia.learning.util.LearningLog;
import com.brinotia.learning.util.LearningScreenCalc;
import com.brinotia.learning.util.TaskScheduler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LXmXMXoXbInterstitialAPIAdapter extends LearningAdapter {
    static String adUrlTemplate = "http://adserving.immob.cn/squeryad?accountId=%s&adunit=%s&bundleid=%s&uid=%s&minprice=%s&adformat=%s&ua=%s&height=%s&width=%s&returnformat=2&pv=2.2s&page=0"; //模板，
    WebView webView;
    LmMob lmMob;
    LearningConfigCenter configCenter;
    /**
     * Defaults to 2; handle() switches it to 8 when the config ad type is 128.
     */
    int adType = 2;
    /**
     * Defaults of 320x50 stay unless handle() gets at least two values from the screen
     * calculation; the dialog is sized from these.
     */
    int screenWidth = 320;
    int screenHeight = 50;
    private ShowFullScreenDialog fullScreenDialog;
    LearningConfigInterface configInterface;

    /**
     * Applies UTF-8 form encoding, so spaces become '+' and '/' becomes %2F. UTF-8 is a charset
     * every Java platform must support, so the catch does not run in practice and the input would
     * come back unchanged.
     */
    static String encodeUrl(String url) {
        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    // URL-encoded "manufacturer/model/android/release" used as the ua parameter
    static String buildUserAgent() {
        return encodeUrl(Build.MANUFACTURER + "/" + Build.MODEL + "/" + "android/"
                + Build.VERSION.RELEASE);
    }

    public LXmXMXoXbInterstitialAPIAdapter(
            LearningConfigInterface configInterface, Ration ration) {
        super(configInterface, ration);
    }

    /**
     * Expects statuscode, type and data.camp1 holding clickurl, a beacon object and a content
     * object. A null or empty string, a status other than 200, an unknown type or any missing key
     * or bad JSON each report a failed request.
     */
    void parseResponse(String json) {
        if (TextUtils.isEmpty(json)) {
            LearningLog.w("AdsMOGO SDK", "LmMob request Fail at json is null");
            sendInterstitialRequestResult(false);
            return;
        }
        try {
            LearningLog.w("AdsMOGO SDK", json);
            JSONObject object = new JSONObject(json);
            // A new LmMob replaces the old one before any field is read, so a parse that throws
            // midway leaves a partly filled object in lmMob.
            lmMob = new LmMob();
            lmMob.setStatuscode(object.getInt("statuscode"));
            if (lmMob.getStatuscode() != 200) {
                LearningLog.w("AdsMOGO SDK",
                        "LmMob request Fail at statuscode:" + lmMob.getStatuscode());
                sendInterstitialRequestResult(false);
                return;
            }
            lmMob.setType(object.getInt("type"));
            JSONObject campaign = object.getJSONObject("data").getJSONObject("camp1");
            lmMob.setClickurl(campaign.getString("clickurl"));
            JSONObject beaconObject = campaign.getJSONObject("beacon");
            // beaconnum sets how many keys are read: a value of 3 reads beacon1, beacon2 and
            // beacon3. Zero or less gives an empty vector, and a missing key throws into the catch
            // below.
            int beaconCount = beaconObject.getInt("beaconnum");
            Vector<String> beacons = new Vector<>();
            for (int index = 0; index < beaconCount; index++) {
                beacons.add(beaconObject.getString("beacon" + (index + 1)));
            }
            lmMob.setBeacon(beacons);
            // The type picks the content key: 2 and 5 read imgurl, 3 reads txt, and 8 reads
            // iconurl into the same image URL field.
            switch (lmMob.getType()) {
                case 2:
                case 5:
                    lmMob.setImgurl(campaign.getJSONObject("content").getString("imgurl"));
                    break;
                case 3:
                    lmMob.setTxt(campaign.getJSONObject("content").getString("txt"));
                    break;
                case 8:
                    lmMob.setImgurl(campaign.getJSONObject("content").getString("iconurl"));
                    break;
                default:
                    LearningLog.w("AdsMOGO SDK", "LmMob type error");
                    sendInterstitialRequestResult(false);
                    break;
            }
        } catch (Exception e) {
            LearningLog.w("AdsMOGO SDK", "LmMob analysis json Fail :" + e);
            sendInterstitialRequestResult(false);
        }
    }

    // Loads the ad markup into a new WebView that is shown later in the full-screen dialog
    void loadAdHtml(String html) {
        // The activity is held only weakly, so if it has been collected the request fails instead
        // of creating a view.
        WeakReference<Activity> activityReference = configInterface
                .getActivityReference();

        if (null == activityReference) {
            sendInterstitialRequestResult(false);
            return;
        }

        Activity activity = activityReference.get();

        if (null == activity) {
            sendInterstitialRequestResult(false);
            return;
        }

        // A new WebView is built on every call and replaces any earlier one in the field.
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The markup is loaded as UTF-8 HTML with no base URL and no history URL.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new ImmobWebViewClient(this));
    }

    @Override
    public void handle() {
        // From here to the scheduler check, a missing config interface, activity reference,
        // activity, scheduler or config center ends the call silently, with no failure report.
        configInterface = adsMogoConfigInterfaceReference.get();

        if (null == configInterface) {
            return;
        }

        WeakReference<Activity> activityReference = configInterface
                .getActivityReference();

        if (null == activityReference) {
            return;
        }

        Activity activity = activityReference.get();

        if (null == activity) {
            return;
        }

        TaskScheduler _scheduler = configInterface.getScheduler();

        if (_scheduler != null) {
            configCenter = configInterface.getLearningConfigCenter();
            if (null != configCenter) {
                // Only config ad type 128 is served here; every other type fails at once.
                if (configCenter.getAdType() == 128) {
                    // The timer starts before the task is scheduled so it covers the whole network
                    // round trip; if it fires, requestTimeOut reports failure.
                    startTimer(TIMEOUT_TIME + 15000);
                    adType = 8;
                    int[] size = LearningScreenCalc.getWidthAndHeight(activity);
                    if (size.length > 1) {
                        screenWidth = size[0];
                        screenHeight = size[1];
                    }
                    // Zero delay; a false return means the scheduler did not take the task, which
                    // is reported as a failure right away.
                    boolean result = _scheduler.schedule(
                            new ImmobRequestTask(this, this, getRation()), 0,
                            TimeUnit.SECONDS);
                    if (!result) {
                        sendInterstitialRequestResult(false);
                    }
                } else {
                    LearningLog.e("AdsMOGO SDK", "nonsupport type");
                    sendInterstitialRequestResult(false);
                }
            }
        }

    }


    /**
     * Counts the click against the core that matches the config type: type 2 goes to the banner
     * core and 128 to the interstitial core, while other types count nothing. A missing or
     * collected reference skips the count.
     */
    void reportClick() {
        if (configCenter.getAdType() == 2) {
            if (null == adsMogoCoreReference) {
                return;
            }
            LearningCore adsMogoCore = adsMogoCoreReference.get();
            if (null == adsMogoCore) {
                return;
            }
            adsMogoCore.countClick(getRation());
        } else if(configCenter.getAdType() == 128){
            if (null == adsMogoInterstitialCoreReference) {
                return;
            }

            LearningInterstitialCore adsMogoInterstitialCore = adsMogoInterstitialCoreReference.get();

            if (null == adsMogoInterstitialCore) {
                return;
            }

            adsMogoInterstitialCore.countClick(getRation());
        }

    }


    @Override
    public void onPageComplete() {

        // Finishing the page load is what triggers the click count.
        reportClick();
    }

    @Override
    public void requestTimeOut() {
        LearningLog.e("AdsMOGO SDK", "LmMbob API time out");
        sendInterstitialRequestResult(false);
    }

    @Override
    public Ration click() {
        return null;
    }

    @Override
    public void clearCache() {
        if (null != webView) {
            // The view is cleared and dropped, so a later show needs a fresh loadAdHtml.
            webView.clearView();
            webView = null;
        }
    }

    @Override
    public void finish() {
        LearningLog.d("AdsMOGO SDK", "LmMob Finished");

        // Dropping the listener stops any further callbacks to it.
        adsMogoCoreListener = null;
    }

    @Override
    public void showInterstitialAd() {
    	WeakReference<Activity> activityReference = configInterface
                .getActivityReference();

        if (null == activityReference) {
            return;
        }

        Activity activity = activityReference.get();

        // Showing is skipped when the activity is gone or finishing, so no dialog is attached to a
        // closing window.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        super.showInterstitialAd();

        fullScreenDialog = new ShowFullScreenDialog(activity);
        fullScreenDialog.setLearningAdapter(this);
        // The dialog takes three quarters of each side, with integer division: 1080x1920 gives
        // 810x1440.
        fullScreenDialog.showFullAdDialog(webView, true, screenWidth * 3 / 4, screenHeight * 3 / 4);
        // Success is reported as soon as the dialog has been asked to show.
        sendInterstitialShowSucceed();
    }

    @Override
    public void closeInterstitialAD() {
        super.closeInterstitialAD();
        LearningLog.d("AdsMOGO SDK", "LearningItlAdapter closeInterstitialAD");
        // The dialog field stays null if showInterstitialAd never got past its activity checks.
        if (fullScreenDialog != null) {
            fullScreenDialog.closeDialog();
        }
    }
}
