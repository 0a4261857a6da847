/*
 * Banner adapter whose handle validates its dependencies, computes the 320 by 50 banner size in
 * pixels at the device density, starts a timeout timer and schedules an LmMobRequestTask.
 * parseResponse turns the response JSON into an LmMob, reading the click URL, a counted list of
 * beacon URLs and the image or text for the ad type, and reports failure through notifyResult.
 * showHtmlAd loads markup into a new WebView, and notifyResult reports an outcome to the core
 * listener at most once.
 */
package com.brinotia.learning.adp.a2;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brinotia.learning.adp.LearningAdapter;
import com.brinotia.learning.controller.LearningCore;
import com.brinotia.learning.controller.adsmogoconfigsource.LearningConfigCenter;
import com.brinotia.learning.itl.LearningConfigInterface;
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

public class LXmXMXoXbAPIAdapter extends LearningAdapter {

	/**
	 * Pixel size of the banner at the device density, set in handle and truncated to int when
	 * reported.
	 */
	private double adWidthPx;
	private double adHeightPx;
	/**
	 * Format string with nine %s slots for the request parameters; returnformat, pv and page are
	 * fixed in the text.
	 */
	static String apiUrlTemplate = "http://adserving.immob.cn/squeryad?accountId=%s&adunit=%s&bundleid=%s&uid=%s&minprice=%s&adformat=%s&ua=%s&height=%s&width=%s&returnformat=2&pv=2.2s&page=0";
	
	
	/**
	 * Reset in handle to type 2 with a 320 by 50 size, the only case handle requests.
	 */
	int adType = 2;
	int bannerWidth = 320;
	int bannerHeight = 50;
	
	WebView webView;
	LmMob lmMob;

	// "manufacturer/model/android/release", URL-encoded
	static String buildUserAgent() {
		// For a device whose manufacturer is Acme, model X1 and release 9, the string
		// Acme/X1/android/9 becomes Acme%2FX1%2Fandroid%2F9.
		return urlEncode(new StringBuffer().append(Build.MANUFACTURER + "/").append(Build.MODEL + "/").append("android/")
				.append(Build.VERSION.RELEASE).toString());
	}
	
	/**
	 * On an UnsupportedEncodingException the raw string is returned unchanged.
	 */
	static String urlEncode(String strRaw) {
		String strEncoded = strRaw;
		try {
			strEncoded = URLEncoder.encode(strEncoded, "utf-8");
		} catch (UnsupportedEncodingException e) {
			
		}
		return strEncoded;
	}

	public LXmXMXoXbAPIAdapter(LearningConfigInterface adsMogoConfigInterface, Ration r) {
		super(adsMogoConfigInterface, r);
	}

	/**
	 * Fills adapter.lmMob step by step; any missing key or wrong type throws and is reported as a
	 * failure by the catch below.
	 */
	static void parseResponse(LXmXMXoXbAPIAdapter adapter, String json) {
		if (TextUtils.isEmpty(json)) {
			LearningLog.w("AdsMOGO SDK", "LmMob request Fail at json is null");
			adapter.notifyResult(false, null);
		} else {
			try {
				LearningLog.w("AdsMOGO SDK", json);
				JSONObject response = new JSONObject(json);
				adapter.lmMob = new LmMob();
				adapter.lmMob.setStatuscode(response.getInt("statuscode"));
				// This statuscode is a field in the JSON body, separate from any HTTP status.
				if (adapter.lmMob.getStatuscode() != 200) {
					LearningLog.w("AdsMOGO SDK",
							"LmMob request Fail at statuscode:" + adapter.lmMob.getStatuscode());
					adapter.notifyResult(false, null);
				} else {
					adapter.lmMob.setType(response.getInt("type"));
					JSONObject campaign = response.getJSONObject("data").getJSONObject("camp1");
					adapter.lmMob.setClickurl(campaign.getString("clickurl"));
					JSONObject beacon = campaign.getJSONObject("beacon");
					// beaconnum sets how many keys are read: with 3, the keys beacon1, beacon2 and
					// beacon3 are added in order.
					int beaconCount = beacon.getInt("beaconnum");
					Vector<String> beacons = new Vector<>();
					for (int index = 0; index < beaconCount; index++) {
						beacons.add(beacon.getString("beacon" + (index + 1)));
					}
					adapter.lmMob.setBeacon(beacons);
					// Types 2 and 5 read imgurl, type 3 reads txt, and type 8 stores its iconurl
					// in the same imgurl field.
					switch (adapter.lmMob.getType()) {
						case 2:
						case 5:
							adapter.lmMob.setImgurl(campaign.getJSONObject("content").getString("imgurl"));
							break;
						case 3:
							adapter.lmMob.setTxt(campaign.getJSONObject("content").getString("txt"));
							break;
						case 8:
							adapter.lmMob.setImgurl(campaign.getJSONObject("content").getString("iconurl"));
							break;
						// Unknown types are reported as failures after the click URL and beacons
						// have already been stored.
						default:
							LearningLog.w("AdsMOGO SDK", "LmMob type error");
							adapter.notifyResult(false, null);
							break;
					}
				}
			} catch (Exception e) {
				LearningLog.w("AdsMOGO SDK", "LmMob analysis json Fail :" + e);
				adapter.notifyResult(false, null);
			}
		}
	}

