/*
 * Plays a sound file from the local cache folder named by fileKey, downloading it from fileUrl
 * first when it is missing; the handler passed to the download plays it on a message whose what is
 * 1. Playback goes through the shared static Constant.player, so each new sound stops and releases
 * the one before.
 */
package com.brinotia.learning.component;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.brinotia.learning.data.Constant;
import com.brinotia.learning.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class SoundWare {

	private String fileKey;

	private String fileUrl;

	public Handler hd = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				playSound();
				break;
			}
		}
	};

	public SoundWare(String fileKey, String fileUrl) {

		this.fileKey = fileKey;
		this.fileUrl = fileUrl;

		if (fileKey != null) {

			File file = new File(Constant.LOCAL_PATH + fileKey);

			if (file.exists()) {
				playSound();
			} else {
				FileUtils.downloadFileProcessor(fileUrl, fileKey, hd);
			}
		}
	}

	private void playSound() {

		// Releasing the old player before replacing it keeps a single MediaPlayer alive and frees
		// its resources.
		if (Constant.player != null) {
			Constant.player.stop();
			Constant.player.release();
			Constant.player = null;
		}

		try {
			Constant.player = new MediaPlayer();
			Constant.player.setDataSource(Constant.LOCAL_PATH + fileKey);
			Constant.player.prepare();
			Constant.player.start();
			Constant.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {

				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
