/*
 * Draws a character in light grey across a square pad and records the finger's moves as one path,
 * drawn over it in black; showText swaps the character and wipes the path.
 */
package cn.quavotia.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

/**
 * A square pad that shows a character in light grey for the child to trace with a finger.
 */
public class PaintView extends View {
    private int size;
    private String text;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();

    public PaintView(Context context, int width) {
        super(context);
        size = width;
        textPaint.setColor(Color.LTGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Sizes scale with the side: a 400-pixel pad gets 320-pixel text and a 20-pixel stroke.
        textPaint.setTextSize(width * 0.8f);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/kaiti.ttf"));
        penPaint.setColor(Color.BLACK);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeWidth(width / 20f);
    }

    /**
     * Shows a new character and clears the strokes.
     */
    public void showText(String text) {
        this.text = text;
        path.reset();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs, so the pad is always size by size pixels.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text != null) {
            // Ascent is negative and descent positive, so this centres the glyph box vertically:
            // with ascent -300 and descent 80 on a 400 pad the baseline is 200 + 110 = 310.
            float baseline = size / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, size / 2f, baseline, textPaint);
        }
        canvas.drawPath(path, penPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each press starts a new subpath; other actions only redraw.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path.moveTo(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            path.lineTo(event.getX(), event.getY());
        }
        invalidate();
        return true;
    }
}
