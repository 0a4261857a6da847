/*
 * An ImageButton that is always as tall as it is wide.
 */
package cn.quavotia.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A picture as tall as it is wide; a picture answer can be tapped like a button.
 */
public class SquareImageView extends ImageButton {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes both sides measure the same.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
