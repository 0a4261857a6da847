/*
 * Declares one callback that receives the new orientation as an int value.
 */
package com.brinotia.learning.ycm.android.ads.listener;

public interface AdOrientationChangeListener {
	void onOrientationChanged(int orientaiton);
}
