/*
 * Drives the online-course screens under Robolectric against a StandInServer that each test starts
 * and sets as proxy, following the path a user takes: a category tap on the main tabs, a course
 * list that merges stored courses with the server's list, starring and downloading, the study
 * screen each course opens, and the quiz. The helpers chain together: startMain builds the main
 * screen, tapCategory waits for a category name and taps it, openCategory builds the list from the
 * recorded intent and waits for its size, and openCourse taps a row and waits for the study
 * screen's text. Loading runs off the main thread and posts back, so waiting means sleeping and
 * idling the paused main looper. The CourseDao singleton is the shared state that tests seed
 * before opening screens.
 */
package com.brinotia.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.Line;
import cn.quavotia.model.data.Course;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.learning.activity.MainTabActivity;
import com.brinotia.learning.activity.assit.FeedListActivity;
import com.brinotia.learning.db.dao.ScoreDao;
import com.brinotia.learning.game.guessword.GuessWordLevelActivity;
import com.brinotia.learning.view.online.GameOnlineCourseActivity;
import com.brinotia.learning.view.online.NewStudySinologyActivity;
import com.brinotia.learning.view.online.OnlineCourseListActivity;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * Online courses: the category tap, the course list with its stars, the study screens that the
 * courses' players name, and the online quiz.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineCourseTest {
    /**
     * Page indexes into the main screen's ViewPager, passed to tapCategory and openCategory to
     * pick the resource tab or the game tab.
     */
    private static final int RESOURCE = 1, GAME = 2;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.prepareDevice();
        // A new server for each test, used as proxy, so course lists and downloads come from it;
        // quizWhoseDownloadFailsSaysSoAndCloses stops it early to make a download fail.
        server = StandInServer.start(0);
        server.useAsProxy();
        // Every media source reports a 100 ms duration and no preparation delay, so players can
        // prepare and play without real audio data.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        // Runs every task already due on the paused main looper; tasks posted for a later time
        // stay queued, which is why sinologyLinesFollowTheVoice uses idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for up to 5 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps first so background threads can post their results, then idles so
        // those posts run on the main thread where the condition can see them.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Checking once more after the loop makes a timeout fail here, instead of letting the
        // caller go on with a screen that is not ready.
        assertTrue(done.getAsBoolean());
    }

    private static CourseDao dao() {
        return CourseDao.getInstance(RuntimeEnvironment.getApplication());
    }

    private static boolean downloaded(int courseId) {
        Course course = dao().getCourse(courseId);
        // State 1 is what a stored course holds once its download is complete, as the star test
        // checks after its progress reaches 100%.
        return course != null && course.getState() == 1;
    }

    private static String shown(Activity activity) {
        // Assertions look for substrings of this flattened text, so expected strings such as "xiǎo
        // 小 māo 猫" depend on how StartExample.text joins the views.
        return StartExample.text(activity.getWindow().getDecorView());
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading the ListView's children, so rows
        // that are not laid out can still be checked against the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The names follow the adapter's current order and count, so comparing them checks
            // both the merge order and the size.
            names.add(((TextView) row(list, i).findViewById(R.id.course_name)).getText().toString());
        }
        return names;
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given text, ignoring case, and
        // only the first match is clicked; if nothing matches, get(0) throws and the test fails.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Taps the row of a list and returns the screen that the tap starts. */
    private static Intent tap(Activity from, ListView list, int position) {
        // The row built by row() is passed as the clicked view, and the position also serves as
        // the id; Robolectric records the started activity without launching it, so callers build
        // it from the returned intent.
        list.performItemClick(row(list, position), position, position);
        return shadowOf(from).getNextStartedActivity();
    }

    private static MainTabActivity startMain() {
        // setup() takes the screen through create, start, resume and visible, and idle then lets
        // the tab fragments run their posted work.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle();
        return main;
    }

    /** Waits for the tab's category and taps it, as a user does on the main screen. */
    private static Intent tapCategory(MainTabActivity main, int page, String name) throws InterruptedException {
        ViewPager pager = main.findViewById(R.id.ViewPagerLayout);
        // getItem must give back the fragment already shown on that page, because its view, which
        // must not be null here, holds the category list.
        ListView tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.select_lesson);
        // Category names arrive asynchronously, so the index is only computed once the name is
        // present.
        waitFor(() -> names(tab).contains(name));
        return tap(main, tab, names(tab).indexOf(name));
    }

    /** The course list of a category, opened from the main screen, once the server's list has arrived. */
    private static OnlineCourseListActivity openCategory(int page, String name, int size) throws InterruptedException {
        // size is the row count expected once stored courses and the server's list have merged: 6
        // for 识字 with an empty store, and 7 when one extra stored course is seeded.
        Intent intent = tapCategory(startMain(), page, name);
        OnlineCourseListActivity list = Robolectric.buildActivity(OnlineCourseListActivity.class, intent).setup().get();
        ListView view = list.findViewById(R.id.select_lesson);
        waitFor(() -> view.getAdapter().getCount() == size);
        return list;
    }

    /** Taps a course of the list and starts the screen that it opens, waiting until it shows the text. */
    private static Activity openCourse(OnlineCourseListActivity list, int position, Class<? extends Activity> screen,
            String text) throws InterruptedException {
        Intent intent = tap(list, list.findViewById(R.id.select_lesson), position);
        // Checking the target class before building means a course routed to the wrong screen
        // fails with a clear mismatch rather than a timeout.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitFor(() -> shown(activity).contains(text));
        return activity;
    }

    @Test
    public void categoryTapOpensItsCourseListUnlessTheLauncherHandlesIt() throws Exception {
        MainTabActivity main = startMain();
        Intent list = tapCategory(main, RESOURCE, "识字");
        assertEquals(OnlineCourseListActivity.class.getName(), list.getComponent().getClassName());
        // The list intent carries the category's id as category_id, and the list built from it
        // takes its title from the category's name.
        assertEquals(11, list.getIntExtra("category_id", 0));
        assertEquals("识字", ((TextView) Robolectric.buildActivity(OnlineCourseListActivity.class, list).setup().get()
                .findViewById(R.id.titleTextView)).getText().toString());

        // Some categories bypass the course list: 亲子阅读 starts FeedListActivity with param_1_, and
        // 猜字闯关 on the game tab starts its game screen directly.
        Intent feed = tapCategory(main, RESOURCE, "亲子阅读");
        assertEquals(FeedListActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(3002, feed.getIntExtra("param_1_", 0));
        assertEquals(GuessWordLevelActivity.class.getName(),
                tapCategory(main, GAME, "猜字闯关").getComponent().getClassName());
    }

    @Test
    public void courseListShowsStoredCoursesThenTheServerList() throws Exception {
        // Seeds two stored courses before the list opens: 30011, downloaded and starred under a
        // name the server replaces, and 39999, which the server's list lacks.
        Course kept = new Course();
        kept.setId(30011);
        kept.setName("旧名字");
        kept.setType(11);
        kept.setState(1);
        kept.setFav(1);
        dao().saveUnempty(kept);
        Course old = new Course();
        old.setId(39999);
        old.setName("旧课程");
        old.setType(11);
        dao().saveUnempty(old);

        OnlineCourseListActivity list = openCategory(RESOURCE, "识字", 7);
        ListView view = list.findViewById(R.id.select_lesson);
        // The server's six courses come first in server order, with stored 30011 shown under the
        // server's name 动物, and the stored-only 旧课程 is kept at the end, making 7 rows.
        assertEquals(List.of("动物", "数字歌", "小故事", "三字经", "画小鱼", "涂颜色", "旧课程"), names(view));
        // Row 0 keeps the downloaded mark and the favourite icon of its stored course, and merging
        // leaves state 1 in the store; row 1 was never downloaded.
        assertEquals(View.VISIBLE, row(view, 0).findViewById(R.id.course_state).getVisibility());
        assertEquals(View.GONE, row(view, 1).findViewById(R.id.course_state).getVisibility());
        assertEquals(1, dao().getCourse(30011).getState());
        assertEquals(R.drawable.quavotia_icon_favorite_yes,
                shadowOf(((ImageView) row(view, 0).findViewById(R.id.ib_action)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void starMarksAndDownloadsWithProgressAndUnmarkingAsksToRemove() throws Exception {
        OnlineCourseListActivity list = openCategory(RESOURCE, "识字", 6);
        ListView view = list.findViewById(R.id.select_lesson);
        // The star acts on laid-out rows, so getChildAt is used here instead of row(); starring
        // the second row, 数字歌 (30012), saves fav at once.
        view.getChildAt(1).findViewById(R.id.ib_action).performClick();
        assertEquals(1, dao().getCourse(30012).getFav());

        // The starred course moves to the top, so the loop watches row 0 for its downloaded mark
        // and runs looper tasks one at a time, reading the progress text (found by the course id
        // as tag) after each, so no percentage is overwritten before it is recorded.
        Set<String> rates = new HashSet<>();
        for (int i = 0; i < 100 && view.getChildAt(0).findViewById(R.id.course_state).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                rates.add(((TextView) view.findViewWithTag(30012)).getText().toString());
            }
        }
        // Passing rates as the message lists every percentage seen if 100% never appeared.
        assertTrue(rates.toString(), rates.contains("100%"));
        assertEquals(1, dao().getCourse(30012).getState());
        // A finished download also stores the course's lessons, one in this case.
        assertEquals(1, dao().getLesson(30012).size());
        View row = view.getChildAt(0);
        assertEquals("数字歌", ((TextView) row.findViewById(R.id.course_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.course_state).getVisibility());

        // Unstarring clears fav before the dialog is answered; the positive button then deletes
        // the stored course entirely, so getCourse returns null.
        row.findViewById(R.id.ib_action).performClick();
        assertEquals(0, dao().getCourse(30012).getFav());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.info_confirm_remove), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(dao().getCourse(30012));
    }

    @Test
    public void eachCourseOpensInTheScreenItsPlayerNamesAndShowsItsLesson() throws Exception {
        OnlineCourseListActivity words = openCategory(RESOURCE, "识字", 6);
        // Each row's course names its player, and the list routes it to the matching screen; each
        // expected text is the pinyin-and-character sequence as flattened by shown().
        openCourse(words, 0, StudyOnlineCourseActivity.class, "xiǎo 小 māo 猫");
        // The first screen starts playing its lesson's voice as soon as it opens.
        assertTrue(MediaUtils.isPlaying());
        openCourse(words, 1, StudyOnlineWordActivity.class, "数字歌 [书写] yī 一 èr 二 sān 三 sì 四 wǔ 五 liù 六");
        openCourse(words, 2, StudyOnlineTextActivity.class, "小故事 　　小兔子去采蘑菇。");
        openCourse(words, 3, NewStudySinologyActivity.class, "rén 人 zhī 之 chū 初 xìng 性 běn 本 shàn 善 人生下来本性都是善良的");
        openCourse(words, 4, StudyPaintActivity.class, "[5] 小鱼 [上一个]");
        Activity fill = openCourse(words, 5, StudyFillColorActivity.class, "涂颜色");
        // The fill-colour screen loads its picture after its title, so a second wait is needed for
        // the drawable.
        waitFor(() -> ((ImageView) fill.findViewById(R.id.civ_painting)).getDrawable() != null);

        // Each openCategory builds a new main screen; the earlier list and study screens are not
        // destroyed.
        OnlineCourseListActivity poems = openCategory(RESOURCE, "古诗", 2);
        openCourse(poems, 0, StudyOnlinePoemActivity.class, "静夜思 李白 [书写] chuáng 床 qián 前 míng 明 yuè 月 guāng 光 yí 疑");
        openCourse(poems, 1, StudyOnlineIdiomActivity.class, "shǒu 守 zhū 株 dài 待 tù 兔");

        OnlineCourseListActivity songs = openCategory(RESOURCE, "儿歌", 4);
        openCourse(songs, 0, StudyOnlineSongActivity.class, "小星星 一闪一闪亮晶晶\n满天都是小星星");
        openCourse(songs, 1, StudyOnlineAudioActivity.class, "雨声 yǔ shēng");
        openCourse(songs, 2, StudyOnlineEnglishActivity.class, "apple 苹果");
        openCourse(songs, 3, StudyOnlineEnglishStoryActivity.class, "The cat is sleeping. 小猫在睡觉。");
    }

    @Test
    public void studyScreensMoveBetweenLessonsLinesOrCourses() throws Exception {
        OnlineCourseListActivity words = openCategory(RESOURCE, "识字", 6);
        Activity animals = openCourse(words, 0, StudyOnlineCourseActivity.class, "xiǎo 小 māo 猫");
        // Next moves from 猫 to 狗; going back twice passes the first lesson and lands on 鸟.
        click(animals, "下一个");
        assertTrue(shown(animals).contains("xiǎo 小 gǒu 狗"));
        click(animals, "上一个");
        click(animals, "上一个");
        assertTrue(shown(animals).contains("niǎo 鸟"));

        Activity paint = openCourse(words, 4, StudyPaintActivity.class, "[5] 小鱼 [上一个]");
        // The paint screen opens on 小鱼, and next moves it to 太阳.
        click(paint, "下一个");
        assertTrue(shown(paint).contains("太阳"));

        OnlineCourseListActivity poems = openCategory(RESOURCE, "古诗", 2);
        Activity poem = openCourse(poems, 0, StudyOnlinePoemActivity.class, "静夜思 李白");
        // At the poem course's end, next loads the following course of the list, 成语故事, which needs
        // its own download, hence the wait; next on that last course stays on it, and back returns
        // to the poem.
        click(poem, "下一个");
        waitFor(() -> shown(poem).contains("成语故事 学成语 [书写] shǒu 守 zhū 株"));
        click(poem, "下一个");
        assertTrue(shown(poem).contains("成语故事"));
        click(poem, "上一个");
        assertTrue(shown(poem).contains("静夜思 李白"));
    }

    @Test
    public void sinologyLinesFollowTheVoice() throws Exception {
        OnlineCourseListActivity words = openCategory(RESOURCE, "识字", 6);
        Activity sinology = openCourse(words, 3, NewStudySinologyActivity.class, "rén 人");
        assertTrue(MediaUtils.isPlaying());
        // idleFor advances the paused clock 200 ms and runs the tasks due by then, which moves the
        // shown lines on to the later ones of the lesson, 性相近 习相远.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shown(sinology), shown(sinology).contains("xìng 性 xiāng 相 jìn 近 xí 习 xiāng 相 yuǎn 远"));

        // A lesson of one line, shown after the second line of the last one, starts at its first line.
        try (FileOutputStream out = sinology.openFileOutput("300141.lyc", Context.MODE_PRIVATE)) {
            // Writes a single timed line in the content#pinyin# form that the lyric parser reads.
            out.write("[00:00.00]大山#dà shān#".getBytes(StandardCharsets.UTF_8));
        }
        ((NewStudySinologyActivity) sinology).showLesson();
        assertTrue(shown(sinology), shown(sinology).contains("dà 大 shān 山"));
    }

    @Test
    public void studyScreensStepSafelyWhenTheirCourseCouldNotBeLoaded() throws Exception {
        // 39999 is stored but not served, so both screens get a course id whose content cannot
        // load; param_1_ is the extra the study screens read.
        Course gone = new Course();
        gone.setId(39999);
        gone.setName("旧课程");
        gone.setType(11);
        dao().saveUnempty(gone);
        Intent intent = new Intent().putExtra("param_1_", 39999);
        Activity paint = Robolectric.buildActivity(StudyPaintActivity.class, intent).setup().get();
        // The paint screen reports the failure with the network toast; stepping both ways
        // afterwards must not throw, and its demo panel stays visible.
        waitFor(() -> paint.getString(R.string.error_network_disconnected).equals(ShadowToast.getTextOfLatestToast()));
        click(paint, "下一个");
        click(paint, "上一个");
        assertEquals(View.VISIBLE, paint.findViewById(R.id.ll_demo_dialog).getVisibility());

        Activity sinology = Robolectric.buildActivity(NewStudySinologyActivity.class, intent).setup().get();
        // The sinology screen shows a loading dialog; stepping waits until it is dismissed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(sinology, "下一个");
        click(sinology, "上一个");
    }

    @Test
    public void lyricsAndLessonTextKeepEveryLineWithOrWithoutPinyin() {
        // Each start is in ms from [mm:ss.xx], e.g. [00:05.00] gives 5000; text before # is the
        // content and text after it is the spell, so a line without # keeps a null spell, an empty
        // spell stays empty, and the blank line is dropped.
        List<Line> lyric = LrcUtils.parseLrc(new ByteArrayInputStream(
                "[00:00.00]一闪一闪亮晶晶\n\n[00:05.00]人之初#rén zhī chū\n[00:09.00]性本善#\n".getBytes(StandardCharsets.UTF_8)), "UTF-8");
        List<String> shown = new ArrayList<>();
        for (Line line : lyric) {
            shown.add(line.getStart() + " " + line.getContent() + " " + line.getSpell());
        }
        assertEquals(List.of("0 一闪一闪亮晶晶 null", "5000 人之初 rén zhī chū", "9000 性本善 "), shown);

        // parseContent splits the content on # into separate lines, 静夜思 and 李白, and the spell does
        // not add lines.
        List<Line> poem = MediaUtils.parseContent("静夜思#李白", "jìng yè sī");
        assertEquals(2, poem.size());
        assertEquals("李白", poem.get(1).getContent());
    }

    @Test
    public void aMissingVoiceFileLeavesTheNextOnePlayable() throws Exception {
        // as on a device, a call that the player's state does not allow (stop before a file) throws
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        Context app = RuntimeEnvironment.getApplication();
        // The file only has to exist; the shadow player takes its duration from the provider set
        // in setUp.
        try (FileOutputStream out = app.openFileOutput("300111.mp3", 0)) {
            out.write(new byte[432]);
        }
        // Playing a missing file first must leave MediaUtils able to play the next file; under
        // ASSERT, any call the player's state forbids would throw here.
        MediaUtils.playStorage(app, "none.mp3");
        MediaUtils.playStorage(app, "300111.mp3");
        assertTrue(MediaUtils.isPlaying());
    }

    @Test
    public void leavingAStudyScreenBeforeItsDownloadEndsIsSafe() throws Exception {
        OnlineCourseListActivity songs = openCategory(RESOURCE, "儿歌", 4);
        Intent intent = tap(songs, songs.findViewById(R.id.select_lesson), 0);
        // The screen is created and destroyed before its download finishes; the download still
        // stores 30041, and the extra sleep and idle let its late main-thread posts run against
        // the destroyed screen.
        Robolectric.buildActivity(StudyOnlineSongActivity.class, intent).create().destroy();
        waitFor(() -> downloaded(30041));
        Thread.sleep(300);
        idle();
    }

    @Test
    public void quizOfAListedCourseDownloadsItAndTellsTheRightAnswer() throws Exception {
        OnlineCourseListActivity games = openCategory(GAME, "识字游戏", 1);
        // showGame starts the quiz for course 10011 from the list screen, and the quiz is built
        // from the recorded intent.
        QuavotiaUtils.showGame(games, 10011);
        Intent intent = shadowOf(games).getNextStartedActivity();
        GameOnlineCourseActivity quiz = Robolectric.buildActivity(GameOnlineCourseActivity.class, intent).setup().get();
        // A question is ready once a word choice has text or an image choice has a tag; which
        // layout is visible decides the four views to tap.
        waitFor(() -> ((TextView) quiz.findViewById(R.id.btn_select1)).getText().length() > 0
                || quiz.findViewById(R.id.img_select1).getTag() != null);
        boolean words = quiz.findViewById(R.id.ll_word).getVisibility() == View.VISIBLE;
        int[] ids = words ? new int[]{R.id.btn_select1, R.id.btn_select2, R.id.btn_select3, R.id.btn_select4}
                : new int[]{R.id.img_select1, R.id.img_select2, R.id.img_select3, R.id.img_select4};
        int right = 0;
        // Toast counts are taken before each tap; until the right answer is found, every tap must
        // toast either the correct or the wrong message.
        for (int id : ids) {
            int toasts = ShadowToast.shownToastCount();
            quiz.findViewById(id).performClick();
            if (right > 0) {
                // after the right answer, taps wait for the next question
                assertEquals(toasts, ShadowToast.shownToastCount());
            } else if (quiz.getString(R.string.error_correct_answer).equals(ShadowToast.getTextOfLatestToast())) {
                right++;
            } else {
                assertEquals(quiz.getString(R.string.error_wrong_answer), ShadowToast.getTextOfLatestToast());
            }
        }
        // The screen's text serves as the message when the count of right answers is not exactly
        // 1.
        assertEquals(shown(quiz), 1, right);
    }

    private static Intent quiz(int courseId) {
        // Opens the quiz straight from a course_id extra, without going through the list.
        return new Intent(RuntimeEnvironment.getApplication(), GameOnlineCourseActivity.class).putExtra("course_id", courseId);
    }

    @Test
    public void quizOfAOneWordCourseRepeatsItAndMovesOnOncePerRound() throws Exception {
        // Seeds a course with a single lesson, so every choice of each question is that same word.
        Course course = new Course();
        course.setId(7001);
        course.setName("一个词");
        course.setImage("C7001.png");
        dao().saveUnempty(course);
        Lesson lesson = new Lesson();
        lesson.setId(70011);
        lesson.setName("苹果");
        lesson.setImage("apple.png");
        lesson.setVoice("apple.mp3");
        dao().updateLesson(7001, Collections.singletonList(lesson));
        // AppTestSupport.within limits how long the two rounds may take; each round sleeps 3.5 s
        // and idles after its taps so the posted move to the next round runs.
        AppTestSupport.within(30, () -> {
            GameOnlineCourseActivity quiz = Robolectric.buildActivity(GameOnlineCourseActivity.class, quiz(7001)).setup().get();
            for (int round = 0; round < 2; round++) {
                boolean words = quiz.findViewById(R.id.ll_word).getVisibility() == View.VISIBLE;
                // every choice is the one word: four right taps, one next round
                for (int id : words ? new int[]{R.id.btn_select1, R.id.btn_select2, R.id.btn_select3, R.id.btn_select4}
                        : new int[]{R.id.img_select1, R.id.img_select2, R.id.img_select3, R.id.img_select4}) {
                    quiz.findViewById(id).performClick();
                }
                Thread.sleep(3500);
                idle();
            }
        });
        // After two rounds exactly one dialog has been shown, and the score stored for 7001 is
        // 100.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(100, new ScoreDao(RuntimeEnvironment.getApplication()).getScore(7001));
    }

    @Test
    public void quizWhoseDownloadFailsSaysSoAndCloses() throws Exception {
        // Stopping the server before the quiz opens makes its download fail: the quiz toasts the
        // network error, finishes, and leaves no dialog showing.
        server.stop();
        GameOnlineCourseActivity quiz = Robolectric.buildActivity(GameOnlineCourseActivity.class, quiz(10011)).setup().get();
        waitFor(quiz::isFinishing);
        assertEquals(quiz.getString(R.string.error_network_disconnected), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
