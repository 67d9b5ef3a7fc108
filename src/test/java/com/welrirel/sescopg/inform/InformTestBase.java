package com.welrirel.sescopg.inform;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Starts the server stand-in, logs a seeded user in (the prefs GlobalHelper reads) and waits for workers. */
public abstract class InformTestBase {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void resetServer() {
		StubServer.reset();
	}

	/** The login screen's prefs for a seeded user of stubs/server. */
	public static void login(String userGUID, String informMenuRoleCode) {
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("loginsescopgsession", 0).edit();
		e.putString("userGUID", userGUID);
		e.putString("isEdit", "0");
		e.putString("informMenuRoleCode", informMenuRoleCode);
		e.commit();
	}

	/** Runs the main looper (and a frame's worth of clock) until the condition holds; worker threads post to it. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * The link the server stand-in handed to the PC session uuid by a scan download, or null. The server runs
	 * once per JVM, in whichever class loader started it first (a Robolectric sandbox or the plain test
	 * loader), so its tables are read through the Db class of that loader.
	 */
	public static String scanDownLink(String uuid) throws Exception {
		for (ClassLoader loader : new ClassLoader[] { InformTestBase.class.getClassLoader(), ClassLoader.getSystemClassLoader() }) {
			Field conn = Class.forName("server.Db", true, loader).getDeclaredField("conn");
			conn.setAccessible(true);
			Connection c = (Connection) conn.get(null);
			if (c != null) {
				synchronized (conn.getDeclaringClass()) {
					try (PreparedStatement ps = c.prepareStatement("select downLink from scan_down where uuid = ?")) {
						ps.setString(1, uuid);
						ResultSet rs = ps.executeQuery();
						return rs.next() ? rs.getString(1) : null;
					}
				}
			}
		}
		return null;
	}

	/** The child page of the notice tabs of the given class (the first one when several). */
	public static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
		Fragment detail = activity.getSupportFragmentManager().findFragmentById(com.welrirel.sescopg.R.id.main_framelayout);
		for (Fragment f : detail.getChildFragmentManager().getFragments()) {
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
