/*
 * Fetches one banner ad over HTTP and shows it as generated HTML in a WebView. handle resolves the
 * activity, scheduler and config center, records screen density and the WebView user agent, starts
 * a timeout timer and schedules a FractalRequestTask. requestAd posts device fields, parses the
 * first ad content entry into ftad, builds HTML for its view type and posts a ShowHtmlAdTask
 * carrying that markup to the config handler. notifyResult reports an outcome to the core listener
 * at most once, because it clears the listener after reporting, so later timeouts or failures are
 * ignored.
 */
package com.brinotia.learning.adp.a2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brinotia.learning.adp.LearningAdapter;
import com.brinotia.learning.controller.LearningCore;
import com.brinotia.learning.controller.adsmogoconfigsource.LearningConfigCenter;
import com.brinotia.learning.itl.LearningConfigInterface;
import com.brinotia.learning.model.obj.Ftad;
import com.brinotia.learning.model.obj.Ration;
import com.brinotia.learning.util.GetUserInfo;
import com.brinotia.learning.util.LearningLog;
import com.brinotia.learning.util.LearningScreenCalc;
import com.brinotia.learning.util.TaskScheduler;

import java.lang.ref.WeakReference;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>FractalApiAdapter class.</p>
 *
 */
public class FXrXaXcXtXaXlAdapter extends LearningAdapter {

	/**
	 * Created in showHtmlAd; cleared by clearCache and passed to the listener on timeout.
	 */
	private WebView webView;
	Activity activity;
	/**
	 * Comma-separated lists sent as the adtype and adclicktype form fields; handle resets them to
	 * these same values before each request.
	 */
	String adTypes = "1,2,3";
	String adClickTypes = "1,2,3,4";
	/**
	 * Pixel size of a 320 by 50 banner at the device density, filled in handle and reported on
	 * success.
	 */
	private int adWidth;
	private int adHeight;
	private double density;
	LearningConfigInterface configInterface;
	LearningConfigCenter configCenter;
	/**
	 * Written by requestAd from the parsed response; it stays null when the response has no usable
	 * ad entry.
	 */
	Ftad ftad = null;
	
	/**
	 * Empty until handle reads it from a WebView; requestAd sends the deviceua field only when it
	 * is non-empty.
	 */
	String userAgent = "";
	
	
	public FXrXaXcXtXaXlAdapter(LearningConfigInterface adsMogoConfigInterface, Ration r) {
		super(adsMogoConfigInterface, r);
		LearningLog.i("AdsMOGO SDK", "Create FractalApiAdapter");
	}

	/**
	 * Escapes HTML special characters so response text can go into the markup, so "<b>" becomes
	 * "&lt;b&gt;"; null passes through as null.
	 */
	private static String htmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * Only the first element of the array is read; any further entries are ignored.
	 */
	private static Ftad parseFtad( JSONArray jsonArray) {
		Ftad ftad = null; 
		
		// The single | operators evaluate all three checks, so the null test does not stop the
		// later calls on jsonArray.
		if (jsonArray == null | TextUtils.isEmpty(jsonArray.toString()) | jsonArray.length() <= 0) {
			return null;
		}else{
			try {
				ftad = new Ftad();
				JSONObject item;
				item = jsonArray.getJSONObject(0);
				ftad.setAdviewparam1(item.getString("adviewparam1"));
				ftad.setAdviewparam2(item.getString("adviewparam2"));
				ftad.setAdviewurl1(item.getString("adviewurl1"));
				ftad.setAdviewurl2(item.getString("adviewurl2"));
				
				
				ftad.setAdclicktype(item.getString("adclicktype"));
				ftad.setAdclickslogan(item.getString("adclickslogan"));
				
				ftad.setAdclickurl1(item.getString("adclickurl1"));
				ftad.setAdclickurl2(item.getString("adclickurl2"));
				ftad.setAdclickurl3(item.getString("adclickurl3"));
				
				// adviewtype is read as an int because requestAd switches on it; the other fields
				// are strings.
				ftad.setAdviewtype(item.getInt("adviewtype"));
				ftad.setAdtitle(item.getString("adtitle"));
				ftad.setBeacon(item.getString("beacon"));
				ftad.setAddesc( item.getString("addesc"));
				
				
			} catch (JSONException e) {
				// A missing key or wrong type lands here, and the partly filled ftad is still
				// returned below.
				LearningLog.w("AdsMOGO SDK","fractal analysis ftad Fail :" + e);
			}
		}
		return ftad;
	}

