/*
 * Splash screen built on BaseSplashActivity. It adds database migration to loading, opens
 * MainTabActivity as the main screen, and supplies two process hooks that turn a course or a
 * numeric tag into a target Activity. Each hook returns true when it started an Activity and false
 * otherwise.
 */
package com.brinotia.learning;

import android.app.Activity;
import android.content.Intent;

import cn.quavotia.activity.base.BaseSplashActivity;
import cn.quavotia.db.DBUtils;
import cn.quavotia.model.data.Course;

import com.brinotia.learning.activity.MainTabActivity;
import com.brinotia.learning.activity.assit.FeedListActivity;
import com.brinotia.learning.activity.local.StudyPredefinedCourseActivity;
import com.brinotia.learning.game.guessword.GuessWordLevelActivity;

/**
 * 开屏页
 *
 */
public class SplashActivity extends BaseSplashActivity {

    @Override
    protected void jumpToMain() {
        startActivity(new Intent(this, MainTabActivity.class));
    }

    @Override
    protected void startLoading() {
        super.startLoading();
        // super.startLoading runs first, then course.db and lesson.db are migrated under the app's
        // package name.
        DBUtils.migrateCourseDB(getPackageName(), "course.db");
        DBUtils.migrateLessonDB(getPackageName(), "lesson.db");
    }

    @Override
    public boolean process(Activity activity, Course course) {
        // Only type 1 courses are handled; the course id is passed as param_1_ to the
        // predefined-course study screen.
        if(course.getType() == 1) {
            Intent intent = new Intent();
            intent.setClass(activity, StudyPredefinedCourseActivity.class);
            intent.putExtra("param_1_", course.getId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public boolean process(Activity activity, int tag) {
        // Tag 1000 opens the guess-word levels and 3002 opens the feed list, each receiving the
        // tag itself as param_1_. Any other tag is left unhandled.
        if(tag == 1000) {
            Intent intent = new Intent();
            intent.setClass(activity, GuessWordLevelActivity.class);
            intent.putExtra("param_1_", tag);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        }else if(tag == 3002) {
            Intent intent = new Intent();
            intent.setClass(activity, FeedListActivity.class);
            intent.putExtra("param_1_", tag);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }
}
