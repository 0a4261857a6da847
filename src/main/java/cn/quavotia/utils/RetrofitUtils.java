/*
 * Builds Retrofit clients for the app's two servers. Both parse JSON with Gson and deliver their
 * callbacks through a main-looper Handler.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.quavotia.data.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients of the data server (categories, courses) and the config server (VIP, ads),
 * with Gson: JSON keys are the models' field names.
 */
public class RetrofitUtils {

    /**
     * Config is read on every call, so each new client takes whatever course URL Config holds at
     * that moment.
     */
    public static Retrofit buildDataServer() {
        return build(Config.getInstance().getCourseApi());
    }

    /**
     * Always uses the fixed CONFIG_SERVER constant rather than a value read at run time.
     */
    public static Retrofit buildConfigServer(Context context) {
        return build(Config.CONFIG_SERVER);
    }

    private static Retrofit build(String baseUrl) {
        // Callbacks run on the main thread, on a device and on the JVM alike.
        return new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }
}
