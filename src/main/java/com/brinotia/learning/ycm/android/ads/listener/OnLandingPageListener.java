/*
 * Callback interface for landing page actions: share, share-script setup, back, forward, expand,
 * unexpand and close.
 */
package com.brinotia.learning.ycm.android.ads.listener;

import android.app.Activity;

public interface OnLandingPageListener {
	public void OnShare(Activity activity);
	public void OnShareJSInit();
	public void OnBack();
	public void OnForward();
	public void OnExpand();
	public void OnUnExpand();
	public void OnClose();
}
