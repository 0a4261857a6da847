/*
 * Base class for ad-network adapters. Each instance holds one Ration describing its network and
 * registers itself in a static list until clearCache runs. It reports request, show, click and
 * close events to listeners and to weakly held cores, all injected through setters. Subclasses
 * implement handle() to request an ad and then call the send methods with the outcome. Two timers
 * per adapter, a request timeout and a stale-data timer, are shared state: every result, show,
 * close and end path cancels both, and within this class only a successful interstitial result
 * starts the stale timer. The request-result and close listeners are nulled after their first
 * delivery, so each request reports at most once.
 */
package com.brinotia.learning.adp;

import android.text.TextUtils;

import com.brinotia.learning.controller.LearningCore;
import com.brinotia.learning.controller.count.AdsCount;
import com.brinotia.learning.controller.listener.LearningCoreListener;
import com.brinotia.learning.itl.LearningConfigInterface;
import com.brinotia.learning.itl.LearningInterstitialCloseedListener;
import com.brinotia.learning.itl.LearningInterstitialCore;
import com.brinotia.learning.itl.LearningInterstitialCount;
import com.brinotia.learning.itl.LearningInterstitialShowListener;
import com.brinotia.learning.model.obj.Ration;
import com.brinotia.learning.splash.LearningSplashCore;
import com.brinotia.learning.splash.LearningSplashListener;
import com.brinotia.learning.util.L;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

public abstract class LearningAdapter {

	/**
	 * Numeric network ids. The values are neither contiguous nor in declaration order, because
	 * some numbers are skipped, so they suit a switch or lookup but not array indexing.
	 */
	public static final int NETWORK_TYPE_ADMOB = 1;
	public static final int NETWORK_TYPE_JUMPTAP = 2;
	public static final int NETWORK_TYPE_VIDEOEGG = 3;
	public static final int NETWORK_TYPE_MEDIALETS = 4;
	public static final int NETWORK_TYPE_LIVERAIL = 5;
	public static final int NETWORK_TYPE_MILLENNIAL = 6;
	public static final int NETWORK_TYPE_GREYSTRIP = 7;
	public static final int NETWORK_TYPE_QUATTRO = 8;
	public static final int NETWORK_TYPE_CUSTOM = 9;
	public static final int NETWORK_TYPE_ADMOGO = 10;
	public static final int NETWORK_TYPE_MOBCLIX = 11;
	public static final int NETWORK_TYPE_MDOTM = 12;
	public static final int NETWORK_TYPE_4THSCREEN = 13;
	public static final int NETWORK_TYPE_ADSENSE = 14;
	public static final int NETWORK_TYPE_DOUBLECLICK = 15;
	public static final int NETWORK_TYPE_GENERIC = 16;
	public static final int NETWORK_TYPE_EVENT = 17;
	public static final int NETWORK_TYPE_INMOBI = 18;
	public static final int NETWORK_TYPE_ZESTADZ = 20;
	public static final int NETWORK_TYPE_ADCHINA = 21;
	public static final int NETWORK_TYPE_WIYUN = 22;
	public static final int NETWORK_TYPE_OWBO = 23;
	public static final int NETWORK_TYPE_YOUMI = 24;
	public static final int NETWORK_TYPE_SMART = 26;
	public static final int NETWORK_TYPE_MOGO = 27;
	public static final int NETWORK_TYPE_ADTOUCH = 28;
	public static final int NETWORK_TYPE_DOMOB = 29;
	public static final int NETWORK_TYPE_VPON = 30;
	public static final int NETWORK_TYPE_MOBISAGE = 31;
	public static final int NETWORK_TYPE_AIRAD = 32;
	public static final int NETWORK_TYPE_ADWO = 33;
	public static final int NETWORK_TYPE_LSENSE = 34;
	public static final int NETWORK_TYPE_SMAATO = 35;
	public static final int NETWORK_TYPE_APPMEDIA = 36;

	public static final int NETWORK_TYPE_ADMORE = 39;
	public static final int NETWORK_TYPE_IZP = 40;
	public static final int NETWORK_TYPE_BAIDU = 44;
	public static final int NETWORK_TYPE_EXCHANGE = 45;
	public static final int NETWORK_TYPE_LMMOB = 46;
	public static final int NETWORK_TYPE_ZHIDIAN = 47;
	public static final int NETWORK_TYPE_PREMIUMAD = 48;
	public static final int NETWORK_TYPE_FRACTAL = 50;
	public static final int NETWORK_TYPE_MOBWIN = 53;
	public static final int NETWORK_TYPE_RECOMMENDAD = 54;
	public static final int NETWORK_TYPE_WINSMEDIA = 52;

