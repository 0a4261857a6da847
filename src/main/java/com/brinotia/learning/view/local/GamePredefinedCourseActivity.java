/*
 * Runs a multiple-choice quiz over the lessons of one course. onCreate turns each lesson into one
 * or two rounds, depending on a stored setting, and shuffles them. showLesson then draws the round
 * at index in one of two ways. A word round shows the lesson image with four name buttons; an
 * image round shows the name with four image buttons. Each round plays the lesson voice. A correct
 * tap posts message 1 to hd, which advances through showNextLesson. A wrong tap adds to error.
 * After the last round, showGameOver derives the score from error, saves it and offers restart or
 * share.
 */
package com.brinotia.learning.view.local;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.data.Data;
import com.brinotia.learning.db.DB;
import com.brinotia.learning.db.dao.ScoreDao;
import com.brinotia.learning.model.Game;
import com.brinotia.learning.view.base.BaseADActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class GamePredefinedCourseActivity extends BaseADActivity implements View.OnClickListener {

    /**
     * Rounds of the quiz. A lesson appears once or twice, once per enabled game type.
     */
    private List<Game> data;

    private Game game;

    /**
     * category is the course id from the intent, 1 when the extra is absent. error counts every
     * wrong tap over the whole game. index is the current round and reaches data.size() only after
     * the last round.
     */
    private int category, error = 0, index = 0;

    private Button btnSelection1, btnSelection2, btnSelection3, btnSelection4;

    private ImageButton imgSelection1, imgSelection2, imgSelection3, imgSelection4;

    /**
     * The four names of the current word round, in button order.
     */
    private String[] options;

    private CourseDao courseDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseDao = CourseDao.getInstance(this);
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
        category = getIntent().getIntExtra("course_id", 1);
        List<Lesson> list = DB.findLessonsByCourseId(getApplicationContext(), category);
        data = new ArrayList<>();
        // Flag 1 gives word rounds only and 2 image rounds only. Any other value gives both, so
        // data holds either the lesson count or twice it.
        int gameFlag = settingDao.getIntValue("key_setting_game_flag", 0);
        for (Lesson lesson : list) {
            if (gameFlag == 1) {
                data.add(new Game(lesson, Game.GameType.WORD));
            } else if (gameFlag == 2) {
                data.add(new Game(lesson, Game.GameType.IMAGE));
            } else {
                data.add(new Game(lesson, Game.GameType.WORD));
                data.add(new Game(lesson, Game.GameType.IMAGE));
            }
        }
        // The shuffle mixes lessons and types. Play starts at index 0.
        Collections.shuffle(data);
        showLesson();
        super.initAd((LinearLayout) findViewById(R.id.ll_myad));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_word;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.game_learn);
    }

    /**
     * 显示当前课
     */
    public void showLesson() {
        // A course without lessons has nothing to show.
        if (data.isEmpty()) {
            return;
        }
        // Keeps index inside data, so a call from reset or onCreate can't go out of range.
        if (index >= data.size()) {
            index = data.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        game = data.get(index);
        LinearLayout llWord = (LinearLayout) findViewById(R.id.ll_word);
        LinearLayout llImage = (LinearLayout) findViewById(R.id.ll_image);
        if (game.getType() == Game.GameType.WORD) {
            if (llWord != null && llImage != null) {
                llWord.setVisibility(View.VISIBLE);
                llImage.setVisibility(View.GONE);
            }
            ImageView imgView = (ImageView) findViewById(R.id.show_lesson_image);
            // Word round: the lesson's picture is shown and the player picks its name.
            new ImageWare(imgView, this, "image/" + game.getLesson().getImage());
            Random r = new Random();
            List<String> names = new ArrayList<>();
            names.add(game.getLesson().getName());
            Set<String> all = new HashSet<>();
            for (Game item : data) {
                all.add(item.getLesson().getName());
            }
            // Duplicates are skipped, which matters in mixed mode, where each lesson sits in data
            // twice, until every distinct name is in: a course of fewer than four repeats names.
            while (names.size() < 4) {
                // This local index shadows the field, so the current round is not disturbed.
                int index = r.nextInt(data.size());
                Game item = data.get(index);
                // Example: a course of three lessons in mixed mode has six rounds but all.size()
                // is 3. The loop first gathers the three distinct names. With names.size() at 3
                // and 3 >= 3, the fourth random pick is accepted even if it repeats.
                if (!names.contains(item.getLesson().getName()) || names.size() >= all.size()) {
                    names.add(item.getLesson().getName());
                }
            }
            // Shuffling puts the right answer on a random button.
            Collections.shuffle(names);
            options = new String[4];
            for (int i = 0; i < options.length; i++) {
                options[i] = names.get(i);
            }
            btnSelection1.setText(options[0]);
            btnSelection2.setText(options[1]);
            btnSelection3.setText(options[2]);
            btnSelection4.setText(options[3]);

        } else {
            if (llWord != null && llImage != null) {
                llImage.setVisibility(View.VISIBLE);
                llWord.setVisibility(View.GONE);
            }
            TextView lesson = (TextView) findViewById(R.id.show_lesson_name);
            if (lesson != null) {
                lesson.setText(game.getLesson().getName());
            }
            Random r = new Random();
            List<String> images = new ArrayList<>();
            images.add(game.getLesson().getImage());
            Set<String> all = new HashSet<>();
            for (Game item : data) {
                all.add(item.getLesson().getImage());
            }
            // Same rule as the word round, keyed by image file name instead.
            while (images.size() < 4) {
                int index = r.nextInt(data.size());
                Game item = data.get(index);
                if (!images.contains(item.getLesson().getImage()) || images.size() >= all.size()) {
                    images.add(item.getLesson().getImage());
                }
            }
            Collections.shuffle(images);
            new ImageWare(imgSelection1, this, "image/" + images.get(0));
            // The tag holds the bare file name, without the "image/" prefix, so onClick can
            // compare it with the lesson's image.
            imgSelection1.setTag(images.get(0));
            new ImageWare(imgSelection2, this, "image/" + images.get(1));
            imgSelection2.setTag(images.get(1));
            new ImageWare(imgSelection3, this, "image/" + images.get(2));
            imgSelection3.setTag(images.get(2));
            new ImageWare(imgSelection4, this, "image/" + images.get(3));
            imgSelection4.setTag(images.get(3));
        }
        // The voice plays for both round types as soon as a round is drawn.
        MediaUtils.playAsset(this, "voice/" + game.getLesson().getVoice());
    }

    @Override
    public void onClick(View v) {
        // Once answered, taps wait for the next round: a second tap would skip a round.
        if (hd.hasMessages(1)) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_select1:
            case R.id.img_select2:
            case R.id.img_select3:
            case R.id.img_select4:
                // After the last round, index equals data.size(), so taps are ignored until reset.
                if (index >= data.size()) {
                    return;
                }
                String image = (String) v.getTag();
                if (image.equals(game.getLesson().getImage())) {
                    Toast.makeText(this, R.string.error_correct_answer, Toast.LENGTH_LONG)
                            .show();
                    if (Data.voiceEnable) {
                        playRight();
                    }
                    // The round moves on only when hd delivers message 1, 3000 ms later. This
                    // leaves time for the toast and sound.
                    hd.sendEmptyMessageDelayed(1, 3000);
                } else {
                    playError();
                    Toast.makeText(this, R.string.error_wrong_answer, Toast.LENGTH_LONG)
                            .show();
                    // The player can retry the same round. Each wrong tap costs points again.
                    error++;
                }
                break;
            case R.id.btn_select1:
            case R.id.btn_select2:
            case R.id.btn_select3:
            case R.id.btn_select4:
                // The button's label is the candidate name compared with the lesson name.
                String text = ((Button) v).getText().toString();
                if (index >= data.size()) {
                    return;
                }
                if (text.equals(game.getLesson().getName())) {
                    Toast.makeText(this, R.string.error_correct_answer, Toast.LENGTH_LONG)
                            .show();
                    if (Data.voiceEnable) {
                        playRight();
                    }
                    hd.sendEmptyMessageDelayed(1, 3000);
                } else {
                    playError();
                    Toast.makeText(this, R.string.error_wrong_answer, Toast.LENGTH_LONG)
                            .show();
                    error++;
                }
                break;
        }
    }

    /**
     * 显示下一课
     */
    private void showNextLesson() {
        // Going past the last round ends the game instead of clamping, and leaves index at
        // data.size().
        index++;
        if (index < data.size()) {
            showLesson();
        } else {
            showGameOver();
        }
    }

    /**
     * Replays the current voice. game stays null until a round has been drawn, for example when
     * the course has no lessons.
     */
    public void playSound(View v) {
        if (game == null) {
            return;
        }
        MediaUtils.playAsset(this, "voice/" + game.getLesson().getVoice());
    }

    /**
     * Restarts from the first round with no errors. data is not reshuffled, so the order repeats.
     */
    private void reset() {
        index = 0;
        error = 0;
        showLesson();
    }

    /**
     * The share text is built from share_title, with [title] replaced by the course name and
     * [score] by the score.
     */
    private void shareWechat(int score) {
        //分享标题与具体内容
        String title = DB.findCourse(getApplicationContext(), category).getName();
        ShareDialog dialog = new ShareDialog(this);
        dialog.setTitle(getString(R.string.share_title).replace("[title]", title).replace("[score]", "" + score));
        dialog.show();
    }

    private void showGameOver() {
        // Integer division truncates. With 10 rounds and 3 errors: 300 / 10 = 30, so the score is
        // 70. With 7 rounds and 3 errors: 300 / 7 = 42, so the score is 58. More errors than
        // rounds gives a negative score.
        int score = 100 - (error * 100 / data.size());
        int star = QuavotiaUtils.getScoreNumber(score);
        if (score == 100) {
            playWin();
        }
        ScoreDao scoreDao = new ScoreDao(this);
        // The score is saved before the isFinishing check, so a result is stored even when the
        // activity is closing and no dialog appears.
        scoreDao.saveOrUpdate(category, score);
        if (isFinishing()) {
            return;
        }
        String msg;
        // At 60 or more the message fills in [score] and [star]. Below 60 only a fail message is
        // shown.
        if (score >= 60) {
            msg = getString(R.string.info_game_score_success).replace("[score]", score + "").replace("[star]", star + "");
        } else {
            msg = getString(R.string.info_game_score_fail);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.info_game_over).setMessage(msg).setPositiveButton(R.string.system_restart, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                reset();
            }
        }).setNegativeButton(R.string.system_share, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                shareWechat(score);
            }
        });
        alert.show();
    }

    /**
     * Created during field setup on the main thread, so its messages run there. A pending message
     * 1 also serves as onClick's "already answered" flag.
     */
    public Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showNextLesson();
            }
        }
    };

}
