/*
 * Shows a poem lesson. It parses the lesson's name and description into lines, puts the course
 * name and description in the title, and lays out each line as a row of single characters with
 * their pronunciation above them. It then plays the lesson voice. A tracing panel can replace the
 * text panel so one character can be written, and showImage swaps the text panel back. The lines
 * field is shared by showLesson, showPage, showWriteFirst and getTotalPage.
 */
package com.brinotia.learning.view.online;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.component.PaintView;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Config;
import cn.quavotia.model.Line;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.component.BackgroundWare;
import com.brinotia.learning.data.Data;
import com.brinotia.learning.view.base.WebBaseStudyActivity;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

import java.util.List;

public class StudyOnlinePoemActivity extends WebBaseStudyActivity {

	/**
	 * Holds the lines parsed from the current lesson. It is null until showLesson runs, and each
	 * reader checks for null or empty.
	 */
	private List<Line> lines;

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
		// Parsing has to come before showPage, which builds the rows from this field.
		lines = MediaUtils.parseContent(lesson.getName(), lesson.getDescription());
		LinearLayout llBackground = (LinearLayout) findViewById(R.id.ll_background);
		new BackgroundWare(llBackground, this, lesson.getImage());
		// The title block shows the course's name and description, not the lesson's.
		showLessonName(course.getName(), course.getDescription());
		showImage();
		showPage();
		playSound();
	}
	@Override
	protected void showLessonName(String name, String word) {
		LinearLayout llShowName = (LinearLayout) findViewById(R.id.ll_lesson_name);
		if (null == llShowName) {
			return;
		}
		// The panel is cleared first, so repeated calls replace the title instead of stacking
		// copies.
		llShowName.removeAllViews();
		LinearLayout llItemView = (LinearLayout) View.inflate(this,
				R.layout.item_show_listen_title, null);
		((TextView) llItemView.findViewById(R.id.show_lesson_name))
				.setText(name);
		((TextView) llItemView.findViewById(R.id.show_lesson_desc))
		.setText(word);
		llShowName.addView(llItemView);
	}
	@Override
	protected void showWrite(final String word) {
		final LinearLayout llShowWrite = (LinearLayout) findViewById(R.id.ll_write_word);
		llShowWrite.setVisibility(View.VISIBLE);
		// The painting view needs the panel's width, which is only known after layout, so the
		// first creation is posted. The inner null check covers a second call that is queued
		// before the first one has run.
		if (mPaintView == null) {
			llShowWrite.post(new Runnable() {

				@Override
				public void run() {
					if (mPaintView == null) {
						// 初始化图版
						int screenWidth = llShowWrite.getWidth();
						mPaintView = new PaintView(getApplicationContext(),
								screenWidth);
						llShowWrite.addView(mPaintView);
					}
					mPaintView.showText(word);
				}
			});
		} else {
			mPaintView.showText(word);
		}
		((LinearLayout) findViewById(R.id.ll_lesson_word)).setVisibility(View.GONE);
	}

	public void showWriteFirst(View view) {
		if (lines == null || lines.size() <= 0) {
			return;
		}
		// Only the first character (substring 0..1) of the first parsed line is handed to the
		// tracing panel.
		String word = lines.get(0).getContent().substring(0, 1);
		showWrite(word);
	}
	public void showPrevious(View view) {
		int previousId = Data.getPreviousCourse(courseId);
		if (previousId > 0) {
			courseId = previousId;
			initCourse();
		}
	}
	/**
	 * Replays the current lesson: it redraws the text rows, restarts the voice and brings the text
	 * panel back in place of the tracing panel.
	 */
	@Override
	public void showCurrent(View view) {
		showPage();
		playSound();
		showImage();
	}
	
	@Override
	public void playSound() {
		if (lesson == null) {
			return;
		}
		// The interrupted flag is cleared before playback starts, and onComplete is passed as the
		// completion callback.
		interrupted = false;
		MediaUtils.playStorage(this, lesson.getVoice(), onComplete);
		showPlayer();
	}

	/**
	 * Shows the text panel and hides the tracing panel, the reverse of what showWrite does.
	 */
	protected void showImage() {
		LinearLayout llShowWrite = (LinearLayout) findViewById(R.id.ll_lesson_word);
		if (null != llShowWrite) {
			llShowWrite.setVisibility(View.VISIBLE);
		}
		llShowWrite = (LinearLayout) findViewById(R.id.ll_write_word);
		if (null != llShowWrite) {
			llShowWrite.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void playEffect() {
		if (lesson == null) {
			return;
		}
		// Plays the sound effect stored for the lesson rather than its voice.
		MediaUtils.playStorage(this, lesson.getEffort());
	}
	public void showNext(View view) {
		getTotalPage();
		int nextId = Data.getNextCourse(courseId);
		if (nextId > 0) {
			courseId = nextId;
			initCourse();
		}
	}
	private void showPage() {
		if (lines == null || lines.size() <= 0) {
			return;
		}
		LinearLayout llContent = (LinearLayout) findViewById(R.id.ll_lesson_word);
		if (null == llContent) {
			return;
		}
		// Rows are rebuilt from scratch on every call, so redrawing never duplicates them.
		llContent.removeAllViews();
		for (int i = 0; i < lines.size(); i++) {
			LinearLayout llRowView = (LinearLayout) View.inflate(this,
					R.layout.item_show_listen_row, null);
			Line line = lines.get(i);
			// There is one cell per character. The spelling is split on spaces, and the j-th token
			// goes over the j-th character.
			String[] words = new String[line.getContent().length()];
			String[] spells = line.getSpell().split(" ");
			for (int j = 0; j < words.length; j++) {
				words[j] = line.getContent().substring(j, j+1);
				LinearLayout llItemView = (LinearLayout) View.inflate(this,
						R.layout.item_show_listen_word, null);
				((TextView) llItemView.findViewById(R.id.show_lesson_name))
						.setText(words[j]);
				TextView tvShowSpell = ((TextView) llItemView.findViewById(R.id.show_lesson_desc));
				// A missing, blank or "$" token hides that character's spelling. INVISIBLE still
				// reserves its space, so the cells stay aligned; a line of 5 characters with only
				// 3 tokens leaves the last two blank.
				if (j < spells.length && !StringUtils.isEmpty(spells[j]) && 
						!"$".equals(spells[j])) {
					tvShowSpell.setVisibility(View.VISIBLE);
					tvShowSpell.setText(spells[j]);
				} else {
					tvShowSpell.setVisibility(View.INVISIBLE);
					tvShowSpell.setText(null);
				}
				llRowView.addView(llItemView);
			}
			llContent.addView(llRowView);
		}
	}

	private int getTotalPage() {
		if (lines == null || lines.size() <= 0) {
			return 0;
		}
		// This is a ceiling division by 4: 9 lines gives 2 full pages plus 1, so 3 pages, while 8
		// lines gives exactly 2.
		int pageCount = lines.size() / 4;
		if (lines.size() % 4 > 0) {
			pageCount++;
		}
		return pageCount;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_show_listen;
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
