/*
 * Shows the lessons of a built-in course from the local CourseDao one at a time, using course id 1
 * when the intent carries none. Sounds go to the base class playSound(String) with a "voice/" or
 * "effort/" prefix on the file name. Previous wraps to the last lesson, while Next past the end
 * opens a dialog that offers to restudy or to go on to SelectWordActivity.
 */
package com.brinotia.learning.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cn.quavotia.component.ImageWare;
import cn.quavotia.model.data.Lesson;

import com.brinotia.learning.R;
import com.brinotia.learning.data.Constant;
import com.brinotia.learning.db.dao.CourseDao;

import java.util.List;

public class StudyPredefinedCourseActivity extends BaseStudyActivity {
	private int index = 0;
	private int category;
	private List<Lesson> data;
	private CourseDao courseDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.courseDao = new CourseDao(this);
		this.category = getIntent().getIntExtra("course_id", 1);
		data = this.courseDao.getLessonByCourse(category);
		showLesson();
		
		super.initAd(Gravity.BOTTOM);
	}

	@Override
	public void showLesson() {
		// There is no empty check here: the list must hold at least one lesson, or data.get(0)
		// throws. With 5 lessons, an index of 7 is clamped to 4.
		if (index >= data.size()) {
			index = data.size() - 1;
		}
		if (index < 0) {
			index = 0;
		}
		Lesson word = data.get(index);

		ImageView ivLessonImage = (ImageView) findViewById(R.id.show_lesson_image);
		new ImageWare(ivLessonImage, this , word.getImage());

		// getLessonName reads data.get(index), which the clamp above has just brought into range.
		showLessonName(getLessonName(), word.getDescription());
		
		showImage();
		playSound();
	}
	
	@Override
	public void showPrevious(View view) {
		index--;
		if(index < 0){
			index = data.size()-1;
		}
		showLesson();
	}

	@Override
	public void playSound() {
		if (Constant.voiceEnable) {
			Lesson word = data.get(index);
			// Plays the current lesson's voice file, found under "voice/" by the base class.
			playSound("voice/" + word.getVoice());
		}
	}
	
	@Override
	public void playEffect() {
		if (Constant.voiceEnable) {
			Lesson word = data.get(index);
			playSound("effort/" + word.getEffort());
		}
	}

	@Override
	public void showNext(View view) {
		index++;
		// Past the last lesson index is left at data.size(); the restudy button resets it to 0,
		// and otherwise the clamp in showLesson fixes it.
		if (index >= data.size()) {
			showGameQuestionare();
		} else {
			showLesson();
		}
	}

	@Override
	public String getTitleText() {
		return getString(R.string.read_learn);
	}
	
	@Override
	protected String getLessonName() {
		Lesson lesson = data.get(index);
		return lesson.getName();
	}

	/**
	 * Restudy restarts at the first lesson; the test button passes category on as course_id and
	 * finishes this activity.
	 */
	protected void showGameQuestionare() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.info_study_completed);
		builder.setMessage(R.string.info_ask_test);

		builder.setPositiveButton(R.string.info_restudy,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						index = 0;
						showLesson();
					}
				});

		builder.setNegativeButton(R.string.info_goto_test,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(
								StudyPredefinedCourseActivity.this,
								SelectWordActivity.class);
						intent.putExtra("course_id", category);
						startActivity(intent);
						finish();
					}
				});

		builder.show();
	}
}
