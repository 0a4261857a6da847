/*
 * Reads every pixel into one row-major int array and overwrites each pixel with a grey value
 * weighted from its red, green and blue channels. It then writes the array into a new bitmap of
 * the same width and height.
 */
package cn.quavotia.component.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that returns an opaque grey copy of the same size.
 */
public class GreyTransform extends BitmapTransformation {

    public GreyTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return greyCopy(pool, toTransform);
    }

    private Bitmap greyCopy(BitmapPool pool, Bitmap source) {

        int width = source.getWidth();
        int height = source.getHeight();
        // Holds one ARGB int per pixel, so a 1000×1000 source needs about four megabytes here.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        int r = 0, g = 0, b = 0, gray = 0, pos = 0;
        // Every output pixel gets alpha 0xFF whatever the source alpha was.
        int alpha = 0xFF << 24;
        for(int i = 0; i < height; i++) {
            for(int j = 0; j < width; j++) {
                // This row-major index works because getPixels used width as its stride.
                pos = i * width + j;
                // Get r,g,b value
                r = (pixels[pos] & 0x00FF0000) >> 16;
                g = (pixels[pos] & 0x0000FF00) >> 8;
                b = pixels[pos] & 0x000000FF;
                // The weights 0.3, 0.59 and 0.11 sum to 1, so gray stays within 0..255. Pure red
                // 255 gives 76.
                gray = (int) ( (float) r * 0.3 + (float) g * 0.59 + (float) b * 0.11);
                // Convert a pixel to gray value (Usually not fixed ways to do this)
                pixels[pos] = alpha | (gray << 16) | (gray << 8) | gray;
            }
        }

        // RGB_565 stores no alpha channel.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
