/*
 * Writes error-level messages to logcat under the tag "Quavotia".
 */
package cn.quavotia.utils;

import android.util.Log;

public class Logger {

    public static void e(String message) {
        Log.e("Quavotia", message);
    }
}
