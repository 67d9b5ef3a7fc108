package com.welrirel.sescopg.inform;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.welrirel.sescopg.ServerTestBase;

/** Logs a seeded user in (the prefs GlobalHelper reads) and reaches into the notice tabs. */
public abstract class InformTestBase extends ServerTestBase {

	/** The login screen's prefs for a seeded user of stubs/server. */
	public static void login(String userGUID, String informMenuRoleCode) {
		SharedPreferences.Editor e = session();
		e.putString("userGUID", userGUID);
		e.putString("isEdit", "0");
		e.putString("informMenuRoleCode", informMenuRoleCode);
		e.commit();
	}

	/** A text of a row of a notice list. */
	static String row(ListView lv, int position, int id) {
		return text(row(lv, position), id);
	}

	/** The child page of the notice tabs of the given class (the first one when several). */
	public static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
		for (Fragment f : current(activity).getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** A finger drag across the view. */
	public static void drag(View view, float x, float y1, float y2) {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { y1, y1 + (y2 - y1) / 5, y2, y2 };
		for (int i = 0; i < actions.length; i++) {
			long now = SystemClock.uptimeMillis();
			MotionEvent event = MotionEvent.obtain(now, now, actions[i], x, ys[i], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}
}
