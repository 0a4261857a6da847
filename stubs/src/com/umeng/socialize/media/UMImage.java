/*
 * Stand-in for the Umeng share SDK (not served by any registry): a picture to share.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Umeng's UMImage also takes a File or a byte array. This stub does not.
 */
public class UMImage {
    private final Bitmap bitmap;

    public UMImage(Context context, int resId) {
        this(context, BitmapFactory.decodeResource(context.getResources(), resId));
    }

    /** A picture at a URL: the stand-in fetches nothing, so only the share text goes out. */
    public UMImage(Context context, String url) {
        this(context, (Bitmap) null);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
