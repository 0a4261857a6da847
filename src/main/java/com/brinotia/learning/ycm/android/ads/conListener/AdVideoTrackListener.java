/*
 * Tracking callbacks for video ad start, end, custom close and landing page opening.
 */
package com.brinotia.learning.ycm.android.ads.conListener;

public interface AdVideoTrackListener {
	
	void onVideoCustomClose();
	
	void onVideoStart();
	
	void onVideoEnd();
	
	void onVideoOpenLandingPage();
}
