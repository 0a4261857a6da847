/*
 * Fetches one interstitial ad as JSON from a remote ad API, renders it as HTML in a WebView and
 * shows it in a full-screen dialog. handle() collects the handler, activity, scheduler and config
 * center from the config interface, starts a timeout, works out the ad size in pixels and
 * schedules an AdRequestTask. requestAd builds the query from the ration key and device data,
 * httpGet fetches the reply and parseBaiduAd turns it into a Baidu object. A LoadWebViewRunnable
 * is then posted to the handler to build the WebView. showInterstitialAd later puts that WebView
 * in the dialog and fires the click-log and impression pings, and failures along the way go out
 * through sendInterstitialRequestResult(false).
 */
package com.brinotia.learning.adp.a2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brinotia.learning.adp.LearningAdapter;
import com.brinotia.learning.av.LearningWebView;
import com.brinotia.learning.av.ShowFullScreenDialog;
import com.brinotia.learning.controller.AdapterRegistry;
import com.brinotia.learning.controller.adsmogoconfigsource.LearningConfigCenter;
import com.brinotia.learning.itl.LearningConfigInterface;
import com.brinotia.learning.itl.LearningInterstitialCore;
import com.brinotia.learning.model.obj.Baidu;
import com.brinotia.learning.model.obj.Ration;
import com.brinotia.learning.util.GetUserInfo;
import com.brinotia.learning.util.L;
import com.brinotia.learning.util.LearningScreenCalc;
import com.brinotia.learning.util.TaskScheduler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BaiDuInterstitialApiAdapter extends LearningAdapter {

	/**
	 * Set in handle() and reused by showInterstitialAd for the click-log task, so handle must have
	 * run first.
	 */
	private TaskScheduler scheduler;
	/**
	 * Stays null until loadAdWebView runs; showInterstitialAd hands whatever is here to the
	 * dialog.
	 */
	WebView webView;
	/**
	 * requestAd posts the WebView-building runnable through this handler rather than building the
	 * view on the scheduler's thread.
	 */
	Handler handler;
	/**
	 * The static helpers below dereference this without a null check, so they rely on handle()
	 * having got past its first check.
	 */
	LearningConfigInterface configInterface;

	private ShowFullScreenDialog fullScreenDialog;
	/**
	 * density and the two pixel sizes are filled in handle() and only read, truncated to int, when
	 * the dialog is shown.
	 */
	private double density;
	private double adWidthPixels;
	private double adHeightPixels;
	/**
	 * The unconverted width and height are sent as w and h in the request, while the
	 * density-converted copies size the dialog.
	 */
	int adWidth = 300;// default value
	int adHeight = 250;//default value
	
	/**
	 * Holds the parsed reply, and stays null until parseBaiduAd succeeds; reportClick and
	 * showInterstitialAd both skip their pings when it is null.
	 */
	Baidu baiduAd;
	LearningConfigCenter configCenter;

	/**
	 * Twenty %s slots are filled by position in requestAd, so the argument list there must keep
	 * this exact order; too few arguments make String.format throw, which requestAd catches as a
	 * failure.
	 */
	String requestUrlTemplate = "http://mobads.baidu.com/cpro/ui/mads.php?u=default&" + "ie=1&n=1&tm=512&cm=512&md=1&at=2&"
			+ "v=api_adsmogo&q=" + "%s" + "&appid=" + "%s"
			+ "&w=" + "%s" + "&h=" + "%s"
			+ "&prod=" + "%s" + "&tp=" + "%s" + "&brd=" + "%s"
			+ "&bdr=" + "%s" + "&sw=" + "%s" + "&sh=" + "%s"
			+ "&sn=" + "%s" + "&nop=" + "%s" + "&os=android&"
			+ "cid=" + "%s" + "&g=" + "%s" + "&ip=" + "%s"
			+ "&swi=" + "%s" + "&tab=" + "%s" + "&act=" + "%s"
			+ "&pk=" + "%s" + "&mac=" + "%s";

	public BaiDuInterstitialApiAdapter(LearningConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
		L.v("AdsMOGO SDK", "start BaiDuApiAdapter");
	}

	@Override
	public void closeInterstitialAD() {
		super.closeInterstitialAD();
		L.d("AdsMOGO SDK", "LearningItlAdapter closeInterstitialAD");
		if (fullScreenDialog != null) {
			fullScreenDialog.closeDialog();
		}
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
	}

	@Override
	public void handle() {
		
		// Each missing dependency below returns without reporting any result, and no timer has
		// been started yet at that point.
		configInterface = (LearningConfigInterface) adsMogoConfigInterfaceReference.get();
		if(configInterface==null){
			return;
		}
		
		handler = configInterface.getHandler();
		if(handler == null){
			return;
		}
		
		Activity activity;
		WeakReference activityReference = configInterface.getActivityReference();
		if(activityReference==null){
			return;
		}
		activity = (Activity) activityReference.get();
		if(activity==null){
			return;
		}
		
		scheduler = configInterface.getScheduler();
		if(scheduler==null){
			return;
		}
		
		configCenter = configInterface.getLearningConfigCenter();
		if(configCenter == null){
			return;
		}
		
		// Only ad type 128 is handled; any other type is reported as failed at once, before the
		// timer starts.
		if(configCenter.getAdType() != 128){
			L.e("AdsMOGO SDK", "nonsupport type");
			sendInterstitialRequestResult(false);
			return;
		}

		// The timer allows 15000 more than TIMEOUT_TIME, which each HTTP call below uses for
		// connect and read alone, leaving room for the page load; when it fires, requestTimeOut
		// reports failure.
		startTimer(TIMEOUT_TIME + 15000);

		// The sizes are computed before the request is scheduled, so they are set by the time the
		// dialog reads them.
		density = LearningScreenCalc.getDensity(activity);
		adWidthPixels = LearningScreenCalc.convertToScreenPixels(adWidth, density);
		adHeightPixels = LearningScreenCalc.convertToScreenPixels(adHeight, density);

		// Zero delay; if the scheduler refuses the task, the request is reported as failed right
		// away.
		if (!scheduler.schedule(new AdRequestTask(this), 0, TimeUnit.SECONDS)) {
			sendInterstitialRequestResult(false);
		}

	}

	@Override
	public void onPageComplete() {
		// A finished page load in the web view is counted as a click.
		reportClick();
	}

    /**
     * Counts the click on the interstitial core for type 128, then pings the MonC URL if the reply
     * had one. The ping blocks the calling thread and its status code is only logged. configCenter
     * must already be set by handle().
     */
    final void reportClick(){
    	if(configCenter.getAdType()==128){
    		if(adsMogoInterstitialCoreReference!=null){
    			LearningInterstitialCore itlCore = (LearningInterstitialCore) adsMogoInterstitialCoreReference.get();
    			if(itlCore!=null)
    				itlCore.countClick(getRation());
    		}
    	}
        if(baiduAd == null || TextUtils.isEmpty(baiduAd.getMonC()))
            return;
                
        String responseCode = pingUrl(baiduAd.getMonC());
        if(responseCode != null){
	    	L.d("AdsMOGO SDK", "BaiDuApiAdapter load MonC:" + baiduAd.getMonC() + "," + responseCode);
        }
    }

    // Builds the Baidu request from the ration key and device data, then parses the answer
    static void requestAd(BaiDuInterstitialApiAdapter adapter) {
        // The activity is looked up again because the weak reference may have been cleared since
        // handle() ran.
        WeakReference activityReference = adapter.configInterface.getActivityReference();
        if (activityReference == null) {
            adapter.sendInterstitialRequestResult(false);
            return;
        }
        Activity activity = (Activity) activityReference.get();
        if (activity == null) {
            adapter.sendInterstitialRequestResult(false);
            return;
        }
        try {
            // The ration key is a JSON object; a missing AppID or AppSEC makes getString throw,
            // which lands in the catch below as a failure.
            JSONObject keyObj = new JSONObject(adapter.getRation().key);
            String appId = keyObj.getString("AppID");
            String appSec = keyObj.getString("AppSEC");
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSec)) {
                L.e("AdsMOGO SDK", "BaiDuApiAdapter key is null");
                adapter.sendInterstitialRequestResult(false);
                return;
            }
            // The q parameter is the app secret with "_cpr" appended.
            String query = appSec + "_cpr";
            String width = "" + adapter.adWidth;
            String height = "" + adapter.adHeight;
            String model = urlEncode(Build.MODEL);
            String manufacturer = urlEncode(Build.MANUFACTURER);
            String sdkVersion = urlEncode("" + Build.VERSION.SDK_INT);
            int[] widthAndHeight = LearningScreenCalc.getWidthAndHeight(activity);
            String screenWidth = "" + widthAndHeight[0];
            String screenHeight = "" + widthAndHeight[1];
            String imei = GetUserInfo.getImei(activity);
            String operator = GetUserInfo.getMccInfo(activity) + GetUserInfo.getMncInfo(activity);
            String ipAddress = GetUserInfo.getIpAddress();
            // swi is "1" only when the network type string is exactly "2", otherwise "0".
            String wifi = GetUserInfo.getNetworkType(activity).equals("2") ? "1" : "0";
            String packageName = GetUserInfo.getPackageName(activity);
            String mac = GetUserInfo.getIDByMAC(activity);
            // Arguments follow the template order: model, manufacturer and SDK level fill tp, brd
            // and bdr, the IMEI fills sn, MCC+MNC fills nop, cid and g are sent empty, tab is "0"
            // and act is "LP,DL". Only the model, manufacturer and SDK level are URL-encoded here.
            String response = adapter.httpGet(String.format(adapter.requestUrlTemplate, query, appId, width, height, "int",
                    model, manufacturer, sdkVersion, screenWidth, screenHeight, imei, operator, "", "", ipAddress, wifi,
                    "0", "LP,DL", packageName, mac));
            L.i("AdsMOGO SDK", "BaiDuApiAdapter response json:" + response);
            // httpGet returns null on any error, and parseBaiduAd then returns null for an empty
            // reply, which lands in the else branch.
            adapter.baiduAd = adapter.parseBaiduAd(response);
            if (adapter.baiduAd != null) {
                // The WebView is built by posting to the handler, since this method runs on the
                // scheduler's thread.
                adapter.handler.post(new LoadWebViewRunnable(adapter));
            } else {
                adapter.sendInterstitialRequestResult(false);
            }
        } catch (Exception e) {
            adapter.sendInterstitialRequestResult(false);
            L.e("AdsMOGO SDK", "BaiDuApiAdapter requestAd error:" + e);
        }
    }

    /**
     * Reports failure only when its inputs or activity are missing; success is not reported here,
     * and exceptions while building the view are only printed.
     */
    static void loadAdWebView(BaiDuInterstitialApiAdapter adapter, Baidu baidu) {
        if (baidu == null) {
            adapter.sendInterstitialRequestResult(false);
            return;
        }
        WeakReference activityReference = adapter.configInterface.getActivityReference();
        if (activityReference == null) {
            adapter.sendInterstitialRequestResult(false);
            return;
        }
        Activity activity = (Activity) activityReference.get();
        if (activity == null) {
            adapter.sendInterstitialRequestResult(false);
            return;
        }
        try {
            adapter.webView = new WebView(activity);
            adapter.webView.getSettings().setDefaultTextEncodingName("UTF-8");
            adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            adapter.webView.getSettings().setJavaScriptEnabled(true);
            adapter.webView.setWebViewClient(new AdWebViewClient(adapter, baidu));
            // An image ad becomes a link wrapping a 100%-sized img, with the HTML-escaped picture
            // URL and a click URL made from the encoded curl, the IMEI and clk=1. Every other type
            // gets only the meta and style header, so the page has no body content.
            String html = baidu.getType().equals("image")
                    ? "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
                    + String.format("<a href='%s'><img width='%s' height='%s' src='%s'></img></a>",
                    "http://mobads.baidu.com/ad.html?url=" + urlEncode(baidu.getCurl()) + "&sn="
                    + GetUserInfo.getImei(activity) + "&clk=1", "100%", "100%", TextUtils.htmlEncode(baidu.getPicurl()))
                    : "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
            // With a null base URL, the markup is loaded as inline data rather than fetched.
            adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Opens the link in the SDK's web view, or in the system browser if that fails
    static void openLink(BaiDuInterstitialApiAdapter adapter, String link) {
        WeakReference activityReference = adapter.configInterface.getActivityReference();
        if (activityReference == null) {
            return;
        }
        Activity activity = (Activity) activityReference.get();
        if (activity == null) {
            return;
        }
        // The result is discarded; getInstance is called before the static getAdapterMap is used.
        AdapterRegistry.getInstance();
        // The adapter's toString() is the registry key, and the same key goes into the bundle
        // under "sendClickSingleton", tying the entry to the launched activity.
        String adapterKey = adapter.toString();
        try {
            AdapterRegistry.getAdapterMap().put(adapterKey, adapter);
            Intent intent = new Intent(activity, LearningWebView.class);
            Bundle bundle = new Bundle();
            bundle.putString("link", link);
            bundle.putString("sendClickSingleton", adapterKey);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } catch (Exception e) {
            // If launching the in-app web view throws, the registry entry is removed, the link
            // goes to any activity handling ACTION_VIEW, and the click is reported here directly.
            AdapterRegistry.getAdapterMap().remove(adapterKey);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            activity.startActivity(intent);
            adapter.reportClick();
        }
    }

    /**
     * The result argument is not read; this always reports failure.
     */
    static void reportRequestFailure(BaiDuInterstitialApiAdapter adapter, boolean result) {
        adapter.sendInterstitialRequestResult(false);
    }

    /**
     * Thin static wrapper over pingUrl; the adapter argument is not used.
     */
    static String pingUrlFor(BaiDuInterstitialApiAdapter adapter, String url) {
        return pingUrl(url);
    }

    /**
     * As with reportRequestFailure, result is ignored and failure is always reported.
     */
    static void reportLoadFailure(BaiDuInterstitialApiAdapter adapter, boolean result) {
        adapter.sendInterstitialRequestResult(false);
    }

    static void reportRequestSuccess(BaiDuInterstitialApiAdapter adapter) {
        adapter.sendInterstitialRequestResult(true);
    }
    
    /**
     * Makes a blocking GET with a new client per call. An empty URL, a non-200 status or an
     * exception each report failure and return null; a 200 reply body is decoded as UTF-8.
     */
    final String httpGet(String url){
        if (TextUtils.isEmpty(url)) {
            L.e("AdsMOGO SDK", "BaiDuApiAdapter url is null");
            sendInterstitialRequestResult(false);
            return null;
        }
        
        String result = null;
        try {
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_TIME);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT_TIME);
            HttpClient httpClient = new DefaultHttpClient(params);
            // the query carries the app secret, so only the part before it is logged
            int queryStart = url.indexOf('?');
    	    L.i("AdsMOGO SDK", "url:" + (queryStart >= 0 ? url.substring(0, queryStart) : url));
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpGet);
    
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            	result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
            } else {
                L.e("AdsMOGO SDK", "BaiDuApiAdapter http request error code:" + httpResponse.getStatusLine().getStatusCode());
                sendInterstitialRequestResult(false);
            }
        }catch (Exception e) {
            L.e("AdsMOGO SDK", "BaiDuApiAdapter http request err:" + e);
            sendInterstitialRequestResult(false);
        }
        return result;
    }
    
    /**
     * Reads the first element of the "ad" array. type, act, curl, w_picurl and clklogurl are
     * required, and appname is too when act is 2; any missing field returns null without
     * reporting, leaving that to the caller. The mon block is optional: without it, MonC and MonS
     * stay unset and their pings are skipped.
     */
    final Baidu parseBaiduAd(String response){
        if(TextUtils.isEmpty(response)){
            L.e("AdsMOGO SDK", "BaiDuApiAdapter json is null");
            sendInterstitialRequestResult(false);
            return null;
        }
        
        JSONObject adObj;
        Baidu baiduAd = null;
        try {
            adObj = new JSONObject(response);
            adObj = adObj.getJSONArray("ad").getJSONObject(0);
            baiduAd = new Baidu();
            baiduAd.setType(adObj.getString("type"));
            baiduAd.setAct(adObj.getInt("act"));
            baiduAd.setCurl(adObj.getString("curl"));
            baiduAd.setPicurl(adObj.getString("w_picurl"));
            baiduAd.setClklogurl(adObj.getString("clklogurl"));
            if(baiduAd.getAct() == 2){
                baiduAd.setAppName(adObj.getString("appname"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            // adObj now points at the ad element, so "mon" is read from inside it and not from the
            // top-level reply.
            adObj = adObj.getJSONObject("mon");
            baiduAd.setMonC(adObj.getString("c"));
            baiduAd.setMonS(adObj.getString("s"));
        } catch (Exception e) {
        }
        return baiduAd;
    }
    
    /**
     * Encodes as form data, so a model such as "Pixel 5" becomes "Pixel+5"; if UTF-8 were
     * unsupported, the raw string would be returned.
     */
    static String urlEncode(String orgStr) {
        try {
            return URLEncoder.encode(orgStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return orgStr;
        }
    }
    
    /**
     * Sends a blocking GET and returns only the status code as a string, for example "200", or
     * null if the call throws; the body is never read.
     */
    final static String pingUrl(String url){
        String responseCode = null;
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_TIME);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_TIME);
        HttpClient client = new DefaultHttpClient(params);
        HttpGet method = new HttpGet(url);
        
        try {
            HttpResponse response = client.execute(method);
            responseCode = response.getStatusLine().getStatusCode() + "";
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "BaiDuApiAdapter load URL err:" + e);
        }
        return responseCode;
    }
    
    @Override
    public void requestTimeOut() {
        L.e("AdsMOGO SDK", "BaiDuApiAdapter time out");
        sendInterstitialRequestResult(false);
        return;
    }
    
    @Override
    public void showInterstitialAd() {
    	
    	// Shows nothing, and reports nothing, if the activity is gone or finishing.
    	Activity activity;
		WeakReference activityReference = configInterface.getActivityReference();
		if(activityReference==null){
			return;
		}
		activity = (Activity) activityReference.get();
		if(activity==null){
			return;
		}
		if (activity.isFinishing()) {
			return;
		}
		
    	// The superclass runs before the dialog is created, and the show is reported as succeeded
    	// before any tracking ping is sent.
    	super.showInterstitialAd();
    	fullScreenDialog = new ShowFullScreenDialog(activity);
		fullScreenDialog.setLearningAdapter(this);
		// The pixel sizes are truncated by the int cast.
		fullScreenDialog.showFullAdDialog(webView, true, (int) adWidthPixels, (int) adHeightPixels);
		
		sendInterstitialShowSucceed();
		
		if(baiduAd != null){
    		//click logurl
    		if(baiduAd.getClklogurl()!= null && !baiduAd.getClklogurl().equals("")){
    			// Fixed v and extra2 parameters are appended to the click-log URL from the reply.
    			String clkLogUrl = baiduAd.getClklogurl() +
    				   "&v="+"mgKGg1D8nafb"+
    				   "&extra2="+"nj0snjDsnj0snj0snj0sniskrHTsnjDsnH0snj0sn0Cb";
    			
		        // The ping runs on the scheduler; whether scheduling succeeded is not checked.
		        ClickTrackRunnable task = new ClickTrackRunnable(this, clkLogUrl);
		        scheduler.schedule(task, 0, TimeUnit.SECONDS);
    		}
    		//impression logurl
    		 if(!TextUtils.isEmpty(baiduAd.getMonS())){
    	        // Copied into a final local so the anonymous thread below can read it.
    	        final String monS = baiduAd.getMonS();
    	        // Sent off the UI thread: a network call on it throws.
    	        new Thread() {
    	            @Override
    	            public void run() {
    	                String responseCode = pingUrl(monS);
    	                if(responseCode != null){
    	                    L.d("AdsMOGO SDK", "BaiDuApiAdapter load MonS:" + monS + "," + responseCode);
    	                }
    	            }
    	        }.start();
    	    }
    	}
    }

}
