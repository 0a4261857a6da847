/*
 * Drives a banner ad inside a host AdView. Construction plugs banner run content and a connect
 * handler into the inherited run thread, builds an AdContentView, adds it to the centered AdView,
 * and wires the tracking, touch, web-load, launch and landing-page listeners into that view. A
 * click opens the target URL either through the system ACTION_VIEW route or in LearningWebView,
 * chosen by mData.isOpenSys(). Refresh is gated by shared flags: resume() posts the next run only
 * when refresh is enabled and no landing page, expand, resize, video or hidden state is active,
 * while visibileParse, visibileResume and resetData change those flags.
 */
package com.brinotia.learning.ycm.android.ads.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brinotia.learning.av.LearningWebView;
import com.brinotia.learning.ycm.android.ads.api.AdView;
import com.brinotia.learning.ycm.android.ads.base.AdMaterial;
import com.brinotia.learning.ycm.android.ads.conListener.AdBannerControllerListener;
import com.brinotia.learning.ycm.android.ads.conListener.AdBannerLaunchListener;
import com.brinotia.learning.ycm.android.ads.conListener.AdBannerTrackListener;
import com.brinotia.learning.ycm.android.ads.conListener.AdOnTouchListener;
import com.brinotia.learning.ycm.android.ads.conListener.AdWebViewLoadedListener;
import com.brinotia.learning.ycm.android.ads.listener.AdWebOldSdkListener;
import com.brinotia.learning.ycm.android.ads.listener.OnLandingPageListener;
import com.brinotia.learning.ycm.android.ads.util.LogUtil;
import com.brinotia.learning.ycm.android.ads.views.AdContentView;

public class AdBannerController extends AdBaseController{

	protected AdBannerTrackListener mAdBannerTrackListener;
	
	AdBannerControllerListener mControllerListener;
	
	AdContentView mContentView;
	
	Handler mBannerHandler;

	private AdOnTouchListener mOnTouchListener;
	
	private AdWebViewLoadedListener mWebViewLoadedListener;
	
	private AdWebOldSdkListener mOldSdkListener;
	
	private int aOrientation;
	
    /**
     * Kept as a field because the same instance goes to the content view for browser sharing and
     * to LearningWebView before each in-app launch.
     */
    OnLandingPageListener onLandingPageListener;
	
	AdBannerLaunchListener mAdLaunchListener;
	
	/**
	 * Read for its transparency flag on in-app clicks; it is not assigned in this class, so an
	 * in-app click without it set throws inside the try and is only logged.
	 */
	AdMaterial mAdMateriadl;
	
	/**
	 * Lower bound used by setRefreshTime for every value other than -1.
	 */
	private final int minDelay=20;
	/**
	 * 设备刷新延迟时间
	 */
	int userRefreshTime=0;
	
	private AdView mAdView;

	/**
	 * mAdView is assigned before initBanner runs, because initBanner centers it and adds the
	 * content view to it.
	 */
	public AdBannerController(Context con, String adcode,AdView adView) {
		super(con,adcode);
		mAdView=adView;	
		initBanner();
	}

	/**
	 * The banner launch listener and the landing-page listener are stored in fields because
	 * onClickBanner later passes these same instances to LearningWebView.
	 */
	private void initBanner(){
		mRunContent=new BannerRunContent(this);
		
		mRunThread.setRunContent(mRunContent);
		
		mConHandler=new BannerConnectHandler(this);
			
		// With a null AdView, centering and attaching are both skipped, but the content view is
		// still built and wired.
		if(mAdView!=null){
			mAdView.setGravity(Gravity.CENTER);
		}
		
		mContentView=new AdContentView(mContext);
		// WRAP_CONTENT in both directions lets the content view size itself inside the centered
		// AdView.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		
		if(mAdView!=null){
			mAdView.addView(mContentView,lp);
		}
		
		mAdBannerTrackListener = new BannerTrackListener(this);
		mWebViewLoadedListener = new BannerWebViewLoadedListener(this);
		mOnTouchListener = new BannerTouchListener(this);
        mOldSdkListener = new BannerOldSdkListener(this);
		
		mAdLaunchListener=new BannerLaunchListener(this);
		// 101 is also given to BannerActionListener; the Itst controller uses 103 for both of its
		// listeners.
		onLandingPageListener= new LandingPageListener(this,101);
		mContentView.setAdTrackListener(mAdBannerTrackListener);
		mContentView.setAdWebViewLoadedListener(mWebViewLoadedListener);
		mContentView.setAdOnTouchListener(mOnTouchListener);
		mContentView.setOnActionListener(new BannerActionListener(this,101));
		mContentView.setAdLaunchListener(mAdLaunchListener);
		mContentView.setAdWebOldSdkListener(mOldSdkListener);
		mContentView.SetBrowserShareListener(onLandingPageListener);

		
		mBannerHandler=new BannerHandler(this);
	}
	
