/*
 * Gives study screens one call to play a bundled asset by name, with no completion callback.
 */
package com.brinotia.learning.view;

import cn.quavotia.utils.MediaUtils;

/**
 * The oldest study screens' base: the older study base that plays the app's bundled sounds by
 * name.
 */
public abstract class BaseStudyActivity extends com.brinotia.learning.view.base.BaseStudyActivity {

	/** Plays an asset ("voice/12"). */
	protected void playSound(String fileName) {
		MediaUtils.playAsset(this, fileName);
	}
}
