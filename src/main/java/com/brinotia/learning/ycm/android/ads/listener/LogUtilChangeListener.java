/*
 * Declares one no-argument callback, onChanged, which passes no data.
 */
package com.brinotia.learning.ycm.android.ads.listener;

public interface LogUtilChangeListener {
    void onChanged();
}
