/*
 * Every public method starts a Glide request for the given context and ends in an ImageView or in
 * a view's background. Rounding goes through round, which adds RoundTransform only for a positive
 * radius. Stored files are found through storageFile and loaded with both Glide caches off, so a
 * file rewritten under the same name shows its new content. Background loads decode to a Bitmap,
 * which a SimpleTarget sets as the view's background.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import android.graphics.Bitmap;

import cn.quavotia.component.transform.CircleTransform;

import java.io.File;

/**
 * Loads pictures into views with Glide: from a URL or the app's assets
 * (file:///android_asset/...), or from a file the app stored, as a circle or with rounded corners.
 */
public class GlideUtils {

    /**
     * The placeholder drawable stands in both while the picture loads and when the load fails.
     */
    public static void setCircleImage(Context context, ImageView iv, String url, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .transform(new CircleTransform(context)).into(iv);
    }

    /**
     * radius rounds the corners by that many pixels; 0 leaves them square.
     */
    public static void setAssetImage(Context context, ImageView iv, String url, int placeholder, int radius) {
        round(context, Glide.with(context).load(url), radius).placeholder(placeholder).error(placeholder).into(iv);
    }

    public static void setRoundStorageImage(Context context, ImageView iv, String path, int placeholder, int radius) {
        round(context, Glide.with(context).load(storageFile(context, path)), radius)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .placeholder(placeholder).error(placeholder).into(iv);
    }

    /**
     * A radius of zero or less returns the request untouched.
     */
    private static DrawableRequestBuilder<?> round(Context context, DrawableRequestBuilder<?> request, int radius) {
        return radius > 0 ? request.transform(new RoundTransform(context, radius)) : request;
    }

    /**
     * Draws the source through a clamped shader into a rounded rectangle of the source's own size,
     * so the corners outside the curve stay transparent.
     */
    private static class RoundTransform extends BitmapTransformation {
        private final int radius;

        RoundTransform(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The result keeps the source's pixel size and ignores outWidth and outHeight, so
            // radius counts source pixels and the visible rounding shrinks or grows as the view
            // scales the picture.
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide puts this id in its cache keys, so results with different radii do not share a
            // cached entry.
            return "round" + radius;
        }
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
        // An absolute path passes unchanged; any relative one, even with subfolders, is resolved
        // under getFilesDir().
        return file.isAbsolute() ? file : new File(context.getFilesDir(), path);
    }

    private static SimpleTarget<Bitmap> background(final View view) {
        return new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                // Replaces whatever background the view had with the loaded bitmap, wrapped in a
                // drawable that uses the view's resources for density.
                view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
            }
        };
    }
}
