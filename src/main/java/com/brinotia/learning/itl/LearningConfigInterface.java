/*
 * Contract between an ad front object and the machinery it drives. It exposes config, activity,
 * scheduler and handler accessors, plus callbacks such as isReadyLoadAd; LearningInterstitial
 * implements it.
 */
package com.brinotia.learning.itl;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brinotia.learning.controller.adsmogoconfigsource.LearningConfigCenter;
import com.brinotia.learning.util.TaskScheduler;

import java.lang.ref.WeakReference;

public interface LearningConfigInterface {
	LearningConfigCenter getLearningConfigCenter();

	/**
	 * The reference can be cleared by the garbage collector, so callers must check get() for null.
	 */
	WeakReference getActivityReference();
	
	TaskScheduler getScheduler();
	
	Handler getHandler();
	
	boolean getDownloadIsShowDialog();
	
	void addMogoView(ViewGroup vi, RelativeLayout.LayoutParams l);
	
	void setCloseButtonVisibility(int visible);
	
	public abstract boolean isGetinfoRefresh();
	
	public boolean getIsOtherSizes();
	
	/**
	 * In LearningInterstitial this starts ad rotation and creates the core on its first call.
	 */
	public void isReadyLoadAd();
	
	void isSplashNotGetInfo();
}
