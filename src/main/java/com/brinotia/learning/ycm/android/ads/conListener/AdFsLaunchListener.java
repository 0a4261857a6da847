/*
 * Serializable callbacks for the splash ad finishing and for its landing page Parse and Resume
 * states.
 */
package com.brinotia.learning.ycm.android.ads.conListener;

import java.io.Serializable;

public interface AdFsLaunchListener extends Serializable{

	void fsFinish();
	
	void fsLandingPageParse();
	
	void fsLandingPageResume();
}
