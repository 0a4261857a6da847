/*
 * Drives the newer guess-word screens under Robolectric: the game tab's category list, the paged
 * level grid and the play screen. Progress and gold are read back from SettingDao under
 * key_game_level_1000 and key_game_gold. Screens are built through the start helpers, and the main
 * looper is drained with idle() after each action, so posted updates and dialogs have happened
 * before anything is asserted. The game tab fills its list from the server that setUp starts, so
 * tapGameCategory polls until rows arrive. The other helpers read the answer slots and the three
 * option rows as Button lists, and type() taps options by their character.
 */
package com.brinotia.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.db.dao.SettingDao;

import com.brinotia.learning.activity.MainTabActivity;
import com.brinotia.learning.game.guessword.GuessWordActivity;
import com.brinotia.learning.game.guessword.GuessWordLevelActivity;
import com.brinotia.learning.view.online.OnlineCourseListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The guess-word game (issue 5): category 1000 of the game tab, its level pages and play screen.
 * Levels are the bundled lessons: 1 苹果, 2 小猫, ... 20 自行车.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessWordTest {
    /**
     * A new server is started for every test in setUp and stopped in tearDown, so no test sees
     * another's server state.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.prepareDevice();
        // Every data source reports a 100 ms duration and no preparation delay, so sounds the
        // screens play can prepare and complete under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        server = StandInServer.start(0);
        // The server is made the proxy, so the app's HTTP requests reach it.
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs every task queued on the paused main looper. Without this, posted UI changes and
     * dialogs would not exist yet when a test checks them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the game tab once the category list has come from the server. */
    private static Intent tapGameCategory(int row) throws InterruptedException {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.ViewPagerLayout);
        View games = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        ListView list = games.findViewById(R.id.select_lesson);
        for (int i = 0; i < 100 && list.getAdapter().getCount() <= row; i++) {
            // The test thread sleeps so the background fetch can finish, and the following idle()
            // lets its result reach the list adapter.
            Thread.sleep(50);
            idle();
        }
        // The row index is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // The intent must name the expected class. A wrong destination then fails here with both
        // class names, instead of launching the wrong screen. The controller is returned so a test
        // can drive the lifecycle further, as with pause().resume().
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /**
     * Matches the extras the level screen sends: param_1_ holds the level number and param_2_
     * holds the category 1000.
     */
    private static Intent level(int level) {
        return new Intent(RuntimeEnvironment.getApplication(), GuessWordActivity.class)
                .putExtra("param_1_", level).putExtra("param_2_", 1000);
    }

    /**
     * Builds each tile's view from the adapter and reads its label, so no layout pass is needed.
     */
    private static List<String> shownLevels(GuessWordLevelActivity levels) {
        GridView grid = levels.findViewById(R.id.gv_maze_level);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_maze_level)).getText().toString());
        }
        return shown;
    }

    private static List<String> numbers(int from, int to) {
        List<String> numbers = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            numbers.add(String.valueOf(i));
        }
        return numbers;
    }

    /** Taps a level tile and returns the screen it opens, or null. */
    private static Intent tapLevel(GuessWordLevelActivity levels, int position) {
        GridView grid = levels.findViewById(R.id.gv_maze_level);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return shadowOf(levels).getNextStartedActivity();
    }

    /**
     * Finds the view by its visible text. Requiring exactly one match keeps a repeated label from
     * tapping the wrong control.
     */
    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
        idle();
    }

    private static List<Button> slots(Activity game) {
        LinearLayout answer = game.findViewById(R.id.ll_answer);
        List<Button> slots = new ArrayList<>();
        for (int i = 0; i < answer.getChildCount(); i++) {
            slots.add((Button) answer.getChildAt(i));
        }
        return slots;
    }

    /**
     * Each empty slot reads as "_". For example, "果_" means the first slot holds 果 and the second
     * slot is empty.
     */
    private static String answer(Activity game) {
        StringBuilder answer = new StringBuilder();
        for (Button slot : slots(game)) {
            answer.append(slot.getText().length() == 0 ? "_" : slot.getText());
        }
        return answer.toString();
    }

    private static List<Button> options(Activity game) {
        List<Button> options = new ArrayList<>();
        for (int row : new int[]{R.id.ll_option1, R.id.ll_option2, R.id.ll_option3}) {
            LinearLayout line = game.findViewById(row);
            for (int i = 0; i < line.getChildCount(); i++) {
                options.add((Button) line.getChildAt(i));
            }
        }
        return options;
    }

    /**
     * Returns the first option with that text whatever its visibility, so a test can still find a
     * used, hidden option and check its state.
     */
    private static Button option(Activity game, String character) {
        for (Button option : options(game)) {
            if (option.getText().toString().equals(character)) {
                return option;
            }
        }
        throw new AssertionError("no option " + character);
    }

    /**
     * Taps one option per character in order and idles only once, after the last tap.
     */
    private static void type(Activity game, String characters) {
        for (char c : characters.toCharArray()) {
            option(game, String.valueOf(c)).performClick();
        }
        idle();
    }

    /**
     * Returns null for a key never saved. Tests use this to prove that nothing has been recorded
     * yet.
     */
    private static String setting(String key) {
        return SettingDao.getInstance(RuntimeEnvironment.getApplication()).getValue(key);
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Compares pixels of the shown bitmap with assets image/<lessonId>.png. Level 2 shows image 6,
     * so level numbers and lesson ids differ.
     */
    private static boolean showsPicture(Activity game, int lessonId) throws Exception {
        BitmapDrawable shown = (BitmapDrawable) ((android.widget.ImageView) game.findViewById(R.id.iv_riddle_image)).getDrawable();
        return shown.getBitmap().sameAs(BitmapFactory.decodeStream(game.getAssets().open("image/" + lessonId + ".png")));
    }

    @Test
    public void gameTabOpensLevelPagesWhereOnlyReachedLevelsOpen() throws Exception {
        // Row 0 of the game tab opens the level screen with category 1000 in param_1_.
        Intent intent = tapGameCategory(0);
        assertEquals(1000, intent.getIntExtra("param_1_", 0));
        ActivityController<GuessWordLevelActivity> controller = start(GuessWordLevelActivity.class, intent);
        GuessWordLevelActivity levels = controller.get();
        // With no progress saved, the first page shows twelve tiles, 1 to 12.
        assertEquals(numbers(1, 12), shownLevels(levels));

        // Index 1 is level 2, which is still locked: no screen starts and a toast explains why.
        assertNull(tapLevel(levels, 1));
        assertEquals("关卡尚未开启", ShadowToast.getTextOfLatestToast());
        Intent play = tapLevel(levels, 0);
        assertEquals(GuessWordActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("param_1_", 0));
        assertEquals(1000, play.getIntExtra("param_2_", 0));

        // Twenty levels at twelve per page make two pages, 1–12 and 13–20. Paging past either end
        // leaves the page unchanged.
        click(levels, "下一页");
        assertEquals(numbers(13, 20), shownLevels(levels));
        click(levels, "下一页");
        assertEquals(numbers(13, 20), shownLevels(levels));
        click(levels, "上一页");
        assertEquals(numbers(1, 12), shownLevels(levels));
        click(levels, "上一页");
        assertEquals(numbers(1, 12), shownLevels(levels));

        // Pausing and resuming makes the screen reread the saved progress of 3. Level 3 at index 2
        // now opens, while level 4 at index 3 stays locked.
        SettingDao.getInstance(levels).saveSetting("key_game_level_1000", "3");
        controller.pause().resume();
        assertEquals(3, tapLevel(levels, 2).getIntExtra("param_1_", 0));
        assertNull(tapLevel(levels, 3));

        // With progress at 14, a newly started level screen opens on the second page, where index
        // 1 is level 14 and index 2, level 15, is locked.
        SettingDao.getInstance(levels).saveSetting("key_game_level_1000", "14");
        GuessWordLevelActivity later = start(GuessWordLevelActivity.class, intent).get();
        assertEquals(numbers(13, 20), shownLevels(later));
        assertEquals(14, tapLevel(later, 1).getIntExtra("param_1_", 0));
        assertNull(tapLevel(later, 2));
    }

    @Test
    public void otherGameCategoriesOpenTheirCourseList() throws Exception {
        // Row 1 is another category: it opens the online course list with category_id 1001 instead
        // of the level screen.
        Intent intent = tapGameCategory(1);
        assertEquals(OnlineCourseListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1001, intent.getIntExtra("category_id", 0));
    }

    @Test
    public void optionsFillTheSlotsAndTheRightAnswerRaisesProgressAndGold() throws Exception {
        GuessWordActivity game = start(GuessWordActivity.class, level(1)).get();
        assertTrue(showsPicture(game, 1));
        assertEquals("__", answer(game));
        List<String> characters = new ArrayList<>();
        for (Button option : options(game)) {
            characters.add(option.getText().toString());
        }
        // Level 1 offers 24 distinct characters, and both characters of its answer are among them.
        assertEquals(24, new HashSet<>(characters).size());
        assertTrue(characters.containsAll(Arrays.asList("苹", "果")));

        // A tapped option fills the first empty slot and becomes INVISIBLE. Tapping a filled slot
        // empties it and shows the option again.
        type(game, "果");
        assertEquals("果_", answer(game));
        assertEquals(View.INVISIBLE, option(game, "果").getVisibility());
        slots(game).get(0).performClick();
        assertEquals("__", answer(game));
        assertEquals(View.VISIBLE, option(game, "果").getVisibility());

        type(game, "果苹");
        assertEquals("果苹", answer(game));
        // Once every slot is filled, further option taps change nothing. A wrong full answer shows
        // no dialog and saves neither progress nor gold.
        option(game, "香").performClick();
        assertEquals("果苹", answer(game));
        assertEquals(View.VISIBLE, option(game, "香").getVisibility());
        assertNull(latestAlert());
        assertNull(setting("key_game_level_1000"));
        assertNull(setting("key_game_gold"));

        // Clearing both slots and typing the right answer sets progress to 2 and gold to 10. With
        // neither saved before, this shows the first win adds 10.
        slots(game).get(0).performClick();
        slots(game).get(1).performClick();
        type(game, "苹果");
        assertEquals("2", setting("key_game_level_1000"));
        assertEquals("10", setting("key_game_gold"));
        assertEquals("10", ((TextView) game.findViewById(R.id.tv_gold)).getText().toString());
        AlertDialog right = latestAlert();
        assertEquals("回答正确", shadowOf(right).getTitle().toString());
        assertEquals("【答案】苹果\n【读音】píng guǒ\n金币 +10", shadowOf(right).getMessage().toString());
        assertEquals("返回", right.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // The positive button loads the next level in the same screen: image 6, empty slots and a
        // fresh set of 24 options. The negative button finishes the screen.
        right.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(showsPicture(game, 6));
        assertEquals("__", answer(game));
        assertEquals(24, options(game).size());
        type(game, "小猫");
        assertEquals("3", setting("key_game_level_1000"));
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(game.isFinishing());

        // Replaying level 1 when progress is already 3 leaves progress at 3 but still pays 10
        // gold: 20 + 10 = 30.
        GuessWordActivity again = start(GuessWordActivity.class, level(1)).get();
        type(again, "苹果");
        assertEquals("3", setting("key_game_level_1000"));
        assertEquals("30", setting("key_game_gold"));
    }

    @Test
    public void theLastLevelFinishesTheGame() {
        // On the last level, progress becomes 21 and the positive button finishes the game instead
        // of loading another level.
        SettingDao.getInstance(RuntimeEnvironment.getApplication()).saveSetting("key_game_level_1000", "20");
        GuessWordActivity game = start(GuessWordActivity.class, level(20)).get();
        assertEquals("___", answer(game));
        type(game, "自行车");
        assertEquals("21", setting("key_game_level_1000"));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void tipCostsTenGoldAndWithoutGoldTheVideoShowsTheAnswer() {
        // The game starts with exactly enough gold for one tip.
        SettingDao.getInstance(RuntimeEnvironment.getApplication()).saveSetting("key_game_gold", "10");
        GuessWordActivity game = start(GuessWordActivity.class, level(1)).get();
        Button tip = game.findViewById(R.id.btn_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("10", ((TextView) game.findViewById(R.id.tv_gold)).getText().toString());

        // 果 sits wrongly in slot 0. The tip puts the right first character 苹 there instead, and
        // the tip costs 10 gold, taking gold from 10 to 0.
        type(game, "果");
        tip.performClick();
        idle();
        assertEquals("苹_", answer(game));
        assertEquals("0", setting("key_game_gold"));
        assertEquals("0", ((TextView) game.findViewById(R.id.tv_gold)).getText().toString());

        // With no gold left, the tip opens the 金币不足 dialog and leaves the answer unchanged.
        tip.performClick();
        idle();
        AlertDialog noGold = latestAlert();
        assertEquals("金币不足", shadowOf(noGold).getTitle().toString());
        assertEquals("苹_", answer(game));
        noGold.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running a single queued task still leaves the 金币不足 dialog as the latest one. The answer
        // appears only after the whole queue is drained, and showing it costs no gold.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertSame("the answer waits for the reward video to play", noGold, latestAlert());
        idle();
        assertEquals("本题答案为：苹果", shadowOf(latestAlert()).getMessage().toString());
        assertEquals("0", setting("key_game_gold"));
    }
}
