/*
 * Requests a 320x50 banner ad through a web API. handle() checks for a live activity, a scheduler
 * and config ad type 2, starts a timeout, stores the URL-encoded WebView user agent and the banner
 * size in screen pixels, then schedules a request task that holds this adapter. Returned markup is
 * loaded by loadAdHtml into a WebView, and notifyResult passes the outcome to the core listener
 * once and stops the timer. The activity field set in handle() gates both loading and reporting.
 */
package com.brinotia.learning.adp.a2;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brinotia.learning.adp.LearningAdapter;
import com.brinotia.learning.controller.LearningCore;
import com.brinotia.learning.controller.adsmogoconfigsource.LearningConfigCenter;
import com.brinotia.learning.itl.LearningConfigInterface;
import com.brinotia.learning.model.obj.Ration;
import com.brinotia.learning.util.LearningLog;
import com.brinotia.learning.util.LearningScreenCalc;
import com.brinotia.learning.util.TaskScheduler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

public class LeadboltAdapter extends LearningAdapter {
    String userAgent;
    String urlTemplate = "http://api.leadbolt.net/api/ad_feed?section_id=%s&secret_key=%s&client_ip=%s&user_agent=%s&width=%s&height=%s&format=%s&scr_w=%s&scr_h=%s&ad_type=%s&pf=%s&mac=%s&mac=%s&dev_mod=%s&dev_con=%s&dev_mnf=%s&dev_mod=%s&ph_imei=%s";
    /**
     * The banner's pixel size, converted in handle() from 320x50 with the screen density; it is
     * truncated to int when reported.
     */
    private double bannerHeight;
    private double bannerWidth;
    private double density;
    /**
     * Held strongly from handle() onward; loadAdHtml and notifyResult do nothing while it is null.
     */
    Activity activity;
    WebView webView;
    private com.brinotia.learning.controller.adsmogoconfigsource.LearningConfigCenter configCenter;
    LearningConfigInterface configInterface;

    static String encodeUrl(String url) {
        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        return url;
    }

    public LeadboltAdapter(LearningConfigInterface configInterface, Ration ration) {
        super(configInterface, ration);
        LearningLog.i("AdsMOGO SDK", "start Leadbolt api");
    }

    // Wraps the ad markup with a UTF-8 meta tag and zero margins and loads it into a new WebView
    void loadAdHtml(String html) {
        if (null == activity) {
            return;
        }

        webView = new WebView(activity);
        webView.setBackgroundColor(2);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The meta tag fixes the charset and the style removes all default padding and margins, so
        // the markup fills the view edge to edge.
        webView.loadDataWithBaseURL(null,
                "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;}</style>"
                + html, "text/html", "UTF-8", null);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new LeadboltWebViewClient(this));
    }


    void reportClick() {
        // The banner core is held weakly; a collected core means the click is not counted.
        LearningCore adsMogoCore = adsMogoCoreReference.get();
        if (adsMogoCore == null) {
            return;
        }
        adsMogoCore.countClick(getRation());
    }


    /**
     * 回调接口，告知SDK广告请求结果
     *
     * @param result true 请求成功，false 请求失败
     */
    void notifyResult(boolean result, ViewGroup bannerView) {
        // Stopping the timer first keeps a pending timeout from reporting a second outcome.
        shoutdownTimer();

        // Nothing is reported to a finishing activity.
        if (null == activity || activity.isFinishing()) {
            return;
        }

        if (null == adsMogoCoreListener) {
            return;
        }

        if (!result) {
            adsMogoCoreListener.requestAdFail(bannerView);
        } else {
            adsMogoCoreListener.requestAdSuccess(bannerView, 89, (int) bannerWidth, (int) bannerHeight);
        }

        // Clearing the listener makes every later call return at the null check above, so at most
        // one outcome is ever reported.
        adsMogoCoreListener = null;
    }

    @Override
    public Ration click() {
        return null;
    }

    @Override
    public void clearCache() {
        // Only the reference is dropped; the view itself is not cleared.
        if (null != webView) {
            webView = null;
        }
    }

    @Override
    public void finish() {
    }

    @Override
    public void handle() {
        // From here to the config center check, any missing object ends the call silently, with no
        // failure report.
        configInterface = adsMogoConfigInterfaceReference.get();

        if (null == configInterface) {
            return;
        }

        WeakReference<Activity> activityReference = configInterface
                .getActivityReference();

        if (null == activityReference) {
            return;
        }

        activity = activityReference.get();

        if (null == activity) {
            return;
        }

        TaskScheduler _scheduler = configInterface.getScheduler();

        if (_scheduler != null) {
            configCenter = configInterface.getLearningConfigCenter();
            if (null != configCenter) {
                if (configCenter.getAdType() == 2) {
                    // The timer starts before scheduling, so it covers the request; if it fires,
                    // requestTimeOut reports failure.
                    startTimer(TIMEOUT_TIME + 8000);
                    //设置UA
                    userAgent = encodeUrl(new WebView(activity).getSettings().getUserAgentString());
                    density = LearningScreenCalc.getDensity(activity);
                    // Converts the 320x50 size with the measured density so the reported size is
                    // in real pixels.
                    bannerWidth = LearningScreenCalc.convertToScreenPixels(320, density);
                    bannerHeight = LearningScreenCalc.convertToScreenPixels(50, density);
                    boolean result = _scheduler.schedule(
                            new LeadboltRequestTask(this), 0,
                            TimeUnit.SECONDS);
                    // A false return means the scheduler did not take the task, so failure is
                    // reported at once with no view.
                    if (!result) {
                        notifyResult(false, null);
                    }
                } else {
                    LearningLog.e("AdsMOGO SDK", "nonsupport type");
                    notifyResult(false, null);
                }
            }
        }
    }


    @Override
    public void onPageComplete() {
        reportClick();
    }

    @Override
    public void requestTimeOut() {
        LearningLog.e("AdsMOGO SDK", "Leadbolt time out");
        // On timeout the current webView is passed along, which is null if no markup has been
        // loaded yet.
        notifyResult(false, webView);
    }
}
