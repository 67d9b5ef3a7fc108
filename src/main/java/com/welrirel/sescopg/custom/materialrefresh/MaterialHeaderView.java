package com.welrirel.sescopg.custom.materialrefresh;

import com.welrirel.sescopg.custom.ProgressWheel;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * The header (and footer) of MaterialRefreshLayout: a wheel that fills while pulled and spins
 * while refreshing.
 */
public class MaterialHeaderView extends FrameLayout implements MaterialHeadListener {

	private ProgressWheel mWheel;

	public MaterialHeaderView(Context context) {
		super(context);
		int size = (int) (36 * getResources().getDisplayMetrics().density);
		mWheel = new ProgressWheel(context);
		mWheel.stopSpinning();
		addView(mWheel, new LayoutParams(size, size, Gravity.CENTER));
		setVisibility(INVISIBLE);
	}

	@Override
	public void onBegin(MaterialRefreshLayout materialRefreshLayout) {
		setVisibility(VISIBLE);
	}

	@Override
	public void onPull(MaterialRefreshLayout materialRefreshLayout, float progress) {
		mWheel.setProgress((int) (Math.min(progress, 1f) * 360));
	}

	@Override
	public void onRelease(MaterialRefreshLayout materialRefreshLayout, float progress) {
		mWheel.setProgress((int) (Math.min(progress, 1f) * 360));
	}

	@Override
	public void onRefreshing(MaterialRefreshLayout materialRefreshLayout) {
		mWheel.spin();
	}

	@Override
	public void onComlete(MaterialRefreshLayout materialRefreshLayout) {
		mWheel.stopSpinning();
		setVisibility(INVISIBLE);
	}
}
