/*
 * Declares one callback that receives an int state when a request ends.
 */
package com.brinotia.learning.ycm.android.ads.listener;

public interface AdRequestCallBack {
    public void onEndRequest(int requestState);
}