	// posts the ad request and, on success, builds the banner HTML and shows it on the UI thread
	static void requestAd(FXrXaXcXtXaXlAdapter adapter, String pid) {
		// The same TIMEOUT_TIME is used for the connection and for each socket read.
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		if (TextUtils.isEmpty("http://www.admarket.mobi/ftad/apiadreq")) {
			LearningLog.w("AdsMOGO SDK",
					"fractal request Fail at URl err:http://www.admarket.mobi/ftad/apiadreq");
			adapter.notifyResult(false, null);
		} else {
			HttpPost httpPost = new HttpPost("http://www.admarket.mobi/ftad/apiadreq");
			// Form fields are sent URL-encoded as UTF-8 in the POST body.
			ArrayList<BasicNameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("version", "2.0"));
			params.add(new BasicNameValuePair("pid", pid));
			params.add(new BasicNameValuePair("adtype", adapter.adTypes));
			params.add(new BasicNameValuePair("adclicktype", adapter.adClickTypes));
			params.add(new BasicNameValuePair("devicename", Build.MODEL));
			params.add(new BasicNameValuePair("deviceos", "android" + Build.VERSION.RELEASE));
			if (!TextUtils.isEmpty(adapter.userAgent)) {
				params.add(new BasicNameValuePair("deviceua", adapter.userAgent));
			}
			// udid and mac need the activity and config center that handle sets, so they are left
			// out when handle has not got that far.
			if (adapter.activity != null) {
				params.add(new BasicNameValuePair("udid", adapter.configCenter.getAppid()));
				params.add(new BasicNameValuePair("mac", GetUserInfo.getIDByMAC(adapter.activity)));
			}
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse response = httpClient.execute(httpPost);
				// Any status other than 200 is reported as a failure with the code logged.
				if (response.getStatusLine().getStatusCode() == 200) {
					String json = EntityUtils.toString(response.getEntity());
					if (TextUtils.isEmpty(json)) {
						LearningLog.w("AdsMOGO SDK", "fractal request Fail at json is null");
						adapter.notifyResult(false, null);
					} else {
						try {
							// The ad array is reached through the path ftad, then adcontents, then
							// adcontent; a missing level throws JSONException.
							adapter.ftad = parseFtad(new JSONObject(json).getJSONObject("ftad").getJSONObject("adcontents")
									.getJSONArray("adcontent"));
						} catch (JSONException e) {
							LearningLog.w("AdsMOGO SDK", "fractal analysis json Fail :" + e);
							adapter.notifyResult(false, null);
						}
					}
					// This check also covers the empty-body path, where ftad keeps whatever value
					// it had before.
					if (adapter.ftad != null) {
						String html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
						// Each view type produces a fixed 320 by 50 layout: type 1 shows the title
						// as centered text, type 2 an image from adviewurl2 with adviewparam1 as
						// text, and type 3 a single image from adviewurl1.
						switch (adapter.ftad.getAdviewtype()) {
							case 1:
								html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
										+ String.format("<a href='www.baidu.com'><div style='width:%dpx;height:%dpx;'><p style='line-height:%dpx;text-align:center'>%s</p></div></a>",
										320, 50, 50,
										htmlText(adapter.ftad.getAdtitle()));
								break;
							case 2:
								html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
										+ String.format("<a href='www.baidu.com'><div style='width:%dpx;height:%dpx;'><img style='width:%dpx;height:%dpx;float:left;padding:2px' src='%s'></img> <p style='line-height:%dpx;color:#000;'>%s</p></div></a>",
										320, 50, 45,
										45, htmlText(adapter.ftad.getAdviewurl2()), 50,
										htmlText(adapter.ftad.getAdviewparam1()));
								break;
							case 3:
								html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
										+ String.format("<a href='www.baidu.com'><img width='%d' height='%d' src='%s'></img></a>",
										320, 50, htmlText(adapter.ftad.getAdviewurl1()));
								break;
							// Any other type keeps only the shared meta and style header as the
							// page.
							default:
								break;
						}
						// Type 4 never reaches the handler, so nothing is shown or reported from
						// here for it.
						if (adapter.configInterface != null && adapter.ftad.getAdviewtype() != 4) {
							Handler handler = adapter.configInterface.getHandler();
							if (handler != null) {
								// The WebView is built in ShowHtmlAdTask on the handler's thread,
								// not on this request thread.
								handler.post(new ShowHtmlAdTask(adapter, html));
							}
						}
					} else {
						LearningLog.w("AdsMOGO SDK", "fractal request Fail at ftadAD is null");
						adapter.notifyResult(false, null);
					}
				} else {
					LearningLog.w("AdsMOGO SDK",
							"fractal request Fail at StatusCode:" + response.getStatusLine().getStatusCode());
					adapter.notifyResult(false, null);
				}
			} catch (Exception e) {
				LearningLog.w("AdsMOGO SDK", "fractal request Fail :" + e);
				adapter.notifyResult(false, null);
			}
		}
	}

	/**
	 * The success flag is not read; the listener always gets a successful result with adView.
	 */
	static void notifySuccess(FXrXaXcXtXaXlAdapter adapter, boolean success, ViewGroup adView) {
		adapter.notifyResult(true, adView);
	}
	
			
	/**
	 * The timer is stopped before the listener check, so it is stopped even when no listener
	 * remains. The listener is nulled after one report, and nothing is reported once the activity
	 * is finishing.
	 */
	final void notifyResult(boolean isSuccess,ViewGroup adView) {
		shoutdownTimer();
		if (activity != null && !activity.isFinishing() && adsMogoCoreListener != null) {
			if (!isSuccess) {
				adsMogoCoreListener.requestAdFail(adView);
			} else {
				adsMogoCoreListener.requestAdSuccess(adView,50,adWidth,adHeight);
			}
			this.adsMogoCoreListener = null;
		}
	}

	/**
	 * Issues a plain GET and discards the response; errors are only logged.
	 */
	public static void preloadUrl(String URL) {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
		HttpClient httpClient = new DefaultHttpClient(httpParams);

		HttpGet httpGet = new HttpGet(URL);
		try {
			httpClient.execute(httpGet);
		} catch (Exception e) {
			LearningLog.e("AdsMOGO SDK",  "fractal load URL err:" + e);
		}
	}
	
	/**
	 * <p>reportClick.</p>
	 */
	public final void reportClick() {
		// report click only for web banners
		if (configCenter == null || configCenter.getAdType() != 2) {
			// Clicks are counted only when the config center is present and set to ad type 2.
			return;
		}

		
		// report clicking
		LearningCore adsMogoCore = adsMogoCoreReference.get();
		// The core is held weakly, so the count is skipped once it has been collected.
		if (adsMogoCore != null) {
			adsMogoCore.countClick(this.getRation());
		}
	}

	
	
	/**
	 * Does nothing without markup or an activity, which handle must have set first.
	 */
	public final void showHtmlAd(String html){
		if (TextUtils.isEmpty(html) || this.activity == null) {
			return;
		}

		webView = new WebView(this.activity);

		// Color.alpha(0) returns 0, which as a color int is fully transparent.
		webView.setBackgroundColor(Color.alpha(0));
		webView.setWebViewClient(new FractalWebViewClient(this, (byte) 0));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// A null base URL loads the markup without an origin; the encoding setting below is
		// applied after loading has started.
		webView.loadDataWithBaseURL(null, html,
				"text/html", "UTF-8", null);
		
		webSettings.setDefaultTextEncodingName("UTF-8");
		
		webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
	}
	
	
	/**
	 * Clears the cache including disk files, then drops the reference so a later call does
	 * nothing.
	 */
	@Override
	public void clearCache(){
		if (webView != null) {
			webView.clearCache(true);
			webView.clearView();
			webView = null;
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public Ration click() {
		// No Ration is returned for clicks from this adapter.
		return null;
	}

	
	/** {@inheritDoc} */
	@Override
	public void finish() {
		// Dropping the listener makes every later notifyResult call a no-op.
		this.adsMogoCoreListener = null;
	}

	/**
	 * Held only while handle reads the default user agent, then released.
	 */
	private static WebView uaWebView;
	
	/** {@inheritDoc} */
	@Override
	public void handle() {
		// Each missing dependency returns quietly without reporting a result, so no timer has been
		// started yet.
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		WeakReference<Activity> activityReference = configInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}
		this.activity = activityReference.get();
		if (this.activity == null) {
			return;
		}
		TaskScheduler scheduler = configInterface.getScheduler();
		if (scheduler == null) {
			return;
		}
		this.configCenter = configInterface.getLearningConfigCenter();
		if (configCenter == null) {
			return;
		}
		
		density = LearningScreenCalc.getDensity(activity);
	
		uaWebView = new WebView(activity);
		// The activity was checked as non-null above, so the empty-string branch is not taken
		// here.
		userAgent = (activity == null? "" : uaWebView.getSettings().getUserAgentString());
		uaWebView = null;
		
		
		// Only ad type 2 is requested; any other type fails at once.
		if (configCenter.getAdType() == 2) {
			// push a task for the request
			startTimer(TIMEOUT_TIME + 8000);

			adTypes ="1,2,3";
			adClickTypes = "1,2,3,4";
			adHeight = LearningScreenCalc.convertToScreenPixels(50, this.density);
			adWidth = LearningScreenCalc.convertToScreenPixels(320, this.density);
			// The task gets this adapter and its Ration; the request runs on the scheduler, not on
			// the calling thread.
			FractalRequestTask  task = new FractalRequestTask(this, this.getRation());
			// A false return from schedule means the task was not scheduled.
			if (!scheduler.schedule(task, 0, TimeUnit.SECONDS)) {
				// error occurs
				notifyResult(false,null);
			}
		}else {
			LearningLog.e("AdsMOGO SDK", "nonsupport type");
			notifyResult(false,null);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void onPageComplete() {
		// A completed page load counts as a click through reportClick.
		reportClick();
	}

	/** {@inheritDoc} */
	@Override
	public void requestTimeOut() {
		LearningLog.e("AdsMOGO SDK", "fractal API time out");
		// The current WebView, which may be null, is passed with the failure.
		notifyResult(false,webView);
	}
}
