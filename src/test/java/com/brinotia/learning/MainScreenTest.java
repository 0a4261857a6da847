/*
 * Checks start-up and the main tab screen under Robolectric. The splash privacy notice is shown
 * and its agreement stored, and the four-page pager keeps its bottom items highlighted in step.
 * The course list must match the bundled database, the mode and game-type choices must survive
 * into new activity instances, and a second back press must end the app. No server is started:
 * each test reads the bundled data and the settings that SettingDao keeps. tab() reaches a page's
 * fragment view by index.
 */
package com.brinotia.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.db.dao.SettingDao;

import com.brinotia.learning.activity.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * Start-up and the main screen: privacy notice, tabs, course tab, setting tab, back key.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        AppTestSupport.prepareDevice();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() creates, starts, resumes and shows the activity. The idle afterwards runs anything
     * it posted.
     */
    private MainTabActivity startMain() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Pages follow a fixed order: 0 course, 2 game, 3 setting, as the tab test below confirms.
     */
    private static View tab(MainTabActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.ViewPagerLayout);
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    @Test
    public void firstStartShowsNoticeAndAgreeingOpensMainThenNoticeIsSkipped() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On first start the notice is visible and nothing is launched until the user answers it.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_private_policy).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.btn_agree).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Agreeing stores "true" under KEY_INFO_PRIVATE_POLICY. The second splash reads it, hides
        // the notice and goes straight to the main screen.
        assertEquals("true", SettingDao.getInstance(splash).getValue("KEY_INFO_PRIVATE_POLICY"));

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.ll_private_policy).getVisibility());
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void disagreeingClosesWithoutOpeningMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Disagreeing finishes the splash and starts no other screen.
        splash.findViewById(R.id.btn_disagree).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void tabsKeepOrderAndOnlyTheShownTabIsHighlighted() {
        MainTabActivity main = startMain();
        ViewPager pager = main.findViewById(R.id.ViewPagerLayout);
        assertEquals(4, pager.getAdapter().getCount());
        assertNotNull(tab(main, 0).findViewById(R.id.rb_mode_study));
        assertNotNull(tab(main, 2).findViewById(R.id.iv_title));
        assertNotNull(tab(main, 3).findViewById(R.id.spinner_game_setting));

        // Bottom items are listed in page order, and assertSelected requires exactly the given
        // index to be selected.
        int[] items = {R.id.ll_course, R.id.ll_resource, R.id.ll_game, R.id.ll_setting};
        assertSelected(main, items, 0);
        main.findViewById(R.id.ll_game).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertSelected(main, items, 2);

        // Changing the page directly also moves the highlight, not only tapping a bottom item.
        pager.setCurrentItem(3);
        idle();
        assertSelected(main, items, 3);
    }

    private static void assertSelected(MainTabActivity main, int[] items, int selected) {
        for (int i = 0; i < items.length; i++) {
            assertEquals("tab " + i, i == selected, main.findViewById(items[i]).isSelected());
        }
    }

    @Test
    public void courseTabListsBundledCoursesByWeightWithPictures() {
        MainTabActivity main = startMain();
        List<String> expected = new ArrayList<>();
        // Expected names come straight from the installed learningv5 database, ordered by weight
        // descending. At least two rows are required so the order check means something.
        SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.brinotia.learning/learningv5", null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("select name from course order by weight desc", null);
        while (cursor.moveToNext()) {
            expected.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        assertTrue(expected.size() >= 2);

        ListView list = tab(main, 0).findViewById(R.id.select_lesson);
        // A ListView creates child rows only after measure and layout. A 4000-pixel height leaves
        // room for every row to become a child, so the children can be compared with the query.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.lesson_name)).getText().toString());
            // Every row must also carry a picture.
            assertNotNull(((ImageView) row.findViewById(R.id.lesson_image)).getDrawable());
        }
        assertEquals(expected, shown);
    }

    @Test
    public void modeRadioButtonsStoreModeAcrossRestarts() {
        MainTabActivity main = startMain();
        View course = tab(main, 0);
        assertTrue(((RadioButton) course.findViewById(R.id.rb_mode_study)).isChecked());
        // Choosing game mode stores "2" under key_mode, and a newly started main screen checks
        // that radio button.
        course.findViewById(R.id.rb_mode_game).performClick();
        assertEquals("2", SettingDao.getInstance(main).getValue("key_mode"));

        MainTabActivity again = startMain();
        assertTrue(((RadioButton) tab(again, 0).findViewById(R.id.rb_mode_game)).isChecked());
    }

    @Test
    public void settingTabShowsCountsGameTypeAndNotVip() {
        MainTabActivity main = startMain();
        View setting = tab(main, 3);
        // On a fresh install all four counts read "0", the status reads not-VIP and the VIP icon
        // is GONE.
        for (int id : new int[]{R.id.tv_setting_unknown, R.id.tv_setting_fimiliar, R.id.tv_setting_know, R.id.tv_setting_fav}) {
            assertEquals("0", ((TextView) setting.findViewById(id)).getText().toString());
        }
        assertEquals(main.getString(R.string.setting_vip_no),
                ((TextView) setting.findViewById(R.id.tv_vip_status)).getText().toString());
        assertEquals(View.GONE, setting.findViewById(R.id.iv_user_vip).getVisibility());

        Spinner spinner = setting.findViewById(R.id.spinner_game_setting);
        // Spinner position 2 is stored as "2" under key_setting_game_flag and restored as the
        // selection in a new main screen.
        spinner.setSelection(2);
        idle();
        assertEquals("2", SettingDao.getInstance(main).getValue("key_setting_game_flag"));

        MainTabActivity again = startMain();
        assertEquals(2, ((Spinner) tab(again, 3).findViewById(R.id.spinner_game_setting)).getSelectedItemPosition());
    }

    @Test
    public void backTwiceWithinTwoSecondsEndsTheApp() {
        MainTabActivity main = startMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed, shows a toast and leaves the screen open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The second press calls System.exit. A SecurityManager whose checkExit throws keeps the
        // test JVM alive and records the status. The empty checkPermission lets every other check
        // pass, and the previous manager is put back in finally.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the app did not end");
        } catch (SecurityException e) {
            // The message proves exit was called with status 0. The activity is finished as well.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(main.isFinishing());
    }
}
