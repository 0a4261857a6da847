/*
 * Runs a server-to-server ad slot: handle() collects the activity, config center, banner
 * coordinates and WebView user agent, then schedules an AdRequestTask2 with no delay. requestHtml
 * posts device and slot parameters to the address from getRequestUrl, and parseS2sXml turns the
 * XML reply into an S2sEntity. It may first narrow the reply to an alternate block when a package
 * named in the reply is installed. The entity is then shown in one of two ways: showSdkAd hands
 * its network rations one at a time to a NetworkAdapterChain, while showApiAd and loadAdContent
 * render its URL or HTML in a WebView. showAdOrFail and reportAdResult tell the core listener the
 * outcome once, then send rotation reports; clicks pass through openLandingLink, reportClick and
 * startClickReport. The state they share is s2sEntity, activity, configInterface, configCenter,
 * adWebView and sdkAdapter, and handle() must set the last four before the other paths can work.
 */
package com.brinotia.learning.adp.a2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.brinotia.learning.adp.LearningAdapter;
import com.brinotia.learning.av.LearningLayout;
import com.brinotia.learning.av.LearningWebView;
import com.brinotia.learning.controller.AdapterRegistry;
import com.brinotia.learning.controller.LearningCore;
import com.brinotia.learning.controller.LearningNetWorkHelper;
import com.brinotia.learning.controller.adsmogoconfigsource.LearningConfigCenter;
import com.brinotia.learning.controller.count.AdsCount;
import com.brinotia.learning.encryption.EtmobBase64;
import com.brinotia.learning.encryption.MD5;
import com.brinotia.learning.itl.LearningConfigInterface;
import com.brinotia.learning.model.obj.Ration;
import com.brinotia.learning.model.obj.S2sEntity;
import com.brinotia.learning.mriad.view.LearningRMWebView;
import com.brinotia.learning.util.GetUserInfo;
import com.brinotia.learning.util.L;
import com.brinotia.learning.util.LearningRequestDomain;
import com.brinotia.learning.util.LearningScreenCalc;
import com.brinotia.learning.util.LearningUtil;
import com.brinotia.learning.util.LearningUtilTool;
import com.brinotia.learning.util.RepeatCheck;
import com.brinotia.learning.util.TaskScheduler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * s2s请求广告类
 *
 */
public class LearningS2sAdapter extends LearningAdapter {

	/**
	 * Copied from the ration at construction and never reassigned, so reportAdResult's failure key
	 * keeps these values even after parseS2sXml changes the ration's type or showApiAd replaces
	 * its nid.
	 */
	private String nid = "";
	private int adType = 0;

	/**
	 * The parsed reply, null until assigned; getReImUrl, getClickUrl, openLandingLink, showSdkAd
	 * and loadAdContent check it for null, while showApiAd requires it to be set.
	 */
	S2sEntity s2sEntity;
	/**
	 * Filled in handle() from a newly created WebView's settings and sent as P11.
	 */
	private String userAgent = "";// 终端标识
	/**
	 * Starts at -1; loadAdContent sets 0 when loading a URL, and 0 or 1 for inline HTML depending
	 * on whether the HTML contains the load-action address.
	 */
	int adsmogoJsState = -1;

	/**
	 * Set once by startClickReport, and nothing in this class resets it, so at most one
	 * ClickReportThread starts per adapter.
	 */
	private boolean clickReportStarted = false;
	/**
	 * Set true by showApiAd for types 1027 and 2027 and false by disableClickReport; click()
	 * starts a report only while it is false, and reportAdResult appends the ration type to the
	 * rotation string only while it is true.
	 */
	boolean canReportClick = true;

	/**
	 * getRequestUrl fills it with the second-level domain, the chosen third-level suffix, the
	 * constant "322", the app id and the ration type.
	 */
	private String requestUrlFormat = "https://api2.%s%s/ad/%s/%s/%s";// 请求广告url格式
	/**
	 * getClickUrl fills it the same way as the request address, with the entity's sid inserted
	 * before the ration type.
	 */
	private String clickUrlFormat = "https://api2.%s%s/clk/%s/%s/%s/%s";// 点击域名格式

	/**
	 * The last two placeholders sit side by side, so getReImUrl with adtype 2 and keystr "abc"
	 * ends the path in "/2abc".
	 */
	private String reimUrlFormat = "http://api2.%s%s/req/%s/%s/%s/%s%s";// 返回轮询的url格式

	/**
	 * Filled as scheme, first label and middle label to build the script and action addresses
	 * compared and inserted in loadAdContent.
	 */
	String domainFormat = "%s://%s.%s.com";
	/**
	 * Lets showOverlay start ReportShowThread only on its first run, however often the mask is
	 * toggled afterwards.
	 */
	boolean animationStarted = false;
	/**
	 * getImpressionUrl appends this path with its four path placeholders and cp query still
	 * unfilled.
	 */
	String impressionPath = "/pclk/%s/%s/%s/%s?cp=%s";
	float touchDownX = -1, touchDownY = -1;
	boolean unusedFlag = false;
	String unusedText = null;
	int unusedIndex = 0;

	/**
	 * Read in requestHtml, sent as P12 and included in the Signature hash.
	 */
	String deviceMacId;
	/**
	 * Refreshed from configCenter by each URL builder and by nothing else, so it reflects the
	 * config at the moment the last address was built.
	 */
	String appId;
	/**
	 * Copied from the ration key in requestHtml; it is both the P01 value and part of the
	 * signature.
	 */
	String adKey;
	/**
	 * Top-left of the core's current layout in window coordinates, captured in handle() and sent
	 * as P36 "x,y"; it stays 0,0 when no core is reachable.
	 */
	private int screenX = 0, screenY = 0;

	public LearningS2sAdapter(LearningConfigInterface adsMogoLayout,
			Ration ration) {
		super(adsMogoLayout, ration);
		this.nid = ration.nid;
		this.adType = ration.type;
		L.d("AdsMOGO SDK", "start LearningS2sAdapter");
	}

