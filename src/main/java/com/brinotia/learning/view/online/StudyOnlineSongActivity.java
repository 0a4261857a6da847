/*
 * Shows a song lesson with lyrics. It starts playback, then reads the lyrics from an app-private
 * file named after the lesson id with an ".lrc" suffix. The text encoding is detected first and
 * then the file is parsed. If the file is missing, the lines are parsed from the lesson name and
 * description instead. The line contents are joined into the lesson's description, which
 * showContent displays with the name and background.
 */
package com.brinotia.learning.view.online;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Config;
import cn.quavotia.model.Line;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.component.BackgroundWare;
import com.brinotia.learning.data.Data;
import com.brinotia.learning.view.base.WebBaseStudyActivity;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class StudyOnlineSongActivity extends WebBaseStudyActivity {

	@Override
	public void showLesson() {
		if (data == null || data.size() <= 0) {
			return;
		}
		if (index >= data.size()) {
			index = data.size() - 1;
		}

		if (index < 0) {
			index = 0;
		}
		lesson = data.get(index);
		// Playback starts before the lyrics are loaded, so a read error that returns early still
		// leaves the sound playing.
		playSound();
		FileInputStream fis;
		List<Line> lines = null;
		try {
			// The file is opened twice: once to detect its encoding, and again with a fresh stream
			// so parsing starts at the beginning of the file with that encoding.
			fis = openFileInput(lesson.getId()+ ".lrc");
			String code = LrcUtils.getTxtEncode(fis);
			fis.close();
			lines = LrcUtils.parseLrc(
				openFileInput(lesson.getId()+ ".lrc"), code);
		} catch (FileNotFoundException e) {
			// no lyrics file: build the lines from the lesson text
			lines = MediaUtils.parseContent(lesson.getName(), lesson.getDescription());
		} catch (IOException e) {
			// Any other read error leaves the text and background unchanged.
			return;
		}
		// Each line is followed by a newline. Two lines "a" and "b" give "a\nb\n".
		String content = "";
		for (Line line: lines) {
			content += line.getContent() + "\n";
		}
		// The joined text replaces the description on the lesson object itself, and showContent
		// reads it from there.
		lesson.setDescription(content);
		showContent();
	}

	protected void showContent() {
		((TextView)findViewById(R.id.show_lesson_name)).setText(lesson.getName());
		((TextView)findViewById(R.id.show_lesson_content)).setText(lesson.getDescription());
		LinearLayout llBackground = (LinearLayout) findViewById(R.id.ll_background);
		new BackgroundWare(llBackground, this, lesson.getImage());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MediaUtils.stop();
	}
	@Override
	public void showNext(View view) {
		int nextId = Data.getNextCourse(courseId);
		// A non-positive id means there is no next course, and nothing reloads.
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
		return R.layout.activity_show_song;
	}
	@Override
	public void shareApp(View view) {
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