	public static final int NETWORK_TYPE_WEIQIAN = 56;
	public static final int NETWORK_TYPE_ADER = 57;

	public static final int NETWORK_TYPE_Midi = 63;
	public static final int NETWORK_TYPE_WWWUMENG = 62;
	public static final int NETWORK_TYPE_ADUU = 60;
	public static final int NETWORK_TYPE_ALLYES = 59;

	public static final int NETWORK_TYPE_JUDIAN = 67;
	public static final int NETWORK_TYPE_API = 66;
	public static final int NETWORK_TYPE_MOMARK = 69;
	public static final int NETWORK_TYPE_ADFONIC = 70;
	public static final int NETWORK_TYPE_YJF = 77;
	public static final int NETWORK_TYPE_CHARBOOST = 74;
	public static final int NETWORK_TYPE_GUOMENG = 75;
	public static final int NETWORK_TYPE_GUANGDIANTONG = 107;
	public static final int NETWORK_TYPE_IISENSE = 106;

	public static final int NETWORK_TYPE_ADARRIVE = 99;
	public static final int NETWORK_TYPE_HAOBAI = 95;
	public static final int NETWORK_TYPE_BEIJINGMOBILE = 115;
	public static final int NETWORK_TYPE_ADWALKER = 114;
	public static final int NETWORK_TYPE_ADSAME = 108;
	public static final int NETWORK_TYPE_OTOMOD = 104;
	public static final int NETWORK_TYPE_MIX = 88;
	public static final int NETWORK_TYPE_LEADBOLT = 89;
	public static final int NETWORK_TYPE_MOBFOX = 90;
	public static final int NETWORK_TYPE_MOJIVA = 91;
	public static final int NETWORK_TYPE_VUNGLE = 92;
	public static final int NETWORK_TYPE_LOMARK = 85;

	public static final int NETWORK_TYPE_PUNCHBOX = 79;

	public static final int NETWORK_TYPE_PINGCOO = 80;

	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1 = 81;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_2 = 82;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3 = 83;

	public static final int NETWORK_TYPE_S2S = 20000;

	/**
	 * Creative kinds reuse the numbers 1, 2 and 3 that the network ids also use, so they form a
	 * separate numbering and must not be mixed with a network type.
	 */
	public static final int CUSTOM_TYPE_BANNER = 1;
	public static final int CUSTOM_TYPE_ICON = 2;
	public static final int CUSTOM_TYPE_FULL = 3;
	public static final int CUSTOM_TYPE_HTML = 6;
	public static final int CUSTOM_TYPE_GIF = 7;

	public static final int MOGO_TYPE_BANNER = 1;
	public static final int MOGO_TYPE_ICON = 2;

	//max request time
	public static int TIMEOUT_TIME = 15000;
	//max save time, in minutes
	protected static int STALE_DATED = -1;

	// timeouts in milliseconds for full, default and splash requests
	private static int fullTimeOut = 15000;
	/**
	 * defaultTimeOut and fullTimeOut are static, so startTimer() and startFullTimer() overwrite
	 * them for every adapter whenever a ration has a non-zero timeOut; splashTimeOut is only read.
	 */
	private static int defaultTimeOut = 8000;
	private static int splashTimeOut = 3000;

	/**
	 * Held weakly, so the adapter never keeps the config object alive, and every use must handle
	 * get() returning null.
	 */
	public final WeakReference adsMogoConfigInterfaceReference;

	/**
	 * The core references stay null until the matching setter receives a non-null argument;
	 * methods that call adsMogoInterstitialCoreReference.get() need setLearningInterstitialCore to
	 * have run first.
	 */
	public WeakReference adsMogoCoreReference;
	protected WeakReference adsMogoInterstitialCoreReference;
	public WeakReference adsmogosplashCoreReference;

	/**
	 * Set true by every close, end, failed-result and show path and never reset in this class,
	 * which lets sendInterstitialShowSucceed count at most one show per adapter.
	 */
	private boolean interstitialClosed = false;

	/**
	 * Receives the single request result from sendInterstitialRequestResult, which nulls it
	 * afterwards.
	 */
	public LearningCoreListener adsMogoCoreListener;
	protected LearningInterstitialCloseedListener adsMogoInterstitialCloseedListener;