	/**
	 * A first, light pass over the reply: it creates the result at the root element and records
	 * the text of the tagPn and tagOpt elements only after that root was seen, with a later
	 * duplicate overwriting an earlier one. No root, or any parse error, yields null, which
	 * parseS2sXml treats as no pn or opt.
	 */
	private AdXmlResult parseAdXml(InputStream in, String tagPn, String tagOpt) {
		AdXmlResult result = null;
		try {
			XmlPullParserFactory pullFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = pullFactory.newPullParser();
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tempName = parser.getName();

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("MogoADJson".equals(tempName)) {
						result = new AdXmlResult(this);
					} else if (tagPn.equals(tempName) && null != result) {
						String packageName = parser.nextText();
						result.setPn(packageName);
					} else if (tagOpt.equals(tempName) && null != result) {
						String option = parser.nextText();
						result.setOpt(option);
					} else {
						// ignore
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	/**
	 * Returns null when no entity is set or formatting fails; it refreshes appId and may pick and
	 * cache a third-level domain through getThirdDomain as a side effect.
	 */
	private String getReImUrl(int adtype, String keystr) {
		String url = null;
		appId = configCenter.getAppid();
		if (null != s2sEntity) {
			String sid = s2sEntity.getSid();
			try {
				url = String.format(reimUrlFormat,
						LearningRequestDomain.getSecondDomain(),
						this.getThirdDomain(), "322", appId, sid, adtype,
						keystr);
			} catch (Exception e) {
				L.e("AdsMOGO SDK", "getReImUrl err:" + e);
			}
		}
		return url;
	}

	/**
	 * A null map, or an exception while building the JSON, gives null; parseS2sXml uses this only
	 * when a network carries more than one parameter.
	 */
	private static String toJsonString(HashMap map) {
		String jsonString = null;
		if (map != null) {
			try {
				JSONObject jsonObject = new JSONObject(map);
				jsonString = jsonObject.toString();
			} catch (Exception e) {

			}
		}
		return jsonString;
	}

	/**
	 * Created by showAdOrFail only for successful click-confirm ads, wrapping the ad container;
	 * showOverlay does nothing while it is null.
	 */
	RelativeLayout overlayLayout;
	/**
	 * Pixel sizes and density are computed in showApiAd and stay 0 before it runs, so showAdOrFail
	 * reports 0 by 0 if called earlier.
	 */
	double adWidthPx, adHeightPx, density;
	Activity activity;

	/**
	 * Starts the timeout, adopts the ad's adid as the ration nid for types 1027 and 2027, converts
	 * the wh size to pixels and posts ShowApiAdTask to the config handler's thread.
	 */
	final void showApiAd() {
		L.i("AdsMOGO SDK", "s2sShowApiAd");
		startTimer();

		if (!TextUtils.isEmpty(s2sEntity.getAdid())
				&& (s2sEntity.getType() == 1027 || s2sEntity.getType() == 2027)) {
			getRation().nid = s2sEntity.getAdid();
			canReportClick = true;
		}

		// Falls back to 320 by 50 when wh is empty or has fewer than two parts.
		int adWidth = 320;
		int adHeight = 50;
		if (!TextUtils.isEmpty(s2sEntity.getWh())) {
			String[] arr = s2sEntity.getWh().split(",");
			if (arr.length > 1) {
				// Width is parsed first, so "300,x" leaves width 300 until the catch resets it to
				// 320, while height keeps 50; "abc,250" also ends as 320 by 50.
				try {
					adWidth = Integer.parseInt(arr[0]);
					adHeight = Integer.parseInt(arr[1]);
				} catch (Exception e) {
					adWidth = 320;
				}
			}
		}

		// Density is kept on the instance because showOverlay and requestHtml read it later.
		this.density = LearningScreenCalc.getDensity(this.activity);
		adWidthPx = LearningScreenCalc.convertToScreenPixels(adWidth,
				this.density);
		adHeightPx = LearningScreenCalc.convertToScreenPixels(adHeight,
				this.density);
		// With no interface or handler the ad is never posted, and only the timer started above
		// still runs.
		if (configInterface != null) {
			Handler handler = configInterface.getHandler();
			if (handler != null) {
				handler.post(new ShowApiAdTask(this));
			}
		}
	}

	/**
	 * The mask, its button WebView and both animations are built lazily and reused on later
	 * toggles.
	 */
	RelativeLayout maskLayout;
	WebView closeWebView;
	TranslateAnimation showAnimation;
	TranslateAnimation hideAnimation;

	/**
	 * The first call builds a half-transparent mask holding a button over the ad; each call then
	 * toggles it, sliding the button out when the mask is visible and otherwise hiding the
	 * container's close button, showing the mask and sliding the button in.
	 */
	private void showOverlay(int adWidth, int adHeight) {
		if (overlayLayout != null) {
			// Either view being absent causes both to be rebuilt together, so the button always
			// belongs to the current mask.
			if (maskLayout == null || closeWebView == null) {
				maskLayout = null;

				maskLayout = new RelativeLayout(activity);

				// ARGB with alpha 0x80, which is black at about half opacity.
				maskLayout.setBackgroundColor(Color.parseColor("#80000000"));
				maskLayout.setVisibility(View.GONE);

				closeWebView = null;
				closeWebView = new WebView(activity);
				closeWebView.setBackgroundColor(0x00000002);

				InputStream in = null;
				// Size code 3 picks the 640 image; each branch tries the class resource first and
				// falls back to the app's asset stream when that is absent.
				if (configCenter.getPngSize() == 3) {// 640*960
					in = this
							.getClass()
							.getResourceAsStream(
									"/com/brinotia/learning/assets/tow_click_open_webview_btn_640.gif");
					if (in == null) {
						in = LearningUtilTool.openAssetStream(activity,
								"tow_click_open_webview_btn_640.gif");
					}
				} else {
					in = this
							.getClass()
							.getResourceAsStream(
									"/com/brinotia/learning/assets/tow_click_open_webview_btn_320.gif");
					if (in == null) {
						in = LearningUtilTool.openAssetStream(activity,
								"tow_click_open_webview_btn_320.gif");
					}
				}
				// Copies the stream one byte at a time into memory; any read failure, including a
				// null stream from both lookups, is caught and leaves bytes null.
				byte[] bytes = null;
				try {

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int ch;
					while ((ch = in.read()) != -1) {
						bos.write(ch);
					}
					bos.flush();
					bytes = bos.toByteArray();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Embeds the image as base64 data sized 100 by 38, matching the 100 by 38 units
				// converted for the button below, so the page needs no network access.
				String html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"
						+ "<style type='text/css'>*{padding:0px;margin:0px;} </style>"
						+ "<img width='100' height='38' " + "src=\"data:image/jpeg;base64,"
						+ EtmobBase64.encodeToString(bytes, 0)
						+ "\" />";

				closeWebView.loadDataWithBaseURL(null, html, "text/html", null,
						null);
				closeWebView.setFocusable(true);
				closeWebView
						.setOnTouchListener(new WebViewTouchListener(this));
				// The mask takes the ad's pixel size and is centered, so it lies exactly over the
				// ad container centered by showAdOrFail.
				RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
						(int) adWidthPx, (int) adHeightPx);
				overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				overlayLayout.addView(maskLayout, overlayParams);

				// The button is 100 by 38 converted through density, vertically centered and
				// right-aligned with a 10 pixel right margin.
				int webWidthPx = LearningScreenCalc.convertToScreenPixels(100,
						density);
				int webHeightPx = LearningScreenCalc.convertToScreenPixels(38,
						density);
				RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(webWidthPx,
						webHeightPx);
				webParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				webParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				webParams.setMargins(0, 0, 10, 0);

				maskLayout.addView(closeWebView, webParams);
			}

			if (maskLayout.getVisibility() == View.VISIBLE) {
				// Built once, so the slide distance uses the button width from the first hide: the
				// button width plus 30 units converted through density, moved to the right.
				if (hideAnimation == null) {
					hideAnimation = new TranslateAnimation(0, closeWebView
							.getWidth()
							+ LearningScreenCalc.convertToScreenPixels(30,
									density), 0, 0);
					hideAnimation.setDuration(200);
					hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
					// AnimationEndListener receives the end of the hide slide, which finishes the
					// hide after the button leaves.
					hideAnimation.setAnimationListener(new AnimationEndListener(
							this));
				}
				closeWebView.startAnimation(hideAnimation);
			} else {
				// The container's own close button is hidden while the mask is shown, so only the
				// mask's button is offered.
				configInterface.setCloseButtonVisibility(RelativeLayout.GONE);
				maskLayout.setVisibility(View.VISIBLE);

				if (showAnimation == null) {
					// Starts offset by the same distance the hide slide uses and returns to 0, so
					// the button enters from where it left.
					showAnimation = new TranslateAnimation(LearningScreenCalc
							.convertToScreenPixels(30, density)
							+ closeWebView.getWidth(), 0, 0, 0);
					showAnimation.setDuration(200);
					showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
				}
				closeWebView.startAnimation(showAnimation);
			}

			if (!animationStarted) {
				try {
					new ReportShowThread(this, adWidth, adHeight).start();// 曝光上报
				} catch (Exception e) {
				}
				animationStarted = true;
			}
		}
	}

	/**
	 * Uses the ration's current type, which parseS2sXml may already have changed; returns null if
	 * formatting throws.
	 */
	final String getRequestUrl() {
		appId = configCenter.getAppid();
		String requestUrl = null;
		String adtype = getRation().type + "";
		try {
			requestUrl = String.format(requestUrlFormat,
					LearningRequestDomain.getSecondDomain(), this.getThirdDomain(),
					"322", appId, adtype);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "getRequestUtl err:" + e);
		}
		return requestUrl;
	}

	/**
	 * Sends a blocking POST, so callers must run it off the main thread; both the connect and
	 * socket timeouts use TIMEOUT_TIME. It depends on activity being set by handle(), and returns
	 * the body only on status 200; other codes and any exception give null.
	 */
	final String requestHtml(String url) {
		String html = null;

		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, LearningAdapter.TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(params, LearningAdapter.TIMEOUT_TIME);

		HttpClient client = new DefaultHttpClient(params);

		HttpPost httpPost = new HttpPost(url);

		httpPost.setHeader("AuthKey", "mogo_sdk");

		this.adKey = getRation().key;

		String appName = GetUserInfo.getApplicationName(activity);
		String userAgentS = userAgent;
		this.deviceMacId = GetUserInfo.getIDByMAC(activity);

		String imei = GetUserInfo.getImei(activity);
		String imsi = GetUserInfo.getImsi(activity);

		String network = GetUserInfo.getNetworkType(activity);
		// Codes 1 and 2 are swapped and every other network code passes through unchanged, so "1"
		// is sent as "2".
		if (network.equals("1")) {
			network = "2";
		} else if (network.equals("2")) {
			network = "1";
		}

		// The first five IMSI digits are the mobile country and network codes, identifying the
		// carrier.
		String provider = GetUserInfo.getImsi(activity).substring(0, 5);
		String brand = encodeUrl(Build.MODEL);
		String androidVer = "Android_" + android.os.Build.VERSION.RELEASE;

		String screenH = "", screenW = "";
		// Element 0 is width and element 1 is height; a shorter array leaves both fields empty.
		int[] arr = LearningScreenCalc.getWidthAndHeight(activity);
		if (arr.length > 1) {
			screenH = "" + arr[1];
			screenW = "" + arr[0];
		}

		String location = "";
		// The stored pair is swapped, so a stored "31.2,121.4" is sent as "121.4,31.2"; a value
		// with no comma sends an empty P22.
		String platitude = configCenter.getLatitudeAndlongitude();
		if (!TextUtils.isEmpty(platitude)) {
			String[] latitudes = platitude.split(",");
			if (latitudes.length > 1) {
				location = latitudes[1] + "," + latitudes[0];
			}
		}

		L.i("AdsMOGO SDK", "p22---->ll:" + platitude + "p22:"
				+ location);

		// Sends "1" normally and "0" only when the ration is in test mode.
		String flag = "1";// true
		if (getRation().testmodel) {
			flag = "0";
		}

		String code = configCenter.getCountryCode();

		String codeAndroid = GetUserInfo.getAndroidId(activity);
		String codeDeveice = encodeUrl(android.os.Build.MANUFACTURER);
		String canextern = "0";// false;
		if (GetUserInfo.IsCanUseSdCard()) {
			canextern = "1";// true;
		}
		String codeLac = GetUserInfo.getLac(activity);
		String codeCell = GetUserInfo.getCell(activity);
		String densityS = density + "";
		String schemeName = GetUserInfo.getPackageName(activity);
		String screenLayout = "1";// 竖屏
		if (LearningScreenCalc.getScreenIsHorizontal(activity)) {
			screenLayout = "2";// 横屏
		}
		String uid = LearningUtil.uuid;

		List<NameValuePair> nvpsSource = new ArrayList<NameValuePair>();
		nvpsSource.add(new BasicNameValuePair("P01", adKey)); // 渠道编号
		// Slot size is always sent as 320 by 50, whatever wh the reply later carries.
		nvpsSource.add(new BasicNameValuePair("P02", "320")); // 广告位宽
		nvpsSource.add(new BasicNameValuePair("P03", "50")); // 广告位高
		nvpsSource.add(new BasicNameValuePair("P04", "2")); // 广告标识符
		nvpsSource.add(new BasicNameValuePair("P05", appName)); // 应用名称
		nvpsSource.add(new BasicNameValuePair("P11", userAgentS)); // 终端标识
		nvpsSource.add(new BasicNameValuePair("P12", deviceMacId)); // mac地址
		nvpsSource.add(new BasicNameValuePair("P13", imei)); // IMEI
		nvpsSource.add(new BasicNameValuePair("P14", imsi)); // IMSI
		nvpsSource.add(new BasicNameValuePair("P16", network)); // 网络类型
		nvpsSource.add(new BasicNameValuePair("P17", provider)); // 网络商
		nvpsSource.add(new BasicNameValuePair("P18", brand)); // 手机型号
		if (!TextUtils.isEmpty(androidVer)) {
			nvpsSource.add(new BasicNameValuePair("P19", androidVer)); // 手机系统版本
		}
		if (!TextUtils.isEmpty(androidVer)) {
			nvpsSource.add(new BasicNameValuePair("P20", screenH)); // 设备高度
		}
		if (!TextUtils.isEmpty(androidVer)) {
			nvpsSource.add(new BasicNameValuePair("P21", screenW)); // 设备宽度
		}
		nvpsSource.add(new BasicNameValuePair("P22", location)); // 经纬度,格式：经度,纬度
		nvpsSource.add(new BasicNameValuePair("P23", flag)); // 是否为测试机
		nvpsSource.add(new BasicNameValuePair("P24", code)); // 国家编码
		nvpsSource.add(new BasicNameValuePair("P25", codeAndroid)); // ANDROID_ID
		nvpsSource.add(new BasicNameValuePair("P26", codeDeveice)); // 设备制造商
		nvpsSource.add(new BasicNameValuePair("P27", canextern)); // 是否有外部sd存储卡
		nvpsSource.add(new BasicNameValuePair("P28", codeLac)); // 客户端位置区域编码_
		nvpsSource.add(new BasicNameValuePair("P29", codeCell)); // 客户端位置小区编码
		nvpsSource.add(new BasicNameValuePair("P30", densityS)); // 设备密度
		nvpsSource.add(new BasicNameValuePair("P31", schemeName)); // 请求广告中的包名
		nvpsSource.add(new BasicNameValuePair("P32", screenLayout)); // 设备横竖屏
		nvpsSource.add(new BasicNameValuePair("P33", "2")); // 2 android
		nvpsSource.add(new BasicNameValuePair("P35", uid)); // UUID
		nvpsSource.add(new BasicNameValuePair("P36", screenX + ","
				+ screenY));// 广告位的坐标

		// The hash is over plain concatenation: app id "A", type 2, key "K" and mac "M" give MD5
		// of "322A2KM".
		httpPost.setHeader("Signature",
				MD5.MD5Encode("322" + appId + getRation().type + adKey + deviceMacId));

		try {
			// Form fields are encoded as UTF-8 in insertion order; brand and manufacturer were
			// already percent-encoded by encodeUrl, so their percent signs are encoded again here.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvpsSource,
					"UTF-8");
			httpPost.setEntity(entity);
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				html = EntityUtils.toString(response.getEntity());
			} else {
				L.e("AdsMOGO SDK", "S2S StatusCode :"
						+ response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "httpRequesGetHtml err:" + e);
		}
		return html;
	}

	/**
	 * 跳转到落地页
	 * 
	 * @param url
	 *            要打开的链接
	 */
	private void openLandingLink(String url) {
		// Nothing happens, not even the click URLs, unless both the entity and the activity are
		// present.
		if (null != s2sEntity) {
			if (activity != null) {
				if (s2sEntity.getLa_type() == 0) {// 0：webview
					// 呼起Webview
					L.d("AdsMOGO SDK", "s2s La_type : 0");
					// Registers this adapter under its toString key and passes that key as
					// "sendClickSingleton", so the opened activity can look the adapter up in the
					// registry.
					AdapterRegistry.getInstance();
					String key = LearningS2sAdapter.this.toString();
					try {
						AdapterRegistry.getAdapterMap().put(key, LearningS2sAdapter.this);
						Intent intent = new Intent(activity, LearningWebView.class);
						Bundle b = new Bundle();
						b.putString("link", url);
						b.putString("sendClickSingleton", key);
						// The four download fields travel together: all are added if any one is
						// non-empty, and none otherwise.
						if (!TextUtils.isEmpty(s2sEntity.getDurl())
								|| !TextUtils.isEmpty(s2sEntity.getIurl())
								|| !TextUtils.isEmpty(s2sEntity.getRurl())
								|| !TextUtils.isEmpty(s2sEntity.getPkg())) {
							b.putString("durl", s2sEntity.getDurl());
							b.putString("iurl", s2sEntity.getIurl());
							b.putString("rurl", s2sEntity.getRurl());
							b.putString("pkg", s2sEntity.getPkg());
						}
						intent.putExtras(b);
						activity.startActivity(intent);
					} catch (Exception e) {
						try {
							// If the in-app view cannot start, the registry entry is removed and
							// the link goes to the system viewer instead; only this fallback path
							// reports the click here.
							AdapterRegistry.getAdapterMap().remove(key);

							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							activity.startActivity(intent);
							reportClick();// 点击上报
						} catch (Exception ex) {
							L.e("AdsMOGO SDK", "s2s startActivity err:"
									+ ex);
						}
					}
				} else if (s2sEntity.getLa_type() == 1) {// 1:浏览器
					// Type 1 dispatches on the scheme: tel opens the dialer in a new task, mailto
					// and sms use SENDTO, http links ending in .mp3 or .mp4 open typed as audio or
					// video, and everything else, https included, uses a plain VIEW.
					L.d("AdsMOGO SDK", "s2s La_type : 1");
					Uri uri = Uri.parse(url);
					if (url.startsWith("tel:")) {
						try {
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
						} catch (Exception e) {
							L.e("AdsMOGO SDK", "s2s Can't call:" + e);
						}
					} else if (url.startsWith("mailto:")) {
						try {
							Intent intent = new Intent(Intent.ACTION_SENDTO,
									uri);
							activity.startActivity(intent);
						} catch (Exception e) {
							L.e("AdsMOGO SDK", "s2s Can't mailto:"
									+ e);
						}
					} else if (url.startsWith("sms")) {
						try {
							Intent intent = new Intent(Intent.ACTION_SENDTO,
									uri);
							activity.startActivity(intent);
						} catch (Exception e) {
							L.e("AdsMOGO SDK", "s2s Can't sms:" + e);
						}
					} else if (url.startsWith("http:")) {
						// The suffix check is case-insensitive, so ".MP3" also opens as audio.
						if (url.toLowerCase().endsWith(".mp3")) {
							try {
								Intent intent = new Intent();
								intent.setAction(android.content.Intent.ACTION_VIEW);
								intent.setDataAndType(uri, "audio/*");
								activity.startActivity(intent);
							} catch (Exception e) {
								L.e("AdsMOGO SDK", "s2s startActivity err(mp3):"
										+ e);
							}
						} else if (url.toLowerCase().endsWith(".mp4")) {
							try {
								Intent intent = new Intent();
								intent.setAction(android.content.Intent.ACTION_VIEW);
								intent.setDataAndType(uri, "video/*");
								activity.startActivity(intent);
							} catch (Exception e) {
								L.e("AdsMOGO SDK", "s2s startActivity err(mp4):"
										+ e);
							}
						} else {
							try {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(uri);
								activity.startActivity(intent);
							} catch (Exception e) {
								L.e("AdsMOGO SDK", "s2s startActivity err:"
										+ e);
							}
						}
					} else {
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(uri);
							activity.startActivity(intent);
						} catch (Exception e) {
							L.e("AdsMOGO SDK", "s2s startActivity err:"
									+ e);
						}
					}
					// The click counts once any type 1 launch has been tried, even if it threw.
					reportClick();// 点击上报
				} else {
					L.e("AdsMOGO SDK", "s2s nonsupport La_type : "
							+ s2sEntity.getLa_type());
				}
				// Click tracking URLs are sent for every landing type, unsupported ones included,
				// as long as the list was parsed.
				if (s2sEntity.getClk_url() != null)
					new ClickUrlThread(this, s2sEntity.getClk_url()).start();
			}
		}
	}

