/*
 * Interstitial adapter built on the bundled AdInterstitial and AdManager classes. handle()
 * resolves the activity and sets the global AdManager options. For ad type 128 it then arms a
 * timeout and starts loading an AdInterstitial keyed by the ration key, with this adapter as its
 * listener. The SDK's receive, fail, display, click and close callbacks map one-to-one onto the
 * inherited send methods. showInterstitialAd displays the loaded ad only while the host activity
 * is live, and finish() stops the SDK object.
 */
package com.brinotia.learning.adp.a2;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.brinotia.learning.adp.LearningAdapter;
import com.brinotia.learning.controller.adsmogoconfigsource.LearningConfigCenter;
import com.brinotia.learning.itl.LearningConfigInterface;
import com.brinotia.learning.model.obj.Ration;
import com.brinotia.learning.util.L;
import com.brinotia.learning.ycm.android.ads.api.AdInterstitial;
import com.brinotia.learning.ycm.android.ads.api.AdInterstitialListener;
import com.brinotia.learning.ycm.android.ads.common.AdManager;

import java.lang.ref.WeakReference;

/**
 * AdInstl Adapter
 * 
 */
public class AXdXCXhXiXnXaXInterstitalApiAdapter extends LearningAdapter implements
		AdInterstitialListener {

	/**
	 * showInterstitialAd reuses this field, so handle() must have run and stored it first.
	 */
	private LearningConfigInterface configInterface;
	private LearningConfigCenter configCenter;
	private boolean adInitialized = true;
	private AdInterstitial adInterstitial;

	public AXdXCXhXiXnXaXInterstitalApiAdapter(
			LearningConfigInterface adsMogoConfigInterface, Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public void handle() {
		L.i("AdsMOGO SDK", "ycmInterstital api  handle");

		configInterface = (LearningConfigInterface) this.adsMogoConfigInterfaceReference
				.get();

		if (configInterface == null) {
			return;
		}

		WeakReference<Activity> curActivityReference = configInterface
				.getActivityReference();
		if (curActivityReference == null) {
			return;
		}

		// Kept local, unlike in the banner adapter. showInterstitialAd looks the activity up again
		// when it needs it.
		Activity activity = curActivityReference.get();
		if (activity == null) {
			return;
		}

		configCenter = configInterface.getLearningConfigCenter();

		if (configCenter == null) {
			return;
		}

		try {
			AdManager.setAnimation(false);
			AdManager.setLocationManager((LocationManager) activity
					.getSystemService(Context.LOCATION_SERVICE));

			AdManager.setDebugMode(false);

			AdManager.setLogMode(true);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "adhcina err :" + e);
			this.sendInterstitialRequestResult(adInitialized);
			return;
		}

		try {

			// Type 128 is the only type supported. Any other type is reported as a failed request.
			if (configCenter.getAdType() == 128) {
				try {
					// If the full-screen timer cannot be started, the ordinary timer is used, so
					// some timeout is always armed.
					startFullTimer();
				} catch (Exception e) {
					startTimer();
				}
				adInterstitial = new AdInterstitial(activity, getRation().key);
				adInterstitial.setAdInterstitialListener(this);
				adInterstitial.start();
			} else {
				L.e("AdsMOGO SDK", "nonsupport type");
				this.sendInterstitialRequestResult(false);
			}
		} catch (IllegalArgumentException e) {
			this.sendInterstitialRequestResult(false);
			L.e("AdsMOGO SDK", "ycmInterstital err :" + e);
		}
	}

	@Override
	public Ration click() {
		return this.getRation();
	}

	@Override
	public void clearCache() {
		super.clearCache();
		L.d("AdsMOGO SDK", "ycmInterstital clearCache");
		// Only the listener is cleared here. The SDK object is stopped in finish().
		adsMogoCoreListener = null;
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "ycmInterstital finish");
		if (adInterstitial != null) {
			// Stopped only when handle() got far enough to create it.
			adInterstitial.stop();
		}
	}

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		L.e("AdsMOGO SDK", "ycmInterstital Time out");
		this.sendInterstitialRequestResult(false);
	}

	@Override
	public void showInterstitialAd() {
		L.d("AdsMOGO SDK", "ycmInterstital FullScreenAd success");
		WeakReference<Activity> curActivityReference = configInterface
				.getActivityReference();

		if (curActivityReference == null) {
			return;
		}

		Activity activity = curActivityReference.get();
		if (activity == null) {
			return;
		}

		// If the activity is finishing, nothing is shown and nothing is reported.
		if (!activity.isFinishing()) {
			super.showInterstitialAd();
			if (adInterstitial != null) {
				adInterstitial.showItst();
			} else {
				// A show request with nothing loaded is reported as a failed request.
				this.sendInterstitialRequestResult(false);
			}

		}
	}

	@Override
	public void onClickItst() {
		sendInterstitialClickCount();
	}

	@Override
	public void onCloseItst() {
		L.d("AdsMOGO SDK", "ycmInterstital FullScreenAd onCloseItst");
		// Reports the close with the same false flag that the other adapters use.
		sendInterstitialCloseed(false);
	}

	@Override
	public void onDisplayItst() {
		L.d_developer("AdsMOGO SDK", "ycmInterstital onDisplayItst");
		sendInterstitialShowSucceed();
	}

	@Override
	public void onFailedToReceiveItstAd() {
		L.d("AdsMOGO SDK", "ycmInterstital onFailedToReceiveItstAd");
		sendInterstitialRequestResult(false);
	}

	@Override
	public void onReceivedItstAd() {
		L.d("AdsMOGO SDK", "ycmInterstital onReceivedItstAd");
		sendInterstitialRequestResult(true);
	}

}
