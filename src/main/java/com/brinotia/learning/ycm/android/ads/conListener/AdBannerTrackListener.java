/*
 * Tracking hooks, one per banner event: clicks inside or outside the area with their confirm or
 * cancel, display, expand and resize, and actions such as landing page, video, SMS, mail,
 * calendar, picture storage and calls.
 */
package com.brinotia.learning.ycm.android.ads.conListener;

public interface AdBannerTrackListener {
	  
	void onBannerInAreaClick();
	
	void onBannerOutAreaClick();
	
	void onBannerAreaClickConfirm();

	void onBannerAreaClickCancle();
	
	void onBannerOpenLandingPage();

	void onBanneSms();

	void onBanneMail();

	void onBannerOpenVideo();

	void onBannerShow();

	void onBannerExpand();

	void onBannerResize();

	void onBannerCreateCalendar();

	void onBannerStorePicture();

	void onBannerCall();
	
}
