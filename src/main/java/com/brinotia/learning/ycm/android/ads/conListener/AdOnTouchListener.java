/*
 * Touch callback for ad views, with the same signature as Android's View.OnTouchListener.onTouch.
 */
package com.brinotia.learning.ycm.android.ads.conListener;

import android.view.MotionEvent;
import android.view.View;

public interface AdOnTouchListener {
	
	public boolean onTouch(View v, MotionEvent event);
}
