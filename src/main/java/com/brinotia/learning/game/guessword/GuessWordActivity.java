/*
 * A picture-guessing word game: it loads one lesson by level number, shows its image, and builds
 * one empty answer slot per character of the lesson name plus up to 24 shuffled character option
 * buttons. Tapping an option writes its text into the first empty slot, stores the option's id in
 * that slot's tag and hides it; tapping a filled slot clears it and shows the option again by that
 * id. When the slots spell the name, progress and gold are saved and a dialog offers the next
 * level. The tip first clears every filled slot from the first wrong one onward, then taps the
 * option holding the needed character.
 */
package com.brinotia.learning.game.guessword;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.component.ImageWare;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.game.common.BaseGameActivity;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.db.DB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuessWordActivity extends BaseGameActivity implements View.OnClickListener {

    protected Lesson level;
    private List<String> options = new ArrayList<>();
    private List<Button> optionButtons = new ArrayList<>();
    private List<Button> answers = new ArrayList<>();
    /**
     * Default used when the intent has no "param_2_"; it also forms the progress key
     * "key_game_level_" + type.
     */
    protected int type = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // settingDao is set before initLevel because checkAnswer reads and writes progress through
        // it.
        settingDao = SettingDao.getInstance(this);
        initLevel();
        this.changeVisibility(R.id.btn_tip, View.VISIBLE);
    }

    /**
     * 初始化Level数据
     */
    public void initLevel() {
        // 1.获取参数
        int level = getIntent().getIntExtra("param_1_", 1);
        type = getIntent().getIntExtra("param_2_", type);
        // 2.查询level
        this.level = DB.findLessonByLevel(this, level);
        // 3.显示界面
        initView();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // All three lists are rebuilt on each call, because initView runs again for every next
        // level.
        answers.clear();
        options.clear();
        optionButtons.clear();
        // 取同一课程其他关卡的文字作为干扰选项
        List<Lesson> listLesson = DB.findLessonsByCourseId(this, level.getCourseId());

        // Every character of the name is added, including repeats, so a name with a repeated
        // character gets one option per slot; this step ignores the 24 cap.
        char[] chars = level.getName().toCharArray();
        for (char textChar : chars) {
            options.add(String.valueOf(textChar));
        }

        // Characters from the course's lessons fill the pool; any already present, such as the
        // current name's own, are skipped by generateData.
        for (Lesson lesson : listLesson) {
            char[] itemChars = lesson.getName().toCharArray();
            for (char itemTextChar : itemChars) {
                generateData(itemTextChar);
            }
        }
        // Padding from a fixed character set runs only when the course gave fewer than 24; e.g. 15
        // options gain up to 9 new characters.
        if (options.size() < 24) {
            char[] itemChars = "有人在上这大我来们国他说个全小中合子到可就下以你".toCharArray();
            for (char itemTextChar : itemChars) {
                generateData(itemTextChar);
            }
        }
    }

    /**
     * Adds c only if it is new and the pool holds fewer than 24 entries.
     */
    private void generateData(char c) {
        String itemText = String.valueOf(c);
        if (!options.contains(itemText) && options.size() < 24) {
            options.add(itemText);
        }
    }

    /**
     * 初始化界面
     */
    public void initView() {
        // 创建数据
        initData();
        // 按钮边长为屏幕宽度的九分之一
        int len = QuavotiaUtils.getScreenWidth(getApplicationContext()) / 9;

        // 显示图片
        ImageView content = (ImageView) findViewById(R.id.iv_riddle_image);
        new ImageWare(content, this, "image/" + level.getImage());
        // 清空数据
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_answer);
        // Views left from a previous level are removed so the rows are not appended twice.
        if (container != null) {
            container.removeAllViews();
        }
        container = (LinearLayout) findViewById(R.id.ll_option1);
        if (container != null) {
            container.removeAllViews();
        }
        container = (LinearLayout) findViewById(R.id.ll_option2);
        if (container != null) {
            container.removeAllViews();
        }
        container = (LinearLayout) findViewById(R.id.ll_option3);
        if (container != null) {
            container.removeAllViews();
        }

        // 答案区
        LinearLayout topContainer = (LinearLayout) findViewById(R.id.ll_answer);
        char[] chars = level.getName().toCharArray();
        for (char itemTextChar : chars) {
            // 创建按钮
            Button theButton = generateButton(-1, len, "", this);
            theButton.setBackgroundResource(R.drawable.game_btn_answer);
            theButton.setTextColor(getResources().getColor(R.color.theme_color_answer_option_text));
            answers.add(theButton);

            // 添加答案
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(len, len);
            itemLayoutParams.setMargins(2, 2, 2, 2);
            topContainer.addView(theButton, itemLayoutParams);
        }

        // The shuffle must come before the option buttons are built, since each button's index in
        // options is passed as its first generateButton argument.
        Collections.shuffle(options);
        // 添加选项
        for (int i = 0; i < options.size(); i++) {
            // 添加选项按钮
            Button itemButton = generateButton(i, len, options.get(i), this);
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(len, len);
            itemLayoutParams.setMargins(2, 2, 2, 2);
            // Indexes 0-7 go to the first row and 8-15 to the second; everything else, including
            // any beyond 24, goes to the third.
            if (i < 8) {
                LinearLayout optionContainer = (LinearLayout) findViewById(R.id.ll_option1);
                optionContainer.addView(itemButton, itemLayoutParams);
            } else if (i < 16) {
                LinearLayout optionContainer = (LinearLayout) findViewById(R.id.ll_option2);
                optionContainer.addView(itemButton, itemLayoutParams);
            } else {
                LinearLayout optionContainer = (LinearLayout) findViewById(R.id.ll_option3);
                optionContainer.addView(itemButton, itemLayoutParams);
            }
            optionButtons.add(itemButton);
        }
    }

    /**
     * 分享
     *
     * @param view
     */
    @Override
    public void shareApp(View view) {
        LinearLayout mainContainer = (LinearLayout) findViewById(R.id.ll_game_content);
        Bitmap bmp = QuavotiaUtils
                .loadBitmapFromView(mainContainer, getResources().getColor(R.color.theme_color_share_background));
        Bitmap bmpWithQrCode = QuavotiaUtils
                .attachQrCode(getApplicationContext(), bmp, 1);
        ShareDialog shareDialog = new ShareDialog(this, bmpWithQrCode);
        shareDialog.show();
    }

    /**
     * 处理功能按钮点击事件
     */
    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        // The click sound plays for every tap, even when the tap changes nothing.
        MediaUtils.playResource(this, R.raw.click);
        Button clickedButton = (Button) v;

        // Non-negative ids are taken as option buttons; the answer slots were created with -1.
        if (clickedButton.getId() >= 0) {
            String clickedText = clickedButton.getText().toString();
            // Only the first empty slot is filled; if all slots are full, the tap has no effect.
            for (Button itemButton : answers) {
                if (StringUtils.isEmpty(itemButton.getText().toString())) {
                    itemButton.setText(clickedText);
                    itemButton.setTag(clickedButton.getId());
                    clickedButton.setVisibility(View.INVISIBLE);
                    checkAnswer();
                    return;
                }
            }
        } else {
            // The slot is emptied even when it holds no tag.
            clickedButton.setText("");

            Object oButtonId = clickedButton.getTag();
            clickedButton.setTag(null);
            if (oButtonId == null) {
                return;
            }
            // The tag holds the option's id from when the slot was filled; it is parsed back to
            // find that option and show it again.
            int id = Integer.parseInt(oButtonId.toString());
            for (Button itemButton : optionButtons) {
                if (itemButton.getId() == id) {
                    itemButton.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    private void checkAnswer() {
        String result = "";
        // Empty slots add nothing, so the name can match only when every slot holds the right
        // character in order.
        for (Button itemButton : answers) {
            result += itemButton.getText().toString();
        }

        // 检查是否相同
        if (level.getName().equals(result)) {
            MediaUtils.playAsset(this, "voice/" + level.getVoice());

            // 升级
            int savedLevel = settingDao.getIntValue("key_game_level_" + type, this.level.getType());
            // Saving only when the stored level is not ahead keeps a replay of an old level from
            // lowering progress.
            if (savedLevel <= this.level.getType()) {
                settingDao.saveSetting("key_game_level_" + type, String.valueOf(this.level.getType() + 1));
            }
            // 增加金币
            changeGold(10);
            // 弹出对话框，并将原文显示
            QuavotiaDialog.showDialog(this, "回答正确", 10,
                    "【答案】" + level.getName() + "\n【读音】" + level.getSpell(), "下一关", "返回", null, new QuavotiaDialog.DialogListener() {
                        @Override
                        public void submit() {
                            // Loads the lesson numbered one higher; null means there is none, so
                            // the screen closes.
                            level = DB.findLessonByLevel(GuessWordActivity.this, level.getType() + 1);
                            if (level == null) {
                                finish();
                            } else {
                                initData();
                                initView();
                            }
                        }

                        @Override
                        public void cancel() {
                            finish();
                        }

                        @Override
                        public void check(boolean checked) {
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.destroy();
            player = null;
        }
    }

    @Override
    protected boolean hasBackgroundMusic() {
        return false;
    }

    @Override
    protected boolean doShowTip() {
        // The tip character is the first name character whose slot does not match it.
        String tipText = findTipText();
        if (StringUtils.isEmpty(tipText)) {
            return false;
        }
        // Characters from the first wrong slot on go back first, so the tip lands in that slot.
        boolean wrong = false;
        // Once one slot mismatches, wrong stays true and every later filled slot is cleared too.
        // E.g. name ABCD with slots A, X, C, empty: X and C are cleared, so B lands in slot 2.
        for (int i = 0; i < answers.size(); i++) {
            wrong = wrong || !level.getName().substring(i, i + 1).equals(answers.get(i).getText().toString());
            if (wrong && answers.get(i).getText().length() > 0) {
                this.onClick(answers.get(i));
            }
        }
        // Returns false if no visible option holds the tip character.
        for (Button itemButton : optionButtons) {
            if (tipText.equals(itemButton.getText().toString()) && itemButton.getVisibility() == View.VISIBLE) {
                this.onClick(itemButton);
                return true;
            }
        }
        return false;
    }

    /**
     * Assumes answers has one slot per name character, in the same order; returns null when all
     * slots are correct.
     */
    protected String findTipText() {
        for (int i = 0; i < level.getName().length(); i++) {
            String tipText = level.getName().substring(i, i + 1);
            Button answerButton = answers.get(i);
            if (answerButton.getText() == null || !tipText.equals(answerButton.getText().toString())) {
                return tipText;
            }
        }
        return null;
    }

    @Override
    protected void onVideoComplete(int status) {
        // Reveals the whole answer in a tip dialog.
        QuavotiaDialog
                .showTipDialog(this, getString(R.string.info_tips), "本题答案为：" + level.getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_quavotia_game_guess;
    }
}