	protected LearningInterstitialShowListener adsMogoInterstitialShowListener;
	protected LearningSplashListener adsMogoSplashListener;

	private Ration ration = null;

	protected AdsCount RIBAdcount;
	protected LearningInterstitialCount RIBInterstitialCount;

	/**
	 * Static raw list that strongly holds every constructed adapter until its clearCache runs, so
	 * adapters stay reachable, and are not finalized, until then.
	 */
	public static ArrayList mogoAdapterList = new ArrayList();
	/**
	 * True from a successful interstitial result until the next show, close, end or video start;
	 * startStaleDatedTimer reads it.
	 */
	private boolean requestSucceed = false;
	protected LearningCoreListener adsMogoCorePlayEndListener;
	/**
	 * Pending request timeout; startTimer cancels any previous one, so at most one is pending.
	 */
	private Timer timer;
	private Timer staleDatedTimer;
	/**
	 * Becomes true when the stale timer fires; only setStaleDated sets it back.
	 */
	private boolean staleDated = false;

	private boolean s2s = false;

	/**
	 * When false, startStaleDatedTimer starts nothing.
	 */
	private boolean supportLoad = true;

	/**
	 * 构造广告adapter
	 * 
	 * @param configInterface
	 *            配置接口
	 * @param ration
	 *            第三方广告平台信息数据对象
	 */
	public LearningAdapter(LearningConfigInterface configInterface, Ration ration) {
		this.adsMogoConfigInterfaceReference = new WeakReference(configInterface);
		this.ration = ration;
		if (mogoAdapterList != null) {
			mogoAdapterList.add(this);
		}
		// TIMEOUT_TIME and STALE_DATED are static, so the most recently constructed adapter with a
		// non-zero timeOut or a positive ate sets them for all adapters, while other values leave
		// the previous setting. Reading ration fields here means a null ration throws
		// NullPointerException.
		if (ration.timeOut != 0) {
			TIMEOUT_TIME = ration.timeOut;
		}

		if (ration.ate > 0) {
			STALE_DATED = ration.ate;
		}
	}

	/**
	 * Empty hooks for subclasses to override.
	 */
	public void PauseVideo() {

	}


	public void ResumeVideo() {

	}

	public void changeCurrentActivity() {

	}

	/**
	 * 清除Adapter中的缓存
	 */
	public void clearCache() {
		if (mogoAdapterList != null) {
			mogoAdapterList.remove(this);
		}
	}

	public abstract Ration click();

