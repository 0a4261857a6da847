/**
 * Stand-in for the Baidu reward-video ad: it plays an empty ad. load() reports the download,
 * show() reports the show, the completed play and the close; each step on the main thread.
 */
package com.baidu.mobads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {
    private final RewardVideoAdListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    public RewardVideoAd(Activity activity, String adId, RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            ready = true;
            listener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready)
            return;
        ready = false;
        main.post(() -> {
            listener.onAdShow();
            listener.playCompletion();
            // 1f reports the ad as played to the end; in this stub onAdClick,
            // onVideoDownloadFailed and onAdFailed are never called.
            listener.onAdClose(1f);
        });
    }

    /** The empty ad has nothing to resume or pause. */
    public void resume() {
    }

    public void pause() {
    }

    public interface RewardVideoAdListener {
        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);
    }
}
