/*
 * Static helpers shared across screens, none holding state of its own. The points-task checks read
 * counts from App.score and start or claim stamps from SettingDao, which other code writes.
 * showCourse routes a course through SplashActivity.process, then CourseDao, then a study screen
 * chosen by the player name. The picture helpers return new bitmaps and leave their inputs
 * unchanged.
 */
package cn.quavotia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.Promote;

import com.brinotia.learning.App;
import com.brinotia.learning.R;
import com.brinotia.learning.SplashActivity;
import com.brinotia.learning.view.online.GameOnlineCourseActivity;
import com.brinotia.learning.view.online.NewStudySinologyActivity;
import com.brinotia.learning.view.online.StudyFillColorActivity;
import com.brinotia.learning.view.online.StudyOnlineAudioActivity;
import com.brinotia.learning.view.online.StudyOnlineCourseActivity;
import com.brinotia.learning.view.online.StudyOnlineEnglishActivity;
import com.brinotia.learning.view.online.StudyOnlineEnglishStoryActivity;
import com.brinotia.learning.view.online.StudyOnlineIdiomActivity;
import com.brinotia.learning.view.online.StudyOnlinePoemActivity;
import com.brinotia.learning.view.online.StudyOnlineSongActivity;
import com.brinotia.learning.view.online.StudyOnlineTextActivity;
import com.brinotia.learning.view.online.StudyOnlineWordActivity;
import com.brinotia.learning.view.online.StudyPaintActivity;

/**
 * App-wide helpers: version and channel, stars for a score, screen size and status bar.
 */
public class QuavotiaUtils {

