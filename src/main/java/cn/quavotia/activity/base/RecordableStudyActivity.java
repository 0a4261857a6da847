/*
 * Drives lesson screens: subclasses load lessons in prepare and draw one in showLesson, while this
 * class handles play and stop, the play mode, the voice speed and pitch, the writing pad and
 * recording. The interrupted flag links these parts: any manual stop, writing, recording or
 * playback sets it, so the completion listener stops moving through lessons until the play button
 * clears it. A recording file is named after the current lesson's id, so lesson must be set before
 * any recording method is used.
 */
package cn.quavotia.activity.base;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.quavotia.component.MusicPlayer;
import cn.quavotia.component.PaintView;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.PermissionUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.learning.R;

import java.io.File;
import java.util.List;

/**
 * Pages through lessons with their voice: play/stop, the play modes (0 single, 1 repeat the
 * lesson, 2 go through the list), voice speed and pitch from the voice settings, handwriting of a
 * character and recording the child's reading.
 */
public abstract class RecordableStudyActivity extends BaseADActivity {
    /**
     * Checked before each recording starts; when missing, it is requested with code 1025.
     */
    private static final String[] RECORD_PERMISSION = {"android.permission.RECORD_AUDIO"};
    /**
     * By "key_setting_voice_speed": slow, medium, fast.
     */
    private static final float[] SPEEDS = {0.75f, 1f, 1.25f};
    /**
     * By "key_setting_voice_sex": the recorded (female) voice, male (lower), child (higher).
     */
    private static final float[] PITCHES = {1f, 0.8f, 1.3f};

    /**
     * The lessons of the current course; index is the position of the one shown.
     */
    protected List<Lesson> data;
    protected int index = 0;
    protected Lesson lesson;
    protected Course course;
    protected int courseId;
    /**
     * Sound effects, apart from the lesson voice.
     */
    protected MusicPlayer mySound;

    /**
     * Set when the user stops the voice: the play mode then moves on no further.
     */
    private boolean interrupted = false;
    private PaintView mPaintView;
    /**
     * Non-null exactly while a recording is running; record and stopRecording both test it.
     */
    private MediaRecorder recorder;

    /**
     * Called after the voice and its pause: repeats the lesson or goes to the next one, as the play
     * mode says.
     */
    protected MediaPlayer.OnCompletionListener onComplete = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Read at each completion, so a mode change made during playback takes effect at the
            // next end.
            int playMode = settingDao.getIntValue("key_setting_play_mode", 0);
            if (!interrupted && data != null && data.size() > 0) {
                if (playMode == 2) {
                    // Wraps round at the end: with 5 lessons, index 4 goes to 0.
                    index = (index + 1) % data.size();
                    showLesson();
                } else if (playMode == 1) {
                    // Repeat mode shows the same lesson again, which plays it once more.
                    showLesson();
                }
            }
            // Runs in every mode, so the buttons reflect that playback has stopped even when
            // nothing follows.
            showPlayer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake during long play modes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mySound = new MusicPlayer(this);
        // Applied once at start, so a voice setting changed elsewhere takes effect the next time
        // this screen opens.
        player.setVoice(SPEEDS[settingDao.getIntValue("key_setting_voice_speed", 1)],
                PITCHES[settingDao.getIntValue("key_setting_voice_sex", 0)]);
        // The subclass content goes into ll_content of the shared layout, attached straight away.
        LayoutInflater.from(this).inflate(getContentLayout(), (LinearLayout) findViewById(R.id.ll_content), true);
        // The course id comes from the "param_1_" extra and is 0 when absent.
        courseId = getIntent().getIntExtra("param_1_", 0);
        initCourse(courseId);
        showPlayer();
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected void initCourse(int courseId) {
        // prepare must fill the lesson data before showLesson draws it.
        prepare();
        showLesson();
    }

    protected abstract void prepare();

    public abstract void showLesson();

    public abstract void playSound();

    protected abstract int getContentLayout();

    /**
     * Shows the play mode and the play/stop state.
     */
    protected abstract void showPlayer();

    /**
     * Whether the stop button may stop the voice.
     */
    protected abstract boolean clickStop();

