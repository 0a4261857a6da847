/*
 * Runs one activity in three modes chosen from intent extras in onCreate. Ad-browse mode hosts an
 * AdWebView inside a stack of frame layouts. Video mode plays an S2sEntity video full screen in
 * landscape, with a caption overlay and an optional close button. Plain mode shows a WebView above
 * a five-button toolbar. The mode flags isAdBrowse and isS2sVideo, set once in onCreate, also
 * steer onDestroy and onKeyDown, so each mode cleans up only its own state. Static listeners and
 * the static AdEntity are set before launch and cleared only by the ad-browse branch of onDestroy.
 */
package com.brinotia.learning.av;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotia.learning.adp.LearningAdapter;
import com.brinotia.learning.controller.AdapterRegistry;
import com.brinotia.learning.encryption.MD5;
import com.brinotia.learning.itl.InterstitialCache;
import com.brinotia.learning.model.obj.S2sEntity;
import com.brinotia.learning.splash.LearningSplash;
import com.brinotia.learning.util.LearningLog;
import com.brinotia.learning.util.LearningScreenCalc;
import com.brinotia.learning.util.LearningUtilTool;
import com.brinotia.learning.ycm.android.ads.base.AdEntity;
import com.brinotia.learning.ycm.android.ads.base.RecordThread;
import com.brinotia.learning.ycm.android.ads.conListener.AdBannerLaunchListener;
import com.brinotia.learning.ycm.android.ads.conListener.AdFsLaunchListener;
import com.brinotia.learning.ycm.android.ads.conListener.AdVideoLaunchListener;
import com.brinotia.learning.ycm.android.ads.controller.AdBaseController;
import com.brinotia.learning.ycm.android.ads.listener.OnLandingPageListener;
import com.brinotia.learning.ycm.android.ads.util.EncryptUtil;
import com.brinotia.learning.ycm.android.ads.util.LogUtil;
import com.brinotia.learning.ycm.android.ads.util.Utils;
import com.brinotia.learning.ycm.android.ads.views.AdWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementing DownloadListener lets initWebView register the activity itself on the ad web view,
 * so onDownloadStart only receives downloads from adWebView; the plain-mode WebView uses a
 * WebDownloadListener instead.
 */
public class LearningWebView extends Activity implements DownloadListener {
  /**
   * Static, so it is shared by every instance of this activity and outlives any one of them; it is
   * set through setLandingPageListener.
   */
  static OnLandingPageListener landingPageListener;
  /**
   * Stopped with stopBlow and set to null in the ad-browse branch of onDestroy; it is never
   * assigned in this class.
   */
  RecordThread recordThread;
  // true while the toolbar shows the pause (loading) button
  boolean pageLoading = false;

  /**
   * Read from the "s2s" extra in video mode; playVideo takes the video URL, the closable flag and
   * the file extension from it.
   */
  private S2sEntity s2sEntity;
  /**
   * Only plain mode with a non-empty singletonKey starts this timer, which runs CancelTimerTask
   * once after 2000 ms. cancelTimer stops it from onAdComplete and onDestroy.
   */
  private Timer timer;
  /**
   * Guards onAdComplete so the registered adapter is removed and notified at most once per
   * activity instance.
   */
  private boolean adCompleted = false;
  /**
   * Key into the AdapterRegistry adapter map; if it is empty, there is no timer and no completion
   * callback.
   */
  private String singletonKey;
  boolean isSplash = false;
  LearningVideoView videoView = null;
  TextView overlayText = null;
  ImageView closeButton = null;
  boolean videoStarted = false;

  /**
   * Playback position saved on focus loss. The value -2 means the video was never paused, so focus
   * gain does nothing. The value -1 means the position was already restored. Any value of 0 or
   * more is a position in ms for seekTo.
   */
  private int savedPosition = -2;
  /**
   * onWindowFocusChanged clears this to false after resuming; it is never set to true in this
   * class.
   */
  boolean resumeOnFocus = false;
  /**
   * Character class for a single CJK unified ideograph in U+4E00 to U+9FA5; playVideo
   * percent-encodes each match before parsing the URL.
   */
  private String chineseCharPattern = "[\\u4e00-\\u9fa5]";
  boolean autoPlay = true;
  /**
   * Local cache path for the video. It stays empty when the S2sEntity has no extension and the
   * video is streamed only.
   */
  public String videoFilePath = "";

  /**
   * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
   * the main thread, so posted work runs on the UI thread.
   */
  Handler uiHandler = new Handler();
  private boolean isS2sVideo = false;
  private boolean isAdBrowse = false;
  /**
   * Exists only in ad-browse mode. closeAd nulls it, so code that runs after closing must check it
   * for null.
   */
  AdWebView adWebView;
  /**
   * Holds a full-screen custom view for the ad web view. It is GONE until content is placed in it,
   * and closeAd hides it again.
   */
  FrameLayout fullscreenContainer;
  private FrameLayout rootLayout;
  View customView;
  /**
   * closeAd calls this callback without a null check whenever customView is non-null, so both must
   * always be set together.
   */
  WebChromeClient.CustomViewCallback customViewCallback;

  /**
   * Created once by initWebView on its first call; it is the single child of rootLayout that wraps
   * the ad web view.
   */
  private RelativeLayout webContainer;
  /**
   * Defaults to true, but in ad-browse mode the "istransparent" extra overwrites it whenever
   * extras exist, and Bundle.getBoolean returns false when that key is absent.
   */
  private boolean isTransparent = true;

  private FrameLayout webViewHolder;
  private FrameLayout adWebHolder;
  /**
   * Tracking payload from the "downloadtrack" extra. onDownloadStart encrypts it into a private
   * file only when it is non-empty.
   */
  private String downloadTrack;

  /**
   * Static and shared across instances. When true, onCreate registers this activity as
   * AdBaseController.browserView, and onDestroy clears that reference again.
   */
  private static boolean openWeb = false;

  private static AdFsLaunchListener fullscreenLaunchListener;
  private static AdVideoLaunchListener videoLaunchListener;
  private static AdBannerLaunchListener bannerLaunchListener;

  /**
   * Only ad-browse mode creates this handler, and it is assigned before PageInitThread starts, so
   * that thread finds it already set if it reads it through the activity.
   */
  Handler handler;
  /**
   * Key of this video in the InterstitialCache map; onCreate requires it to be non-empty, and
   * onDestroy removes the matching entry.
   */
  String sendCount;
  /**
   * Page opened in plain mode; openExternalLink calls startsWith on it, so the "link" extra must
   * be present.
   */
  String link;
  String rurl;
  String iurl;
  String pkg;
  String durl;
  WebView webView;
  /**
   * Starts at 48 in dp units. The ad-browse branch of onCreate scales it by display density, so 48
   * at density 2.0 gives 96 px.
   */
  private int toolbarHeightPx = 48;
  private int buttonSizePx = 48;