	/**
	 * Created only for ad types 1051, 2051, 1039 and 2039; reportAdResult sends the show log
	 * through it on success.
	 */
	SendLogHelper sendLogHelper;

	/**
	 * Always clears canReportClick and returns false, whatever the argument.
	 */
	private boolean disableClickReport(boolean click) {
		canReportClick = false;
		return false;
	}

	/**
	 * Picks a third-level domain at random the first time and caches it on the ration and in
	 * RIBAdcount; any exception, such as an empty list making the modulo throw, falls back to
	 * "com".
	 */
	private String getThirdDomain() {
		try {
			if (getRation().thirdDomain == null
					|| getRation().thirdDomain.equals("")) {
				Random random = new Random();
				ArrayList list = LearningRequestDomain.getThirdDomains();
				// With a list of 3 and nextInt 7, the index is 7 % 3 = 1, the second entry.
				int index = Math.abs(random.nextInt()) % list.size();
				getRation().thirdDomain = (String) list.get(index);
				RIBAdcount.setThirdDomain(getRation().thirdDomain);
				return getRation().thirdDomain;
			} else {
				return getRation().thirdDomain;
			}
		} catch (Exception e) {
			getRation().thirdDomain = "com";
			RIBAdcount.setThirdDomain(getRation().thirdDomain);
			return "com";
		}
	}

