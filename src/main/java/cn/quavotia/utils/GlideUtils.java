package cn.quavotia.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import android.graphics.Bitmap;

import cn.quavotia.component.transform.CircleTransform;

import java.io.File;

/**
 * Loads pictures into views with Glide: from a URL or the app's assets
 * (file:///android_asset/...), or from a file the app stored, as a circle or a picture.
 */
public class GlideUtils {

    public static void setCircleImage(Context context, ImageView iv, String url, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .transform(new CircleTransform(context)).into(iv);
    }

    /**
     * errorId 0 keeps the placeholder when the picture can't be loaded.
     */
    public static void setAssetImage(Context context, ImageView iv, String url, int placeholder, int errorId) {
        Glide.with(context).load(url).placeholder(placeholder).error(errorId == 0 ? placeholder : errorId).into(iv);
    }

    public static void setRoundStorageImage(Context context, ImageView iv, String path, int placeholder, int errorId) {
        Glide.with(context).load(storageFile(context, path)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .placeholder(placeholder).error(errorId == 0 ? placeholder : errorId)
                .transform(new CenterCrop(context)).into(iv);
    }

    public static void setRoundBackground(Context context, View view, String url) {
        Glide.with(context).load(url).asBitmap().into(background(view));
    }

    public static void setRoundStorageBackground(Context context, View view, String path) {
        Glide.with(context).load(storageFile(context, path)).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).into(background(view));
    }

    /**
     * A bare name (as StorageUtils.saveBitmap writes, e.g. "Custom_12.jpg") is in the app's files.
     */
    private static File storageFile(Context context, String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(context.getFilesDir(), path);
    }

    private static SimpleTarget<Bitmap> background(final View view) {
        return new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
            }
        };
    }
}
