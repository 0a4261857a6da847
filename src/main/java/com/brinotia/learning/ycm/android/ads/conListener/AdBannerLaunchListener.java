/*
 * Serializable pairs of Parse and Resume callbacks, one pair each for the banner resize, expand,
 * video play and landing page states.
 */
package com.brinotia.learning.ycm.android.ads.conListener;

import java.io.Serializable;

public interface AdBannerLaunchListener extends Serializable{
	void bannerResizeParse();
	
	void bannerResizeResume();

	void bannerExpandParse();
	
	void bannerExpandResume();
	
	void bannerPlayVideoParse();
	
	void bannerPlayVideoResume();
	
	void bannerLandingPageParse();
	
	void bannerLandingPageResume();

}
