package com.welrirel.sescopg.custom;

import com.welrirel.sescopg.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress view: a rim with an arc that spins while spinning, or that shows a share of
 * the circle set by setProgress (0 to 360 degrees) when not.
 */
public class ProgressWheel extends View {

	private static final int BAR_LENGTH = 80;
	private static final int SPIN_STEP = 8;

	private Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mBounds = new RectF();
	private boolean mSpinning = true;
	private int mProgress;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = 4 * getResources().getDisplayMetrics().density;
		mRimPaint.setStyle(Paint.Style.STROKE);
		mRimPaint.setStrokeWidth(stroke);
		mRimPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		mBarPaint.setStyle(Paint.Style.STROKE);
		mBarPaint.setStrokeWidth(stroke);
		mBarPaint.setColor(getResources().getColor(R.color.material_blue));
	}

	public void spin() {
		mSpinning = true;
		invalidate();
	}

	public void stopSpinning() {
		mSpinning = false;
		mProgress = 0;
		invalidate();
	}

	public void setProgress(int degrees) {
		mSpinning = false;
		mProgress = degrees;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = mBarPaint.getStrokeWidth();
		mBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
		if (mSpinning) {
			canvas.drawArc(mBounds, mProgress - 90, BAR_LENGTH, false, mBarPaint);
			mProgress = (mProgress + SPIN_STEP) % 360;
			postInvalidateOnAnimation();
		} else {
			canvas.drawArc(mBounds, -90, mProgress, false, mBarPaint);
		}
	}
}
