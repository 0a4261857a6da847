/*
 * Routes a category id to a screen: SplashActivity.process is asked first, and only when it
 * returns false does the online course list start, with the id under "category_id".
 */
package cn.quavotia.utils;

import android.app.Activity;
import android.content.Intent;

import com.brinotia.learning.SplashActivity;
import com.brinotia.learning.view.online.OnlineCourseListActivity;

/**
 * Opens what a course category leads to.
 */
public class CourseUtils {

    /**
     * The app's launcher handles its own categories first (process never touches the launcher
     * instance); other categories get their course list with the online courses.
     */
    public static void showCategory(Activity activity, int id) {
        if (!new SplashActivity().process(activity, id)) {
            activity.startActivity(new Intent(activity, OnlineCourseListActivity.class).putExtra("category_id", id));
        }
    }
}
