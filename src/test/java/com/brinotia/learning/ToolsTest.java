/*
 * Drives the main tab screen's tools under Robolectric and checks what each one starts, lists or
 * stores. Every test builds MainTabActivity after starting a fresh server and clearing the static
 * Config ad fields, then calls a tool method and uses open to build the screen that was just asked
 * for from its recorded intent. Work done off the main thread reaches views only when the main
 * looper is idled, so await keeps sleeping and idling until a condition holds, while answered
 * waits for a handler message without idling. rows forces a ListView to lay out so its rows exist
 * and can be read or clicked.
 */
package com.brinotia.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.quavotia.activity.admin.AboutActivity;
import cn.quavotia.activity.admin.CategoryManageActivity;
import cn.quavotia.activity.admin.CourseManageActivity;
import cn.quavotia.activity.admin.MyImageManageListActivity;
import cn.quavotia.component.QuavotiaExitDialog;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Config;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;

import com.brinotia.learning.activity.MainTabActivity;
import com.brinotia.learning.activity.assit.FeedListActivity;
import com.brinotia.learning.db.dao.CustomLessonDao;
import com.brinotia.learning.service.CloseApplicationKeyEventHandler;
import com.brinotia.learning.view.FeedbackActivity;
import com.brinotia.learning.view.SearchCourseActivity;
import com.brinotia.learning.view.online.StudyOnlineCourseActivity;
import com.brinotia.learning.view.online.StudyOnlineWordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * The main screen's tools: search, feedback, about, categories, favourites, my pictures, share,
 * rate, house ad and the feed page.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * Started fresh for each test and stopped in tearDown; useAsProxy is called right after start,
     * before any screen is built.
     */
    private StandInServer server;
    /**
     * Built through the full create, start and resume cycle by setup(); most tests start their
     * tool from it.
     */
    private MainTabActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.prepareDevice();
        server = StandInServer.start(0);
        server.useAsProxy();
        // Static ad state can carry over between tests in one run, so it is cleared before
        // MainTabActivity is built; the house ad test relies on showAd starting at 0 and main,
        // banner and exit being null.
        Config.showAd = 0;
        Config.main = Config.banner = Config.exit = null;
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Runs whatever the activity posted to the main looper while starting up.
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared again so a test that fetched the ad leaves nothing behind for later tests.
        Config.showAd = 0;
        Config.main = Config.banner = Config.exit = null;
    }

    private static void idle() {
        // Runs every task currently due on the main looper, which is how posted results and
        // handler messages reach the views in these tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (at most 5 s); returns whether it did. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        return await(condition, 100);
    }

    /**
     * Checks first, then sleeps 50 ms and idles once per try, so 100 tries give about 5 s and 20
     * tries about 1 s. The final check decides the result, so a condition that turns true during
     * the last idle still passes. Tests that expect nothing to happen pass a small count and
     * assert false, which keeps the wait short.
     */
    private static boolean await(BooleanSupplier condition, int tries) throws InterruptedException {
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        return condition.getAsBoolean();
    }

    /** Starts the screen that the activity just asked for, as Android would. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each start can be opened only
        // once; if nothing was started the intent is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The same intent is passed on so the new screen sees the extras its caller put in it.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static List<View> rows(ListView list) {
        // A ListView adds child rows only when laid out, so it is measured at 480 by 4000 pixels
        // and laid out; the tall height lets every row of these short lists become a child. Each
        // call lays out again, which is why tests call rows anew after a change instead of reusing
        // an old list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        // Assumes the row holds a TextView under that id; a missing or different view throws.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchShowsKeywordsAndTappingOneListsResultsThatOpenTheirCourse() throws Exception {
        main.showSearch(null);
        SearchCourseActivity search = open(main, SearchCourseActivity.class);
        GridView keywords = search.findViewById(R.id.gv_search_hot);
        assertTrue(await(() -> keywords.getAdapter().getCount() == 1));

        // A null view still reaches the grid's item listener with position 0, which is all the
        // keyword tap needs.
        keywords.performItemClick(null, 0, 0);
        ListView results = search.findViewById(R.id.course_list);
        assertTrue(await(() -> results.getAdapter().getCount() == 1));
        assertEquals("动物", ((EditText) search.findViewById(R.id.et_course_filter)).getText().toString());
        assertEquals("动物", text(rows(results).get(0), R.id.course_name));
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_footer_hot).getVisibility());

        // Tapping the result must both start StudyOnlineCourseActivity with id 30011 in param_1_
        // and save that course locally.
        results.performItemClick(rows(results).get(0), 0, 0);
        Intent course = shadowOf(search).getNextStartedActivity();
        assertEquals(StudyOnlineCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(30011, course.getIntExtra("param_1_", 0));
        assertNotNull(CourseDao.getInstance(search).getCourse(30011));
    }

    @Test
    public void emptyingTheFieldClearsResultsAndAnEmptyQuerySearchesNothing() throws Exception {
        main.showSearch(null);
        SearchCourseActivity search = open(main, SearchCourseActivity.class);
        EditText field = search.findViewById(R.id.et_course_filter);
        ListView results = search.findViewById(R.id.course_list);
        field.setText("动物");
        search.searchMore(null);
        assertTrue(await(() -> results.getAdapter().getCount() == 1));

        // Clearing the text empties the adapter at once, without idling, and shows the hot keyword
        // footer again.
        field.setText("");
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_footer_hot).getVisibility());
        // Whitespace counts as empty: after about 1 s of idling the list must still be empty.
        field.setText("  ");
        search.searchMore(null);
        assertFalse(await(() -> results.getAdapter().getCount() > 0, 20));
    }

    @Test
    public void searchAnswersChangeTheGridAndListOnlyWhenTheMainThreadTakesThem() throws Exception {
        // Built with create() only and never idled here, so queued handler messages wait until the
        // test runs the looper.
        SearchCourseActivity search = Robolectric.buildActivity(SearchCourseActivity.class).create().get();
        GridView keywords = search.findViewById(R.id.gv_search_hot);
        answered(search, 9999); // the keywords have come, not yet taken by the main thread
        assertEquals(0, keywords.getAdapter().getCount());
        idle();
        assertEquals(1, keywords.getAdapter().getCount());

        EditText field = search.findViewById(R.id.et_course_filter);
        ListView results = search.findViewById(R.id.course_list);
        field.setText("动物");
        search.searchMore(null);
        assertTrue(await(() -> results.getAdapter().getCount() == 1));
        field.setText("恐龙");
        search.searchMore(null);
        answered(search, 10002); // no course found, not yet taken by the main thread
        // The old row is still on screen and still opens course 30011, so the adapter must not
        // change until the main thread handles the no-result message.
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(rows(results).get(0), 0, 0);
        assertEquals(30011, shadowOf(search).getNextStartedActivity().getIntExtra("param_1_", 0));
        idle();
        assertEquals(0, results.getAdapter().getCount());
    }

    /** Waits, without running the main looper, until the search screen's handler holds the answer. */
    private static void answered(SearchCourseActivity search, int what) throws InterruptedException {
        // Polls hd.hasMessages up to 100 times at 50 ms, about 5 s, and never idles, so the
        // message stays queued for the test to inspect before the main thread handles it.
        for (int i = 0; i < 100 && !search.hd.hasMessages(what); i++) {
            Thread.sleep(50);
        }
        assertTrue(search.hd.hasMessages(what));
    }

    @Test
    public void feedbackIsSentAndListedAndAnEmptyOneIsRefused() throws Exception {
        main.showFeedback(null);
        FeedbackActivity feedback = open(main, FeedbackActivity.class);
        ListView list = feedback.findViewById(R.id.list_feedback);
        EditText message = feedback.findViewById(R.id.et_feedback_description);

        // A whitespace-only message is refused with the required-text toast and nothing is listed.
        message.setText("  ");
        feedback.sendFeedback(null);
        assertEquals(feedback.getString(R.string.error_feedback_required), ShadowToast.getTextOfLatestToast());

        message.setText("字太小了");
        feedback.sendFeedback(null);
        assertTrue(await(() -> list.getAdapter().getCount() == 1));
        View row = rows(list).get(0);
        assertEquals("字太小了", text(row, R.id.tv_feedback_description));
        assertFalse(text(row, R.id.tv_feedback_time).isEmpty());
        assertEquals("", message.getText().toString());

        // A second FeedbackActivity lists the same entry, so sent feedback outlives the screen
        // that sent it.
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ListView listed = again.findViewById(R.id.list_feedback);
        assertTrue(await(() -> listed.getAdapter().getCount() == 1));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        main.showAbout(null);
        AboutActivity about = open(main, AboutActivity.class);
        assertEquals("布里诺识字", ((TextView) about.findViewById(R.id.tv_about_name)).getText().toString());
        assertEquals("版本 4.0.0.8", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
    }

    @Test
    public void categoryManagementListsStudyAndGameCategoriesAndTheStarTogglesFavourite() throws Exception {
        CourseDao dao = CourseDao.getInstance(main);
        // Categories load in the background; waiting for 4 study and 3 game types makes sure all 7
        // rows exist before the screen is opened, study rows first and game rows after.
        assertTrue(await(() -> dao.loadStudy().size() == 4 && dao.loadGame().size() == 3));
        main.showCourseType(null);
        CategoryManageActivity manage = open(main, CategoryManageActivity.class);
        ListView list = manage.findViewById(R.id.lv_category);
        List<View> rows = rows(list);
        assertEquals(7, rows.size());
        assertEquals("识字", text(rows.get(0), R.id.course_name));
        assertEquals("听音选图", text(rows.get(6), R.id.course_name));

        // The last row is type 1002; its star sets fav to 1 while type 11 stays 0, and a second
        // tap on a freshly laid out row sets it back to 0.
        rows.get(6).findViewById(R.id.ib_action).performClick();
        assertEquals(1, dao.getCourseType(1002).getFav());
        assertEquals(0, dao.getCourseType(11).getFav());
        rows(list).get(6).findViewById(R.id.ib_action).performClick();
        assertEquals(0, dao.getCourseType(1002).getFav());
    }

    /**
     * Builds a favourite course of type 11 with the Word player; lastTime and currentTime decide
     * the label the favourites list shows.
     */
    private static Course course(int id, String name, long lastTime, long currentTime) {
        Course c = new Course();
        c.setId(id);
        c.setName(name);
        c.setType(11);
        c.setPlayer("Word");
        c.setFav(1);
        c.setLastTime(lastTime);
        c.setCurrentTime(currentTime);
        return c;
    }

    @Test
    public void favouritesListLabelsDeleteAndOpen() {
        CourseDao dao = CourseDao.getInstance(main);
        long now = System.currentTimeMillis();
        // Label rule as the asserts below show: currentTime 0 gives the new label, currentTime
        // earlier than lastTime gives the updated label, and equal times give no label.
        dao.saveUnempty(course(30012, "数字歌", now, 0));
        dao.saveUnempty(course(30013, "小故事", now, now - 1000));
        dao.saveUnempty(course(30014, "三字经", now, now));
        // Saved with fav 0, so it is left out of the list, giving 3 rows.
        Course notFav = course(30015, "画小鱼", now, 0);
        notFav.setFav(0);
        dao.saveUnempty(notFav);

        main.showFavorite(null);
        CourseManageActivity manage = open(main, CourseManageActivity.class);
        ListView list = manage.findViewById(R.id.lv_course);
        List<View> rows = rows(list);
        assertEquals(3, rows.size());
        assertEquals("数字歌", text(rows.get(0), R.id.course_name));
        assertEquals("新", text(rows.get(0), R.id.tv_course_label));
        assertEquals("更新", text(rows.get(1), R.id.tv_course_label));
        assertEquals("", text(rows.get(2), R.id.tv_course_label));

        // The star on the second row removes course 30013 from the DAO altogether, not just its
        // flag, and the list drops to 2 rows.
        rows.get(1).findViewById(R.id.ib_fav).performClick();
        rows = rows(list);
        assertEquals(2, rows.size());
        assertNull(dao.getCourse(30013));

        // The first row is course 30012, saved with the Word player, and it opens
        // StudyOnlineWordActivity.
        list.performItemClick(rows.get(0), 0, 0);
        Intent opened = shadowOf(manage).getNextStartedActivity();
        assertEquals(StudyOnlineWordActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(30012, opened.getIntExtra("param_1_", 0));
    }

    @Test
    public void myPicturesListsSavedPicturesAndRemovesOne() throws Exception {
        CustomLessonDao pictures = CustomLessonDao.getInstance(main);
        // Each lesson gets a DAO entry and a one-byte file in the app's files directory; mode 0 is
        // MODE_PRIVATE.
        for (int lesson : new int[]{3, 4}) {
            pictures.saveOrUpdate(lesson, "Custom_" + lesson + ".jpg");
            try (FileOutputStream out = main.openFileOutput("Custom_" + lesson + ".jpg", 0)) {
                out.write(1);
            }
        }
        main.showMyImage(null);
        MyImageManageListActivity mine = open(main, MyImageManageListActivity.class);
        ListView list = mine.findViewById(R.id.lv_my_image);
        List<View> rows = rows(list);
        assertEquals(2, rows.size());

        // Deleting the first row, lesson 3, must drop both its DAO entry and its file while lesson
        // 4 keeps both.
        rows.get(0).findViewById(R.id.ib_delete).performClick();
        assertEquals(1, rows(list).size());
        assertNull(pictures.getCustomImage(3));
        assertFalse(new File(main.getFilesDir(), "Custom_3.jpg").exists());
        assertEquals("Custom_4.jpg", pictures.getCustomImage(4));
    }

    @Test
    public void shareOpensTheShareSheetWithTheAppLink() {
        main.shareApp(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        assertTrue(dialog.isShowing());

        // The QQ text button sends a chooser wrapping an ACTION_SEND intent whose text holds the
        // app's package name, then closes the dialog and shows a toast.
        dialog.findViewById(R.id.btn_text_qq).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("pkgname=com.brinotia.learning"));
        assertFalse(dialog.isShowing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheStorePage() {
        main.showMarket(null);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.brinotia.learning", market.getDataString());
    }

    @Test
    public void rateOnADeviceWithoutAStoreSaysSo() {
        // With checkActivities on, startActivity throws when nothing resolves the intent, and
        // showMarket must turn that into the market-failed toast.
        shadowOf(main.getApplication()).checkActivities(true); // no app handles the market link
        main.showMarket(null);
        assertEquals(main.getString(R.string.error_market_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void houseAdIsFetchedAppliedAndShownOnlyOnceThePrivacyNoticeIsAgreed() throws Exception {
        // Before the privacy notice is agreed, showAd stays 0 for about 1 s and no dialog appears.
        assertFalse(await(() -> Config.showAd != 0, 20));
        assertNull(ShadowDialog.getLatestDialog());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Agreeing on the splash screen starts MainTabActivity; only then is the ad fetched, which
        // sets showAd to 1 and Config.main and shows an AlertDialog titled with the ad's name.
        splash.findViewById(R.id.btn_agree).performClick();
        MainTabActivity agreed = open(splash, MainTabActivity.class);
        assertTrue(await(() -> Config.showAd == 1));
        assertEquals("识字卡片", Config.main.getName());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof AlertDialog);
        assertTrue(ad.isShowing());
        assertEquals("识字卡片", shadowOf((AlertDialog) ad).getTitle().toString());

        // Asking to close the app then shows QuavotiaExitDialog, with Config.exit already filled
        // by the same fetch.
        new CloseApplicationKeyEventHandler(agreed).showConfirmationDialog();
        assertTrue(ShadowDialog.getLatestDialog() instanceof QuavotiaExitDialog);
        assertNotNull(Config.exit);
    }

    @Test
    public void feedCategoryOpensTheFeedPageWithItsUrlOrTheFixedPage() throws Exception {
        ViewPager pager = main.findViewById(R.id.ViewPagerLayout);
        ListView categories = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.select_lesson);
        // The list on page 1 fills in the background; the loop below finds the reading category by
        // its name, not by a fixed position.
        assertTrue(await(() -> categories.getAdapter().getCount() == 4));
        List<View> rows = rows(categories);
        int feed = 0;
        while (!text(rows.get(feed), R.id.course_name).equals("亲子阅读")) feed++;
        // That category's id 3002 goes into param_1_, and the page loads the feed address built
        // from that id.
        categories.performItemClick(rows.get(feed), feed, feed);
        FeedListActivity page = open(main, FeedListActivity.class);
        assertEquals(3002, page.getIntent().getIntExtra("param_1_", 0));
        WebView web = page.findViewById(R.id.wv_content);
        assertEquals("http://data.studyhub.example/feed/3002.html", shadowOf(web).getLastLoadedUrl());

        // Category 11 gives no feed address, so the page loads its fixed address instead.
        FeedListActivity noUrl = Robolectric.buildActivity(FeedListActivity.class,
                new Intent(main, FeedListActivity.class).putExtra("param_1_", 11)).setup().get();
        assertEquals("https://cpu.baidu.com/1042/a261d8d7?scid=88049",
                shadowOf((WebView) noUrl.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }
}
