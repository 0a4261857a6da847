/*
 * Fetches a banner ad from a remote ad server and shows it in a WebView, for banner-only layouts
 * (ad type 2). handle() reads the activity, scheduler and config from weak or optional references
 * and starts a timeout. It then stores a URL-encoded user agent and a 320x50 dp default size, and
 * schedules a MojivaLoadTask. loadAdHtml builds the WebView, whose injected script can replace the
 * default size through MyJavaScriptInterface. notifyResult stops the timer and delivers at most
 * one outcome to the core listener.
 */
package com.brinotia.learning.adp.a2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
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

public class MojivaAdapter extends LearningAdapter {

	public MojivaAdapter(LearningConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
		LearningLog.i("AdsMOGO SDK", "start mojiva api");
	}
	
	Activity activity;
	
	WebView webView;
	
	double bannerHeight;
	
	double bannerWidth;
	
	double density;
	
	LearningConfigCenter configCenter;
	
	LearningConfigInterface configInterface;
	
	String userAgent;
	/**
	 * userAgent is stored already URL-encoded, so it suits the ua slot of this query template.
	 */
	String adUrlTemplate = "http://ads.mojiva.com/ad?zone=%s&ip=%s&ua=%s&udid=%s&macaddress=%s&odin1=%s&androidid=%s&key=%s&type=%s&adstype=%s&size_x=%s&size_y=%s&size_required=%s&timeout=%s";
	
	/**
	 * Encodes for a URL query; if UTF-8 were reported unsupported, the raw string is returned
	 * instead of throwing.
	 */
	private static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {}
		return s;
	}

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
	public void finish() {

	}

	@Override
	public void handle() {
		// Any missing dependency below ends the request silently, without notifying the listener
		// or starting the timer.
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null)return;
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		if (activityReference == null)return;
		activity = activityReference.get();
		if (activity == null)return;
		TaskScheduler scheduler = configInterface.getScheduler();
		if (scheduler == null)return;
		configCenter = configInterface.getLearningConfigCenter();
		if (configCenter == null)return;
		// Only ad type 2 is served; any other type fails at once through notifyResult.
		if (configCenter.getAdType() != 2) {
			LearningLog.e("AdsMOGO SDK", "nonsupport type");
			notifyResult(false, null);
			return;
		}
		
		// The timeout budget is 8000 ms more than the base TIMEOUT_TIME.
		startTimer(TIMEOUT_TIME + 8000);
		
		// A throwaway WebView is created only to read the device's default user agent string.
		userAgent = urlEncode(new WebView(activity).getSettings().getUserAgentString());
		
		density = LearningScreenCalc.getDensity(activity);
		
		bannerHeight = LearningScreenCalc.convertToScreenPixels(50, density);
		bannerWidth = LearningScreenCalc.convertToScreenPixels(320, density);
		
		// A false return means the task was not accepted, so failure is reported now instead of
		// waiting for the timeout.
		if (!scheduler.schedule(new MojivaLoadTask(this), 0, TimeUnit.SECONDS)) {
			notifyResult(false, null);
		}

	}

	@Override
	public void onPageComplete() {
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		LearningLog.e("AdsMOGO SDK", "mojiva time out");
		notifyResult(false, webView);
	}

	/**
	 * Stops the timer, then reports nothing if the activity is gone or finishing. The listener is
	 * cleared after one report, so a later timeout or second call returns early. On success it
	 * passes 91 and the current banner size, truncated to int.
	 */
	final void notifyResult(boolean result, ViewGroup adsMogoLayout) {
		shoutdownTimer();
		if (activity == null || activity.isFinishing() || adsMogoCoreListener == null)return;
		
		if (!result) {
			adsMogoCoreListener.requestAdFail(adsMogoLayout);
		} else {
			adsMogoCoreListener.requestAdSuccess(adsMogoLayout, 91, (int) bannerWidth, (int) bannerHeight);
		}
		adsMogoCoreListener = null;
	}

	final void reportClick() {
		LearningCore core = adsMogoCoreReference.get();
		if (core != null) {
			core.countClick(getRation());
		}
	}

	// Shows the ad markup; the prepended script reports the largest image size through the JavaScript interface
	final void loadAdHtml(String html) {
		// No WebView can be built without an activity.
		if (activity == null)return;
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// The name must match window.javaScriptInterface in the injected script, which calls
		// adsmogoGetImageSize on window load.
		webView.addJavascriptInterface(new MyJavaScriptInterface(this), "javaScriptInterface");
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// The script keeps the last image that is wider or taller than the running maximum, so
		// width and height come from one image; e.g. 300x50 then 200x100 ends with 200x100,
		// because 100 > 50.
		webView.loadDataWithBaseURL(null,
				"<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;}</style><script type='text/javascript'>function getImageSize(){var image_array = document.getElementsByTagName('img');var image_size;var width=0;var height=0;for(i=0;i<image_array.length;i++){if(image_array[i].width>width || image_array[i].height>height){width = image_array[i].width;height = image_array[i].height;}}window.javaScriptInterface.adsmogoGetImageSize(width,height);}window.onload = getImageSize;</script>"
				+ html, "text/html", "UTF-8", null);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new MojivaWebViewClient(this));
	}

	public final class MyJavaScriptInterface {

		final MojivaAdapter adapter;
		
		public MyJavaScriptInterface(MojivaAdapter adapter) {
			this.adapter = adapter;
		}
		
		@JavascriptInterface
		public final void adsmogoGetImageSize(int width, int height) {
			if (width < 200 || height < 40)return;
			adapter.bannerHeight = LearningScreenCalc.convertToScreenPixels(height, adapter.density);
			adapter.bannerWidth = LearningScreenCalc.convertToScreenPixels(width, adapter.density);
		}
	}
}
