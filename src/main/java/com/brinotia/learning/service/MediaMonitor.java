/*
 * Polls the shared MediaUtils player on its own thread and tells a listener when playback passes
 * each position in an events list, removing each position after it fires. The thread starts in the
 * constructor and ends once playback stops, the list is empty, or stopMonitor is called.
 */
package com.brinotia.learning.service;

import android.media.MediaPlayer;

import cn.quavotia.utils.MediaUtils;

import com.brinotia.learning.listener.OnMediaPlayerEventListener;

import java.util.List;

public class MediaMonitor extends Thread {

	public MediaMonitor(MediaPlayer player, List<Integer> events,
			OnMediaPlayerEventListener listener) {
		this.events = events;
		this.listener = listener;
		this.monitor = true;
		this.start();
	}

	@Override
	public void run() {
		try {
			while (null != MediaUtils.player && this.monitor
					&& null != events && events.size() > 0
					&& MediaUtils.player.isPlaying()) {
				int currentPosition = MediaUtils.player.getCurrentPosition();
				// At most one event fires per tick. With events [1000, 3000] and a current
				// position of 3500, 1000 fires now and 3000 fires one sleep later.
				for (int i = 0; i < events.size(); i++) {
					int position = events.get(i);
					if (currentPosition > position) {
						events.remove(i);
						if (null != listener) {
							listener.onMediaPlayerEvent(position);
						}
						break;
					}
				}

				Thread.sleep(offset);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void stopMonitor() {
		this.monitor = false;
	}

	public static int getOffset() {
		return offset;
	}

	public static void setOffset(int offset) {
		MediaMonitor.offset = offset;
	}

	private volatile boolean monitor = true;
	private OnMediaPlayerEventListener listener;
	private List<Integer> events;
	private static int offset = 100;
}
