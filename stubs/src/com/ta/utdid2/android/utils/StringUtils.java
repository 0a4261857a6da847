/**
 * Stands in for the string helper bundled with the Umeng/Alibaba device-id SDK (utdid), which is not
 * served: only the member the app calls.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
