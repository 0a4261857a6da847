/*
 * Shows the lessons of one course, picked by id, one at a time with image, name, description and
 * voice, reading them from the local CourseDao. When the course or its lesson list is not stored
 * locally, a loading dialog opens and DownloadManager fetches the course. The DownloadListener
 * callbacks then update that dialog, and on state 2 they post message 1 to hd, which rereads the
 * lessons and calls showLesson. The Previous and Next buttons move the shared index. Stepping past
 * the last lesson opens a dialog that offers to restudy or to go on to SelectWordDownloadActivity.
 * Sounds go through the static Constant.player, so only one clip plays at a time.
 */
package com.brinotia.learning.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.quavotia.component.ImageWare;
import cn.quavotia.model.data.Lesson;

import com.brinotia.learning.R;
import com.brinotia.learning.bmob.Course;
import com.brinotia.learning.data.Constant;
import com.brinotia.learning.db.dao.CourseDao;
import com.brinotia.learning.listener.DownloadListener;
import com.brinotia.learning.service.DownloadManager;

import java.io.IOException;
import java.util.List;

public class StudyDownloadCourseActivity extends BaseStudyActivity implements DownloadListener {
	private int index = 0;
	private Lesson lesson;
	private List<Lesson> data;
	private CourseDao courseDao;
	private int courseId = 0;
	private DownloadManager downloadManager;
	
	protected ProgressDialog dialog;

	/**
	 * The download callbacks post here, so lessons are reloaded and views touched on the thread
	 * whose Looper this default Handler bound to, the one that built the activity.
	 */
	public Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				data = courseDao.getLessonByCourse(courseId);
				showLesson();
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.courseId = getIntent().getIntExtra("course_id", 0);
		// A missing extra yields 0, so any id of zero or below ends the activity before the
		// database is opened.
		if(this.courseId <= 0) {
			Toast.makeText(this, R.string.error_file_missing, 3000).show();
			this.finish();
			return;
		}
		this.courseDao = new CourseDao(this);

		cn.quavotia.model.data.Course course = this.courseDao.getCourse(this.courseId);
		data = this.courseDao.getLessonByCourse(courseId);
		// Lessons are shown at once only when both the course row and its lesson list come back
		// non-null; otherwise the course is downloaded first.
		if (course != null && data != null) {
			showLesson();
		} else {
			dialog = ProgressDialog.show(StudyDownloadCourseActivity.this, "",
					getString(R.string.info_loading), true);
			dialog.setCancelable(true);
			downloadManager = new DownloadManager(this);
			downloadManager.setDownloadListener(this);
			downloadManager.download(courseId);
		}
		
		super.initAd(Gravity.BOTTOM);
	}

	@Override
	public void showLesson() {
		// With a null or empty list nothing is drawn and lesson keeps its old value. Otherwise
		// index is clamped, so with 5 lessons an index of 7 becomes 4.
		if (data != null && data.size() > 0) {
			if (index >= data.size()) {
				index = data.size() - 1;
			}
			if (index < 0) {
				index = 0;
			}
			lesson = data.get(index);

			ImageView ivLessonImage = (ImageView) findViewById(R.id.show_lesson_image);
			new ImageWare(ivLessonImage , lesson.getImage());
			showLessonName(lesson.getName(),lesson.getDescription());

			showImage();
			playSound();
		}
	}
	
	@Override
	public void showPrevious(View view) {
		// Going back from the first lesson wraps to the last one, so with 5 lessons index 0
		// becomes 4.
		index--;
		if(index < 0){
			index = data.size()-1;
		}
		showLesson();
	}

	@Override
	public void playSound() {
		if (Constant.voiceEnable && lesson != null
				&& lesson.getVoice() != null) {
			// The old player is stopped and released before a new one is made, so the previous
			// clip stops before this one begins.
			if (Constant.player != null) {
				Constant.player.stop();
				Constant.player.release();
				Constant.player = null;
			}
			Constant.player = new MediaPlayer();
			// The file path is Constant.LOCAL_PATH followed by the lesson's voice name. Setup
			// exceptions are printed to the log and not rethrown.
			try {
				Constant.player.setDataSource(Constant.LOCAL_PATH+lesson.getVoice());
				Constant.player.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Constant.player.start();
		}
	}
	
	@Override
	public void playEffect() {
		// Works like playSound but plays the lesson's effort file.
		if (Constant.voiceEnable && lesson != null
				&& lesson.getEffort() != null) {
			if (Constant.player != null) {
				Constant.player.stop();
				Constant.player.release();
				Constant.player = null;
			}
			Constant.player = new MediaPlayer();
			try {
				Constant.player.setDataSource(Constant.LOCAL_PATH+lesson.getEffort());
				Constant.player.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Constant.player.start();
		}
	}

	@Override
	public void showNext(View view) {
		// Unlike showPrevious, this does not wrap. With 5 lessons at index 4, index becomes 5 and
		// the dialog opens; the clamp in showLesson pulls index back into range on the next draw.
		index++;
		if (index >= data.size()) {
			showGameQuestionare();
		} else {
			showLesson();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_show_lessons;
	}

	@Override
	public String getTitleText() {
		return getString(R.string.read_learn);
	}
	
	@Override
	protected String getLessonName() {
		// Returns an empty name until a lesson has been shown.
		return lesson == null ? "" : lesson.getName();
	}

	protected void showGameQuestionare() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.info_study_completed);
		builder.setMessage(R.string.info_ask_test);

		builder.setPositiveButton(R.string.info_restudy,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Restudy resets index to the first lesson; the other button hands the
						// same course_id to the word test and closes this activity.
						dialog.dismiss();
						index = 0;
						showLesson();
					}
				});

		builder.setNegativeButton(R.string.info_goto_test,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(StudyDownloadCourseActivity.this,
								SelectWordDownloadActivity.class);
						intent.putExtra("course_id", courseId);
						startActivity(intent);
						finish();
					}
				});

		builder.show();
	}

	@Override
	public void onProgress(Course course) {
		// The listener is only registered in the download branch of onCreate, so dialog has been
		// created whenever this runs.
		dialog.setProgress(course.getProcess());
	}

	@Override
	public void onStateChange(Course course) {
		if(course != null) {
			// 2: download finished, 1: still downloading
			if (course.getState() == 2)
				hd.sendEmptyMessage(1);
			// Any state other than 1 closes the dialog, but only state 2 reloads the lessons.
			if (course.getState() != 1)
				dialog.dismiss();
		}
	}
}
