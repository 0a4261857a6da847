/*
 * Callbacks a host implements to follow a full-screen splash ad, from data request success or
 * failure through display, click, landing page open and close, and finish.
 */
package com.brinotia.learning.ycm.android.ads.conListener;

public interface AdFsControllerListener {

	/**
	 * 开屏广告数据请求成功回调
	 */
	void onFsReceived();
	
	/**
	 * 开屏广告数据请求失败回调
	 */
	void onFsFailedToReceiveAd();
	
	/**
	 * 点击开屏广告时回调函数
	 */
	void onClickFullScreenAd();
	
	/**
	 * 显示开屏广告回调函数
	 */
	void onDisplayFullScreenAd();
	
	/**
	 * 结束开屏广告回调函数
	 */
	void onFinishFullScreenAd();
	
	/**
	 * 开屏广告打开广告落地页时回调
	 */
	void onStartFullScreenLandPage();
	
	/**
	 * 开屏广告关闭广告落地页时回调
	 */
	void onEndFullScreenLandpage();
}
