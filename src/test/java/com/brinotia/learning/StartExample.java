package com.brinotia.learning;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brinotia.learning.activity.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/**
 * The README's start example: starts the launcher as a user does, agrees to the privacy notice,
 * reaches the main screen and prints what each tab shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Before
    public void setUp() {
        AppTestSupport.prepareDevice();
    }

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        server.useAsProxy();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Launcher: " + text(splash.findViewById(R.id.ll_private_policy)));
        splash.findViewById(R.id.btn_agree).performClick();
        // This is the intent the agree tap fired; it is handed to the main activity so that screen
        // starts exactly as the launcher asked.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Agreed; opens " + next.getComponent().getShortClassName());

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        // Forty rounds of a 50 ms real sleep followed by running the main looper give background
        // work about two seconds to finish and post its results, which idle then delivers before
        // the tabs are read.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewPager pager = main.findViewById(R.id.ViewPagerLayout);
        int[] tabs = {R.id.ll_course, R.id.ll_resource, R.id.ll_game, R.id.ll_setting};
        // Tab button i is assumed to select adapter page i, so the printed page number and the
        // fragment read through getItem(i) should belong to the clicked tab.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== Tab " + text(main.findViewById(tabs[i])) + " (page " + pager.getCurrentItem() + ")");
            System.out.println(text(((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()));
        }
        server.stop();
    }

    /** The words a view shows, list rows one a line. */
    static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree, so hidden
        // children of a visible parent print nothing.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            CharSequence text = ((TextView) view).getText();
            // Only non-empty text is printed, and button text is bracketed to mark it as tappable;
            // a Button showing OK becomes "[OK] " while a plain label showing OK becomes "OK ".
            sb.append(view instanceof Button ? "[" + text + "]" : text).append(" ");
        }
        // For a ListView a newline goes before the first row and after every row, so each row
        // lands on its own line; trim in text removes the outer blank lines.
        if (view instanceof ListView) {
            sb.append("\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
                if (view instanceof ListView) sb.append("\n");
            }
        }
    }
}
