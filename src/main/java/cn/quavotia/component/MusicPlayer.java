/*
 * Plays one sound at a time, either an asset or a file in the app's private storage, and tells the
 * caller when it ends. Every play first calls stop, which drops a completion callback still
 * waiting on the main thread and releases the current MediaPlayer, so only the newest sound can
 * report. The end is reported through the main-thread handler after the sound's delay, and pending
 * keeps isPlaying true during that gap.
 */
package cn.quavotia.component;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.quavotia.model.PlayingMusic;

import java.io.FileInputStream;

/**
 * The player of a screen: one sound at a time; the completion listener is told after the sound's
 * delay, and the player counts as playing until then.
 */
public class MusicPlayer {
    private Context context;
    private MediaPlayer mp;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The delayed completion callback of the current sound; set when the sound ends and cleared
     * when it runs or when stop removes it.
     */
    private Runnable pending;
    private float speed = 1f;
    private float pitch = 1f;

    public MusicPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void play(final PlayingMusic music, final MediaPlayer.OnCompletionListener listener) {
        stop();
        mp = new MediaPlayer();
        try {
            if (music.getType() == 2) {
                // Asset names without a dot get an .mp3 ending: "abc" opens "abc.mp3", while
                // "a.ogg" stays as it is.
                String name = music.getPath().contains(".") ? music.getPath() : music.getPath() + ".mp3";
                AssetFileDescriptor afd = context.getAssets().openFd(name);
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                FileInputStream fis = context.openFileInput(music.getPath());
                mp.setDataSource(fis.getFD());
                fis.close();
            }
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer p) {
                    if (listener == null) {
                        return;
                    }
                    pending = new Runnable() {
                        @Override
                        public void run() {
                            pending = null;
                            listener.onCompletion(p);
                        }
                    };
                    handler.postDelayed(pending, music.getDelay());
                }
            });
            mp.prepare();
            // Speed and pitch from setVoice apply only on Android 6 and up and only when one of
            // them differs from 1; the params are set after prepare and before start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (speed != 1f || pitch != 1f)) {
                mp.setPlaybackParams(new PlaybackParams().setSpeed(speed).setPitch(pitch));
            }
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    /**
     * Speed and pitch of the sounds played next through play(PlayingMusic, ..) (Android 6 and up).
     */
    public void setVoice(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }

    /**
     * Plays a raw resource (sound effects).
     */
    public void play(int rawRes) {
        stop();
        mp = MediaPlayer.create(context, rawRes);
        if (mp != null) {
            mp.start();
        }
    }

    public boolean isPlaying() {
        return pending != null || (mp != null && mp.isPlaying());
    }

    public void stop() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    public void destroy() {
        stop();
    }
}
