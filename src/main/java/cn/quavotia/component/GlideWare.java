/*
 * Each constructor starts the picture load at once; nothing is kept, so the object can be dropped
 * after construction.
 */
package cn.quavotia.component;

import android.content.Context;
import android.widget.ImageView;

import cn.quavotia.utils.GlideUtils;

import com.brinotia.learning.R;

import java.io.File;

/**
 * Shows a picture from a URL (or file:///android_asset/...) in a view, with the holder picture
 * until it arrives. type is the caller's picture style; every style shows the picture as it is.
 */
public class GlideWare {

    public GlideWare(ImageView iv, Context context, String url, int type) {
        GlideUtils.setAssetImage(context, iv, url, R.drawable.image_holder, 0);
    }

    /** name is the picture's cache name; Glide already caches by URL, so it adds nothing here. */
    public GlideWare(ImageView iv, Context context, String url, String name, int type) {
        // The type is passed on, but the constructor it calls ignores it too.
        this(iv, context, url, type);
    }

    /** A picture that a course download stored under name, or from url when it is not stored. */
    public GlideWare(ImageView iv, Context context, String url, String name) {
        File file = new File(context.getFilesDir(), name);
        GlideUtils.setAssetImage(context, iv, file.isFile() ? "file://" + file.getAbsolutePath() : url, R.drawable.image_holder, 0);
    }
}
