/*
 * Adapts one remote ad source to the LearningAdapter lifecycle. handle() gathers the activity,
 * config center, scheduler, ad size and WebView user agent, starts a timeout and schedules an
 * AdRequestRunnable. requestAd POSTs device and screen details, checks that the JSON reply has
 * "resultcode" "1", parses it into an Axdxwxo through parseAd, and posts an AdShowRunnable to the
 * config's Handler. notifyResult is the single exit: it stops the timer and reports success or
 * failure once to the core listener. handleClick turns a click into a system action chosen by
 * actiontype and fires the charge and beacon URLs. Three static fields carry the last ad's id,
 * shown flag and click flag into the next request's "ads" field.
 */
package com.brinotia.learning.adp.a2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brinotia.learning.adp.LearningAdapter;
import com.brinotia.learning.av.LearningWebView;
import com.brinotia.learning.controller.LearningCore;
import com.brinotia.learning.controller.SendClickSingleton;
import com.brinotia.learning.controller.adsmogoconfigsource.LearningConfigCenter;
import com.brinotia.learning.controller.service.UpdateService;
import com.brinotia.learning.itl.LearningConfigInterface;
import com.brinotia.learning.model.obj.Axdxwxo;
import com.brinotia.learning.model.obj.Ration;
import com.brinotia.learning.util.GetUserInfo;
import com.brinotia.learning.util.L;
import com.brinotia.learning.util.LearningScreenCalc;
import com.brinotia.learning.util.TaskScheduler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AXdXwXoApiAdapter extends LearningAdapter {
    /**
     * Static, so every instance shares it. notifyResult sets it to "1" on success, and requestAd
     * resets it to "" after sending it.
     */
    static String adSuccessFlag = "";//广告条出现成功 1成功
    /**
     * Holds the adid of the last ad reported as shown. It is filled in notifyResult and cleared by
     * requestAd once sent.
     */
    static String adIdCache = "";
    /**
     * Set to "1" in handleClick once an ad with a non-empty actiontype is clicked, and cleared
     * with the other two after the next request.
     */
    static String adClickFlag = ""; //广告条点击 1点击
    /**
     * Milliseconds added to the inherited TIMEOUT_TIME when handle() starts the timer, so the
     * overall limit is 8000 ms plus the HTTP timeout.
     */
    private static final int TIME_OUT = 8000;
    WebView webView;

    Activity activity;
    /**
     * Created only to read the default user agent string in handle(), then dropped right after.
     */
    private WebView userAgentView;
    /**
     * Pixel size derived in handle() from 320 by 50 density-scaled units, and reported to the
     * listener on success.
     */
    private int adWidth;
    private int adHeight;
    private double density;
    /**
     * URL-encoded user agent, sent as the "ua" parameter; it is empty if no activity was
     * available.
     */
    String userAgent;

    LearningConfigInterface configInterface;

    LearningConfigCenter configCenter;

    /**
     * The parsed ad. It stays null until parseAd succeeds and is reset to null when parsing
     * throws; requestAd and handleClick both check it.
     */
    Axdxwxo adWebItem;

    public AXdXwXoApiAdapter(LearningConfigInterface learningConfiInterface,
                             Ration ration) {
        super(learningConfiInterface, ration);
        L.i("AdsMOGO SDK", "Create AdwoApiAdapter");
    }

    /**
     * Forwards a click count for this adapter's Ration to the core, and is skipped silently once
     * the core behind the weak reference is gone.
     */
    final void countClick() {
        LearningCore adsMOGOCore = adsMogoCoreReference.get();
        if (null != adsMOGOCore) {
            adsMOGOCore.countClick(getRation());
        }
    }

    /**
     * 说明：向广告服务器请求广告，成功后在主线程展示
     *
     * @param adapter
     * @param pid
     */
    static void requestAd(AXdXwXoApiAdapter adapter, String pid) {
        // Each call builds its own client with connection and socket timeouts from TIMEOUT_TIME,
        // so a server that hangs raises an exception, which the outer catch reports as a failure.
        HttpParams httpParams = new BasicHttpParams();
        // 设置连接超时时间
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        if (TextUtils.isEmpty("https://a-ad.adwo.com:18080/adserver")) {
            L.w("AdsMOGO SDK", "axdxwxo request Fail at URl is null");
            adapter.notifyResult(false, null);
            return;
        }
        HttpPost httpPost = new HttpPost("https://a-ad.adwo.com:18080/adserver");
        try {
            ArrayList<BasicNameValuePair> params = null;
            // The parameter list is built only when an activity is known, since most values are
            // read through it.
            if (null != adapter.activity) {
                params = new ArrayList<>();
                String ipAddress = GetUserInfo.getIpAddress();
                String imei = GetUserInfo.getImei(adapter.activity);
                String androidId = GetUserInfo.getAndroidId(adapter.activity);
                double screenDensity = LearningScreenCalc.getDensity(adapter.activity);
                String sdCard = GetUserInfo.IsCanUseSdCard() ? "1" : "0";
                // Only network type "2" is sent as "1"; every other value becomes "0".
                String network = GetUserInfo.getNetworkType(adapter.activity).equals("2") ? "1" : "0";
                String osVersion = Build.VERSION.RELEASE;
                // Manufacturer, model and the os name are URL-encoded here and then form-encoded
                // again by UrlEncodedFormEntity, so any escaped character reaches the server
                // encoded twice; the user agent from handle() is treated the same way.
                String manufacturer = encode(Build.MANUFACTURER);
                String model = encode(Build.MODEL);
                String mccMnc = GetUserInfo.getMccInfo(adapter.activity) + "_" + GetUserInfo.getMncInfo(adapter.activity);
                String languageCountry = GetUserInfo.getLanguageCountry();
                String location = adapter.configCenter.getLatitudeAndlongitude();
                String os = encode("android");
                params.add(new BasicNameValuePair("pid", pid));
                params.add(new BasicNameValuePair("pit", "6"));
                params.add(new BasicNameValuePair("muip", ipAddress));
                params.add(new BasicNameValuePair("muid", imei));
                params.add(new BasicNameValuePair("aid", androidId));
                params.add(new BasicNameValuePair("s", "" + screenDensity));
                params.add(new BasicNameValuePair("ua", adapter.userAgent));
                params.add(new BasicNameValuePair("sd", sdCard));
                params.add(new BasicNameValuePair("net", network));
                params.add(new BasicNameValuePair("osv", osVersion));
                params.add(new BasicNameValuePair("manu", manufacturer));
                params.add(new BasicNameValuePair("bn", model));
                params.add(new BasicNameValuePair("mcc_mnc", mccMnc));
                // 上报上一条广告的展示与点击情况，上报后清空
                params.add(new BasicNameValuePair("ads", adIdCache + "|" + adSuccessFlag + "|" + adClickFlag));
                // Clearing right after adding means each outcome is sent once. For example, ad
                // "x7" shown but not clicked gives "x7|1|", and with nothing pending the value is
                // "||".
                adIdCache = "";
                adSuccessFlag = "";
                adClickFlag = "";
                params.add(new BasicNameValuePair("l", languageCountry));
                params.add(new BasicNameValuePair("loc", location));
                params.add(new BasicNameValuePair("os", os));
                // Width and height are added only when the helper returns at least two values.
                int[] widthAndHeight = LearningScreenCalc.getWidthAndHeight(adapter.activity);
                if (widthAndHeight.length > 1) {
                    String width = "" + widthAndHeight[0];
                    String height = "" + widthAndHeight[1];
                    params.add(new BasicNameValuePair("w", width));
                    params.add(new BasicNameValuePair("h", height));
                }
            }
            // Values are form-encoded as UTF-8, and the request runs synchronously on the calling
            // thread.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);
            // Any status other than 200 counts as a failure, with no retry.
            if (response.getStatusLine().getStatusCode() != 200) {
                L.w("AdsMOGO SDK",
                        "axdxwxo request Fail at StatusCode:" + response.getStatusLine().getStatusCode());
                adapter.notifyResult(false, null);
                return;
            }
            String json = EntityUtils.toString(response.getEntity());
            if (TextUtils.isEmpty(json)) {
                L.w("AdsMOGO SDK", "axdxwxo request Fail at json is null");
                adapter.notifyResult(false, null);
            } else {
                try {
                    // A missing "resultcode" or "ad" key throws JSONException, which is reported
                    // as a failure, the same as a code other than "1".
                    JSONObject result = new JSONObject(json);
                    String resultCode = result.getString("resultcode");
                    if (resultCode.equals("1")) {
                        adapter.parseAd(result.getJSONObject("ad"));
                    } else {
                        L.e("AdsMOGO SDK", "axdxwxo fail at:" + resultCode);
                        adapter.notifyResult(false, null);
                    }
                } catch (JSONException e) {
                    L.w("AdsMOGO SDK", "axdxwxo analysis json Fail :" + e);
                    adapter.notifyResult(false, null);
                }
            }
            // This check runs after every branch above, so a parseAd that cleared adWebItem also
            // ends here. Because notifyResult drops the listener after its first report, only the
            // first failure reaches it.
            if (null == adapter.adWebItem) {
                L.e("AdsMOGO SDK", "axdxwxo fail at axdxwxo is null");
                adapter.notifyResult(false, null);
                return;
            }
            // Showing is handed to the Handler from the config interface; if either is null,
            // nothing is posted and the outcome is left to the timer.
            if (null != adapter.configInterface) {
                Handler handler = adapter.configInterface.getHandler();
                if (null != handler) {
                    handler.post(new AdShowRunnable(adapter));
                }
            }
        } catch (Exception e) {
            // Any I/O or runtime error from building, sending or reading the request ends up here
            // as a failure.
            L.w("AdsMOGO SDK", "axdxwxo request Fail :" + e);
            adapter.notifyResult(false, null);
        }
    }

    /**
     * 说明：访问url，不处理返回内容
     *
     * @param url
     */
    public static void loadUrl(String url) {
        try {
            HttpParams httpParams = new BasicHttpParams();
            // 设置连接超时时间
            HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
            HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            // Only '|' and spaces are escaped before building the GET, because HttpGet rejects
            // them in a URI; for example "a|b c" becomes "a%7Cb+c".
            url = url.replace("|", "%7C");
            url = url.replace(" ", "+");
            HttpGet httpRequest = new HttpGet(url);
            // The response is ignored, and any error is only caught.
            httpClient.execute(httpRequest);
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "axdxwxo load URL err:" + e);
        }
    }

    /**
     * 获取 data 数据
     *
     * @param info
     */
    private void parseAd(JSONObject info) {
        try {
            // A fresh item replaces the previous one before fields are read, so a parse that
            // throws midway leaves adWebItem null rather than half-filled.
            adWebItem = new Axdxwxo();

            // Every key is read with getString, so one missing field fails the whole ad.
            adWebItem.setActiontype(info.getString("actiontype"));
            adWebItem.setAdclickinfo(info.getString("adclickinfo"));
            adWebItem.setAdid(info.getString("adid"));
            adWebItem.setAdtype(info.getString("adtype"));
            adWebItem.setAdurl(info.getString("adurl"));
            adWebItem.setChargeurl(info.getString("chargeurl"));
            // Each array holds objects with a "url" field; for example [{"url":"u1"},{"url":"u2"}]
            // becomes {"u1","u2"}. The click beacons in "beaconurl" are the ones handleClick
            // sends.
            JSONArray arrayShow = info.getJSONArray("showbeaconurl");
            String[] linkArray = new String[arrayShow.length()];
            int showCount = arrayShow.length();
            for (int i = 0; i < showCount; i++) {
                linkArray[i] = arrayShow.getJSONObject(i).getString("url");
            }
            adWebItem.setShowbeaconurl(linkArray);

            JSONArray arrayClick = info.getJSONArray("beaconurl");
            linkArray = new String[arrayClick.length()];
            showCount = arrayClick.length();
            for (int i = 0; i < showCount; i++) {
                linkArray[i] = arrayClick.getJSONObject(i).getString("url");
            }
            adWebItem.setBeaconurl(linkArray);
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "axdxwxo analysisAdsJson err :" + e);
            adWebItem = null;
        }
    }

    @Override
    public Ration click() {
        // Clicks are handled through handleClick instead, so this override returns null.
        return null;
    }

    /**
     * 说明：统一处理 success fail
     * @param isSuccess
     */
    final void notifyResult(boolean isSuccess, ViewGroup adsMOGOView) {
        // The timer is stopped before any other check, so even a result that is not delivered
        // cancels the pending timeout.
        shoutdownTimer();
        // A missing activity, a finishing activity or an already used listener drops the result.
        if (null == activity || activity.isFinishing() || null == adsMogoCoreListener) {
            return;
        }

        if (!isSuccess) {
            adsMogoCoreListener.requestAdFail(adsMOGOView);
        } else {
            if (adWebItem != null) {
                // A successful show records this ad's id and shown flag for the next request's
                // "ads" field.
                adIdCache = adWebItem.getAdid();
                adSuccessFlag = "1";
            }
            // 33 is passed unchanged to the listener, together with the pixel size computed in
            // handle().
            adsMogoCoreListener.requestAdSuccess(adsMOGOView, 33,
                    adWidth, adHeight);
        }

        // Clearing the listener makes every later call a no-op, so at most one result is reported
        // per handle().
        adsMogoCoreListener = null;
    }

    /**
     * On UnsupportedEncodingException the input is returned unchanged.
     */
    static String encode(String str) {
        String result = str;
        try {
            result = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    /**
     * 说明：处理广告点击，按 actiontype 执行对应动作并上报
     *
     * @param adapter
     */
    static void handleClick(AXdXwXoApiAdapter adapter) {
        if (null == adapter.activity) {
            L.e("AdsMOGO SDK", "axdxwxo click activity is null");
            return;
        }
        if (null == adapter.adWebItem) {
            L.e("AdsMOGO SDK", "axdxwxo click axdxwxo is null");
            return;
        }
        // The charge URL is requested first, for every action type, before actiontype is checked.
        String chargeUrl = adapter.adWebItem.getChargeurl();
        if (!TextUtils.isEmpty(chargeUrl)) {
            loadUrl(chargeUrl);
        }
        String actionType = adapter.adWebItem.getActiontype();
        if (TextUtils.isEmpty(actionType)) {
            L.e("AdsMOGO SDK", "axdxwxo click actiontype is null");
            return;
        }
        String clickInfo = adapter.adWebItem.getAdclickinfo();
        // The click flag is set before the action runs, so it is reported even if the chosen
        // action then fails.
        adClickFlag = "1";
        if (!TextUtils.isEmpty(clickInfo)) {
            if (actionType.equals("1")) {
                // 打开网页
                SendClickSingleton.getInstance();
                // The adapter is stored in the SendClickSingleton map under its toString() key,
                // and the key is passed in the bundle. If starting LearningWebView fails, the
                // entry is removed and the link opens in an external viewer, which counts the
                // click at once; otherwise onPageComplete is what calls countClick.
                String key = adapter.toString();
                try {
                    SendClickSingleton.getAdapterMap().put(key, adapter);
                    Intent intent = new Intent(adapter.activity, LearningWebView.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("link", clickInfo);
                    bundle.putString("sendClickSingleton", key);
                    intent.putExtras(bundle);
                    adapter.activity.startActivity(intent);
                } catch (Exception e) {
                    SendClickSingleton.getAdapterMap().remove(key);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(clickInfo));
                    adapter.activity.startActivity(intent);
                    adapter.countClick();
                }
            } else if (actionType.equals("3")) {
                // 下载应用，非 apk 链接时按网页打开
                if (clickInfo.toLowerCase().endsWith(".apk")) {
                    try {
                        Intent intent = new Intent(adapter.activity, UpdateService.class);
                        intent.putExtra("mogo_title", "APK");
                        intent.putExtra("mogo_link", clickInfo);
                        adapter.activity.startService(intent);
                        adapter.countClick();
                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(clickInfo));
                        adapter.activity.startActivity(intent);
                        adapter.countClick();
                    }
                } else {
                    // Links that are not apk files take the same web view path as action "1".
                    SendClickSingleton.getInstance();
                    String key = adapter.toString();
                    try {
                        SendClickSingleton.getAdapterMap().put(key, adapter);
                        Intent intent = new Intent(adapter.activity, LearningWebView.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("link", clickInfo);
                        bundle.putString("sendClickSingleton", key);
                        intent.putExtras(bundle);
                        adapter.activity.startActivity(intent);
                    } catch (Exception e) {
                        SendClickSingleton.getAdapterMap().remove(key);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(clickInfo));
                        adapter.activity.startActivity(intent);
                        adapter.countClick();
                    }
                }
            } else if (actionType.equals("8")) {
                // 拨打电话
                try {
                    // ACTION_DIAL only fills in the dialer and places no call; NEW_TASK is added
                    // here.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + clickInfo));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    adapter.activity.startActivity(intent);
                    adapter.countClick();
                } catch (Exception e) {
                    L.e("AdsMOGO SDK", "Can't call");
                }
            } else if (actionType.equals("9")) {
                // 打开地图，格式为 纬度;经度|...
                String[] parts = clickInfo.split("[|]");
                if (parts == null || parts.length <= 0) {
                    return;
                }
                // Only the first '|' segment is used; for example "39.9;116.4|x" gives
                // "geo:39.9,116.4". Fewer than two ';' parts returns here, skipping the beacons at
                // the end.
                String[] coordinates = parts[0].split(";");
                if (coordinates == null || coordinates.length < 2) {
                    return;
                }
                try {
                    Uri uri = Uri.parse("geo:" + coordinates[0] + "," + coordinates[1]);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    adapter.activity.startActivity(intent);
                    adapter.countClick();
                } catch (Exception e) {
                    L.e("AdsMOGO SDK", "Can't open map");
                }
            } else if (actionType.equals("10")) {
                // 搜索
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_WEB_SEARCH);
                    // The text is passed as the "query" extra of ACTION_WEB_SEARCH.
                    intent.putExtra("query", clickInfo);
                    adapter.activity.startActivity(intent);
                    adapter.countClick();
                } catch (Exception e) {
                    L.e("AdsMOGO SDK", "Can't search");
                }
            } else if (actionType.equals("12")) {
                // 发送短信，格式为 号码|内容
                try {
                    String[] parts = clickInfo.split("[|]");
                    // Only the first two '|' parts are used; for example "555|hello" texts "hello"
                    // to 555. Fewer than two parts does nothing, but the beacons are still sent.
                    if (parts.length >= 2) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + parts[0]));
                        intent.putExtra("sms_body", parts[1]);
                        adapter.activity.startActivity(intent);
                        adapter.countClick();
                    }
                } catch (Exception e) {
                    L.e("AdsMOGO SDK", "Cannot send a message");
                }
            } else if (actionType.equals("13")) {
                // 发送邮件，格式为 地址|主题|内容
                String[] parts = clickInfo.split("[|]");
                // Fewer than three parts returns before the beacons are sent; "addr|subject|body"
                // maps to recipient, subject and text.
                if (parts.length < 3) {
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:" + parts[0]));
                    intent.putExtra(Intent.EXTRA_TEXT, parts[2]);
                    intent.putExtra(Intent.EXTRA_SUBJECT, parts[1]);
                    adapter.activity.startActivity(intent);
                    adapter.countClick();
                } catch (Exception e) {
                    L.e("AdsMOGO SDK", "Can't send email");
                }
            } else if (actionType.equals("14")) {
                // 播放视频
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickInfo));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // setDataAndType sets the same URI again together with a video MIME type, so a
                    // video player is chosen.
                    intent.setDataAndType(Uri.parse(clickInfo), "video/*");
                    adapter.activity.startActivity(intent);
                    adapter.countClick();
                } catch (Exception e) {
                    L.w("AdsMOGO SDK", "onclick open activity err:" + e);
                }
            } else if (actionType.equals("15")) {
                // 播放音频
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickInfo));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Same as the video case, but with an audio MIME type.
                    intent.setDataAndType(Uri.parse(clickInfo), "audio/*");
                    adapter.activity.startActivity(intent);
                    adapter.countClick();
                } catch (Exception e) {
                    L.w("AdsMOGO SDK", "onclick open activity err:" + e);
                }
            }
        }
        // Click beacons go out on a BeaconThread for every click that gets this far, including
        // unknown action types and empty click info; only the early returns above skip them.
        String[] beaconUrls = adapter.adWebItem.getBeaconurl();
        int length = beaconUrls.length;
        new BeaconThread(adapter, length, beaconUrls).start();
    }

    @Override
    public void clearCache() {
        // The view is blanked before the reference is dropped.
        if (webView != null) {
            webView.clearView();
            webView = null;
        }
    }

    @Override
    public void finish() {
    }

    @Override
    public void handle() {
        // The early returns up to the config center check end with no result and no timer; every
        // later failure goes through notifyResult. This also sets the activity field that
        // requestAd and handleClick read.
        configInterface = adsMogoConfigInterfaceReference.get();
        if (null == configInterface) {
            return;
        }
        WeakReference<Activity> activityReference = configInterface
                .getActivityReference();
        if (activityReference == null) {
            return;
        }
        activity = activityReference.get();
        if (null == activity) {
            return;
        }

        TaskScheduler taskScheduler = configInterface.getScheduler();
        if (null == taskScheduler) {
            return;
        }

        configCenter = configInterface
                .getLearningConfigCenter();
        if (null == configCenter) {
            return;
        }

        // Only ad type 2 is handled; any other type fails at once.
        if (configCenter.getAdType() != 2) {
            L.e("AdsMOGO SDK", "nonsupport type");
            notifyResult(false, null);
            return;
        }

        // The timer starts before the request is scheduled, so a request that never answers still
        // ends in requestTimeOut.
        startTimer(TIME_OUT+TIMEOUT_TIME);

        // The size is 320 by 50 units, scaled by the screen density.
        density = LearningScreenCalc.getDensity(activity);
        adHeight = LearningScreenCalc
                .convertToScreenPixels(50, density);
        adWidth = LearningScreenCalc.convertToScreenPixels(320, density);

        Activity activity = this.activity;
        if (activity == null) {
            userAgent = "";
        } else {
            // A throwaway WebView is built only to read its default user agent, then discarded.
            userAgentView = new WebView(activity);
            String ua = userAgentView.getSettings().getUserAgentString();
            userAgentView = null;
            userAgent = encode(ua);
        }
        // The request runs on the scheduler with no delay; if scheduling is refused, the failure
        // is reported immediately.
        if (!taskScheduler.schedule(new AdRequestRunnable(this, getRation()),
                0L, TimeUnit.SECONDS)) {
            notifyResult(false, null);
        }
    }

    @Override
    public void onPageComplete() {
        // Counts a click when the in-app page finishes loading, which completes the
        // LearningWebView path from handleClick.
        countClick();
    }

    @Override
    public void requestTimeOut() {
        L.e("AdsMOGO SDK", "axdxwxo API time out");
        // Reports a failure with webView as the view; notifyResult does nothing if a result was
        // already given.
        notifyResult(false, webView);
    }
}
