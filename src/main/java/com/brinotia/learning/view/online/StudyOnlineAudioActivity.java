/*
 * Shows one lesson of an online audio course. It clamps the current index into the lesson list,
 * loads the lesson image, fills in the name and description, shows the word panel and starts
 * playback. The next and previous handlers switch courseId to a neighbouring course and reload
 * through initCourse. Sharing builds a music item from the current lesson's audio file, course
 * link and thumbnail.
 */
package com.brinotia.learning.view.online;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.component.ImageWare;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Config;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.data.Data;
import com.brinotia.learning.view.base.WebBaseStudyActivity;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

public class StudyOnlineAudioActivity extends WebBaseStudyActivity {

	@Override
	public void showLesson() {
		// An empty or missing list leaves the screen and the current lesson unchanged.
		if (data == null || data.size() <= 0) {
			return;
		}
		// index is clamped into 0..size-1. With 5 lessons, an index of 7 becomes 4 and -1 becomes
		// 0. The empty case is already excluded above, so size-1 is never negative here.
		if (index >= data.size()) {
			index = data.size() - 1;
		}
		if (index < 0) {
			index = 0;
		}
		lesson = data.get(index);
		ImageView ivImage = (ImageView)findViewById(R.id.show_lesson_image);
		new ImageWare(ivImage, this, null, lesson.getImage());
		showLessonName(lesson.getName(), lesson.getDescription());
		showImage();
		playSound();
	}
	
	@Override
	protected void showLessonName(String name, String word) {
		((TextView)findViewById(R.id.show_lesson_name)).setText(name);
		// A blank description leaves whatever text the description view already holds.
		if (!StringUtils.isEmpty(word)) {
			((TextView)findViewById(R.id.show_lesson_desc)).setText(word);
		}
	}
	
	protected void showImage() {
		LinearLayout llLessonWord = (LinearLayout) findViewById(R.id.ll_lesson_word);
		if (null != llLessonWord) {
			llLessonWord.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_show_audio;
	}
	
	public void onDestroy() {
		super.onDestroy();
		MediaUtils.stop();
	}
	
	public void showNext(View view) {
		int nextId = Data.getNextCourse(courseId);
		// Only a positive id counts as a neighbour. Zero or less keeps the current course on
		// screen.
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
	public void shareApp(View view) {
		// Sharing needs the lesson set by showLesson. Until then the tap does nothing. The title
		// comes from the course, and the link and thumbnail come from the lesson's course id.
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
