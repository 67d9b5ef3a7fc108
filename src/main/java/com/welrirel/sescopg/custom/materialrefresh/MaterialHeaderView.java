/*
 * Provides the spinner that MaterialRefreshLayout uses at both ends. It stays hidden until
 * onBegin, scales its 36 dp indeterminate ProgressBar with the pull progress, shows at full size
 * while refreshing and hides again on onComlete.
 */
package com.welrirel.sescopg.custom.materialrefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The header (and footer) of MaterialRefreshLayout: a spinner that grows while pulled and stays
 * while refreshing.
 */
public class MaterialHeaderView extends FrameLayout implements MaterialHeadListener {

	private ProgressBar mProgress;

	public MaterialHeaderView(Context context) {
		super(context);
		int size = (int) (36 * getResources().getDisplayMetrics().density);
		mProgress = new ProgressBar(context);
		mProgress.setIndeterminate(true);
		addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
		setVisibility(INVISIBLE);
	}

	@Override
	public void onBegin(MaterialRefreshLayout materialRefreshLayout) {
		setVisibility(VISIBLE);
	}

	@Override
	public void onPull(MaterialRefreshLayout materialRefreshLayout, float progress) {
		setGrowth(progress);
	}

	@Override
	public void onRelease(MaterialRefreshLayout materialRefreshLayout, float progress) {
		setGrowth(progress);
	}

	@Override
	public void onRefreshing(MaterialRefreshLayout materialRefreshLayout) {
		setGrowth(1f);
	}

	@Override
	public void onComlete(MaterialRefreshLayout materialRefreshLayout) {
		setVisibility(INVISIBLE);
	}

	/**
	 * The scale follows the progress up to full size: 0.5 shows it at half size, and any pull past
	 * one head height, such as 1.5, stays at 1.
	 */
	private void setGrowth(float progress) {
		float scale = Math.min(progress, 1f);
		mProgress.setScaleX(scale);
		mProgress.setScaleY(scale);
	}
}
