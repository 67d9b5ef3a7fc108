/*
 * Measures a SlidingDrawer to wrap its handle and content instead of taking all the space it is
 * offered. The constructor reads the same orientation and topOffset attributes that the drawer
 * itself uses. onMeasure measures the handle, gives the content what remains along the drawer's
 * axis, then adds the two sizes together.
 */
package com.welrirel.sescopg.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * A SlidingDrawer whose size follows its content instead of filling its parent.
 */
@SuppressWarnings("deprecation")
public class WrapSlidingDrawer extends SlidingDrawer {

	private boolean mVertical;
	private int mTopOffset;

	public WrapSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.orientation, android.R.attr.topOffset });
		// Without an orientation attribute the drawer counts as vertical.
		mVertical = a.getInt(0, ORIENTATION_VERTICAL) == ORIENTATION_VERTICAL;
		mTopOffset = (int) a.getDimension(1, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		View handle = getHandle();
		View content = getContent();
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);

		if (mVertical) {
			// Take an 800 px height spec, a 60 px handle and a 40 px top offset: the content gets
			// at most 700 px in the same mode, and content measuring 300 px makes the drawer 60 +
			// 40 + 300 = 400 px high. Math.max keeps the size at 0 when the handle and offset
			// exceed the space.
			int height = heightSpecSize - handle.getMeasuredHeight() - mTopOffset;
			content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(height, 0), heightSpecMode));
			heightSpecSize = handle.getMeasuredHeight() + mTopOffset + content.getMeasuredHeight();
			widthSpecSize = Math.max(content.getMeasuredWidth(), handle.getMeasuredWidth());
		} else {
			// The horizontal case does the same along the width, again subtracting the handle and
			// topOffset.
			int width = widthSpecSize - handle.getMeasuredWidth() - mTopOffset;
			content.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), widthSpecMode), heightMeasureSpec);
			widthSpecSize = handle.getMeasuredWidth() + mTopOffset + content.getMeasuredWidth();
			heightSpecSize = Math.max(content.getMeasuredHeight(), handle.getMeasuredHeight());
		}
		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}
}
