/*
 * Banner adapter that fetches its ad from an HTTP endpoint instead of a native SDK. handle()
 * resolves the activity, scheduler and config center, accepts only ad type 2, starts an extended
 * timeout, sizes a 320x50 banner by screen density, reads the WebView user agent and schedules
 * AdRequestTask3. The static helpers parseAdJson, showBanner and openLink take the adapter
 * explicitly and fill its apiAd and webView fields. reportResult delivers a single outcome to the
 * core listener and then drops it. reportClick counts every click but schedules an event report
 * only once per adapter.
 */
package com.brinotia.learning.adp.a2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brinotia.learning.adp.LearningAdapter;
import com.brinotia.learning.av.LearningWebView;
import com.brinotia.learning.controller.LearningCore;
import com.brinotia.learning.controller.AdapterRegistry;
import com.brinotia.learning.controller.adsmogoconfigsource.LearningConfigCenter;
import com.brinotia.learning.itl.LearningConfigInterface;
import com.brinotia.learning.model.obj.APIAD;
import com.brinotia.learning.model.obj.Ration;
import com.brinotia.learning.util.L;
import com.brinotia.learning.util.LearningScreenCalc;
import com.brinotia.learning.util.TaskScheduler;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API Adapter
 * 
 */
public class APIAdapter extends LearningAdapter {

	/**
	 * Package-private so the static helpers below can read and set them on a given adapter.
	 */
	Activity activity;
	LearningConfigInterface configInterface;
	LearningConfigCenter configCenter;
	WebView webView;
	private double density;
	private double bannerWidth;
	private double bannerHeight;
	/**
	 * One thread shared by all instances, so event reports from every adapter are queued on the
	 * same background thread.
	 */
	public final static ScheduledExecutorService executor = Executors
			.newScheduledThreadPool(1);
	/**
	 * Format templates. The arguments supplied when formatting must follow the order of the %s
	 * placeholders.
	 */
	static String adRequestUrl = "https://api.adsmogo.net/ad.mh?appid=%s&width=%s&height=%s&imei=%s&mac=%s&v=%s&imsi=%s&net=%s&mno=%s&manu=%s&device=%s&os=%s&screen_w=%s&screen_h=%s&la=%s&ua=%s&cell=%s&lac=%s&sd=%s&desity=%s&pkg=%s&pn=%s&androidid=%s";
	static String eventUrl = "https://api.adsmogo.net/Event.mh?type=%s&appid=%s&sessionid=%s";
	/**
	 * Static, so the value captured by the most recent handle() is shared by every instance.
	 */
	static String userAgent = "";
	String sessionId;
	APIAD apiAd;

	String sdkVersion = "1.0.1";
	/**
	 * Limits event reporting to the first click of this instance. Core click counting in
	 * reportClick is not limited by it.
	 */
	private boolean clickReported = false;