	/**
	 * Form-encodes the text as UTF-8, so "Pixel 5" becomes "Pixel+5"; if the charset is rejected,
	 * the input comes back unchanged.
	 */
	private static String encodeUrl(String inURl) {
		String s = inURl;
		try {
			s = URLEncoder.encode(inURl, "utf-8");
		} catch (UnsupportedEncodingException e1) {

		}
		return s;
	}

	/**
	 * Null when no entity is set or formatting throws; the type part is the ration type as
	 * parseS2sXml last set it.
	 */
	final String getClickUrl() {
		appId = configCenter.getAppid();
		String clickUrl = null;
		if (null != s2sEntity) {
			String sid = s2sEntity.getSid();
			try {
				clickUrl = String.format(clickUrlFormat,
						LearningRequestDomain.getSecondDomain(), this.getThirdDomain(),
						"322", appId, sid, getRation().type);
			} catch (Exception e) {
				L.e("AdsMOGO SDK", "getClickUrl err:" + e);
			}
		}
		return clickUrl;
	}

	/**
	 * Counts and reports the click only while the core is still reachable; once it has been
	 * collected, neither happens.
	 */
	final void reportClick() {
		LearningCore core = (LearningCore) adsMogoCoreReference.get();
		if (core != null) {
			core.countClick(getRation());
			this.startClickReport();
		}
	}

