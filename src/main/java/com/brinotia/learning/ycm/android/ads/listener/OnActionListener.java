/*
 * Callback interface with two Activity hooks, one for script setup and one for sharing.
 */
package com.brinotia.learning.ycm.android.ads.listener;

import android.app.Activity;

public interface OnActionListener {
	public void OnJSInit(Activity activity);
	public void OnShare(Activity activity);
}
