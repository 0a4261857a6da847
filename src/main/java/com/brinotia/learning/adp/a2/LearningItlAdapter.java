/*
 * Requests one interstitial ad from a server-to-server endpoint, parses the XML reply into an
 * S2sEntity, renders it in a WebView and shows it in a dialog or in the LearningWebView activity,
 * then reports impressions and clicks. handle() reads the timing config, starts the timeout timer,
 * captures the WebView user agent and hands off to S2sRequestRunnable on a new thread.
 * buildRequestUrl, postS2sRequest, parseS2sXml, s2sShowApiAd and loadAdWebView are the
 * package-level steps that runnable and the handler can drive. State is shared through fields:
 * appId, appKey and macId are filled as side effects and later signed, s2sEntity drives every show
 * and click path, and webView is built before showInterstitialAd hands it to a dialog. The
 * ration's nid and type are overwritten while parsing and showing, and are restored from the
 * constructor snapshot when a request fails.
 */
package com.brinotia.learning.adp.a2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.brinotia.learning.adp.LearningAdapter;
import com.brinotia.learning.av.LearningWebView;
import com.brinotia.learning.av.RichMediaDialog;
import com.brinotia.learning.av.ShowFullScreenDialog;
import com.brinotia.learning.controller.AdapterRegistry;
import com.brinotia.learning.controller.LearningNetWorkHelper;
import com.brinotia.learning.encryption.MD5;
import com.brinotia.learning.itl.InterstitialCache;
import com.brinotia.learning.itl.LearningConfigInterface;
import com.brinotia.learning.model.obj.Extra;
import com.brinotia.learning.model.obj.Ration;
import com.brinotia.learning.model.obj.S2sEntity;
import com.brinotia.learning.mriad.view.LearningRMWebView;
import com.brinotia.learning.util.GetUserInfo;
import com.brinotia.learning.util.L;
import com.brinotia.learning.util.LearningRequestDomain;
import com.brinotia.learning.util.LearningScreenCalc;
import com.brinotia.learning.util.LearningUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import org.apache.http.HttpResponse;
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
 * Adapter for the server-to-server interstitial network; one instance serves one request-and-show
 * cycle, because click counting and listener notification are one-shot.
 */
public class LearningItlAdapter extends LearningAdapter {
	/**
	 * Created in showInterstitialAd for non-rich-media, non-video ads, and closed both after a
	 * click and on closeInterstitialAD.
	 */
	private ShowFullScreenDialog fullScreenDialog;
	/**
	 * Parsed ad response. Loading, showing, click routing and tracker URLs all read from it.
	 */
	S2sEntity s2sEntity;
	/**
	 * Built by loadAdWebView, either as a LearningRMWebView for rich media or as a plain WebView,
	 * then handed to a dialog at show time. clearCache drops the reference.
	 */
	WebView webView;
	
	/**
	 * Holds the ration's type as it was at construction. parseS2sXml overwrites getRation().type,
	 * so sendInterstitialRequestResult puts this value back on failure.
	 */
	private int rationType = 0;
	/**
	 * Holds the ration's nid as it was at construction. s2sShowApiAd may replace getRation().nid
	 * with the ad id, so failure restores it from here.
	 */
	private String rationNid = "";
	
	/**
	 * Close-button delay. It is seeded from the config extra's ach in handle(), and replaced at
	 * show time by the response's ach (seconds times 1000, so ach 5 gives 5000). When it is 0 the
	 * dialog's countdown thread is never started.
	 */
	private int timerDelay = 0;
	/**
	 * Config value forwarded unchanged to the ShowFullScreenDialog constructor.
	 */
	private int extraIb = 1;
	
	/**
	 * Filled in handle() from a throwaway WebView before the request thread starts, and sent as
	 * P11. It stays empty if that step throws.
	 */
	private String userAgent = "";
	
	/**
	 * Set by s2sShowApiAd from the activity's density and sent as P30. Until it is set, the
	 * request carries the double default, which formats as "0.0".
	 */
	double density;
	
	//请求参数
	String appKey;
	/**
	 * appKey and macId are assigned inside buildRequestParams, and appId inside buildRequestUrl
	 * and buildClickUrl. The Signature header in postS2sRequest depends on those assignments
	 * having happened first.
	 */
	String macId;
	String appId;
	
	// set to 1 when the ad html contains the load action hook
	int loadState = -1;
	int sendCount = 0;
	/**
	 * Makes ClickCountThread start at most once per adapter, even though both click paths and
	 * onPageComplete all call sendInterstitialClickCount.
	 */
	private boolean clickCountSent = false;
	
	/**
	 * Computed while building request parameters (and sent there as P32). It is reused at show
	 * time to choose between the landscape and portrait layout maths.
	 */
	private boolean isHorizontal = false;
	/**
	 * Dialog used only for rich-media ads (rm == 1). It is closed in closeInterstitialAD alongside
	 * fullScreenDialog.
	 */
	RichMediaDialog richMediaDialog;
	
	/**
	 * The placeholders are, in order: second-level domain, third-level domain, network code, app
	 * id and ad type. The click format adds the response's sid before the type.
	 */
	private String requestUrlFormat = "https://api2.%s%s/ad/%s/%s/%s";
	private String clickUrlFormat = "https://api2.%s%s/clk/%s/%s/%s/%s";
	/**
	 * Filled as scheme, host label and middle label. The rich-media rewrite passes a scheme that
	 * already starts with a quote, so the generated src attribute stays quoted.
	 */
	String mraidUrlFormat = "%s://%s.%s.com";
	
	/**
	 * Public handler bound to this adapter instance.
	 */
	public Handler callbackHandler = new ItlCallbackHandler(this);
	
	/**
	 * Snapshots nid and type before any request can mutate the ration, so a failed attempt can
	 * restore them.
	 */
	public LearningItlAdapter(LearningConfigInterface adsMogoConfigInterface,Ration ration) {
		super(adsMogoConfigInterface,ration);
		
		rationNid = ration.nid;
		rationType = ration.type;
		
		L.d("AdsMOGO SDK", "start LearningItlAdapter");
	}
	
