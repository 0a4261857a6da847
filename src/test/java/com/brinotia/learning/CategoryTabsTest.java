/*
 * Checks the main screen's category and course lists and their favourite stars. Each test resets
 * device data, starts a local server and routes the app through it. It then builds the main screen
 * and reads rows straight from the list adapters. Categories saved in CourseDao before start are
 * either replaced by the server's list or kept when the server is down. Star clicks write to
 * CourseDao or LocalFavDao, last across a second main screen, and for courses also reach the
 * server's counter.
 */
package com.brinotia.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.CourseType;

import com.brinotia.learning.activity.MainTabActivity;
import com.brinotia.learning.db.dao.LocalFavDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.StandInServer;

/**
 * The resource and game tabs with the categories of the stand-in server, and the favourite stars
 * of categories and bundled courses.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabsTest {
    /**
     * Pager page indexes; page 0 lists the bundled courses by lesson_name.
     */
    private static final int RESOURCE = 1, GAME = 2;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.prepareDevice();
        server = StandInServer.start(0);
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View tab(MainTabActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.ViewPagerLayout);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /** The names the list rows show, waiting up to 5 s for the list to reach the given size. */
    private static List<String> names(MainTabActivity main, int page, int nameId, int size) throws InterruptedException {
        List<String> names = new ArrayList<>();
        // Polls up to 100 × 50 ms, looking the tab's list up again on each pass. A list of the
        // wrong size after about 5 s is returned as is, for the caller's assertion to report.
        for (int i = 0; i < 100 && names.size() != size; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = tab(main, page).findViewById(R.id.select_lesson);
            names.clear();
            for (int row = 0; row < list.getAdapter().getCount(); row++) {
                // getView with a null convertView builds a fresh row, so rows can be read without
                // laying out the list.
                View view = list.getAdapter().getView(row, null, list);
                names.add(((TextView) view.findViewById(nameId)).getText().toString());
            }
        }
        return names;
    }

    private static MainTabActivity startMain() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Saves one category straight into the database, as if it had been fetched before.
     */
    private static void storeCategory(int id, int type, String name) {
        CourseType stored = new CourseType();
        stored.setId(id);
        stored.setType(type);
        stored.setName(name);
        CourseDao.getInstance(RuntimeEnvironment.getApplication()).saveCourseTypes(Collections.singletonList(stored));
    }

    @Test
    public void resourceTabShowsStoredCategoriesThenTheServerList() throws Exception {
        // The stored name is replaced by the server's four categories, which are sorted here
        // because their order isn't asserted.
        storeCategory(11, 11, "旧名字");
        MainTabActivity main = startMain();
        List<String> study = names(main, RESOURCE, R.id.course_name, 4);
        Collections.sort(study);
        assertEquals(List.of("亲子阅读", "儿歌", "古诗", "识字"), study);
        // The game list is checked in server order, and the game tab's title image must be set.
        assertEquals(List.of("猜字闯关", "识字游戏", "听音选图"), names(main, GAME, R.id.course_name, 3));
        assertNotNull(((ImageView) tab(main, GAME).findViewById(R.id.iv_title)).getDrawable());
    }

    @Test
    public void tabsKeepStoredCategoriesWhenServerCannotBeReached() throws Exception {
        // Stopped before start, so only the two stored categories, types 11 and 1000, can appear.
        server.stop();
        storeCategory(11, 11, "识字");
        storeCategory(1000, 1000, "猜字闯关");
        MainTabActivity main = startMain();
        // Gives the failed request time to finish, so any change it makes to the lists shows
        // before they are read.
        Thread.sleep(300);
        assertEquals(List.of("识字"), names(main, RESOURCE, R.id.course_name, 1));
        assertEquals(List.of("猜字闯关"), names(main, GAME, R.id.course_name, 1));
    }

    @Test
    public void categoryStarTogglesFavouriteKeptAcrossRestarts() throws Exception {
        MainTabActivity main = startMain();
        names(main, GAME, R.id.course_name, 3);
        ListView list = tab(main, GAME).findViewById(R.id.select_lesson);
        // Row 1 of the game list is category 1001; its star sets fav to 1 and writes a log under
        // the MobclickAgent tag naming it.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ib_action).performClick();
        assertEquals(1, CourseDao.getInstance(main).getCourseType(1001).getFav());
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.contains("识字游戏")));

        // A second main screen reads the favourite back from the database, and a second click sets
        // it to 0.
        MainTabActivity again = startMain();
        names(again, GAME, R.id.course_name, 3);
        assertEquals(1, CourseDao.getInstance(again).getCourseType(1001).getFav());
        list = tab(again, GAME).findViewById(R.id.select_lesson);
        list.getAdapter().getView(1, null, list).findViewById(R.id.ib_action).performClick();
        assertEquals(0, CourseDao.getInstance(again).getCourseType(1001).getFav());
    }

    @Test
    public void courseStarTogglesLocalFavouriteSendsItAndSortsItFirst() throws Exception {
        MainTabActivity main = startMain();
        List<String> before = names(main, 0, R.id.lesson_name, 4);
        ListView list = tab(main, 0).findViewById(R.id.select_lesson);
        View last = list.getAdapter().getView(3, null, list).findViewById(R.id.ib_action);
        // The star's tag holds the id of the course it toggles.
        int courseId = (Integer) last.getTag();
        last.performClick();
        assertTrue(LocalFavDao.getInstance(main).isFav(courseId));
        // The extra request counts itself too, so each expected value includes the helper's own
        // call.
        assertEquals("{\"id\":" + courseId + ",\"fav\":2}", favCountAfterOneMore(courseId));

        List<String> after = names(startMain(), 0, R.id.lesson_name, 4);
        // On a new main screen, the starred course sorts first.
        assertEquals(before.get(3), after.get(0));

        last.performClick();
        assertFalse(LocalFavDao.getInstance(main).isFav(courseId));
        assertEquals("{\"id\":" + courseId + ",\"fav\":3}", favCountAfterOneMore(courseId));
    }

    /** Asks the server's favourite counter once more, after the app's own calls have arrived. */
    private String favCountAfterOneMore(int courseId) throws Exception {
        // Waits 500 ms so the app's background request reaches the server before this one.
        Thread.sleep(500);
        HttpURLConnection conn = (HttpURLConnection) new URL("http://data.studyhub.example/course/fav?id=" + courseId).openConnection();
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
