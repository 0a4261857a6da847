/*
 * Hands the application context to the library singleton once at process start, before any screen
 * opens.
 */
package cn.quavotia;

import android.app.Application;

/**
 * The application base of apps built on the Quavotia library: it hands the library its context.
 */
public class QuavotiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        QuavotiaSDK.getInstance().init(this);
    }
}
