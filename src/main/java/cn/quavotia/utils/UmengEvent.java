/*
 * Reports an analytics event through MobclickAgent with a one-entry map keyed by the event name
 * itself, so pushEvent(ctx, "share", "12") sends {share=12}.
 */
package cn.quavotia.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an analytics event with one value.
 */
public class UmengEvent {

    public static void pushEvent(Context context, String event, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(event, value);
        MobclickAgent.onEvent(context, event, map);
    }
}
