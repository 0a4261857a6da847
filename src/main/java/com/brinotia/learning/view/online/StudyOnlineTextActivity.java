/*
 * Shows a lesson's text and plays its voice. showLesson picks the lesson at index from data. When
 * the lesson's .lrc file exists in app-private storage, it replaces the description with text read
 * from that file. It then fills the title and content views and starts playback through
 * MediaUtils. The previous and next buttons move to another course through Data and reload it with
 * initCourse, while the current button redraws the text and replays the voice.
 */
package com.brinotia.learning.view.online;

import android.view.View;
import android.widget.TextView;

import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Config;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.data.Data;
import com.brinotia.learning.view.base.WebBaseStudyActivity;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 展示课程文字内容
 */
public class StudyOnlineTextActivity extends WebBaseStudyActivity {

    @Override
    public void showLesson() {
        // With no lessons loaded nothing happens; otherwise index is clamped into [0, size-1],
        // e.g. index 5 with 3 lessons becomes 2 and -1 becomes 0, so the get below stays in range.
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
        try {
            // The first open only checks that the .lrc file exists; if it doesn't, the
            // FileNotFoundException falls into the empty catch and the lesson keeps its stored
            // description.
            openFileInput(lesson.getId() + ".lrc").close();
            FileInputStream in = openFileInput(lesson.getId() + ".lrc");
            lesson.setDescription(LrcUtils.readLrc(in, true));
            in.close();
        } catch (IOException e) {
        }
        // The course description is passed along but showLessonName below uses only the name.
        showLessonName(course.getName(), course.getDescription());
        showPage();
        playSound();
    }

    @Override
    protected void showLessonName(String name, String description){
        TextView textView = (TextView) findViewById(R.id.show_lesson_name);
        textView.setText(name);
    }

    @Override
    public void showPrevious(View ivShowPrevious) {
        // Previous and next switch whole courses, not lessons; an id of 0 or less means there is
        // no neighbour and the screen is left unchanged.
        int id = Data.getPreviousCourse(courseId);
        if (id > 0) {
            courseId = id;
            initCourse();
        }
    }

    @Override
    public void showCurrent(View ivShowLooping) {
        showPage();
        playSound();
    }

    @Override
    public void playSound() {
        if (lesson == null) {
            return;
        }
        // interrupted is cleared before playback starts, and onComplete is handed to MediaUtils as
        // the callback for the end of the voice.
        interrupted = false;
        MediaUtils.playStorage(this, lesson.getVoice(), onComplete);
        showPlayer();
    }

    @Override
    public void playEffect() {
        if(lesson==null){
            return;
        }
        MediaUtils.playStorage(this, lesson.getEffort());
    }

    @Override
    public void showNext(View ivShowNext) {
        // Same rule as showPrevious: only a positive id from Data reloads the course.
        int id = Data.getNextCourse(courseId);
        if (id > 0) {
            courseId = id;
            initCourse();
        }
    }

    protected void showPage() {
        if(lesson==null){
            return;
        }
        TextView item = (TextView) findViewById(R.id.show_lesson_content);
        item.setText(lesson.getDescription());
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Stops any voice still playing once the activity is destroyed.
        MediaUtils.stop();
    }

    @Override
    public void shareApp(View view) {
        if(lesson==null){
            return;
        }
        // The share payload points at the lesson's audio file and course page from Config, titled
        // with the course name and described with the app name.
        UMusic music=new UMusic(Config.getInstance().getAudioFile(lesson.getId()));
        music.setTitle(course.getName());
        music.setmTargetUrl(Config.getInstance().getCourseUrl(lesson.getCourseId()));
        music.setThumb(new UMImage(this,Config.getInstance().getThumb(lesson.getCourseId())));
        music.setDescription(getResources().getString(R.string.app_name));
        ShareDialog dialog=new ShareDialog(this,music,Config.getInstance().getCourseUrl(lesson.getCourseId()),lesson.getName(),getResources().getString(R.string.app_name));
        dialog.show();
    }

    @Override
    public int getLayoutId(){
        return R.layout.activity_show_text;
    }
}
