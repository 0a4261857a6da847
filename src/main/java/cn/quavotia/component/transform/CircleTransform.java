/*
 * Glide bitmap transformation that crops the source to its largest centred square and paints that
 * square as an anti-aliased circle on an ARGB_8888 bitmap. The bitmap comes from the pool when one
 * is available, and a coloured ring can be stroked along the circle's edge. The ring is drawn only
 * for a transform built with the three-argument constructor, since only that constructor creates
 * borderPaint. The result's side always equals the source's shorter side.
 */
package cn.quavotia.component.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleTransform extends BitmapTransformation {

    /** 边框画笔 */
    private Paint borderPaint;
    /** 边框宽度 */
    private float borderWidth;

    public CircleTransform(Context context) {
        super(context);
    }

    public CircleTransform(Context context, int borderWidth, int color) {
        super(context);
        // Converts the width from dp to pixels with the system display density, so 2 at density
        // 3.0 gives a 6-pixel stroke.
        this.borderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidth;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);
    }

    /**
     * 裁剪bitmap
     * @param pool      bitmap池
     * @param toTransform  被裁剪的bitmap
     * @param outWidth  输出的宽度
     * @param outHeight  输出的高度
     * @return          裁剪好的bitmap
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    /**
     * 裁剪成圆形
     * @param pool      bitmap池
     * @param source    被裁剪的的bitmap
     * @return          裁剪好的bitmap
     */
    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        // 获取最小的边
        int miniSide = Math.min(source.getWidth(), source.getHeight());
        // These offsets centre the square, so a 300×200 source gives miniSide 200, dx 50 and dy 0.
        int dx = (source.getWidth() - miniSide) / 2;
        int dy = (source.getHeight() - miniSide) / 2;

        // 取得圆
        Bitmap result = pool.get(miniSide, miniSide, Bitmap.Config.ARGB_8888);
        // Falls back to a new bitmap when the pool has none of this size and config.
        if (result == null) {
            result = Bitmap.createBitmap(miniSide, miniSide, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifting the shader by -dx, -dy moves the centred square of the source onto the result's
        // origin. A source that is already square needs no matrix.
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The circle fills the square exactly: its centre and radius are both half the side.
        float r = miniSide / 2f;
        // 裁剪圆形
        canvas.drawCircle(r, r, r, paint);

        // 裁剪边框
        if (borderPaint != null) {
            // A stroke is centred on its path, so the radius shrinks by half the border width to
            // keep the whole ring inside the bitmap. With r 100 and a 6-pixel border, the path
            // sits at 97 and the ring covers 94 to 100.
            canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
        }

        return result;
    }

    @Override
    public String getId() {
        // The id is the class name alone, so it is the same for every instance whatever its
        // border.
        return getClass().getName();
    }
}
