/*
 * Converts dp to pixels by screen density, adding 0.5 before truncating: 10 dp at density 1.5
 * gives 15.5, so 15.
 */
package com.welrirel.sescopg.blueeagle;

import android.content.Context;

/**
 * dp与px转换
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
