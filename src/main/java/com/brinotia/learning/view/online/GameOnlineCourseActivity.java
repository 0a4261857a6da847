/*
 * Runs a picture-and-word quiz for one downloaded course, then scores it and offers a restart or a
 * share. onCreate uses the stored lessons if the course record qualifies. Otherwise it downloads
 * and unpacks the course package on a background thread, and the handler hd starts the game once
 * the package is in place. initGame builds a shuffled question list, and showLesson draws the
 * question at index with four options. onClick counts wrong taps in error. After a right answer, a
 * delayed message advances index, and after the last question showGameOver turns error into a
 * score and coins. All threads report back only through hd.
 */
package com.brinotia.learning.view.online;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;


import cn.quavotia.component.ImageWare;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.service.CourseDownloader;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.StorageUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.data.Data;
import com.brinotia.learning.data.VM;
import com.brinotia.learning.db.dao.ScoreDao;
import com.brinotia.learning.model.Game;
import com.brinotia.learning.util.RankUtils;
import com.brinotia.learning.view.base.BaseADActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;

public class GameOnlineCourseActivity extends BaseADActivity implements View.OnClickListener {

	private ImageButton imgSelection1, imgSelection2, imgSelection3, imgSelection4;
	private Button btnSelection1, btnSelection2, btnSelection3, btnSelection4;
	private Game game;

	private String[] options;
	/**
	 * error counts every wrong tap, so several wrong tries on one question each count.
	 */
	private int error = 0;
	private int index = 0;
	/** True from a right answer until the next question shows, so that taps wait. */
	private boolean answered;
	private int courseId;
	private List<Game> data;
	private Course course;
	private CourseDao courseDao;

	protected ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		courseId = getIntent().getIntExtra("course_id", 0);
		if (courseId <= 0) {
			Toast.makeText(this, R.string.error_file_missing, Toast.LENGTH_LONG).show();
			this.finish();
		} else {
			courseDao = CourseDao.getInstance(this);
			Course course = courseDao.getCourse(courseId);
			List<Lesson> lessons = courseDao.getLesson(courseId);
			// The stored copy is used only when the course exists, has lessons and its image
			// string starts with "C". In every other case the package is fetched again.
			if (course != null && !lessons.isEmpty() && course.getImage().startsWith("C")) {
				initGame();
			} else {
				if (course != null && !course.getImage().startsWith("C")) {
					// Old lessons of a course that fails the "C" check are removed before the
					// fresh package is unpacked.
					courseDao.deleteLesson(courseId);
				}

				dialog = ProgressDialog.show(this, "", getString(R.string.info_loading), true);
				dialog.setCancelable(true);

				// The download runs off the UI thread. Its outcome is sent as message 101 (ready)
				// or 102 (failed), and hd handles it on the thread that created hd.
				new Thread() {
					public void run() {
						try {
							File zip = StorageUtils.downloadZipFile(Course.getQuavotiaPackageURL(courseId));
							CourseDownloader.unZipFile(GameOnlineCourseActivity.this, zip, courseId);
							hd.sendEmptyMessage(101);
						} catch (IOException e) {
							e.printStackTrace();
							hd.sendEmptyMessage(102);
						} catch (NullPointerException e) {
							e.printStackTrace();
							hd.sendEmptyMessage(102);
						} catch (JSONException e) {
							e.printStackTrace();
							hd.sendEmptyMessage(102);
						}
					}
				}.start();
			}
			// The ad is set up in both branches, whether the lessons are local or still
			// downloading.
			super.initAd(Gravity.BOTTOM);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_select_word;
	}

	@Override
	public String getTitleText() {
		return getString(R.string.game_learn);
	}

	private void initGame() {
		btnSelection1 = (Button) findViewById(R.id.btn_select1);
		btnSelection2 = (Button) findViewById(R.id.btn_select2);
		btnSelection3 = (Button) findViewById(R.id.btn_select3);
		btnSelection4 = (Button) findViewById(R.id.btn_select4);

		btnSelection1.setOnClickListener(this);
		btnSelection2.setOnClickListener(this);
		btnSelection3.setOnClickListener(this);
		btnSelection4.setOnClickListener(this);

		imgSelection1 = (ImageButton) findViewById(R.id.img_select1);
		imgSelection2 = (ImageButton) findViewById(R.id.img_select2);
		imgSelection3 = (ImageButton) findViewById(R.id.img_select3);
		imgSelection4 = (ImageButton) findViewById(R.id.img_select4);

		imgSelection1.setOnClickListener(this);
		imgSelection2.setOnClickListener(this);
		imgSelection3.setOnClickListener(this);
		imgSelection4.setOnClickListener(this);
		initPayment();

		// Each lesson yields two questions, one of each type, so three lessons give six questions
		// in shuffled order.
		List<Lesson> lessons = courseDao.getLesson(courseId);
		data = new ArrayList<Game>();
		for (Lesson lesson : lessons) {
			data.add(new Game(lesson, Game.GameType.IMAGE));
			data.add(new Game(lesson, Game.GameType.WORD));
		}
		Collections.shuffle(data);

		showLesson();
	}

