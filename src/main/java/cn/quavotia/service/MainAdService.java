/*
 * Asks the config server for the ad control on each queryMainAd call and copies its values into
 * Config's static fields. It then re-points the servers through Config.initServer and, on a live
 * activity, shows the main house ad in a dialog built by QuavotiaExitDialog.adView.
 */
package cn.quavotia.service;

import android.app.Activity;
import android.app.AlertDialog;

import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.component.QuavotiaExitDialog;
import cn.quavotia.data.Config;
import cn.quavotia.model.AdControl;
import cn.quavotia.utils.RetrofitUtils;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Fetches the ad control from the config server, applies it to Config (ad switch, house ads,
 * servers) and shows the main house ad when there is one.
 */
public class MainAdService {

    interface AdInterface {
        /**
         * Relative to the config server's base URL that RetrofitUtils.buildConfigServer sets.
         */
        @GET("ad/control")
        Call<AdControl> getAdControl();
    }

    private Activity activity;

    public MainAdService(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns at once; Config changes only when the answer arrives, so code that reads it before
     * then sees the earlier values.
     */
    public void queryMainAd() {
        RetrofitUtils.buildConfigServer(activity).create(AdInterface.class).getAdControl()
                .enqueue(new QuavotiaCallback<AdControl>() {
                    @Override
                    public void onSuccess(AdControl control) {
                        Config.showAd = control.getShowAd();
                        Config.main = control.getMain();
                        Config.banner = control.getBanner();
                        Config.exit = control.getExit();
                        Config.initServer(control.getServer());
                        // The finishing check keeps a dialog off an activity that is closing,
                        // since the dialog needs that activity's window.
                        if (Config.showAd > 0 && Config.main != null && !activity.isFinishing()) {
                            new AlertDialog.Builder(activity).setTitle(Config.main.getName())
                                    .setView(QuavotiaExitDialog.adView(activity, Config.main))
                                    .setNegativeButton("关闭", null).show();
                        }
                    }
                });
    }
}