	/**
	 * WebView点击上报
	 */
	private void startClickReport() {
		if (!clickReportStarted) {
			clickReportStarted = true;
			new ClickReportThread(this).start();
		}
	}

	/**
	 * Without an entity, this reports failure. A rich-media ad (rm 1) whose HTML contains the
	 * quoted mraid.js reference at an index above 0 gets that reference rewritten to load the
	 * bridge script and then the mraid script, loads in a LearningRMWebView, starts a 10 second
	 * timer and returns. Otherwise control falls through to a plain WebView that replaces the
	 * rich-media one.
	 */
	private void loadAdContent() {
		if (activity != null) {
			if (s2sEntity == null) {
				showAdOrFail(false, null, false);
			} else {
				boolean rmSuccess = false;
				if (s2sEntity.getRm() == 1) {// rm
					adWebView = new LearningRMWebView(activity, new RmWebViewListener(this));
					adWebView.setOnTouchListener(new RmTouchListener(this));
					// The URL case uses the HTML prefetched by parseS2sXml and keeps ad_url as the
					// base URL; the inline case uses no base.
					if (!TextUtils.isEmpty(s2sEntity.getAd_url())) {
						String adHtml = s2sEntity.getRmHtml();
						if (adHtml != null && adHtml.indexOf("mraid.js") > 0) {
							rmSuccess = true;
							// The replacement closes the first script tag after the bridge address
							// and opens a second one for the mraid script, so both scripts load in
							// order.
							adHtml = adHtml
									.replace(
											"\"mraid.js\"",
											String.format(domainFormat,
													"\"http", "my", "adsmogo")
													+ "/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\"></script><script type=\"application/javascript\" "
													+ "src=\""
													+ String.format(
															domainFormat,
															"http", "my",
															"adsmogo")
													+ "/SDK/IOS/rm/mogoRM/android_mraid.js\"");
						}
						L.d("AdsMOGO SDK", ">>rmHtml>>" + adHtml);
						if (rmSuccess) {
							adWebView.loadDataWithBaseURL(
									s2sEntity.getAd_url(), adHtml, "text/html",
									"UTF-8", null);
						}
					} else if (!TextUtils.isEmpty(s2sEntity.getAd_html())) {
						String adHtml = s2sEntity.getAd_html();
						if (adHtml.indexOf("mraid.js") > 0) {
							rmSuccess = true;
							adHtml = adHtml
									.replace(
											"\"mraid.js\"",
											String.format(domainFormat,
													"\"http", "my", "adsmogo")
													+ "/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\"></script><script type=\"application/javascript\" "
													+ "src=\""
													+ String.format(
													domainFormat, "http", "my",
													"adsmogo")
													+ "/SDK/IOS/rm/mogoRM/android_mraid.js\"");
						}
						L.d("AdsMOGO SDK", ">>rmHtml>>" + adHtml);
						if (rmSuccess) {
							adWebView.loadDataWithBaseURL(null, adHtml,
									"text/html", "UTF-8", null);
						}
					}

					if (rmSuccess) {
						startTimer(10000);
						return;
					}
				}

				adWebView = new WebView(activity);

				// The listed types get send-log support; otherwise click-confirm ads mark the
				// ration isCc and intercept touches, and the two setups never both apply.
				if (s2sEntity.getType() == 1051 || s2sEntity.getType() == 2051
						|| s2sEntity.getType() == 1039
						|| s2sEntity.getType() == 2039) {
					sendLogHelper = new SendLogHelper(this, activity, adWebView);
				} else if (s2sEntity.isCc()) {
					this.getRation().isCc = true;
					adWebView.setOnTouchListener(new CcTouchListener(this));
				}

				adWebView.setWebViewClient(new AdWebViewClient2(this));
				adWebView.getSettings().setJavaScriptEnabled(true);
				adWebView.getSettings().setDefaultTextEncodingName("UTF-8");
				adWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				// The software layer is set only on Honeycomb and later, where setLayerType
				// exists.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					adWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
				adWebView.setBackgroundColor(0x00000000);

				// ad_url wins over ad_html; with neither, failure is reported through
				// showAd(false, null).
				if (!TextUtils.isEmpty(s2sEntity.getAd_url())) {
					adsmogoJsState = 0;
					adWebView.loadUrl(s2sEntity.getAd_url());
				} else if (!TextUtils.isEmpty(s2sEntity.getAd_html())) {
					String adHtml = s2sEntity.getAd_html();
					String action = String.format(domainFormat, "adsmogo",
							"www", "adsmogo") + "?action=load";
					// The state is 1 only when the HTML contains the load-action address and 0
					// otherwise.
					adsmogoJsState = (adHtml.indexOf(action) == -1)
							|| (adHtml.indexOf(action) == -1) ? 0 : 1;
					L.d("AdsMOGO SDK", "s2s adsmogoJs : " + adsmogoJsState);
					adWebView.loadDataWithBaseURL(null,
							s2sEntity.getAd_html(), "text/html", "UTF-8", null);
				} else {
					L.e("AdsMOGO SDK", "s2s Ad_url and Ad_html is null");
					this.showAd(false, null);
				}
			}
		}
	}