	/**
	 * Does nothing when the adapter has no activity; handle sets it before any request is
	 * scheduled.
	 */
	static void showHtmlAd(LXmXMXoXbAPIAdapter adapter, String html) {
		if (adapter.activity != null) {
			adapter.webView = new WebView(adapter.activity);
			adapter.webView.getSettings().setJavaScriptEnabled(true);
			adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			adapter.webView.setHorizontalScrollBarEnabled(false);
			adapter.webView.setVerticalScrollBarEnabled(false);
			adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			adapter.webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
			// The WebViewClient is attached after loading has been started.
			adapter.webView.setWebViewClient(new LmMobWebViewClient(adapter, (byte) 0));
		}
	}
	
	/**
	 * <p>clearCache.</p>
	 */
	@Override
	public void clearCache(){
		// Unlike the Fractal adapter, only the view is cleared and the cache is kept.
		if (webView != null) {
			webView.clearView();
			webView = null;
		}
	}

	/** {@inheritDoc} */
	@Override
	public Ration click() {
		return null;
	}
	
	LearningConfigCenter configCenter;
	/**
	 * A success is reported only for ad type 2; for any other type the listener is still cleared
	 * without being told anything.
	 */
	final void notifyResult(boolean isSuccess,ViewGroup adView) {
		shoutdownTimer();
		
		if (activity != null && !activity.isFinishing() && adsMogoCoreListener != null) {
			if (!isSuccess) {
				adsMogoCoreListener.requestAdFail(adView);
			} else {
				if (configCenter.getAdType() == 2) {
					// notify layout to update banner view
					adsMogoCoreListener.requestAdSuccess(adView, 46, (int)adWidthPx, (int)adHeightPx);
				}
			}
			adsMogoCoreListener = null;
		}
	}
	
	@Override
	public void finish() {
		LearningLog.d("AdsMOGO SDK","LmMob Finished");
		adsMogoCoreListener = null;
	}
	
	/**
	 * Set by handle from the config's weak activity reference; notifyResult and showHtmlAd need
	 * it.
	 */
	Activity activity;
	LearningConfigInterface configInterface;
	@Override
	public void handle() {
		// Each missing dependency returns quietly without starting the timer or reporting a
		// result.
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		if (activityReference == null) {
			return;
		}
		this.activity = activityReference.get();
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
		if (configCenter.getAdType() == 2) {// only support banner for now
			// push a task for the request
			startTimer(TIMEOUT_TIME + 8000);
			adType = 2;
			bannerWidth = 320;
			bannerHeight = 50;
			// Density must be read before the pixel sizes are derived from it.
			this.density = LearningScreenCalc.getDensity(this.activity);
			
			adHeightPx = LearningScreenCalc.convertToScreenPixels(50, this.density);
			adWidthPx = LearningScreenCalc.convertToScreenPixels(320, this.density);
			
			// A false return from schedule means the task was not scheduled.
			if (!scheduler.schedule(new LmMobRequestTask(this,this,this.getRation()), 0, TimeUnit.SECONDS)) {
				// error occurs
				notifyResult(false,null);
			}
		}else {
			LearningLog.e("AdsMOGO SDK", "nonsupport type");
			notifyResult(false,null);
		}
	}

	
	private double density;
	@Override
	public void onPageComplete() {
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		LearningLog.e("AdsMOGO SDK", "LmMbob API time out");
		// The current WebView, which may be null, is passed with the failure.
		notifyResult(false,webView);
	}
	
	final void reportClick() {
		// report click only for web banners
		if (configCenter.getAdType() != 2) {
			return;
		}
		if (adsMogoCoreReference == null) {
			return;
		}

		// report clicking
		LearningCore adsMogoCore = adsMogoCoreReference.get();
		if (adsMogoCore != null) {
			adsMogoCore.countClick(this.getRation());
		}
	}
}
