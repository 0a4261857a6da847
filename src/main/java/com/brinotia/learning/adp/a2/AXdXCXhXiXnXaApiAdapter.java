/*
 * Banner adapter built on the bundled AdView and AdManager classes. handle() resolves the activity
 * and config center and sets the process-wide AdManager options. For ad type 2 it then creates an
 * AdView from the ration key, chooses layout params from the configured ad size, adds the view to
 * the host page and starts a request with auto-refresh off. The adapter is its own
 * AdBannerListener. onReceiveAd, onFailedToReceiveAd and requestTimeOut all go through
 * reportResult, which stops the timer and hands one outcome to the core listener before clearing
 * it.
 */
package com.brinotia.learning.adp.a2;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brinotia.learning.adp.LearningAdapter;
import com.brinotia.learning.controller.adsmogoconfigsource.LearningConfigCenter;
import com.brinotia.learning.itl.LearningConfigInterface;
import com.brinotia.learning.model.obj.Ration;
import com.brinotia.learning.util.L;
import com.brinotia.learning.util.LearningScreenCalc;
import com.brinotia.learning.ycm.android.ads.api.AdBannerListener;
import com.brinotia.learning.ycm.android.ads.api.AdView;
import com.brinotia.learning.ycm.android.ads.common.AdManager;

import java.lang.ref.WeakReference;

/**
 * Banner Adapter
 * 
 */
public class AXdXCXhXiXnXaApiAdapter extends LearningAdapter implements
		AdBannerListener {

	private LearningConfigInterface configInterface;
	private LearningConfigCenter configCenter;
	private Activity activity;
	private boolean adInitialized = true;
	private AdView adView;

	public AXdXCXhXiXnXaApiAdapter(LearningConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public void handle() {
		L.i("AdsMOGO SDK", "ycm banner api handle");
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

		activity = curActivityReference.get();
		if (activity == null) {
			return;
		}

		configCenter = configInterface.getLearningConfigCenter();

		if (configCenter == null) {
			return;
		}

		try {
			// AdManager settings are static, so they affect every AdView in the process. Any
			// exception here fails the request before a view exists.
			AdManager.setAnimation(false);
			AdManager.setLocationManager((LocationManager) activity
					.getSystemService(Context.LOCATION_SERVICE));

			AdManager.setDebugMode(false);

			AdManager.setLogMode(true);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "adhcina err :" + e);
			reportResult(false, null);
			return;
		}

		try {
			if (configCenter.getAdType() == 2) {

				// Started before the view is created, so a stalled SDK still ends in
				// requestTimeOut.
				startTimer();

				adView = new AdView(activity, getRation().key, true, false);

				RelativeLayout.LayoutParams layoutParams = null;

				double density = LearningScreenCalc.getDensity(activity);

				// Size 0 is a fixed 320x50 scaled by density. Sizes 1 and 2 are allowed only when
				// the host permits other sizes. Sizes 1, 2 and 3 all use wrap_content with
				// rotation tracking turned on.
				if (configCenter.getAdSize() == 0) {
					layoutParams = new RelativeLayout.LayoutParams(LearningScreenCalc.convertToScreenPixels(320, density),
							LearningScreenCalc.convertToScreenPixels(50, density));
				} else if (configCenter.getAdSize() == 1) {

					if (!configInterface.getIsOtherSizes()) {
						// Rejected sizes fail with the newly created, not yet attached view.
						reportResult(false, adView);
						return;
					}
					AdManager.setRelateScreenRotate(activity, true);// 设置根据横竖屏
					layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
				} else if (configCenter.getAdSize() == 2) {
					if (!configInterface.getIsOtherSizes()) {
						reportResult(false, adView);
						return;
					}
					AdManager.setRelateScreenRotate(activity, true);// 设置根据横竖屏
					layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
				} else if (configCenter.getAdSize() == 3) {
					AdManager.setRelateScreenRotate(activity, true);// 设置根据横竖屏
					layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
				}
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
						RelativeLayout.TRUE);
				configInterface.addMogoView(adView,layoutParams);//添加位于页面上
				
				adInitialized = true;
				// The listener is set before start(), so callbacks from the request have a
				// receiver.
				adView.setAdRefreshTime(-1);// 关闭广告自动刷新
				// 设置广告的监听
				adView.setAdBannerListener(this);
				// 开始请求广告
				adView.start();

			} else {
				L.e("AdsMOGO SDK", "nonsupport type");
				reportResult(false, null);

			}
		} catch (IllegalArgumentException e) {
			// Only IllegalArgumentException is caught here. Failure is reported with whatever view
			// was created.
			this.reportResult(false, this.adView);
			L.e("AdsMOGO SDK", "ycm banner err :" + e);
		}
	}

	@Override
	public Ration click() {
		// Unlike the API adapter, this returns its ration instead of null.
		return this.getRation();
	}

	@Override
	public void clearCache() {
		super.clearCache();
		L.d("AdsMOGO SDK", "ycm banner clearCache");
		if (adView != null) {
			// The views are removed and the listener is cleared, so a late SDK callback finds no
			// listener in reportResult.
			adView.removeAllViews();
			adView = null;
		}
		adsMogoCoreListener = null;
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "ycm banner finish");
	}

	private void reportResult(boolean success, ViewGroup adViewInstl) {
		shoutdownTimer();
		// When the activity is finishing, the result is dropped and the core listener is left in
		// place.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		if (adsMogoCoreListener == null) {
			return;
		}

		if (!success) {
			// A failure also detaches the interstitial-close listener.
			if (adsMogoInterstitialCloseedListener != null) {
				adsMogoInterstitialCloseedListener = null;
			}
			adsMogoCoreListener.requestAdFail(adViewInstl);
		} else {

			adsMogoCoreListener.requestAdSuccess(adViewInstl, 21);

		}
		adsMogoCoreListener = null;
	}

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		L.e("AdsMOGO SDK", "ycm banner Time out");
		reportResult(false, adView);
	}

	@Override
	public void onClickBanner(AdView view) {
	}

	@Override
	public void onFailedToReceiveAd(AdView view) {
		L.d("AdsMOGO SDK", "ycm banner onFailedToReceiveAd");
		reportResult(false, adView);
		// The failure is reported with this adapter's own adView. Only the callback's view has its
		// drawing cache released.
		view.destroyDrawingCache();
	}

	@Override
	public void onReceiveAd(AdView view) {
		L.d_developer("AdsMOGO SDK", "ycm banner BannerAd success");
		// activity is set in handle() before start(). A finishing activity skips the report, and
		// reportResult would drop it anyway.
		if (!activity.isFinishing()) {
			reportResult(true, view);
		}
	}
}
