/*
 * Serializable callback for the Itst ad closing, with a single method.
 */
package com.brinotia.learning.ycm.android.ads.conListener;

import java.io.Serializable;

public interface AdItstLaunchListener extends Serializable{
	void itstClose();

}