	public APIAdapter(LearningConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public void handle() {
		configInterface = (LearningConfigInterface) adsMogoConfigInterfaceReference
				.get();
		if (configInterface == null) {
			return;
		}

		WeakReference<Activity> curActivityReference = configInterface
				.getActivityReference();

		if (curActivityReference == null) {
			return;
		}

		activity = curActivityReference.get();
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

		// Type 2 is the only type supported. Any other type fails at once instead of waiting for
		// the timeout.
		if (configCenter.getAdType() != 2) {
			L.e("AdsMOGO SDK", "nonsupport type");
			reportResult(false, null);
			return;
		}

		// Gives this adapter's request 8000 ms more than the standard timeout.
		startTimer(TIMEOUT_TIME + 8000);

		density = LearningScreenCalc.getDensity(activity);
		// The banner is fixed at 320x50 units scaled by density. These pixel values are what
		// reportResult passes with a success.
		bannerHeight = LearningScreenCalc.convertToScreenPixels(50, density);
		bannerWidth = LearningScreenCalc.convertToScreenPixels(320, density);

		configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();

		// A throwaway WebView is created only to read its default user agent and is released
		// straight away.
		userAgentWebView = new WebView(activity);
		userAgent = activity == null ? ""
				: userAgentWebView.getSettings().getUserAgentString();
		userAgentWebView = null;

		// If the scheduler refuses the task, failure is reported immediately.
		if (!scheduler.schedule(new AdRequestTask3(this, this, getRation()), 0,
				TimeUnit.SECONDS)) {
			reportResult(false, null);
			return;
		}

	}

	/**
	 * 在内置浏览器中打开链接，失败时交给系统浏览器
	 */
	static void openLink(APIAdapter adapter, Context context, String link) {
		AdapterRegistry.getInstance();
		String adapterKey = adapter.toString();
		try {
			// The adapter is registered under its toString() key, and that key travels in the
			// intent so the in-app browser can find this adapter again. The key is removed if the
			// launch fails.
			AdapterRegistry.getAdapters().put(adapterKey, adapter);
			Intent intent = new Intent(context, LearningWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("link", link);
			bundle.putString("sendClickSingleton", adapterKey);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (Exception e) {
			// Fallback path: the link goes to the system ACTION_VIEW handler, and the click is
			// reported here because the in-app browser will not do it.
			AdapterRegistry.getAdapters().remove(adapterKey);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			context.startActivity(intent);
			adapter.reportClick();
		}
	}

	/**
	 * 解析服务器返回的广告数据
	 */
	static void parseAdJson(APIAdapter adapter, String json) {
		// An empty or null response counts as a failed request.
		if (TextUtils.isEmpty(json)) {
			L.w("AdsMOGO SDK", "API request Fail at json is null");
			adapter.reportResult(false, null);
		} else {
			try {
				JSONObject root = new JSONObject(json);
				// Missing fields default to "" or 0 through the helpers, so only malformed JSON
				// reaches the catch. For example, {"sid":"x"} gives link_url "" and ad_type 0.
				adapter.apiAd = new APIAD();
				adapter.apiAd.setSid(getJsonString(root, "sid"));
				adapter.apiAd.setAdText(getJsonString(root, "ad_text"));
				adapter.apiAd.setAdImg(getJsonString(root, "ad_img"));
				adapter.apiAd.setLinkUrl(getJsonString(root, "link_url"));
				adapter.apiAd.setApk(getJsonString(root, "apk"));
				adapter.apiAd.setAdType(getJsonInt(root, "ad_type"));
				adapter.apiAd.setLinkType(getJsonInt(root, "link_type"));
			} catch (JSONException e) {
				L.w("AdsMOGO SDK", "API analysis json Fail :" + e);
				adapter.reportResult(false, null);
			}
		}
	}

	/**
	 * 创建展示横幅广告的WebView
	 */
	static void showBanner(APIAdapter adapter, String html) {
		if (adapter.activity != null) {
			L.d("AdsMOGO SDK", "Serving API type: banner");
			adapter.webView = new WebView(adapter.activity);
			adapter.webView.getSettings().setJavaScriptEnabled(true);
			adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			adapter.webView.setHorizontalScrollBarEnabled(false);
			adapter.webView.setVerticalScrollBarEnabled(false);
			adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			adapter.webView.setWebViewClient(new BannerWebViewClient(adapter));
		}
	}

	/**
	 * 通知请求结果
	 */
	private void reportResult(boolean success, ViewGroup subView) {
		// The timer stops first so it cannot report again. If the activity is finishing, the
		// result is dropped. Otherwise the listener is nulled after use, so each request reaches
		// the core at most once.
		shoutdownTimer();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		if (adsMogoCoreListener == null) {
			return;
		}

		if (!success) {
			adsMogoCoreListener.requestAdFail(subView);
		} else {
			adsMogoCoreListener.requestAdSuccess(subView, 66, (int) bannerWidth,
					(int) bannerHeight);
		}
		adsMogoCoreListener = null;

	}

	@Override
	public void onPageComplete() {
		// Every page completion goes through reportClick. The core counts each one, but
		// clickReported keeps the event report to a single one.
		reportClick();
	};

	/**
	 * 获取字符串
	 */
	private static String getJsonString(JSONObject root, String key) {
		// A missing key or a read error yields "" instead of an exception. getJsonInt follows the
		// same pattern and yields 0.
		String out = "";
		try {
			if (root.has(key)) {
				out = root.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out;
	}

	static int getJsonInt(JSONObject root, String key) {
		int out = 0;
		try {
			if (root.has(key)) {
				out = root.getInt(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * 上报事件
	 */
	public final void reportClick() {
		// The core is held weakly. If it has been collected, the click is not counted, but the
		// event may still be sent.
		LearningCore core = adsMogoCoreReference.get();
		if (core != null) {
			core.countClick(getRation());
		}
		if (!clickReported) {
			clickReported = true;
			executor.schedule(new EventReportTask(this, "2",
					sessionId, apiAd.sid), 0, TimeUnit.MILLISECONDS);
		}
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "API time out");
		// webView may still be null if no banner was built before the timeout.
		reportResult(false, webView);
	}

	@Override
	public void clearCache() {
		if (webView != null) {
			// The view is cleared before the reference is dropped, so a later call finds null and
			// does nothing.
			webView.clearView();
			webView = null;
		}
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "API Finished");
		// Only detaches the listener, so any later result is ignored by reportResult.
		adsMogoCoreListener = null;
	}

	/** 用于获取userAgent的WebView */
	private static WebView userAgentWebView;
}
