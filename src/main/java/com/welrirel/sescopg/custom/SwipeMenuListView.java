/*
 * Turns each row of a ListView into a swipeable row with a button menu. setAdapter wraps the
 * caller's adapter in MenuAdapter, whose getView puts each caller view in a MenuRow that holds
 * that row's buttons. dispatchTouchEvent records every ACTION_DOWN and closes an open menu touched
 * elsewhere, and checkSwipe then classifies the gesture as a swipe or a vertical scroll. Once it
 * is a swipe, onInterceptTouchEvent takes the gesture and onTouchEvent slides the row and snaps it
 * open or shut on release. mOpenRow is the one row left open, and the touch code, the button
 * clicks and row recycling all update it.
 */
package com.welrirel.sescopg.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left under the finger to show the items of a SwipeMenu made by the
 * SwipeMenuCreator. A tap on an item reports the row position and the item index.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	/**
	 * Distance in px a finger may move before the move counts as a swipe or a scroll.
	 */
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * Offset the drag starts from: minus the menu width when the touched row is already open, else
	 * 0, so a drag on an open row continues from its open position.
	 */
	private float mStartOffset;
	/**
	 * Row under the last ACTION_DOWN, or null when that touch was not on a MenuRow.
	 */
	private MenuRow mTouchRow;
	private MenuRow mOpenRow;
	/**
	 * mSwiping and mScrolling are decided once per gesture and exclude each other; ACTION_DOWN
	 * clears both.
	 */
	private boolean mSwiping;
	private boolean mScrolling;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(new MenuAdapter(adapter));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mScrolling = false;
			// pointToPosition gives INVALID_POSITION (-1) off any row, and getChildAt returns null
			// for an index outside the visible children, so mTouchRow is null there.
			int position = pointToPosition((int) mDownX, (int) mDownY);
			View child = getChildAt(position - getFirstVisiblePosition());
			mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
			// A touch on another row closes the open menu.
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				mOpenRow.setOffset(0);
				mOpenRow = null;
			}
			mStartOffset = mTouchRow != null && mTouchRow == mOpenRow ? -mTouchRow.getMenuWidth() : 0;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** True once a sideways move on a row with a menu has passed the slop. */
	private boolean checkSwipe(MotionEvent ev) {
		// Only the first MOVE past the slop decides, and rows with no menu items (width 0) never
		// swipe. With a slop of 8, dx 10 and dy 5 is a swipe, while dx 10 and dy 12 marks a
		// scroll, which blocks swiping until the next ACTION_DOWN.
		if (!mSwiping && !mScrolling && ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTouchRow != null
				&& mTouchRow.getMenuWidth() > 0) {
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			if (dy > mTouchSlop && dy >= dx) {
				mScrolling = true;
			} else if (dx > mTouchSlop) {
				mSwiping = true;
			}
		}
		return mSwiping;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes the rest of the gesture from the row's children, which get
		// ACTION_CANCEL, and sends it to onTouchEvent.
		if (checkSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Read before checkSwipe so the cancel below goes to the list only on the event that
		// starts the swipe.
		boolean wasSwiping = mSwiping;
		if (!checkSwipe(ev)) {
			return super.onTouchEvent(ev);
		}
		if (!wasSwiping) {
			// The list drops its pending press, long press and scroll.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		// Clamped to [-menuWidth, 0]. With a 200 px menu on a closed row, a finger 150 px left of
		// the down point gives -150; on an open row (start -200), moving 60 px right gives -140.
		float offset = Math.max(-mTouchRow.getMenuWidth(), Math.min(0, mStartOffset + ev.getX() - mDownX));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mTouchRow.setOffset(offset);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps open past half the menu width: with a 200 px menu, -150 opens to -200 and -80
			// closes to 0. ACTION_CANCEL snaps the same way as ACTION_UP.
			if (offset < -mTouchRow.getMenuWidth() / 2f) {
				mTouchRow.setOffset(-mTouchRow.getMenuWidth());
				mOpenRow = mTouchRow;
			} else {
				mTouchRow.setOffset(0);
				if (mOpenRow == mTouchRow) {
					mOpenRow = null;
				}
			}
			mSwiping = false;
			break;
		}
		// Consumed so the list neither scrolls nor clicks during the swipe.
		return true;
	}

	/**
	 * One row: the caller's view, with the menu buttons beside it off the right edge.
	 */
	private class MenuRow extends FrameLayout {

		private View mContentView;
		private LinearLayout mMenuView;
		/**
		 * Sum of the item widths in px; 0 when the menu has no items.
		 */
		private int mMenuWidth;
		/**
		 * Adapter position last bound by getView, read when a button is tapped, so it follows the
		 * row through recycling.
		 */
		private int mPosition;

		MenuRow(Context context, View contentView, final SwipeMenu menu) {
			super(context);
			setContentView(contentView);
			mMenuView = new LinearLayout(context);
			mMenuView.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView button = new TextView(context);
				button.setBackground(item.getBackground());
				button.setText(item.getTitle());
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				button.setTextColor(item.getTitleColor());
				button.setGravity(Gravity.CENTER);
				final int index = i;
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A listener that returns true keeps the menu open; with no listener or a
						// false return, the row closes and stops being the open row.
						if (mOnMenuItemClickListener == null
								|| !mOnMenuItemClickListener.onMenuItemClick(mPosition, menu, index)) {
							setOffset(0);
							if (mOpenRow == MenuRow.this) {
								mOpenRow = null;
							}
						}
					}
				});
				// Each button gets exactly its item's width, so the menu width is their sum.
				mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
				mMenuWidth += item.getWidth();
			}
			addView(mMenuView, new LayoutParams(mMenuWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
			// Starts closed, with the menu just past the right edge.
			setOffset(0);
		}

		void setContentView(View contentView) {
			if (mContentView != null) {
				removeView(mContentView);
			}
			mContentView = contentView;
			ViewGroup.LayoutParams lp = contentView.getLayoutParams();
			int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
			// Index 0 keeps the content below the menu in the FrameLayout's drawing order. Its
			// width is forced to MATCH_PARENT, while its own height (or WRAP_CONTENT when it has
			// no layout params) is kept.
			addView(contentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		}

		View getContentView() {
			return mContentView;
		}

		int getMenuWidth() {
			return mMenuWidth;
		}

		/**
		 * The menu moves with the content, always mMenuWidth further right. With a 200 px menu,
		 * offset 0 puts the menu at +200, beyond the right edge, and offset -200 moves the content
		 * 200 px left and the menu to 0, flush with the right edge.
		 */
		void setOffset(float offset) {
			mContentView.setTranslationX(offset);
			mMenuView.setTranslationX(mMenuWidth + offset);
		}
	}

	/**
	 * Puts each of the caller's rows in a MenuRow and passes everything else on, so getItem gives
	 * the caller's item and the caller's notifyDataSetChanged reaches the list.
	 */
	private class MenuAdapter implements WrapperListAdapter {

		private ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				// The old content is offered to the caller's adapter as its convertView; if a
				// different view comes back, it replaces the old one.
				View content = mAdapter.getView(position, row.getContentView(), parent);
				if (content != row.getContentView()) {
					row.setContentView(content);
				}
				// A recycled row now shows another position, so it is shut and no longer counts as
				// open.
				row.setOffset(0);
				if (mOpenRow == row) {
					mOpenRow = null;
				}
			} else {
				// A menu is built only for a new row; recycled rows keep the buttons they were
				// made with. Without a creator the menu is empty and the row cannot swipe.
				SwipeMenu menu = new SwipeMenu();
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new MenuRow(getContext(), mAdapter.getView(position, null, parent), menu);
			}
			row.mPosition = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
