package com.brinotia.learning.adp.a2;

import android.app.Activity;
import android.view.View;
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

public class SXmXaXaXtXoAdapter extends LearningAdapter {
	
	/**
	 * Static, but set only briefly inside handle() to read the user agent, and reset to null
	 * straight after.
	 */
	private static WebView sharedWebView;
	
	Activity activity;
	
	private WebView webView;
	
	/**
	 * Query template with four %s slots: adspace, pub, device and ownid.
	 */
	static String bannerUrl = "http://soma.smaato.net/oapi/reqAd.jsp?adspace=%s&pub=%s&beacon=true&device=%s&dimension=xxlarge&client=somaapi-401&format=img&response=HTML&ownid=%s&formatstrict=TRUE";

	private double bannerHeight;
	
	private double bannerWidth;
	
	private double density;
	
	/**
	 * Starts empty; handle() replaces it with the URL-encoded user agent.
	 */
	String userAgent = "";
	
	LearningConfigInterface configInterface;
	
	private LearningConfigCenter configCenter;

	public SXmXaXaXtXoAdapter(LearningConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}
	
	
	private static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {}
		return s;
	}
	
	final void reportClick() {
		LearningCore core = adsMogoCoreReference.get();
		if (core != null) {
			core.countClick(getRation());
		}
	}
	
	@Override
	public void clearCache() {
		if (webView != null) {
			// true also clears the WebView's disk cache before the reference is dropped.
			webView.clearCache(true);
			webView = null;
		}
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		LearningLog.d("AdsMOGO SDK", "Smaato Finished");
		// Clearing the listener makes any later notifyResult, e.g. from a late timeout, return
		// without reporting.
		adsMogoCoreListener = null;
	}

	@Override
	public void handle() {
		// Any missing dependency below ends the request silently, without notifying the listener.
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
		// Only ad type 2 is served; any other type fails at once.
		if (configCenter.getAdType() != 2) {
			LearningLog.e("AdsMOGO SDK", "nonsupport type");
			notifyResult(false, null);
			return;
		}
		
		// The timeout budget is TIMEOUT_TIME plus 8000 ms.
		startTimer(TIMEOUT_TIME + 8000);
		sharedWebView = new WebView(activity);
		// activity is already non-null here, so the encoded user agent is always read.
		userAgent = activity == null ? "" : urlEncode(sharedWebView.getSettings().getUserAgentString());
		sharedWebView = null;
		
		density = LearningScreenCalc.getDensity(activity);
		
		// The default banner is 320x50 dp at the current screen density.
		bannerHeight = LearningScreenCalc.convertToScreenPixels(50, density);
		bannerWidth = LearningScreenCalc.convertToScreenPixels(320, density);
		
		configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();

		// If the scheduler refuses the task, failure is reported at once rather than after the
		// timeout.
		if (!scheduler.schedule(new SmaatoLoadTask(this, this, getRation()), 0, TimeUnit.SECONDS)) {
			notifyResult(false, null);
		}

	}
	
	@Override
	public void onPageComplete() {
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		LearningLog.e("AdsMOGO SDK", "smaato API time out");
		notifyResult(false, webView);
	}
	
	/**
	 * Stops the timer and skips reporting if the activity is gone or finishing, or if the listener
	 * is already cleared. Otherwise it reports failure, or success with 35 and the banner size
	 * truncated to int. It then clears the listener, so only the first outcome counts.
	 */
	final void notifyResult(boolean result, ViewGroup adsMogoLayout) {
		shoutdownTimer();
		if (activity == null || activity.isFinishing() || adsMogoCoreListener == null)return;
		
		if (!result) {
			adsMogoCoreListener.requestAdFail(adsMogoLayout);
		} else {
			adsMogoCoreListener.requestAdSuccess(adsMogoLayout, 35, (int)bannerWidth, (int)bannerHeight);
		}
		adsMogoCoreListener = null;
	}
	
	/**
	 * responseData must not be null, since replace is called on it before any check.
	 */
	public final void serveBanner(String responseData) {
		if (activity == null)return;
		LearningLog.d("AdsMOGO SDK", "Serving Smaato type: banner");
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// Widens width="300" attributes to 320 to match the default banner width; only that exact
		// double-quoted form is changed.
		responseData = responseData.replace("width=\"300\"", "width=\"320\"");
		// The appended script reports image load results or failure through adsmogo:// URLs
		String js = 
			"<style type='text/css'>*{padding:0px;margin:0px;}</style>" +
			"<body >" +
			responseData	 +
			"<script language='javascript' type='text/javascript'>var timer;" +
			"function loadAdTimeOut(){window.location.href='adsmogo://adsmogo.maato.com/?action=fail'}" +
			"function clearAdTimeout(){clearTimeout(timer);}var imgs = document.getElementsByTagName('img');" +
			"if(imgs.length<1){window.location.href='adsmogo://adsmogo.maato.com/?action=fail'}else{" +
			"timer = setTimeout('loadAdTimeOut()',15000);" +
			"for(i = 0;i < imgs.length; i++){" +
			"imgs[i].imgIndex = i+1;" +
			"imgs[i].onload=function(){with(new Image){" +
			"src = this.src;" +
			"window.location.href='adsmogo://adsmogo.maato.com/?action=onload&width='+width+'&height='+height+'&length='+imgs.length+'&index='+this.imgIndex;}}" +
			"}}</script></body>";
		// The script fails at once when there are no images, otherwise after 15000 ms. Each
		// image's onload reports its size, the image count and a 1-based index; e.g. two images
		// give length=2 with index 1, then index 2.
		webView.loadData(js, "text/html", "UTF-8");
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new SmaatoWebViewClient(this));
	}

	
}
