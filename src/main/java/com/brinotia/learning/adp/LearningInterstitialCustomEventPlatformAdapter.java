/*
 * Base class for interstitial adapters where subclasses supply the network-specific calls and
 * report outcomes back through the protected notify methods. handle() starts the full-screen
 * timeout and then calls startRequestInterstitialAd. showInterstitialAd and clearCache run the
 * inherited logic first and then call startShowInterstitialAd or onFinishClearCache. A successful
 * show starts a 90-second Timer that forces a close report. Both that timer and an explicit close
 * notification cancel it, so closeTimer is state shared by the show and close paths. Network IDs
 * are read from a JSON object stored in the ration key.
 */
package com.brinotia.learning.adp;

import android.app.Activity;

import com.brinotia.learning.itl.LearningConfigInterface;
import com.brinotia.learning.model.obj.Ration;
import com.brinotia.learning.util.L;

import java.lang.ref.WeakReference;
import java.util.Timer;

import org.json.JSONObject;

public abstract class LearningInterstitialCustomEventPlatformAdapter extends LearningAdapter {

	/**
	 * 定时器：在广告展示90秒，强制关闭广告
	 */
	private Timer closeTimer = null;

	public LearningInterstitialCustomEventPlatformAdapter(
			LearningConfigInterface adsMogoConfigInterface, Ration ration) {
		super(adsMogoConfigInterface, ration);

		L.d("AdsMOGO SDK",
				"LearningInterstitialCustomEventPlatform start,name:"
						+ ration.name);

	}

	/**
	 * 取得AppID
	 * 
	 * @param key
	 */
	private String getJsonValue(String key) {
		L.d("AdsMOGO SDK",
				"LearningInterstitialCustomEventPlatform getAPPID");

		String value = "";
		try {

			// The ration key is parsed again on every call. A key that is not a JSON object, or
			// that lacks the field, falls into the catch, and "" is returned, so callers must
			// treat an empty string as missing.
			JSONObject jsonObject = new JSONObject(getRation().key);

			value = jsonObject.getString(key);
		} catch (Exception e) {
			L.e("AdsMOGO SDK",
					"CustomEventPlatform getAPPID error:" + e.getMessage());
		}
		return value;
	}

	/**
	 * 取得AppID_1
	 */
	public String getAPPID_1() {
		L.d("AdsMOGO SDK",
				"LearningInterstitialCustomEventPlatform getAPPID_1");
		// For a ration key {"APPID-1":"a","APPID-2":"b"} this returns "a", and getAPPID_2 returns
		// "b".
		return getJsonValue("APPID-1");
	}

	/**
	 * 取得AppID_2
	 */
	public String getAPPID_2() {
		L.d("AdsMOGO SDK",
				"LearningInterstitialCustomEventPlatform getAPPID_2");
		return getJsonValue("APPID-2");
	}

	@Override
	public void handle() {
		// The timer starts before the request, so a subclass that never calls back still ends in
		// requestTimeOut.
		startFullTimer();
		L.d("AdsMOGO SDK",
				"LearningInterstitialCustomEventPlatform startRequestInterstitialAd");
		startRequestInterstitialAd();

	}

	@Override
	public void showInterstitialAd() {
		L
				.d("AdsMOGO SDK",
						"LearningInterstitialCustomEventPlatform startShowInterstitialAd");
		// The inherited show handling runs before the subclass is asked to display the ad.
		super.showInterstitialAd();
		startShowInterstitialAd();
	}

	@Override
	public Ration click() {

		// Returns null. Clicks here are reported through notifyAdsmogoAdClicked instead of a
		// returned ration.
		return null;
	}

	public abstract void startRequestInterstitialAd();

	public abstract void startShowInterstitialAd();

	public abstract void onFinishClearCache();

	@Override
	public void clearCache() {
		L.d("AdsMOGO SDK",
				"LearningInterstitialCustomEventPlatform onFinishClearCache");
		super.clearCache();
		onFinishClearCache();
	}

	@Override
	public void finish() {

	}

	@Override
	public void requestTimeOut() {
		// After the inherited timeout handling, a failed request is reported so the core can move
		// on.
		super.requestTimeOut();
		L.e("AdsMOGO SDK",
				"ad : " + getAdsPlatformName() + " time out");
		sendInterstitialRequestResult(false);
	}