	/**
	 * 显示课程
	 */
	public void showLesson() {
		answered = false;
		// With no questions nothing is shown. The random picks below also need a non-empty data.
		if (data.size() > 0) {
			// index is clamped into 0..size-1, so a stale value cannot go out of range.
			if (index >= data.size()) {
				index = data.size() - 1;
			}

			if (index < 0) {
				index = 0;
			}

			game = data.get(index);
			LinearLayout llWord = (LinearLayout) findViewById(R.id.ll_word);
			LinearLayout llImage = (LinearLayout) findViewById(R.id.ll_image);
			// A WORD question shows the lesson image and asks for its name on the four buttons. An
			// IMAGE question shows the name and asks for its image.
			if (game.getType() == Game.GameType.WORD) {
				llWord.setVisibility(View.VISIBLE);
				llImage.setVisibility(View.GONE);
				// 显示图片
				ImageView ivLessonImage = (ImageView) findViewById(R.id.show_lesson_image);
				new ImageWare(ivLessonImage, this, null, game.getLesson().getImage());

				Random random = new Random();

				List<String> list = new ArrayList<String>();
				list.add(game.getLesson().getName());
				Set<String> all = new HashSet<String>();
				for (Game gdto : data) {
					all.add(gdto.getLesson().getName());
				}
				// 不足四个词语的课程，词语重复出现
				while (list.size() < 4) {
					int answerIndex = random.nextInt(data.size());
					Game gdto = data.get(answerIndex);
					// A name is added only if it is new, until the list holds every distinct name.
					// After that, repeats are allowed, so the loop always reaches four. For
					// example, with names A and B, the list goes [A], then [A,B], and then takes
					// any two picks.
					if (!list.contains(gdto.getLesson().getName()) || list.size() >= all.size()) {
						list.add(gdto.getLesson().getName());
					}
				}
				Collections.shuffle(list);

				options = new String[4];
				for (int i = 0; i < options.length; i++) {
					options[i] = list.get(i);
				}

				btnSelection1.setText(options[0]);
				btnSelection2.setText(options[1]);
				btnSelection3.setText(options[2]);
				btnSelection4.setText(options[3]);
			} else {
				llImage.setVisibility(View.VISIBLE);
				llWord.setVisibility(View.GONE);
				TextView ivLessonText = (TextView) findViewById(R.id.show_lesson_name);
				ivLessonText.setText(game.getLesson().getName());

				Random random = new Random();

				List<String> list = new ArrayList<String>();
				list.add(game.getLesson().getImage());
				Set<String> all = new HashSet<String>();
				for (Game gdto : data) {
					all.add(gdto.getLesson().getImage());
				}
				while (list.size() < 4) {
					int answerIndex = random.nextInt(data.size());
					Game gdto = data.get(answerIndex);
					if (!list.contains(gdto.getLesson().getImage()) || list.size() >= all.size()) {
						list.add(gdto.getLesson().getImage());
					}
				}
				Collections.shuffle(list);

				new ImageWare(imgSelection1, this, null, list.get(0));
				// The tag keeps the image string so that onClick can compare the tapped choice
				// without reading the drawable.
				imgSelection1.setTag(list.get(0));
				new ImageWare(imgSelection2, this, null, list.get(1));
				imgSelection2.setTag(list.get(1));
				new ImageWare(imgSelection3, this, null, list.get(2));
				imgSelection3.setTag(list.get(2));
				new ImageWare(imgSelection4, this, null, list.get(3));
				imgSelection4.setTag(list.get(3));
			}

			MediaUtils.playStorage(this, game.getLesson().getVoice());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select1:
		case R.id.btn_select2:
		case R.id.btn_select3:
		case R.id.btn_select4:
			Button button = (Button) v;
			String text = button.getText().toString();
			// While answered is true, taps are ignored until showLesson clears the flag for the
			// next question.
			if (index < data.size() && !answered) {
				if (text.equals(game.getLesson().getName())) {
					Toast.makeText(this, R.string.error_correct_answer, Toast.LENGTH_LONG).show();
					answered = true;
					if (Data.voiceEnable) {
						playRight();
					}
					// Message 1 after three seconds moves on to the next question.
					waitThenRun(3000, 1);
				} else {
					playError();
					Toast.makeText(this, R.string.error_wrong_answer, Toast.LENGTH_LONG).show();
					error++;
				}
			}

			break;
		case R.id.img_select1:
		case R.id.img_select2:
		case R.id.img_select3:
		case R.id.img_select4:
			if (index < data.size() && !answered) {
				String imageTag = (String) v.getTag();
				// Image choices are judged by the tag that showLesson set, compared with the
				// lesson's image string.
				if (imageTag.equals(game.getLesson().getImage())) {
					Toast.makeText(this, R.string.error_correct_answer, Toast.LENGTH_LONG).show();
					answered = true;
					if (Data.voiceEnable) {
						playRight();
					}
					waitThenRun(3000, 1);
				} else {
					playError();
					Toast.makeText(this, R.string.error_wrong_answer, Toast.LENGTH_LONG).show();
					error++;
				}
			}
			break;
		}
	}