	/**
	 * Returns the formatted request URL, or null if the domain lookup or formatting throws. As a
	 * side effect it refreshes appId, which postS2sRequest then signs. Network code "322" is the
	 * same literal used in the signature and in the click URL.
	 */
	final String buildRequestUrl() {
		appId = ((LearningConfigInterface) adsMogoConfigInterfaceReference.get()).getLearningConfigCenter().getAppid();
		String type = getRation().type + "";
		String nw = "322";
		String result = null;
		try {
			result = String.format(requestUrlFormat,LearningRequestDomain.getSecondDomain(),chooseThirdDomain( ),nw,appId,type);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "getRequestUtl err:" + e);
		}
		return result;
	}
	
	/**
	 * Serializes a network's parameter map when it has more than one entry. Returns null for a
	 * null map or on any JSONObject failure, and parseS2sXml then treats that as an empty key.
	 */
	private static String toJsonString(HashMap hMap) {
		if (hMap != null) {
			try {
				JSONObject obj = new JSONObject(hMap);
				return obj.toString();
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	/**
	 * Picks a third-level domain only once per ration and caches it in getRation().thirdDomain, so
	 * the request URL and the later click URL share it. For example, with three domains and
	 * nextInt() of 7, 7 % 3 = 1 picks the second entry. Any exception, such as % 0 on an empty
	 * list, falls back to "com".
	 */
	private String chooseThirdDomain(){
		try {
			if (getRation().thirdDomain == null || getRation().thirdDomain.equals("")) {
				Random rand = new Random();
				ArrayList  result = LearningRequestDomain.getThirdDomains();
				int i=Math.abs(rand.nextInt()) % result.size();
				getRation().thirdDomain = (String)result.get(i);
			}
		} catch (Exception e) {
			getRation().thirdDomain = "com";
		}
		return getRation().thirdDomain;
	}
	
	/**
	 * Posts the form-encoded device parameters and returns the response body only for HTTP 200.
	 * Any other status, or any exception, yields null. Both the connect timeout and the read
	 * timeout use TIMEOUT_TIME.
	 */
	final String postS2sRequest(String url) {
		String result = null;
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
		 HttpClient httpClient = new DefaultHttpClient(httpParams);
		 HttpPost httpPost = new HttpPost(url);
		 httpPost.setHeader("AuthKey", "mogo_sdk");
		 // The parameters must be built before the signature, because buildRequestParams is what
		 // assigns appKey and macId.
		 ArrayList params = buildRequestParams();
		 // MD5 of the concatenation network code + app id + ration type + app key + mac id. With
		 // macId still null, the string "null" would be concatenated.
		 String sign = MD5.MD5Encode("322" + appId + getRation().type + appKey + macId);
		 httpPost.setHeader("Signature", sign);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity());	
			} else {
				L.e("AdsMOGO SDK", "S2S StatusCode :" + response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "httpRequesGetHtml err:" + e);
		}
		return result;
	}
	
	/**
	 * Builds the click URL from the response's sid. Returns null before a response exists or if
	 * formatting throws.
	 */
	final String buildClickUrl() {
		appId = ((LearningConfigInterface) adsMogoConfigInterfaceReference.get()).getLearningConfigCenter().getAppid();
		String result = null;
		if (s2sEntity != null) {
			String sid = s2sEntity.getSid();
			String nw = "322";
			try {
				result = String.format(clickUrlFormat,LearningRequestDomain.getSecondDomain(),chooseThirdDomain(),nw,appId,sid,getRation().type);
			} catch (Exception e) {
				L.e("AdsMOGO SDK", "getClickUrl err:" + e);
			 }
		}
		return result;
	}
	
	/**
	 * Prepares API-style display. Ad types 1027 and 2027 with a non-empty adid replace the ration
	 * nid, so later reporting carries the ad id. The wh string has the form "w,h". For example,
	 * "300,250" gives width 300 and height 250, while "abc,250" fails on the first parse and
	 * leaves width 320 and height 50. The density is stored for later use, and ShowApiAdRunnable
	 * is posted to the config handler; nothing is posted when that handler is null.
	 */
	static void s2sShowApiAd(LearningItlAdapter adapter) {
		int width = 320;
		L.i("AdsMOGO SDK", "s2sShowApiAd");
		if (!TextUtils.isEmpty(adapter.s2sEntity.getAdid())
				&& (adapter.s2sEntity.getType() == 1027 || adapter.s2sEntity.getType() == 2027)) {
			adapter.getRation().nid = adapter.s2sEntity.getAdid();
		}
		int height = 50;
		if (!TextUtils.isEmpty(adapter.s2sEntity.getWh())) {
			String[] wh = adapter.s2sEntity.getWh().split(",");
			if (wh.length > 1) {
				try {
					int parsedWidth = Integer.parseInt(wh[0]);
					height = Integer.parseInt(wh[1]);
					// Width is assigned only after both parses succeed, so a half-valid pair never
					// mixes a parsed width with the default height.
					width = parsedWidth;
				} catch (Exception e) {
					height = 50;
				}
			}
		}
		adapter.density = LearningScreenCalc.getDensity((Activity) ((LearningConfigInterface) adapter.adsMogoConfigInterfaceReference.get()).getActivityReference().get());
		LearningScreenCalc.convertToScreenPixels(width, adapter.density);
		LearningScreenCalc.convertToScreenPixels(height, adapter.density);
		Handler handler = ((LearningConfigInterface) adapter.adsMogoConfigInterfaceReference.get()).getHandler();
		if (handler != null) {
			handler.post(new ShowApiAdRunnable(adapter, (byte) 0));
		}
	}
	
	/**
	 * Routes a click by the response's la_type. Type 0 opens the in-app LearningWebView, type 1
	 * hands the link to an external app by scheme, and any other value is only logged. Nothing
	 * happens without an activity, a response and a non-empty link. For every supported or
	 * unsupported type, the full-screen dialog is closed and the clk_url trackers are requested
	 * afterwards.
	 */
	final void handleClickLink(final String link) {
		Activity activity = null;
		try {
			activity = (Activity) ((LearningConfigInterface) adsMogoConfigInterfaceReference.get()).getActivityReference().get();
		} catch (Exception e) {
		}
		if (activity != null && s2sEntity != null && !TextUtils.isEmpty(link)) {
			if (s2sEntity.getLa_type() == 0) {/*内嵌webview、其中需要为webview添加一个保存SDK缓存对象标识的标签*/
				L.d("AdsMOGO SDK", "s2s La_type : 0");
				
				// The adapter is registered under its toString() value, and that same key travels
				// in the "sendClickSingleton" extra so the opened activity can look it up.
				AdapterRegistry.getInstance();
				String sendClickSingleton = toString();
				try {
					AdapterRegistry.getAdapters().put(sendClickSingleton, this);
					Intent intent = new Intent(activity, LearningWebView.class);
					Bundle bundle = new Bundle();
					// The download-related extras (durl, iurl, rurl, pkg) are added only when at
					// least one of them is non-empty.
					if(!TextUtils.isEmpty(s2sEntity.getDurl()) || !TextUtils.isEmpty(s2sEntity.getIurl()) || !TextUtils.isEmpty(s2sEntity.getRurl()) || !TextUtils.isEmpty(s2sEntity.getPkg())){
						bundle.putString("durl", s2sEntity.getDurl());
						bundle.putString("iurl", s2sEntity.getIurl());
						bundle.putString("rurl", s2sEntity.getRurl());
						bundle.putString("pkg", s2sEntity.getPkg());
					}
					bundle.putString("link", link);
					bundle.putString("sendClickSingleton", sendClickSingleton);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} catch (Exception e) {
					try {
						// If launching the in-app activity fails, the registry entry is removed
						// and the link goes to the system viewer instead. Only this fallback
						// counts the click here; the successful in-app path does not call
						// sendInterstitialClickCount.
						AdapterRegistry.getAdapters().remove(sendClickSingleton);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(link));
						activity.startActivity(intent);
						sendInterstitialClickCount();
					} catch (Exception e1) {
						L.e("AdsMOGO SDK", "s2s startActivity err:" + e1);
					}
				}
			} else if (s2sEntity.getLa_type() == 1) {/*启动外部程序*/
				L.d("AdsMOGO SDK", "s2s La_type : 1");
				Uri uri = Uri.parse(link);
				if (link.startsWith("tel:")) {
					try {	
						Intent intent = new Intent(Intent.ACTION_DIAL,uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					} catch (Exception e) {
						L.e("AdsMOGO SDK", "s2s Can't call:" + e);
					} 
				} else if (link.startsWith("mailto:")) {
					try {	
						Intent intent = new Intent(Intent.ACTION_SENDTO, uri);   
						activity.startActivity(intent);
					} catch (Exception e) {
						L.e("AdsMOGO SDK", "s2s Can't mailto:" + e);
					}
				} else if (link.startsWith("sms")) {
					try {
						Intent intent = new Intent(Intent.ACTION_SENDTO, uri);   
						activity.startActivity(intent);
					} catch (Exception e) {
						L.e("AdsMOGO SDK", "s2s Can't sms:" + e);
					}
				}else if(link.startsWith("http:")) {
					if (link.toLowerCase().endsWith(".mp3")) {
						try { 
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW); 
							intent.setDataAndType(uri, "audio/*"); 
							activity.startActivity(intent);
						} catch (Exception e) {
							L.e("AdsMOGO SDK", "s2s startActivity err(mp3):" + e);
						}
					} else if (link.toLowerCase().endsWith(".mp4")) {
						try {	
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW); 
							intent.setDataAndType(uri, "video/*"); 
							activity.startActivity(intent);
						} catch (Exception e) {
							L.e("AdsMOGO SDK", "s2s startActivity err(mp4):" + e);
						}
					} else {
						try {	
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(uri);
							activity.startActivity(intent);
						} catch (Exception e) {
							L.e("AdsMOGO SDK", "s2s startActivity err:" + e);
						}
					}
				} else {
					try {	
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						activity.startActivity(intent);
					} catch (Exception e) {
						L.e("AdsMOGO SDK", "s2s startActivity err:" + e);
					}
				}
				// Counted for every la_type 1 link, whether or not the intent actually started.
				sendInterstitialClickCount();
			} else {
				L.e("AdsMOGO SDK", "s2s nonsupport La_type : " + s2sEntity.getLa_type());
			}
			
			if( fullScreenDialog!=null)
				fullScreenDialog.closeDialog();
			
			if (s2sEntity.getClk_url() != null) {
				new UrlRequestThread(this , s2sEntity.getClk_url()).start();
			}
		}
	}
	
	/**
	 * Encodes as UTF-8, and returns the input unchanged if the encoding is unsupported.
	 */
	private static String urlEncode(String str) {
		String result;
		try {
			result = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			result = str;
		}
		return result;
	}
	
	/**
	 * Collects device and app facts into form pairs. Returns null when the activity is gone. As
	 * side effects it sets appKey, macId and isHorizontal, which the signature and the show logic
	 * depend on.
	 */
	private ArrayList buildRequestParams() {
		Activity activity = null;
		try {
			activity = (Activity) ((LearningConfigInterface) adsMogoConfigInterfaceReference.get()).getActivityReference().get();
		} catch (Exception e) {
		}
		if (activity == null) {
			return null;
		}
		appKey = getRation().key;
		String P05 = GetUserInfo.getApplicationName(activity);
		String P11 = userAgent;
		macId = GetUserInfo.getIDByMAC(activity);
		
		String P13 = GetUserInfo.getImei(activity);
		String P14 = GetUserInfo.getImsi(activity);
		String P15 = GetUserInfo.getNetworkType(activity);
		// Swaps the network-type codes 1 and 2 and passes any other value through unchanged. The
		// result is sent as P16.
		if (P15.equals("1")) {
			P15 = "2";
		} else if (P15.equals("2")) {
			P15 = "1";
		}
		String P16 = P15;
		// Sent as P17: the first five characters of the IMSI.
		String P17 = GetUserInfo.getImsi(activity).substring(0, 5);
		String phoneType = Build.MODEL;
		phoneType = urlEncode(phoneType);
		String androidVersion = Build.VERSION.RELEASE;
		String P18 = "Android_" + androidVersion;
		// Index 1 is sent as P20 and index 0 as P21 (both through the P19 and P20 locals).
		int[] widthHeight = LearningScreenCalc.getWidthAndHeight(activity);
		String P19 = "";
		String P20 = "";
		if (widthHeight.length > 1) {
			P19 = widthHeight[1] + "";
			P20 = widthHeight[0] + "";
		}
		String P21 = "";
		String ll = ((LearningConfigInterface) adsMogoConfigInterfaceReference.get()).getLearningConfigCenter().getLatitudeAndlongitude();
		if (!TextUtils.isEmpty(ll)) {
			String[] lls = ll.split(",");
			if (lls.length > 1) {
				// Reverses the stored pair's order. For example, "31.2,121.5" is sent as
				// "121.5,31.2". With fewer than two parts, an empty string is sent.
				P21 = lls[1] + "," + lls[0];
			}
		}
		L.i("AdsMOGO SDK", "p22---->ll:" + ll + "p22:" + P21);
		// Test-mode rations send "0" here and all others send "1".
		String P22 = "1";
		if (getRation().testmodel) {
			P22 = "0";
		}
		String countryCode = ((LearningConfigInterface) adsMogoConfigInterfaceReference.get()).getLearningConfigCenter().getCountryCode();
		String P24 = countryCode;
		String AndroidId = GetUserInfo.getAndroidId(activity);
		String P25 = AndroidId;
		String Manufacturer = Build.MANUFACTURER;
		Manufacturer = urlEncode(Manufacturer);
		String P26 = Manufacturer;
		String P27 = "0";
		if (GetUserInfo.IsCanUseSdCard()) {
			P27 = "1";
		}
		String P28 = GetUserInfo.getLac(activity);
		String P29 = GetUserInfo.getCell(activity);
		String P30 = "" + density;
		String P31 = GetUserInfo.getPackageName(activity);
		isHorizontal = LearningScreenCalc.getScreenIsHorizontal(activity);
		String P32 = "1";
		if (isHorizontal) {
			P32 = "2";//横
		}
		String P33 = "128";
		String channel = LearningUtil.channel;
		// The wire names are shifted against the local names from P18 on. P18 carries the encoded
		// model, P19 the "Android_" version string, P20 and P21 the screen sizes, and P22 through
		// P33 carry locals P21 through P32. P15 is never sent.
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("P01", appKey));
		params.add(new BasicNameValuePair("P02", "0"));
		params.add(new BasicNameValuePair("P03", "0"));
		params.add(new BasicNameValuePair("P04", "2"));
		params.add(new BasicNameValuePair("P05", P05));
		
		//userAgent  
		params.add(new BasicNameValuePair("P11", P11));
		
		
		params.add(new BasicNameValuePair("P12", macId));
		params.add(new BasicNameValuePair("P13", P13));
		params.add(new BasicNameValuePair("P14", P14));
		
		
		params.add(new BasicNameValuePair("P16", P16));
		params.add(new BasicNameValuePair("P17", P17));
		params.add(new BasicNameValuePair("P18", phoneType));
		
		
		
		if (!TextUtils.isEmpty(P18)) {
			params.add(new BasicNameValuePair("P19", P18));
		}
		if (!TextUtils.isEmpty(P18)) {
			params.add(new BasicNameValuePair("P20", P19));
		}
		if (!TextUtils.isEmpty(P18)) {
			params.add(new BasicNameValuePair("P21", P20));
		}
		
		params.add(new BasicNameValuePair("P22", P21));
		params.add(new BasicNameValuePair("P23", P22));
		params.add(new BasicNameValuePair("P24", P24));
		params.add(new BasicNameValuePair("P25", P25));
		params.add(new BasicNameValuePair("P26", P26));
		params.add(new BasicNameValuePair("P27", P27));
		params.add(new BasicNameValuePair("P28", P28));
		params.add(new BasicNameValuePair("P29", P29));
		params.add(new BasicNameValuePair("P30", P30));
		params.add(new BasicNameValuePair("P31", P31));
		params.add(new BasicNameValuePair("P32", P32));
		params.add(new BasicNameValuePair("P33", P33));
		params.add(new BasicNameValuePair("P35", channel));
		return params;
	}
	
	/**
	 * Builds and loads the ad WebView from the parsed response. It returns silently without an
	 * activity, and reports failure when there is no response or no ad_url or ad_html. Rich-media
	 * responses get a LearningRMWebView only when their HTML references mraid.js; otherwise the
	 * code falls through to the plain WebView path, which replaces that view.
	 */
	static void loadAdWebView(LearningItlAdapter adapter) {
		Activity activity = null;
		try {
			activity = (Activity) ((LearningConfigInterface) adapter.adsMogoConfigInterfaceReference.get()).getActivityReference().get();
		} catch (Exception e) {
		}
		if (activity == null) {
			return;
		}
		if (adapter.s2sEntity == null) {
			adapter.sendInterstitialRequestResult(false);
			return;
		}
		if (adapter.s2sEntity.getRm() == 1) {
			adapter.webView = new LearningRMWebView(activity, new RMWebViewListener(adapter));
			adapter.webView.setOnTouchListener(new RMWebViewTouchListener(adapter));
			// the rich media html is only loaded when it references mraid.js
			boolean mraidInjected = false;
			if (!TextUtils.isEmpty(adapter.s2sEntity.getAd_url())) {
				// When ad_url is set, the HTML comes from rmHtml, which parseS2sXml fetched in
				// advance, and ad_url becomes the base URL for resolving relative paths.
				String rmHtml = adapter.s2sEntity.getRmHtml();
				if (rmHtml != null && rmHtml.indexOf("mraid.js") > 0) {
					// Replaces the quoted "mraid.js" with two script references, so that
					// src="mraid.js" becomes src="<host>/…bridge.js"></script><script
					// type="application/javascript" src="<host>/…mraid.js". The leading and
					// trailing quotes of the replacement keep both attributes well-formed.
					rmHtml = rmHtml.replace("\"mraid.js\"",
							String.format(adapter.mraidUrlFormat, "\"http", "my", "adsmogo")
							+ "/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\"></script><script type=\"application/javascript\" src=\""
							+ String.format(adapter.mraidUrlFormat, "http", "my", "adsmogo")
							+ "/SDK/IOS/rm/mogoRM/android_mraid.js\"");
					mraidInjected = true;
				}
				L.d("AdsMOGO SDK", ">>rmHtml>>" + rmHtml);
				if (mraidInjected) {
					adapter.webView.loadDataWithBaseURL(adapter.s2sEntity.getAd_url(), rmHtml, "text/html", "UTF-8", null);
				}
			} else if (!TextUtils.isEmpty(adapter.s2sEntity.getAd_html())) {
				String adHtml = adapter.s2sEntity.getAd_html();
				if (adHtml.indexOf("mraid.js") > 0) {
					adHtml = adHtml.replace("\"mraid.js\"",
							String.format(adapter.mraidUrlFormat, "\"http", "my", "adsmogo")
							+ "/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\"></script><script type=\"application/javascript\" src=\""
							+ String.format(adapter.mraidUrlFormat, "http", "my", "adsmogo")
							+ "/SDK/IOS/rm/mogoRM/android_mraid.js\"");
					mraidInjected = true;
				}
				L.d("AdsMOGO SDK", ">>rmHtml>>" + adHtml);
				if (mraidInjected) {
					adapter.webView.loadDataWithBaseURL(null, adHtml, "text/html", "UTF-8", null);
				}
			}
			// A successful rich-media load starts a 10-second timer, resets loadState and skips
			// the plain WebView setup.
			if (mraidInjected) {
				adapter.startTimer(10000);
				adapter.loadState = 0;
				return;
			}
		}
		adapter.webView = new WebView(activity);
		adapter.webView.setWebViewClient(new ItlWebViewClient(adapter, (byte) 0));
		adapter.webView.getSettings().setJavaScriptEnabled(true);
		adapter.webView.getSettings().setDefaultTextEncodingName("UTF-8");
		adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// A URL load always sets loadState to 0. Inline HTML sets it to 1 only when the markup
		// contains the load-action URL built from mraidUrlFormat.
		if (!TextUtils.isEmpty(adapter.s2sEntity.getAd_url())) {
			adapter.loadState = 0;
			adapter.webView.loadUrl(adapter.s2sEntity.getAd_url());
		} else if (!TextUtils.isEmpty(adapter.s2sEntity.getAd_html())) {
			String adHtml = adapter.s2sEntity.getAd_html();
			String loadAction = String.format(adapter.mraidUrlFormat, "adsmogo", "www", "adsmogo") + "?action=load";
			adapter.loadState = adHtml.indexOf(loadAction) == -1 || adHtml.indexOf(loadAction) == -1 ? 0 : 1;
			L.d("AdsMOGO SDK", "s2s adsmogoJs : " + adapter.loadState);
			adapter.webView.loadDataWithBaseURL(null, adapter.s2sEntity.getAd_html(), "text/html", "UTF-8", null);
		} else {
			L.e("AdsMOGO SDK", "s2s Ad_url and Ad_html is null");
			adapter.sendInterstitialRequestResult(false);
		}
	}
	
	/**
	 * Reads the pull-parser stream into a new S2sEntity, which is created only at the MogoADJson
	 * element; tags before it are ignored. Numeric fields use Integer.parseInt, whose
	 * NumberFormatException is not caught here. When no root element appears, the rich-media fetch
	 * below throws on the null entity, the catch swallows it, and the method returns null.
	 */
	@SuppressWarnings({ "unchecked", "unchecked" })
	public S2sEntity parseS2sXml(String xmlStr)	throws IOException, XmlPullParserException {
		L.v("AdsMOGO SDK", "s2s parseS2sXml:" + xmlStr);
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = factory.newPullParser();
		
		xmlPullParser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");
		L.i("AdsMOGO SDK", "PullParseXML start");
		int eventType = xmlPullParser.getEventType();
		
		S2sEntity s2sEntity = null;
		Ration ration = null;
		HashMap paramList = null;
		
		// Remembers the most recent list container. imp_url gives 0, clk_url gives 1 and ad_res
		// gives 2, and later url elements are appended to the matching list or stored as the video
		// URL.
		int CurImpOrClk = -1; //0 : imp, 1 : clk, 2 : video
		int CurVideo = -1;
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// Leaf elements read with nextText() leave the parser on their END_TAG, and next()
			// moves past it. So the END_TAG branch only sees the ends of container elements such
			// as nw, imp_url or ad_res.
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("MogoADJson".equals(nodeName)) {
					s2sEntity = new S2sEntity();
				} else if ("status".equals(nodeName) && s2sEntity != null) {
					int status = Integer.parseInt(xmlPullParser.nextText());
					s2sEntity.setStatus(status);
				} else if ("ad_url".equals(nodeName) && s2sEntity != null) {
					String ad_url = xmlPullParser.nextText();
					s2sEntity.setAd_url(ad_url);
				} else if ("ad_html".equals(nodeName) && s2sEntity != null) {
					String ad_html = xmlPullParser.nextText();
					s2sEntity.setAd_html(ad_html);
				} else if ("la_type".equals(nodeName) && s2sEntity != null) {
					int la_type = Integer.parseInt(xmlPullParser.nextText());
					s2sEntity.setLa_type(la_type);
				} else if ("wh".equals(nodeName) && s2sEntity != null) {
					String wh = xmlPullParser.nextText();
					s2sEntity.setWh(wh);
				} else if ("rm".equals(nodeName) && s2sEntity != null) {
					int rm = Integer.parseInt(xmlPullParser.nextText());
					s2sEntity.setRm(rm);
				} else if ("sid".equals(nodeName) && s2sEntity != null) {
					String sid = xmlPullParser.nextText();
					s2sEntity.setSid(sid);
				} else if ("adid".equals(nodeName) && s2sEntity != null) {
					String adid = xmlPullParser.nextText();
					s2sEntity.setAdid(adid);
				} else if ("adsize".equals(nodeName) && s2sEntity != null) {
					int adsize = Integer.parseInt(xmlPullParser.nextText());
					s2sEntity.setAdSize(adsize);
				} else if ("ach".equals(nodeName) && s2sEntity != null) {
					int ach = Integer.parseInt(xmlPullParser.nextText());
					s2sEntity.setAch(ach);
				} else if ("imp_url".equals(nodeName) && s2sEntity != null) {
					CurImpOrClk = 0;
				} else if ("clk_url".equals(nodeName) && s2sEntity != null) {
					CurImpOrClk = 1;
				} else if ("durl".equals(nodeName) && s2sEntity != null) {
					String durl = xmlPullParser.nextText();
					s2sEntity.setDurl(durl);
				} else if ("iurl".equals(nodeName) && s2sEntity != null) {
					String iurl = xmlPullParser.nextText();
					s2sEntity.setIurl(iurl);
				} else if ("rurl".equals(nodeName) && s2sEntity != null) {
					String rurl = xmlPullParser.nextText();
					s2sEntity.setRurl(rurl);
				} else if ("pkg".equals(nodeName) && s2sEntity != null) {
					String pkg = xmlPullParser.nextText();
					s2sEntity.setPkg(pkg);
				} else if ("ad_res".equals(nodeName) && s2sEntity != null) {
					CurVideo = 2;
					CurImpOrClk = 2;
				} else if ("type".equals(nodeName) && s2sEntity != null) {
					switch (CurVideo) {
					case 2:
						s2sEntity.setVideoType(Integer.parseInt(xmlPullParser.nextText()));
						break;
					default:
						s2sEntity.setType(Integer.parseInt(xmlPullParser.nextText()));
						// A top-level type also overwrites the ration's type.
						// sendInterstitialRequestResult undoes this only on failure.
						getRation().type = s2sEntity.getType();
						break;
					}
				} else if ("closable".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setVideoClosable(Integer.parseInt(xmlPullParser.nextText()));
				} else if ("clkUrl".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setVideoClkUrl(xmlPullParser.nextText());
				} else if ("ext".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setVideoExt(xmlPullParser.nextText());
				} else if ("url".equals(nodeName) && s2sEntity != null) {
					switch (CurImpOrClk) {
					case 0:
						if (s2sEntity.getImp_url() == null) {
							ArrayList<String> impUrlList = new ArrayList<String>();
							impUrlList.add(xmlPullParser.nextText());
							s2sEntity.setImp_url(impUrlList);
						} else {
							ArrayList<String> impUrlList = s2sEntity.getImp_url();
							impUrlList.add(xmlPullParser.nextText());
						}
						break;
					case 1:
						if (s2sEntity.getClk_url() == null) {
							ArrayList<String> clkUrlList = new ArrayList<String>();
							clkUrlList.add(xmlPullParser.nextText());
							s2sEntity.setClk_url(clkUrlList);
						} else {
							ArrayList<String> clkUrlList = s2sEntity.getClk_url();
							clkUrlList.add(xmlPullParser.nextText());
						}
						break;
					case 2:
						s2sEntity.setVideoUrl(xmlPullParser.nextText());
						break;
					default:
						break;
					}
				} else if ("ssid".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setSsid(xmlPullParser.nextText());
				} else if ("networks".equals(nodeName) && s2sEntity != null) {
					// Networks are collected only after this element has created the list. nw
					// entries without it are parsed but dropped.
					s2sEntity.setNetworks(new ArrayList<Ration>());
				} else if ("nw".equals(nodeName) && s2sEntity != null) {
					ration = new Ration();
					// The first attribute minus 2000 becomes the ration type, so an attribute of
					// 2027 gives type 27.
					ration.type = Integer.parseInt(xmlPullParser.getAttributeValue(0)) - 2000;
					paramList = new HashMap<String, String>();
				} else if (paramList != null && s2sEntity != null) {
					paramList.put(nodeName, xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (paramList != null) {
					String key = "";
					// Two or more parameters become a JSON object string as the ration key, while
					// a single parameter's value is used as is. An empty map leaves the key empty,
					// and the entry is not added.
					if (paramList.size() > 1) {
						key = toJsonString(paramList);
					} else {
						Set paramKeys = paramList.keySet();
						Iterator paramIterator = paramKeys.iterator();
						while (paramIterator.hasNext()) {
							key = (String) paramList.get(paramIterator.next());
							break;
						}
					}
					if (!TextUtils.isEmpty(key) && ration != null) {
						ration.key = key;
						ArrayList networks = s2sEntity.getNetworks();
						if (networks != null) {
							networks.add(ration);
						}
					}
					paramList.clear();
					paramList = null;
				}
				// Resetting at each container end means a type element counts as a video type only
				// inside ad_res.
				CurVideo = -1;
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
		
		L.i("AdsMOGO SDK", "PullParseXML end");
		try {
			// Rich-media ads given by URL are fetched synchronously here with a GET request, so
			// loadAdWebView can rewrite the fetched HTML. A failed fetch is logged and the entity
			// is returned without rmHtml.
			if (s2sEntity.getRm() == 1 && !TextUtils.isEmpty(s2sEntity.getAd_url())) {
				s2sEntity.setRmHtml(new LearningNetWorkHelper().getContentByGetType(s2sEntity.getAd_url()));
				L.e("AdsMOGO SDK", "adurl to rehtml");
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "adurl to rehtml err:" + e);
		}
		return s2sEntity;
	}

	@Override
	public void clearCache() {
		if (webView != null) {
			webView = null;
		}
	}
	
	/**
	 * Always returns null.
	 */
	@Override
	public Ration click() {
		return null;
	}
	
	/**
	 * Closes whichever dialog was opened. Both are null-checked, because only one kind is created
	 * per show.
	 */
	@Override
	public void closeInterstitialAD() {
		super.closeInterstitialAD();
		L.d("AdsMOGO SDK", "LearningItlAdapter closeInterstitialAD");
		//clseBigDialog
		if (fullScreenDialog != null) {
			fullScreenDialog.closeDialog();
		}
		if(richMediaDialog != null ){
			richMediaDialog.closeDialog();
		}
	}
	
	@Override
	public void finish() {
		
	}
	
	/**
	 * 请求广告
	 */
	@Override
	public void handle() {
		try {
			Extra extra = ((LearningConfigInterface) adsMogoConfigInterfaceReference.get()).getLearningConfigCenter().adsMogoConfigDataList.getCurConfigData().getExtra();
			if (extra != null) {
				timerDelay = extra.ach;
				this.extraIb = extra.ib;
			} else {
				L.e("AdsMOGO SDK", " s2sInterstitial extra is null");
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", " s2sInterstitial extra is null:" + e);
			sendInterstitialRequestResult(false);
			return;
		}
		// The timeout covers the HTTP timeout plus 15 seconds of loading. requestTimeOut reports
		// failure when it fires.
		startTimer(TIMEOUT_TIME + 15000);
		//获取userAgent
		try {
			Context context = (Context) ((LearningConfigInterface) adsMogoConfigInterfaceReference.get()).getActivityReference().get();
			WebView webView = new WebView(context);
			userAgent = webView.getSettings().getUserAgentString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//开始请求
		try {
			new Thread(new S2sRequestRunnable(this, (byte) 0)).start();
		} catch (Exception e) {
			e.printStackTrace();
			sendInterstitialRequestResult(false);
		}
	}
	
	@Override
	public void onInterstitialVideoEndSendResult() {
		super.onInterstitialVideoEndSendResult();
		// The play-end listener is notified once and then cleared, so repeated end events do not
		// call it again.
		if (adsMogoCorePlayEndListener != null) {
			adsMogoCorePlayEndListener.playEnd();
			adsMogoCorePlayEndListener = null;
		}
	}
	
	/**
	 * Returns true only when the response has a video click URL, which is routed through the
	 * normal link handling.
	 */
	@Override
	public boolean onInterstitialVideoSendClick() {
		L.d("AdsMOGO SDK", "onInterstitialVideoSendClick");
		if (s2sEntity != null && !TextUtils.isEmpty(s2sEntity.getVideoClkUrl())) {
			handleClickLink(s2sEntity.getVideoClkUrl());
			return true;
		}
		return false;
	}
	
	@Override
	public void onInterstitialVideoSendCloseed() {
		sendInterstitialCloseed(false);
	}
	
	@Override
	public void onInterstitialVideoSendResult(boolean result) {
		// Removes the entry that showInterstitialAd registered under this adapter's toString()
		// key.
		if (!result) {
			InterstitialCache.getInstance();
			String singleton = toString();
			try {
				InterstitialCache.getAdapters().remove(singleton);
				
			} catch (Exception e) {
			}
		}else{
			
			sendInterstitialShowSucceed();
		}
	}
	
	/**
	 * Counts a click when the in-app page reports completion.
	 */
	@Override
	public void onPageComplete() {
		sendInterstitialClickCount();
	}
	
	
	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "s2s time out");
		sendInterstitialRequestResult(false);
	}
	
	@Override
	protected void sendInterstitialClickCount() {
		// The base method runs on every call, but the adapter's own ClickCountThread starts only
		// the first time.
		super.sendInterstitialClickCount();
		if (!clickCountSent) {
			clickCountSent = true;
			new ClickCountThread(this).start();
		}
	}
	
	/**
	 * Stops the timer and records the outcome. Failure restores the original nid and type first,
	 * so the "nid_type" recorded below and any later retry use the configured values.
	 */
	@Override
	protected void sendInterstitialRequestResult(boolean isSucceed) {
		setRequestSucceed(isSucceed);
		shoutdownTimer();
		if (!isSucceed) {
			getRation().nid = rationNid;
			getRation().type = rationType;
		}
		if (RIBInterstitialCount == null) {
			L.e("AdsMOGO SDK", "RIBInterstitialCount is null");
		} else {
			// Records the nid_type pair both as key and value, for example "abc_27" maps to
			// "abc_27".
			RIBInterstitialCount.getNidAndType().put(getRation().nid + "_" + getRation().type, getRation().nid + "_" + getRation().type);
			if (adsMogoCoreListener != null) {
				if (!isSucceed) {
					adsMogoCoreListener.requestAdFail(null);
				} else {
					adsMogoCoreListener.requestAdSuccess(null, getRation().type);
					startStaleDatedTimer();
				}
				// Clearing the listener makes reporting one-shot: a later call, such as the
				// timeout firing after success, takes the else branch and notifies no one.
				adsMogoCoreListener = null;
			} else {
				// A late result for video type 8 with no listener left is reported as closed
				// instead.
				if (s2sEntity != null && s2sEntity.getVideoType() == 8) {
					sendInterstitialCloseed(false);
				}
				return;
			}
		}
	}
	
	@Override
	protected void sendInterstitialShowSucceed() {
		super.sendInterstitialShowSucceed();
		// Requests every impression tracker URL once the show is confirmed.
		if (s2sEntity != null && s2sEntity.getImp_url() != null) {
			new UrlRequestThread(this ,s2sEntity.getImp_url()).start();
		}
	}
	
	/**
	 * Shows the loaded ad. Video type 8 goes to the LearningWebView activity. Rich media goes into
	 * RichMediaDialog. Everything else goes into ShowFullScreenDialog, sized from the response's
	 * "w,h".
	 */
	@Override
	public void showInterstitialAd() {
		Activity activity = null;
		try {
			activity = (Activity) ((LearningConfigInterface) adsMogoConfigInterfaceReference.get()).getActivityReference().get();
		} catch (Exception e) {
		}
		if (activity == null || activity.isFinishing()) {
			return;
		}
		super.showInterstitialAd();
		// Checked again after the base call, before any dialog or activity is started.
		if(activity.isFinishing()){
			return;
		}
		// The adapter is registered in InterstitialCache under its toString() key, which is passed
		// as "adsMogoInterstitialSendCount". onInterstitialVideoSendResult(false) removes it
		// again, as does a failed launch.
		if (s2sEntity.getVideoType() == 8) {
			InterstitialCache.getInstance();
			String sendCountSingleton = toString();
			try {
				InterstitialCache.getAdapters().put(sendCountSingleton, this);
				Intent intent = new Intent(activity, LearningWebView.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("s2s", s2sEntity);
				bundle.putBoolean("isItl", true);
				bundle.putString("adsMogoInterstitialSendCount", sendCountSingleton);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			} catch (Exception e) {
				InterstitialCache.getAdapters().remove(sendCountSingleton);
				Log.e("AdsMOGO SDK", "You havn't register LearningWebView at AndroidManifest");
				sendInterstitialRequestResult(false);
			}
		}else {
			if (webView != null && s2sEntity != null) {
				if(s2sEntity.getRm()==1){
					boolean showClose = false;
					try {
						// The close button is shown unless the rich-media content asks for a
						// custom close. A failed cast also shows it.
						if(((LearningRMWebView)webView).getUseCustomClose()){
							showClose = false;
						}else{
							showClose = true;
						}
					} catch (Exception e) {
						showClose = true;
					}
					if (s2sEntity.getAch() != 0) {
						timerDelay = s2sEntity.getAch() * 1000;
					}
					richMediaDialog = new RichMediaDialog(activity);
					richMediaDialog.setLearningAdapter(this);
					richMediaDialog.setContentWebView(webView,showClose);
					
					richMediaDialog.showDialog( );
					sendInterstitialShowSucceed();
					return;
				}
				int[] widthHeight = LearningScreenCalc.getWidthAndHeight(activity);
				
				// Missing screen size, a malformed wh value or non-numeric parts all report
				// failure instead of showing.
				if (widthHeight == null || widthHeight.length < 2) {
					sendInterstitialRequestResult(false);
					return;
				}
				String[] imgWAndH = s2sEntity.getWh().split(",");
				if (imgWAndH == null || imgWAndH.length < 2) {
					sendInterstitialRequestResult(false);
					return;
				}
				
				float imgWidth = 0;
				float imgHeight = 0;
				try {
					imgWidth = (float) Integer.parseInt(imgWAndH[0]);
					imgHeight = (float) Integer.parseInt(imgWAndH[1]);
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "get imgWAndH err:" + e);
					sendInterstitialRequestResult(false);
					return;
				}
				boolean fullScreen = false;
				// Ad size 5 selects full-screen cover scaling. Every other size is shown at its
				// own width and height.
				if (s2sEntity.getAdSize() == 5) {
					fullScreen = true;
				}
				int optWidth = 0;
				int optHeight = 0;
				if (s2sEntity.getAch() != 0) {
					timerDelay = s2sEntity.getAch() * 1000;
				}
				fullScreenDialog = new ShowFullScreenDialog(activity,fullScreen,timerDelay,extraIb);
				fullScreenDialog.setLearningAdapter(this);
				/** close btn */
				boolean showClose = true;
				if (s2sEntity.getRm() == 1) {
					try {
						showClose = !((LearningRMWebView)webView).getUseCustomClose();
					} catch (Exception e) {
						showClose = true;
					}
				}
				
				// Uses the larger of the two axis scale factors, so the ad covers the screen and
				// overflows on one axis. Portrait example with a screen of 1080x1920 and an ad of
				// 320x480: scales 3.375 and 4 give 4, the ad becomes 1280x1920, the overflow is
				// 200 and 0, so optWidth = 100 and optHeight = 0.
				if(fullScreen) {
					
	                // In landscape, widthHeight[1] is paired with the image width and
	                // widthHeight[0] with the image height.
	                if(isHorizontal) {
		                	double scaleWidth = 1;
		                	double scaleHeight = 1;
		                	scaleWidth = widthHeight[1] / imgWidth;
							scaleHeight = widthHeight[0] / imgHeight;
							double scale = scaleWidth >= scaleHeight ? scaleWidth : scaleHeight;
							int imgWL = (int) (imgWidth * scale);
							int imgHL = (int) (imgHeight * scale);
							int differentWidth = imgWL - widthHeight[1];
							int differentHeight = imgHL - widthHeight[0];
							if (differentWidth > differentHeight) {
								optWidth = 0;
								optHeight = differentHeight / 2;
			                } else if (differentWidth < differentHeight){
								optWidth = differentWidth / 2;
								optHeight = 0;
			                }else {
								optWidth = 0;
								optHeight = 0;
			                }
							fullScreenDialog.showFullAdDialog(webView, showClose,imgWL,imgHL, optWidth, optHeight);
							// The countdown thread is started only when a delay is set.
							if(timerDelay!=0)
							fullScreenDialog.startThread();
	                }else {
		                	double scaleWidth = 1;
		                	double scaleHeight = 1;
		                	scaleWidth = widthHeight[0] / imgWidth;
							scaleHeight = widthHeight[1] / imgHeight;
							double scale = scaleWidth >= scaleHeight ? scaleWidth : scaleHeight;
							int imgWL = (int) (imgWidth * scale);
							int imgHL = (int) (imgHeight * scale);
							int differentWidth = imgWL - widthHeight[0];
							int differentHeight = imgHL - widthHeight[1];
							if (differentWidth > differentHeight) {
								optWidth = differentWidth / 2;
								optHeight = 0;
			                } else if (differentWidth < differentHeight){
								optWidth = 0;
								optHeight = differentHeight / 2;
			                }else {
								optWidth = 0;
								optHeight = 0;
			                }
							fullScreenDialog.showFullAdDialog(webView, showClose,imgWL,imgHL, optWidth, optHeight);
							 if(timerDelay!=0)
							fullScreenDialog.startThread();
	                }
				
				}else {
					// In landscape, the image's width and height are passed swapped.
					if(isHorizontal)
						 fullScreenDialog.showFullAdDialog(webView, showClose,(int) imgHeight,(int) imgWidth, true);
					else
						fullScreenDialog.showFullAdDialog(webView, showClose,(int) imgWidth,(int)imgHeight,true);
					 if(timerDelay!=0)
					fullScreenDialog.startThread();
				} 
				// Reached only after a dialog has been shown; the early returns above skip it.
				sendInterstitialShowSucceed();
			}
		}
	}
}
