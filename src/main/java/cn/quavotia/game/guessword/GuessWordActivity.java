/*
 * Runs a picture-guessing word game for one lesson: it shows the lesson image, builds one empty
 * answer slot per character of the lesson name, and lays out shuffled option buttons. The options
 * are the name's own characters plus other characters from the same course, topped up from a fixed
 * set of common characters. Option buttons carry ids 0 and up and answer slots carry id -1;
 * onClick uses that sign to either move an option into the first empty slot or send a slot's
 * character back. A filled slot stores its option id as a tag for that return. Each fill calls
 * checkAnswer, which on a full match saves progress and opens the passed dialog; its next-level
 * callback rebuilds everything for the following lesson.
 */
package cn.quavotia.game.guessword;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.quavotia.component.ImageWare;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.game.common.BaseGameActivity;
import cn.quavotia.game.common.GameDialogListener;
import cn.quavotia.game.common.GamePassedDialog;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.data.Data;
import com.brinotia.learning.db.DB;
import com.qq.e.comm.util.StringUtil;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuessWordActivity extends BaseGameActivity implements GameDialogListener, View.OnClickListener {

    /**
     * 填词选项
     */
    private List<String> options = new ArrayList<>();

    /**
     * 备选的button
     */
    private List<Button> optionButtons = new ArrayList<>();

    /**
     * 答案的button
     */
    private List<Button> answers = new ArrayList<>();

    protected Lesson level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLevel();
        initView();
        setHeaderText(getTitleText());

        // Fullscreen is set after the base onCreate and the view build.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // settingDao must be set here, since checkAnswer reads and writes progress through it.
        settingDao = SettingDao.getInstance(GuessWordActivity.this);

        changeVisibility(R.id.btn_tip, View.VISIBLE);
    }

    public void initLevel() {
        // The extra is a lesson's type, not its row id, because GuessWordLevelActivity passes
        // level.getType(); it defaults to 1 when absent.
        int levelId = getIntent().getIntExtra("level", 1);

        level = DB.findLessonByLevel(GuessWordActivity.this, levelId);
    }

    public void initData() {
        answers.clear();
        options.clear();
        optionButtons.clear();

        // Every lesson in the same course feeds characters into the options, so the wrong choices
        // come from related words.
        List<Lesson> levels = DB.findLessonsByCourseId(GuessWordActivity.this, level.getCourseId());

        // The name's characters go in first and with no limit or duplicate check, so every answer
        // character gets its own option button, even a repeated one.
        for (char s : level.getName().toCharArray()) {
            options.add(String.valueOf(s));
        }

        for (Lesson levelSub : levels) {
            for (char s : levelSub.getName().toCharArray()) {
                generateData(s);
            }
        }

        // 不足常用汉字补足
        if (options.size() < 24) {
            // Common characters are added only until 24 options exist. For example, a 4-character
            // name plus 15 new characters from the course gives 19, and the first 5 unused common
            // characters bring it to 24.
            for (char s : "有人在上这大我来们国他说个全小中合子到可就下以你".toCharArray()) {
                generateData(s);
            }
        }
    }

    @Override
    public void voiceSwitch(View view) {
        super.voiceSwitch(view);

        initVoice();
    }

    /**
     * 生成数据
     */
    private void generateData(char c) {
        String s = String.valueOf(c);

        // Skips characters already present and stops at 24, which is three rows of 8 buttons.
        if (!options.contains(s) && options.size() < 24) {
            options.add(s);
        }
    }

    public void initView() {
        initData();

        // Buttons are square at one ninth of the screen width, which leaves room for 8 buttons
        // plus their 2-pixel margins in a row. For example, a 1080-pixel screen gives 120-pixel
        // buttons.
        int size = QuavotiaUtils.getScreenWidth(getApplicationContext()) / 9;

        ImageView ivImage = findViewById(R.id.iv_guess_image);
        new ImageWare(ivImage, this, "image/" + level.getImage());

        LinearLayout llAnswer = findViewById(R.id.ll_answer);
        if (llAnswer != null) {
            // Old buttons are removed first, because onNextLevel calls this method again on the
            // same layout.
            llAnswer.removeAllViews();
        }

        LinearLayout llOption1 = findViewById(R.id.ll_option1);
        if (llOption1 != null) {
            llOption1.removeAllViews();
        }

        LinearLayout llOption2 = findViewById(R.id.ll_option2);
        if (llOption2 != null) {
            llOption2.removeAllViews();
        }

        LinearLayout llOption3 = findViewById(R.id.ll_option3);
        if (llOption3 != null) {
            llOption3.removeAllViews();
        }

        for (char buttonText : level.getName().toCharArray()) {
            Button button = new Button(GuessWordActivity.this);
            button.setBackgroundResource(R.drawable.game_btn_answer);
            button.setWidth(size);
            button.setHeight(size);
            button.setText("");
            // Id -1 marks an answer slot, and onClick treats any negative id as a slot.
            button.setId(-1);
            button.setOnClickListener(this);
            button.setPadding(0, 0, 0, 0);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            button.setTextColor(getResources().getColor(R.color.black));
            answers.add(button);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(2, 2, 2, 2);
            llAnswer.addView(button, params);
        }

        //打乱顺序
        Collections.shuffle(options);

        for (int i = 0; i < options.size(); i++) {
            Button btn = new Button(GuessWordActivity.this);
            btn.setBackgroundResource(R.drawable.game_btn_option);
            btn.setWidth(size);
            btn.setHeight(size);
            // The id is the option's index. It is stored as the slot tag in onClick and later
            // matched to find which option to show again.
            btn.setId(i);
            btn.setText(options.get(i));
            btn.setOnClickListener(this);
            btn.setPadding(0, 0, 0, 0);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            btn.setTextColor(getResources().getColor(R.color.black));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(2, 2, 2, 2);
            // Ids 0 to 7 go in the first row, 8 to 15 in the second, and the rest in the third.
            if (i < 8) {
                llOption1.addView(btn, params);
            } else if (i < 16) {
                llOption2.addView(btn, params);
            } else {
                llOption3.addView(btn, params);
            }

            optionButtons.add(btn);
        }
    }

    @Override
    public void onNextLevel(Lesson lesson) {
        // The next lesson is looked up by the current type plus 1, and the passed lesson argument
        // is not used. When no such lesson exists, the activity closes.
        level = DB.findLessonByLevel(GuessWordActivity.this, level.getType() + 1);

        if (level == null) {
            finish();
            return;
        }

        initData();

        initView();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        MediaUtils.playResource(GuessWordActivity.this, R.raw.click);

        Button button = (Button) v;

        // 向答案区域填入数据
        if (button.getId() >= 0) {
            String answerStr = button.getText().toString();

            for (Button btn : answers) {
                if (StringUtil.isEmpty(btn.getText().toString())) {
                    btn.setText(answerStr);
                    // 记录button下标
                    btn.setTag(button.getId());

                    // The used option is hidden rather than removed, so it keeps its place in the
                    // grid when restored.
                    button.setVisibility(View.INVISIBLE);
                    checkAnswer();
                    break;
                }
            }
        } else {
            // 答案区域恢复到备选区域
            button.setText("");

            Object tag = button.getTag();
            button.setTag(null);

            // A slot that was never filled, or was cleared, has no tag, so there is nothing to
            // restore.
            if (tag == null) {
                return;
            }

            // The tag is the Integer id set when the slot was filled.
            int index = Integer.parseInt(tag.toString());

            for (Button btn : optionButtons) {
                if (btn.getId() == index) {
                    btn.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * 检查答案是否正确
     */
    private void checkAnswer() {
        String answerStr = "";
        for (Button btn : answers) {
            // Empty slots add nothing, so the string equals the name only when every slot is
            // filled in the right order.
            answerStr += btn.getText().toString();
        }

        if (level.getName().equals(answerStr)) {
            MediaUtils.playAsset(GuessWordActivity.this, "voice/" + level.getVoice());

            // Progress is stored per course type. It is raised only when this level is at or
            // beyond it: passing level 3 with stored 3 saves 4, and replaying level 2 with stored
            // 4 leaves it at 4.
            int oldLevel = settingDao.getIntValue("key_game_level_" + level.getCourseType(), level.getType());
            // 如果进度关卡不超过闯过的关卡，则更新关卡数
            if (oldLevel <= level.getType()) {
                settingDao.saveSetting("key_game_level_" + level.getCourseType(), String.valueOf(level.getType() + 1));
            }

            // The reward is 5 gold, while a tip costs 10 in showTip.
            changeGold(5);

            // 提示通过过关
            GamePassedDialog dialog = new GamePassedDialog(GuessWordActivity.this, this, level);
            dialog.show();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (player != null) {
            player.stop();
            player.destroy();
            // The player is cleared after it is destroyed, so it is not used again.
            player = null;
        }
    }

    @Override
    public void shareApp(View view) {
        // Renders the game area on a white background and adds a QR code before sharing.
        Bitmap bm = QuavotiaUtils.loadBitmapFromView(findViewById(R.id.ll_game_content), Color.WHITE);

        bm = QuavotiaUtils.attachQrCode(this, bm, 1);

        UMImage image = new UMImage(GuessWordActivity.this, bm);

        ShareDialog shareDialog = new ShareDialog(GuessWordActivity.this, image);
        shareDialog.show();
    }

    /**
     * 显示字提示
     */
    public void showTip(View view) {
        // When changeGold(-10) returns false, no tip is given, and the option to get more gold is
        // shown instead.
        if (changeGold(-10)) {
            doShowTip();
        } else {
            showMoreGold();
        }
    }

    @Override
    protected boolean doShowTip() {
        String txt = findTipText();

        // A null result means every slot already holds the right character, so there is nothing to
        // reveal.
        if (txt == null) {
            return false;
        }

        // Characters from the first wrong slot on go back first, so the tip lands in that slot.
        boolean wrong = false;
        for (int i = 0; i < answers.size(); i++) {
            // The wrong flag stays true after the first mismatch, so every filled slot from there
            // on is cleared through onClick. For example, with the name ABC and slots A, C, B, the
            // second and third slots are cleared, and the tip B then fills the second slot.
            wrong = wrong || !level.getName().substring(i, i + 1).equals(answers.get(i).getText().toString());
            if (wrong && answers.get(i).getText().length() > 0) {
                onClick(answers.get(i));
            }
        }

        for (Button btn : optionButtons) {
            // Only visible options are used, since hidden ones already sit in a slot; with a
            // repeated character this picks the next unused copy.
            if (txt.equals(btn.getText().toString()) && btn.getVisibility() == View.VISIBLE) {
                onClick(btn);
                break;
            }
        }
        return true;
    }

    /** This older game has no reward video: its tips are paid with gold only. */
    @Override
    protected void onVideoComplete(int status) {
    }

    /**
     * 查找提示字
     */
    private String findTipText() {
        // Returns the name character for the first slot that is empty or holds a different
        // character, and null when all slots match.
        for (int i = 0; i < level.getName().length(); i++) {
            String tip = level.getName().substring(i, i + 1);

            Button button = answers.get(i);
            if (button.getText() == null || !tip.equals(button.getText().toString())) {
                return tip;
            }
        }

        return null;
    }

    @Override
    protected void initVoiceView() {
        ImageButton btn = findViewById(R.id.btn_voice_switch);
        if (btn == null) {
            return;
        }

        // The icon follows the global voice flag; layouts without the button are skipped.
        if (Data.voiceEnable) {
            btn.setImageResource(R.drawable.btn_game_voice_on);
        } else {
            btn.setImageResource(R.drawable.btn_game_voice_off);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_activity_guess_word;
    }

    /**
     * The title goes to the header through setHeaderText in onCreate.
     */
    public String getTitleText() {
        return "看图猜词";
    }
}