	/**
	 * The sleep runs on its own thread so the UI stays responsive. An interrupt only shortens the
	 * wait, because the message is still sent.
	 */
	private void waitThenRun(final long time, final int what) {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
				}
				hd.sendEmptyMessage(what);
			};
		}.start();
	}

	MediaPlayer.OnCompletionListener onComplete = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			showNextLesson();
		}

	};

	/**
	 * 显示分享框
	 * 
	 * @param score
	 */
	private void shareWechat(int score) {
		CourseDao dao = CourseDao.getInstance(this);
		// The course is read again here because the course record loaded in onCreate was kept in a
		// local variable, not in this field.
		course = dao.getCourse(courseId);

		String title = course.getName();
		ShareDialog dialog = new ShareDialog(this);
		// The share title fills the [title] and [score] placeholders of the string resource.
		String shareTitle = getString(R.string.share_title).replace("[title]", title);
		shareTitle = shareTitle.replace("[score]", "" + score);
		dialog.setTitle(shareTitle);
		dialog.show();
	}

	public void playSound(View v) {
		if (game != null && game.getLesson() != null) {
			MediaUtils.playStorage(this, game.getLesson().getVoice());
		}
	}

	/**
	 * Once the index passes the last question, the game ends instead of clamping.
	 */
	private void showNextLesson() {
		index++;
		if (index < data.size()) {
			showLesson();
		} else {
			showGameOver();
		}
	}

	/**
	 * A restart keeps the same question order, because data is not shuffled again.
	 */
	private void reset() {
		index = 0;
		error = 0;
		showLesson();
	}

	private void showGameOver() {
		// The division is integer division. With six questions and two errors, 100 - 200/6 = 100 -
		// 33 = 67.
		int score = 100 - error * 100 / data.size();
		int coin = QuavotiaUtils.getScoreNumber(score) * 10;

		if (score == 100) {
			playWin();
		}

		// 保存成绩到数据库
		ScoreDao dao = new ScoreDao(this);
		dao.saveOrUpdate(courseId, score);

		String message;

		// Coins are added to the rank, and the rank is refreshed, only for scores of 60 or more.
		if (score >= 60) {
			message = getString(R.string.info_game_score_success);
			message = message.replace("[score]", "" + score);
			message = message.replace("[coin]", "" + coin);

			// 更新用户等级
			VM.getRank().addCoin(coin);
			// 刷新本地用户等级信息
			RankUtils.refreshRank(this);
		} else {
			message = getString(R.string.info_game_score_fail);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.info_game_over).setMessage(message).setPositiveButton(R.string.system_restart, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				reset();
			}
		}).setNegativeButton(R.string.system_share, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				shareWechat(score);
			}
		});
		builder.show();
	}

	public Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showNextLesson();
				break;
			case 101:
				// The dialog exists only on the download path, so it is checked before being
				// dismissed.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				initGame();
				break;
			case 102:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(GameOnlineCourseActivity.this, R.string.error_network_disconnected, Toast.LENGTH_LONG).show();
				finish();
				break;
			}
		}
	};
}
