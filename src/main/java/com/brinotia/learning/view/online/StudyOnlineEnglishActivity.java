/*
 * Shows one lesson of an online English course. It clamps the index into the lesson list, loads
 * the image, sets the name and any description, shows the word panel and plays the lesson sound.
 * Sharing sends the lesson's audio as a music item linked to its course. onDestroy also stops
 * playback started through MediaUtils, so the audio does not outlive the screen.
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
import com.brinotia.learning.view.base.WebBaseStudyActivity;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

public class StudyOnlineEnglishActivity extends WebBaseStudyActivity {

	@Override
	public void showLesson() {
		if (data == null || data.size() <= 0) {
			return;
		}
		// The index is clamped to the last lesson, and then to zero. With 3 lessons, index 5
		// becomes 2.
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
		// A blank description keeps the text already in the description view.
		if (!StringUtils.isEmpty(word)) {
			((TextView)findViewById(R.id.show_lesson_desc)).setText(word);
		}
	}

	
	protected void showImage() {
		LinearLayout llLessonWord = (LinearLayout) findViewById(R.id.ll_lesson_word);
		// A layout without the word panel returns null here, and the step is skipped.
		if (null != llLessonWord) {
			llLessonWord.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MediaUtils.stop();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_show_audio;
	}

	@Override
	public void shareApp(View view) {
		// Sharing needs the lesson set by showLesson. The music title is the course name, and the
		// link and thumbnail come from the lesson's course id.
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
