/*
 * Keeps the last share picture file and deletes it on request, clearing the reference so that a
 * second call does nothing.
 */
package cn.quavotia.utils;

import java.io.File;

public class BitmapUtils {
    /** The picture StorageUtils.saveBmp4Share last wrote for a share app. */
    static File shareTemp;

    /** Deletes the share picture once the share is over. */
    public static void deleteBitmapTemp() {
        if (shareTemp != null) {
            shareTemp.delete();
            shareTemp = null;
        }
    }
}
