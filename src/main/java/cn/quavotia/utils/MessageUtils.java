/*
 * The shorter overloads pass 0 for the missing arguments; obtainMessage takes a message from the
 * pool with this handler as its target, and sendMessage queues it on the handler's thread.
 */
package cn.quavotia.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Sends a message with its what and int arguments to a handler; a null handler is skipped.
 */
public class MessageUtils {

    public static void buildMessage(Handler handler, int what) {
        buildMessage(handler, what, 0, 0);
    }

    public static void buildMessage(Handler handler, int what, int arg1) {
        buildMessage(handler, what, arg1, 0);
    }

    public static void buildMessage(Handler handler, int what, int arg1, int arg2) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
        }
    }
}