  /**
   * Its view id records its state: 6 while the pause image shows (page loading) and 3 once the
   * refresh image shows.
   */
  ImageView refreshButton;
  ImageView nextButton;
  ImageView backButton;

  /**
   * Created by addToolbarButtons or addToolbar and shared as the background of all five toolbar
   * buttons.
   */
  BitmapDrawable barBackground;
  BitmapDrawable barBackgroundPressed;

  /**
   * Static, so it survives between launches; setAdEntity ignores null, and only onDestroy in
   * ad-browse mode clears it.
   */
  static AdEntity adEntity;

  /**
   * Thin strip laid over the top edge of the content, with a height of 10 units converted by
   * LearningScreenCalc; it starts GONE.
   */
  ToolbarView toolbar;

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // In ad-browse mode initWebView builds views only while they are null, so a rotation keeps the
    // existing ad web view and its loaded page instead of rebuilding them.
    super.onConfigurationChanged(newConfig);
    if (isAdBrowse) {
      initWebView();
    }

  }

  public static void setAdEntity(AdEntity adplayer) {
    // A null argument leaves the current entity in place, so callers cannot clear it here; only
    // onDestroy resets it.
    if (adplayer != null) {
      adEntity = adplayer;
    }
  }

  public static final void setBannerLaunchListener(AdBannerLaunchListener adsmogoBannerLaunchListener) {
    bannerLaunchListener = adsmogoBannerLaunchListener;
  }

  public static void setLandingPageListener(OnLandingPageListener onLandingPageListener) {
    landingPageListener = onLandingPageListener;
  }

  /**
   * Copies the HTTP response body to filePath in 1 KB chunks, with 30 s connect and read timeouts.
   * The call blocks, so run it off the main thread. It returns true once the stream ends and false
   * on any IOException, which may leave a partial file. Non-IO exceptions, such as a
   * ClassCastException for a URL whose connection is not HTTP, are not caught and reach the
   * caller.
   */
  public static boolean downloadFile(String url, String filePath) {
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setConnectTimeout(30000);
      connection.setReadTimeout(30000);
      connection.setDoInput(true);
      connection.connect();
      // try-with-resources closes both streams even when read or write throws, before the outer
      // catch turns the failure into false.
      try (InputStream inputStream = connection.getInputStream();
          FileOutputStream outputStream = new FileOutputStream(filePath)) {
        byte[] buffer = new byte[1024];
        while (true) {
          int read = inputStream.read(buffer);
          // The copy stops at the first read that returns 0 or less; a read returns -1 at end of
          // stream.
          if (read <= 0) {
            break;
          }
          outputStream.write(buffer, 0, read);
        }
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // The boolean extra under this key picks ad-browse mode and defaults to false, so without it
    // the activity falls through to the video check and then to plain mode.
    isAdBrowse = intent.getBooleanExtra("isaXdXcXhXiXnXa", false);
    LearningLog.e("AdsMOGO SDK", "adsmogowebview isaXdXcXhXiXnXa: " + isAdBrowse);

    if (isAdBrowse) {
      // requestWindowFeature must run before any content view is set, which is why it comes ahead
      // of initWebView, whose first call does setContentView.
      requestWindowFeature(Window.FEATURE_NO_TITLE);

      DisplayMetrics dm = new DisplayMetrics();
      this.getWindowManager().getDefaultDisplay().getMetrics(dm);
      float density = dm.density;
      // Converts the dp fields to pixels once per instance; for example, density 1.5 turns 48 into
      // 72 for both the toolbar height and the button size.
      toolbarHeightPx = (int) (toolbarHeightPx * density);
      buttonSizePx = (int) (density * buttonSizePx);
      LogUtil.addLog("LearningWebView onCreate");
      String url = "";
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
        // Bundle.getBoolean returns false for a missing key, so an absent "isopenweb" extra leaves
        // openWeb false and skips the registration below.
        openWeb = extras.getBoolean("isopenweb");
        isTransparent = extras.getBoolean("istransparent");
        url = extras.getString("browserurl");
        downloadTrack = extras.getString("downloadtrack");
        if (openWeb) {
          AdBaseController.browserView = this;
        }
      }
      if (bannerLaunchListener != null) {
        bannerLaunchListener.bannerLandingPageParse();
      }
      // rootLayout exists only in ad-browse mode; addToolbar and initWebView rely on it being
      // created here first.
      if (this.rootLayout == null) {
        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
      }

      this.handler = new WebHandler(this);
      new PageInitThread(this).start();

      // initWebView must run before loadUrl because it creates adWebView.
      initWebView();
      adWebView.loadUrl(url);
      LogUtil.addLog(url);
    } else {
      // Video mode is chosen by the "isItl" extra, and only when the ad-browse flag is false.
      isS2sVideo = intent.getBooleanExtra("isItl", false);
      if (isS2sVideo) {
        LearningLog.d("AdsMOGO SDK", "adsmogowebview :　s2s video ");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The full-screen flag and landscape orientation are applied before playVideo calls
        // setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        try {
          // A failed cast or unreadable extra finishes the activity and returns, so playVideo
          // never runs without an entity.
          s2sEntity = (S2sEntity) intent.getSerializableExtra("s2s");
        } catch (Exception e) {
          LearningLog.e("AdsMOGO SDK", "LearningInterstitialActivity getS2s err:" + e);
          finish();
          return;
        }
        sendCount = getIntent().getStringExtra("adsMogoInterstitialSendCount");
        // Both values are required: playVideo reads the entity, and onDestroy uses sendCount as a
        // map key.
        if ((s2sEntity == null) || TextUtils.isEmpty(sendCount)) {
          finish();
          LearningLog.e("AdsMOGO SDK", "LearningInterstitialActivity s2s:" + s2sEntity + " and adsMogoInterstitialSendCount:" + sendCount);
          return;
        }

        playVideo();

      } else {
        // Plain mode: builds a WebView above a bottom button bar, with the thin toolbar strip
        // overlaid at the top.
        double density = LearningScreenCalc.getDensity(this);
        double toolbarHeight = LearningScreenCalc.convertToScreenPixels(43, density);
        double lineHeight = LearningScreenCalc.convertToScreenPixels(10, density);
        FrameLayout frameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) lineHeight);
        toolbar = new ToolbarView(this);
        toolbar.setVisibility(View.GONE);

        RelativeLayout contentLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Places the WebView above the view with id 51, which is the button bar given that id
        // below; the two numbers must match for the layout rule to resolve.
        layoutParams3.addRule(RelativeLayout.ABOVE, 51);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) toolbarHeight);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LinearLayout buttonBar = new LinearLayout(this);
        buttonBar.setId(51);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        // Width WRAP_CONTENT with weight 1.0 for every button, so the five toolbar buttons share
        // the bar width equally.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) toolbarHeight, 1.0f);
        buttonParams.gravity = Gravity.CENTER_VERTICAL;
        webView = new WebView(this);
        webView.setVerticalScrollBarEnabled(false);
        addToolbarButtons(buttonBar, buttonParams);
        contentLayout.addView(buttonBar, layoutParams4);
        contentLayout.addView(webView, layoutParams3);
        frameLayout.addView(contentLayout, layoutParams1);
        // Added after contentLayout, so the toolbar strip draws on top of the page.
        frameLayout.addView(toolbar, layoutParams2);
        this.addContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebClient(this));

        Bundle bundles = getIntent().getExtras();
        link = bundles.getString("link");
        singletonKey = bundles.getString("sendClickSingleton");

        // Splash launches skip the durl, rurl, iurl and pkg extras, and they do not finish the
        // activity after an external link.
        isSplash = bundles.getBoolean("isSplash", false);
        if (!isSplash) {
          LearningLog.d("AdsMOGO SDK", "adsmogowebview :　mogo public webview ");
          durl = bundles.getString("durl");
          rurl = bundles.getString("rurl");
          iurl = bundles.getString("iurl");
          pkg = bundles.getString("pkg");
        } else {
          LearningLog.d("AdsMOGO SDK", "adsmogowebview :　mogo splash webview ");
        }

        // The 2 s timer starts only when an adapter key was passed; onAdComplete or onDestroy
        // cancels it.
        if (!TextUtils.isEmpty(singletonKey)) {
          if (timer != null) {
            timer.cancel();
            timer = null;
          }

          timer = new Timer();
          timer.schedule(new CancelTimerTask(this), 2000L);
        }

        // A non-negative result means the link was handed to another app (dialer, market, or a
        // media player), so the page is never loaded and completion is reported right away.
        if (openExternalLink(link) != -1) {

          this.onAdComplete();
          if (!isSplash) {
            finish();
          }

          return;
        }

        webView.setDownloadListener(new WebDownloadListener(this));

        webView.setWebChromeClient(new WebChromeHandler(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        // Plugin state uses the enum setter from API 8 on and the boolean setter on older
        // versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
          webSettings.setPluginState(WebSettings.PluginState.ON);
        } else {
          webSettings.setPluginsEnabled(true);
        }
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        LearningUtilTool.disableZoomControls(webSettings, webView);

        // The page starts at 25 percent scale; with wide viewport and zoom enabled, the user can
        // zoom in from there.
        webView.setInitialScale(25);
        webView.loadUrl(link);
      }
    }
  }

  private int openExternalLink(String url) {
    int result = 0;
    if (url.startsWith("tel:")) {
      try {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        startActivity(intent);
      } catch (Exception e) {
        LearningLog.w("AdsMOGO SDK", "open tel err:" + e);
      }

    } else if (url.contains("market://")) {

      Uri uri = Uri.parse(url);
      Intent in = new Intent(Intent.ACTION_VIEW, uri);
      PackageManager manager = getPackageManager();
      // Checking queryIntentActivities first avoids starting an intent no app can handle; with no
      // handler, a toast is shown instead.
      if (manager.queryIntentActivities(in, 0).size() > 0) {
        startActivity(in);
      } else {
        Toast.makeText(this, "无可用市场", 200).show();
      }

    } else if (url.startsWith("http:") && url.toLowerCase().endsWith(".mp3")
        || url.startsWith("http:") && url.toLowerCase().endsWith(".mp4")) {

      if (url.toLowerCase().endsWith(".mp3")) {
        try {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          Uri uri = Uri.parse(url);
          intent.setDataAndType(uri, "audio/*");
          startActivity(intent);
        } catch (Exception e) {
          LearningLog.e("AdsMOGO SDK", "splash startActivity err(mp3):" + e);
        }

      } else if (url.toLowerCase().endsWith(".mp4")) {
        try {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          Uri uri = Uri.parse(url);
          intent.setDataAndType(uri, "video/*");
          startActivity(intent);
        } catch (Exception e) {
          LearningLog.e("AdsMOGO SDK", "splash startActivity err(mp4):" + e);
        }
      }

    } else {
      result = -1;
    }

    return result;
  }

  /**
   * Loads each image from the classpath first, falling back to the asset of the same name, and
   * closes each stream after decoding. One exception stops the rest, leaving later buttons null
   * and off the bar. Buttons are added left to right as back (id 1), next (id 2), refresh (id 6,
   * pause image), share (id 4) and close (id 5). Back and next get no touch listener until
   * updateWebNavButtons enables them.
   */
  private void addToolbarButtons(LinearLayout buttonBar, LinearLayout.LayoutParams layoutParams) {
    try {
      // toolbar background
      InputStream backgroundStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_bgimg.png");
      if (backgroundStream == null)
        backgroundStream = LearningUtilTool.openAssetStream(this, "webview_bar_bgimg.png");
      barBackground = new BitmapDrawable(backgroundStream);
      backgroundStream.close();

      // pressed toolbar background
      InputStream pressedBackgroundStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_bgimg_prs.png");
      if (pressedBackgroundStream == null)
        pressedBackgroundStream = LearningUtilTool.openAssetStream(this, "webview_bar_bgimg_prs.png");
      barBackgroundPressed = new BitmapDrawable(pressedBackgroundStream);
      pressedBackgroundStream.close();

      // backButton
      InputStream backStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_back_grey.png");
      if (backStream == null)
        backStream = LearningUtilTool.openAssetStream(this, "webview_bar_back_grey.png");
      BitmapDrawable backDrawable = new BitmapDrawable(backStream);
      backStream.close();

      // forwardButton
      InputStream nextStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_next_grey.png");
      if (nextStream == null)
        nextStream = LearningUtilTool.openAssetStream(this, "webview_bar_next_grey.png");
      BitmapDrawable nextDrawable = new BitmapDrawable(nextStream);
      nextStream.close();

      // refreshButton
      InputStream pauseStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_pause.png");
      if (pauseStream == null)
        pauseStream = LearningUtilTool.openAssetStream(this, "webview_bar_pause.png");
      BitmapDrawable pauseDrawable = new BitmapDrawable(pauseStream);
      pauseStream.close();

      // share
      InputStream shareStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_share.png");
      if (shareStream == null)
        shareStream = LearningUtilTool.openAssetStream(this, "webview_bar_share.png");
      BitmapDrawable shareDrawable = new BitmapDrawable(shareStream);
      shareStream.close();

      // closeButton
      InputStream closeStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_close.png");
      if (closeStream == null)
        closeStream = LearningUtilTool.openAssetStream(this, "webview_bar_close.png");
      BitmapDrawable closeDrawable = new BitmapDrawable(closeStream);
      closeStream.close();

      backButton = new ImageView(this);
      backButton.setId(1);
      backButton.setImageDrawable(backDrawable);
      backButton.setBackgroundDrawable(barBackground);
      backButton.setPadding(0, 12, 0, 12);

      nextButton = new ImageView(this);
      nextButton.setId(2);
      nextButton.setBackgroundDrawable(barBackground);
      nextButton.setImageDrawable(nextDrawable);
      nextButton.setPadding(0, 12, 0, 12);

      refreshButton = new ImageView(this);
      refreshButton.setId(6);
      refreshButton.setImageDrawable(pauseDrawable);
      refreshButton.setBackgroundDrawable(barBackground);
      refreshButton.setPadding(0, 12, 0, 12);

      ImageView shareButton = new ImageView(this);
      shareButton.setId(4);
      shareButton.setImageDrawable(shareDrawable);
      shareButton.setBackgroundDrawable(barBackground);
      shareButton.setOnTouchListener(new ButtonTouchListener(this));
      shareButton.setPadding(0, 12, 0, 12);

      ImageView closeBarButton = new ImageView(this);
      closeBarButton.setId(5);
      closeBarButton.setImageDrawable(closeDrawable);
      closeBarButton.setBackgroundDrawable(barBackground);
      closeBarButton.setOnTouchListener(new ButtonTouchListener(this));
      closeBarButton.setPadding(0, 12, 0, 12);

      buttonBar.addView(backButton, layoutParams);
      buttonBar.addView(nextButton, layoutParams);
      buttonBar.addView(refreshButton, layoutParams);
      buttonBar.addView(shareButton, layoutParams);
      buttonBar.addView(closeBarButton, layoutParams);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends the current link as plain text through a chooser. The subject is empty, and NEW_TASK is
   * set on the inner intent.
   */
  final void shareLink() {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, "");
    intent.putExtra(Intent.EXTRA_TEXT, link);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(Intent.createChooser(intent, "选择分享方式"));
  }

  // refreshes the back/forward/refresh buttons after the plain web view finished loading
  final void updateWebNavButtons() {
    try {
      pageLoading = false;
      // For example, on the first page canGoBack is false, so back stays grey and ignores touches,
      // while after one link it turns coloured and active.
      if (webView.canGoBack()) {
        InputStream backStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_back.png");
        if (backStream == null)
          backStream = LearningUtilTool.openAssetStream(this, "webview_bar_back.png");
        backButton.setImageDrawable(new BitmapDrawable(backStream));
        backStream.close();
        backButton.setOnTouchListener(new ButtonTouchListener(this));
      } else {
        InputStream backStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_back_grey.png");
        if (backStream == null)
          backStream = LearningUtilTool.openAssetStream(this, "webview_bar_back_grey.png");
        backButton.setImageDrawable(new BitmapDrawable(backStream));
        backStream.close();
        backButton.setOnTouchListener(null);
      }
      if (webView.canGoForward()) {
        InputStream nextStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_next.png");
        if (nextStream == null)
          nextStream = LearningUtilTool.openAssetStream(this, "webview_bar_next.png");
        nextButton.setImageDrawable(new BitmapDrawable(nextStream));
        nextStream.close();
        nextButton.setOnTouchListener(new ButtonTouchListener(this));
      } else {
        InputStream nextStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_next_grey.png");
        if (nextStream == null)
          nextStream = LearningUtilTool.openAssetStream(this, "webview_bar_next_grey.png");
        nextButton.setImageDrawable(new BitmapDrawable(nextStream));
        nextStream.close();
        nextButton.setOnTouchListener(null);
      }
      InputStream refreshStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_refresh.png");
      if (refreshStream == null)
        refreshStream = LearningUtilTool.openAssetStream(this, "webview_bar_refresh.png");
      refreshButton.setImageDrawable(new BitmapDrawable(refreshStream));
      refreshStream.close();
      // Id 3 marks the refresh state; showPauseButton changes it back to 6, so the id always
      // matches the image shown.
      refreshButton.setId(3);
      refreshButton.setOnTouchListener(new ButtonTouchListener(this));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // refreshes the back/forward/refresh buttons after the ad web view finished loading
  final void updateAdWebNavButtons() {
    LearningLog.e("AdsMOGO SDK", "loadAdXChinaComplete");
    try {
      pageLoading = false;
      if (adWebView.canGoBack()) {
        InputStream backStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_back.png");
        if (backStream == null)
          backStream = LearningUtilTool.openAssetStream(this, "webview_bar_back.png");
        backButton.setImageDrawable(new BitmapDrawable(backStream));
        backStream.close();
        backButton.setOnTouchListener(new ButtonTouchListener(this));
      } else {
        InputStream backStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_back_grey.png");
        if (backStream == null)
          backStream = LearningUtilTool.openAssetStream(this, "webview_bar_back_grey.png");
        backButton.setImageDrawable(new BitmapDrawable(backStream));
        backStream.close();
        backButton.setOnTouchListener(null);
      }
      if (adWebView.canGoForward()) {
        InputStream nextStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_next.png");
        if (nextStream == null)
          nextStream = LearningUtilTool.openAssetStream(this, "webview_bar_next.png");
        nextButton.setImageDrawable(new BitmapDrawable(nextStream));
        nextStream.close();
        nextButton.setOnTouchListener(new ButtonTouchListener(this));
      } else {
        InputStream nextStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_next_grey.png");
        if (nextStream == null)
          nextStream = LearningUtilTool.openAssetStream(this, "webview_bar_next_grey.png");
        nextButton.setImageDrawable(new BitmapDrawable(nextStream));
        nextStream.close();
        nextButton.setOnTouchListener(null);
      }
      InputStream refreshStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_refresh.png");
      if (refreshStream == null)
        refreshStream = LearningUtilTool.openAssetStream(this, "webview_bar_refresh.png");
      refreshButton.setImageDrawable(new BitmapDrawable(refreshStream));
      refreshStream.close();
      refreshButton.setId(3);
      refreshButton.setOnTouchListener(new ButtonTouchListener(this));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // switches the refresh button to the pause image while a page loads
  final void showPauseButton() {
    try {
      pageLoading = true;
      InputStream pauseStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_pause.png");
      if (pauseStream == null)
        pauseStream = LearningUtilTool.openAssetStream(this, "webview_bar_pause.png");
      refreshButton.setImageDrawable(new BitmapDrawable(pauseStream));
      pauseStream.close();
      refreshButton.setId(6);
      refreshButton.setOnTouchListener(new ButtonTouchListener(this));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the video screen. It encodes the URL, sets up the overlay text and close button, picks
   * a cached file or a stream, and attaches the player listeners. The controls start hidden;
   * startVideo shows them.
   */
  private void playVideo() {
    String videoUrl = s2sEntity.getVideoUrl();

    Pattern pattern = Pattern.compile(chineseCharPattern);
    Matcher matcher = pattern.matcher(videoUrl);
    // The matcher runs over the original string while videoUrl is rewritten. The pattern has no
    // groups, so the loop runs once per match with group(0), and replaceAll encodes every copy of
    // that character. For example, "中" becomes "%E4%B8%AD", and a later match of the same
    // character finds nothing left to replace.
    while (matcher.find()) {
      for (int i = 0; i <= matcher.groupCount(); i++) {
        try {
          videoUrl = videoUrl.replaceAll(matcher.group(i), URLEncoder.encode(matcher.group(i), "utf-8"));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    Uri videoUri = Uri.parse(videoUrl);

    overlayText = new TextView(this);
    overlayText.setVisibility(View.GONE);
    overlayText.setBackgroundColor(Color.argb(100, 128, 155, 173));
    overlayText.setTextColor(Color.WHITE);

    // The close button exists only when the entity's closable flag is 1. If its image fails to
    // load, the button stays without a background but keeps its click listener.
    if (s2sEntity.getVideoClosable() == 1) {
      closeButton = new ImageView(this);
      closeButton.setVisibility(View.GONE);
      try {
        InputStream closeButtonStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/adsmogo_fullad_close.png");
        if (closeButtonStream == null)
          closeButtonStream = LearningUtilTool.openAssetStream(this, "adsmogo_fullad_close.png");
        BitmapDrawable closeButtonDrawable = new BitmapDrawable(closeButtonStream);
        closeButtonStream.close();
        closeButton.setBackgroundDrawable(closeButtonDrawable);
      } catch (Exception e) {
        e.printStackTrace();
      }
      closeButton.setOnClickListener(new CloseClickListener(this));
    }

    videoView = new LearningVideoView(this);

    RelativeLayout relativeLayout = new RelativeLayout(this);
    MediaController mediaController = new MediaController(this);
    mediaController.hide();

    // cache the video on the SD card when an extension is known
    if (!TextUtils.isEmpty(s2sEntity.getVideoExt())) {

      File video_dir = new File("/sdcard/MOGO_VIDEO");
      if (!video_dir.exists()) {
        video_dir.mkdir();
      }

      // The file name is MD5Encode of the already-encoded URL plus the extension, so the same URL
      // always maps to the same cached file.
      videoFilePath = "/sdcard/MOGO_VIDEO/" + MD5.MD5Encode(videoUrl) + "." + s2sEntity.getVideoExt();

      File videoFile = new File(videoFilePath);
      // On the first play the video streams from the network while VideoDownloadTask writes the
      // cache file on another thread. Later plays find the file and use the local path.
      if (!videoFile.exists()) {
        videoView.setVideoURI(videoUri);
        Thread downloadThread = new Thread(new VideoDownloadTask(this, videoUrl, videoFilePath));
        downloadThread.start();
      } else {
        videoView.setVideoPath(videoFilePath);
      }
    } else {

      videoView.setVideoURI(videoUri);
    }

    videoView.setOnErrorListener(new VideoErrorListener(this));
    videoView.setOnPreparedListener(new VideoPreparedListener(this));
    videoView.setOnCompletionListener(new VideoCompletionListener(this));
    videoView.setOnTouchListener(new VideoTouchListener(this));

    RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    overlayParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    overlayParams.setMargins(0, 2, 2, 0);

    closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    closeParams.setMargins(0, 0, 0, 0);

    // Children draw in add order, so the close button and the overlay text sit above the video.
    relativeLayout.addView(videoView);
    if (closeButton != null) {
      relativeLayout.addView(closeButton, closeParams);
    }

    relativeLayout.addView(overlayText, overlayParams);
    setContentView(relativeLayout);
  }

  /**
   * Builds the ad-browse view tree once: rootLayout, then webContainer, then adWebHolder.
   * adWebHolder holds fullscreenContainer first and then webLayout, which wraps webViewHolder
   * around adWebView. Both blocks are guarded by null checks, so later calls from
   * onConfigurationChanged keep the existing views and listeners.
   */
  private void initWebView() {
    Display display = getWindowManager().getDefaultDisplay();
    display.getWidth();
    display.getHeight();

    if (this.webContainer == null) {
      this.webContainer = new RelativeLayout(getApplicationContext());

      FrameLayout.LayoutParams defalt_webContainer_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

      this.webContainer.setLayoutParams(defalt_webContainer_lp);
      this.rootLayout.addView(webContainer);
      // setContentView runs only on the first call, after the window feature request in onCreate.
      setContentView(rootLayout);
    }

    if (this.adWebView == null) {
      adWebView = new AdWebView(this);

      if (isTransparent) {
        // Honeycomb is API 11. setLayerType and LAYER_TYPE_SOFTWARE are reached through reflection
        // so the code still links on older versions. Any failure is swallowed and the default
        // layer type stays, but the transparent background below is still applied.
        if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.HONEYCOMB) {
          try {
            Method setLayerTypeMethod = this.adWebView.getClass().getMethod("setLayerType", new Class[] { Integer.TYPE, Paint.class });
            Object[] args = new Object[2];
            Field layerTypeField = View.class.getField("LAYER_TYPE_SOFTWARE");
            int layerType = layerTypeField.getInt(View.class);
            args[0] = Integer.valueOf(layerType);
            args[1] = null;
            setLayerTypeMethod.invoke(this.adWebView, args);
          } catch (Exception e) {
          }
        }
        this.adWebView.setBackgroundColor(Color.TRANSPARENT);
      }

      WebSettings mWebSettings = this.adWebView.getSettings();

      mWebSettings.setJavaScriptEnabled(true);
      mWebSettings.setUseWideViewPort(true);
      mWebSettings.setLoadWithOverviewMode(true);
      // LOAD_DEFAULT lets the ad web view use its HTTP cache according to the normal cache
      // headers.
      mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
      this.adWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
      adWebHolder = new FrameLayout(this);
      FrameLayout.LayoutParams defalt_adWebHolder_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

      adWebHolder.setLayoutParams(defalt_adWebHolder_lp);

      fullscreenContainer = new FrameLayout(this);
      FrameLayout.LayoutParams defalt_fullscreenContainer_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
      fullscreenContainer.setLayoutParams(defalt_fullscreenContainer_lp);
      fullscreenContainer.setVisibility(View.GONE);

      // fullscreenContainer is added before webLayout, so the web page draws above it while the
      // container stays GONE.
      adWebHolder.addView(fullscreenContainer);

      LinearLayout webLayout = new LinearLayout(this);

      FrameLayout.LayoutParams defalt_webLayout_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

      webLayout.setLayoutParams(defalt_webLayout_lp);

      this.webViewHolder = new FrameLayout(this);
      LinearLayout.LayoutParams defalt_webViewHolder_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
      this.webViewHolder.setLayoutParams(defalt_webViewHolder_lp);

      webLayout.addView(this.webViewHolder);
      this.webViewHolder.addView(adWebView);

      adWebHolder.addView(webLayout);
      webContainer.addView(adWebHolder);

      adWebView.setAdWebOldSdkListener(new OldSdkListener(this));
      adWebView.setOnActionListener(new AdActionListener(this));
      adWebView.setWebViewClient(new AdWebViewClient(this));
      adWebView.setWebChromeClient(new AdChromeClient(this));
      // Downloads from the ad page go to this activity's onDownloadStart; the touch listener below
      // is attached last.
      adWebView.setDownloadListener(this);

      adWebView.setOnTouchListener(new WebTouchListener(this));
    }
    int width = Utils.dip2px(LearningWebView.this, 64.0F);
    int height = Utils.dip2px(LearningWebView.this, 64.0F);
    RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(width, height);
    closeButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);

  }

  /**
   * synchronized on the activity instance, so only the thread start is serialized; the URL loading
   * runs in LoadAdUrlThread.
   */
  final synchronized void loadAdUrl(String url) {
    new LoadAdUrlThread(this, url).start();
  }

  /**
   * Null-safe and repeatable; it nulls the field so a later call does nothing.
   */
  private void cancelTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  /**
   * Always cancels the timer, even on repeat calls. The first call then removes the adapter stored
   * under singletonKey and calls onPageComplete, so the registry stops holding it and later calls
   * return early.
   */
  final void onAdComplete() {
    cancelTimer();
    if (adCompleted) {
      return;
    }
    adCompleted = true;

    if (!TextUtils.isEmpty(singletonKey)) {
      // The getInstance result is discarded; the call only comes before the static getAdapterMap
      // lookups.
      AdapterRegistry.getInstance();
      if (AdapterRegistry.getAdapterMap().containsKey(singletonKey)) {
        LearningAdapter s2sAdapter = (LearningAdapter) AdapterRegistry.getAdapterMap().remove(singletonKey);
        s2sAdapter.onPageComplete();
      }
    }
  }

  @Override
  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    try {
      LogUtil.addLog("onDownloadStart");
      int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
      if ((adWebView.getUrl() != null) || (sdkVersion < Build.VERSION_CODES.GINGERBREAD) || !mimetype.equalsIgnoreCase("application/vnd.android.package-archive")
          || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only video/mp4 sets an explicit type; other types rely on the URI alone to find a
        // handler.
        if (mimetype.equalsIgnoreCase("video/mp4"))
          intent.setDataAndType(uri, mimetype);
        startActivity(intent);
      } else {
        try {
          // The whole DownloadManager path uses reflection, so this class links on API levels
          // without DownloadManager or its Request class.
          Field downloadServiceField = Context.class.getField("DOWNLOAD_SERVICE");
          Object object = downloadServiceField.get(null);
          Object dwonloadManager = LearningWebView.this.getSystemService(object.toString());
          Uri uri = Uri.parse(url);
          Class requsetCls = LearningWebView.this.getClass().getClassLoader().loadClass("android.app.DownloadManager$Request");
          Constructor requestConstructor = requsetCls.getConstructor(Uri.class);
          Object downLoadRequest = requestConstructor.newInstance(uri);
          Method downLoadRequestMethod = requsetCls.getMethod("setAllowedNetworkTypes", int.class);
          int mobile = requsetCls.getField("NETWORK_MOBILE").getInt(null);
          int wifi = requsetCls.getField("NETWORK_WIFI").getInt(null);
          // The network constants are ORed so the download may run over both mobile data and
          // Wi-Fi, but roaming is turned off below.
          downLoadRequestMethod.invoke(downLoadRequest, mobile | wifi);

          Method downLoadRequestMethod2 = requsetCls.getMethod("setAllowedOverRoaming", boolean.class);
          downLoadRequestMethod2.invoke(downLoadRequest, false);

          String extension = MimeTypeMap.getFileExtensionFromUrl(url);
          String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
          Method downLoadRequestMethod3 = requsetCls.getMethod("setMimeType", String.class);
          downLoadRequestMethod3.invoke(downLoadRequest, contentType);

          Method downLoadRequestMethod4 = requsetCls.getMethod("setShowRunningNotification", boolean.class);
          downLoadRequestMethod4.invoke(downLoadRequest, true);

          Method visibleInDownloadsUiMethod = requsetCls.getMethod("setVisibleInDownloadsUi", boolean.class);
          visibleInDownloadsUiMethod.invoke(downLoadRequest, true);

          // This branch is reached only when storage is mounted, so this is always true here, and
          // a destination is always set.
          boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
          Method downLoadRequestMethod5 = requsetCls.getMethod("setDestinationInExternalPublicDir",
              new Class[] { String.class, String.class });

          Date now = new Date();
          // yyyyMMddHHmmss gives a 14-digit stamp that makes names unique to the second; the same
          // formatter later names the tracking file.
          Format dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
          String date = dateFormat.format(now);
          String saveFileName = date + ".apk";
          // The name comes from the last URL segment, with the stamp added before ".apk". A last
          // segment of "Game.APK" lower-cases to "game<stamp>.apk", and "setup" becomes
          // "setup<stamp>.apk". A URL ending in "/" yields an empty segment and keeps
          // "<stamp>.apk".
          if ((url != null) && (url.lastIndexOf("/") != -1)) {
            String originalName = url.substring(url.lastIndexOf("/") + 1);
            if ((originalName != null) && (originalName.length() > 0)) {
              String lowerCase = originalName.toLowerCase();
              if (!lowerCase.contains(".apk")) {
                originalName = originalName + date + ".apk";
              } else {
                originalName = originalName.toLowerCase().replace(".apk", date + ".apk");
              }
              saveFileName = originalName;
            }
          }
          String dirStr = null;
          if (sdCardExist) {
            // A filename parameter in Content-Disposition overrides the URL-derived name. For
            // example, 'attachment; filename="../x/app.apk"' captures "../x/app.apk", which
            // fileNameOnly cuts to "app.apk". A header with no filename leaves the earlier name.
            if ((contentDisposition != null) && (contentDisposition.length() > 0)) {
              // Only the header's filename parameter names the file.
              Matcher dispositionMatcher = Pattern.compile("filename\\s*=\\s*\"?([^\";]*)", Pattern.CASE_INSENSITIVE)
                  .matcher(contentDisposition);
              String dispositionName = dispositionMatcher.find() ? fileNameOnly(dispositionMatcher.group(1).trim()) : "";
              if (dispositionName.length() > 0) {
                saveFileName = dispositionName;
              }
            }

            // DIRECTORY_DOWNLOADS is read through reflection. An empty value falls back to a
            // download folder under Utils.getSDPath.
            Field mDirectoryField = Environment.class.getField("DIRECTORY_DOWNLOADS");
            Object mDirectory = mDirectoryField.get(null);
            dirStr = mDirectory.toString();
            if (dirStr.length() == 0) {
              dirStr = Utils.getSDPath() + "/download";
            }

            downLoadRequestMethod5.invoke(downLoadRequest, dirStr, saveFileName);
          }

          Method downLoadRequestMethod6 = requsetCls.getMethod("setTitle", CharSequence.class);
          downLoadRequestMethod6.invoke(downLoadRequest, "下载应用");

          Class clss = LearningWebView.this.getClass().getClassLoader().loadClass("android.app.DownloadManager");
          Method enqueueMethod = clss.getMethod("enqueue", new Class[] { requsetCls });
          // The id returned by enqueue is placed in the tracking file name below.
          long resId = (Long) enqueueMethod.invoke(dwonloadManager, new Object[] { downLoadRequest });

          if ((downloadTrack != null) && (downloadTrack.length() > 0)) {
            // Written with MODE_PRIVATE into the app's files directory, named with the stamp and
            // download id, and holding the EncryptUtil output of the tracking bytes.
            FileOutputStream os = LearningWebView.this.openFileOutput("ad_download_" + dateFormat.format(new Date()) + "_" + resId + ".txt", MODE_PRIVATE);
            byte[] b = EncryptUtil.encrypt(downloadTrack.getBytes());
            os.write(b);
            os.flush();
            os.close();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // A download started while the ad web view had no page closes the activity after the
      // hand-off.
      if (adWebView.getUrl() == null) {
        LearningWebView.this.closeAd();
      }
    } catch (Exception e) {
      LogUtil.addErrorLog(e.getMessage());
    }
  }

  /**
   * Keeps the text after the last '/' or '\\'. With neither, lastIndexOf gives -1, so the whole
   * name is kept. For example, "a/b\\c.apk" gives "c.apk", "dir/" gives "", and "." or ".." also
   * give "" so the caller keeps its own name.
   */
  private static String fileNameOnly(String name) {
    String result = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    if (result.equals(".") || result.equals("..")) {
      return "";
    }
    return result;
  }

  /**
   * Runs only once per activity: videoStarted blocks repeats, and the view fields must already
   * exist from playVideo. PlayProgressThread starts before playback, then the overlay and the
   * optional close button appear.
   */
  public final void startVideo() {
    if ((videoView != null) && (overlayText != null) && !videoStarted) {
      videoStarted = true;
      (new PlayProgressThread(this)).start();
      videoView.start();
      overlayText.setVisibility(View.VISIBLE);
      if (closeButton != null) {
        closeButton.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Builds the same five-button bar as plain mode, but adds it and the toolbar strip to
   * rootLayout, so it needs rootLayout from ad-browse onCreate. Both addView calls come last
   * inside the try, so a failed image load adds nothing to the screen.
   */
  public final void addToolbar() {
    double density = LearningScreenCalc.getDensity(this);
    double barHeight = LearningScreenCalc.convertToScreenPixels(43, density);
    double lineHeight = LearningScreenCalc.convertToScreenPixels(10, density);
    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) lineHeight);

    toolbar = new ToolbarView(this);
    toolbar.setVisibility(View.GONE);

    RelativeLayout contentLayout = new RelativeLayout(this);
    RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // Rule ABOVE 51 is set on layoutParams3, but only the button bar with id 51 is added to
    // contentLayout here.
    layoutParams3.addRule(RelativeLayout.ABOVE, 51);
    RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) barHeight);
    layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

    LinearLayout buttonBar = new LinearLayout(this);
    buttonBar.setId(51);
    buttonBar.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) barHeight, 1.0f);
    buttonParams.gravity = Gravity.CENTER_VERTICAL;
    try {
      // toolbar background
      InputStream backgroundStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_bgimg.png");
      if (backgroundStream == null)
        backgroundStream = LearningUtilTool.openAssetStream(this, "webview_bar_bgimg.png");
      this.barBackground = new BitmapDrawable(backgroundStream);
      backgroundStream.close();

      // pressed toolbar background
      InputStream pressedBackgroundStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_bgimg_prs.png");
      if (pressedBackgroundStream == null)
        pressedBackgroundStream = LearningUtilTool.openAssetStream(this, "webview_bar_bgimg_prs.png");
      this.barBackgroundPressed = new BitmapDrawable(pressedBackgroundStream);
      pressedBackgroundStream.close();

      // backButton
      InputStream backStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_back_grey.png");
      if (backStream == null)
        backStream = LearningUtilTool.openAssetStream(this, "webview_bar_back_grey.png");
      BitmapDrawable backDrawable = new BitmapDrawable(backStream);
      backStream.close();

      // forwardButton
      InputStream nextStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_next_grey.png");
      if (nextStream == null)
        nextStream = LearningUtilTool.openAssetStream(this, "webview_bar_next_grey.png");
      BitmapDrawable nextDrawable = new BitmapDrawable(nextStream);
      nextStream.close();

      // refreshButton
      InputStream pauseStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_pause.png");
      if (pauseStream == null)
        pauseStream = LearningUtilTool.openAssetStream(this, "webview_bar_pause.png");
      BitmapDrawable pauseDrawable = new BitmapDrawable(pauseStream);
      pauseStream.close();

      // share
      InputStream shareStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_share.png");
      if (shareStream == null)
        shareStream = LearningUtilTool.openAssetStream(this, "webview_bar_share.png");
      BitmapDrawable shareDrawable = new BitmapDrawable(shareStream);
      shareStream.close();

      // closeButton
      InputStream closeStream = getClass().getResourceAsStream("/com/brinotia/learning/assets/webview_bar_close.png");
      if (closeStream == null)
        closeStream = LearningUtilTool.openAssetStream(this, "webview_bar_close.png");
      BitmapDrawable closeDrawable = new BitmapDrawable(closeStream);
      closeStream.close();

      backButton = new ImageView(this);
      backButton.setId(1);
      backButton.setImageDrawable(backDrawable);
      backButton.setBackgroundDrawable(barBackground);
      backButton.setPadding(0, 12, 0, 12);

      nextButton = new ImageView(this);
      nextButton.setId(2);
      nextButton.setBackgroundDrawable(barBackground);
      nextButton.setImageDrawable(nextDrawable);
      nextButton.setPadding(0, 12, 0, 12);

      refreshButton = new ImageView(this);
      refreshButton.setId(6);
      refreshButton.setImageDrawable(pauseDrawable);
      refreshButton.setBackgroundDrawable(barBackground);
      refreshButton.setPadding(0, 12, 0, 12);

      ImageView shareButton = new ImageView(this);
      shareButton.setId(4);
      shareButton.setImageDrawable(shareDrawable);
      shareButton.setBackgroundDrawable(barBackground);
      shareButton.setOnTouchListener(new ButtonTouchListener(this));
      shareButton.setPadding(0, 12, 0, 12);

      ImageView closeBarButton = new ImageView(this);
      closeBarButton.setId(5);
      closeBarButton.setImageDrawable(closeDrawable);
      closeBarButton.setBackgroundDrawable(barBackground);
      closeBarButton.setOnTouchListener(new ButtonTouchListener(this));
      closeBarButton.setPadding(0, 12, 0, 12);

      buttonBar.addView(backButton, buttonParams);
      buttonBar.addView(nextButton, buttonParams);
      buttonBar.addView(refreshButton, buttonParams);
      buttonBar.addView(shareButton, buttonParams);
      buttonBar.addView(closeBarButton, buttonParams);
      contentLayout.addView(buttonBar, layoutParams4);

      this.rootLayout.addView(contentLayout);
      this.rootLayout.addView(toolbar, layoutParams2);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // Each mode cleans up only what it created, chosen by the same flags onCreate set;
    // super.onDestroy runs last.
    if (isAdBrowse) {
      LogUtil.addLog("adBrowseview onDestroy");
      try {
        if (recordThread != null) {
          recordThread.stopBlow();
          recordThread = null;
        }
        // The banner listener is notified before it is nulled. The static listeners and adEntity
        // are then cleared so they do not outlive this activity.
        if (bannerLaunchListener != null) {
          bannerLaunchListener.bannerLandingPageResume();
        }
        bannerLaunchListener = null;
        fullscreenLaunchListener = null;
        videoLaunchListener = null;

        // openWeb is static, so this reads the value from the most recent ad-browse onCreate.
        if (openWeb) {
          AdBaseController.browserView = null;
        }
        adEntity = null;

      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (isS2sVideo) {
      // Removes this video's cache entry by sendCount; the getInstance result is discarded as in
      // onAdComplete.
      InterstitialCache.getInstance();
      HashMap map = InterstitialCache.getCacheMap();
      if (map != null) {
        if (map.containsKey(sendCount)) {
          map.remove(sendCount);
        }
      }
    } else {
      cancelTimer();
      // The WebView is stopped and destroyed before the adapter entry is dropped. Here the adapter
      // is removed without onPageComplete, unlike in onAdComplete.
      if (webView != null) {
        webView.stopLoading();
        webView.destroy();
        webView = null;
      }
      if (!TextUtils.isEmpty(singletonKey)) {
        AdapterRegistry.getInstance();
        if (AdapterRegistry.getAdapterMap().containsKey(singletonKey)) {
          AdapterRegistry.getAdapterMap().remove(singletonKey);
        }
      }
    }
    super.onDestroy();
  }

  /**
   * Unloads adWebView, detaches it from webContainer, clears its history and frees its memory, and
   * nulls the field. If a custom view is showing, it is hidden and removed, and the callback is
   * told. The activity then finishes.
   */
  private void closeAd() {
    LogUtil.addLog("closeLearningWebView");
    if (adWebView != null) {
      adWebView.loadUrl("");
      adWebView.stopLoading();
      adWebView.clearCache(false);
      webContainer.removeView(adWebView);
      adWebView.clearHistory();
      adWebView.freeMemory();
      adWebView = null;
    }
    if (customView != null) {
      customView.setVisibility(View.GONE);
      fullscreenContainer.removeView(customView);
      customView = null;
      fullscreenContainer.setVisibility(View.GONE);
      customViewCallback.onCustomViewHidden();
    }
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back in ad-browse mode steps back through the ad page history and closes only when there is
    // none left. Back in video mode is consumed and does nothing. In plain mode it notifies the
    // splash listener for splash launches and finishes. Every other key, and plain-mode back,
    // reaches super, and false is returned whatever super decides.
    if (keyCode == KeyEvent.KEYCODE_BACK)
      if (isAdBrowse) {
        if ((adWebView != null) && (adWebView.canGoBack())) {
          adWebView.goBack();
          return true;
        }
        closeAd();
        return true;
      } else if (isS2sVideo) {
        return true;
      } else {
        if ((LearningSplash.splashListener != null) && (isSplash)) {
          LearningSplash.splashListener.onSplashClose();
        }
        finish();
      }
    super.onKeyDown(keyCode, event);
    return false;
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    if (hasFocus) {
      if ((videoView != null) && (savedPosition != -2)) {
        int position = savedPosition;
        if (position >= 0) {
          videoView.seekTo(position);
          savedPosition = -1;
        }
        overlayText.setVisibility(View.VISIBLE);
        if (closeButton != null) {
          closeButton.setVisibility(View.VISIBLE);
        }
        videoView.start();
        resumeOnFocus = false;
      }
    } else {
      // Only video mode creates videoView, so other modes return here; overlayText is created with
      // it, so it is never null past this check.
      if (videoView == null) {
        return;
      }
      overlayText.setVisibility(View.GONE);
      if (closeButton != null) {
        closeButton.setVisibility(View.GONE);
      }
      // A focus loss before startVideo also stores a position of 0 or more, so the next focus gain
      // starts playback here and shows the overlay.
      savedPosition = videoView.getCurrentPosition();
      videoView.pause();
    }
  }

}
