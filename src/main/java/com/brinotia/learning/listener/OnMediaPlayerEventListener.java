/*
 * Callback that receives a playback position which playback has just moved past.
 */
package com.brinotia.learning.listener;

public interface OnMediaPlayerEventListener {
	void onMediaPlayerEvent(int position);
}
