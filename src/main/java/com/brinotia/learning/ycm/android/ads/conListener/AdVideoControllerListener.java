/*
 * Host callbacks that follow a video ad from data request success or failure through click,
 * playback start, playback error and finish.
 */
package com.brinotia.learning.ycm.android.ads.conListener;

public interface AdVideoControllerListener {

	/**
	 * 视频贴片数据请求成功回调
	 */
	void onVideoReceived();
	
	/**
	 * 视频贴片数据请求失败回调
	 */
	void onVideoFailedToReceiveAd();
	
	/**
	 * 点击视频贴片时回调
	 */
	void onClickVideo();
	
	/**
	 * 播放视频贴片时回调
	 */
	void onPlayVideoAd();
	
	/**
	 * 播放视频贴片出错时回调
	 */
	void onFailedToPlayVideoAd();
	
	/**
	 * 视频贴片播放结束回调函数
	 */
	void onFinishVideo();
	
}