	/**
	 * 取得广告平台的名称
	 */
	protected String getAdsPlatformName() {
		String adsPlatformName = "";
		// A missing ration yields an empty name instead of an exception.
		if (getRation() != null) {
			adsPlatformName = getRation().name;
		}
		L
				.d("AdsMOGO SDK",
						"LearningInterstitialCustomEventPlatform getAdsPlatformName:"
								+ adsPlatformName);
		return adsPlatformName;
	}

	/**
	 * 取得当前的Activity
	 */
	protected Activity getCurrActivity() {
		L
				.d("AdsMOGO SDK",
						"LearningInterstitialCustomEventPlatform getLearningActivity");
		WeakReference<LearningConfigInterface> adsMogoConfigInterfaceReference = (WeakReference<LearningConfigInterface>) this.adsMogoConfigInterfaceReference;
		LearningConfigInterface adsInterface = adsMogoConfigInterfaceReference
				.get();

		// Returns null if the configuration holder, its activity reference or the activity itself
		// is gone, so every caller must null-check the result.
		if (adsInterface == null) {
			return null;
		}
		
		WeakReference<Activity> curActivityReference = adsInterface.getActivityReference();
		
		if(curActivityReference == null){
			return null;
		}else{
			Activity activity = curActivityReference.get();
			if (activity == null) {
				return null;
			} else {
				return activity;
			}
		}
	}

	/**
	 * 停止定时器
	 */
	final void stopCloseTimer() {
		L.d("AdsMOGO SDK",
				"LearningInterstitialCustomEventPlatform shoutdownColseedTimer");
		// Calling this with no timer pending does nothing. Timer.cancel discards any scheduled
		// task and ends the timer's thread, so a cancelled Timer is never reused and a new one is
		// built per show.
		if (closeTimer != null) {
			closeTimer.cancel();
			closeTimer = null;
		}
	}

	/**
	 * 定时器到期：停止定时器并强制关闭广告
	 */
	static void closeTimeOut(LearningInterstitialCustomEventPlatformAdapter adapter) {
		L.d("AdsMOGO SDK",
				"LearningInterstitialCustomEventPlatform colseedTimeOut");
		// The timer is cleared before the close is reported, so a later notifyAdsmogoAdCloseed
		// finds nothing to cancel. The forced close uses the same false flag as a normal close.
		adapter.stopCloseTimer();
		adapter.sendInterstitialCloseed(false);
	}

	/**
	 * 
	 * 通知广告条成功
	 */
	protected void notifyAdsmogoAdRequestAdSuccess() {
		L
				.d("AdsMOGO SDK",
						"LearningInterstitialCustomEventPlatform notifyAdsmogoAdRequestAdSuccess");
		// 通知统计成功次数
		sendInterstitialRequestResult(true);
	}

	/**
	 * 通知广告条失败
	 */
	protected void notifyAdsmogoAdRequestAdFail() {
		L
				.d("AdsMOGO SDK",
						"LearningInterstitialCustomEventPlatform notifyAdsmogoAdRequestAdFail");
		// 通知统计失败次数
		sendInterstitialRequestResult(false);
	}

	/**
	 * 通知广告条点击成功
	 */
	protected void notifyAdsmogoAdClicked() {
		L
				.d("AdsMOGO SDK",
						"LearningInterstitialCustomEventPlatform notifyAdsmogoAdClicked");

		// 通知统计点击次数
		sendInterstitialClickCount();
	}

	/**
	 * 通知广告条展示成功(用于计时广告展示的时间)
	 */
	protected void notifyAdsmogoAdShowSuccess() {
		sendInterstitialShowSucceed();
		L
				.d("AdsMOGO SDK",
						"LearningInterstitialCustomEventPlatform startColseedTimer");
		// Any earlier countdown is cancelled first, so two timers never race to force-close the
		// same ad. 90000 ms is the 90-second limit.
		stopCloseTimer();
		closeTimer = new Timer();
		closeTimer.schedule(new CloseTimerTask(this), 90000L);
	}

	/**
	 * 通知广告条关闭成功(用于停止90秒强制关闭定时器)
	 */
	protected void notifyAdsmogoAdCloseed() {
		L
				.d("AdsMOGO SDK",
						"LearningInterstitialCustomEventPlatform notifyAdsmogoAdCloseed");
		// Cancelling before reporting stops the pending forced close from sending a second close
		// report.
		stopCloseTimer();
		sendInterstitialCloseed(false);
	}
}