	/**
	 * 返回随机三级域名的曝光地址，路径部分仍为未填充的格式串
	 */
	private String getImpressionUrl() {
		// nextDouble times size truncates into 0 to size-1, so with 4 domains a draw of 0.6 gives
		// index 2; an empty list makes get throw.
		int index = (int) (new Random().nextDouble() * LearningRequestDomain.getThirdDomains().size());
		return "http://imp." + LearningRequestDomain.getSecondDomain()
				+ (String) LearningRequestDomain.getThirdDomains().get(index) + impressionPath;
	}

	/**
	 * The queue is consumed from the front, one ration per showSdkAd call, and the chain is
	 * created once and reused.
	 */
	ArrayList<Ration> networkQueue;
	NetworkAdapterChain sdkAdapter;

	/**
	 * Each call loads the next network ration through the chain; with no networks element, or once
	 * the queue is empty, it falls back to showApiAd, and with no entity it reports failure.
	 */
	private void showSdkAd() {
		L.i("AdsMOGO SDK", "s2sShowSdkAd");
		if (null != s2sEntity) {
			ArrayList<Ration> networks = s2sEntity.getNetworks();
			if (networks == null) {
				this.showApiAd();
			} else {
				if (networkQueue == null) {
					// Works on a clone so removing rations leaves the entity's list intact for the
					// size check in reportAdResult.
					networkQueue = (ArrayList<Ration>) networks
							.clone();
				}
				if (sdkAdapter == null) {
					sdkAdapter = new NetworkAdapterChain(this, (LearningLayout)configInterface);
				}
				if (networkQueue != null) {
					if (networkQueue.size() <= 0) {
						this.showApiAd();
					} else {
						Ration r = networkQueue.remove(0);
						sdkAdapter.loadNetwork(r);
					}
				}
			}
		} else {
			this.showAdOrFail(false, null, false);
		}
	}

