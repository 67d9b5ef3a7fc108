package com.welrirel.sescopg.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A grid cell picture that is as tall as it is wide.
 */
public class CustomGridImage extends ImageView {

	public CustomGridImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
