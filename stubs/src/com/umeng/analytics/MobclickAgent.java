/*
 * Stand-in for the Umeng analytics SDK (not served by any registry): records each event in the
 * log, where the app's analytics calls can be read.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String event, Map<String, String> values) {
        Log.i("MobclickAgent", event + " " + values);
    }
}
