/*
 * Hosts swappable content views inside a RelativeLayout, added from code or XML, and manages their
 * loading, transitions, close button and refresh state. Every constructor ends in initAds, which
 * keeps weak references to this view and the activity, queues a LoadAdTask on the scheduler and
 * records whether two services are declared. After isReadyLoadAd marks the config as fetched,
 * changeAdviewState restarts the core through ChangeStateTask only while window focus, window
 * visibility and this view's own visibility all hold, and stops refresh otherwise. pushSubView
 * replaces the old child with a new one using a transition taken from the current config's Extra,
 * can overlay a close button, and onInterceptTouchEvent detects taps on that button.
 */
package com.brinotia.learning.av;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brinotia.learning.adp.AnimationFactory;
import com.brinotia.learning.animation.TransitionAnimation;
import com.brinotia.learning.controller.LearningCore;
import com.brinotia.learning.controller.adsmogoconfigsource.LearningConfigCenter;
import com.brinotia.learning.controller.listener.LearningListener;
import com.brinotia.learning.controller.service.CountService;
import com.brinotia.learning.controller.service.UpdateService;
import com.brinotia.learning.itl.LearningConfigInterface;
import com.brinotia.learning.model.obj.Extra;
import com.brinotia.learning.util.CacheManager;
import com.brinotia.learning.util.CacheStore;
import com.brinotia.learning.util.L;
import com.brinotia.learning.util.LearningLayoutPosition;
import com.brinotia.learning.util.LearningUtil;
import com.brinotia.learning.util.RepeatCheck;
import com.brinotia.learning.util.TaskScheduler;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class LearningLayout extends RelativeLayout implements LearningConfigInterface {

	public final Handler handler = new Handler();
	/**
	 * Starts false, so nothing refreshes until onWindowVisibilityChanged reports VISIBLE.
	 */
	private boolean windowVisibilityFlag = false;
	private boolean windowFocusFlag = true;
	private boolean adViewVisibilityFlag = true; // 设置是隐藏
	/**
	 * Set only by isReadyLoadAd; until then changeAdviewState never posts ChangeStateTask.
	 */
	private boolean getInfoFinishFlag = false;

	public final TaskScheduler scheduler = new TaskScheduler();
	/**
	 * Static, so only the first layout in the process that reaches isReadyLoadAd schedules
	 * GetInfoFinishTask.
	 */
	private static boolean needsInitialLoad = true; // 是否需要首次加载
	/**
	 * Static switch read by initAds: when false, every later layout starts as GONE.
	 */
	private static boolean allADEnable = true; // 所有广告设置
	Button closeButton = null; // 关闭按钮
	Timer timer;
	LearningCore adsMogoCore; // 执行广告的内核类
	ViewGroup subView; // 添加子view节点
	RelativeLayout.LayoutParams closeButtonParams = null; // 关闭按钮参数
	RelativeLayout closeButtonLayout = null; // 关闭按钮容器
	private RelativeLayout.LayoutParams adLayoutParams = null;

	LearningListener learningListener; // 广告接口

	private boolean adEnable = true; // 广告打开

	/**
	 * Filled with a name to build the XML attribute namespace that the attribute constructor reads
	 * appid and adsize from.
	 */
	private String urlTemplate = "http://www.%s.com";

	public WeakReference adsMogoLayoutReference; // mainframe弱引用

	public WeakReference activityReference; // activity弱引用

	public WeakReference superViewReference; // 自己的弱引用

	public LearningConfigCenter configCenter; // 配置中心

	public boolean downloadIsShowDialog = false;

	public boolean isOtherSizes = true;

	/**
	 * Gates the close-button hit test in onInterceptTouchEvent; kept in step by
	 * setCloseButtonVisibility.
	 */
	private boolean closeButtonVisible = true; // 现在是否显示

	BitmapDrawable closeButtonDrawable; // 关闭按钮图片

	boolean animating = false; // 正在执行动画

	public LearningLayout(Activity activity, String appId) {
		super(activity);
		startAds(activity, appId, 2, false, 3);
	}

	/**
	 * 
	 * @param activity
	 * @param appId
	 * @param adSize
	 *            广告大小
	 */
	public LearningLayout(Activity activity, String appId, int adSize) {
		super(activity);
		startAds(activity, appId, 2, false, adSize);
	}

	/**
	 * 按位置添加到Activity
	 * 
	 * @param activity
	 * @param appId
	 * @param pos
	 *            位置
	 * @param adSize
	 *            广告大小
	 */
	public LearningLayout(Activity activity, String appId,
			LearningLayoutPosition pos, int adSize) {
		super(activity);
		startAds(activity, appId, 2, false, adSize);

		// initAds has already filled activityReference, so the activity is normally available
		// here.
		Activity ac = null;

		if (activityReference != null) {

			ac = (Activity) this.activityReference.get();

		}

		if (ac == null) {
			L.d("AdsMOGO SDK",
					"addContentView failure error: activity is null");
		} else {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// 为图标设置不同的位置
			if (pos == LearningLayoutPosition.LEFT_TOP)
				params.gravity = Gravity.LEFT | Gravity.TOP;
			else if (pos == LearningLayoutPosition.CENTER_TOP)
				params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			else if (pos == LearningLayoutPosition.RIGHT_TOP)
				params.gravity = Gravity.RIGHT | Gravity.TOP;
			else if (pos == LearningLayoutPosition.LEFT_MIDDLE)
				params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			else if (pos == LearningLayoutPosition.CENTER_MIDDLE)
				params.gravity = Gravity.CENTER;
			else if (pos == LearningLayoutPosition.RIGHT_MIDDLE)
				params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			else if (pos == LearningLayoutPosition.LEFT_BOTTOM)
				params.gravity = Gravity.LEFT | Gravity.BOTTOM;
			else if (pos == LearningLayoutPosition.CENTER_BOTTOM)
				params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			else if (pos == LearningLayoutPosition.RIGHT_BOTTOM)
				params.gravity = Gravity.RIGHT | Gravity.BOTTOM;

			// Attaches this layout over the activity's content in a FrameLayout slot; if pos
			// matches none of the nine cases, no gravity is set.
			ac.addContentView(this, params);
		}
	}

	public LearningLayout(Activity activity, String appId, int adSize, int adPeriod,
			boolean testMode) {
		super(activity);
		initAds(activity, appId, 16, false, adPeriod,
				adSize, testMode, 0);
	}
	
	public LearningLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		String appId = null;
		int tmpAppid = 0;

		String tmpAdsize = null;
		int adSize = 3;

		// read appid
		tmpAppid = attrs.getAttributeResourceValue(
				String.format(urlTemplate, "adsmogo"), "appid", 0);
		if (tmpAppid == 0) {
			appId = attrs.getAttributeValue(
					String.format(urlTemplate, "adsmogo"), "appid");
		} else {
			appId = getResources().getString(tmpAppid);

		}
		if (TextUtils.isEmpty(appId))
			L.e("AdsMOGO SDK",
					"You forget input appId for xml type!!");

		// read adsize
		tmpAdsize = null;
		adSize = 3;

		int tmpAdsizeId = attrs.getAttributeResourceValue(
				String.format(urlTemplate, "adsmogo"), "adsize", 0);

		if (tmpAdsizeId == 0) {

			tmpAdsize = attrs.getAttributeValue(
					String.format(urlTemplate, "adsmogo"), "adsize");

		} else
			tmpAdsize = getResources().getString(tmpAdsizeId);

		// Maps adsize names to 0, 1 or 2; a missing or unknown name falls back to 3, as the inline
		// comments say.
		if (!TextUtils.isEmpty(tmpAdsize)) {
			if (tmpAdsize.equals("AdsMoGoBanner")) {
				adSize = 0;
			} else if (tmpAdsize.equals("AdsMoGoMediumBanner"))
				adSize = 1;
			else if (tmpAdsize.equals("AdsMoGoLargerBanner"))
				adSize = 2;
			else if (tmpAdsize.equals("LearningAutomaticScreen"))
				adSize = 3;
			else
				adSize = 3; // 未知的取值按自动处理
		} else{
			adSize = 3; // 未设置时按自动处理
		}
			
		try {
			// The cast fails when inflated with a non-Activity context; that case is logged and
			// the layout stays unstarted.
			startAds((Activity) context, appId, 2, false,
					adSize);
		} catch (ClassCastException e) {
			L.e("AdsMOGO SDK",
					"Use inflater Must be in Activity", e);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "init error", e);
		}

	}

	// 创建动画
	private Animation createAnimation(ViewGroup view, int what,
			boolean showForward) {
		// Assumes activityReference has been set by initAds; the factory receives the activity,
		// which may be null if it was collected.
		Activity activity = (Activity) activityReference.get();
		AnimationFactory factory = new AnimationFactory();
		return factory.createAnimation(what, view, activity, showForward);
	}

	/**
	 * 显示广告
	 * 
	 * 
	 * @param activity
	 * @param appId
	 * @param adType
	 * @param localFlag
	 * @param adSize
	 *            广告大小
	 */
	private void startAds(Activity activity, String appId, int adType,
			boolean localFlag, int adSize) {
		initAds(activity, appId, 2, false, 0, 0, true, adSize);
	}

	/**
	 * 初始化并开始加载广告
	 */
	private void initAds(Activity activity, String appId, int adType,
			boolean localFlag, int period, int size, boolean testMode,
			int subType) {
		// Goes through the overridden setVisibility, so adViewVisibilityFlag is set before any
		// loading begins.
		if (allADEnable) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}

		L.d_developer("AdsMOGO SDK", "Welcome to use Mogo SDK 1.4.8"
				+ "\nYour appId is " + appId
				+ "\n adtype is " + adType);
		L.d("AdsMOGO SDK", "Internal version number :322");

		// Both references point at this view; superViewReference is what pushSubView adds children
		// to.
		adsMogoLayoutReference = new WeakReference(this);

		superViewReference = new WeakReference(this);

		activityReference = new WeakReference(activity);
		scheduler.schedule(
				new LoadAdTask(this, this, activity, appId, adType, localFlag,
						period, size, testMode, subType),
				0L, TimeUnit.SECONDS);// 以下判断cpa配置与否

		Intent updateIntent = new Intent(activity, UpdateService.class);
		Intent countIntent = new Intent(activity, CountService.class);

		// resolveService returns null when the service is not declared in the manifest, so a
		// missing UpdateService or CountService yields "1"; "0" only when both resolve.
		if (activity.getPackageManager().resolveService(updateIntent, 0) == null
				|| activity.getPackageManager().resolveService(countIntent, 0) == null) {
			LearningUtil.cpaServiceState = "1";
			L.e("AdsMOGO SDK", "cpaService  is not configured");
		} else {
			LearningUtil.cpaServiceState = "0";
			L.e("AdsMOGO SDK", "cpaService  is  configured");
		}
	}

	// 延时移除老view
	static void scheduleRemoveView(LearningLayout layout, ViewGroup oldView) {
		// Cancelling first leaves at most one pending removal; a new swap within 820 ms drops the
		// earlier one.
		layout.cancelTimer();
		layout.timer = new Timer();
		layout.timer.schedule(new DelayedRemoveTask(layout, oldView), 820L);
	}

	static boolean resetAnimating(LearningLayout layout, boolean animating) {
		layout.animating = false;
		return false;
	}

	/**
	 * Does nothing once the activity has been collected.
	 */
	static void checkInstalledApps(LearningLayout layout) {
		Context context = (Context) layout.activityReference.get();
		if (context != null) {
			RepeatCheck.getInstalledApps(context);
		}
	}

	/**
	 * 清理多余的缓存
	 */
	public static void clear() {
		L.d_developer("AdsMOGO SDK", "cache Is Cleaning");
		// Clears the shared static caches; affects every layout in the process, not just one
		// instance.
		if (LearningConfigCenter.configCache != null) {
			if (!LearningConfigCenter.configCache.isEmpty())
				LearningConfigCenter.configCache.clear();
		}
		CacheManager.clear();
		CacheStore.clear();
	}

	/**
	 * 广告的展示隐藏、刷新状态 isStop 是否停止刷新
	 */
	final void changeAdviewState() {

		L.d("AdsMOGO SDK", "LearningLayout changeAdviewState");
		L.d("AdsMOGO SDK", "windowFocusChangedFlag>" + windowFocusFlag
				+ "<windowVisibilityFlag>" + windowVisibilityFlag
				+ "<adViewVisibilityFlag>" + adViewVisibilityFlag
				+ "<getInfoFinishFlag>" + getInfoFinishFlag + "<adsMogoCore>"
				+ adsMogoCore);
		if (adsMogoCore != null)
			L.d("AdsMOGO SDK", "LearningLayout isStop "
					+ adsMogoCore.isStop);

		// All four flags must be true; the core is restarted only if it is absent or already
		// stopped, so a running core is left alone.
		if (windowFocusFlag && windowVisibilityFlag && adViewVisibilityFlag
				&& getInfoFinishFlag) {
			if (adsMogoCore == null || (adsMogoCore != null && adsMogoCore.isStop)) {
				// Posted to the UI handler rather than run inline, since this is reached from
				// window callbacks and setVisibility.
				handler.post(new ChangeStateTask(this));
			}
		} else { // 隐藏
			if (adsMogoCore != null) {
				// Any one false flag, such as losing focus or becoming GONE, stops the refresh
				// cycle.
				adsMogoCore.stopRefresh();
			}
		}
	}

	/**
	 * 清除定时器
	 */
	final void cancelTimer() {
		// Nulling the field lets scheduleRemoveView and later calls tell that no timer is pending.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public static boolean isAllADEnable() {
		return allADEnable;
	}

	public static void setAllADEnable(boolean allADEnable) {
		LearningLayout.allADEnable = allADEnable;
	}

	/**
	 * 刷新banner广告
	 */

	public final void refreshBanner() {
		L.d("AdsMOGO SDK", "banner thirtyMinutesRefresh");
		// Runs on the scheduler with no delay, off the caller's thread.
		scheduler.schedule(new RefreshTask(this), 0L, TimeUnit.SECONDS);
	}

	/**
	 * 添加节点
	 * 
	 * @param oldView
	 *            被推节点
	 * @param newView
	 *            推新节点
	 * 
	 * @param type
	 *            广告类型
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 */
	public final void pushSubView(ViewGroup oldView, ViewGroup newView,
			int type, int width, int height) {

		RelativeLayout rl = null; // 本view的父view
		View viewTemp;
		boolean exist = false;

		// If this view has been collected the whole swap is skipped.
		rl = (RelativeLayout) superViewReference.get();
		if (rl != null) {

			// Walks children from last to first so that removing one does not shift the indices
			// still to visit; every child other than newView and oldView is removed.
			int count = rl.getChildCount();
			// 清除已有view 主要是老view

			for (int i = count - 1; i >= 0; i--) {
				viewTemp = rl.getChildAt(i);
				if (newView == viewTemp) {
					exist = true;
				} else {
					if (oldView == null || oldView != viewTemp) {
						rl.removeView(viewTemp);// 清理旧的
					}
				}
			}
			// 得到动画下标
			int transitionIndex = ((LearningLayout) rl).configCenter.adsMogoConfigDataList
					.getCurConfigData().getExtra().transition;
			// 获得一个随机数
			if (transitionIndex == 8) {// 8随机

				// Gives 1 to 9; results above 7 are shifted up by one to skip 8, so e.g. 8 becomes
				// 9 and 9 becomes 10, making the range 1–7, 9, 10.
				transitionIndex = Math.abs(new Random().nextInt())
						% 9 + 1;
				// 随机结果跳过8本身，需要进行校正
				if (transitionIndex > 7)
					transitionIndex = transitionIndex + 1;

			}
			// 不支持的切换动画
			if (adsMogoCore != null && adsMogoCore.getCurrentAdType() == type
					&& type == 35) {

				transitionIndex = 0;

			}

			// 无切换效果 直接移除老view
			if (transitionIndex == 0) {
				// With no transition the old view goes at once instead of waiting for an animation
				// listener.
				removeView(oldView);
			}
			// 向本view container添加新view
			if (exist == false) {
				LayoutParams lp = new LayoutParams(width, height);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				try {
					// A view can have only one parent, and addView throws if it already has one,
					// so it is detached first.
					ViewParent vp = newView.getParent();
					if (vp != null) {
						((ViewGroup) vp).removeView(newView);
					}
					// Index 0 places the new view below existing children such as the old view and
					// the close-button layer.
					rl.addView(newView, 0, lp);
				} catch (Exception e) {
					L.e("AdsMOGO SDK",
							"adsmogolayout pushSubView err: " + e);
				}
			}

			switch (transitionIndex) {
			case 0:
				break;
			// These codes animate the whole layout in one piece; the start listener receives
			// oldView and the end listener gets none.
			case 9:
			case 10:
			case 1:
			case 2:
				// 整体推进动画
				Animation animation = ((LearningLayout) rl).createAnimation(
						rl, transitionIndex, true);
				rl.clearAnimation();
				((TransitionAnimation) animation)
						.setStartListener(new AnimationStartListener(this,
								oldView));
				animation
						.setAnimationListener(new AnimationEndListener(this,
								null));
				// 应用动画
				((TransitionAnimation) animation).setFillAfter(true);
				// Marks a running transition; resetAnimating clears it.
				animating = true;
				rl.startAnimation(animation);
				break;
			default:
				// Other codes animate the old and new views separately, with the end listener on
				// the new view holding oldView.
				if (oldView != null) {
					// 老view动画
					animation = ((LearningLayout) rl).createAnimation(oldView, transitionIndex, false);

					subView.clearAnimation();

					oldView.startAnimation(animation);
				}

				if (newView != null) {
					// 新view动画
					animation = ((LearningLayout) rl).createAnimation(newView, transitionIndex, true);
					animation.setAnimationListener(new AnimationEndListener(
							this, oldView));
					newView.clearAnimation();

					newView.startAnimation(animation);
				}
				break;
			}

			L.d("AdsMOGO SDK", "Added subview");

			// 如果需要显示关闭按钮
			Extra extra = configCenter.adsMogoConfigDataList.getCurConfigData()
					.getExtra();

			// The close button appears only when the config enables it and the config type is 2 or
			// 16.
			if (extra.closeAdOn == 1
					&& configCenter.getAdType() == 2
					|| extra.closeAdOn == 1
					&& configCenter.getAdType() == 16) {
				try {
					Activity activity = (Activity) activityReference.get();

					if (activity != null && closeButtonDrawable != null
							&& newView != null && rl != null) {
						boolean autoLp = false;
						// Falls back to the laid-out size and then the measured size when the
						// given size looks too small, e.g. 320×50 passes at once, while 0×0 tries
						// the view's own dimensions.
						if (width <= 100 || height <= 20) {
							width = newView.getWidth();
							height = newView.getHeight();
							if (width <= 100 || height <= 20) {
								width = newView.getMeasuredWidth();
								height = newView.getMeasuredHeight();
							}
						}
						// autoLp means "still too small" here; the next block flips it, so true
						// afterwards selects the Button path and false selects CloseAdView.
						if (width <= 100 || height <= 20) {
							autoLp = true;
						}
						if (autoLp) {
							// The id lets ALIGN_RIGHT anchor the overlay to the new view when its
							// size is unknown.
							newView.setId(10001);
							adLayoutParams = null;
							adLayoutParams = new LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							adLayoutParams.addRule(
									RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
							adLayoutParams.addRule(
									RelativeLayout.ALIGN_RIGHT, 10001);
							autoLp = false;
						} else {
							adLayoutParams = null;
							// Known size: the overlay matches the view's size and is centred over
							// it.
							adLayoutParams = new LayoutParams(width, height);
							adLayoutParams.addRule(
									RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
							autoLp = true;
						}

						if (closeButtonLayout != null && closeButton != null) {
							closeButtonLayout.removeView(closeButton);
						}
						if (autoLp) {
							closeButtonLayout = null;
							closeButtonLayout = new RelativeLayout(activity);

							// Built once and reused; its type is fixed by the config type at first
							// use, and for any other type it stays null.
							if (closeButtonParams == null) {
								if (configCenter.getAdType() == 2) {
									Bitmap bitmap = closeButtonDrawable
											.getBitmap();
									closeButtonParams = new LayoutParams(bitmap
											.getWidth(), bitmap.getHeight());
									closeButtonParams.addRule(
											RelativeLayout.ALIGN_PARENT_RIGHT,
											RelativeLayout.TRUE);
									closeButtonParams.addRule(CENTER_VERTICAL);
									// Type 2 centres the button vertically with a 10-pixel right
									// margin; type 16 pins it right with no margin.
									closeButtonParams.setMargins(0, 0, 10, 0);
								} else if (configCenter.getAdType() == 16) {
									Bitmap bitmap = closeButtonDrawable
											.getBitmap();
									closeButtonParams = new LayoutParams(bitmap
											.getWidth(), bitmap.getHeight());
									closeButtonParams.addRule(
											RelativeLayout.ALIGN_PARENT_RIGHT,
											RelativeLayout.TRUE);
									closeButtonParams.setMargins(0, 0, 0, 0);
								}
							}

							if (closeButton == null) {
								closeButton = null;
								closeButton = new Button(activity);
								closeButton
										.setBackgroundDrawable(closeButtonDrawable);
							} else {
								// Reusing the button requires detaching it from the previous
								// overlay, done by emptying that parent.
								ViewParent vp = closeButton.getParent();
								if (vp != null) {
									RelativeLayout mrl = (RelativeLayout) vp;
									mrl.removeAllViews();
								}
							}

							closeButtonLayout.addView(closeButton,
									closeButtonParams);

						} else {
							closeButtonLayout = null;
							closeButtonLayout = new CloseAdView(this, activity,
									newView, activity, rl);
						}
						// Added on top of the new view, then shown and recorded as visible for the
						// touch test.
						rl.addView(closeButtonLayout, adLayoutParams);
						setCloseButtonVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Remembered so the next swap's default transition can clear its animation.
			subView = newView;
			if (adsMogoCore != null && newView != null) {
				// Started only once a core exists; the thread gets the view just shown.
				ContentCheckThread t = new ContentCheckThread(this, newView);
				t.start();
			}

		}
	}

	@Override
	public void addMogoView(ViewGroup container,
			RelativeLayout.LayoutParams layoutParams) {
		this.addView(container, 0, layoutParams);
	}

	public final int getTransitionResult() {
		int tranResultIndex = configCenter.adsMogoConfigDataList
				.getCurConfigData().getExtra().transitionResult;
		// 3 yields 0 or 1 at random, 2 is changed to 1, and any other value is returned unchanged.
		if (tranResultIndex == 3) {
			tranResultIndex = Math.abs(new Random().nextInt()) % 2;
		} else if (tranResultIndex == 2) {
			tranResultIndex = 1;
		}
		return tranResultIndex;
	}

	public final void closeMogoDialog() {
		if (learningListener != null) {
			learningListener.onCloseMogoDialog();
		}
	}

	public void clearThread() {
		L.d("AdsMOGO SDK", "Thread Is Cleaning");
		if (scheduler != null) {
			// Cancels pending tasks before shutting the scheduler down; the core is then cleaned
			// up and dropped.
			scheduler.cancelAll();
			scheduler.shutdown();
		}

		if (adsMogoCore != null) {
			adsMogoCore.clearTasks();
			adsMogoCore.destroy();
			adsMogoCore = null;
		}
	}

	public final LearningListener getLearningListener() {
		return learningListener;
	}

	@Override
	public WeakReference getActivityReference() {
		return activityReference;
	}

	@Override
	public boolean getDownloadIsShowDialog() {
		return downloadIsShowDialog;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public boolean getIsOtherSizes() {
		return isOtherSizes;
	}

	@Override
	public LearningConfigCenter getLearningConfigCenter() {
		return configCenter;
	}

	@Override
	public TaskScheduler getScheduler() {
		return scheduler;
	}

	public boolean isADEnable() {
		return adEnable;
	}

	@Override
	public boolean isGetinfoRefresh() {
		boolean result = false;
		try {

			// True only while this view and the activity are still referenced and the activity is
			// not finishing; any exception leaves false.
			if (adsMogoLayoutReference != null
					&& adsMogoLayoutReference.get() != null) {
				if (activityReference == null
						|| activityReference.get() == null) {
					result = false;
				} else if (((Activity) activityReference.get()).isFinishing()) {
					result = false;
				} else {
					result = true;
				}
			} else {
				result = false;
			}
		} catch (Exception e) {
		}
		return result;

	}

	@Override
	public void isReadyLoadAd() {
		L.d_developer("AdsMOGO SDK", "getInfo finish");
		// Runs once per process, but getInfoFinishFlag is set for every instance so each can start
		// refreshing.
		if (LearningLayout.needsInitialLoad) {
			LearningLayout.needsInitialLoad = false;
			scheduler.schedule(new GetInfoFinishTask(this, this), 0L, TimeUnit.SECONDS);
		}
		getInfoFinishFlag = true;
		changeAdviewState();
	}

	@Override
	public void isSplashNotGetInfo() {
		// 不需要干什么
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Only presses are inspected; moves and releases go straight to the default handling.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			if (adsMogoLayoutReference != null) {
				Extra extra = null;
				LearningLayout adsMogoLayout = null;
				try {
					adsMogoLayout = (LearningLayout) adsMogoLayoutReference
							.get();
					if (adsMogoLayout != null) {

						extra = adsMogoLayout.configCenter.adsMogoConfigDataList
								.getCurConfigData().getExtra();

					}
				} catch (Exception e) {

				}

				if (extra != null && adsMogoLayout != null) {

					if (extra.closeAdOn == 1 && closeButtonVisible
							&& closeButton != null) {
						// Both rectangles are in screen coordinates; subtracting this layout's
						// top-left puts the button in the same coordinates as the event's getX and
						// getY.
						Rect frame = new Rect();
						closeButton.getGlobalVisibleRect(frame);
						Rect f = new Rect();
						adsMogoLayout.getGlobalVisibleRect(f);
						float top = frame.top - f.top;
						float bottom = frame.bottom - f.top;
						float left = frame.left - f.left;
						float right = frame.right - f.left;

						float x = ev.getX();
						float y = ev.getY();
						// A tap inside the button hides the layout unless the listener's onCloseAd
						// returns true; the early return also skips onTouchDown.
						if (y >= top && y <= bottom && x >= left && x <= right) {
							boolean show = true;
							if (learningListener != null) {
								show = !learningListener.onCloseAd();
							}
							if (show)
								adsMogoLayout.setVisibility(View.GONE);

							return super.onInterceptTouchEvent(ev);
						}
					}
				}
			}
			if (adsMogoCore != null) {
				// Other presses are reported to the core only while it is refreshing.
				if (adsMogoCore.isStop == false) {
					adsMogoCore.onTouchDown();
				}
			}
		}
		return super.onInterceptTouchEvent(ev);

	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		windowFocusFlag = hasWindowFocus;
		changeAdviewState();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// Any value other than VISIBLE, including INVISIBLE and GONE, counts as hidden.
		windowVisibilityFlag = (visibility == View.VISIBLE);
		changeAdviewState();
	}

	/**
	 * Per-instance switch, separate from the static allADEnable; it goes through the overridden
	 * setVisibility, so it also starts or stops refresh.
	 */
	public void setADEnable(boolean enable) {
		adEnable = enable;

		if (adEnable) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void setCloseButtonVisibility(int visibility) {
		// Does nothing before a close button exists, so closeButtonVisible then keeps its previous
		// value.
		if (closeButton != null) {
			closeButton.setVisibility(visibility);
			if (visibility == View.VISIBLE) {
				closeButtonVisible = true;
			} else {
				closeButtonVisible = false;
			}
		}
	}

	/**
	 * 设置广告监听事件
	 * 
	 * @param learningListener
	 */
	public void setLearningListener(LearningListener learningListener) {
		this.learningListener = learningListener;
		// The listener is passed to the core only if the core has none, so a later replacement is
		// stored here but does not reach an existing core.
		if (adsMogoCore != null && adsMogoCore.getListener() == null) {
			adsMogoCore.setListener(learningListener);
		}
	}

	@Override
	public void setVisibility(int visibility) {

		L.d("AdsMOGO SDK", "adsmogoLayout setVisibility"
				+ visibility);

		// 先停止动画
		this.clearAnimation();

		// The flag is updated and the refresh state re-evaluated before the view's visibility
		// actually changes.
		adViewVisibilityFlag = (visibility == View.VISIBLE);
		changeAdviewState();
		super.setVisibility(visibility);
	}

}
