/*
 * Adds playing bundled sounds by asset name to the ad base screen.
 */
package com.brinotia.learning.view;

import android.media.MediaPlayer;

import cn.quavotia.utils.MediaUtils;

/**
 * The oldest quiz screens' base: the older ad base that plays the app's bundled sounds by name.
 */
public abstract class BaseADActivity extends com.brinotia.learning.view.base.BaseADActivity {

	/**
	 * Same as the two-argument form with no completion listener.
	 */
	public void playSound(String fileName) {
		playSound(fileName, null);
	}

	/** Plays an asset ("voice/12"); the listener hears its end. */
	public void playSound(String fileName, MediaPlayer.OnCompletionListener listener) {
		MediaUtils.playAsset(this, fileName, listener);
	}
}
