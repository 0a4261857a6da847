/*
 * Shows the lessons of a built-in course one at a time from bundled assets. showLesson picks the
 * lesson at index from the inherited data list. It loads its image, shows its name and spell, and
 * plays its voice. playSound and playEffect both take their audio from the assets, under "voice/"
 * and "effort/". shareApp opens a share dialog built from the course record.
 */
package com.brinotia.learning.view.local;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.quavotia.component.ImageWare;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Config;
import cn.quavotia.model.data.Course;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.data.Data;
import com.brinotia.learning.db.DB;
import com.brinotia.learning.view.base.BaseStudyActivity;
import com.umeng.socialize.media.UMImage;

public class StudyPredefinedCourseActivity extends BaseStudyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first lesson is drawn once the base activity has finished setting up.
        showLesson();
    }

    /**
     * 显示课程信息
     */
    @Override
    public void showLesson() {
        // Clamps index to the list bounds before reading the lesson.
        if (index >= data.size()) {
            index = data.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        lesson = data.get(index);
        ImageView imgView = (ImageView) findViewById(R.id.show_lesson_image);
        // The image is read from the asset path "image/" plus the lesson's image name.
        new ImageWare(imgView, this, "image/" + lesson.getImage());
        showLessonName(getLessonName(), lesson.getSpell());
        showImage();
        playSound();
        showPlayer();
    }

    @Override
    public void playSound() {
        // With voice turned off, nothing plays and showPlayer is not called.
        if (!Data.voiceEnable) {
            return;
        }
        // interrupted is cleared before playing. The inherited onComplete callback is handed to
        // the player.
        interrupted = false;
        MediaUtils.playAsset(this, "voice/" + lesson.getVoice(), onComplete);
        showPlayer();
    }

    /**
     * 播放效果音
     */
    @Override
    public void playEffect() {
        if (!Data.voiceEnable) {
            return;
        }
        // Any playback is interrupted first. The effect uses the same file name as the voice,
        // under the "effort/" folder.
        interrupt();
        MediaUtils.playAsset(this, "effort/" + lesson.getVoice());
    }

    @Override
    public String getTitleText() {
        return getString(R.string.read_learn);
    }

    @Override
    public void shareApp(View v) {
        Course course = DB.findCourse(getApplicationContext(), courseId);
        // Without a course record there is nothing to share, so no dialog opens.
        if (course == null) {
            return;
        }
        // The thumbnail and link come from Config, keyed by the course id. The title is the
        // read_learn label, a dash and the course name.
        new ShareDialog(this, new UMImage(this, Config.getInstance().getThumb(course.getId())),
                Config.getInstance().getCourseUrl(courseId),
                getString(R.string.read_learn) + "-" + course.getName(),
                getResources().getString(R.string.share_description_default)).show();
    }
}
