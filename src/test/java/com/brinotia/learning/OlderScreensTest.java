/*
 * Exercises the older screens under Robolectric, using the server from StandInServer as HTTP proxy
 * and the bundled database. They include the splash and tab host, settings and personal data, rank
 * rewards, payment, study and quiz screens, cloud course lists, promotion and task dialogs,
 * feedback, hosted fragments, the daily reminder's alarms and notifications, and the cn.quavotia
 * guess-word game. setUp resets the static fields the screens share, because statics outlive a
 * single test in the same JVM and would otherwise carry one test's state into the next. Screens
 * that load over HTTP are awaited with waitFor, which sleeps and drains the main looper in turn.
 */
package com.brinotia.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.quavotia.data.Config;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.game.guessword.GuessWordActivity;
import cn.quavotia.game.guessword.GuessWordLevelActivity;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.UniqueIDUtils;

import com.brinotia.learning.component.FeedbackDialog;
import com.brinotia.learning.component.SquareImageButton;
import com.brinotia.learning.component.TaskDialog;
import com.brinotia.learning.data.Constant;
import com.brinotia.learning.data.Data;
import com.brinotia.learning.data.VM;
import com.brinotia.learning.db.DB;
import com.brinotia.learning.db.dao.ScoreDao;
import com.brinotia.learning.fragment.CourseFragment;
import com.brinotia.learning.fragment.MyFeedbackFragment;
import com.brinotia.learning.fragment.SettingFragment;
import com.brinotia.learning.model.Rank;
import com.brinotia.learning.service.ReminderManager;
import com.brinotia.learning.util.RankUtils;
import com.brinotia.learning.view.FeedbackActivity;
import com.brinotia.learning.view.PaymentActivity;
import com.brinotia.learning.view.SelectWordActivity;
import com.brinotia.learning.view.SelectWordDownloadActivity;
import com.brinotia.learning.view.StudyDownloadCourseActivity;
import com.brinotia.learning.view.StudyInternetCourseActivity;
import com.brinotia.learning.view.WebCourseListActivity;
import com.brinotia.learning.view.assit.PromoteActivity;
import com.brinotia.learning.view.assit.RankListActivity;
import com.brinotia.learning.view.local.CourseListActivity;
import com.brinotia.learning.view.local.GamePredefinedCourseActivity;
import com.brinotia.learning.view.online.OnlineCategoryListActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * The older versions' screens (issue 9), the daily reminder (issue 8) and the older guess-word game
 * (issue 5), each started with the extras it reads, on the stand-in server's and the bundled data.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    private StandInServer server;
    /**
     * The application context, used for intents, settings, DAOs and system services.
     */
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.prepareDevice();
        server = StandInServer.start(0);
        server.useAsProxy();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ctx = RuntimeEnvironment.getApplication();
        // Clears shared static state: no rank and no player, voice on and VIP off.
        VM.rank = null;
        Constant.player = null;
        // Both Constant and Data hold the voice and VIP flags, so each is set on both.
        Constant.voiceEnable = Data.voiceEnable = true;
        Constant.vip = Data.vip = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s. The condition is then asserted once more, so a
     * timeout fails the test instead of passing silently.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Unlike GuessWordTest, this start does not check which class the intent names.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * An Integer value is put as an int extra, and any other value is cast to String. Any other
     * type throws ClassCastException.
     */
    private <T extends Activity> T start(Class<T> type, String key, Object value) {
        Intent intent = new Intent(ctx, type);
        if (value instanceof Integer) intent.putExtra(key, (Integer) value);
        else intent.putExtra(key, (String) value);
        return start(type, intent);
    }

    private SettingDao settings() {
        return SettingDao.getInstance(ctx);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The lesson name as the study screens show it: one show_lesson_name per character or word. */
    private static String lessonName(Activity study) {
        StringBuilder sb = new StringBuilder();
        collect(study.findViewById(R.id.ll_lesson_name), sb);
        return sb.toString();
    }

    /**
     * Walks the tree depth-first and appends every show_lesson_name text in child order, so a name
     * spread over several views reads as one string.
     */
    private static void collect(View view, StringBuilder sb) {
        if (view.getId() == R.id.show_lesson_name) sb.append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /**
     * Builds a detached row from the adapter without a layout pass, so rows beyond the visible
     * area work too.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.add(text(row(list, i), id));
        return texts;
    }

    private static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    /**
     * Takes the next started intent off the queue and asserts its class. If nothing was started,
     * next is null and getComponent throws.
     */
    private static Intent started(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Reads the rank list the server holds. A failed request becomes an AssertionError, which also
     * escapes a waitFor poll at once.
     */
    private static String rankList() {
        try {
            return HttpUtils.httpGet("http://api.example/learning/rank/list");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // ---- the older splash and tab screen ----

    @Test
    public void olderSplashAppliesServerConfigAndOpensOlderTabs() throws Exception {
        com.brinotia.learning.view.SplashActivity splash =
                start(com.brinotia.learning.view.SplashActivity.class, new Intent());
        // Waits until the splash has started its next screen and Config has taken the VIP server
        // from the server's configuration, while the ad app id stays at its default.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null
                && "http://vip.lessonsite.example/".equals(Config.getInstance().getVipServer()));
        started(splash, com.brinotia.learning.view.assit.MainTabActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(Config.Default.AD_APPID, Config.getInstance().getAdAppId());
    }

    @Test
    public void olderTabsShowCourseListWhoseTapStudiesThatCourseAndSettings() {
        com.brinotia.learning.view.assit.MainTabActivity main =
                start(com.brinotia.learning.view.assit.MainTabActivity.class, new Intent());
        ShadowTabHost tabs = shadowOf(main.getTabHost());
        // Each tab's content intent is read from its spec and started by hand, which checks that
        // every tab points at a working screen.
        Intent learn = shadowOf(tabs.getSpecByTag("学习")).getContentAsIntent();
        assertEquals(OnlineCategoryListActivity.class.getName(),
                shadowOf(tabs.getSpecByTag("资源")).getContentAsIntent().getComponent().getClassName());
        Intent setting = shadowOf(tabs.getSpecByTag("设置")).getContentAsIntent();
        assertEquals(com.brinotia.learning.view.assit.SettingActivity.class.getName(), setting.getComponent().getClassName());
        assertNotNull(start(com.brinotia.learning.view.assit.SettingActivity.class, setting).findViewById(R.id.btn_alarm_switch));

        CourseListActivity courses = start(CourseListActivity.class, learn);
        ListView list = courses.findViewById(R.id.select_lesson);
        // The bundled data has four courses, with 动物 first. Tapping it opens the study screen,
        // whose first lesson is 小狗.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("动物", text(row(list, 0), R.id.lesson_name));
        tapRow(list, 0);
        Intent study = started(courses, com.brinotia.learning.view.local.StudyPredefinedCourseActivity.class);
        assertEquals("小狗", lessonName(start(com.brinotia.learning.view.local.StudyPredefinedCourseActivity.class, study)));
    }

    // ---- settings and personal data ----

    @Test
    public void olderSettingsShowChildAndSwitchReminderAndVoice() {
        settings().saveSetting("key_name", "小明");
        // The birthday is stored as yyyy-MM-dd HH:mm:ss. Opening the settings screen schedules the
        // reminder alarm.
        settings().saveSetting("key_birthday", "2020-01-15 00:00:00");
        com.brinotia.learning.view.SettingActivity setting = start(com.brinotia.learning.view.SettingActivity.class, new Intent());
        assertNotNull(alarms().peekNextScheduledAlarm());
        assertEquals("小明", text(setting, R.id.tv_setting_name));
        assertTrue(text(setting, R.id.tv_setting_birthday).contains(setting.getString(R.string.system_year)));

        // Each switch writes "false" to its flag and relabels its button 关闭.
        setting.findViewById(R.id.btn_alarm_switch).performClick();
        assertEquals("false", settings().getValue("key_reminder_flag"));
        assertEquals("关闭", text(setting, R.id.btn_alarm_setting));
        setting.findViewById(R.id.btn_voice_switch).performClick();
        assertEquals("false", settings().getValue("key_voice_flag"));
        assertEquals("关闭", text(setting, R.id.btn_voice_setting));

        // The hidden score button is left untapped. After every shown control is tapped,
        // key_full_screen_flag must be set, so the full-screen switch was among them.
        assertFalse(setting.findViewById(R.id.btn_score).isShown());
        tapEveryShownControl(setting.findViewById(android.R.id.content));
        assertNotNull(settings().getValue("key_full_screen_flag"));
    }

    /** Taps every control the screen shows; one whose handler the screen lacks throws. */
    private static void tapEveryShownControl(View view) {
        // isShown is true only when the view and all its ancestors are visible. Dialogs opened by
        // a click live in other windows and are not walked.
        if (view.isShown() && view.hasOnClickListeners()) view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tapEveryShownControl(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void olderRankSettingsShowReminderAndPayTheLikeRewardOnce() throws Exception {
        // The stored reminder time appears as the alarm button's label.
        settings().saveSetting("key_reminder_time", "07:30");
        com.brinotia.learning.view.assit.SettingActivity setting =
                start(com.brinotia.learning.view.assit.SettingActivity.class, new Intent());
        assertEquals("07:30", text(setting, R.id.btn_alarm_setting));

        // showMarket starts a market intent for the app. The first call records a like on the
        // rank, which waitFor sees as getLastLike.
        setting.showMarket(null);
        assertEquals("market://details?id=com.brinotia.learning", shadowOf(setting).getNextStartedActivity().getDataString());
        waitFor(() -> VM.getRank().getLastLike() != null);
        // A second call must not pay again. After 300 ms for any upload to land, the server's rank
        // still shows a single reward of 100 coins.
        setting.showMarket(null);
        Thread.sleep(300);
        assertTrue(rankList().contains("\"coin\":100"));

        // This settings variant hides the full-screen switch, and tapping its shown controls must
        // not throw.
        assertFalse(setting.findViewById(R.id.btn_full_screen_switch).isShown());
        tapEveryShownControl(setting.findViewById(android.R.id.content));
    }

    @Test
    public void olderRankRewardOutlivesAnErrorPageInPlaceOfTheRank() throws Exception {
        CountDownLatch answered = new CountDownLatch(1);
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The portal answers every path with status 200 and an HTML error body, then counts down
        // the latch.
        portal.createContext("/", ex -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
            answered.countDown();
        });
        portal.start();
        // Pointing the proxy port at the portal makes the rank update receive the HTML page in
        // place of the rank.
        System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Throwables uncaught on background threads are collected here. After the answer, 300 ms
        // lets the handling thread finish before the list must be empty. The previous handler is
        // restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            RankUtils.updateRank(ctx, "like", 100);
            assertTrue(answered.await(5, TimeUnit.SECONDS));
            Thread.sleep(300);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            portal.stop(0);
        }
        assertEquals(List.of(), crashes);
    }

    @Test
    public void olderPersonalDataShowsAndSavesNameAndBirthday() {
        settings().saveSetting("key_name", "小明");
        settings().saveSetting("key_birthday", "2020-01-15 00:00:00");
        com.brinotia.learning.view.SettingPersonalActivity personal =
                start(com.brinotia.learning.view.SettingPersonalActivity.class, new Intent());
        assertEquals("小明", text(personal, R.id.tv_setting_name));
        // The stored birthday is shown as 2020年01月15日.
        assertEquals("2020年01月15日", text(personal, R.id.tv_setting_birthday));

        personal.findViewById(R.id.tv_setting_name).performClick();
        // Tapping the name opens an alert whose view is an EditText. Its positive button saves
        // key_name and refreshes the label.
        AlertDialog ask = latestAlert();
        ((EditText) shadowOf(ask).getView()).setText("小红");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("小红", settings().getValue("key_name"));
        assertEquals("小红", text(personal, R.id.tv_setting_name));
    }

    @Test
    public void olderRankPersonalDataFillsTheRankThatTheRankListNeeds() throws Exception {
        com.brinotia.learning.view.assit.SettingPersonalActivity child =
                start(com.brinotia.learning.view.assit.SettingPersonalActivity.class, new Intent());
        child.findViewById(R.id.tv_setting_name).performClick();
        AlertDialog ask = latestAlert();
        ((EditText) shadowOf(ask).getView()).setText("小明");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Saving the name uploads it to the server's rank list.
        waitFor(() -> rankList().contains("小明"));
        child.findViewById(R.id.tv_setting_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 0 is January, giving 2020-01-15 on the rank,
        // on screen and on the server.
        picker.updateDate(2020, 0, 15);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2020-01-15".equals(VM.getRank().getBirth()) && "小明".equals(VM.getRank().getName()));
        assertEquals("小明", text(child, R.id.tv_setting_name));
        assertEquals("2020-01-15", text(child, R.id.tv_setting_birthday));
        waitFor(() -> rankList().contains("2020-01-15"));
        // With name and birthday filled in, the rank list no longer starts the personal-data
        // screen first, unlike the rank-list test below.
        assertNull(shadowOf(start(RankListActivity.class, new Intent())).getNextStartedActivity());
    }

    // ---- payment ----

    @Test
    public void olderPaymentShowsTheProductAndStaysUnpaid() throws Exception {
        PaymentActivity payment = start(PaymentActivity.class, new Intent());
        // Name and price come from the server. Paying then fails with a toast that starts with
        // info_payment_failed, and VIP stays off.
        waitFor(() -> "VIP会员".equals(text(payment, R.id.tv_product_name)));
        assertEquals("30.0", text(payment, R.id.tv_product_price));
        payment.findViewById(R.id.ib_pay).performClick();
        String failed = payment.getString(R.string.info_payment_failed);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(failed));
        assertEquals(View.GONE, payment.findViewById(R.id.ll_vip_status).getVisibility());
        assertFalse(Constant.vip);
    }

    // ---- study and quiz ----

    @Test
    public void olderBundledStudyWalksTheLessonsThenOffersTheTest() {
        com.brinotia.learning.view.StudyPredefinedCourseActivity study =
                start(com.brinotia.learning.view.StudyPredefinedCourseActivity.class, "course_id", 2);
        // Course 2 starts at 小狗 and continues to 大象. Four more steps reach the end and open the
        // study-completed dialog.
        assertEquals("小狗", lessonName(study));
        study.showNext(null);
        assertEquals("大象", lessonName(study));
        for (int i = 0; i < 4; i++) study.showNext(null);
        AlertDialog done = latestAlert();
        assertEquals(study.getString(R.string.info_study_completed), shadowOf(done).getTitle().toString());
        // Its negative button opens the quiz for the same course_id and finishes the study screen.
        done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, started(study, SelectWordActivity.class).getIntExtra("course_id", 0));
        assertTrue(study.isFinishing());
    }

    /** Answers each round by trying its options in turn until one is right; returns the wrong taps. */
    private static int play(Activity quiz, int rounds) {
        // A round loop ends when a new dialog, game over, appears, or after 20 rounds. The count
        // is then asserted, so extra or missing rounds fail.
        Dialog before = ShadowDialog.getLatestDialog();
        String right = quiz.getString(R.string.error_correct_answer);
        int wrong = 0, round = 0;
        for (; round < 20 && ShadowDialog.getLatestDialog() == before; round++) {
            // Word buttons are tried when ll_word is visible, otherwise picture buttons. Each miss
            // counts as a wrong tap until the correct-answer toast shows.
            boolean words = quiz.findViewById(R.id.ll_word).getVisibility() == View.VISIBLE;
            for (int id : words ? new int[]{R.id.btn_select1, R.id.btn_select2, R.id.btn_select3, R.id.btn_select4}
                    : new int[]{R.id.img_select1, R.id.img_select2, R.id.img_select3, R.id.img_select4}) {
                quiz.findViewById(id).performClick();
                if (right.equals(ShadowToast.getTextOfLatestToast())) break;
                wrong++;
            }
            // Moves the looper clock 4 s so the delayed next round runs. For example, one miss in
            // every one of 10 rounds returns 10.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        assertEquals(rounds, round);
        assertEquals(quiz.getString(R.string.info_game_over), shadowOf(latestAlert()).getTitle().toString());
        return wrong;
    }

    @Test
    public void olderQuizzesAskEveryWordTwiceAndSaveTheScore() {
        Activity[] quizzes = {start(SelectWordActivity.class, "course_id", 2),
                start(SelectWordDownloadActivity.class, "course_id", 3), start(GamePredefinedCourseActivity.class, "course_id", 4)};
        for (int i = 0; i < quizzes.length; i++) {
            // The score is 100 - wrong * 100 / 10 in integer arithmetic. For example, 3 wrong taps
            // give 70. Score ids 2, 3 and 4 match the three quizzed courses.
            int wrong = play(quizzes[i], 10);
            assertEquals(100 - wrong * 100 / 10, new ScoreDao(ctx).getScore(2 + i));
        }
    }

    private static int[] choices(Activity quiz) {
        return quiz.findViewById(R.id.ll_word).getVisibility() == View.VISIBLE
                ? new int[]{R.id.btn_select1, R.id.btn_select2, R.id.btn_select3, R.id.btn_select4}
                : new int[]{R.id.img_select1, R.id.img_select2, R.id.img_select3, R.id.img_select4};
    }

    /**
     * Taps the first view whose text contains 发音.
     */
    private static void tapSound(Activity quiz) {
        ArrayList<View> found = new ArrayList<>();
        quiz.getWindow().getDecorView().findViewsWithText(found, "发音", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void olderQuizzesOfAOneWordCourseRepeatItAndMoveOnOncePerRound() throws Exception {
        // Deletes every lesson except ids 6, 11 and 16, so each quiz has a single word to ask.
        // Voice is turned off, so no sound is played.
        SQLiteDatabase db = DB.openDatabase(ctx);
        db.delete("lesson", "id not in (6, 11, 16)", null);
        db.close();
        Constant.voiceEnable = Data.voiceEnable = false;
        AppTestSupport.within(30, () -> {
            Activity[] quizzes = {start(SelectWordActivity.class, "course_id", 2),
                    start(SelectWordDownloadActivity.class, "course_id", 3), start(GamePredefinedCourseActivity.class, "course_id", 4)};
            for (int round = 0; round < 2; round++) {
                // every choice is the one word: four right taps, one next round
                for (Activity quiz : quizzes) {
                    // Every choice is that one word, so four right taps must move a quiz on only
                    // once. The real sleep and the 4 s clock step let the next round start.
                    for (int id : choices(quiz)) quiz.findViewById(id).performClick();
                }
                Thread.sleep(3000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            }
        });
        // Two rounds end each quiz: three game-over dialogs, all scoring 100.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        for (int i = 0; i < 3; i++) assertEquals(100, new ScoreDao(ctx).getScore(2 + i));
    }

    @Test
    public void olderQuizzesWithoutAWordToAskIgnoreTapsAndTheSoundButton() {
        // Course 99 has no lessons. Taps on any choice and on the sound button must not throw.
        for (Activity empty : new Activity[]{start(SelectWordActivity.class, "course_id", 99),
                start(GamePredefinedCourseActivity.class, "course_id", 99)}) {
            empty.findViewById(R.id.btn_select1).performClick();
            empty.findViewById(R.id.img_select1).performClick();
            tapSound(empty);
        }
        SelectWordActivity quiz = start(SelectWordActivity.class, "course_id", 2);
        play(quiz, 10);
        // The sound button must also do nothing harmful after a finished game's dialog is
        // dismissed.
        latestAlert().dismiss();
        tapSound(quiz);
    }

    @Test
    public void olderDownloadQuizMovesOnWhenTheVoiceIsMissing() {
        for (int lesson = 11; lesson <= 15; lesson++) {
            // Voice files of lessons 11 to 15, course 3, fail with IOException. The download quiz
            // must still run its full 10 rounds, twice per lesson.
            ShadowMediaPlayer.addException(DataSource.toDataSource(Constant.LOCAL_PATH + lesson), new IOException("no file"));
        }
        play(start(SelectWordDownloadActivity.class, "course_id", 3), 10);

        cn.quavotia.db.dao.CourseDao dao = cn.quavotia.db.dao.CourseDao.getInstance(ctx);
        Course course = new Course();
        course.setId(300);
        course.setName("数字");
        dao.saveUnempty(course);
        List<Lesson> lessons = new ArrayList<>();
        for (String name : new String[]{"一", "二", "三", "四"}) {
            Lesson lesson = new Lesson();
            // Ids follow list size, giving lessons 300 to 303. A four-lesson downloaded course
            // then runs 8 rounds.
            lesson.setId(300 + lessons.size());
            lesson.setName(name);
            lesson.setImage(name + ".png");
            lessons.add(lesson);
        }
        dao.updateLesson(300, lessons);
        play(start(SelectWordDownloadActivity.class, "course_id", 300), 8);
    }

    // ---- cloud courses and downloads ----

    @Test
    public void olderCloudListOpensTheCourseWhichDownloadsAndShowsItsLessons() throws Exception {
        WebCourseListActivity cloud = start(WebCourseListActivity.class, new Intent());
        ListView list = cloud.findViewById(R.id.select_lesson);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The server offers two cloud courses. Tapping the first opens the download study with
        // course_id 101 and object id Course1.
        assertEquals("在线动物", text(row(list, 0), R.id.course_name));
        tapRow(list, 0);
        Intent open = started(cloud, StudyDownloadCourseActivity.class);
        assertEquals(101, open.getIntExtra("course_id", 0));
        assertEquals("Course1", open.getStringExtra("course_object_id"));

        StudyDownloadCourseActivity study = start(StudyDownloadCourseActivity.class, open);
        waitFor(() -> "小猫".equals(lessonName(study)));
        // Opening the course downloads it, so course 101 now has four stored lessons. They read 小猫
        // and then 小狗.
        assertEquals(4, new com.brinotia.learning.db.dao.CourseDao(ctx).getLessonByCourse(101).size());
        study.showNext(null);
        assertEquals("小狗", lessonName(study));
    }

    @Test
    public void olderCloudListAsksAgainForAPageThatCouldNotLoad() throws Exception {
        // Adds fifteen courses, ids 103 to 117, making 17 on the server. Only the first page of 15
        // loads at start.
        for (int id = 103; id <= 117; id++) {
            HttpUtils.httpPost("http://bmob.example/1/classes/Course", "{\"id\":" + id + ",\"name\":\"课程" + id + "\",\"order\":0}");
        }
        WebCourseListActivity cloud = start(WebCourseListActivity.class, new Intent());
        ListView list = cloud.findViewById(R.id.select_lesson);
        waitFor(() -> list.getAdapter().getCount() == 15);
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Scrolling so that 15 of 15 rows are visible, then stopping, asks for the next page. With
        // no network, a disconnected toast appears instead.
        cloud.onScroll(list, 0, 15, 15);
        cloud.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(ctx.getString(R.string.error_network_disconnected), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Once the network is back, the next idle scroll state loads the remaining two rows, for
        // 17.
        cloud.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 17);
    }

    @Test
    public void olderInternetStudyShowsTheCloudLessons() throws Exception {
        // Lessons are read from the cloud by object id, in the order 小猫, 小狗, 兔子.
        StudyInternetCourseActivity study = start(StudyInternetCourseActivity.class, "course_object_id", "Course1");
        waitFor(() -> "小猫".equals(lessonName(study)));
        study.showNext(null);
        assertEquals("小狗", lessonName(study));
        study.showNext(null);
        assertEquals("兔子", lessonName(study));
    }

    // ---- promotion, rank, tasks ----

    @Test
    public void olderPromotionListsTasksAndPaysEachOncePerDay() throws Exception {
        SystemClock.setCurrentTimeMillis(new Date().getTime()); // the app reads both java.util.Date and Android's clock
        PromoteActivity promote = start(PromoteActivity.class, new Intent());
        ListView list = promote.findViewById(R.id.list_promote);
        // The promotion screen lists four tasks, with 每日登录 first.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("每日登录", text(row(list, 0), R.id.promote_name));
        row(list, 0).findViewById(R.id.btn_action).performClick();
        assertEquals(10, settings().getIntValue("key_game_gold", 0));
        // Its action pays 10 gold, and a second tap on the same day pays nothing more.
        row(list, 0).findViewById(R.id.btn_action).performClick();
        assertEquals(10, settings().getIntValue("key_game_gold", 0));
    }

    @Test
    public void olderRankListShowsTheServersRanksMostCoinsFirstAndTodaysTasks() throws Exception {
        // Two ranks are created on the server, with coins 50 and 80.
        HttpUtils.httpPost("http://api.example/learning/rank/create", "{\"userId\":\"a\",\"name\":\"甲\",\"coin\":50,\"score\":50}");
        HttpUtils.httpPost("http://api.example/learning/rank/create", "{\"userId\":\"b\",\"name\":\"乙\",\"coin\":80,\"score\":80}");
        RankListActivity rank = start(RankListActivity.class, new Intent());
        // Without personal data, the rank list first opens the personal-data screen.
        started(rank, com.brinotia.learning.view.assit.SettingPersonalActivity.class);
        ListView list = rank.findViewById(R.id.list_rank);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Rows are sorted by coins, most first: 乙 with 80, then 甲.
        assertEquals(List.of("乙", "甲"), rows(list, R.id.tv_rank_name));
        assertEquals("80", text(row(list, 0), R.id.tv_rank_score));

        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        // The rank is replaced with one that logged in now. The task dialog then marks the login
        // task as prized and the like task as not.
        VM.rank = VM.gson.fromJson("{\"lastLogin\":\"" + now + "\"}", Rank.class);
        rank.findViewById(R.id.ib_show_task).performClick();
        Dialog task = ShadowDialog.getLatestDialog();
        assertTrue(task instanceof TaskDialog);
        assertEquals(rank.getString(R.string.info_prized), text(task.getWindow().getDecorView(), R.id.txt_task_login));
        assertFalse(rank.getString(R.string.info_prized).equals(text(task.getWindow().getDecorView(), R.id.txt_task_like)));
    }

    @Test
    public void olderStoreLinksOnADeviceWithoutAStoreSaySo() throws Exception {
        // Starting an activity with no handler now throws, as on a device without a store.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app handles market links
        String noStore = ctx.getString(R.string.error_market_failed);
        com.brinotia.learning.view.assit.SettingActivity setting =
                start(com.brinotia.learning.view.assit.SettingActivity.class, new Intent());
        // The settings link, the task dialog's like button and promotion row 2 each show
        // error_market_failed. The task dialog closes, and no comment reward is recorded.
        setting.showMarket(null);
        assertEquals(noStore, ShadowToast.getTextOfLatestToast());

        TaskDialog task = new TaskDialog(setting);
        task.show();
        ShadowToast.reset();
        task.findViewById(R.id.btn_task_like).performClick();
        assertEquals(noStore, ShadowToast.getTextOfLatestToast());
        assertFalse(task.isShowing());

        PromoteActivity promote = start(PromoteActivity.class, new Intent());
        ListView list = promote.findViewById(R.id.list_promote);
        waitFor(() -> list.getAdapter().getCount() == 4);
        ShadowToast.reset();
        tapRow(list, 2);
        assertEquals(noStore, ShadowToast.getTextOfLatestToast());
        assertNull(settings().getValue("key_promote_comment"));
    }

    // ---- feedback and fragments ----

    @Test
    public void olderFeedbackDialogSendsAndMyFeedbackListsTheSentOnes() throws Exception {
        FeedbackActivity activity = start(FeedbackActivity.class, new Intent());
        FeedbackDialog dialog = new FeedbackDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.btn_send_feedback).performClick();
        // Sending with an empty description only shows the required-text toast.
        assertEquals(activity.getString(R.string.error_feedback_required), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_feedback_description)).setText("字太小");
        dialog.findViewById(R.id.btn_send_feedback).performClick();
        ListView sent = activity.findViewById(R.id.list_feedback);
        // A filled description is sent, the dialog closes, and the activity's list shows it.
        waitFor(() -> !dialog.isShowing() && sent.getAdapter().getCount() == 1);
        assertEquals("字太小", text(row(sent, 0), R.id.tv_feedback_description));

        // A feedback entry posted under this device's installation id appears in the my-feedback
        // fragment.
        HttpUtils.httpPost("http://www.lessonsite.example/learning/feedback/create",
                "{\"description\":\"声音太小\",\"installationId\":\"" + UniqueIDUtils.getUniqueId(ctx) + "\"}");
        ListView mine = host(new MyFeedbackFragment()).getView().findViewById(R.id.lv_feedback_list);
        waitFor(() -> mine.getAdapter().getCount() == 1);
        assertEquals("声音太小", text(row(mine, 0), R.id.tv_feedback_description));
    }

    private static Fragment host(Fragment fragment) {
        // commitNow adds the fragment to the content view at once, so getView is non-null when
        // this returns.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    @Test
    public void olderCourseAndSettingFragmentsShowTheirContentWhenHosted() {
        CourseFragment courses = (CourseFragment) host(new CourseFragment());
        ListView list = courses.getView().findViewById(R.id.select_lesson);
        // The hosted course fragment lists four courses in this order. Row 2 opens study with
        // param_1_ 1, so list position and course id differ.
        assertEquals(List.of("动物", "交通工具", "水果", "颜色"), rows(list, R.id.lesson_name));
        tapRow(list, 2);
        Intent study = started(courses.getActivity(), com.brinotia.learning.view.local.StudyPredefinedCourseActivity.class);
        assertEquals(1, study.getIntExtra("param_1_", 0));

        settings().saveSetting("key_reminder_time", "07:30");
        SettingFragment setting = (SettingFragment) host(new SettingFragment());
        // The hosted setting fragment shows the stored reminder time and schedules the alarm.
        assertEquals("07:30", text(setting.getView(), R.id.btn_alarm_setting));
        assertNotNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void squareImageButtonTakesTheTighterOfItsTwoConstraints() {
        // Width is exactly 100 and height at most 200. The smaller constraint wins, giving 100 ×
        // 100.
        SquareImageButton button = new SquareImageButton(ctx);
        button.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        assertEquals(100, button.getMeasuredWidth());
        assertEquals(100, button.getMeasuredHeight());
    }

    // ---- the daily reminder ----

    private static Calendar at(long millis) {
        // Converts the trigger time to a Calendar in the default time zone so hour and minute can
        // be read.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    @Test
    public void reminderIsScheduledDailyAndReArmedAfterBoot() {
        // Starting the reminder at 20:00 schedules a daily repeating alarm aimed at
        // AlarmBroadCastReceiver.
        new ReminderManager(ctx).startReminder(20, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(20, at(alarm.getTriggerAtMs()).get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at(alarm.getTriggerAtMs()).get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(com.brinotia.learning.service.AlarmBroadCastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        settings().saveSetting("key_reminder_time", "07:30");
        for (android.content.BroadcastReceiver receiver : new android.content.BroadcastReceiver[]{
                new com.brinotia.learning.service.BootBroadcastReceiver(), new com.brinotia.learning.listener.BootBroadcastReceiver()}) {
            // Both boot receivers are checked. With the flag "true", boot re-arms the alarm at the
            // stored 07:30. With "false", boot leaves no alarm scheduled. The flag is set again at
            // the top of each pass.
            settings().saveSetting("key_reminder_flag", "true");
            receiver.onReceive(ctx, boot);
            alarm = alarms().getNextScheduledAlarm();
            assertEquals(7, at(alarm.getTriggerAtMs()).get(Calendar.HOUR_OF_DAY));
            assertEquals(30, at(alarm.getTriggerAtMs()).get(Calendar.MINUTE));
            settings().saveSetting("key_reminder_flag", "false");
            receiver.onReceive(ctx, boot);
            assertNull(alarms().peekNextScheduledAlarm());
        }
    }

    @Test
    public void alarmShowsTheReminderThatOpensTheMainScreen() {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent alarm = new Intent().putExtra("message", ctx.getString(R.string.info_study_time)).putExtra("id", 1);
        // Both alarm receivers post notification 1 with the given message. Their content intents
        // open different main screens.
        new com.brinotia.learning.service.AlarmBroadCastReceiver().onReceive(ctx, alarm);
        Notification shown = shadowOf(nm).getNotification(1);
        assertEquals("该学习啦！", shadowOf(shown).getContentText().toString());
        assertEquals(com.brinotia.learning.activity.MainTabActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        new com.brinotia.learning.listener.AlarmBroadCastReceiver().onReceive(ctx, alarm);
        shown = shadowOf(nm).getNotification(1);
        assertEquals("该学习啦！", shadowOf(shown).getContentText().toString());
        assertEquals(com.brinotia.learning.view.assit.MainTabActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // ---- the older guess-word game ----

    private static List<String> tiles(GridView grid) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            numbers.add(text(grid.getAdapter().getView(i, null, grid), R.id.tv_maze_level));
        }
        return numbers;
    }

    @Test
    public void olderGuessWordLevelsPageByTwelveAndOpenOnlyReachedLevels() {
        // Levels come twelve to a page. Two steps forward reach 13–20, and two steps back return
        // to 1–12.
        GuessWordLevelActivity levels = start(GuessWordLevelActivity.class, new Intent());
        GridView grid = levels.findViewById(R.id.gv_maze_level);
        assertEquals(12, tiles(grid).size());
        assertEquals("1", tiles(grid).get(0));
        levels.showNext(null);
        levels.showNext(null);
        assertEquals(List.of("13", "14", "15", "16", "17", "18", "19", "20"), tiles(grid));
        levels.showPrevious(null);
        levels.showPrevious(null);
        assertEquals("12", tiles(grid).get(11));

        // A null view works here because the click is passed by position. Level 3 at index 2 is
        // locked with a toast naming level 1, while index 0 opens the game with extra level 1.
        grid.performItemClick(null, 2, 2);
        assertEquals("尚未解锁，请先完成第1关。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(levels).getNextStartedActivity());
        grid.performItemClick(null, 0, 0);
        assertEquals(1, started(levels, GuessWordActivity.class).getIntExtra("level", 0));
    }

    private static List<Button> buttons(Activity game, int... rows) {
        List<Button> found = new ArrayList<>();
        for (int row : rows) {
            LinearLayout line = game.findViewById(row);
            for (int i = 0; i < line.getChildCount(); i++) found.add((Button) line.getChildAt(i));
        }
        return found;
    }

    /**
     * Unlike GuessWordTest, only VISIBLE options match. Used options cannot be found again, so
     * tests keep references such as wrong and ren to check them.
     */
    private static Button option(Activity game, String character) {
        for (Button b : buttons(game, R.id.ll_option1, R.id.ll_option2, R.id.ll_option3)) {
            if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(character)) return b;
        }
        throw new AssertionError("no option " + character);
    }

    /**
     * Empty slots add nothing, so "" means every slot is empty.
     */
    private static String answer(Activity game) {
        StringBuilder sb = new StringBuilder();
        for (Button slot : buttons(game, R.id.ll_answer)) sb.append(slot.getText());
        return sb.toString();
    }

    @Test
    public void olderGuessWordFillsSlotsAndTheRightAnswerPassesTheLevel() {
        GuessWordActivity game = start(GuessWordActivity.class, "level", 1);
        assertEquals(2, buttons(game, R.id.ll_answer).size());
        // Level 1 has two slots, and the wrong full answer 有人 saves no progress. Clearing both
        // slots makes 有 visible again.
        Button wrong = option(game, "有");
        wrong.performClick();
        option(game, "人").performClick();
        assertEquals("有人", answer(game));
        assertNull(settings().getValue("key_game_level_1000"));
        buttons(game, R.id.ll_answer).get(0).performClick();
        buttons(game, R.id.ll_answer).get(1).performClick();
        assertEquals(View.VISIBLE, wrong.getVisibility());
        assertEquals("", answer(game));

        option(game, "苹").performClick();
        option(game, "果").performClick();
        // The right answer sets progress 2 and pays 5 gold here. The dialog's next-level button
        // clears the slots for level 2, whose answer 小猫 sets progress 3.
        assertEquals("2", settings().getValue("key_game_level_1000"));
        assertEquals(5, settings().getIntValue("key_game_gold", 0));
        Dialog passed = ShadowDialog.getLatestDialog();
        passed.findViewById(R.id.btn_dialog_next_level).performClick();
        idle();
        assertEquals("", answer(game));
        option(game, "小").performClick();
        option(game, "猫").performClick();
        assertEquals("3", settings().getValue("key_game_level_1000"));
    }

    @Test
    public void olderGuessWordTipFillsACharacterForTenGold() {
        settings().saveSetting("key_game_gold", "10");
        GuessWordActivity game = start(GuessWordActivity.class, "level", 1);
        // A tip fills 苹 for 10 gold. The second tip finds no gold and shows 金币不足 instead.
        game.showTip(null);
        assertEquals("苹", answer(game));
        assertEquals(0, settings().getIntValue("key_game_gold", 0));
        game.showTip(null);
        assertEquals("苹", answer(game));
        assertEquals("金币不足", shadowOf(latestAlert()).getTitle().toString());
    }

    @Test
    public void olderGuessWordClearedSlotsAndTipsNeverUseAnOptionTwice() {
        settings().saveSetting("key_game_gold", "20");
        GuessWordActivity game = start(GuessWordActivity.class, "level", 1);
        Button ren = option(game, "人");
        option(game, "有").performClick();
        ren.performClick();
        List<Button> slots = buttons(game, R.id.ll_answer);
        slots.get(0).performClick();
        slots.get(1).performClick();
        // After both slots are cleared, 人 goes into slot 0. Tapping the empty slot 1 changes
        // nothing, so 人 stays placed and hidden.
        ren.performClick();
        slots.get(1).performClick();
        assertEquals("人", answer(game));
        assertEquals(View.INVISIBLE, ren.getVisibility());

        // The tip replaces 人 with 苹 and shows 人 again. The second tip completes the answer, which
        // passes level 1.
        game.showTip(null);
        assertEquals("苹", answer(game));
        assertEquals(View.VISIBLE, ren.getVisibility());
        game.showTip(null);
        assertEquals("2", settings().getValue("key_game_level_1000"));
    }
}
