/*
 * Runs a quiz over one course's lessons, with two questions per lesson, shuffled into one list. A
 * word question shows the lesson image and offers four names, and an image question shows the name
 * and offers four images. showLesson draws the question at index, fills the options and plays a
 * sound, and onClick checks a tap. A right answer goes on through showNextLesson, either when the
 * voice clip ends or after a two-second wait posted to the handler. After the last question,
 * showGameOver scores the run from the wrong-tap count, stores it and offers restart or share;
 * index, error, game and answered carry this state between calls.
 */
package com.brinotia.learning.view;

import android.app.AlertDialog;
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
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;

import com.brinotia.learning.R;
import com.brinotia.learning.data.Constant;
import com.brinotia.learning.db.dao.CourseDao;
import com.brinotia.learning.db.dao.ScoreDao;
import com.brinotia.learning.model.GameDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class SelectWordDownloadActivity extends BaseADActivity implements View.OnClickListener{
	/**
	 * Course id from the "course_id" extra; zero or less ends the activity in onCreate.
	 */
	private int category;
	/**
	 * Wrong taps in the current run, read by showGameOver and cleared by reset.
	 */
	private int error = 0;
	private Course course;
	private GameDto game;
	/**
	 * Holds two entries per lesson, so a course of n lessons gives 2n questions.
	 */
	private List<GameDto> data;
	/**
	 * Position in data; showNextLesson raises it to data.size() after the last question.
	 */
	private int index = 0;
	/** True from a right answer until the next question shows, so that taps wait. */
	private boolean answered;
	/**
	 * Texts of the four word buttons, in button order.
	 */
	private String[] options;
	//first layout: words
	private Button btnSelection1;
	private Button btnSelection2;
	private Button btnSelection3;
	private Button btnSelection4;
	//second layout:image
	private ImageButton imgSelection1;
	private ImageButton imgSelection2;
	private ImageButton imgSelection3;
	private ImageButton imgSelection4;
	/**
	 * Passed to playSound after a right answer, so the next question appears only when the voice
	 * clip ends.
	 */
	MediaPlayer.OnCompletionListener onComplete = new MediaPlayer.OnCompletionListener() {		
		public void onCompletion(MediaPlayer mp) {
			showNextLesson();
		}
	};
	/**
	 * Created with the activity on the main thread, so messages sent from waitThenRun's background
	 * thread change views on the main thread; message 1 moves to the next question.
	 */
	public Handler hd = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showNextLesson();
				break;
			default:
				break;
			}
		}

	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which takes the finish branch.
		category = getIntent().getIntExtra("course_id", 0);
		if(category <= 0){
			Toast.makeText(this, R.string.error_file_missing, 3000).show();
			finish();
			return;
		}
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
		this.initPayment();
		CourseDao courseDao = new CourseDao(this);
		List<Lesson> lessons = courseDao.getLessonByCourse(category);
		data = new ArrayList<GameDto>();
		// One image question and one word question per lesson.
		for (Lesson lesson : lessons) {
			data.add(new GameDto(lesson,GameDto.GameType.IMAGE));
			data.add(new GameDto(lesson,GameDto.GameType.WORD));
		}
		// Shuffled once here; reset replays the same order.
		Collections.shuffle(data);
		
		showLesson();
		super.initAd(Gravity.BOTTOM);
		
	}
	public void showLesson(){
		// Clears the wait set by a right answer so that taps count again; with empty data nothing
		// else happens.
		answered = false;
		if(data.size()>0){
			// Clamps index into the list, so a call with an out-of-range index shows the nearest
			// question.
			if(index>=data.size()){
				index =data.size()-1;
			}
			if(index<0){
				index=0;
			}
			game = data.get(index);
			LinearLayout llWord = (LinearLayout) findViewById(R.id.ll_word);
			LinearLayout llImage = (LinearLayout) findViewById(R.id.ll_image);
			// Word question: shows the lesson image and four names to choose from.
			if(game.getType() == GameDto.GameType.WORD){
				llWord.setVisibility(View.VISIBLE);
				llImage.setVisibility(View.GONE);
				ImageView ivLessonImage = (ImageView)findViewById(R.id.show_lesson_image);
				new ImageWare(ivLessonImage, game.getLesson().getImage());
				Random random = new Random();
				List<String> list = new ArrayList<String>();
				list.add(game.getLesson().getName());
				Set<String> all = new HashSet<String>();
				for(GameDto gdto : data){
					all.add(gdto.getLesson().getName());
				}
				// Wrong answers are drawn from all entries, including the current one, and names
				// already listed are skipped until every distinct name is listed: a course of fewer
				// than four repeats names.
				while(list.size()<4){
					int answerIndex = random.nextInt(data.size());
					GameDto gdto = data.get(answerIndex);
					// Example: with two distinct names A and B and A the answer, list starts [A],
					// draws until B is added, then accepts any name, e.g. [A,B,B,A].
					if(!list.contains(gdto.getLesson().getName())||list.size()>=all.size()){
						list.add(gdto.getLesson().getName());
					}
				}
				// Shuffled so the right answer lands on a random button.
				Collections.shuffle(list);
				options = new String[4];
				for(int i=0;i<options.length;i++){
					options[i] = list.get(i);
				}
				btnSelection1.setText(options[0]);
				btnSelection2.setText(options[1]);
				btnSelection3.setText(options[2]);
				btnSelection4.setText(options[3]);
			}
			else{
				llImage.setVisibility(View.VISIBLE);
				llWord.setVisibility(View.GONE);
				TextView ivLessonText = (TextView)findViewById(R.id.show_lesson_name);
				ivLessonText.setText(game.getLesson().getName());
				Random random = new Random();
				List<String> list = new ArrayList<String>();
				list.add(game.getLesson().getImage());
				Set<String> all = new HashSet<String>();
				for(GameDto gdto : data){
					all.add(gdto.getLesson().getImage());
				}
				while(list.size()<4){
					int answerIndex = random.nextInt(data.size());
					GameDto gdto = data.get(answerIndex);
					if(!list.contains(gdto.getLesson().getImage())||list.size()>=all.size()){
						list.add(gdto.getLesson().getImage());
					}
				}
				Collections.shuffle(list);
				new ImageWare(imgSelection1, list.get(0));
				imgSelection1.setTag(list.get(0));
				new ImageWare(imgSelection2, list.get(1));
				imgSelection2.setTag(list.get(1));
				new ImageWare(imgSelection3, list.get(2));
				imgSelection3.setTag(list.get(2));
				new ImageWare(imgSelection4, list.get(3));
				imgSelection4.setTag(list.get(3));
			}
			// Plays the lesson's effort sound if it has one, otherwise its voice.
			String soundFile = game.getLesson().getEffort();
			if(soundFile==null){
				soundFile = game.getLesson().getVoice();
			}
			playSound(soundFile);
		}
		
	}
	/**
	 * A word button's text is compared with the lesson name, and an image button's tag with the
	 * lesson image path; each wrong tap plays the error sound and adds one to error.
	 */
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.btn_select1:
		case R.id.btn_select2:
		case R.id.btn_select3:
		case R.id.btn_select4:
			Button button = (Button)view;
			String text = button.getText().toString();
			// After the last question index equals data.size(), so answers are ignored until
			// reset; after a right answer they wait for the next question.
			if(index<data.size()&&!answered){
				if(text.equals(game.getLesson().getName())){
					Toast.makeText(this, R.string.error_correct_answer, 3000).show();
					// Blocks further taps until showLesson shows the next question.
					answered = true;
					if(Constant.voiceEnable){
						this.playSound(game.getLesson().getVoice(),onComplete);
					}else{
						// With voice off there is no clip to wait for, so the next question
						// follows after two seconds.
						waitThenRun(2000L, 1);
					}
				}else{
					playError();
					Toast.makeText(this, R.string.error_wrong_answer, 3000).show();
					error++;
				}
			}
			
			break;
		case R.id.img_select1:
		case R.id.img_select2:
		case R.id.img_select3:
		case R.id.img_select4:
			if(index<data.size()&&!answered){
				String imageTag = (String) view.getTag();
				if(imageTag.equals(game.getLesson().getImage())){
					Toast.makeText(this, R.string.error_correct_answer, 3000).show();
					answered = true;
					if(Constant.voiceEnable){
						this.playSound(game.getLesson().getVoice(),onComplete);
					}else{
						waitThenRun(2000L, 1);
					}
					
				}else{
					playError();
					Toast.makeText(this, R.string.error_wrong_answer, 3000).show();
					error++;
				}
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * Fills the "[title]" and "[score]" placeholders of the share title with the course name and
	 * the final score.
	 */
	private void shareWechat(final int score){
		CourseDao dao = new CourseDao(this);
		course = dao.getCourse(category);
		String title = course.getName();
		ShareDialog dialog = new ShareDialog(this);
		String shareTitle = getString(R.string.share_title);
		shareTitle = shareTitle.replace("[title]", title);
		shareTitle = shareTitle.replace("[score]", ""+score);
		dialog.setTitle(shareTitle);
		dialog.show();
	}
	/**
	 * Replays the current lesson's voice; does nothing before a question is shown.
	 */
	public void playSound(View view) {
		if(game!=null&&game.getLesson()!=null){
			playSound(game.getLesson().getVoice());
		}
		
	}
	@Override
	public void playSound(String fileName){
		playSound(fileName,null);
	}
	@Override
	public void playSound(String fileName,MediaPlayer.OnCompletionListener listener){
		boolean prepared = false;
		if(Constant.voiceEnable){
			if(game!=null&&game.getLesson()!=null&&game.getLesson().getVoice()!=null){
				if(Constant.player != null) {
					Constant.player.stop();
					Constant.player.release();
					Constant.player = null;
				}
				Constant.player = new MediaPlayer();
				try {
					// fileName is relative to Constant.LOCAL_PATH.
					Constant.player.setDataSource(Constant.LOCAL_PATH + fileName);
					Constant.player.prepare();
					prepared = true;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The listener is set before start so that the end of a short clip is not missed.
				if(listener!=null){
					Constant.player.setOnCompletionListener(listener);
				}
				if(prepared){
					Constant.player.start();
				}
			}
		}
		// A sound that can't be played ends at once, so a listener waiting for its end goes on.
		if(!prepared&&listener!=null){
			listener.onCompletion(Constant.player);
		}
	}
	private void showNextLesson(){
		
		// Past the last question the game ends instead of showing another.
		index++;
		if(index<data.size()){
			showLesson();
		}else{
			showGameOver();
		}
		
	}
	private void reset(){
		// Clears progress and errors but keeps the shuffled order.
		index = 0;
		error = 0;
		showLesson();
		
	}
	
	private void showGameOver(){
		// Integer division, e.g. 6 questions and 2 wrong taps give 100 - 200/6 = 100 - 33 = 67.
		final int score = 100 - error*100/data.size();
		if(score==100){
			playWin();
		}
		ScoreDao dao = new ScoreDao(this);
		// Stored per course id.
		dao.saveOrUpdate(category, score);
		AlertDialog.Builder builder  = new AlertDialog.Builder(this);
		builder.setTitle(R.string.info_game_over)
		.setMessage(getString(R.string.info_game_score)+score)
		.setPositiveButton(R.string.system_restart, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				reset();
			}

		}).setNegativeButton(R.string.system_share, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				shareWechat(score);
			}
		});
		builder.show();
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_select_word;
	}
	public String getTitleText() {
		return this.getString(R.string.game_learn);
	}
	/**
	 * Sleeps on a background thread so the main thread stays free.
	 */
	private void waitThenRun(final long time,final int what){
		// wait for the given time, then post the message to the handler
		Thread waitThread = new Thread() {
			public void run() {
				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
				} finally {
					// Sent in finally, so an interrupted wait still moves the quiz on.
					hd.sendEmptyMessage(what);
				}
			}
		};

		waitThread.start();
	}
}
