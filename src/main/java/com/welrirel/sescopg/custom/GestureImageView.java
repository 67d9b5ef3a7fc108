package com.welrirel.sescopg.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be pinched to zoom (up to MAX_SCALE times its first size),
 * dragged and flung while zoomed. The picture never leaves the view's edges once it is wider or
 * taller than the view. An OnTouchListener set from outside gets every touch first.
 */
public class GestureImageView extends ImageView {

	private static final float MAX_SCALE = 5f;

	private Matrix mMatrix = new Matrix();
	private float[] mValues = new float[9];
	private RectF mRect = new RectF();
	private float mBaseScale;
	private ScaleType mStartScaleType;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private OnTouchListener mCustomTouchListener;
	private Animation mAnimation;
	private long mLastFrame;

	private Runnable mAnimator = new Runnable() {
		@Override
		public void run() {
			if (mAnimation == null) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			if (mAnimation.update(GestureImageView.this, now - mLastFrame)) {
				mLastFrame = now;
				postOnAnimation(this);
			} else {
				mAnimation = null;
			}
		}
	};

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float current = currentScale();
				float factor = detector.getScaleFactor();
				factor = Math.max(mBaseScale / current, Math.min(factor, mBaseScale * MAX_SCALE / current));
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				FlingAnimation fling = new FlingAnimation();
				fling.setVelocityX(velocityX);
				fling.setVelocityY(velocityY);
				fling.setListener(new FlingAnimationListener() {
					@Override
					public void onMove(float x, float y) {
						mMatrix.postTranslate(x, y);
						applyMatrix();
					}

					@Override
					public void onComplete() {
					}
				});
				animationStart(fling);
				return true;
			}
		});
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		mCustomTouchListener = l;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new picture starts again at the size the scale type gives it.
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	/** Gives the picture back to the scale type it had before the first touch. */
	private void resetZoom() {
		if (mStartScaleType != null) {
			stopAnimation();
			setScaleType(mStartScaleType);
			mStartScaleType = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCustomTouchListener != null) {
			mCustomTouchListener.onTouch(this, event);
		}
		if (getDrawable() == null) {
			return true;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			stopAnimation();
			if (mStartScaleType == null) {
				// From the first touch on, the picture is placed by the matrix, starting where
				// the scale type had put it.
				mMatrix.set(getImageMatrix());
				mStartScaleType = getScaleType();
				mBaseScale = currentScale();
				setScaleType(ScaleType.MATRIX);
				setImageMatrix(mMatrix);
			}
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	private void animationStart(Animation animation) {
		mAnimation = animation;
		mLastFrame = SystemClock.uptimeMillis();
		postOnAnimation(mAnimator);
	}

	private void stopAnimation() {
		mAnimation = null;
		removeCallbacks(mAnimator);
	}

	private float currentScale() {
		mMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/** Keeps the picture centred while smaller than the view, else against the edges, and shows it. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(mRect);
		float dx = 0;
		float dy = 0;
		int width = getWidth();
		int height = getHeight();
		if (mRect.width() <= width) {
			dx = (width - mRect.width()) / 2 - mRect.left;
		} else if (mRect.left > 0) {
			dx = -mRect.left;
		} else if (mRect.right < width) {
			dx = width - mRect.right;
		}
		if (mRect.height() <= height) {
			dy = (height - mRect.height()) / 2 - mRect.top;
		} else if (mRect.top > 0) {
			dy = -mRect.top;
		} else if (mRect.bottom < height) {
			dy = height - mRect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}
}