    /**
     * The play/stop button.
     */
    public void showCurrent(View v) {
        // Does nothing until a lesson has been shown.
        if (lesson == null) {
            return;
        }
        if (!player.isPlaying()) {
            // A fresh play clears the stop, so the play mode may advance again.
            interrupted = false;
            playSound();
        } else if (clickStop()) {
            // Set before stopping, so the completion listener does not move on.
            interrupted = true;
            player.stop();
        }
        showPlayer();
    }

    /**
     * Switches to the next play mode (0 → 1 → 2 → 0) and saves it.
     */
    public void autoPlay(View v) {
        // Moves one step round the three modes: 2 plus 1, modulo 3, gives 0, single mode.
        int playMode = (settingDao.getIntValue("key_setting_play_mode", 0) + 1) % 3;
        // Stored as text; getIntValue reads it back as a number.
        settingDao.saveSetting("key_setting_play_mode", String.valueOf(playMode));
        if (playMode == 1) {
            ToastUtils.showSystemLongToast(getApplicationContext(), "单曲循环");
        } else if (playMode == 2) {
            ToastUtils.showSystemLongToast(getApplicationContext(), "循环模式");
        } else {
            ToastUtils.showSystemLongToast(getApplicationContext(), "单曲模式");
        }
        showPlayer();
    }

    /**
     * Opens the writing pad with the character to trace; the play mode stops meanwhile.
     */
    protected void showWrite(final String text) {
        // Writing stops the play mode; hideWrite leaves it stopped until play is pressed again.
        interrupted = true;
        final LinearLayout llWrite = (LinearLayout) findViewById(R.id.ll_write_word);
        llWrite.setVisibility(View.VISIBLE);
        if (mPaintView == null) {
            // Built once and reused; its size is four fifths of the screen width, so 864 px on a
            // 1080 px screen.
            mPaintView = new PaintView(getApplicationContext(), getResources().getDisplayMetrics().widthPixels * 4 / 5);
            // Index 0 puts the pad before the other children of ll_write_word.
            llWrite.addView(mPaintView, 0);
        }
        mPaintView.showText(text);
        showPlayer();
    }

    public void hideWrite(View v) {
        findViewById(R.id.ll_write_word).setVisibility(View.GONE);
    }

    /**
     * Shows the recording buttons of the current lesson: playback only when it has a recording.
     */
    protected void showRecord() {
        // Stops any recording in progress first, so the check below sees the finished file.
        stopRecording();
        findViewById(R.id.btn_record_play).setVisibility(getRecordFile().exists() ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts recording the child reading the current lesson, or stops and keeps the recording.
     */
    public void record(View v) {
        if (lesson == null) {
            return;
        }
        if (recorder != null) {
            // A second tap while recording ends it and refreshes the playback button.
            showRecord();
            return;
        }
        if (!PermissionUtils.hasPermission(getApplicationContext(), RECORD_PERMISSION)) {
            PermissionUtils.forceRequestPermission(this, RECORD_PERMISSION, 1025, "需要申请录音权限，用于录下孩子的跟读");
            return;
        }
        // The lesson voice is stopped and the play mode halted so the voice does not get into the
        // recording.
        interrupted = true;
        player.stop();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Each lesson has one file, so a new recording replaces the previous one.
            recorder.setOutputFile(getRecordFile().getAbsolutePath());
            recorder.prepare();
            recorder.start();
            ((Button) v).setText("停止");
        } catch (Exception e) {
            e.printStackTrace();
            // On any setup failure the recorder is dropped, so the next tap tries again from
            // scratch.
            recorder.release();
            recorder = null;
        }
        showPlayer();
    }

    public void playRecord(View v) {
        // A running recording is finished before it is played back.
        stopRecording();
        interrupted = true;
        player.play(new PlayingMusic(3, getRecordFile().getName(), 0), null);
    }

    private File getRecordFile() {
        // lesson must not be null here, because the file name is built from its id.
        return new File(getFilesDir(), "record_" + lesson.getId() + ".m4a");
    }

    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped right after starting: nothing was recorded.
            getRecordFile().delete();
        }
        // Released on both paths, whether or not stop succeeded.
        recorder.release();
        recorder = null;
        ((Button) findViewById(R.id.btn_record)).setText("录音");
    }

    @Override
    protected void onDestroy() {
        // Ends any running recording so the microphone is let go with the screen.
        stopRecording();
        mySound.destroy();
        super.onDestroy();
    }
}
