package com.brinotia.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.component.ShareDialog;
import cn.quavotia.component.dialog.CardShareDialog;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;

import com.brinotia.learning.activity.MainTabActivity;
import com.brinotia.learning.activity.assit.CustomCourseActivity;
import com.brinotia.learning.activity.assit.CustomCourseListActivity;
import com.brinotia.learning.activity.local.GamePredefinedCourseActivity;
import com.brinotia.learning.activity.local.ShowNotebookActivity;
import com.brinotia.learning.activity.local.StudyPredefinedCourseActivity;
import com.brinotia.learning.component.VoiceSettingDialog;
import com.brinotia.learning.db.DB;
import com.brinotia.learning.db.dao.CustomLessonDao;
import com.brinotia.learning.db.dao.NotebookDao;
import com.brinotia.learning.db.dao.ScoreDao;
import com.brinotia.learning.model.Notebook;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Bundled courses (issue 4): study, quiz, notebook, custom pictures, voice settings.
 * Course 2 动物 is the first row of the course tab; its words by weight: 小狗, 大象, 小猫, 熊猫, 兔子 (lessons 7, 9, 6, 10, 8).
 */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {
    /**
     * Both arrays list the four choice slots in screen order; answer and wordChoices walk them in
     * this order, so wrong taps always go to the lower slots first.
     */
    private static final int[] WORD_BUTTONS = {R.id.btn_select1, R.id.btn_select2, R.id.btn_select3, R.id.btn_select4};
    private static final int[] PICTURE_BUTTONS = {R.id.img_select1, R.id.img_select2, R.id.img_select3, R.id.img_select4};
    /**
     * Used as a set: a quiz's choices must all be drawn from it, and after a full quiz every entry
     * must have a notebook score.
     */
    private static final List<String> ANIMALS = Arrays.asList("小狗", "大象", "小猫", "熊猫", "兔子");

    /**
     * A new server is started for each test in setUp and stopped in tearDown, so no test reuses
     * another test's proxy.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.prepareDevice();
        // Every clip reports a duration of 100 ms and no preparation delay, so any voice started
        // by the app has finished well within a pass(2200) step.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        server = StandInServer.start(0);
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward and runs every task that falls due on the way; pass(2200),
     * for example, covers a 100 ms clip plus any follow-up posted within 2.2 s.
     */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ActivityController<MainTabActivity> startMain() {
        // setup takes the activity through create, start and resume; the extra idle runs what
        // those steps posted, so the tab fragments have views before tab reads them.
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        idle();
        return main;
    }

    private static View tab(MainTabActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.ViewPagerLayout);
        // Page 0 is used as the course tab and page 3 as the setting tab throughout these tests.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /** Taps a row of the course tab in study or game mode and returns the screen it opens. */
    private static Intent tapCourse(MainTabActivity main, int modeButton, int row) {
        // The mode radio button is clicked before the row because it decides whether the row opens
        // the study screen or the quiz.
        View courses = tab(main, 0);
        courses.findViewById(modeButton).performClick();
        ListView list = courses.findViewById(R.id.select_lesson);
        // The row view is made fresh from the adapter with no view to reuse, and the row index is
        // passed as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Returns null when the tap started no activity; reading the intent also removes it from
        // the shadow's queue.
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checking the target class before building means a tap that opened some other screen
        // fails here with both class names shown.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Depth-first search in child order that returns the first view whose whole text equals the
     * given string, or null when none does; click then has nothing to tap and throws.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(Activity activity, String text) {
        // Only the activity's own decor view is searched, so text inside a separate dialog window
        // is not found here.
        findText(activity.getWindow().getDecorView(), text).performClick();
        idle();
    }

    private static void click(View root, String text) {
        findText(root, text).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(Activity activity, int id) {
        // Icons are compared by the resource id their drawable was inflated from, so a drawable
        // built in code rather than from a resource will not match any R.drawable id.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static View page(ViewPager pager) {
        // A ViewPager also keeps neighbouring pages as children, so child order does not tell
        // which page is shown; the shown one has its left edge at currentItem times the pager
        // width, for example 960 for item 2 of a 480-pixel-wide pager.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return child;
            }
        }
        throw new AssertionError("no page shown at " + pager.getCurrentItem());
    }

    /** Characters and pinyin of the page shown, e.g. "小xiǎo 狗gǒu". */
    private static String word(Activity study) {
        // Each child of the name row is one character item; its character and pinyin are joined
        // with no space, and the items are then joined with single spaces.
        ViewGroup names = page(study.findViewById(R.id.vp_content)).findViewById(R.id.ll_lesson_name);
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < names.getChildCount(); i++) {
            View item = names.getChildAt(i);
            parts.add(((TextView) item.findViewById(R.id.show_lesson_name)).getText() + ""
                    + ((TextView) item.findViewById(R.id.show_lesson_desc)).getText());
        }
        return String.join(" ", parts);
    }

    private static ImageView pageImage(Activity study) {
        return page(study.findViewById(R.id.vp_content)).findViewById(R.id.show_lesson_image);
    }

    /** Waits up to 5 s for the picture loader to show a picture that passes the check. */
    private static boolean shows(Supplier<Drawable> view, Predicate<Bitmap> check) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Drawable shown = view.get();
            // During a cross-fade the loaded picture is layer 1 of the TransitionDrawable, and
            // getCurrent then resolves a state-dependent drawable to the one shown.
            if (shown instanceof TransitionDrawable) {
                shown = ((TransitionDrawable) shown).getDrawable(1);
            }
            shown = shown == null ? null : shown.getCurrent();
            // Only bitmaps from the image loader, or BitmapDrawables not created from a resource
            // id (-1), count, so a placeholder or error image from resources is never taken for
            // the loaded picture.
            Bitmap bitmap = shown instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) shown).getBitmap()
                    : shown instanceof BitmapDrawable && shadowOf(shown).getCreatedFromResId() == -1
                    ? ((BitmapDrawable) shown).getBitmap() : null;
            if (bitmap != null && check.test(bitmap)) {
                return true;
            }
            // The real sleep gives loader threads time to decode; idle then delivers any result
            // they posted to the main thread before the next look.
            Thread.sleep(50);
            idle();
        }
        return false;
    }

    /** The picked picture is plain blue (the saved JPEG keeps it nearly so). */
    private static final Predicate<Bitmap> CUSTOM = b -> {
        // Only the centre pixel is sampled; the wide thresholds leave room for the colour drift of
        // lossy recompression while still rejecting any picture that is not mostly pure blue.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.blue(c) > 230 && Color.red(c) < 20 && Color.green(c) < 20;
    };
    /** A loaded picture that is not the picked one. */
    private static final Predicate<Bitmap> BUNDLED = CUSTOM.negate();

    private static AlertDialog latestAlert() {
        // Returns null when no AlertDialog has been shown since the last reset of the shadow.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void studyFromCourseTabPagesThroughWordsWithPicturePinyinVoiceAndWriting() throws Exception {
        MainTabActivity main = startMain().get();
        StudyPredefinedCourseActivity study = start(StudyPredefinedCourseActivity.class,
                tapCourse(main, R.id.rb_mode_study, 0));
        // The first row of the course tab carries course id 2 in the extra that the study and quiz
        // screens read.
        assertEquals(2, study.getIntent().getIntExtra("param_1_", 0));
        // An opaque status bar with the content below it (the quiz's is transparent).
        assertEquals(0, study.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Fully opaque status bar colour; the quiz test below expects a transparent one instead.
        assertEquals(255, Color.alpha(study.getWindow().getStatusBarColor()));

        ViewPager pager = study.findViewById(R.id.vp_content);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("小xiǎo 狗gǒu", word(study));
        assertTrue(shows(() -> pageImage(study).getDrawable(), BUNDLED));
        // The pause icon shows while the first word's voice starts on its own; after 2200 ms the
        // clip has ended and the button is back to play, while the pager has not moved.
        assertEquals(R.drawable.learning_selector_btn_pause, icon(study, R.id.btn_voice));
        pass(2200);
        assertEquals(R.drawable.learning_selector_btn_play, icon(study, R.id.btn_voice));

        // Turning the page starts that word's voice again, shown by the pause icon.
        pager.setCurrentItem(1);
        idle();
        assertEquals("大dà 象xiàng", word(study));
        assertTrue(shows(() -> pageImage(study).getDrawable(), BUNDLED));
        assertEquals(R.drawable.learning_selector_btn_pause, icon(study, R.id.btn_voice));

        ViewGroup names = page(pager).findViewById(R.id.ll_lesson_name);
        // Tapping the second character item opens the writing panel and stops the voice, which the
        // play icon confirms.
        names.getChildAt(1).findViewById(R.id.show_lesson_name).performClick();
        assertEquals(View.VISIBLE, study.findViewById(R.id.ll_write_word).getVisibility());
        assertEquals(R.drawable.learning_selector_btn_play, icon(study, R.id.btn_voice));
        click(study, "关闭");
        assertEquals(View.GONE, study.findViewById(R.id.ll_write_word).getVisibility());
    }

    @Test
    public void aWordWithoutNameShowsItsPinyinPage() {
        // The row is changed and the connection closed before the activity starts, so the study
        // screen reads the blank name of the first word.
        SQLiteDatabase db = DB.openDatabase(RuntimeEnvironment.getApplication());
        db.execSQL("update lesson set name='' where id=7");
        db.close();
        StudyPredefinedCourseActivity study = start(StudyPredefinedCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudyPredefinedCourseActivity.class).putExtra("param_1_", 2));
        // With the name blank, the page shows a single name item that holds only the pinyin.
        assertEquals("xiǎo", word(study));
    }

    @Test
    public void launcherOpensStudyOnlyForBundledCourses() {
        MainTabActivity main = startMain().get();
        Course bundled = new Course();
        bundled.setId(1);
        bundled.setType(1);
        // process starts the study screen and returns true for a course of type 1; course 1 opens
        // on its first word.
        assertTrue(new SplashActivity().process(main, bundled));
        StudyPredefinedCourseActivity study = start(StudyPredefinedCourseActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("香xiāng 蕉jiāo", word(study));

        Course online = new Course();
        online.setId(1);
        online.setType(2);
        // For type 2 it returns false, and since the earlier intent was already taken from the
        // queue, the null shows this call started nothing.
        assertFalse(new SplashActivity().process(main, online));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void bundledCoursesAreCopiedAgainAfterACopyCutShort() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        // copyOf keeps the first 8 KiB of the bundled raw database, padding with zeros if the file
        // is shorter.
        byte[] head = Arrays.copyOf(res.openRawResource(R.raw.master).readAllBytes(), 8 * 1024);
        Context storageFull = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        // The stream hands out those bytes and then throws on the next read, as a
                        // disk running out of space partway through a copy would.
                        return new SequenceInputStream(new ByteArrayInputStream(head), new InputStream() {
                            @Override
                            public int read() throws IOException {
                                throw new IOException("No space left on device");
                            }
                        });
                    }
                };
            }
        };
        // openDatabase gives null when the copy breaks off; the next call with the real context
        // must copy in full again and find course 2, so a partly written copy is not kept as the
        // database.
        assertNull(DB.openDatabase(storageFull));
        assertEquals("动物", DB.findCourse(app, 2).getName());
    }

    @Test
    public void starPutsTheWordInTheNotebookAndTakesItOut() {
        StudyPredefinedCourseActivity study = start(StudyPredefinedCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudyPredefinedCourseActivity.class).putExtra("param_1_", 2));
        ImageButton star = study.findViewById(R.id.btn_header_action);
        assertEquals(View.VISIBLE, star.getVisibility());
        assertFalse(star.isSelected());

        star.performClick();
        // The star adds the current word to the notebook under type 2 and shows a toast saying so.
        assertEquals("已加入生字本", ShadowToast.getTextOfLatestToast());
        assertTrue(star.isSelected());
        assertNotNull(NotebookDao.getInstance(study).getLessonScore(2, "小狗"));

        ViewPager pager = study.findViewById(R.id.vp_content);
        pager.setCurrentItem(1);
        idle();
        // The star's selected state follows the page shown: the second word is not in the
        // notebook, and returning to the first selects it again.
        assertFalse(star.isSelected());
        pager.setCurrentItem(0);
        idle();
        assertTrue(star.isSelected());

        star.performClick();
        assertEquals("已移除生字本", ShadowToast.getTextOfLatestToast());
        assertFalse(star.isSelected());
        assertNull(NotebookDao.getInstance(study).getLessonScore(2, "小狗"));
    }

    @Test
    public void shareShowsTheWordCardAndPassesItOn() {
        StudyPredefinedCourseActivity study = start(StudyPredefinedCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudyPredefinedCourseActivity.class).putExtra("param_1_", 2));
        click(study, "分享");
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof CardShareDialog);
        assertTrue(card.isShowing());
        // The card dialog shows the current page's word as its title.
        assertEquals("小狗", ((TextView) card.findViewById(R.id.tv_card_title)).getText().toString());
        assertEquals("扫码一起学", ((TextView) card.findViewById(R.id.tv_card_qr_title)).getText().toString());

        // Passing the card on closes it and opens the general share dialog.
        card.findViewById(R.id.btn_card_share).performClick();
        idle();
        assertFalse(card.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void shareOnANotebookEmptiedByTheStarShowsNoCard() {
        Notebook favourite = new Notebook();
        favourite.setType(2);
        favourite.setContent("小猫");
        // Puts a single type-2 entry in the notebook; the notebook screen with extra 0 lists that
        // type, as the setting tab's favourite count also opens it.
        NotebookDao.getInstance(RuntimeEnvironment.getApplication()).insert(favourite);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNotebookActivity.class).putExtra("param_1_", 0);
        // Tapping the star here removes the only word, emptying the notebook.
        start(ShowNotebookActivity.class, intent).findViewById(R.id.btn_header_action).performClick();
        // The screen made again (as on turning the device) reads the now empty notebook.
        click(start(ShowNotebookActivity.class, intent), "分享");
        assertFalse(ShadowDialog.getLatestDialog() instanceof CardShareDialog);
    }

    @Test
    public void playModeAndPlayStopDecideWhatFollowsTheVoice() {
        StudyPredefinedCourseActivity study = start(StudyPredefinedCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudyPredefinedCourseActivity.class).putExtra("param_1_", 2));
        ViewPager pager = study.findViewById(R.id.vp_content);
        SettingDao settings = SettingDao.getInstance(study);
        // Play mode starts as single: the voice plays once, the page stays at 0 and the button
        // returns to play.
        assertEquals(R.drawable.learning_btn_single, icon(study, R.id.ib_play_mode));
        pass(2200);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.learning_selector_btn_play, icon(study, R.id.btn_voice));

        study.findViewById(R.id.ib_play_mode).performClick();
        // Each tap moves the mode on by one, 0 to 1 to 2 to 0, saved as a string under this key
        // and announced with a toast.
        assertEquals("1", settings.getValue("key_setting_play_mode"));
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.learning_btn_single_cycle, icon(study, R.id.ib_play_mode));
        study.findViewById(R.id.btn_voice).performClick();
        pass(2200);
        assertEquals(0, pager.getCurrentItem());
        // In mode 1 the replay keeps looping the same word, so after 2200 ms the page is still 0
        // and the button still shows pause.
        assertEquals(R.drawable.learning_selector_btn_pause, icon(study, R.id.btn_voice));

        study.findViewById(R.id.ib_play_mode).performClick();
        assertEquals("2", settings.getValue("key_setting_play_mode"));
        assertEquals(R.drawable.learning_btn_list_cycle, icon(study, R.id.ib_play_mode));
        pass(2200);
        // In mode 2 the end of a clip moves the pager on, so within 2200 ms it has reached page 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("大dà 象xiàng", word(study));

        // Tapping the voice button while playing stops playback; the five-second wait shows list
        // mode then no longer turns the page.
        study.findViewById(R.id.btn_voice).performClick();
        assertEquals(R.drawable.learning_selector_btn_play, icon(study, R.id.btn_voice));
        pass(5000);
        assertEquals(1, pager.getCurrentItem());

        study.findViewById(R.id.btn_voice).performClick();
        // Tapping it again resumes, and list mode moves on to page 2.
        assertEquals(R.drawable.learning_selector_btn_pause, icon(study, R.id.btn_voice));
        pass(2200);
        assertEquals(2, pager.getCurrentItem());

        study.findViewById(R.id.ib_play_mode).performClick();
        assertEquals("0", settings.getValue("key_setting_play_mode"));
        assertEquals("单曲模式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingAsksForTheMicrophoneThenRecordsAndStops() {
        StudyPredefinedCourseActivity study = start(StudyPredefinedCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudyPredefinedCourseActivity.class).putExtra("param_1_", 2));
        Button record = study.findViewById(R.id.btn_record);
        assertEquals(View.GONE, study.findViewById(R.id.btn_record_play).getVisibility());
        // Without the microphone permission the first tap shows an explanation dialog instead of
        // recording.
        record.performClick();
        idle();
        AlertDialog ask = latestAlert();
        assertEquals("申请权限", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(study).getLastRequestedPermission();
        // The positive button requests only RECORD_AUDIO, and the button text stays unchanged
        // because nothing is recording yet.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(request.requestedPermissions));
        assertEquals("录音", record.getText().toString());

        shadowOf(study.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        record.performClick();
        // Once granted, each tap toggles between recording and stopped, and starting a recording
        // stops the word's voice, shown by the play icon.
        assertEquals("停止", record.getText().toString());
        assertEquals(R.drawable.learning_selector_btn_play, icon(study, R.id.btn_voice));
        record.performClick();
        assertEquals("录音", record.getText().toString());
    }

    @Test
    public void voiceSettingsAreSavedOnlyBySaveAndTheStudyScreenFollowsThem() {
        MainTabActivity main = startMain().get();
        View setting = tab(main, 3);
        click(setting, main.getString(R.string.setting_voice));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VoiceSettingDialog);
        RadioGroup mode = dialog.findViewById(R.id.rg_play_mode);
        RadioGroup voice = dialog.findViewById(R.id.rg_voice_sex);
        assertTrue(((RadioButton) mode.getChildAt(0)).isChecked());
        assertTrue(((RadioButton) voice.getChildAt(0)).isChecked());
        assertTrue(((RadioButton) dialog.findViewById(R.id.rb_voice_speed_medium)).isChecked());

        ((RadioButton) dialog.findViewById(R.id.rb_play_mode_list)).performClick();
        // Leaving with back discards the choice made, so no play mode value has been written.
        dialog.onBackPressed();
        SettingDao settings = SettingDao.getInstance(main);
        assertNull(settings.getValue("key_setting_play_mode"));

        click(setting, main.getString(R.string.setting_voice));
        dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rb_play_mode_list)).performClick();
        ((RadioButton) dialog.findViewById(R.id.rb_voice_sex_child)).performClick();
        ((RadioButton) dialog.findViewById(R.id.rb_voice_speed_fast)).performClick();
        // The action button saves all three groups, storing "2" for list play mode, the child
        // voice and the fast speed, then closes the dialog.
        dialog.findViewById(R.id.btn_ad_action).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("2", settings.getValue("key_setting_play_mode"));
        assertEquals("2", settings.getValue("key_setting_voice_sex"));
        assertEquals("2", settings.getValue("key_setting_voice_speed"));

        click(setting, main.getString(R.string.setting_voice));
        dialog = ShadowDialog.getLatestDialog();
        // A dialog opened again starts from the saved values.
        assertTrue(((RadioButton) dialog.findViewById(R.id.rb_play_mode_list)).isChecked());
        assertTrue(((RadioButton) dialog.findViewById(R.id.rb_voice_sex_child)).isChecked());
        assertTrue(((RadioButton) dialog.findViewById(R.id.rb_voice_speed_fast)).isChecked());
        dialog.dismiss();

        StudyPredefinedCourseActivity study = start(StudyPredefinedCourseActivity.class, tapCourse(main, R.id.rb_mode_study, 0));
        // The study screen started afterwards reads the saved list mode and moves to the second
        // word after the first clip.
        assertEquals(R.drawable.learning_btn_list_cycle, icon(study, R.id.ib_play_mode));
        assertEquals(R.drawable.learning_selector_btn_pause, icon(study, R.id.btn_voice));
        pass(2200);
        assertEquals("大dà 象xiàng", word(study));
    }

    /** Answers a quiz round, tapping `wrong` wrong choices first where the round shows which are wrong; returns the wrong taps. */
    private static int answer(GamePredefinedCourseActivity quiz, int wrong) {
        int taps = 0;
        // In a word round the slots are tapped in order until the right toast, counting each wrong
        // toast; the wrong argument is not used there.
        if (quiz.findViewById(R.id.ll_word).getVisibility() == View.VISIBLE) {
            for (int id : WORD_BUTTONS) {
                quiz.findViewById(id).performClick();
                if ("答对了！".equals(ShadowToast.getTextOfLatestToast())) {
                    break;
                }
                assertEquals("答错了，再试试", ShadowToast.getTextOfLatestToast());
                taps++;
            }
        } else {
            String word = text(quiz, R.id.show_lesson_name);
            // In a picture round the right choice is found by matching the lesson tag on each
            // picture with the shown name, which cannot be read from the pictures themselves.
            ImageView right = null;
            for (int id : PICTURE_BUTTONS) {
                ImageView choice = quiz.findViewById(id);
                if (((Lesson) choice.getTag(R.id.custom_tag)).getName().equals(word)) {
                    right = choice;
                } else if (taps < wrong) {
                    choice.performClick();
                    assertEquals("答错了，再试试", ShadowToast.getTextOfLatestToast());
                    assertEquals(R.drawable.quavotia_icon_error, shadowOf(choice.getDrawable()).getCreatedFromResId());
                    taps++;
                }
            }
            right.performClick();
            assertEquals("答对了！", ShadowToast.getTextOfLatestToast());
            assertEquals(R.drawable.quavotia_icon_right, shadowOf(right.getDrawable()).getCreatedFromResId());
        }
        // Three seconds let the app finish the round and show the next one, or the end dialog
        // after the last round.
        pass(3000);
        return taps;
    }

    /**
     * Texts of the four word slots in slot order, so comparing two lists also catches a reshuffle
     * of the same words.
     */
    private static List<String> wordChoices(Activity quiz) {
        List<String> words = new ArrayList<>();
        for (int id : WORD_BUTTONS) {
            words.add(text(quiz, id));
        }
        return words;
    }

    @Test
    public void wordQuizFromCourseTabMovesOnOnlyWhenRightAndEndsWithTheScore() {
        MainTabActivity main = startMain().get();
        // Game setting 1 makes every round a word round.
        SettingDao.getInstance(main).saveSetting("key_setting_game_flag", "1");
        GamePredefinedCourseActivity quiz = start(GamePredefinedCourseActivity.class, tapCourse(main, R.id.rb_mode_game, 0));
        assertEquals(2, quiz.getIntent().getIntExtra("param_1_", 0));
        assertEquals(Color.TRANSPARENT, quiz.getWindow().getStatusBarColor());

        int wrong = 0;
        for (int round = 0; round < 5; round++) {
            assertEquals(View.VISIBLE, quiz.findViewById(R.id.ll_word).getVisibility());
            assertEquals(View.GONE, quiz.findViewById(R.id.ll_image).getVisibility());
            List<String> choices = wordChoices(quiz);
            // Four different words, all from this course.
            assertEquals(4, new HashSet<>(choices).size());
            assertTrue(ANIMALS.containsAll(choices));
            assertNull(latestAlert());
            if (round == 0) {
                // a wrong tap leaves the round as it is
                for (int id : WORD_BUTTONS) {
                    quiz.findViewById(id).performClick();
                    if ("答对了！".equals(ShadowToast.getTextOfLatestToast())) {
                        break;
                    }
                    wrong++;
                    pass(3000);
                    assertEquals(choices, wordChoices(quiz));
                }
                pass(3000);
            } else {
                wrong += answer(quiz, 0);
            }
        }
        AlertDialog over = latestAlert();
        assertTrue(over.isShowing());
        assertEquals("测试结束", shadowOf(over).getTitle().toString());
        // Each wrong tap costs 100/5 points with integer division; for example two wrong taps give
        // 100 - 200/5 = 60.
        int score = 100 - wrong * 100 / 5;
        assertEquals(score, new ScoreDao(quiz).getScore(2));
        // Stars follow the score: 100 gives 3, 80 to 99 gives 2, 60 to 79 gives 1; below 60 the
        // message is not checked.
        if (score >= 60) {
            assertEquals("你得了" + score + "分，获得" + (score == 100 ? 3 : score >= 80 ? 2 : 1) + "颗星！",
                    shadowOf(over).getMessage().toString());
        }
        // The quiz also writes a notebook score of type 1 for every word it asked.
        for (String animal : ANIMALS) {
            Notebook word = NotebookDao.getInstance(quiz).getLessonScore(1, animal);
            assertTrue(animal, word.getScore() > 0);
        }
    }

    private static Bitmap star(Activity activity, int star) {
        // Decodes the star resource so it can be compared pixel by pixel with the image on the
        // course row.
        return BitmapFactory.decodeStream(activity.getResources().openRawResource(star));
    }

    @Test
    public void pictureQuizKeepsTheBestScoreShowsItsStarsAndOffersRestartAndShare() {
        ActivityController<MainTabActivity> controller = startMain();
        MainTabActivity main = controller.get();
        // Game setting 2 makes every round a picture round.
        SettingDao.getInstance(main).saveSetting("key_setting_game_flag", "2");
        GamePredefinedCourseActivity quiz = start(GamePredefinedCourseActivity.class, tapCourse(main, R.id.rb_mode_game, 0));

        for (int round = 0; round < 5; round++) {
            assertEquals(View.VISIBLE, quiz.findViewById(R.id.ll_image).getVisibility());
            assertEquals(View.GONE, quiz.findViewById(R.id.ll_word).getVisibility());
            assertTrue(ANIMALS.contains(text(quiz, R.id.show_lesson_name)));
            // One wrong tap in the first round gives 100 - 100/5 = 80, which is two stars.
            answer(quiz, round == 0 ? 1 : 0);
        }
        AlertDialog over = latestAlert();
        assertEquals("你得了80分，获得2颗星！", shadowOf(over).getMessage().toString());
        assertEquals(80, new ScoreDao(quiz).getScore(2));

        // The positive button restarts the quiz on the same screen; two wrong taps give 60 and one
        // star.
        over.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        for (int round = 0; round < 5; round++) {
            answer(quiz, round < 2 ? 1 : 0);
        }
        over = latestAlert();
        assertEquals("你得了60分，获得1颗星！", shadowOf(over).getMessage().toString());
        // The stored score stays at 80, so a lower result does not replace the best one.
        assertEquals(80, new ScoreDao(quiz).getScore(2));

        // The negative button opens the share dialog, and its text button starts a chooser
        // wrapping a send intent whose text begins with the course name and the new score.
        over.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        share.findViewById(R.id.btn_text_wechat).performClick();
        Intent chooser = shadowOf(quiz).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在《动物》测试中得了60分！"));

        // Pausing and resuming the main screen makes the course tab read the scores again, so the
        // first row now shows the two-star image.
        controller.pause().resume();
        idle();
        ListView list = tab(main, 0).findViewById(R.id.select_lesson);
        View row = list.getAdapter().getView(0, null, list);
        ImageView stars = row.findViewById(R.id.course_score);
        assertEquals(View.VISIBLE, stars.getVisibility());
        assertTrue(star(main, R.drawable.star_2).sameAs(((BitmapDrawable) stars.getDrawable()).getBitmap()));
    }

    @Test
    public void quizRoundsFollowTheGameSetting() {
        // Expected word and picture round counts for game settings 0, 1 and 2: setting 0 mixes
        // five of each, 1 gives words only and 2 pictures only.
        int[][] expected = {{5, 5}, {5, 0}, {0, 5}};
        for (int flag = 0; flag < 3; flag++) {
            SettingDao.getInstance(RuntimeEnvironment.getApplication()).saveSetting("key_setting_game_flag", String.valueOf(flag));
            GamePredefinedCourseActivity quiz = start(GamePredefinedCourseActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GamePredefinedCourseActivity.class).putExtra("param_1_", 1));
            int words = 0;
            int pictures = 0;
            // The loop stops after ten rounds or as soon as the end dialog is showing, so a quiz
            // with fewer rounds is counted correctly.
            for (int round = 0; round < 10 && (latestAlert() == null || !latestAlert().isShowing()); round++) {
                if (quiz.findViewById(R.id.ll_word).getVisibility() == View.VISIBLE) {
                    words++;
                } else {
                    pictures++;
                }
                answer(quiz, 0);
            }
            assertEquals("flag " + flag, expected[flag][0], words);
            assertEquals("flag " + flag, expected[flag][1], pictures);
            // Dismissing the dialog and resetting the shadow makes latestAlert null again for the
            // next setting's quiz.
            latestAlert().dismiss();
            ShadowAlertDialog.reset();
        }
    }

    private static Intent quiz(int course) {
        return new Intent(RuntimeEnvironment.getApplication(), GamePredefinedCourseActivity.class).putExtra("param_1_", course);
    }

    @Test
    public void quizTapsBeforeTheNextRoundNeitherSkipItNorCountAsErrors() {
        GamePredefinedCourseActivity quiz = start(GamePredefinedCourseActivity.class, quiz(1));
        int rounds = 0;
        int wrong = 0;
        // No game setting is saved here, and the test expects ten rounds for course 1, ending in a
        // single dialog.
        for (; rounds < 10 && ShadowDialog.getShownDialogs().isEmpty(); rounds++) {
            int[] choices = quiz.findViewById(R.id.ll_word).getVisibility() == View.VISIBLE ? WORD_BUTTONS : PICTURE_BUTTONS;
            boolean right = false;
            for (int id : choices) {
                quiz.findViewById(id).performClick();
                // Once the right toast has appeared, later taps in the sweep add nothing; the
                // right tap itself adds nothing because right is set before counting, so with the
                // right answer in slot 3 this adds 2.
                right = right || "答对了！".equals(ShadowToast.getTextOfLatestToast());
                wrong += right ? 0 : 1;
            }
            // every choice again, the right one too, before the next round
            for (int id : choices) {
                quiz.findViewById(id).performClick();
            }
            pass(3000);
        }
        assertEquals(10, rounds);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Ten rounds here, so each wrong tap costs 10 points.
        assertEquals(100 - wrong * 100 / 10, new ScoreDao(quiz).getScore(1));
    }

    @Test
    public void quizOfATwoWordCourseRepeatsItsChoicesAndAnEmptyCourseShowsNone() throws Exception {
        SQLiteDatabase db = DB.openDatabase(RuntimeEnvironment.getApplication());
        // Leaves course 1 with only its lessons of id 1 and 2, fewer than the four choice slots,
        // so the choices must repeat words.
        db.delete("lesson", "course = 1 and id > 2", null);
        db.close();
        AppTestSupport.within(30, () -> {
            GamePredefinedCourseActivity quiz = start(GamePredefinedCourseActivity.class, quiz(1));
            // Four rounds of the two-word course reach the end dialog.
            for (int round = 0; round < 4; round++) {
                answer(quiz, 0);
            }
        });
        assertEquals("测试结束", shadowOf(latestAlert()).getTitle().toString());

        // Course 99 has no lessons; tapping a choice and the voice button on its empty screen must
        // not throw.
        GamePredefinedCourseActivity empty = start(GamePredefinedCourseActivity.class, quiz(99));
        empty.findViewById(R.id.btn_select1).performClick();
        click(empty, "发音");
    }

    @Test
    public void settingTabCountsOpenTheNotebookOnlyWhenItHasWords() {
        MainTabActivity main = startMain().get();
        View setting = tab(main, 3);
        int[] counts = {R.id.tv_setting_unknown, R.id.tv_setting_fimiliar, R.id.tv_setting_know, R.id.tv_setting_fav};
        for (int id : counts) {
            ((View) setting.findViewById(id).getParent()).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
        }

        NotebookDao notebook = NotebookDao.getInstance(main);
        // Type-1 scores of 50, 70, 90 and 80 land in three groups, with 50 in the first, 70 in the
        // second and 80 and 90 in the third, matching the counts 1, 1 and 2 checked below.
        notebook.saveWord(1, "苹果", 50);
        notebook.saveWord(1, "香蕉", 70);
        notebook.saveWord(1, "西瓜", 90);
        notebook.saveWord(1, "葡萄", 80);
        Notebook favourite = new Notebook();
        favourite.setType(2);
        favourite.setContent("小猫");
        notebook.insert(favourite);

        // A fresh main screen builds the setting tab again so its counts read the new rows.
        ActivityController<MainTabActivity> again = startMain();
        setting = tab(again.get(), 3);
        String[] shown = {"1", "1", "2", "1"};
        // Extras passed to the notebook screen for the unknown, familiar, known and favourite
        // counts.
        int[] extras = {1, 2, 3, 0};
        String[][] expected = {{"苹píng 果guǒ"}, {"香xiāng 蕉jiāo"}, {"葡pú 萄táo", "西xī 瓜guā"}, {"小xiǎo 猫māo"}};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(shown[i], ((TextView) setting.findViewById(counts[i])).getText().toString());
            ((View) setting.findViewById(counts[i]).getParent()).performClick();
            Intent intent = shadowOf(again.get()).getNextStartedActivity();
            assertEquals(extras[i], intent.getIntExtra("param_1_", -1));
            ShowNotebookActivity book = start(ShowNotebookActivity.class, intent);
            ViewPager pager = book.findViewById(R.id.vp_content);
            List<String> pages = new ArrayList<>();
            for (int p = 0; p < pager.getAdapter().getCount(); p++) {
                pager.setCurrentItem(p);
                idle();
                pages.add(word(book));
            }
            // Pages are compared as a set because their order is not fixed, and the size check
            // catches any word shown twice.
            assertEquals(new HashSet<>(Arrays.asList(expected[i])), new HashSet<>(pages));
            assertEquals(expected[i].length, pages.size());
        }
    }

    @Test
    public void worstWordsAreTheLowestScoredOfTheAskedType() {
        NotebookDao notebook = NotebookDao.getInstance(RuntimeEnvironment.getApplication());
        notebook.saveWord(1, "苹果", 50);
        notebook.saveWord(1, "香蕉", 90);
        Notebook favourite = new Notebook();
        favourite.setType(2);
        favourite.setContent("小猫");
        notebook.insert(favourite);
        List<String> worst = new ArrayList<>();
        // Words of type 1 only, lowest score first and at most two of them, so the type-2 entry is
        // left out.
        for (Notebook word : notebook.getWorstLessons(1, 2)) {
            worst.add(word.getContent());
        }
        assertEquals(Arrays.asList("苹果", "香蕉"), worst);
    }

    @Test
    public void customPictureReplacesAndRestoresTheLessonPictureInStudyAndQuiz() throws Exception {
        MainTabActivity main = startMain().get();
        // The custom entry on the setting tab opens the list of courses that can take custom
        // pictures, whose first row opens course 2.
        click(tab(main, 3), main.getString(R.string.setting_custom));
        CustomCourseListActivity list = start(CustomCourseListActivity.class, shadowOf(main).getNextStartedActivity());
        ListView courses = list.findViewById(R.id.course_list);
        courses.performItemClick(courses.getAdapter().getView(0, null, courses), 0, 0);
        CustomCourseActivity custom = start(CustomCourseActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals(2, custom.getIntent().getIntExtra("param_1_", 0));

        assertEquals("小狗", text(custom, R.id.tv_lesson_name));
        // The previous button does nothing on the first word, and next stops on the last one,
        // which is why that word appears twice in the list.
        click(custom, "上一个");
        assertEquals("小狗", text(custom, R.id.tv_lesson_name));
        for (String next : Arrays.asList("大象", "小猫", "熊猫", "兔子", "兔子")) {
            click(custom, "下一个");
            assertEquals(next, text(custom, R.id.tv_lesson_name));
        }
        ImageView picture = custom.findViewById(R.id.iv_lesson_image);
        assertTrue(shows(picture::getDrawable, BUNDLED));

        // Without storage permission the replace button first shows an explanation dialog, and its
        // positive button requests write access through the system permission screen.
        click(custom, "替换图片");
        AlertDialog ask = latestAlert();
        assertEquals("申请权限", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(Arrays.asList(shadowOf(custom).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(custom).getNextStartedActivityForResult().intent.getAction());

        shadowOf(custom.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once permission is granted, the same button asks for any image with GET_CONTENT.
        click(custom, "替换图片");
        ShadowActivity.IntentForResult pick = shadowOf(custom).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // A 240 by 240 pure blue PNG is written to the cache and returned as the picked file's
        // Uri.
        File photo = new File(custom.getCacheDir(), "photo.png");
        Bitmap blue = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(custom).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        // The app stores the picked picture as a JPEG in its files directory and records that file
        // name for lesson 8.
        assertTrue(new File(custom.getFilesDir(), "Custom_8.jpg").exists());
        assertEquals("Custom_8.jpg", CustomLessonDao.getInstance(custom).getCustomImage(8));
        assertTrue(shows(picture::getDrawable, CUSTOM));

        StudyPredefinedCourseActivity study = start(StudyPredefinedCourseActivity.class,
                new Intent(custom, StudyPredefinedCourseActivity.class).putExtra("param_1_", 2));
        ((ViewPager) study.findViewById(R.id.vp_content)).setCurrentItem(4);
        idle();
        assertEquals("兔tù 子zi", word(study));
        assertTrue(shows(() -> pageImage(study).getDrawable(), CUSTOM));

        SettingDao.getInstance(custom).saveSetting("key_setting_game_flag", "2");
        GamePredefinedCourseActivity quiz = start(GamePredefinedCourseActivity.class,
                new Intent(custom, GamePredefinedCourseActivity.class).putExtra("param_1_", 2));
        // Rounds are answered until the quiz asks for the word whose picture was replaced.
        while (!"兔子".equals(text(quiz, R.id.show_lesson_name))) {
            answer(quiz, 0);
        }
        ImageView rabbit = null;
        for (int id : PICTURE_BUTTONS) {
            ImageView choice = quiz.findViewById(id);
            // The replaced picture is found by lesson id 8 among the four choices.
            if (((Lesson) choice.getTag(R.id.custom_tag)).getId() == 8) {
                rabbit = choice;
            }
        }
        ImageView shownRabbit = rabbit;
        // In the quiz the picture is set as the background of the choice, not as its image, so the
        // background is what is polled.
        assertTrue(shows(shownRabbit::getBackground, CUSTOM));

        // Restoring the default removes the record for lesson 8, and the editor goes back to a
        // loaded picture that is not the blue one.
        click(custom, "恢复默认");
        assertNull(CustomLessonDao.getInstance(custom).getCustomImage(8));
        assertTrue(shows(picture::getDrawable, BUNDLED));
    }
}
