/*
 * Declares two no-argument callbacks, onBegin and onFinish, for a task's start and its end.
 */
package com.brinotia.learning.ycm.android.ads.listener;

public interface AdAsyncTaskCallBack {
    public void onBegin();

    public void onFinish();
}
