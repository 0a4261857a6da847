/*
 * Runs a quiz over the lessons of one course. Every lesson gives two questions: an IMAGE question
 * shows the lesson name and asks for its image, and a WORD question shows the image and asks for
 * its name. All questions are shuffled once. showLesson draws the question at index with four
 * options and plays its voice. onClick checks the tapped option and counts wrong taps. After a
 * right answer it waits for the voice, or for 2000 ms, before calling showNextLesson. After the
 * last question, showGameOver works out a score, saves it, and offers restart or share. index,
 * error and answered carry the game state between these calls.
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
import com.brinotia.learning.model.GameDto.GameType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class SelectWordActivity extends BaseADActivity implements View.OnClickListener{

    /**
     * Holds two entries per lesson, shuffled once in onCreate. reset replays them in the same
     * order.
     */
    private List<GameDto> data;

    /**
     * Equals data.size() after the last question. onClick and playSound treat that value as game
     * over.
     */
    private int index = 0;

    private int category;

    /**
     * Counts every wrong tap, so one question can add several.
     */
    private int error = 0;

    /** True from a right answer until the next question shows, so that taps wait. */
    private boolean answered;

    /**
     * Filled only for WORD questions. IMAGE options are kept in the image buttons' tags instead.
     */
    private String[] options;
    
    private Button btnSelection1;
    
    private Button btnSelection2;
    
    private Button btnSelection3;
    
    private Button btnSelection4;
    
    private ImageButton imgSelection1;
    
    private ImageButton imgSelection2;
    
    private ImageButton imgSelection3;
    
    private ImageButton imgSelection4;
    
    private CourseDao courseDao;

    /**
     * Used after a right answer when voice is on, so the next question waits until the word has
     * been spoken.
     */
    MediaPlayer.OnCompletionListener onComplete = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            showNextLesson();
        }
    };

    /**
     * Receives message 1 from the waitThenRun thread and moves to the next question on the main
     * thread.
     */
    public Handler hd = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showNextLesson();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        courseDao = new CourseDao(this);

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
        
        // Falls back to course 1 when the intent has no course_id extra.
        category = getIntent().getIntExtra("course_id", 1);
        List<Lesson> lessons = courseDao.getLessonByCourse(category);

        data = new ArrayList<GameDto>();
        for (Lesson lesson : lessons) {
            data.add(new GameDto(lesson, GameType.IMAGE));
            data.add(new GameDto(lesson, GameType.WORD));
        }

        // Shuffled once. The order stays fixed for this activity, including after reset.
        Collections.shuffle(data);

        showLesson();
        
		super.initAd(Gravity.BOTTOM);
    }
    
    public void showLesson() {
        // Clearing the flag here lets taps through again for the new question.
        answered = false;
        // A course with no lessons shows nothing and plays nothing.
        if (data.isEmpty()) {
            return;
        }

        // Clamps index into the valid range before it is read.
        if (index >= data.size()) {
            index = data.size() - 1;
        }

        if (index < 0) {
            index = 0;
        }

        GameDto game = data.get(index);

        LinearLayout llWord = (LinearLayout)findViewById(R.id.ll_word);
        LinearLayout llImage = (LinearLayout)findViewById(R.id.ll_image);

        if (game.getType() == GameType.WORD) {
        	llWord.setVisibility(View.VISIBLE);
        	llImage.setVisibility(View.GONE);

        	final ImageView ivLessonImage = (ImageView) findViewById(R.id.show_lesson_image);
            
            // WORD question: the lesson image is shown and the player picks its name.
            new ImageWare(ivLessonImage, this, game.getLesson().getImage());

            Random random = new Random();

            List<String> list = new ArrayList<String>();
            list.add(game.getLesson().getName());
            // The distinct names in the course, used to tell when no new name is left.
            Set<String> all = new HashSet<String>();
            for (GameDto gdto : data) {
                all.add(gdto.getLesson().getName());
            }

            // names repeat once a course of fewer than four has given all of its names
            while (list.size() < 4) {
                int answerIndex = random.nextInt(data.size());
                GameDto gdto = data.get(answerIndex);
                // New names are added until the list holds every distinct name, and then repeats
                // are allowed. For example, with names A and B the list starts as [A], B is added,
                // and since size 2 is at least 2, two random names follow, such as [A, B, A, B].
                // With one lesson the result is [A, A, A, A].
                if (!list.contains(gdto.getLesson().getName()) || list.size() >= all.size()) {
                    list.add(gdto.getLesson().getName());
                }
            }

            Collections.shuffle(list);

            // Copies the shuffled four into options, whose entries are the button labels.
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

        	// IMAGE question: the lesson name is shown and the player picks its image.
        	final TextView ivLessonText = (TextView) findViewById(R.id.show_lesson_name);
        	ivLessonText.setText(game.getLesson().getName());
            
            Random random = new Random();

            List<String> list = new ArrayList<String>();
            list.add(game.getLesson().getImage());
            Set<String> all = new HashSet<String>();
            for (GameDto gdto : data) {
                all.add(gdto.getLesson().getImage());
            }

            // images repeat once a course of fewer than four has given all of its images
            while (list.size() < 4) {
                int answerIndex = random.nextInt(data.size());
                GameDto gdto = data.get(answerIndex);
                // Same rule as for names: distinct images first, then repeats once all are used.
                if (!list.contains(gdto.getLesson().getImage()) || list.size() >= all.size()) {
                    list.add(gdto.getLesson().getImage());
                }
            }

            Collections.shuffle(list);
            
            new ImageWare(imgSelection1, this, list.get(0));
            // The tag keeps the image path, so onClick can compare the tapped image with the
            // answer.
            imgSelection1.setTag(list.get(0));
            
            new ImageWare(imgSelection2, this, list.get(1));
            imgSelection2.setTag(list.get(1));
            
            new ImageWare(imgSelection3, this, list.get(2));
            imgSelection3.setTag(list.get(2));
            
            new ImageWare(imgSelection4, this, list.get(3));
            imgSelection4.setTag(list.get(3));
        }

        // The lesson's voice plays as the prompt for both question types.
        playSound("voice/" + game.getLesson().getVoice());

    }

	@Override
	public void onClick(View v) {
        // the game is already over, or the right answer waits for the next question
        if (index >= data.size() || answered) {
            return;
        }
        GameDto game = data.get(index);
		switch(v.getId()) {
            case R.id.btn_select1:
            case R.id.btn_select2:
            case R.id.btn_select3:
            case R.id.btn_select4:
                Button button = (Button) v;
                String text = button.getText().toString();
                if (index < data.size()) {
                    // Compares by text. Because options can repeat, more than one button may be
                    // right.
                    if (text.equals(game.getLesson().getName())) {
                        Toast.makeText(SelectWordActivity.this, R.string.error_correct_answer, 3000).show();
                        // Blocks further taps until showLesson runs for the next question.
                        answered = true;
                        if(Constant.voiceEnable){
                        	// With voice on, onComplete moves on when playback ends. Otherwise a
                        	// 2000 ms timer posts message 1.
                        	playSound("voice/" + game.getLesson().getVoice(), onComplete);
                        }else{
                        	waitThenRun(2000, 1);
                        }
                    } else {
                        playError();
                        Toast.makeText(SelectWordActivity.this, R.string.error_wrong_answer, 3000).show();
                        error++;
                    }
                }
                break;
            case R.id.img_select1:
            case R.id.img_select2:
            case R.id.img_select3:
            case R.id.img_select4:
                if (index < data.size()) {
                    // The tag was set to the image path in showLesson.
                    String imageTag = (String)v.getTag();
                    if (imageTag.equals(game.getLesson().getImage())) {
                        Toast.makeText(SelectWordActivity.this, R.string.error_correct_answer, 3000).show();
                        answered = true;
                        if(Constant.voiceEnable){
                        	playSound("voice/" + game.getLesson().getVoice(), onComplete);
                        }else{
                        	waitThenRun(2000, 1);
                        }
                    } else {
                        playError();
                        Toast.makeText(SelectWordActivity.this, R.string.error_wrong_answer, 3000).show();
                        error++;
                    }
                }
                break;
		}
	}

    private void showNextLesson() {
        // After the last question, index becomes data.size() and the game-over dialog shows.
        index++;

        if (index < data.size()) {
            showLesson();
        } else {
            showGameOver();
        }
    }

    public void playSound(View view) {
        // after the last question there is no word to play
        if (index >= data.size()) {
            return;
        }
        GameDto game = data.get(index);

        playSound("voice/" + game.getLesson().getVoice());
    }

    private void reset() {
        // Resets the counters only. The question order stays as it was.
        index = 0;
        error = 0;
        showLesson();
    }
    
    private void shareWechat(int score){
    	CourseDao dao = new CourseDao(SelectWordActivity.this);
    	Course course = dao.getCourse(category);
    	String title = course.getName();
    	ShareDialog dialog = new ShareDialog(SelectWordActivity.this);
    	// Fills the [title] and [score] placeholders of the share text.
    	String shareTitle = getString(R.string.share_title).replace("[title]", title);
    	shareTitle = shareTitle.replace("[score]", "" + score);
    	dialog.setTitle(shareTitle);
    	dialog.show();
    }

    private void showGameOver() {
        // Uses integer math. With 10 questions and 3 wrong taps: 3*100/10 = 30, so the score is
        // 70. With 7 questions and 1 wrong tap: 100/7 = 14, so the score is 86.
        final int score = 100 - error * 100 / data.size();

        // The win sound plays only when there were no wrong taps.
        if (score == 100) {
            playWin();
        }
        
        ScoreDao dao = new ScoreDao(SelectWordActivity.this);
        // Stores the score under this course id.
        dao.saveOrUpdate(category, score);

        AlertDialog.Builder builder = new AlertDialog.Builder(SelectWordActivity.this);
        builder.setTitle(R.string.info_game_over).setMessage(getString(R.string.info_game_score) + score).setPositiveButton(R.string.system_restart, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts again from the first question, in the same order.
                SelectWordActivity.this.reset();
            }
        }).setNegativeButton(R.string.system_share, new DialogInterface.OnClickListener() {
            @Override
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

	@Override
	public String getTitleText() {
		return getString(R.string.game_learn);
	}
	
	private void waitThenRun(final long time, final int what) {
		// Sleeps off the main thread and then posts what to hd. An interrupt only ends the wait
		// early.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
				}
				SelectWordActivity.this.hd.sendEmptyMessage(what);
			}
		}.start();
	}

}
