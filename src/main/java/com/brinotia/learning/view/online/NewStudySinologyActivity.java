/*
 * Plays a downloaded lesson line by line from a timed lyrics file. showLesson parses "<lesson
 * id>.lyc" from private storage into lines and resets page to 0. showLessonName draws the current
 * line as rows of characters, each with its spell above. playSound starts the stored voice at the
 * current line's start time. After each lesson starts, hd polls checkPage every 100 ms and moves
 * page forward as playback passes the next line's start. If the lyrics file can't be read, the
 * course state is reset and initCourse is called again.
 */
package com.brinotia.learning.view.online;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.quavotia.component.ImageWare;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Config;
import cn.quavotia.model.Line;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.data.Data;
import com.brinotia.learning.view.base.WebBaseStudyActivity;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

import java.io.IOException;
import java.util.List;

public class NewStudySinologyActivity extends WebBaseStudyActivity {

    /**
     * Timed lines of the current lesson. Each holds a start offset, content, spell and an optional
     * description.
     */
    private List<Line> lines;

    /**
     * Index into lines. It moves with the previous/next buttons and with playback via checkPage,
     * and showLesson starts each lesson at 0.
     */
    private int page = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_study_sinology;
    }

    /**
     * Left empty: this screen offers no writing view.
     */
    @Override
    public void showWrite(View view) {

    }

    /**
     * 显示当前课,page为脚标
     */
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
        page = 0;
        try {
            // openFileInput reads the app's private files directory, where the downloaded lyrics
            // file is stored.
            lines = LrcUtils.parseLrc(openFileInput(lesson.getId() + ".lyc"), "UTF-8");
        } catch (IOException e) {
            //删除课程状态
            courseDao.updateCourseState(course.getId(), 0);
            // State 0 is the value the online course list saves for fetched courses and treats as
            // not downloaded.
            initCourse(course.getId());
            return;
        }
        ImageView imgView = (ImageView) findViewById(R.id.show_lesson_image);
        new ImageWare(imgView, this, null, lesson.getImage());
        showLessonName();
        playSound();
        // Starts the polling chain 100 ms after playback begins. checkPage reposts itself until
        // the last line or until there is no player.
        hd.sendEmptyMessageDelayed(102, 100);
    }

    /**
     * 播放当前句子
     */
    @Override
    public void playSound() {
        if (!Data.voiceEnable) {
            return;
        }
        if (lesson == null) {
            return;
        }
        // Starting from the line's own offset makes previous and next jump to that sentence in the
        // single lesson recording.
        Line line = lines.get(page);
        MediaUtils.playStorage(this, lesson.getVoice(), line.getStart(), null);
        showPlayer();
    }

    /**
     * 课程名称
     */

    protected void showLessonName() {
        LinearLayout show = (LinearLayout) findViewById(R.id.ll_lesson_name);
        if (show == null) {
            return;
        }
        show.removeAllViews();
        //行
        Line line = lines.get(page);
        // Each '|' starts a new row. Example: content "AB|C" with spell "x y|z" gives two rows.
        // The first is A over x and B over y; the second is C over z.
        String[] means = line.getContent().split("\\|");
        String[] spellRows = line.getSpell().split("\\|");
        for (int i = 0; i < means.length; i++) {
            LinearLayout parent = (LinearLayout) View.inflate(this, R.layout.item_word_row_layout, null);
            // One cell per character, taken one substring at a time.
            String[] words = new String[means[i].length()];
            String[] spell = spellRows[i].split(" ");
            for (int j = 0; j < words.length; j++) {
                words[j] = means[i].substring(j, j + 1);
                LinearLayout child = (LinearLayout) View.inflate(this, R.layout.item_word_trans, null);
                TextView wordView = (TextView) child.findViewById(R.id.show_lesson_name);
                wordView.setTypeface(Data.FONT_KAITI);
                wordView.setText(words[j]);
                TextView pinyin = (TextView) child.findViewById(R.id.show_lesson_desc);
                // A spell shows only when present, non-empty and not "$". Otherwise the view is
                // INVISIBLE rather than GONE, so the cell keeps its height and the rows stay
                // aligned.
                if (j < spell.length && !StringUtils.isEmpty(spell[j]) && !"$".equals(spell[j])) {
                    pinyin.setVisibility(View.VISIBLE);
                    pinyin.setText(spell[j]);
                } else {
                    pinyin.setVisibility(View.INVISIBLE);
                    pinyin.setText(null);
                }
                parent.addView(child);
            }
            show.addView(parent);
        }
        TextView desc = (TextView) findViewById(R.id.show_lesson_content);
        ScrollView sv = (ScrollView) findViewById(R.id.sv_description);
        // The description is rendered as HTML. Its scroll view is hidden when the line has none.
        if (StringUtils.isEmpty(line.getDescription())) {
            sv.setVisibility(View.GONE);
        } else {
            sv.setVisibility(View.VISIBLE);
            desc.setText(Html.fromHtml(line.getDescription()));
        }
    }

    @Override
    public void showNext(View v) {
        if (lines == null) {
            return;
        }
        page++;
        // At the last line, page is held there and nothing is redrawn or replayed.
        if (page >= lines.size()) {
            page = lines.size() - 1;
            return;
        }
        showLessonName();
        playSound();
    }

    @Override
    public void showPrevious(View v) {
        page--;
        // At the first line, page stays at 0 and the sound is not restarted.
        if (page < 0) {
            page = 0;
            return;
        }
        showLessonName();
        playSound();
    }

    //分享当前课程音频
    @Override
    public void shareApp(View v) {
        if (lesson == null) {
            return;
        }
        // Shares the lesson's audio file, titled with the course name. The link and thumbnail are
        // keyed by the lesson's course id.
        UMusic music = new UMusic(Config.getInstance().getAudioFile(lesson.getId()));
        music.setTitle(course.getName());
        music.setmTargetUrl(Config.getInstance().getCourseUrl(lesson.getCourseId()));
        music.setThumb(new UMImage(this, Config.getInstance().getThumb(lesson.getCourseId())));
        music.setDescription(getResources().getString(R.string.app_name));
        new ShareDialog(this, music, Config.getInstance().getCourseUrl(lesson.getCourseId()), lesson.getName(), getResources().getString(R.string.app_name)).show();
    }

    /**
     * Only message 102, the playback poll, is handled.
     */
    public Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 102) {
                checkPage();
            }
        }
    };

    private void checkPage() {
        // On the last line the poll stops without rescheduling.
        if (page == lines.size() - 1) {
            return;
        }
        if (MediaUtils.player == null) {
            return;
        }
        Line nextLine = lines.get(page + 1);
        // Advances at most one line per tick and only redraws, since the audio is already playing.
        // Example: the next line starts at 5000 ms and the position is 5030, so page moves on.
        if (MediaUtils.player.getCurrentPosition() >= nextLine.getStart()) {
            page++;
            showLessonName();
        }
        hd.sendEmptyMessageDelayed(102, 100);
    }
}
