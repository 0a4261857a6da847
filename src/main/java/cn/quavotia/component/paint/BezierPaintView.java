/*
 * Keeps the drawing in an offscreen bitmap sized to the view and draws touches into it as rows of
 * filled circles. A press draws one dot; moves gather points, and every fourth point closes a
 * cubic Bezier curve that is sampled about once per pixel of its length. The setters only affect
 * dots drawn afterwards, and onDraw just copies the bitmap to the screen.
 */
package cn.quavotia.component.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.quavotia.component.paint.utils.Bezier;
import cn.quavotia.component.paint.utils.TimedPoint;
import cn.quavotia.utils.QuavotiaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawing board: strokes are smoothed into Bezier curves. Pen mode 1 draws an even line, 2 a
 * brush that thins when drawn fast, 3 erases.
 */
public class BezierPaintView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<TimedPoint> points = new ArrayList<TimedPoint>();
    /**
     * Created in onSizeChanged and null until the first layout, which is why clear and
     * onTouchEvent check canvas.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private int strokeWidth = 5;
    private int penScale = 1;
    private int penMode = 1;
    private int penColor = Color.BLACK;

    public BezierPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setPenMode(int penMode) {
        this.penMode = penMode;
    }

    public void setPenScale(int penScale) {
        this.penScale = penScale;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    /** Wipes the board. */
    public void clear() {
        if (canvas != null) {
            canvas.drawColor(Color.WHITE);
            invalidate();
        }
    }

    /** The drawing with the app's QR code, for sharing. */
    public Bitmap getQRBitmap() {
        return QuavotiaUtils.attachQrCode(getContext(), bitmap, 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // createBitmap rejects a zero side, hence the minimum of 1; each size change starts a
        // fresh white board and drops what was drawn.
        bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas c) {
        if (bitmap != null) {
            c.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canvas == null) {
            return false;
        }
        TimedPoint point = new TimedPoint(event.getX(), event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            points.clear();
            points.add(point);
            // The first point gets the width for zero speed.
            drawDot(point.x, point.y, getWidth(0));
        } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            points.add(point);
            // Every four points make one curve; its end starts the next one.
            if (points.size() == 4) {
                drawCurve(new Bezier().set(points.get(0), points.get(1), points.get(2), points.get(3)));
                // Drops the first three points and keeps the fourth as the next curve's start:
                // [p0,p1,p2,p3] becomes [p3], and three more points close the next curve.
                points.subList(0, 3).clear();
            }
        }
        invalidate();
        return true;
    }

    private void drawCurve(Bezier curve) {
        // One width for the whole curve, from the speed between its two end points.
        float width = getWidth(curve.endPoint.velocityFrom(curve.startPoint));
        // About one dot per pixel of length: a length of 40.7 gives 40 steps and 41 dots, with t
        // going from 0 to 1 in steps of 1/40; there is always at least 1 step.
        int steps = Math.max((int) curve.length(), 1);
        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            drawDot((float) curve.point(t, curve.startPoint.x, curve.control1.x, curve.control2.x, curve.endPoint.x),
                    (float) curve.point(t, curve.startPoint.y, curve.control1.y, curve.control2.y, curve.endPoint.y), width);
        }
    }

    private float getWidth(float velocity) {
        float width = strokeWidth * penScale;
        // Mode 2 thins with speed: width 5 and scale 2 give 10, and at 1.5 px/ms that becomes 10 /
        // 2.5 = 4, never below 1; other modes keep the full width.
        return penMode == 2 ? Math.max(width / (1 + velocity), 1) : width;
    }

    private void drawDot(float x, float y, float width) {
        paint.setColor(penMode == 3 ? Color.WHITE : penColor);
        // The eraser paints white at three times the diameter: width 10 gives radius 15.
        canvas.drawCircle(x, y, (penMode == 3 ? width * 3 : width) / 2, paint);
    }
}
