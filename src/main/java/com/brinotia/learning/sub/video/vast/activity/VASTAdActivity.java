/*
 * Plays a list of VAST video creatives full screen, one after another, with an optional companion,
 * an icon and a skip control laid over a black RelativeLayout. The models arrive in the launching
 * intent. onCreate builds the views and loads the first video. onPrepared hides the spinner, seeks
 * to any saved position, sends impressions and fills the companion and icon web views.
 * onCompletion calls playNextVideo, which either advances currentIndex or, after the last
 * creative, finishes or parks the video near its end with a close-page button. Taps fire
 * click-tracking URLs with macros filled in and open the click-through page in AdviewWebView,
 * while a QuartileTimerTask polls playback every 250 ms and the static VastAdController.current is
 * told to pause, resume, report errors and close.
 */
package com.brinotia.learning.sub.video.vast.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.brinotia.learning.sub.video.AdviewWebView;
import com.brinotia.learning.sub.video.util.AdUtils;
import com.brinotia.learning.sub.video.util.AdWebView;
import com.brinotia.learning.sub.video.util.TrackingSender;
import com.brinotia.learning.sub.video.vast.VastAdController;
import com.brinotia.learning.sub.video.vast.model.TRACKING_EVENTS_TYPE;
import com.brinotia.learning.sub.video.vast.model.VASTCompanionAd;
import com.brinotia.learning.sub.video.vast.model.VASTIcon;
import com.brinotia.learning.sub.video.vast.model.VASTModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

/**
 * 插播视频播放器
 * note: 1.全屏显示视频,有视频链接、伴随、icon
 */
public class VASTAdActivity extends Activity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, View.OnTouchListener {

    /**
     * Full-screen player for the current creative. This activity is its error, completion,
     * prepared and touch listener, and taps on it fall into the default branch of onTouch.
     */
    VideoView videoView;
    /**
     * Black root container holding, from bottom to top, the video, the progress spinner, the skip
     * control (id 10001), and the companion (10003) and icon (10004) web views, which are looked
     * up again by these ids.
     */
    RelativeLayout rootLayout;

    /**
     * Companion and icon sizes in pixels after scaling by the screen-to-video ratio in
     * showCompanionAd and showIconAd; screenWidth and screenHeight come from the display metrics
     * read in onCreate.
     */
    private int companionWidth;
    private int companionHeight;
    private int iconHeight;
    private int iconWidth;
    private int screenWidth;
    private int screenHeight;

    AdWebView companionView;
    AdWebView iconView;
    private ProgressBar progressBar;
    /**
     * Non-null only while a QuartileTimerTask is scheduled; stopQuartileTimer cancels and clears
     * it.
     */
    private Timer quartileTimer;
    /**
     * Display density from onCreate, used to turn the 100 by 50 density-independent skip control
     * into pixels.
     */
    private float density;

    // external data
    private ArrayList vastModels = null;
    /**
     * One tracking map per model, in the same order as vastModels, so currentIndex addresses both;
     * fireTrackingEvent reads it by event type.
     */
    private ArrayList trackingsPerAd = new ArrayList();
    /**
     * Like trackingsPerAd, these get one entry per model in model order, filled in onCreate.
     */
    private ArrayList companionAdsPerAd = new ArrayList();
    private ArrayList videoClicks = new ArrayList();
    /**
     * Match-parent parameters shared by the root layout, the first video view and any video view
     * rebuilt in onRestart; the CENTER_IN_PARENT rule is added once, in onCreate.
     */
    private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

    // state management variables,must be reset between videos
    private int currentPosition;
    /**
     * Index into vastModels and the per-ad lists; it only moves forward, through the pre-increment
     * in playNextVideo.
     */
    private int currentIndex = 0;
    int spareCount = 0;
    /**
     * Set by onPrepared once the impressions are sent, and cleared when playNextVideo moves to the
     * next creative.
     */
    private boolean impressionsSent = false;
    /**
     * Set only by onError; it blocks the complete event in playNextVideo.
     */
    private boolean errorOccurred = false;
    /**
     * Besides guarding the complete event, this makes startQuartileTimer skip scheduling, so a
     * creative whose complete has been sent gets no new quartile timer.
     */
    private boolean completeSent = false;
    /**
     * False while a video loads (showProgress, playNextVideo) and true after onPrepared or once
     * the last creative is parked; taps on the video are ignored while it is false.
     */
    private boolean videoReady = false;
    /**
     * Set when playNextVideo is asked to replay after the last creative; onPrepared then starts
     * the video and pauses it at once.
     */
    private boolean startPaused = false;
    boolean skipEnabled = false;
    boolean controlsVisible = true;
    /**
     * Set when the last creative ends without the activity finishing. The next playNextVideo call
     * then finishes, onPrepared keeps the video paused, and showSkipButton shows the close-page
     * title.
     */
    private boolean allDone = false;
    int extraCount = 0;