    public static String getVersionName(Context ctx) {
        try {
            // Any lookup failure yields an empty string rather than an exception.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getChannel(Context ctx) {
        String channel = "official";
        try {
            ApplicationInfo appInfo = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // If reading fails, for instance because there is no metadata bundle, the exception is
            // printed and "official" is returned.
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Stars for a score: 1 from 60, 2 from 80, 3 for 100, else none.
     */
    public static int getScoreNumber(int score) {
        // Checked top down: 100 gives 3, 99 gives 2, 79 gives 1 and 59 gives 0; a score above 100,
        // such as 120, gives 2, because only exactly 100 earns 3.
        if (score == 100) {
            return 3;
        } else if (score >= 80) {
            return 2;
        } else if (score >= 60) {
            return 1;
        }
        return 0;
    }

    public static int getScreenWidth(Context context) {
        // The current width in pixels, which changes when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void setStatusBarTransparent(Activity activity) {
        setStatusBarTransparent(activity, true);
    }

    /**
     * Lets the layout draw under a transparent status bar; with transparent false, the theme's opaque
     * status bar stays, with the content below it.
     */
    public static void setStatusBarTransparent(Activity activity, boolean transparent) {
        if (transparent) {
            // setSystemUiVisibility replaces the earlier flags rather than adding to them, so any
            // flags set before this call are lost.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** The last part of a URL's path. */
    public static String getFileName(String url) {
        // With no slash the whole string comes back, since lastIndexOf gives -1 and the substring
        // starts at 0; "course/12.zip" gives "12.zip".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** Times a points task has been rewarded, as the user's points say (LOGIN, VIDEO, READ; else 0). */
    public static int getTaskCount(Promote promote) {
        // Until the points have loaded, every task counts as never rewarded.
        if (App.score == null)
            return 0;
        switch (promote.getType()) {
            case "LOGIN":
                return App.score.getLoginAmount();
            case "VIDEO":
                return App.score.getVideoAmount();
            case "READ":
                return App.score.getReadAmount();
            default:
                return 0;
        }
    }

    /** A promote's gold is paid once a day: not when key_promote_received_&lt;id&gt; was stamped today. */
    public static boolean checkCoinAvailable(Context context, Promote promote) {
        long last = SettingDao.getInstance(context).getLongValue("key_promote_received_" + promote.getId(), 0);
        // The default 0 falls on a past day, so a promote that was never claimed is available.
        return !android.text.format.DateUtils.isToday(last);
    }

    /** A points task shows until it has been rewarded its maximum times. */
    public static boolean checkTaskVisible(Context context, Promote promote) {
        // With maximum 3, counts 0 to 2 show the task and 3 hides it; types other than LOGIN,
        // VIDEO and READ count 0, so they show whenever maximum is above 0.
        return getTaskCount(promote) < promote.getMaximum();
    }

    /** Whether a task's button shows: a video's once it is ready (state 1); reading has nothing to start here. */
    public static boolean checkTaskAvailable(Context context, Promote promote) {
        if ("VIDEO".equals(promote.getType()))
            return promote.getState() == 1;
        // Every type other than VIDEO and READ has its button shown.
        return !"READ".equals(promote.getType());
    }

    /**
     * Whether a task's reward can be taken: the login reward at once; a share, like or app trial
     * once started (its start time under key_score_task_share or key_score_task&lt;id&gt;); an app
     * download once the app is installed. A video's reward comes when it has played.
     */
    public static boolean checkTaskCompleted(Context context, Promote promote) {
        SettingDao dao = SettingDao.getInstance(context);
        switch (promote.getType()) {
            case "LOGIN":
                return true;
            case "SHARE":
                // One key serves every share task, while likes and app trials each have their own
                // key: id 7 reads key_score_task7, with no separator.
                return dao.getValue("key_score_task_share") != null;
            case "LIKE":
            case "CPA":
                return dao.getValue("key_score_task" + promote.getId()) != null;
            case "CPD":
                // promote.getTarget is used as a package name; getLaunchIntentForPackage returns
                // null when that package is not installed or has no launcher activity, so either
                // case counts as not done.
                return context.getPackageManager().getLaunchIntentForPackage(promote.getTarget()) != null;
            // VIDEO, READ and unknown types are never completed here.
            default:
                return false;
        }
    }

    /**
     * A picture of the view as it is drawn now, on the given background colour.
     */
    public static Bitmap loadBitmapFromView(View view, int background) {
        // The view must already be measured, because a width or height of 0 makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The colour goes down first, so transparent parts of the view show it instead of staying
        // clear.
        canvas.drawColor(background);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The picture with the app's QR code (a fifth of its shorter side) in the bottom right corner
     * (corner 1) or the bottom left one (any other corner).
     */
    public static Bitmap attachQrCode(Context context, Bitmap bitmap, int corner) {
        // Working on a mutable copy keeps the caller's bitmap untouched. For a 1000 by 800
        // picture, size is 160 and margin 16; corner 1 puts the code at left 824 and top 624, and
        // any other corner at left 16.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int size = Math.min(result.getWidth(), result.getHeight()) / 5;
        int margin = size / 10;
        int left = corner == 1 ? result.getWidth() - size - margin : margin;
        int top = result.getHeight() - size - margin;
        Bitmap qr = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_qrcode);
        // A null source rectangle draws the whole QR picture, scaled into the size-by-size square.
        new Canvas(result).drawBitmap(qr, null, new Rect(left, top, left + size, top + size), null);
        return result;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * The launcher opens its own courses first (process never touches the launcher instance);
     * an online course is stored (so a search hit can be downloaded) and opened in the screen
     * that its player names.
     */
    public static void showCourse(Activity activity, Course course) {
        if (new SplashActivity().process(activity, course)) {
            return;
        }
        // Runs only when process has declined, and before the screen starts, since the intent
        // carries only the course id.
        CourseDao.getInstance(activity).saveUnempty(course);
        Class<?> screen;
        // A null player maps to "", so it and any unknown name open StudyOnlineCourseActivity.
        switch (course.getPlayer() == null ? "" : course.getPlayer()) {
            case "English": screen = StudyOnlineEnglishActivity.class; break;
            case "EnglishStory": screen = StudyOnlineEnglishStoryActivity.class; break;
            case "Audio": screen = StudyOnlineAudioActivity.class; break;
            case "Idiom": screen = StudyOnlineIdiomActivity.class; break;
            case "Poem": screen = StudyOnlinePoemActivity.class; break;
            case "Song": screen = StudyOnlineSongActivity.class; break;
            case "Text": screen = StudyOnlineTextActivity.class; break;
            case "Word": screen = StudyOnlineWordActivity.class; break;
            case "NewStudySinology": screen = NewStudySinologyActivity.class; break;
            case "StudyPaint": screen = StudyPaintActivity.class; break;
            case "StudyFillColor": screen = StudyFillColorActivity.class; break;
            default: screen = StudyOnlineCourseActivity.class;
        }
        // The course id travels under "param_1_" here, while showGame puts its id under
        // "course_id".
        activity.startActivity(new Intent(activity, screen).putExtra("param_1_", course.getId()));
    }

    /** Opens the picture quiz of an online course. */
    public static void showGame(Activity activity, int id) {
        activity.startActivity(new Intent(activity, GameOnlineCourseActivity.class).putExtra("course_id", id));
    }
}
