/*
 * Streams a URL into a file under LOCAL_PATH, creating missing folders. It works either directly
 * or on a worker thread that notifies a Handler.
 */
package com.brinotia.learning.util;

import android.os.Handler;

import com.brinotia.learning.data.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads of the older screens' course files into Constant.LOCAL_PATH.
 */
public class FileUtils {

	/**
	 * Saves the file at url as LOCAL_PATH + fileName and returns fileName, or null when the
	 * download fails.
	 */
	public static String downloadFile(String url, String fileName) {
		try {
			File file = new File(Constant.LOCAL_PATH + fileName);
			// Also creates any folders inside fileName, so names with subfolders work. An existing
			// file is overwritten.
			file.getParentFile().mkdirs();
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8 * 1024];
			// Stops at end of stream (-1) or on a zero-length read.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return fileName;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Downloads url as LOCAL_PATH + fileName on a worker thread, then sends message 1 to hd. */
	public static void downloadFileProcessor(final String url, final String fileName, final Handler hd) {
		new Thread() {
			@Override
			public void run() {
				// Nothing is sent on failure, so the handler hears only successes and never gets a
				// message for a failed download.
				if (downloadFile(url, fileName) != null) {
					hd.sendEmptyMessage(1);
				}
			}
		}.start();
	}
}
