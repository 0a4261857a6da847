/*
 * Adapts a custom event platform to banner requests. handle() starts the full-length timeout and
 * calls the subclass's startRequestBannerAd. The subclass then passes its view to addAdView and
 * reports success or failure. The outcome reaches the core listener at most once, and only while
 * the activity is alive and not finishing. Platform ids come from a JSON object stored in the
 * ration's key.
 */
package com.brinotia.learning.adp;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brinotia.learning.itl.LearningConfigInterface;
import com.brinotia.learning.model.obj.Ration;
import com.brinotia.learning.util.L;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class LearningBannerCustomEventPlatformAdapter extends LearningAdapter{

	/**
	 * Stays null until addAdView runs, and success is not reported without it.
	 */
	private ViewGroup adView = null;

	public LearningBannerCustomEventPlatformAdapter(LearningConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
		L.d("AdsMOGO SDK", "LearningBannerCustomEventPlatform start,name:"+ration.name);
	}

	/**
	 * Returns an empty string when no ration is set; otherwise it returns the ration's name as
	 * stored.
	 */
	protected String getAdsPlatformName(){
		String adsPlatformName = "";
		if(getRation() != null){
			adsPlatformName = getRation().name;
		}
		L.d("AdsMOGO SDK", "LearningBannerCustomEventPlatform getAdsPlatformName:"+adsPlatformName);
		return adsPlatformName;
	}

	private void notifyRequestResult(boolean requestSucceed){
		// The timer is cancelled even when the result is dropped. The listener is nulled only
		// after a delivery, so a result dropped for a missing or finishing activity leaves it set.
		shoutdownTimer();
		// Read directly: getLearningActivity reports a failure through this method when the
		// activity is gone, so calling it here would recurse.
		LearningConfigInterface configInterface = (LearningConfigInterface) adsMogoConfigInterfaceReference.get();
		WeakReference reference = configInterface == null ? null : configInterface.getActivityReference();
		Activity activity = reference == null ? null : (Activity) reference.get();
		if(activity != null && !activity.isFinishing() && adsMogoCoreListener != null){
			if(!requestSucceed){
				adsMogoCoreListener.requestAdFail(adView);
			}else{
				adsMogoCoreListener.requestAdSuccess(adView, 
						getRation().type);
			}

			adsMogoCoreListener = null;
		}
	}

	public void addAdView(ViewGroup adView){
		L.d("AdsMOGO SDK", "LearningBannerCustomEventPlatform adView:"+adView);
		this.adView = adView;
		// The view is centred in its parent at its own size.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);



		LearningConfigInterface configInterface = (LearningConfigInterface) adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
			notifyRequestResult(false);
		}else{
			configInterface.addMogoView(adView, lp);
		}
	}

	public void clearCache(){
		L.d("AdsMOGO SDK", "LearningBannerCustomEventPlatform onFinishClearCache");
		// Unregisters from the shared list before the subclass hook runs.
		super.clearCache();
		onFinishClearCache();
	}

	public abstract void onFinishClearCache();

	public Ration click() {
		return getRation();
	}

	public void finish() {

	}

	public String getAPPID_1(){
		L.d("AdsMOGO SDK", "LearningBannerCustomEventPlatform getAPPID_1");
		return getJsonValue("APPID-1");
	}

	public String getAPPID_2(){
		L.d("AdsMOGO SDK", "LearningBannerCustomEventPlatform getAPPID_2");
		return getJsonValue("APPID-2");
	}

	private String getJsonValue(String key){
		L.d("AdsMOGO SDK", "LearningBannerCustomEventPlatform getAPPID");
		String value = "";
		try {
			// Parses the key on every call. Any exception, such as a missing key or text that is
			// not a JSON object, is logged and gives an empty string. For a key of
			// {"APPID-1":"a1"}, getAPPID_1 returns "a1" and getAPPID_2 returns "".
			JSONObject jsonObject = new JSONObject(getRation().key);
			value = jsonObject.getString(key);
		} catch (Exception e) {
			L.e("AdsMOGO SDK","CustomEventPlatform getAPPID error:"+e.getMessage());
		}
		return value;
	}

	/**
	 * 获取当前Activity对象
	 * 
	 * @return Activity当前激活Activity
	 */
	protected Activity getLearningActivity() {
		L.d("AdsMOGO SDK", "LearningBannerCustomEventPlatform getLearningActivity");
		// Each missing link (config, activity reference, activity) reports failure and returns
		// null, so callers must null-check; a finishing activity is still returned.
		Activity activity = null;
		LearningConfigInterface configInterface = (LearningConfigInterface) adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
			notifyRequestResult(false);
			return activity;
		}
		WeakReference reference = configInterface.getActivityReference();
		if (reference == null) {
			notifyRequestResult(false);
			return activity;
		}
		activity = (Activity) reference.get();
		if (activity == null) {
			notifyRequestResult(false);
		}
		return activity;
	}

	public void handle() {
		// Uses the full timeout (the ration's timeOut, else the shared value that starts at 15000
		// ms), not the default one.
		startFullTimer();
		L.d("AdsMOGO SDK", "LearningBannerCustomEventPlatform startRequestBannerAd");
		startRequestBannerAd();
	}


	/**
	 * 请求横幅广告
	 */
	public abstract void startRequestBannerAd();

	protected void notifyAdsmogoAdRequestAdFail(){
		L.d("AdsMOGO SDK", "LearningBannerCustomEventPlatform notifyAdsmogoAdRequestAdFail");
		notifyRequestResult(false);
	}

	protected void notifyAdsmogoAdRequestAdSuccess(){
		L.d("AdsMOGO SDK", "LearningBannerCustomEventPlatform notifyAdsmogoAdRequestAdSuccess");
		// Without a view, success is dropped and the timer keeps running.
		if(adView != null){
			notifyRequestResult(true);
		}
	}

	public void requestTimeOut(){
		super.requestTimeOut();
		String adsPlatformName = getAdsPlatformName();
		L.e("AdsMOGO SDK","ad : "+adsPlatformName +" time out");
		// Once a result has been delivered the listener is null, so a late timeout only cancels
		// the timer.
		notifyRequestResult(false);
	}
}
