package com.welrirel.sescopg.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The exchange page's grid: like CustomGridView, it shows all its rows inside a scrolling page.
 */
public class AutoGridView extends CustomGridView {

	public AutoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
