/*
 * Shows one course's lessons as swipeable pages, one lesson per page. prepare loads data through
 * initData, builds the pager adapter and listens for page changes; each selection stores its
 * position in index and calls showLesson, which sets the current lesson, plays its voice and
 * refreshes the record, favorite and player buttons. The header action button adds or removes the
 * current lesson as a type 2 notebook entry. Subclasses can replace initData to page through a
 * different lesson list.
 */
package com.brinotia.learning.activity.local;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.activity.base.RecordableStudyActivity;
import cn.quavotia.component.dialog.CardShareDialog;
import cn.quavotia.listener.PagerContentListener;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.FileUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.LearningWordPageAdapter;
import com.brinotia.learning.db.DB;
import com.brinotia.learning.db.dao.CustomLessonDao;
import com.brinotia.learning.db.dao.NotebookDao;
import com.brinotia.learning.model.Notebook;

/**
 * 浏览课程
 */
public class StudyPredefinedCourseActivity extends RecordableStudyActivity {


    private ViewPager vpContent;

    protected boolean isFullScreen() {
        QuavotiaUtils.setStatusBarTransparent(this, false);
        return false;
    }

    /**
     * Missing or empty data leaves the screen as it is; otherwise index is clamped into range, so
     * lesson is set only when one exists.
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
        // From the page listener the pager is already on this page; the call matters when index
        // was set elsewhere.
        vpContent.setCurrentItem(index, true);

        // 默认发音学习内容
        playSound();

        showRecord();

        initFav();
        showPlayer();
    }

    /**
     * Subclasses override this to fill data from another source, where course may be left null.
     */
    protected void initData() {
        course = DB.findCourse(this, courseId);
        data = DB.findLessonsByCourseId(getApplicationContext(), courseId);
    }

    @Override
    protected void prepare() {
        // Data must be loaded first, since the adapter is built on this list.
        initData();

        LinearLayout llContent = (LinearLayout) findViewById(R.id.ll_content);
        llContent.setPadding(0, 0, 0, 0);
        vpContent = (ViewPager) findViewById(R.id.vp_content);

        LearningWordPageAdapter adapter = new LearningWordPageAdapter(getApplicationContext(), data, new PagerContentListener() {
            @Override
            public void clickSpell() {
            }

            @Override
            public void clickWord() {
            }

            @Override
            public void clickEffect() {
                // The effect sound plays only when a file named after the lesson's voice exists in
                // the effort asset folder; the current sound is stopped first.
                if (FileUtils.isAssetExisted(getApplicationContext(), "effort", lesson.getVoice())) {
                    player.stop();
                    player.play(new PlayingMusic(2, "effort/" + lesson.getVoice(), 2000), onComplete);
                }
            }

            @Override
            public void clickWrite(String name) {
                player.stop();
                showWrite(name);
            }

            @Override
            public void clickOption(int index) {
            }
        });
        vpContent.setAdapter(adapter);
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // index is set before showLesson so that it shows the page swiped to.
                index = position;
                showLesson();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The header button is marked selected when a type 2 notebook entry exists for the lesson's
     * name, matching the toggle in showHeaderAction.
     */
    private void initFav() {
        // 增加收藏事件
        ImageButton btn = (ImageButton) findViewById(R.id.btn_header_action);
        if (btn != null && lesson != null) {
            btn.setVisibility(View.VISIBLE);
            btn.setBackground(null);
            btn.setImageResource(R.drawable.learning_selector_btn_favorite);
            Notebook notebook = NotebookDao.getInstance(getApplicationContext()).getLessonScore(2, lesson.getName());
            if (notebook == null) {
                btn.setSelected(false);
            } else {
                btn.setSelected(true);
            }
        }
    }

    /**
     * Toggles the lesson in the notebook: inserts a type 2 entry named after the lesson if none
     * exists, otherwise deletes it, and mirrors the result in the button's selected state. Entries
     * are keyed by name, so lessons sharing a name share one entry.
     */
    public void showHeaderAction(View v) {
        if (lesson == null) {
            return;
        }
        // 单词不存在，则增加数据
        Notebook notebook = NotebookDao.getInstance(getApplicationContext()).getLessonScore(2, lesson.getName());
        if (notebook == null) {
            notebook = new Notebook();
            notebook.setType(2);
            notebook.setContent(lesson.getName());
            NotebookDao.getInstance(getApplicationContext()).insert(notebook);
            v.setSelected(true);
            ToastUtils.showSystemLongToast(getApplicationContext(), "已加入生字本");
        } else {
            NotebookDao.getInstance(getApplicationContext()).delete(2, lesson.getName());
            v.setSelected(false);
            ToastUtils.showSystemLongToast(getApplicationContext(), "已移除生字本");
        }
    }

    @Override
    public void playSound() {
        // lesson must already be set; showLesson calls this only after assigning it.
        player.play(new PlayingMusic(2, "voice/" + lesson.getVoice(), 2000), onComplete);
    }

    @Override
    public void shareApp(View v) {
        // Reads the lesson from data at index; after showLesson this is the same lesson as the
        // field. An empty list has nothing to share.
        if (data.size() <= 0) {
            return;
        }
        Lesson lesson = data.get(index);

        // A custom picture is shared from its storage path with mode 3, otherwise the bundled
        // asset image with mode 2.
        String customPath = CustomLessonDao.getInstance(getApplicationContext()).getCustomImage(lesson.getId());
        if (StringUtils.isEmpty(customPath)) {
            CardShareDialog dialog = new CardShareDialog(this, 2, "file:///android_asset/image/" + lesson.getImage(), lesson.getName(), null, null, this.getString(R.string.share_qr_title));
            dialog.show();
        } else {
            CardShareDialog dialog = new CardShareDialog(this, 3, customPath, lesson.getName(), null, null, this.getString(R.string.share_qr_title));
            dialog.show();
        }
        mySound.play(R.raw.kaca);
    }

    protected int getContentLayout() {
        return R.layout.view_quavotia_view_pager;
    }

    protected void showPlayer() {
        // 播放模式
        int playMode = settingDao.getIntValue("key_setting_play_mode", 0);
        ImageButton modeBtn = (ImageButton) findViewById(R.id.ib_play_mode);
        if (modeBtn != null) {
            if (playMode == 1) {
                modeBtn.setImageResource(R.drawable.learning_btn_single_cycle);
            } else if (playMode == 2) {
                modeBtn.setImageResource(R.drawable.learning_btn_list_cycle);
            } else {
                modeBtn.setImageResource(R.drawable.learning_btn_single);
            }
        }
        ImageButton stateBtn = (ImageButton) findViewById(R.id.btn_voice);
        if (stateBtn != null) {
            // The icon reflects the player at the moment of the call, and is refreshed each time
            // showLesson runs.
            if (player.isPlaying()) {
                stateBtn.setImageResource(R.drawable.learning_selector_btn_pause);
            } else {
                stateBtn.setImageResource(R.drawable.learning_selector_btn_play);
            }
        }
    }

    @Override
    protected boolean clickStop() {
        return true;
    }

    public int getLayoutId() {
        return R.layout.activity_learning_record_framework;
    }
}