	/**
	 * Parses in two passes. If pn and opt are both set and pn is installed, opt 0 replaces the
	 * document with the first ad2 block under a new root with status 1, and opt 1 reads ad_url2
	 * and ad_html2 instead of ad_url and ad_html. Either case returns null when its alternate
	 * content is absent, and a non-numeric opt throws. Numeric fields that fail to parse also
	 * throw out of the method.
	 */
	public final S2sEntity parseS2sXml(String xml) throws IOException,
			XmlPullParserException {
		S2sEntity s2sEntity = null;
		L.v("AdsMOGO SDK", "s2s parseS2sXml:" + xml);
		// Records whether the url elements that follow belong to the impression list or the click
		// list.
		int type = -1;// 0是imp,1是clk
		int adVersion = 0;// 1时解析ad_url2和ad_html2
		AdXmlResult result = parseAdXml(new ByteArrayInputStream(xml.getBytes()),
				"pn", "opt");
		String tpn = "";
		String opt = "";
		if (null != result) {
			tpn = result.getPn();
			opt = result.getOpt();
		}
		L.e("AdsMOGO SDK", "pn == " + tpn + " opt == " + opt);
		if (!TextUtils.isEmpty(tpn) && !TextUtils.isEmpty(opt)) {
			if (RepeatCheck.isAppInstalled(this.activity, tpn)) {// 已经安装
				switch (Integer.parseInt(opt)) {
				case 0:
					if (xml.indexOf("<ad2>") != -1) {
						// Keeps the text between the first opening ad2 tag and the next closing
						// one; "<a><ad2><x/></ad2></a>" yields "<x/>".
						xml = xml.split("<ad2>")[1]
								.split("</ad2>")[0];
						xml = "<?xml version=\"1.0\"?>"
								+ "<MogoADJson xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
								+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
								+ "<status>1</status>" + xml
								+ "</MogoADJson>";
						L.d("AdsMOGO SDK", "Remove duplicate  : " + xml);
					} else {
						L.e("AdsMOGO SDK", "Remove duplicate : ad2 does not exist");
						return s2sEntity;
					}
					break;
				case 1:
					adVersion = 1;
					if (xml.indexOf("<ad_url2>") != -1
							&& xml.indexOf("<ad_html2>") != -1) {
						L.d("AdsMOGO SDK", "Download extensions : ad_url2 and ad_html2 is exist ");
					} else if (xml.indexOf("<ad_url2>") != -1) {
						L.d("AdsMOGO SDK", "Download extensions : ad_url2 is exist ");
					} else if (xml.indexOf("<ad_html2>") != -1) {
						L.d("AdsMOGO SDK", "Download extensions : ad_html2 is exist ");
					} else {
						L.e("AdsMOGO SDK", "Download extensions : ad_url2 and ad_html2 not exist");
						return s2sEntity;
					}
					break;
				}
			}
		}

		XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
		XmlPullParser parse = pullFactory.newPullParser();
		parse.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
		L.i("AdsMOGO SDK", "PullParseXML start");
		int eventType = parse.getEventType();
		HashMap paramMap = null;
		Ration r = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tempName = parse.getName();

			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				if ("MogoADJson".equals(tempName)) {
					s2sEntity = new S2sEntity();
				} else if ("status".equals(tempName) && null != s2sEntity) {
					int status = Integer.parseInt(parse.nextText());
					s2sEntity.setStatus(status);
				} else if ("cc".equals(tempName) && null != s2sEntity) {
					// Presence of the cc element alone marks the ad as click-confirm before its
					// text is stored.
					s2sEntity.setCc(true);
					s2sEntity.setCc(parse.nextText());
				} else if ("ad_url".equals(tempName) && null != s2sEntity
						&& adVersion == 0) {
					s2sEntity.setAd_url(parse.nextText());
				} else if ("ad_html".equals(tempName) && null != s2sEntity
						&& adVersion == 0) {
					s2sEntity.setAd_html(parse.nextText());
				} else if ("ad_url2".equals(tempName) && null != s2sEntity
						&& adVersion == 1) {
					s2sEntity.setAd_url(parse.nextText());
				} else if ("ad_html2".equals(tempName) && null != s2sEntity
						&& adVersion == 1) {
					s2sEntity.setAd_html(parse.nextText());
				} else if ("la_type".equals(tempName) && null != s2sEntity) {
					String la_type = parse.nextText();
					s2sEntity.setLa_type(Integer.parseInt(la_type));
				} else if ("type".equals(tempName) && null != s2sEntity) {
					String type_s = parse.nextText();
					s2sEntity.setType(Integer.parseInt(type_s));
					// The parsed type also overwrites the ration's type, which the click URL,
					// signature and reports then use.
					this.getRation().type = s2sEntity.getType();
				} else if ("wh".equals(tempName) && null != s2sEntity) {
					String wh = parse.nextText();
					s2sEntity.setWh(wh);
				} else if ("rm".equals(tempName) && null != s2sEntity) {
					s2sEntity.setRm(Integer.parseInt(parse.nextText()));
				} else if ("sid".equals(tempName) && null != s2sEntity) {
					String sid = parse.nextText();
					s2sEntity.setSid(sid);
				} else if ("adid".equals(tempName) && null != s2sEntity) {
					String adid = parse.nextText();
					s2sEntity.setAdid(adid);
				} else if ("imp_url".equals(tempName) && null != s2sEntity) {
					type = 0;
				} else if ("clk_url".equals(tempName) && null != s2sEntity) {
					type = 1;
				} else if ("durl".equals(tempName) && null != s2sEntity) {
					String durl = parse.nextText();
					s2sEntity.setDurl(durl);
				} else if ("iurl".equals(tempName) && null != s2sEntity) {
					String iurl = parse.nextText();
					s2sEntity.setIurl(iurl);
				} else if ("rurl".equals(tempName) && null != s2sEntity) {
					String rurl = parse.nextText();
					s2sEntity.setRurl(rurl);
				} else if ("pkg".equals(tempName) && null != s2sEntity) {
					String pkg = parse.nextText();
					s2sEntity.setPkg(pkg);
				} else if ("url".equals(tempName) && null != s2sEntity) {
					switch (type) {
					case 0:// imp
						if (s2sEntity.getImp_url() == null) {
							ArrayList imp_urls = new ArrayList();
							imp_urls.add(parse.nextText());
							s2sEntity.setImp_url(imp_urls);
						} else {
							s2sEntity.getImp_url().add(parse.nextText());
						}
						break;
					case 1:// clk
						if (s2sEntity.getClk_url() == null) {
							ArrayList clk_urls = new ArrayList();
							clk_urls.add(parse.nextText());
							s2sEntity.setClk_url(clk_urls);
						} else {
							s2sEntity.getClk_url().add(parse.nextText());
						}
						break;
					}
				} else if ("ssid".equals(tempName) && null != s2sEntity) {
					s2sEntity.setSsid(parse.nextText());
				} else if ("networks".equals(tempName) && null != s2sEntity) {
					s2sEntity.setNetworks(new ArrayList<Ration>());
				} else if ("nw".equals(tempName) && null != s2sEntity) {
					r = new Ration();
					// The first attribute minus 2000 becomes the ration type, so "2031" gives 31;
					// a new parameter map starts collecting the children that follow.
					r.type = Integer.parseInt(parse.getAttributeValue(0)) - 2000;
					paramMap = new HashMap();
				} else {
					if (null != paramMap && null != s2sEntity) {
						// nextText consumes each child's end tag, so the switch sees the nw end
						// tag rather than the children's and can close the network there.
						paramMap.put(tempName, parse.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (null != paramMap) {
					String netWorkParams = "";
					// Several parameters become a JSON object string and a single one is kept as
					// its raw value, so {"key":"abc"} yields "abc"; an empty map adds nothing.
					if (paramMap.size() > 1) {
						netWorkParams = toJsonString(paramMap);
					} else {
						Iterator iterator = paramMap.keySet().iterator();
						if (iterator.hasNext()) {
							String key = (String) iterator.next();
							netWorkParams = (String) paramMap.get(key);
						}
					}
					if (!TextUtils.isEmpty(netWorkParams) && r != null) {
						r.key = netWorkParams;
						// A ration is kept only if a networks element appeared earlier; otherwise
						// it is dropped.
						ArrayList networks = s2sEntity.getNetworks();
						if (networks != null) {
							networks.add(r);
						}
					}
					paramMap.clear();
					paramMap = null;
				}
				break;
			case XmlPullParser.TEXT:
				break;
			}
			eventType = parse.next();
		}
		L.i("AdsMOGO SDK", "PullParseXML end");
		
		try{
			// Rich-media ads given by URL have their HTML fetched here with a blocking GET for
			// loadAdContent; any failure, a null entity included, is only logged.
			if(s2sEntity.getRm()==1&&(!TextUtils.isEmpty(s2sEntity.getAd_url()))){
				s2sEntity.setRmHtml(new LearningNetWorkHelper().getContentByGetType(s2sEntity.getAd_url()));
				L.e("AdsMOGO SDK", "adurl to rehtml");
			}
		}catch(Exception e){
			L.e("AdsMOGO SDK", "adurl to rehtml err:"+e);
		}
		return s2sEntity;

	}

	/**
	 * Treats the call as a completed load, so the outcome follows rotateAd.
	 */
	public final void showAd(boolean rotateAd, ViewGroup adContainer) {
		this.showAdOrFail(rotateAd, adContainer, false);
	}

	/**
	 * Stops the timer and records nid|type: the ration's current values on success, the
	 * constructor's on failure. It notifies the listener once and then clears it, so later calls
	 * skip that part.
	 */
	public final void reportAdResult(boolean rotateAd, ViewGroup adContainer,
			int width, int height) {
		this.shoutdownTimer();
		if (activity != null) {
			if (RIBAdcount != null) {
				if (rotateAd) {
					RIBAdcount
					.getNidAndType()
					.put(this.getRation().nid + "|" + this.getRation().type,
							this.getRation().nid + "|" + this.getRation().type);
				} else {
					RIBAdcount.getNidAndType().put(this.nid + "|" + this.adType,
							this.nid + "|" + this.adType);
				}
			}
			// A finishing activity gets no callback, and the listener is kept.
			if (!activity.isFinishing() && adsMogoCoreListener != null) {
				if (!rotateAd) {
					adsMogoCoreListener.requestAdFail(adContainer);
				} else {
					if(sendLogHelper!=null&&s2sEntity!=null){
						L.v("AdsMOGO SDK", "s2s suizong sendShowlog");
						sendLogHelper.sendShowlog(s2sEntity.getSsid(), s2sEntity.getAdid(),"");
					}
					this.adsMogoCoreListener.requestAdSuccess(adContainer,
							this.getRation().type, width, height);
				}
				// 轮询上报
				if (null != s2sEntity && null != s2sEntity.getNetworks()
						&& s2sEntity.getNetworks().size() > 0) {
					if (sdkAdapter != null) {
						AdsCount counts = sdkAdapter.getAdsCount();
						if (counts != null) {
							HashMap hash = counts.getNidAndType();
							if (hash != null) {
								// Concatenates every key of the chain's counts, in HashMap order,
								// then may append "/type": keys "n1|31" and "n2|40" with type 27
								// give "n1|31n2|40/27" in some key order.
								StringBuffer sbRequest = new StringBuffer();
								Iterator iterator = hash.keySet().iterator();
								while (iterator.hasNext()) {
									String key = (String) iterator.next();
									sbRequest.append(key);
								}
								if (canReportClick
										&& getRation().type != 2000) {
									sbRequest.append("/"
											+ this.getRation().type);
								}
								String requestStr = sbRequest.toString();
								if (!TextUtils.isEmpty(requestStr)) {
									new ShowReportTask(this, rotateAd,
											requestStr).start();// 轮询曝光上报
								}
							}
						}
					}
				}
				this.adsMogoCoreListener = null;
			}
		}
	}

	/**
	 * loadFailed goes straight to reportAdResult with -3 sizes. Otherwise the timer stops and a
	 * report is made only while a listener remains; a successful click-confirm ad is first
	 * wrapped, centered at the ad's pixel size, in a new overlay that then stands in for the
	 * container.
	 */
	public final void showAdOrFail(boolean rotateAd, ViewGroup adContainer,
			boolean loadFailed) {
		if (!loadFailed) {
			this.shoutdownTimer();
			if (this.adsMogoCoreListener != null) {
				if (rotateAd
						&& null != this.s2sEntity
						&& this.s2sEntity.isCc()) {
					overlayLayout = new RelativeLayout(activity);
					RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
							(int) adWidthPx, (int) adHeightPx);
					overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					overlayLayout.addView(adContainer, overlayParams);
					this.reportAdResult(rotateAd, overlayLayout,
							(int) adWidthPx, (int) adHeightPx);
				} else {
					this.reportAdResult(rotateAd, adContainer,
							(int) adWidthPx, (int) adHeightPx);
				}
			}
		} else {
			this.reportAdResult(rotateAd, adContainer, -3, -3);
		}
	}