	/**
	 * 克隆Adapter
	 */
	@Override
	public Object clone() {
		LearningAdapter adsMogoAdapter = null;
		try {
			// Object.clone makes a shallow copy: listeners, timers, weak references and the ration
			// are shared with the original, and the copy is not added to mogoAdapterList because
			// no constructor runs. If the runtime class does not implement Cloneable, the
			// exception is printed and null is returned.
			adsMogoAdapter = (LearningAdapter) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return adsMogoAdapter;
	}

	@Override
	protected void finalize() {
		L.v("AdsMOGO SDK", "LearningAdapter finalize,type:" + getRation().type);
	}

	/**
	 * 关闭视频广告
	 */
	public void closeInterstitialAD() {
	}

	/**
	 * 结束视频广告并通知关闭监听
	 */
	public void coreSendInterstitialEnd() {
		// Flags and timers are cleared before the listener runs, so a listener that starts new
		// work is not affected by cancellation; nulling the listener makes a second call notify
		// nothing.
		interstitialClosed = true;
		setRequestSucceed(false);
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		if (adsMogoInterstitialCloseedListener != null) {
			adsMogoInterstitialCloseedListener.onInterstitialEnd();
		}
		adsMogoInterstitialCloseedListener = null;
	}

	/**
	 * 回传请求失败结果给Core
	 */
	public void coreSendInterstitialFailure() {
		// Behaves like any failed result: without a core listener it falls through to
		// coreSendInterstitialEnd.
		sendInterstitialRequestResult(false);
	}

	public abstract void finish();

	/**
	 * 获取Core弱引用
	 * 
	 * @return AdsMogo弱引用
	 */
	public WeakReference getLearningCore() {
		return adsMogoCoreReference;
	}

	/**
	 * 获取Core监听对象
	 * 
	 * @return AdsMogo监听对象
	 */
	public LearningCoreListener getLearningCoreListener() {
		return adsMogoCoreListener;
	}

	/**
	 * 获取Core监听对象
	 * 
	 * @return AdsMogo监听对象
	 */
	public LearningCoreListener getLearningCorePlayEndListener() {
		return adsMogoCorePlayEndListener;
	}

	/**
	 * 获取视频广告关闭监听
	 * 
	 * @return AdsMogoInterstitialCloseedListener
	 */
	public LearningInterstitialCloseedListener getLearningInterstitialCloseedListener() {
		return adsMogoInterstitialCloseedListener;
	}

	/**
	 * 获取视频广告弱引用
	 * 
	 * @return AdsMogoInterstitialCore弱引用
	 */
	public WeakReference getLearningInterstitialCore() {
		return adsMogoInterstitialCoreReference;
	}

	/**
	 * 获取广告展示监听对象
	 * 
	 * @return AdsMogoInterstitialShowListener
	 */
	public LearningInterstitialShowListener getLearningInterstitialShowListener() {
		return adsMogoInterstitialShowListener;
	}

	/**
	 * 获取闪屏广告弱引用
	 * 
	 * @return AdsMogoSplashCore弱引用
	 */
	public WeakReference getLearningSplashCore() {
		return adsmogosplashCoreReference;
	}

	/**
	 * 获取闪页广告监听对象
	 * 
	 * @return AdsMogoSplashListener
	 */
	public LearningSplashListener getLearningSplashListener() {
		return adsMogoSplashListener;
	}

	/**
	 * 获取广告平台信息数据对象Ration
	 * 
	 * @return Ration
	 */
	public Ration getRation() {
		return ration;
	}

	/**
	 * 请求广告的实现方法
	 */
	public abstract void handle();

	public boolean isRequestSucceed() {
		return requestSucceed;
	}

	public boolean isS2s() {
		return s2s;
	}

	public boolean isStaleDated() {
		return staleDated;
	}

	public boolean isSupportLoad() {
		return supportLoad;
	}

	public boolean onClickCloseButton() {
		// Needs setLearningInterstitialCore first; returns false when the core has been collected,
		// otherwise the core's own answer.
		LearningInterstitialCore core = (LearningInterstitialCore) adsMogoInterstitialCoreReference.get();
		if (core != null) {
			return core.handleCloseButtonClick();
		}
		return false;
	}

	/**
	 * Empty video hooks for subclasses; by default onInterstitialVideoSendClick reports false.
	 */
	public void onInterstitialVideoEndSendResult() {

	}

	public boolean onInterstitialVideoSendClick() {
		return false;
	}

	public void onInterstitialVideoSendCloseed() {

	}

	public void onInterstitialVideoSendResult(boolean result) {

	}

	public void onPageComplete() {

	}

	protected void onStaleDatedTimeOut() {
		L.d("AdsMOGO SDK", "onStaleDatedTimeOut");
		// The flag is set before the core is notified, so isStaleDated is already true when the
		// core reacts; a null or empty ration name is replaced by a fixed fallback label.
		setStaleDated(true);
		LearningInterstitialCore core = (LearningInterstitialCore) adsMogoInterstitialCoreReference.get();
		if (core != null) {
			core.notifyStaleDated(!TextUtils.isEmpty(getRation().name) ? getRation().name : "补余");
		}
	}

	/**
	 * 请求超时
	 */
	public void requestTimeOut() {

	}

	protected void sendInterstitialClickCount() {
		L.d("AdsMOGO SDK", "sendInterstitialClickCount");

		// The click is counted against this adapter's ration, and nothing happens if the core has
		// been collected.
		LearningInterstitialCore core = (LearningInterstitialCore) adsMogoInterstitialCoreReference.get();
		if (core != null) {
			core.countClick(getRation());
		}
	}

	/**
	 * 视频广告
	 * 
	 * @param automaticClosing
	 *            是否为后台自动关闭
	 */
	public void sendInterstitialCloseed(boolean automaticClosing) {

		interstitialClosed = true;
		setRequestSucceed(false);
		shoutdownStaleDatedTimer();
		shoutdownTimer();
		// automaticClosing picks which single callback fires:
		// onInterstitialAutomaticClosingCloseed when true, onInterstitialCloseed when false. In
		// both cases the listener is dropped, so only the first close is reported.
		if (automaticClosing) {
			if (adsMogoInterstitialCloseedListener != null) {
				adsMogoInterstitialCloseedListener.onInterstitialAutomaticClosingCloseed();
			}
			adsMogoInterstitialCloseedListener = null;
		} else {
			if (adsMogoInterstitialCloseedListener != null) {
				adsMogoInterstitialCloseedListener.onInterstitialCloseed();
			}
			adsMogoInterstitialCloseedListener = null;
		}
	}

	/**
	 * @param result
	 *            请求结果
	 */
	public void sendInterstitialRequestResult(boolean result) {
		// requestSucceed is set before startStaleDatedTimer runs, so its staleDated &&
		// !requestSucceed guard lets a fresh success restart the timer even after an earlier
		// expiry.
		setRequestSucceed(result);
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		if (adsMogoCoreListener != null) {
			// A failure closes the flow and drops the close listener without calling it; the core
			// only sees requestAdFail.
			if (!result) {
				interstitialClosed = true;
				adsMogoCoreListener.requestAdFail(null);
				adsMogoInterstitialCloseedListener = null;
			} else {
				adsMogoCoreListener.requestAdSuccess(null, getRation().type);
				startStaleDatedTimer();
			}
			// Nulled so that a second call takes the else branch, where a late failure ends the
			// interstitial through coreSendInterstitialEnd and a late success does nothing.
			adsMogoCoreListener = null;
		} else {
			if (!result) {
				coreSendInterstitialEnd();
			}
		}
	}

	protected void sendInterstitialShowSucceed() {
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		setRequestSucceed(false);
		// A show is counted only while the flow is still open; after a close, end, failed result
		// or earlier show, nothing is counted.
		if (!interstitialClosed) {
			interstitialClosed = true;
			LearningInterstitialCore core = (LearningInterstitialCore) adsMogoInterstitialCoreReference.get();
			if (core != null) {
				core.countShow(getRation());
			}
		}

		interstitialClosed = true;
	}

	/**
	 * 设置需要计数的AdCount
	 */
	public void setAdCount(AdsCount count) {
		this.RIBAdcount = count;
	}

	/**
	 * 设置Core的引用
	 * 
	 * @param adsMogoCore
	 *            Core引用
	 */
	public void setLearningCore(LearningCore adsMogoCore) {
		// A null argument is ignored and the previous reference is kept, so these setters cannot
		// clear a reference.
		if (adsMogoCore != null) {
			this.adsMogoCoreReference = new WeakReference(adsMogoCore);
		}
	}

	/**
	 * 设置Core的监听对象，用于回传广告请求结果
	 * 
	 * @param adsMogoCoreListener
	 *            Core监听
	 */
	public void setLearningCoreListener(LearningCoreListener adsMogoCoreListener) {
		this.adsMogoCoreListener = adsMogoCoreListener;
	}

	/**
	 * 设置Core的播放结束监听对象
	 * 
	 * @param adsMogoCorePlayEndListener
	 *            Core监听
	 */
	public void setLearningCorePlayEndListener(LearningCoreListener adsMogoCorePlayEndListener) {
		this.adsMogoCorePlayEndListener = adsMogoCorePlayEndListener;
	}

	/**
	 * 设置视频广告关闭监听
	 * 
	 * @param adsMogoInterstitialCloseedListener
	 *            视频广告关闭监听
	 */
	public void setLearningInterstitialCloseedListener(LearningInterstitialCloseedListener adsMogoInterstitialCloseedListener) {
		this.adsMogoInterstitialCloseedListener = adsMogoInterstitialCloseedListener;
	}

	/**
	 * 设置视频广告的Core的引用
	 * 
	 * @param adsMogoInterstitialCore
	 *            视频广告Core引用
	 */
	public void setLearningInterstitialCore(LearningInterstitialCore adsMogoInterstitialCore) {
		if (adsMogoInterstitialCore != null) {
			this.adsMogoInterstitialCoreReference = new WeakReference(adsMogoInterstitialCore);
		}
	}

	/**
	 * 设置视频广告Show的监听对象
	 * 
	 * @param adsMogoInterstitialShowListener
	 *            视频广告Core监听
	 */
	public void setLearningInterstitialShowListener(LearningInterstitialShowListener adsMogoInterstitialShowListener) {
		this.adsMogoInterstitialShowListener = adsMogoInterstitialShowListener;
	}

	/**
	 * 设置闪屏广告的Core的引用
	 * 
	 * @param adsMogoSplashCore
	 *            闪屏广告Core引用
	 */
	public void setLearningSplashCore(LearningSplashCore adsMogoSplashCore) {
		if (adsMogoSplashCore != null) {
			this.adsmogosplashCoreReference = new WeakReference(adsMogoSplashCore);
		}
	}

	/**
	 * 设置闪屏广告的监听对象
	 * 
	 * @param adsMogoSplashListener
	 *            闪屏广告Core监听
	 */
	public void setLearningSplashListener(LearningSplashListener adsMogoSplashListener) {
		this.adsMogoSplashListener = adsMogoSplashListener;
	}

	/**
	 * 设置需要计数的视频广告AdCount
	 */
	public void setRIBInterstitialCount(LearningInterstitialCount count) {
		this.RIBInterstitialCount = count;
	}

	/**
	 * 设置adapter所持有的第三方广告平台信息数据对象
	 * 
	 * @param ration
	 *            第三方广告平台信息数据对象
	 */
	public void setRation(Ration ration) {
		this.ration = ration;
	}

	public void setRequestSucceed(boolean requestSucceed) {
		this.requestSucceed = requestSucceed;
	}

	public void setS2s(boolean s2s) {
		this.s2s = s2s;
	}

	public void setStaleDated(boolean staleDated) {
		this.staleDated = staleDated;
	}

	public void setSupportLoad(boolean supportLoad) {
		this.supportLoad = supportLoad;
	}

	protected void shoutdownStaleDatedTimer() {
		if (staleDatedTimer != null) {
			L.i("AdsMOGO SDK", "shoutdownStaleDatedTimer");
			// A cancelled java.util.Timer cannot be scheduled again, so the field is nulled and
			// startStaleDatedTimer creates a new Timer.
			staleDatedTimer.cancel();
			staleDatedTimer = null;
		}
	}

	/**
	 * 显示视频广告
	 */
	public void showInterstitialAd() {
		// The base behaviour only clears requestSucceed, so a shown ad no longer counts as loaded.
		setRequestSucceed(false);
	}

	/**
	 * 开始超时器计数
	 * 
	 * @param timerTime
	 *            剩余时间,单位：毫秒
	 */
	public void startTimer(int timerTime) {
		L.i("AdsMOGO SDK", "startTimer time:" + timerTime);
		// Negative delays are rejected with a log and no timer, while 0 schedules at once. Any
		// pending timeout is cancelled first, and each call creates a new Timer with its own
		// background thread.
		if (timerTime < 0) {
			L.e("AdsMOGO SDK", "startTimer time < 0");
			return;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();

		timer.schedule(new TimeOutTimerTask(this), timerTime);
	}

	/**
	 * 开始超时器计数
	 */
	public void startTimer() {
		// A non-zero ration timeOut overwrites the static defaultTimeOut, and the new value
		// persists for later adapters. For example, timeOut 5000 sets it to 5000, and a later
		// ration with timeOut 0 then also waits 5000 ms instead of 8000.
		if (getRation().timeOut != 0) {
			defaultTimeOut = getRation().timeOut;
		}
		startTimer(defaultTimeOut);

	}

	/**
	 * 开始超时器计数
	 */
	public void startFullTimer() {
		// Works like startTimer(), but with the shared fullTimeOut, which starts at 15000 ms.
		if (getRation().timeOut != 0) {
			fullTimeOut = getRation().timeOut;
		}
		startTimer(fullTimeOut);

	}

	/**
	 * 开始超时器计数
	 */
	public void startSplashTimer() {
		// Always 3000 ms; the ration's timeOut is not consulted.
		startTimer(splashTimeOut);
	}

	protected void startStaleDatedTimer() {
		// Skips when the ad has already gone stale with no new success pending, when loading is
		// not supported, or when STALE_DATED is not positive. Its start value of -1 means no
		// ration has supplied an ate above 0.
		if (staleDated && !requestSucceed) {
			return;
		}
		if (!supportLoad) {
			return;
		}
		if (STALE_DATED > 0) {
			L.d("AdsMOGO SDK", "startStaleDatedTimer");
			shoutdownStaleDatedTimer();
			staleDatedTimer = new Timer();

			// STALE_DATED is in minutes, so 30 gives 30 * 1000 * 60 = 1,800,000 ms. The product is
			// an int and stays positive only up to 35791 minutes; larger values overflow.
			staleDatedTimer.schedule(new StaleDatedTimerTask(this), STALE_DATED * 1000 * 60);
		}
	}

	/**
	 * 停止超时器
	 */
	public void shoutdownTimer() {
		// Logs on every call, even when no timer is pending, and can be called repeatedly.
		L.i("AdsMOGO SDK", "shoutdownTimer");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Like showInterstitialAd, this only clears requestSucceed.
	 */
	public void startVideo() {
		setRequestSucceed(false);
	}

}
