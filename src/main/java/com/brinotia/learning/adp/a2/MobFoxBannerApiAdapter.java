/*
 * Requests a 320x50 banner from an API that answers in XML. handle() checks for a live activity, a
 * scheduler and config ad type 2, starts a timeout, stores the encoded user agent and the banner
 * pixel size, and schedules a request task that holds this adapter. parseXml turns the reply into
 * a model carrying a type, HTML markup, a click type and a click URL. loadAdHtml puts the markup
 * in a WebView, and notifyResult reports the outcome once to the core listener.
 */
package com.brinotia.learning.adp.a2;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brinotia.learning.adp.LearningAdapter;
import com.brinotia.learning.controller.LearningCore;
import com.brinotia.learning.controller.adsmogoconfigsource.LearningConfigCenter;
import com.brinotia.learning.itl.LearningConfigInterface;
import com.brinotia.learning.model.obj.MobFox;
import com.brinotia.learning.model.obj.Ration;
import com.brinotia.learning.util.LearningLog;
import com.brinotia.learning.util.LearningScreenCalc;
import com.brinotia.learning.util.TaskScheduler;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MobFoxBannerApiAdapter extends LearningAdapter {
    String userAgent;
    private double bannerHeight;
    private double density;
    private double bannerWidth;
    Activity activity;
    WebView webView;
    LearningConfigInterface configInterface;
    LearningConfigCenter configCenter;
    String urlTemplate = "http://my.mobfox.com/request.php?rt=api&s=%s&u=%s&i=%s&m=%s&c_mraid=%s&o=%s&v=%s%s&adspace.width=%s&adspace.height=%s";

    MobFox mobFoxAd;

    public MobFoxBannerApiAdapter(LearningConfigInterface configInterface,
                                  Ration ration) {
        super(configInterface, ration);

        LearningLog.i("AdsMOGO SDK", "start Mobfox api");
    }

    /**
     * Walks the pull-parser events and reacts only to start tags. An error tag ends parsing with
     * null, and a request tag creates the model, typed by its first attribute. The htmlString,
     * clicktype and clickurl tags fill the model only after a request tag has been seen. Any
     * exception, including malformed XML, also gives null. A reply with a request tag and an
     * htmlString tag yields a model with markup; a reply with no request tag yields null.
     */
    public static MobFox parseXml(String xmlString) {
        MobFox ad = null;
        try {
            LearningLog.v("AdsMOGO SDK", "MobFox parsesXml:"
                    + xmlString);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // The bytes use the platform's default charset and are read back as UTF-8; on Android
            // the default charset is UTF-8, so the two agree.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(
                    xmlString.getBytes());

            parser.setInput(inputStream, "UTF-8");

            LearningLog.i("AdsMOGO SDK", "PullParseXML start");

            // only handed out once the whole document has been parsed
            MobFox parsed = null;
            int event = parser.getEventType();
            String name;
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName returns null for text and other non-tag events; null never equals the
                // tag names below.
                name = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("error".equals(name)) {
                            LearningLog.e("AdsMOGO SDK", "mobfox err:"
                                    + parser.nextText());
                            return null;
                        } else if ("request".equals(name)) {
                            parsed = new MobFox();
                            // A request tag with no attributes makes getAttributeValue(0) throw
                            // IndexOutOfBoundsException, which the catch turns into a null result.
                            String attr = parser.getAttributeValue(0);
                            parsed.setType(attr);
                        } else if ("htmlString".equals(name) && null != parsed) {
                            // nextText reads to the element's end tag, so the parser.next() below
                            // moves on to whatever follows the element.
                            parsed.setHtmlString(parser.nextText());
                        } else if ("clicktype".equals(name) && null != parsed) {
                            parsed.setClicktype(parser.nextText());
                        } else if ("clickurl".equals(name) && null != parsed) {
                            parsed.setClickurl(parser.nextText());
                        }

                        break;
                    default:
                        break;
                }
                event = parser.next();

            }
            LearningLog.i("AdsMOGO SDK", "PullParseXML end");
            // The result is handed out only after END_DOCUMENT is reached; an exception before
            // that point leaves it null.
            ad = parsed;
        } catch (Exception e) {
            LearningLog.e("AdsMOGO SDK", "mobfox pullparsexml err:" + e);
        }

        return ad;
    }

    // Loads the ad markup into a new WebView
    void loadAdHtml(String html) {
        if (null == activity) {
            return;
        }

        LearningLog.d("AdsMOGO SDK", "Serving LmMob type: banner");
        webView = new WebView(activity);
        webView.setBackgroundColor(2);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new MobFoxWebViewClient(this));
    }

    /**
     * Applies UTF-8 form encoding; UTF-8 support is required on every Java platform, so the catch
     * does not run in practice.
     */
    private static String encodeUrl(String url) {
        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        return url;
    }


    void reportClick() {
        // The banner core is held weakly; if it has been collected, the click is not counted.
        LearningCore adsMogoCore = adsMogoCoreReference.get();
        if (adsMogoCore == null) {
            return;
        }
        adsMogoCore.countClick(getRation());
    }

    /**
     * Stops the timer first, skips reporting to a finishing activity, and clears the listener
     * afterwards so that at most one outcome is ever reported.
     */
    void notifyResult(boolean result, ViewGroup bannerView) {
        shoutdownTimer();

        if (null == activity || activity.isFinishing()) {
            return;
        }

        if (null == adsMogoCoreListener) {
            return;
        }
        if (!result) {
            adsMogoCoreListener.requestAdFail(bannerView);
        } else {
            adsMogoCoreListener.requestAdSuccess(bannerView, 90, (int) bannerWidth, (int) bannerHeight);
        }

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

        TaskScheduler scheduler = configInterface.getScheduler();

        if (null != scheduler) {
            configCenter = configInterface.getLearningConfigCenter();
            if (null != configCenter) {
                // Only config ad type 2 is served here; every other type fails at once.
                if (configCenter.getAdType() == 2) {
                    startTimer(TIMEOUT_TIME + 8000);

                    // A throwaway WebView is created only to read the default user agent string,
                    // which is then URL-encoded.
                    userAgent = encodeUrl(new WebView(activity).getSettings()
                            .getUserAgentString());

                    density = LearningScreenCalc.getDensity(activity);
                    // Converts the 320x50 size with the measured density so the reported size is
                    // in real pixels.
                    bannerWidth = LearningScreenCalc.convertToScreenPixels(320, density);
                    bannerHeight = LearningScreenCalc.convertToScreenPixels(50, density);

                    boolean result = scheduler.schedule(new MobFoxRequestTask(this),
                            0, TimeUnit.SECONDS);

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

        // Finishing the page load is what triggers the click count.
        reportClick();
    }

    @Override
    public void requestTimeOut() {
        LearningLog.e("AdsMOGO SDK", "mobfox time out");
        // On timeout the current webView is passed along, which is null if no markup has been
        // loaded yet.
        notifyResult(false, webView);
    }

}
