/*
 * Connects the ad manager to a banner built by BannerExchangeManager. load and loadOld register
 * this same class under "996_banner" or "28_banner", but only when the named loader class can be
 * found on the classpath. initAdapter stores the context and suffix key. handle then builds the
 * banner with a size taken from the configuration and colours taken from the key's Extra, and
 * registers this object as its listener. The callbacks pass failure, receipt, click and display to
 * the parent's report methods with the stored context, key and ration. Only receipt also attaches
 * the banner layout to the manager's view for that key.
 */
package com.brinotia.learning.adapters;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.brinotia.learning.AdViewAdRegistry;
import com.brinotia.learning.InitConfiguration;
import com.brinotia.learning.manager.AdViewManager;
import com.brinotia.learning.sub.loader.AdViewBannerManager;
import com.brinotia.learning.sub.loader.BannerExchangeManager;
import com.brinotia.learning.sub.loader.loaderInterface.AdViewBannerListener;
import com.brinotia.learning.util.AdViewUtil;
import com.brinotia.learning.util.obj.Extra;
import com.brinotia.learning.util.obj.Ration;

public class AdViewExchangeAdapter extends AdViewAdapter implements AdViewBannerListener {
    /**
     * Null until initAdapter runs; passed to every parent report call.
     */
    private Context activity;
    /**
     * Suffix key from the ration; used to look up the Extra and the host view.
     */
    private String key;

    public AdViewExchangeAdapter() {

    }

    /**
     * Replaced each time handle runs; onAdReceived reads its layout.
     */
    BannerExchangeManager kyAdView;

    private static int networkType() {
        return 996;
    }

    public static void load(AdViewAdRegistry registry) {
        String keyName = "com.brinotia.learning.sub.loader.AdViewBannerManager";
        @SuppressWarnings("rawtypes")
        Class c = null;
        try {
            // Used only to test whether the class is present; when it is missing,
            // ClassNotFoundException is swallowed and nothing is registered.
            c = Class.forName(keyName);
            if (c != null) {
                // The key is the number joined to "_banner", for example "996_banner".
                registry.registerClass(networkType() + "_" + "banner",
                        AdViewExchangeAdapter.class);
            }
        } catch (ClassNotFoundException e) {

        }
    }

    private static int networkTypeOld() {
        return 28;
    }

    /**
     * Same check as load, but for an older class and under "28_banner", so either key maps to this
     * adapter.
     */
    public static void loadOld(AdViewAdRegistry registry) {
        String keyName = "com.brinotia.learning.sub.kyview.KyAdView";
        @SuppressWarnings("rawtypes")
        Class c = null;
        try {
            c = Class.forName(keyName);
            if (c != null) {
                registry.registerClass(networkTypeOld() + "_" + "banner",
                        AdViewExchangeAdapter.class);
            }
        } catch (ClassNotFoundException e) {

        }
    }

    @Override
    public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        // Runs before the fields below are read from the ration.
        super.initAdapter(context, adViewManager, ration);
        key = ration.suffixKey;
        activity = context;
    }

    @Override
    public void handle() {
        AdViewUtil.logInfo("Into AdViewHouse");
        // get() may return null, and then no banner is built.
        AdViewManager adViewManager = adViewManagerReference.get();
        if (adViewManager != null) {
            // Auto fill is the default; any configuration size not listed in the switch keeps it.
            int adSize = AdViewBannerManager.BANNER_AUTO_FILL;
            switch (AdViewManager.getConfiguration().adSize) {
                case BANNER_SMART:
                    adSize = AdViewBannerManager.BANNER_SMART;
                    break;
                case BANNER_480X75:
                    adSize = AdViewBannerManager.BANNER_480X75;
                    break;
                case BANNER_728X90:
                    adSize = AdViewBannerManager.BANNER_728X90;
                    break;
                case BANNER_AUTO_FILL:
                    adSize = AdViewBannerManager.BANNER_AUTO_FILL;
                    break;
            }
            Extra extra = adViewManager.getExtra(key);
            kyAdView = null;
            // Color.rgb packs the three components with alpha 255, for example (255, 255, 255)
            // gives 0xFFFFFFFF.
            int backGroundColor = Color.rgb(extra.bgRed, extra.bgGreen, extra.bgBlue);
            int textColorr = Color.rgb(extra.fgRed, extra.fgGreen, extra.fgBlue);
            // The context comes from the host view for this key, and the last argument is true
            // only in TEST run mode.
            kyAdView = new BannerExchangeManager(adViewManager.getView(adViewManager, key).getContext(),
                    ration.parentKey, ration.key2, ration.type, backGroundColor, textColorr, ration.logo, adSize,
                    AdViewManager.getConfiguration().runMode == InitConfiguration.RunMode.TEST);
            // Without this the four callbacks below would never be called for this banner.
            kyAdView.setOnAdViewListener(this);
            kyAdView.getAdViewLayout().setHorizontalScrollBarEnabled(false);
            kyAdView.getAdViewLayout().setVerticalScrollBarEnabled(false);
        }
    }

    @Override
    public void onAdFailedReceived(final String info) {
        try {
            AdViewUtil.logInfo("AdViewHouse failure");
            // call the ad Adapter for the parent class
            super.onAdFailed(activity, key, ration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdReceived() {
        try {
            // call the ad Adapter for the parent class
            AdViewUtil.logInfo("AdViewHouse success");
            // Success is reported before the view is attached; if attaching throws, the catch only
            // prints it.
            super.onAdRecieved(activity, key, ration);
            final AdViewManager adViewManager = adViewManagerReference.get();
            if (adViewManager != null) {
                RelativeLayout relativeLayout = (RelativeLayout) kyAdView.getAdViewLayout();
                relativeLayout.startLayoutAnimation();

                // Adds the banner under the same key's host view, after its layout animation has
                // started.
                adViewManager.addSubView(adViewManager.getView(adViewManager, key), kyAdView.getAdViewLayout(), key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked() {
        try {
            // call the ad Adapter for the parent class
            AdViewUtil.logInfo("onAdClicked");
            super.onAdClick(activity, key, ration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdDisplayed() {
        try {
            // call the ad Adapter for the parent class
            super.onAdDisplyed(activity, key, ration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
