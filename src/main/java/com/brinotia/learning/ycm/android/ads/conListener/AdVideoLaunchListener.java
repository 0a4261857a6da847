/*
 * Serializable callbacks for video ad play, finish and playback failure, plus landing page Parse
 * and Resume states.
 */
package com.brinotia.learning.ycm.android.ads.conListener;

import java.io.Serializable;

public interface AdVideoLaunchListener extends Serializable{

	void videoPlay();
	
	void videoFinish();
	
	void videoLandingPageParse();
	
	void videoLandingPageResume();
	
	void videoFailedToPlay();
}
