/*
 * Runs a quiz over the lessons of one course: each round either shows a picture with four word
 * buttons or a word with four picture choices, plays the lesson's voice, and waits for a tap.
 * Rounds are built from the course's lessons according to a game setting, shuffled once, and
 * walked through by index. A correct tap posts message 201 with a 3 second delay, and handleMsg
 * then advances through showNextLesson, which ends in showGameOver after the last round. Every
 * judged tap is written through the notebook DAO, and the final score is saved per course before a
 * dialog offers restart or share.
 */
package com.brinotia.learning.activity.local;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.component.SquareImageView;
import cn.quavotia.data.Constant;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.db.DB;
import com.brinotia.learning.db.dao.CustomLessonDao;
import com.brinotia.learning.db.dao.NotebookDao;
import com.brinotia.learning.db.dao.ScoreDao;
import com.brinotia.learning.model.Game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class GamePredefinedCourseActivity extends BaseADActivity implements View.OnClickListener {
    private Game game;
    /**
     * Course id read from the launching intent; it selects the lessons, keys the saved score and
     * names the course in the share text.
     */
    private int category;
    /**
     * error counts every wrong tap across the game, not wrong rounds, so two misses on one round
     * count twice; index is the current position in data.
     */
    private int error = 0, index = 0;

    private Button btnSelection1, btnSelection2, btnSelection3, btnSelection4;
    private ImageView imgSelection1, imgSelection2, imgSelection3, imgSelection4;
    /**
     * Labels of the four word buttons, filled only in word rounds.
     */
    private String[] options;
    /**
     * Rounds for the whole game in play order, shuffled once in onCreate and reused unchanged by
     * reset.
     */
    private List<Game> data;

    protected NotebookDao nbDao;
    /**
     * Time the current round was shown; showLesson resets it and the score for a right answer
     * falls as it ages.
     */
    private long startTime = System.currentTimeMillis();

    public int getLayoutId() {
        return R.layout.activity_select_word;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QuavotiaUtils.setStatusBarTransparent(this);

        this.nbDao = NotebookDao.getInstance(getApplicationContext());

        btnSelection1 = (Button) findViewById(R.id.btn_select1);
        btnSelection2 = (Button) findViewById(R.id.btn_select2);
        btnSelection3 = (Button) findViewById(R.id.btn_select3);
        btnSelection4 = (Button) findViewById(R.id.btn_select4);

        btnSelection1.setOnClickListener(this);
        btnSelection2.setOnClickListener(this);
        btnSelection3.setOnClickListener(this);
        btnSelection4.setOnClickListener(this);

        imgSelection1 = (ImageView) findViewById(R.id.img_select1);
        imgSelection2 = (ImageView) findViewById(R.id.img_select2);
        imgSelection3 = (ImageView) findViewById(R.id.img_select3);
        imgSelection4 = (ImageView) findViewById(R.id.img_select4);

        imgSelection1.setOnClickListener(this);
        imgSelection2.setOnClickListener(this);
        imgSelection3.setOnClickListener(this);
        imgSelection4.setOnClickListener(this);

        // 选择课程ID
        category = getIntent().getIntExtra("param_1_", 1);
        List<Lesson> lessonList = DB.findLessonsByCourseId(getApplicationContext(), category);
        data = new ArrayList<>();
        // Setting 1 makes one word round per lesson, 2 one picture round per lesson, and any other
        // value both, so a course of 10 lessons gives 20 rounds by default.
        int gameFlag = settingDao.getIntValue("key_setting_game_flag", 0);

        for (Lesson lesson : lessonList) {
            if (gameFlag == 1) {
                data.add(new Game(lesson, Game.GameType.WORD));
            } else if (gameFlag == 2) {
                data.add(new Game(lesson, Game.GameType.IMAGE));
            } else {
                data.add(new Game(lesson, Game.GameType.WORD));
                data.add(new Game(lesson, Game.GameType.IMAGE));
            }
        }

        // The order is random but fixed for this game; reset replays the same order.
        Collections.shuffle(data);

        showLesson();

        super.initAd();
    }

    /**
     * Shows the round at index: clamps index into range, picks the layout for the round type,
     * builds four choices that include the right one, plays the lesson voice and restarts the
     * timer.
     */
    public void showLesson() {
        // A course without lessons has nothing to show.
        if (data.isEmpty()) {
            return;
        }
        if (index >= data.size()) {
            index = data.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        Random random = new Random();

        game = data.get(index);

        LinearLayout llWord = (LinearLayout) findViewById(R.id.ll_word);
        LinearLayout llImage = (LinearLayout) findViewById(R.id.ll_image);
        /*
         * 单词
         */
        if (game.getType() == Game.GameType.WORD) {
            // Visibility is switched only when both layouts exist in the inflated view.
            if (llWord != null && llImage != null) {
                llWord.setVisibility(View.VISIBLE);
                llImage.setVisibility(View.GONE);
            }

            ImageView image = (ImageView) findViewById(R.id.show_lesson_image);

            // A custom picture saved for the lesson replaces the bundled asset; an empty path
            // falls back to the asset image.
            String customPath = CustomLessonDao.getInstance(getApplicationContext()).getCustomImage(game.getLesson().getId());
            if (StringUtils.isEmpty(customPath)) {
                GlideUtils.setAssetImage(getApplicationContext(), image, "file:///android_asset/image/" + game.getLesson().getImage(), R.drawable.image_holder, 0);
            } else {
                GlideUtils.setRoundStorageImage(getApplicationContext(), image, customPath, R.drawable.image_holder, 0);
            }

            // 生成4个词语备选
            List<String> words = new ArrayList<>();
            words.add(game.getLesson().getName());
            // Distinct names bound how many different choices exist, and the loop below relies on
            // this count to stop.
            Set<String> names = new HashSet<>();
            for (Game g : data) {
                names.add(g.getLesson().getName());
            }
            while (words.size() < 4) {
                // This local index is a random draw and leaves the field untouched. Worked case:
                // with lessons A and B and A correct, words starts as [A], draws of A are skipped
                // until B comes, then every draw is taken, ending e.g. [A, B, A, B].
                int index = random.nextInt(data.size());
                Game g = data.get(index);
                // Once every name of a course of fewer than four is in, names repeat.
                if (!words.contains(g.getLesson().getName()) || words.size() >= names.size()) {
                    words.add(g.getLesson().getName());
                }
            }
            // Shuffling moves the correct word off the first slot; onClick matches by text, not by
            // position.
            Collections.shuffle(words);
            options = new String[4];
            for (int i = 0; i < options.length; i++) {
                options[i] = words.get(i);
            }

            btnSelection1.setText(options[0]);
            btnSelection2.setText(options[1]);
            btnSelection3.setText(options[2]);
            btnSelection4.setText(options[3]);
        }
        /*
         * 图片
         */
        else {
            if (llWord != null && llImage != null) {
                llImage.setVisibility(View.VISIBLE);
                llWord.setVisibility(View.GONE);
            }

            TextView txtWord = (TextView) findViewById(R.id.show_lesson_name);
            if (txtWord != null) {
                txtWord.setText(game.getLesson().getName());
            }

            // 生成4个图片备选
            List<Lesson> lessons = new ArrayList<>();
            lessons.add(game.getLesson());
            Set<Lesson> all = new HashSet<>();
            for (Game g : data) {
                all.add(g.getLesson());
            }
            while (lessons.size() < 4) {
                int index = random.nextInt(data.size());
                Game g = data.get(index);
                // Once every lesson of a course of fewer than four is in, pictures repeat.
                if (!lessons.contains(g.getLesson()) || lessons.size() >= all.size()) {
                    lessons.add(g.getLesson());
                }
            }
            Collections.shuffle(lessons);
            // Each picture view keeps its lesson in a tag, which onClick compares by id with the
            // round's lesson.
            initImageButton(imgSelection1, lessons.get(0));
            initImageButton(imgSelection2, lessons.get(1));
            initImageButton(imgSelection3, lessons.get(2));
            initImageButton(imgSelection4, lessons.get(3));
        }

        // 默认发音学习内容
        player.play(new PlayingMusic(2, "voice/" + game.getLesson().getVoice(), 0), null);

        startTime = System.currentTimeMillis();
    }

    /**
     * Sets the lesson picture as the view's background and clears its foreground image, which may
     * still hold the right or wrong mark from the previous round; the tag ties the view to its
     * lesson for onClick.
     */
    private void initImageButton(ImageView btn, Lesson lesson) {
        String customPath = CustomLessonDao.getInstance(getApplicationContext()).getCustomImage(lesson.getId());
        if (StringUtils.isEmpty(customPath)) {
            GlideUtils.setRoundBackground(getApplicationContext(), btn, "file:///android_asset/image/" + lesson.getImage());
        } else {
            GlideUtils.setRoundStorageBackground(getApplicationContext(), btn, customPath);
        }
        btn.setImageResource(0);
        btn.setTag(R.id.custom_tag, lesson);
    }

    /**
     * A right answer shows a toast, plays a sound if voice is on, schedules the next round and
     * saves a speed score; a wrong one counts an error and saves 1, leaving the round open for
     * another try.
     */
    @Override
    public void onClick(View view) {
        // Once answered, taps wait for the next round: a second tap would skip a round.
        if (hd.hasMessages(201)) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_select1:
            case R.id.btn_select2:
            case R.id.btn_select3:
            case R.id.btn_select4:
                String text = ((Button) view).getText().toString();
                // index reaches data.size() only after the last round, while the game-over dialog
                // is up, so such taps are ignored.
                if (index >= data.size()) {
                    return;
                }
                if (text.equals(game.getLesson().getName())) {
                    ToastUtils.showSystemLongToast(getApplicationContext(), getString(R.string.error_correct_answer));
                    if (QuavotiaSDK.getInstance().isVoiceEnable()) {
                        MediaUtils.playResource(this, Constant.getRandomRight());
                    }
                    // 3秒后，加载下一个词语
                    hd.sendEmptyMessageDelayed(201, 3000);

                    // 记录用户的行为
                    int score = 100 - (int) (System.currentTimeMillis() - startTime) / 250;
                    // The cast binds to the elapsed milliseconds before the division, so each 250
                    // ms costs one point: 5000 ms gives 100 - 20 = 80, and from about 10 seconds
                    // on the floor of 60 applies.
                    nbDao.saveWord(1, game.getLesson().getName(), Math.max(60, score));
                } else {
                    // The error sound plays whether or not voice is enabled.
                    MediaUtils.playResource(this, Constant.getRandomError());
                    ToastUtils.showSystemLongToast(getApplicationContext(), getString(R.string.error_wrong_answer));
                    error++;

                    // 记录用户的选择次数
                    nbDao.saveWord(1, game.getLesson().getName(), 1);
                }
                break;
            case R.id.img_select1:
            case R.id.img_select2:
            case R.id.img_select3:
            case R.id.img_select4:
                if (index >= data.size()) {
                    return;
                }

                SquareImageView btn = (SquareImageView) view;
                Lesson lesson = (Lesson) view.getTag(R.id.custom_tag);
                if (lesson.getId() == game.getLesson().getId()) {
                    ToastUtils.showSystemLongToast(getApplicationContext(), getString(R.string.error_correct_answer));
                    // The mark is drawn over the tapped picture and stays until initImageButton
                    // clears it in the next round.
                    btn.setImageResource(R.drawable.quavotia_icon_right);
                    if (QuavotiaSDK.getInstance().isVoiceEnable()) {
                        MediaUtils.playResource(this, Constant.getRandomRight());
                    }
                    // 3秒后，加载下一个词语
                    hd.sendEmptyMessageDelayed(201, 3000);

                    // 记录用户的行为
                    int score = 100 - (int) (System.currentTimeMillis() - startTime) / 250;
                    nbDao.saveWord(1, game.getLesson().getName(), Math.max(60, score));

                } else {
                    btn.setImageResource(R.drawable.quavotia_icon_error);
                    MediaUtils.playResource(this, Constant.getRandomError());
                    ToastUtils.showSystemLongToast(getApplicationContext(), getString(R.string.error_wrong_answer));
                    error++;

                    // 记录用户的选择次数
                    nbDao.saveWord(1, game.getLesson().getName(), 1);
                }
                break;
        }
    }

    /**
     * Reached only through message 201; after the last round index stays at data.size(), which the
     * guards in onClick check.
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
     * game is null only before a first round has been shown, as with a course without lessons.
     */
    public void playSound(View v) {
        if (game == null) {
            return;
        }
        player.play(new PlayingMusic(2, "voice/" + game.getLesson().getVoice(), 0), null);
    }

    /**
     * Starts over without reshuffling, so the rounds come in the same order.
     */
    private void reset() {
        index = 0;
        error = 0;
        showLesson();
    }

    /**
     * Fills the [title] and [score] placeholders of the share title with the course name and the
     * final score.
     */
    private void shareWechat(int score) {
        String courseName = DB.findCourse(getApplicationContext(), category).getName();
        ShareDialog shareDialog = new ShareDialog(this);

        String text = getString(R.string.share_title);
        text = text.replace("[title]", courseName);
        text = text.replace("[score]", score + "");

        shareDialog.setTitle(text);
        shareDialog.show();
    }

    private void showGameOver() {
        // Integer share of wrong taps taken from 100: 3 errors over 20 rounds gives 100 - 300 / 20
        // = 85. data is not empty here, as this runs only after a round was played.
        int score = 100 - (error * 100 / data.size());

        int star = QuavotiaUtils.getScoreNumber(score);
        if (score == 100) {
            MediaUtils.playResource(this, Constant.getRandomWin());
        }

        // The score is saved before the finishing check, so it is kept even when no dialog is
        // shown.
        ScoreDao scoreDao = new ScoreDao(this);
        scoreDao.saveOrUpdate(category, score);

        // A dialog cannot be shown for a finishing activity.
        if (isFinishing()) {
            return;
        }
        String content = getString(R.string.info_game_score_fail);
        // Only a pass of 60 or more shows the score and star count; the fail text is used as it
        // is.
        if (score >= 60) {
            content = getString(R.string.info_game_score_success);
            content = content.replace("[score]", score + "");
            content = content.replace("[star]", star + "");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.info_game_over).setMessage(content)
                .setPositiveButton(R.string.system_restart, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reset();
                    }
                }).setNegativeButton(R.string.system_share, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                shareWechat(score);
            }
        });
        builder.show();
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            // 显示下一个单词
            case 201:
                showNextLesson();
                break;
        }
    }
}
