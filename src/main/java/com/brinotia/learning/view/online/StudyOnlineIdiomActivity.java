/*
 * Shows one lesson of an online idiom course in a square image view. It clamps the index, loads
 * the picture, fills in the name and plays the lesson sound. The next and previous handlers move
 * to a neighbouring course id and reload it through initCourse. Sharing builds a music item from
 * the current lesson's audio file and course link, and onDestroy stops MediaUtils playback.
 */
package com.brinotia.learning.view.online;

import android.view.View;

import cn.quavotia.component.ImageWare;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.component.SquareImageView;
import cn.quavotia.data.Config;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.data.Data;
import com.brinotia.learning.view.base.WebBaseStudyActivity;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

public class StudyOnlineIdiomActivity extends WebBaseStudyActivity {

	@Override
	public void showLesson() {
		if (data == null || data.size() <= 0) {
			return;
		}
		// The index is clamped into the list, so with 4 lessons an index of 9 shows lesson 3 and
		// -2 shows lesson 0.
		if (index >= data.size()) {
			index = data.size() - 1;
		}

		if (index < 0) {
			index = 0;
		}
		lesson = data.get(index);
		SquareImageView ivImage = (SquareImageView)findViewById(R.id.show_lesson_image);
		new ImageWare(ivImage, this, null, lesson.getImage());
		showLessonName(lesson.getName(), lesson.getDescription());
		showImage();
		playSound();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MediaUtils.stop();
	}
	@Override
	public void showNext(View view) {
		int nextId = Data.getNextCourse(courseId);
		// A non-positive id means there is no next course, and the current one stays on screen.
		if (nextId > 0) {
			courseId = nextId;
			initCourse();
		}
	}
	
	public void showPrevious(View view) {
		int previousId = Data.getPreviousCourse(courseId);
		if (previousId > 0) {
			courseId = previousId;
			initCourse();
		}
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_show_lessons;
	}
	@Override
	public void shareApp(View view) {
		// Before showLesson sets a lesson there is nothing to share.
		if (lesson == null) {
			return;
		}
		UMusic music = new UMusic(Config.getInstance().getAudioFile(lesson.getId()));
		music.setTitle(course.getName());
		music.setmTargetUrl(Config.getInstance().getCourseUrl(
				lesson.getCourseId()));
		music.setThumb(new UMImage(this, Config.getInstance().getThumb(
				lesson.getCourseId())));
		music.setDescription(getResources().getString(R.string.app_name));
		
		ShareDialog dialog = new ShareDialog(this, 
				music, 
				Config.getInstance().getCourseUrl(
						lesson.getCourseId()), 
				lesson.getName(), 
				getResources().getString(R.string.app_name));
		dialog.show();
	}
}
