/*
 * Single callback signalling that an ad web view has finished loading.
 */
package com.brinotia.learning.ycm.android.ads.conListener;

public interface AdWebViewLoadedListener {

	void onWebViewLoadFinished();
}
