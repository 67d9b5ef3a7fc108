/*
 * Adds pull-to-refresh and pull-to-load-more to its first child. onFinishInflate adds one
 * MaterialHeaderView above the child and one below it, both parked off the edges. The touch
 * methods pick a drag direction once the finger passes the slop at an end the child cannot scroll
 * past, then move the child and the matching view with the pull. On release they either start a
 * refresh or load through the listener or spring back. isRefreshing and isLoadingMore block new
 * drags until finishRefresh or finishRefreshLoadMore clears them, and the offset returns to 0 only
 * when neither flag is set.
 */
package com.welrirel.sescopg.custom.materialrefresh;

import com.welrirel.sescopg.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps one scrolling child. Pulling down at its top refreshes; pulling up at its bottom loads
 * more when isLoadMore is set. The header or footer stays out until finishRefresh or
 * finishRefreshLoadMore.
 */
public class MaterialRefreshLayout extends FrameLayout {

	/**
	 * Direction of the current drag, set by startDrag and reset on each ACTION_DOWN and on
	 * release.
	 */
	private static final int DRAG_NONE = 0;
	private static final int DRAG_DOWN = 1;
	private static final int DRAG_UP = 2;

	private MaterialRefreshListener mListener;
	private MaterialHeaderView mHeader;
	private MaterialHeaderView mFooter;
	private View mChildView;
	private boolean isLoadMore;
	private boolean isRefreshing;
	private boolean isLoadingMore;
	private float mHeadHeight;
	private float mPullMax;
	private int mTouchSlop;
	private float mTouchY;
	private int mDrag = DRAG_NONE;

	public MaterialRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialRefreshLayout);
		isLoadMore = a.getBoolean(R.styleable.MaterialRefreshLayout_isLoadMore, false);
		a.recycle();
		float density = getResources().getDisplayMetrics().density;
		// One head height (70 dp) is both the size of the header and footer and the pull needed to
		// trigger; mPullMax caps pulls at twice that.
		mHeadHeight = 70 * density;
		mPullMax = 140 * density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Read before the header and footer are added, so it is the inflated child.
		mChildView = getChildAt(0);
		mHeader = new MaterialHeaderView(getContext());
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mHeadHeight, Gravity.TOP));
		// Parked just outside the top edge; the footer is parked likewise outside the bottom edge.
		mHeader.setTranslationY(-mHeadHeight);
		mFooter = new MaterialHeaderView(getContext());
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mHeadHeight, Gravity.BOTTOM));
		mFooter.setTranslationY(mHeadHeight);
	}

	public void setMaterialRefreshListener(MaterialRefreshListener listener) {
		mListener = listener;
	}

	/** Starts a refresh as if pulled. Posted, so it may be called before the view is attached. */
	public void autoRefresh() {
		post(new Runnable() {
			@Override
			public void run() {
				mHeader.onBegin(MaterialRefreshLayout.this);
				startRefresh();
			}
		});
	}

	public void finishRefresh() {
		isRefreshing = false;
		// Both ends share the child's offset, so it resets only when no load-more is still
		// showing.
		if (!isLoadingMore) {
			setOffset(0);
		}
		mHeader.onComlete(this);
		if (mListener != null) {
			mListener.onfinish();
		}
	}

	public void finishRefreshLoadMore() {
		isLoadingMore = false;
		if (!isRefreshing) {
			setOffset(0);
		}
		mFooter.onComlete(this);
		if (mListener != null) {
			mListener.onfinish();
		}
	}

	private void startRefresh() {
		isRefreshing = true;
		setOffset(mHeadHeight);
		mHeader.onRefreshing(this);
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	private void startLoadMore() {
		isLoadingMore = true;
		setOffset(-mHeadHeight);
		mFooter.onRefreshing(this);
		if (mListener != null) {
			mListener.onRefreshLoadMore(this);
		}
	}

	/** Moves the child by offset: down for the header, up (negative) for the footer. */
	private void setOffset(float offset) {
		if (mChildView == null) {
			return;
		}
		mChildView.setTranslationY(offset);
		// At offset 0 the header sits at minus the head height, hidden; at an offset of one head
		// height it sits at 0, fully shown. The footer mirrors this for negative offsets.
		mHeader.setTranslationY(Math.max(offset, 0) - mHeadHeight);
		mFooter.setTranslationY(mHeadHeight + Math.min(offset, 0));
	}

	/** Starts a drag when the finger has moved past the slop toward an end the child is at. */
	private boolean startDrag(float y) {
		if (mChildView == null || isRefreshing || isLoadingMore) {
			return false;
		}
		float dy = y - mTouchY;
		// canScrollVertically(-1) false means the child is at its top; a pull up also needs
		// isLoadMore and the child at its bottom.
		if (dy > mTouchSlop && !mChildView.canScrollVertically(-1)) {
			mDrag = DRAG_DOWN;
			mHeader.onBegin(this);
		} else if (dy < -mTouchSlop && isLoadMore && !mChildView.canScrollVertically(1)) {
			mDrag = DRAG_UP;
			mFooter.onBegin(this);
		}
		return mDrag != DRAG_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouchY = ev.getY();
			mDrag = DRAG_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDrag == DRAG_NONE) {
				return startDrag(ev.getY());
			}
			// Once a drag is under way every MOVE is taken, so the child gets ACTION_CANCEL and
			// the rest of the gesture comes to onTouchEvent.
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouchY = ev.getY();
			mDrag = DRAG_NONE;
			// Consumed so this layout still gets the following moves when no child handled the
			// down.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDrag == DRAG_NONE && !startDrag(ev.getY())) {
				return true;
			}
			float distance = pullDistance(ev.getY());
			if (mDrag == DRAG_DOWN) {
				setOffset(distance);
				// Progress is the pull divided by the head height: at density 2 (head 140 px), a
				// 210 px pull moves the child 210 px and reports 1.5.
				mHeader.onPull(this, distance / mHeadHeight);
			} else {
				setOffset(-distance);
				mFooter.onPull(this, distance / mHeadHeight);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDrag == DRAG_NONE) {
				return true;
			}
			float pulled = pullDistance(ev.getY());
			// Only an ACTION_UP at least one head height out triggers; a cancelled gesture always
			// springs back. With a 140 px head height, a 100 px release snaps back and calls
			// onComlete.
			boolean far = ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= mHeadHeight;
			if (mDrag == DRAG_DOWN) {
				mHeader.onRelease(this, pulled / mHeadHeight);
				if (far) {
					startRefresh();
				} else {
					setOffset(0);
					mHeader.onComlete(this);
				}
			} else {
				mFooter.onRelease(this, pulled / mHeadHeight);
				if (far) {
					startLoadMore();
				} else {
					setOffset(0);
					mFooter.onComlete(this);
				}
			}
			mDrag = DRAG_NONE;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** How far the finger has pulled in the drag's direction, at most mPullMax. */
	private float pullDistance(float y) {
		// Measured from the down point, so the slop travelled before the drag began counts too;
		// pulling back past the start gives 0.
		float d = mDrag == DRAG_DOWN ? y - mTouchY : mTouchY - y;
		return Math.max(0, Math.min(d, mPullMax));
	}
}
