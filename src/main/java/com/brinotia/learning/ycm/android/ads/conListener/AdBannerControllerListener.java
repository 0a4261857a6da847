/*
 * Callbacks a banner host implements to learn whether ad data arrived, failed to arrive, or was
 * clicked.
 */
package com.brinotia.learning.ycm.android.ads.conListener;

public interface AdBannerControllerListener{
	
	/**
	 * 广告数据请求成功回调
	 */
	public void onBannerReceived();
	
	/**
	 * 广告数据请求失败回调
	 */
	public void onBannerFailedToReceiveAd();
	
	/**
	 * 点击广告时回调函数
	 */
	@Deprecated 
	public void onClickBanner();
}
