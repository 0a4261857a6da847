/*
 * Lets a child colour a line drawing by tapping. setImageBitmap keeps the given bitmap as the
 * original and displays an editable ARGB_8888 copy, which every fill changes in place; reset
 * copies the original again. The touch listener, which must be attached with initListener, maps
 * each lift of the finger through the inverse image matrix to bitmap coordinates and flood-fills
 * from there.
 */
package cn.quavotia.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.quavotia.utils.QuavotiaUtils;

import java.util.ArrayDeque;

/**
 * A picture to colour in: a tap fills the area under the finger (up to its outlines) with the
 * current colour. Taps are mapped through the image matrix onto the picture.
 */
public class MatrixImageView extends ImageView {
    /**
     * Never drawn on; reset copies it again to undo every fill.
     */
    private Bitmap original;
    /**
     * The mutable copy that fills edit and the view displays.
     */
    private Bitmap picture;
    private int curColor = Color.RED;

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        original = bm;
        // The copy must be mutable for setPixels to work on it.
        picture = bm == null ? null : bm.copy(Bitmap.Config.ARGB_8888, true);
        super.setImageBitmap(picture);
    }

    public void setCurColor(int curColor) {
        this.curColor = curColor;
    }

    /** Takes back all colours. */
    public void reset() {
        setImageBitmap(original);
    }

    public void initListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift fills, so a drag does not paint along the way.
                if (event.getAction() == MotionEvent.ACTION_UP && picture != null) {
                    float[] xy = {event.getX(), event.getY()};
                    Matrix inverse = new Matrix();
                    getImageMatrix().invert(inverse);
                    // Maps the touch from view pixels to bitmap pixels: if the image is drawn at
                    // twice its size with no offset, a tap at (100, 60) becomes (50, 30).
                    inverse.mapPoints(xy);
                    fill((int) xy[0], (int) xy[1]);
                }
                // Returning true consumes the down event, which is needed for the up event to
                // arrive.
                return true;
            }
        });
    }

    /** The coloured picture with the app's QR code, for sharing. */
    public Bitmap getQRBitmap() {
        return QuavotiaUtils.attachQrCode(getContext(), picture, 1);
    }

    /** Fills the area of one colour around (x, y); dark outline pixels stop it. */
    private void fill(int x, int y) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        // Taps on the view's empty margins map outside the bitmap and are ignored.
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        // The fill spreads only over pixels exactly equal to this colour, alpha included, so
        // shaded edges next to the area stay as they are.
        int target = pixels[y * w + x];
        // Without the curColor check, painted pixels would still match target and the fill would
        // never end; outlines are never filled.
        if (target == curColor || isOutline(target)) {
            return;
        }
        ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
        // Pixels are queued as single indices y * w + x in the flat array.
        queue.add(y * w + x);
        while (!queue.isEmpty()) {
            int p = queue.poll();
            // A pixel queued twice is already painted by the time it is polled again, so it is
            // skipped here.
            if (pixels[p] != target) {
                continue;
            }
            pixels[p] = curColor;
            int px = p % w;
            // px tests the column, so the fill does not wrap from one row's edge to the next.
            if (px > 0) queue.add(p - 1);
            if (px < w - 1) queue.add(p + 1);
            // p >= w means the pixel is below the top row; with w = 10, pixel 7 gets no upper
            // neighbour.
            if (p >= w) queue.add(p - w);
            // Pixels from w * (h - 1) on are in the bottom row: with w = 10 and h = 5, pixel 45
            // gets no lower neighbour.
            if (p < w * (h - 1)) queue.add(p + w);
        }
        // The whole array is written back once, after the fill.
        picture.setPixels(pixels, 0, w, 0, 0, w, h);
        invalidate();
    }

    private static boolean isOutline(int color) {
        // Dark pixels count as outline: black sums to 0 and is an outline, grey at 60 per channel
        // sums to 180 and is not, and pure red sums to 255.
        return Color.red(color) + Color.green(color) + Color.blue(color) < 150;
    }
}
