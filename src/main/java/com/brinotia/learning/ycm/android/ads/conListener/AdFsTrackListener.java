/*
 * Tracking callbacks for splash ad show, end, custom close and landing page opening.
 */
package com.brinotia.learning.ycm.android.ads.conListener;

public interface AdFsTrackListener {

	void onFsCustomClose();
	
	void onFsOpenLadingPage();

	void onFsShow();
	
	void onFsEnd();
}
