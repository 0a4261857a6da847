package com.brinotia.learning.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button whose measured width and height are both taken from the smaller incoming spec.
 */
public class SquareImageButton extends ImageButton {

	public SquareImageButton(Context context) {
		super(context);
	}

	public SquareImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the spec with the smaller size as both keeps the button square within the tighter
		// of the two constraints.
		int size = MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)
				? widthMeasureSpec : heightMeasureSpec;
		super.onMeasure(size, size);
	}

}
