/*
 * Tracking callbacks for Itst ad events: show, custom close, landing page, video, SMS, mail,
 * calendar, stored picture and call actions.
 */
package com.brinotia.learning.ycm.android.ads.conListener;

public interface AdItstTrackListener {

	void onItstCustomClose();
	
	void onItstOpenLandingPage();

	void onItstSms();

	void onItstMail();

	void onItstOpenVideo();

	void onItstShow();

	void onItstCreateCalendar();

	void onItstStorePicture();

	void onItstCall();
}
