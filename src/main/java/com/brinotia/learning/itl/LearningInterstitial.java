/*
 * Front object for interstitial and video ads. Construction finds the top-level activity, keeps it
 * weakly, checks that the web view activity and two services are declared, then schedules
 * InitTask. Once isReadyLoadAd is called back, it lazily creates LearningInterstitialCore and
 * starts rotation. Most public methods forward to that core and silently do nothing before it
 * exists. The static firstLoad flag and the caches emptied by clear() are shared by every
 * instance.
 */
package com.brinotia.learning.itl;

import static com.brinotia.learning.informationflow.util.LearningInformationFlowUtil.ADMOGO;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinotia.learning.adp.LearningAdapter;
import com.brinotia.learning.av.LearningWebView;
import com.brinotia.learning.controller.adsmogoconfigsource.LearningConfigCenter;
import com.brinotia.learning.controller.service.CountService;
import com.brinotia.learning.controller.service.UpdateService;
import com.brinotia.learning.util.CacheManagerJ;
import com.brinotia.learning.util.L;
import com.brinotia.learning.util.LearningUtil;
import com.brinotia.learning.util.TaskScheduler;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class LearningInterstitial implements LearningConfigInterface {
	/**
	 * Holds a listener only until the core exists, then the core receives it.
	 */
	private LearningInterstitialStateListener stateListener;
	/**
	 * Null until isReadyLoadAd runs; every forwarding method checks it.
	 */
	private LearningInterstitialCore interstitialCore;
	/**
	 * Not assigned in this class; changeCurrentVideoViewGroup does nothing while it is null.
	 */
	public LearningConfigCenter configCenter;
	public WeakReference activityReference;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so instances must be
	 * built on a thread that has one, such as the main thread.
	 */
	public final Handler handler = new Handler();
	public final TaskScheduler scheduler = new TaskScheduler();
	private LearningInterstitialListener listener;// 广告关闭等一系列接口

	/**
	 * Interstitial mode (modeltype 1) with no container view.
	 */
	public LearningInterstitial(final Activity activity, final String appId) {
		L.i(ADMOGO, "LearningInterstitial isRotate：" + true);
		this.init(activity, appId, true, 1, null);
	}

	/**
	 * Video mode (modeltype 3), rendering into the given container.
	 */
	public LearningInterstitial(final Activity activity, final String appId, final ViewGroup view) {
		this.init(activity, appId, true, 3, view);
	}

	// modeltype: 1 interstitial, 3 video
	private void init(final Activity context, final String appId, final boolean isRotate,
			final int modeltype, final ViewGroup view) {
		L.i(ADMOGO, "LearningInterstitial isRotate：" + isRotate);
		Activity activity = context;
		try {
			// Walks up to the top-level parent so the weak reference points at the outermost
			// activity; on any failure it keeps the activity passed in.
			while (activity.isChild()) {
				activity = activity.getParent();
			}
		} catch (Exception err) {
			activity = context;
		}

		// Values other than 1 and 3 log no welcome line.
		if (modeltype == 3) {
			L.d_developer(ADMOGO,
					"Welcome to use AdKitVideo SDK " + "1.4.8" + "\nYour appId is "
							+ appId);
		} else if (modeltype == 1) {
			L.d_developer(ADMOGO, "Welcome to use AdKitInterstitial SDK "
					+ "1.4.8" + "\nYour appId is " + appId);
		}
		L.d(ADMOGO, "Internal version number :" + 322);

		activityReference = new WeakReference<Activity>(activity);
		
		if(context!=null){
			try {
				Intent intent = new Intent(context,LearningWebView.class);
				
				// resolveActivity returns null when the activity is not declared in the manifest;
				// that case only logs and toasts, and construction continues.
				ResolveInfo info=context.getPackageManager().resolveActivity(intent, 0 );
				if(info == null){
					Log.e(ADMOGO, "You havn't register LearningWebView at AndroidManifest");
					Log.e(ADMOGO, "You havn't register LearningWebView at AndroidManifest");
					Log.e(ADMOGO, "You havn't register LearningWebView at AndroidManifest");
					Log.e(ADMOGO, "You havn't register LearningWebView at AndroidManifest");
					Log.e(ADMOGO, "You havn't register LearningWebView at AndroidManifest");
					Log.e(ADMOGO, "You havn't register LearningWebView at AndroidManifest");
					Toast.makeText(context, "You havn't register LearningWebView at AndroidManifest", Toast.LENGTH_LONG)
							.show();
				}
				
			} catch (Exception e) {
			}
		}

		Intent serviceintent = new Intent(context, UpdateService.class);
		Intent serviceintent2 = new Intent(context, CountService.class);

		// Both services must resolve for the flag to be "0". The flag is a static in LearningUtil,
		// so the last instance constructed sets it.
		ResolveInfo serviceinfo1 = context.getPackageManager().resolveService(serviceintent, 0);
		ResolveInfo serviceinfo2 = context.getPackageManager().resolveService(serviceintent2, 0);
		if (serviceinfo1 == null || serviceinfo2 == null) {
			L.e(ADMOGO, "cpaServiec  is not configured");
			LearningUtil.cpaServiceFlag = "1";
		} else {
			L.d(ADMOGO, "cpaServiec  is  configured");
			LearningUtil.cpaServiceFlag = "0";
		}
		// Remaining setup runs asynchronously on this instance's scheduler with zero delay, so the
		// core does not exist when the constructor returns.
		this.scheduler.schedule(new InitTask(this,this, appId, isRotate,
				modeltype, view), 0l, TimeUnit.SECONDS);
	}

	/**
	 * Static, so ReadyTask is scheduled only on the first isReadyLoadAd across all instances in
	 * the process; clear() does not reset it.
	 */
	private static boolean firstLoad = true;

	@Override
	public void isReadyLoadAd() {
		L.i(ADMOGO, "getInfo finish");
		if (firstLoad) {
			firstLoad = false;
			this.scheduler.schedule(new ReadyTask(this), 0l,
					TimeUnit.SECONDS);
		}

		// Created once per instance. A state listener set earlier is handed over here.
		if(this.interstitialCore==null){
			this.interstitialCore = new LearningInterstitialCore(this);
			this.interstitialCore.setStateListener(stateListener);
		}

		// Runs on every callback, not only the first.
		this.interstitialCore.startRotate();
	}
	
	/**
	 * Empties caches shared by all instances, not just this one.
	 */
	public static void clear() {
		L.d_developer(ADMOGO, "cache Is Cleaning");
		if (LearningConfigCenter.configCache != null && !LearningConfigCenter.configCache.isEmpty())
			LearningConfigCenter.configCache.clear();
		CacheManagerJ.clearCache();
		LearningAdapter.mogoAdapterList.clear();
	}

	public void clearThread() {
		L.d(ADMOGO, "Thread Is Cleaning");
		if (this.scheduler != null) {
			// The scheduler is shut down first, then its pending tasks are cleared.
			this.scheduler.shutdown();
			this.scheduler.clearTasks();
		}
	}

	public void pauseVideoAD() {
		if (this.interstitialCore != null) {
			this.interstitialCore.pauseVideo();
		}
	}

	public void resumeVideoAD() {
		if (this.interstitialCore != null) {
			this.interstitialCore.resumeVideo();
		}
	}

	public final void showInterstitial() {
		if (this.interstitialCore != null) {
			L.d(ADMOGO, "interstitialMogoS");
			this.interstitialCore.showInterstitial(true);
		}
	}

	public void interstitialShow(boolean isAllready) {
		if (this.interstitialCore != null) {
			L.d(ADMOGO, "InterstitialShow isWait" + isAllready);
			this.interstitialCore.interstitialShow(isAllready);
		}
	}

	public void closeLearningInterstitial() {
		if (this.interstitialCore != null) {
			this.interstitialCore.closeInterstitial();
		}
	}

	public boolean getSateIsWait() {
		if (this.interstitialCore != null) {
			return this.interstitialCore.isWaiting();
		}
		return false;
	}

	public void changeCurrentActivity(Activity activity) {
		if (activity != null) {
			Activity context = activity;
			try {
				while (activity.isChild()) {
					activity = activity.getParent();
				}
			} catch (Exception err) {
				activity = context;
			}
			// The reference is replaced only when it is empty or points at a different activity;
			// the core is notified either way.
			boolean flag = activityReference == null | activityReference.get() == null| activityReference.get() != activity;
			if (flag) {
				activityReference = null;
				activityReference = new WeakReference<Activity>(activity);
			}
			if (this.interstitialCore != null) {
				this.interstitialCore.onActivityChanged();
			}
		}
	}

	public void changeCurrentVideoViewGroup(ViewGroup view) {
		if (view != null && configCenter != null) {
			// Compares by identity, so passing the same view again is a no-op.
			if (this.configCenter.getView()!=view){
				this.configCenter.setView(view);
			}
		}
	}

	public void interstitialCancel() {
		if (this.interstitialCore != null) {
			L.d(ADMOGO, "InterstitialCancel");
			// Unlike showInterstitial, which passes true, this passes false to the core.
			this.interstitialCore.cancelInterstitial(false);
		}
	}

	@Override
	public LearningConfigCenter getLearningConfigCenter() {
		return configCenter;
	}

	@Override
	public WeakReference getActivityReference() {
		return activityReference;
	}

	@Override
	public TaskScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void addMogoView(ViewGroup vi, RelativeLayout.LayoutParams l) {

	}

	@Override
	public void setCloseButtonVisibility(int visible) {
		
	}
	
	/**
	 * Before the core exists, the listener is stored for isReadyLoadAd to hand over; afterwards it
	 * goes straight to the core and the stored field is left unchanged.
	 */
	public void setLearningInterstitialStateListener(LearningInterstitialStateListener learningInterstitialStateListener) {
		if(interstitialCore!=null){
			this.interstitialCore.setStateListener(learningInterstitialStateListener);
		}else{
			stateListener = learningInterstitialStateListener;
		}
		
	}
	
	public void setLearningInterstitialListener(LearningInterstitialListener listener){
		this.listener = listener;
	}
	
	public final LearningInterstitialListener getListener(){
		return listener;
	}


	@Override
	public boolean getDownloadIsShowDialog() {
		return false;
	}

	@Override
	public boolean isGetinfoRefresh() {
		boolean ref = false;
		try{
			// True only while the referenced activity is alive and not finishing; a cleared
			// reference or any exception gives false.
			if(activityReference!=null&&activityReference.get()!=null&&!((Activity) activityReference.get()).isFinishing()){
				ref = true;
			}
		}catch (Exception e) {
		}
		return ref;
	}

	@Override
	public boolean getIsOtherSizes() {
		return false;
	}

	@Override
	public void isSplashNotGetInfo() {
		
	}

}
