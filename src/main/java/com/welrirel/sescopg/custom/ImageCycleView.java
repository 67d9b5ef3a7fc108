/*
 * Auto-advancing banner. setImageResources builds one ImageView and one dot per picture, gives the
 * images to a ViewPager and schedules mCycle. Every page change, by swipe or by the timer,
 * recolours the dots and restarts the delay, so the banner waits a full CYCLE_DELAY after any
 * selection. Cycling runs only with more than one picture, and a pending turn is removed on
 * detach.
 */
package com.welrirel.sescopg.custom;

import java.util.ArrayList;
import java.util.List;

import com.welrirel.sescopg.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A banner that pages through pictures by itself, with a dot for each picture. A tap on a
 * picture is reported to the ImageCycleViewListener.
 */
public class ImageCycleView extends LinearLayout {

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}

	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final long CYCLE_DELAY = 3000;

	private ViewPager mPager;
	private ViewGroup mDots;
	private List<ImageView> mImages = new ArrayList<ImageView>();

	private Runnable mCycle = new Runnable() {
		@Override
		public void run() {
			// Wraps from the last picture to the first. With 3 pictures, item 2 becomes (2 + 1) %
			// 3 = 0.
			mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImages.size());
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		mPager = (ViewPager) findViewById(R.id.adv_pager);
		mDots = (ViewGroup) findViewById(R.id.viewGroup);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
				scheduleNext();
			}
		});
	}

	/** Shows the pictures from the first and starts cycling through them. */
	public void setImageResources(ArrayList<Integer> imageIds, final ImageCycleViewListener listener) {
		mImages.clear();
		mDots.removeAllViews();
		// Converts 8 dp to pixels. At density 2.0 the dots are 16 px with 8 px margins on each
		// side.
		int dotSize = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < imageIds.size(); i++) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageResource(imageIds.get(i));
			final int position = i;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(position, v);
				}
			});
			mImages.add(image);

			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			lp.setMargins(dotSize / 2, 0, dotSize / 2, 0);
			mDots.addView(dot, lp);
		}
		mPager.setAdapter(new ViewListPagerAdapter(mImages));
		// The dot and the timer are set here directly rather than through the page listener.
		mPager.setCurrentItem(0);
		showDot(0);
		scheduleNext();
	}

	private void showDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(i == position ? Color.WHITE : Color.rgb(0x99, 0x99, 0x99));
			mDots.getChildAt(i).setBackground(shape);
		}
	}

	private void scheduleNext() {
		// Removing first keeps at most one pending turn, so repeated selections do not stack
		// timers.
		removeCallbacks(mCycle);
		if (mImages.size() > 1) {
			postDelayed(mCycle, CYCLE_DELAY);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts cycling after the view is attached again, because detaching removed the pending
		// turn.
		scheduleNext();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mCycle);
		super.onDetachedFromWindow();
	}
}