	/**
	 * An empty URL or a null context does nothing, and a null targetUrl throws before the try.
	 * Inside the try, any exception, such as a null mData, is logged and swallowed, so the
	 * landing-page track fires only after startActivity returns.
	 */
	final void onClickBanner(String targetUrl){

		if(targetUrl.length()>0&&mContext!=null){
			try{

              // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is a plain Context
              // rather than an Activity.
              if(mData.isOpenSys()) {
                  Intent intent = new Intent();
                  intent.setAction(Intent.ACTION_VIEW);
                  Uri content_url = Uri.parse(targetUrl);
                  intent.setData(content_url);
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  mContext.startActivity(intent);
                  if (mAdBannerTrackListener != null) {
                      mAdBannerTrackListener.onBannerOpenLandingPage();
                  }
              }else{
                  // These static setters hand the listeners and ad data to LearningWebView; the
                  // intent itself carries only the URL, the transparency flag and the optional
                  // download track.
                  LearningWebView.setBannerLaunchListener(mAdLaunchListener);
                  LearningWebView.setLandingPageListener(onLandingPageListener);
                  LearningWebView.setAdEntity(mData);
                  Intent intent = new Intent();
                  intent.putExtra("isaXdXcXhXiXnXa",true);
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  Bundle bundle = new Bundle();
                  bundle.putString("browserurl", targetUrl);
                  bundle.putBoolean("istransparent", mAdMateriadl.isTrans());
                  // The downloadtrack key is added only when a track exists, so the receiver sees
                  // it as absent rather than null.
                  if (mDownloadTrack != null)
                      bundle.putString("downloadtrack", mDownloadTrack);
                  intent.putExtras(bundle);
                  intent.setClass(mContext, LearningWebView.class);
                  mContext.startActivity(intent);
                  if (mAdBannerTrackListener != null) {
                      mAdBannerTrackListener.onBannerOpenLandingPage();
                  }

              }
			}catch(Exception e){
				LogUtil.addErrorLog("banner onClick targetUrl is error or AdBrowserView is not in AdBrowserView");
			}
		}
	}	
	/**
	 * Clears each flag that blocks resume(), then calls endblow on the content view; it does not
	 * post a refresh itself.
	 */
	final void resetData(){
		isLandingPageParse=false;		
		isExpandParse=false;
		isResizeParse=false;
		isPalyVideoParse=false;
		isHiddenParse=false;
		if(mContentView!=null){
			mContentView.endblow();
		}
		
		
	}
	/**
	 * Posts only when userRefreshTime is not -1 and all five blocking flags are false. The log
	 * joins the six conditions as true/false words in the order refresh enabled, landing page,
	 * expand, video, resize, hidden; while hidden it ends in true and nothing is posted.
	 */
	public final void resume(){
		LogUtil.addLog(String.valueOf(userRefreshTime!=-1)+String.valueOf(isLandingPageParse)+
				String.valueOf(isExpandParse)+String.valueOf(isPalyVideoParse)+String.valueOf(isResizeParse)
				+String.valueOf(isHiddenParse));
		if(userRefreshTime!=-1&&!isLandingPageParse&&!isExpandParse&&!isResizeParse&&!isPalyVideoParse&&!isHiddenParse&&mRunThread!=null){
			mRunThread.postRunable();
		}
		
	}

	public void setAdBannerControllerListener(AdBannerControllerListener adBannerControllerListener) {
		this.mControllerListener = adBannerControllerListener;
		
	}

	/**
	 * -1 disables refresh and is kept as is; any other value under 20, including 0 and other
	 * negatives, becomes 20, so 5 is stored as 20 and 60 stays 60.
	 */
	public void setRefreshTime(int time){
		userRefreshTime=time;
		if(userRefreshTime!=-1&&userRefreshTime<minDelay){
			userRefreshTime=minDelay;
		}
	}
	
	/**
	 * Only sets the hidden flag; later resume() calls stay idle until visibileResume clears it.
	 */
	public final void visibileParse(){

		LogUtil.addLog("visibileParse");
		isHiddenParse=true;
	}
	/**
	 * The refresh stays idle if refresh is disabled or any other blocking flag is still set.
	 */
	public final void visibileResume(){
		
		LogUtil.addLog("visibileResume");
		isHiddenParse=false;
		resume();
	}
}
