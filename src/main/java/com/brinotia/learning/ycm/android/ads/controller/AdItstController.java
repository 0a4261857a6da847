/*
 * Manages an Itst ad shown in an ItstDialog. Construction plugs Itst run content and a connect
 * handler into the inherited run thread and prepares a tracking listener and a landing-page
 * listener with code 103. showItst builds a fresh dialog from mAdMateriadl, the download track and
 * the requested orientation, wires its listeners and shows it only when mContext is an Activity
 * that is not finishing. onClickItst opens a target URL either through the system ACTION_VIEW
 * route or in LearningWebView, chosen by mData.isOpenSys(), then reports the landing-page open to
 * the tracking listener.
 */
package com.brinotia.learning.ycm.android.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brinotia.learning.av.LearningWebView;
import com.brinotia.learning.ycm.android.ads.base.AdMaterial;
import com.brinotia.learning.ycm.android.ads.conListener.AdItstControllerListener;
import com.brinotia.learning.ycm.android.ads.conListener.AdItstTrackListener;
import com.brinotia.learning.ycm.android.ads.listener.OnLandingPageListener;
import com.brinotia.learning.ycm.android.ads.util.LogUtil;
import com.brinotia.learning.ycm.android.ads.views.ItstDialog;

public class AdItstController extends AdBaseController {

	 protected AdItstTrackListener mAdItstTrackListener;
	 AdMaterial mAdMateriadl;
	 AdItstControllerListener mControllerListener;
	 OnLandingPageListener onLandingPageListener;
	 /**
	  * Holds the most recently built dialog and is replaced on each showItst call.
	  */
	 ItstDialog dialog;
	public AdItstController(Context con,String adcode) {
		super(con,adcode);
		initItst();
	}

	/**
	 * Unlike the banner controller, no view is created here; the dialog and its other listeners
	 * are built on each showItst call.
	 */
	private void initItst(){
		
		mRunContent=new ItstRunContent(this);
		mRunThread.setRunContent(mRunContent);

		mConHandler=new ItstConnectHandler(this);
		
		mAdItstTrackListener=new ItstTrackListener(this);	
		onLandingPageListener = new LandingPageListener(this,103);
	}
	
	/**
	 * An empty URL or a null context does nothing; exceptions inside the try, such as a null mData
	 * or mAdMateriadl, are logged and swallowed, so tracking fires only after startActivity
	 * returns.
	 */
	final void onClickItst(String targetUrl){
		if(targetUrl.length()>0&&mContext!=null){
			try{

			if(mData.isOpenSys())//设置这个字段判定ADBrowser是否调用webView
			{
				// Unlike the in-app branch below, this intent adds no FLAG_ACTIVITY_NEW_TASK.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(targetUrl);
				intent.setData(content_url);
				mContext.startActivity(intent);

				if(mAdItstTrackListener!=null){
					mAdItstTrackListener.onItstOpenLandingPage();
				}
			}else{
				// Only the landing-page listener and the ad data are handed over; no launch
				// listener is set on LearningWebView here, unlike the banner path.
				LearningWebView.setLandingPageListener(onLandingPageListener);
				LearningWebView.setAdEntity(mData);
				Uri content_url = Uri.parse(targetUrl);
				Intent intent = new Intent();
				intent.putExtra("isaXdXcXhXiXnXa",true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putString("browserurl",targetUrl);
				bundle.putBoolean("istransparent",mAdMateriadl.isTrans());
				if(mDownloadTrack!=null)
					bundle.putString("downloadtrack", mDownloadTrack);
				intent.putExtras(bundle);
				intent.setClass(mContext,LearningWebView.class);
				mContext.startActivity(intent);
				if(mAdItstTrackListener!=null){
					mAdItstTrackListener.onItstOpenLandingPage();
				}

			}
			}catch(Exception e){
				LogUtil.addErrorLog("itst onClick targetUrl is error  or AdBrowserView is not in AdBrowserView");
			}
		}
		
	}
	
	private void resetData(){
		mData=null;
	}
	
	public void setAdItstControllerListener(AdItstControllerListener adItstControllerListener) {
		this.mControllerListener = adItstControllerListener;
	}
	/**
	 * A dialog needs a live activity window, so a non-Activity or finishing context only produces
	 * an error log and nothing is shown.
	 */
	public void showItst(){

    if(mContext instanceof Activity)
    {
        if(((Activity)mContext).isFinishing())
        {
           LogUtil.addErrorLog("context instanceof Activity is finishing");
        }else{
           
            // A new ItstDialog is built on every call from the current material and stored in the
            // dialog field.
            dialog=new ItstDialog(mContext,mAdMateriadl);
		    dialog.setAdDownloadTrack(mDownloadTrack);
		    // The requested orientation, width and height are inherited fields passed through
		    // unchanged.
		    dialog.setRequestOrientation(requestScreenOrientation, requestScreenWidth, requestScreenHeight);
            dialog.setAdTrackListener(mAdItstTrackListener);
            // 103 matches the code given to this controller's LandingPageListener, as 101 does for
            // banners.
            dialog.setOnActionListener(new ItstActionListener(this,103));
            dialog.setAdOnTouchListener(new ItstTouchListener(this));
			dialog.setAdWebViewLoadedListener(new ItstWebViewLoadedListener(this));
			dialog.setAdWebOldSdkListener(new ItstOldSdkListener(this));
			dialog.setAdItstLaunchListener(new ItstLaunchListener(this));
			dialog.SetBrowserShareListener(onLandingPageListener);
		    // mData is optional here: without ad data the dialog is still shown, only setMdata is
		    // skipped.
		    if(mData!=null){
			    dialog.setMdata(mData);
			    }
		        dialog.show();
           
        }
    }else
    	LogUtil.addErrorLog("context must instanceof Activity");
	}

}
