/*
 * Checks whether an asset exists by listing the asset folder and comparing names; a listing error
 * is printed and counted as absent.
 */
package cn.quavotia.utils;

import android.content.Context;

import java.io.IOException;

public class FileUtils {

    /**
     * True when the asset folder holds the file; a name without extension also matches "name.ext".
     */
    public static boolean isAssetExisted(Context context, String dir, String name) {
        try {
            String[] files = context.getAssets().list(dir);
            if (files == null || name == null) {
                return false;
            }
            for (String file : files) {
                // "cat" matches "cat" and "cat.mp3" but not "cats.mp3", because the dot must
                // follow the name directly.
                if (file.equals(name) || file.startsWith(name + ".")) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
