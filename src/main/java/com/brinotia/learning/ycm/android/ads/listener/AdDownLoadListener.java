/*
 * Declares an empty interface with no methods for an implementer to provide.
 */
package com.brinotia.learning.ycm.android.ads.listener;

public interface AdDownLoadListener {
}