    // click coordinates as JSON; with isAbsVal the values are scaled to 0..1000 of the screen size
    private String buildCoordinatesJson(int x, int y, boolean isAbsVal) {
        // Both the down and the up pair carry the same point, because each caller passes one touch
        // position. A coordinate beyond the screen bound becomes -1. Example on a 1080 by 1920
        // screen with isAbsVal: x 540 gives 540*1000/1080 = 500 and y 960 gives 500, with integer
        // division truncating. Without isAbsVal the raw 540 and 960 are written. Values are stored
        // as strings, and any exception yields an empty string.
        JSONObject json = new JSONObject();
        int[] screenSize = AdUtils.getScreenSize(this, true);
        int width = screenSize[0];
        int height = screenSize[1];
        try {
            json.put("down_x",
                    (x > width ? -1 : (isAbsVal ? x * 1000 / width : x))
                            + "");
            json.put("down_y",
                    (y > height ? -1 : (isAbsVal ? y * 1000 / height : y))
                            + "");
            json.put("up_x",
                    (x > width ? -1 : (isAbsVal ? x * 1000 / width : x))
                            + "");
            json.put("up_y",
                    (y > height ? -1 : (isAbsVal ? y * 1000 / height : y))
                            + "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }

    /**
     * 追踪链接中有6个参数:点击区域、(点击)相对坐标、(点击)绝对坐标、经纬度、设备id<br>
     * -999:未传、未知
     */
    private static String replaceMacros(String url, String... replaceData) {
        // Any count other than six leaves the URL untouched. The slots are, in order, click area,
        // relative coordinates, absolute coordinates, latitude, longitude and device id. Each
        // macro is replaced by its slot, but a slot holding -999 writes the macro text back, so
        // that placeholder stays in the URL. Example: slots 0, json, json, -999, -999, id turn
        // {CLICKAREA} into 0, leave {LATITUDE} and {LONGITUDE} as written, and turn {UUID} into
        // the id.
        if (replaceData.length != 6) {
            return url;
        }
        String retUrl = url;
        retUrl = retUrl
                .replace("{CLICKAREA}",
                        replaceData[0].equals("-999") ? "{CLICKAREA}" : replaceData[0]);
        retUrl = retUrl.replace("{RELATIVE_COORD}",
                replaceData[1].equals("-999") ? "{RELATIVE_COORD}" : replaceData[1]);
        retUrl = retUrl.replace("{ABSOLUTE_COORD}",
                replaceData[2].equals("-999") ? "{ABSOLUTE_COORD}" : replaceData[2]);
        retUrl = retUrl
                .replace("{LATITUDE}", replaceData[3].equals("-999") ? "{LATITUDE}" : replaceData[3]);
        retUrl = retUrl
                .replace("{LONGITUDE}", replaceData[4].equals("-999") ? "{LONGITUDE}" : replaceData[4]);
        retUrl = retUrl.replace("{UUID}", replaceData[5].equals("-999") ? "{UUID}" : replaceData[5]);
        return retUrl;
    }

    /**
     * Looks up the current creative's tracking map, built in onCreate, by event type. A type with
     * no entry yields a null list, which fireUrls only logs.
     */
    private void fireTrackingEvent(TRACKING_EVENTS_TYPE trackingEventType) {
        AdUtils.logInfo("entered Processing Event: " + trackingEventType);
        // get the tracking map for the current creative
        HashMap trackingsThisAd = (HashMap) trackingsPerAd.get(currentIndex);
        List listenerList = (List) trackingsThisAd.get(trackingEventType);
        fireUrlList(listenerList);
    }

    /**
     * Opens the click-through. Only when that started and the video had been playing does it pause
     * the video and save the position, which onPrepared later seeks back to.
     */
    private void onInfoClicked(String jumpUrl, List clickTracking, int x, int y) {
        AdUtils.logInfo("entered infoClicked:");
        boolean wasPlaying = videoView.isPlaying();
        if (this.processClickThrough(jumpUrl, clickTracking, x, y) && wasPlaying) {
            videoView.pause();
            currentPosition = videoView.getCurrentPosition();
        }

    }

    /**
     * Used for tracking that has no click, so fireUrls fills only the location and device id.
     */
    private void fireUrlList(List list) {
        fireUrls(list, null);
    }

    /**
     * When replaceData is null it is built on the first URL and reused for the rest. The click
     * area and both coordinate slots stay -999, so those macros are left in place. Latitude and
     * longitude come from AdUtils.getLocation when it returns a pair, and slot 5 holds the device
     * id. Each URL goes to TrackingSender.sendUrl after macro replacement, and a null list sends
     * nothing.
     */
    private void fireUrls(List list, String[] replaceData) {
        AdUtils.logInfo("entered fireUrls");
        if (list != null) {
            for (String url : (List<String>) list) {
                Log.i("fireUrls", "url:" + url);
                if (replaceData == null) {
                    String[] loc = AdUtils.getLocation(this);
                    replaceData = new String[]{"-999", "-999", "-999", "-999", "-999", "-999",};
                    replaceData[5] = AdUtils.getImei(this);
                    if (loc != null) {
                        replaceData[3] = loc[0];
                        replaceData[4] = loc[1];
                    }
                }
                TrackingSender.sendUrl(replaceMacros(url, replaceData));
            }
        } else {
            AdUtils.logInfo("\turl list is null");
        }
    }

    /**
     * Handle requests for the webview pointed to the clickthrough url.
     *
     * @param jumpUrl The request to handle
     */
    private boolean processClickThrough(String jumpUrl, List clickTracking, int x, int y) {
        // The host ad is paused through VastAdController.current before the URL is checked, so an
        // empty URL still pauses it and then returns false.
        AdUtils.logInfo("entered processClickThroughEvent:");
        if (VastAdController.current != null) {
            VastAdController.current.pauseAd();
        }
        if (TextUtils.isEmpty(jumpUrl)) {
            AdUtils.logInfo("jumpUrl is null ,return");
            return false;
        }
        boolean ret = false;
        // Fire the clickTracking information
        String[] loc = AdUtils.getLocation(this);
        // The click area is 0 here and the two coordinate slots carry JSON from
        // buildCoordinatesJson; the location slots stay -999 when no location is known.
        String[] params = new String[]{"0",
                buildCoordinatesJson(x, y, false),//相对坐标
                buildCoordinatesJson(x, y, true),//绝对坐标
                "-999", "-999",
                AdUtils.getImei(this),
        };
        if (loc != null) {
            params[3] = loc[0];
            params[4] = loc[1];
        }
        // Click tracking is sent before the page opens, so it goes out even if starting the
        // activity fails.
        fireUrls(clickTracking, params);
        try {
            // open the clickthrough url in the in-app web view
            Intent webviewIntent = new Intent();
            // The target is passed under the adview_url extra. The result is true only when
            // startActivity returned without the caught exception.
            webviewIntent.putExtra("adview_url", jumpUrl);
            webviewIntent.setClass(this, AdviewWebView.class);
            startActivity(webviewIntent);
            ret = true;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Check to see if another ad should be played, if so, play it. Otherwise, complete this activity.
     */
    final void playNextVideo(boolean needReplay) {
        // Cleared first so taps on the video are ignored during the switch. A next creative exists
        // when currentIndex + 1 is below the size: with three models and currentIndex 2 there is
        // none.
        videoReady = false;

        boolean nextVideoExists = (currentIndex + 1 < vastModels.size());
        if (!nextVideoExists) {
            AdUtils.logInfo("switchPlay all is done");
            // 重复播放,直接finish
            if (allDone) {
                finishAd();
            } else {
                // needReplay only sets startPaused, so the next onPrepared starts the video and
                // pauses it again.
                if (needReplay) {
                    startPaused = true;
                }
                fireTrackingEvent(TRACKING_EVENTS_TYPE.complete);
                // When the controller reports this was its last ad, the activity finishes and the
                // close is reported; otherwise the video is parked.
                if (VastAdController.current != null && VastAdController.current.isLastAd()) {
                    finishAd();
                    VastAdController.current.notifyAdClosed();
                } else {
                    // Parks the video at 90% of its length, e.g. 27000 ms for a 30000 ms video. It
                    // then relabels the skip text view (10002) with the close-page title and shows
                    // its container (10001); both exist because onCreate calls showSkipButton.
                    // videoReady is set so taps on the video still open the click-through.
                    currentPosition = (int) (videoView.getDuration() * 0.9);
                    videoView.seekTo(currentPosition);
                    videoView.pause();
                    ((TextView) rootLayout.findViewById(10002)).setText("关闭页面");
                    rootLayout.findViewById(10001).setVisibility(View.VISIBLE);
                    allDone = true;
                    videoReady = true;
                    if (VastAdController.current != null) {
                        VastAdController.current.notifyAdClosed();
                    }
                }
            }
        } else {
            // complete is sent at most once per creative, and never after a media error.
            if (!errorOccurred && !completeSent) {
                completeSent = true;
                fireTrackingEvent(TRACKING_EVENTS_TYPE.complete);
            }
            // The pre-increment moves currentIndex to the next creative before its media URL is
            // read. impressionsSent and completeSent are cleared next so that the new creative
            // sends its impressions and its complete event once, and the saved position is
            // cleared so that onPrepared starts it from the beginning.
            videoView.setVideoPath(((VASTModel) vastModels.get(++currentIndex)).getPickedMediaFileURL());
            impressionsSent = false;
            completeSent = false;
            currentPosition = 0;
            videoView.requestFocus();
            videoView.start();
        }
    }

    /**
     * Replaces any earlier icon view, then builds a web view for the first icon of the current
     * creative with id 10004, so onTouch can tell it apart. Returns true only when the view was
     * added; onPrepared loads its content afterwards. A null list or a null first icon returns
     * false, and any exception, such as one from an empty list, is caught and also returns false.
     */
    private boolean showIconAd() {
        try {
            if (iconView != null) {
                rootLayout.removeView(iconView);
                iconView.destroy();
                iconView = null;
            }
            ArrayList icons = ((VASTModel) vastModels.get(currentIndex)).getAppropriateCreative().getVastIcons();
            if (icons != null) {
                VASTIcon icon = (VASTIcon) icons.get(0);
                if (icon != null) {
                    iconView = new AdWebView(this);
                    iconView.setId(10004);
                    iconView.getSettings().setJavaScriptEnabled(true);
                    iconWidth = icon.getWidth();
                    iconHeight = icon.getHeight();
                    // determine if the icon width/height needs to be altered to support fullscreen playing
                    float screenRatio = (float) screenWidth / (float) ((VASTModel) vastModels.get(currentIndex)).getVideoWidth();
                    float screenHeightRatio = (float) screenHeight / (float) ((VASTModel) vastModels
                            .get(currentIndex)).getVideoHeight();
                    if (screenRatio <= screenHeightRatio) {
                        // the ratio stays the same
                        iconWidth = (int) ((float) iconWidth * screenRatio);
                        iconHeight = (int) ((float) iconHeight * screenRatio);
                    } else {
                        iconWidth = (int) ((float) iconWidth * screenHeightRatio);
                        iconHeight = (int) ((float) iconHeight * screenHeightRatio);
                    }
                    RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(iconWidth,
                            iconHeight);
                    String xAlign = icon.getXPosition();
                    String yAlign = icon.getYPosition();
                    // With no position at all the icon is centred vertically. Otherwise left/right
                    // and top/bottom are applied independently, and any other value, such as a
                    // numeric offset, adds no rule for that axis.
                    if (TextUtils.isEmpty(xAlign) && TextUtils.isEmpty(yAlign)) {
                        iconLayout.addRule(RelativeLayout.CENTER_VERTICAL);
                    } else {
                        if (!TextUtils.isEmpty(xAlign) && xAlign.equalsIgnoreCase("left")) {
                            iconLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        } else if (!TextUtils.isEmpty(xAlign) && xAlign.equalsIgnoreCase("right")) {
                            iconLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                        if (!TextUtils.isEmpty(yAlign) && yAlign.equalsIgnoreCase("top")) {
                            iconLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        } else if (!TextUtils.isEmpty(yAlign) && yAlign.equalsIgnoreCase("bottom")) {
                            iconLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }
                    }
                    iconView.setOnTouchListener(this);
                    iconView.setWebViewClient(new IconWebViewClient(this, icon));
                    // Fades the view in over 500 ms.
                    AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
                    aa.setDuration(500);
                    iconView.setAnimation(aa);
                    aa.start();
                    rootLayout.addView(iconView, iconLayout);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Follows the same pattern as showIconAd, for the current creative's chosen companion. Any
     * earlier view is removed and destroyed, and the new one gets id 10003 and is centred
     * horizontally. True means it was added and onPrepared should load its content, while a null
     * companion or any exception gives false.
     */
    private boolean showCompanionAd() {
        try {
            if (companionView != null) {
                rootLayout.removeView(companionView);
                companionView.destroy();
                companionView = null;
            }
            VASTCompanionAd companion = ((VASTModel) vastModels.get(currentIndex))
                    .getAppropriateCompanionAd();
            if (companion != null) {
                companionView = new AdWebView(this);
                companionView.setId(10003);
                companionView.getSettings().setJavaScriptEnabled(true);
                companionWidth = companion.getWidth();
                companionHeight = companion.getHeight();
                // determine if the companion width/height needs to be altered to support fullscreen playing
                float screenRatio = (float) screenWidth / (float) ((VASTModel) vastModels.get(currentIndex)).getVideoWidth();
                float screenHeightRatio = (float) screenHeight / (float) ((VASTModel) vastModels
                        .get(currentIndex)).getVideoHeight();
                if (screenRatio <= screenHeightRatio) {
                    // the ratio stays the same
                    companionWidth = (int) ((float) companionWidth * screenRatio);
                    companionHeight = (int) ((float) companionHeight * screenRatio);
                } else {
                    companionWidth = (int) ((float) companionWidth * screenHeightRatio);
                    companionHeight = (int) ((float) companionHeight * screenHeightRatio);
                }
                RelativeLayout.LayoutParams companionLayout = new RelativeLayout.LayoutParams(
                        companionWidth, companionHeight);
                companionLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
                companionView.setOnTouchListener(this);
                companionView.setWebViewClient(new CompanionWebViewClient(this, companion));
                AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
                aa.setDuration(500);
                companionView.setAnimation(aa);
                aa.start();
                rootLayout.addView(companionView, companionLayout);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 跳过按钮
     */
    private void showSkipButton() {
        // Rebuilds the skip control from the creative's skip offset in seconds and the saved
        // currentPosition in milliseconds, so it reflects the position at the time of the call;
        // onCreate and onRestart call it.
        int skipOffset = ((VASTModel) vastModels.get(currentIndex))
                .getAppropriateCreative().getSkipoffset();
        String title = "跳过视频";

        // skipEnabled starts true and stays true when the offset is zero or less; with visibility
        // still INVISIBLE, the test below then hides the control.
        skipEnabled = true;
        int skpVisibility = View.INVISIBLE;

        if (skipOffset > 0) {

            // Milliseconds truncate to whole seconds: 4500 ms gives 4, so with an offset of 5 the
            // countdown title is shown.
            int second = currentPosition / 1000;
            //若已点击跳过当前视频,则默认可以关闭页面
            if (allDone) {
                title = "关闭页面";
                skpVisibility = View.VISIBLE;
            } else if (second >= skipOffset) {
                skipEnabled = true;
                title = "跳过视频";
                skpVisibility = View.VISIBLE;
            } else {
                // In the countdown case the control is still made visible below, because only the
                // pair skipEnabled true and INVISIBLE hides it.
                skipEnabled = false;
                title = "播放{rep}秒后\n跳过视频".replace("{rep}", skipOffset + "");

                skpVisibility = View.INVISIBLE;
            }
        }

        if (rootLayout != null) {
            // Removing any previous control with id 10001 first keeps repeated calls from stacking
            // controls.
            rootLayout.removeView(rootLayout.findViewById(10001));
            RelativeLayout skipLayout = new RelativeLayout(this);
            skipLayout.setId(10001);

            TextView tv = new TextView(this);
            tv.setId(10002);

            skipLayout.setBackgroundColor(Color.parseColor("#88404040"));
            // Sized 100 by 50 in density-independent units, e.g. 200 by 100 pixels at density 2,
            // and pinned to the right edge at mid-height, with the title centred inside.
            RelativeLayout.LayoutParams tvlayoutParams = new RelativeLayout.LayoutParams((int) (density * 100), (int) (density * 50));
            RelativeLayout.LayoutParams skiplayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            skiplayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // 跳过按钮在右侧middle
            tvlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvlayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            skipLayout.addView(tv, skiplayoutParams);
            tv.setTextColor(Color.WHITE);
            tv.setTextScaleX((float) 1.1);
            tv.setText(title);
            skipLayout.setOnClickListener(new SkipClickListener(this));
            // 跳过但预定不可跳过
            if (skipEnabled && skpVisibility == View.INVISIBLE) {
                skipLayout.setVisibility(View.INVISIBLE);
            } else {
                skipLayout.setVisibility(View.VISIBLE);
            }
            rootLayout.addView(skipLayout, tvlayoutParams);
        }
    }


    /**
     * Cancels the previous timer first, so this activity keeps at most one scheduled. When the
     * complete event has been sent for this creative no timer is started. Otherwise the task gets
     * the duration the player reports now, plus the skip offset, and runs every 250 ms with no
     * initial delay.
     */
    private void startQuartileTimer() {
        AdUtils.logInfo("entered startQuartileTimer");
        stopQuartileTimer();
        if (completeSent) {
            AdUtils.logInfo("ending quartileTimer becuase the video has been replayed");
        } else {
            VASTModel vastModel = (VASTModel) vastModels.get(currentIndex);
            int skipOffset = vastModel.getAppropriateCreative().getSkipoffset();
            int duration = videoView.getDuration();
            quartileTimer = new Timer();
            quartileTimer.scheduleAtFixedRate(
                    new QuartileTimerTask(this, duration, skipOffset), 0, 250);
        }
    } // end startQuartileTimer

    /**
     * Cancels and clears the timer, so startQuartileTimer can start fresh; with no timer the call
     * does nothing.
     */
    final void stopQuartileTimer() {
        if (quartileTimer != null) {
            quartileTimer.cancel();
            quartileTimer = null;
        }
    } // end stopQuartileTimer

    /**
     * Someone (or something) is telling us we are done.
     */
    final void finishAd() {
        // Expects VastAdController.current to be set; the host is resumed before the activity
        // finishes.
        VastAdController.current.resumeHost();
        this.finish();
    }

    /**
     * Marking the video not ready blocks video taps in onTouch until onPrepared hides the spinner
     * again.
     */
    private void showProgress() {
        videoReady = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    // MediaPlayer callback methods /////////////////////////////////////////////////////////////////////

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A natural end never requests a replay, so startPaused is left as it was.
        AdUtils.logInfo("onCompletion");
        playNextVideo(false);
    }

    /**
     * Called when the activity is starting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Picks the orientation, reads the models, records per-creative data and screen metrics,
        // builds the view tree and starts loading the first video. A missing or empty model list
        // returns right after the orientation is set, with no content view and no player.
        super.onCreate(savedInstanceState);
        final int FINAL_REQUEST_ORIENTATION;
        int requested = -1;
        if (VastAdController.current != null) {
            requested = VastAdController.current.getOrientation();
        } else {
            requested = -1;
        }
        // A controller value of -1, or no controller, falls back to the current configuration's
        // orientation; any value not matched below becomes sensor landscape.
        if (-1 == requested) {
            requested = this.getResources().getConfiguration().orientation;
        }
        switch (requested) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                FINAL_REQUEST_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                FINAL_REQUEST_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                FINAL_REQUEST_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            default:
                FINAL_REQUEST_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        setRequestedOrientation(FINAL_REQUEST_ORIENTATION);
        
        vastModels = (ArrayList) getIntent().getSerializableExtra("vastModels");
        if (vastModels == null || vastModels.isEmpty()) {
            return;
        }
        //记录pick创意
        for (int i = 0; i < vastModels.size(); i++) {
            // The three lists get one entry per model in model order, which keeps them aligned
            // with currentIndex.
            trackingsPerAd.add(((VASTModel) vastModels.get(i)).getAppropriateCreative().getTrackings());
            companionAdsPerAd.add(((VASTModel) vastModels.get(i)).getAppropriateCreative().getVastCompanionAds());
            videoClicks.add(((VASTModel) vastModels.get(i)).getAppropriateCreative().getVideoClicks());
        }
        //记录屏幕信息
        DisplayMetrics dm;
        dm = this.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Window features must be requested before setContentView, so the no-title and full-screen
        // flags are set here, ahead of building the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        //视频区域
        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setPadding(0, 0, 0, 0);
        rootLayout.setBackgroundColor(Color.BLACK);
        setContentView(rootLayout, layoutParams);
        videoView = new VideoView(this);
        // The video is added first, so the spinner, skip control, companion and icon added later
        // draw above it.
        rootLayout.addView(videoView, layoutParams);
        //处理等待区域
        RelativeLayout.LayoutParams pLayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        pLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar = new ProgressBar(this);
        progressBar.setLayoutParams(pLayoutParams);
        rootLayout.addView(progressBar);
        // The spinner starts GONE and showProgress at once makes it visible and clears videoReady;
        // onPrepared hides it again.
        progressBar.setVisibility(View.GONE);
        showProgress();
        //视频绑定播放链接
        AdUtils.logInfo("setFirstVideoView");
        // Preparation completes asynchronously, so the listeners registered next are in place when
        // onPrepared, onError or onCompletion arrive.
        videoView.setVideoPath(((VASTModel) vastModels.get(currentIndex)).getPickedMediaFileURL());
        videoView.requestFocus();
        videoView.setOnErrorListener(this);
        videoView.setOnTouchListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        //跳过按钮
        showSkipButton();
        startQuartileTimer();

    } // end onCreate

    /**
     * Stops the timer so no task runs after the activity is gone, stops playback only if it is
     * still playing, and detaches the media listeners so no further callback reaches this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopQuartileTimer();
        AdUtils.logInfo("entered cleanUpMediaPlayer ");
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            videoView.setOnCompletionListener(null);
            videoView.setOnErrorListener(null);
            videoView.setOnPreparedListener(null);
        }

    }

    /**
     * Marks the error so no complete event follows, sends the current creative's error URLs,
     * reports the what code to the controller and finishes. Returning true tells MediaPlayer the
     * error is handled, so onCompletion is not called afterwards. Expects VastAdController.current
     * to be set.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AdUtils.logInfo("entered onError -- (MediaPlayer callback)");
        errorOccurred = true;
        AdUtils.logInfo("Shutting down Activity due to Media Player errors: WHAT:" + what
                + ": EXTRA:" + extra + ":");
        AdUtils.logInfo("entered processErrorEvent");
        fireUrlList(((VASTModel) vastModels.get(currentIndex)).getErrorUrl());
        VastAdController.current.reportError(what);
        finishAd();
        return true;
    }

    /**
     * Swallow the Back button so the ad cannot be left with it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Prevent "back" from being clicked
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is consumed on key down; every other key goes to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called when another activity is taking focus.
     */
    @Override
    protected void onPause() {
        // Saves the position for onPrepared and onRestart to seek back to, sends the pause event
        // and stops the timer. Exceptions are swallowed, which covers the case where onCreate
        // returned early and the per-ad lists are empty.
        AdUtils.logInfo("entered on onPause --(life cycle event)");
        super.onPause();
        try {
            if (videoView != null) {
                currentPosition = videoView.getCurrentPosition();
                AdUtils.logInfo("mCurrentVideoPosition=" + currentPosition);
            }
            fireTrackingEvent(TRACKING_EVENTS_TYPE.pause);
            stopQuartileTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs each time a video is prepared: the first load, after playNextVideo sets a new path, and
     * after onRestart reopens the video. It marks the player ready, hides the spinner, restores
     * the saved position, sends impressions once per creative, starts playback, then shows and
     * fills the companion and icon.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        AdUtils.logInfo("onPrepared");
        videoReady = true;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // if a video was paused before
        if (currentPosition > 0) {
            AdUtils.logInfo("seeking to location:" + currentPosition);
            videoView.seekTo(currentPosition);
            // In the parked end state the video stays paused at the restored position.
            if (allDone) {
                videoView.pause();
            }
        }
        //对于第一次播放啊的，记录曝光
        if (!impressionsSent) {
            AdUtils.logInfo("entered processImpressions");
            impressionsSent = true;
            fireUrlList(((VASTModel) vastModels.get(currentIndex)).getImpressions());
        }
        if (!startPaused) {
            videoView.start();
        } else {
            videoView.start();
            videoView.pause();
        }
        // Companion content is loaded only when showCompanionAd added a view, so companionView is
        // non-null inside this block.
        if (showCompanionAd()) {
            VASTCompanionAd vastCompanionAd = ((VASTModel) vastModels.get(currentIndex))
                    .getAppropriateCompanionAd();
            if (vastCompanionAd != null) {
                try {
                    String htmlValue;
                    htmlValue = vastCompanionAd.getHtmlValue();
                    boolean isHTML = true;

                    if (TextUtils.isEmpty(htmlValue)) {
                        htmlValue = vastCompanionAd.getiFrameValue();
                    }
                    if (TextUtils.isEmpty(htmlValue)) {
                        isHTML = false;

                        htmlValue = vastCompanionAd.getStaticValue();
                    }
                    if (isHTML) {
                        if (htmlValue.startsWith("http://") || htmlValue.startsWith("https://")) {
                            companionView.loadUrl(htmlValue);
                        } else {
                            companionView.loadData(htmlValue, "text/html; charset=UTF-8", null);
                        }
                    } else {
                        final String static_tag = "<meta charset='utf-8'>"
                                + "<style type='text/css'>" +
                                "* { padding: 0px; margin: 0px;}" +
                                "a:link { text-decoration: none;}"
                                + "</style>"
                                + "<div  style='width: 100%; height: 100%;'><img src=\""
                                + htmlValue
                                + "\" width=\"100%\" height=\"100%\" ></div>";

                        companionView.loadData(static_tag, "text/html; charset=UTF-8", null);
                    }

                    // Companion tracking is sent when the companion is shown; click tracking is sent
                    // on a tap (onInfoClicked).
                    if (vastCompanionAd.getCompanionClicks() != null) {
                        fireUrlList(vastCompanionAd.getCompanionClicks().getTrackingEvent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The icon is filled the same way as the companion, from the first icon of the current
        // creative, but no tracking is sent here.
        if (showIconAd()) {
            ArrayList icons = ((VASTModel) vastModels.get(currentIndex)).getAppropriateCreative().getVastIcons();
            if (icons != null) {
                try {
                    VASTIcon vastIcon = (VASTIcon) icons.get(0);
                    if (vastIcon != null) {
                        String htmlValue;
                        htmlValue = vastIcon.getHtmlValue();
                        boolean isHTML = true;

                        if (TextUtils.isEmpty(htmlValue)) {
                            htmlValue = vastIcon.getiFrameValue();
                        }
                        if (TextUtils.isEmpty(htmlValue)) {
                            isHTML = false;

                            htmlValue = vastIcon.getStaticValue();
                        }
                        if (isHTML) {
                            if (htmlValue.startsWith("http://") || htmlValue.startsWith("https://")) {
                                iconView.loadUrl(htmlValue);
                            } else {
                                iconView.loadData(htmlValue, "text/html; charset=UTF-8", null);
                            }
                        } else {
                            final String static_tag = "<meta charset='utf-8'>"
                                    +
                                    "<style type='text/css'>"
                                    + "* { padding: 0px; margin: 0px;}"
                                    + "a:link { text-decoration: none;}"
                                    + "</style>"
                                    + "<div  style='width: 100%; height: 100%;'><img src=\""
                                    + htmlValue
                                    + "\" width=\"100%\" height=\"100%\" ></div>";

                            iconView.loadData(static_tag, "text/html; charset=UTF-8", null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the spinner, then either builds a new video view for the current creative or calls
     * resume(), which reopens the video so onPrepared runs again and seeks to the position saved
     * in onPause. The skip control is rebuilt from that position, the timer restarts and the
     * resume event is sent.
     */
    @Override
    protected void onRestart() {
        AdUtils.logInfo("entered on onRestart --(life cycle event)");
        super.onRestart();
        showProgress();
        // if a video was paused before
        if (currentPosition > 0) {
            AdUtils.logInfo("seeking to location:" + currentPosition);
        }
        if (videoView == null) {
            videoView = new VideoView(this);
            videoView.setVideoPath(((VASTModel) vastModels.get(currentIndex)).getPickedMediaFileURL());
            videoView.requestFocus();
            videoView.setOnErrorListener(this);
            videoView.setOnTouchListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            rootLayout.addView(videoView, layoutParams);
        } else {
            videoView.resume();
        }
        showSkipButton();
        startQuartileTimer();
        fireTrackingEvent(TRACKING_EVENTS_TYPE.resume);
    } // end onRestart

    /**
     * Dispatches by view id: 10003 is the companion, 10004 the icon, and any other view, such as
     * the video, takes the default branch. Each branch passes the raw screen coordinates of the
     * touch. It always returns false, so the touched view still handles the event itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        String clickThroughUrl = null;
        // Only ACTION_DOWN counts as a tap, so one tap opens the click-through page once.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        switch (v.getId()) {
            case 10003:
                // A companion without a companion-clicks element has no click-through.
                if (((VASTModel) vastModels.get(currentIndex)).getAppropriateCompanionAd().getCompanionClicks() == null) {
                    break;
                }
                clickThroughUrl = ((VASTModel) vastModels.get(currentIndex))
                        .getAppropriateCompanionAd().getCompanionClicks().getClickThrough();
                AdUtils.logInfo("clickThrough url: " + clickThroughUrl);
                onInfoClicked(clickThroughUrl, ((VASTModel) vastModels.get(currentIndex)).getAppropriateCompanionAd()
                        .getCompanionClicks().getClickTracking(), (int) event.getRawX(),
                        (int) event.getRawY());
                break;
            case 10004:
                // Reads the first icon of the current creative, the same one showIconAd displayed.
                clickThroughUrl = ((VASTIcon) ((VASTModel) vastModels.get(currentIndex)).getAppropriateCreative()
                        .getVastIcons().get(0)).getIconClicks().getClickThrough();
                AdUtils.logInfo("clickThrough url: " + clickThroughUrl);
                onInfoClicked(clickThroughUrl, ((VASTIcon) ((VASTModel) vastModels.get(currentIndex)).getAppropriateCreative()
                        .getVastIcons().get(0)).getIconClicks().getClickTracking(), (int) event.getRawX(), (int) event.getRawY());
                break;
            default:
                // Video taps count only once the video is prepared and the creative has video
                // clicks with a click-through URL.
                if (videoReady && event.getAction() == MotionEvent.ACTION_DOWN
                        && vastModels.get(currentIndex) != null
                        && ((VASTModel) vastModels.get(currentIndex)).getAppropriateCreative() != null
                        && ((VASTModel) vastModels.get(currentIndex)).getAppropriateCreative()
                        .getVideoClicks() != null) {
                    clickThroughUrl = ((VASTModel) vastModels.get(currentIndex)).getAppropriateCreative().getVideoClicks().getClickThrough();
                    AdUtils.logInfo("clickThrough url: " + clickThroughUrl);
                    if (clickThroughUrl != null) {
                        onInfoClicked(clickThroughUrl, ((VASTModel) vastModels.get(currentIndex)).getAppropriateCreative().getVideoClicks().getClickTracking(),
                                (int) event.getRawX(), (int) event.getRawY());
                    }
                }
        }
        return false;
    }

}
