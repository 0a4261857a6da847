/*
 * Callbacks told when a Course's download progress or state changes.
 */
package com.brinotia.learning.listener;

import com.brinotia.learning.bmob.Course;

public interface DownloadListener {
	public void onProgress(Course course);

	public void onStateChange(Course course);
}