	/**
	 * Returns the ration and starts the one-shot click report only when canReportClick is false;
	 * otherwise returns null and reports nothing.
	 */
	@Override
	public Ration click() {
		if (!canReportClick) {
			this.startClickReport();
			return this.getRation();
		}
		return null;
	}

	/**
	 * Finishes only the chain's first adapter, while clearCache finishes the active one.
	 */
	@Override
	public void finish() {
		if (null != sdkAdapter) {
			NetworkAdapterChain proxy = sdkAdapter;
			LearningAdapter a = proxy.getFirstAdapter();
			if (null != a)
				a.finish();
		}
	}

	/**
	 * Resolves the weak references into configInterface, activity and configCenter, then fails at
	 * once for an ad type other than 2. Otherwise it records the banner position and user agent
	 * for requestHtml and schedules AdRequestTask2 with no delay. A scheduling exception or false
	 * result reports failure, and a null scheduler does nothing.
	 */
	@Override
	public void handle() {
		configInterface = (LearningConfigInterface) adsMogoConfigInterfaceReference.get();
		if (null != configInterface) {
			WeakReference<Activity> activityRef = configInterface
					.getActivityReference();
			if (activityRef != null) {
				activity = activityRef.get();
				if (activity != null) {
					configCenter = configInterface.getLearningConfigCenter();
					if (configCenter != null) {
						if (configCenter.getAdType() != 2) {
							L.e("AdsMOGO SDK", "nonsupport type");
							showAdOrFail(false, null, false);
						} else {
							TaskScheduler taskScheduler = configInterface
									.getScheduler();
							if (taskScheduler != null) {

								// s2s获得广告位的坐标
								if (adsMogoCoreReference != null) {
									if (adsMogoCoreReference.get() != null) {
										LearningCore adsMogoCore = (LearningCore) adsMogoCoreReference
												.get();
										if (adsMogoCore != null) {
											RelativeLayout currentLayout = adsMogoCore.currentLayout;
											Rect rect = new Rect();
											currentLayout
													.getGlobalVisibleRect(rect);
											screenX = rect.left;
											screenY = rect.top;
											L.i(
													"AdsMOGO SDK",
													"获取当前banner的展示坐标：x:"
															+ screenX + ",y:"
															+ screenY);
										}
									}
								}

								userAgent = new WebView(activity).getSettings()
										.getUserAgentString();

								boolean taskEmitted;
								try {
									taskEmitted = taskScheduler.schedule(
											new AdRequestTask2(this), 0,
											TimeUnit.SECONDS);
								} catch (Exception e) {
									e.printStackTrace();
									taskEmitted = false;
								}
								if (!taskEmitted) {
									showAdOrFail(false, null, false);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Counts page completion as a click.
	 */
	@Override
	public void onPageComplete() {
		this.reportClick();
	}

	/**
	 * A timeout is reported as a completed but unsuccessful load, with the current ad view as
	 * container.
	 */
	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "s2s time out");
		this.showAdOrFail(false, adWebView, false);
	}

	/**
	 * Holds either a LearningRMWebView or a plain WebView, depending on how loadAdContent rendered
	 * the ad.
	 */
	WebView adWebView;

	/**
	 * Both are set in handle() and are assumed non-null by the URL builders, requestHtml and
	 * showOverlay afterwards.
	 */
	LearningConfigInterface configInterface;
	LearningConfigCenter configCenter;

	/**
	 * Clears the rich-media view before dropping the reference, finishes the chain's active
	 * adapter and drops the chain, so a later showSdkAd builds a new chain but keeps the existing
	 * queue.
	 */
	@Override
	public void clearCache() {
		if (null != adWebView) {
			if (adWebView instanceof LearningRMWebView) {
				((LearningRMWebView) adWebView).clearView();
			}
			adWebView = null;
		}
		if (null != sdkAdapter) {
			NetworkAdapterChain proxy = sdkAdapter;
			LearningAdapter a = proxy.getActiveAdapter();
			if (null != a)
				a.finish();
			sdkAdapter = null;
		}
	}
}
