/*
 * Whatever category and params say, the target is parsed as a URI and opened with a view intent;
 * startActivity throws ActivityNotFoundException when no app handles it.
 */
package cn.quavotia.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens what a search hit or an ad points at.
 */
public class AdUtils {

    /** Any category other than COURSE and GAME names its target as a URI (a web page, a store page). */
    public static void processAction(Activity activity, String category, String target, String params) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
    }
}
