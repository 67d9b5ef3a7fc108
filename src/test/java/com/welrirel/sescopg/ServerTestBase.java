package com.welrirel.sescopg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Screens against the server stand-in (started once, reseeded for each test), with the waits and look-ups the module tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void resetServer() {
		StubServer.reset();
	}

	/** The login screen's prefs (the ones GlobalHelper reads), for a test to put a seeded user in. */
	protected static SharedPreferences.Editor session() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginsescopgsession", 0).edit();
	}

	/** Lets worker threads answer: idles the main looper (its clock standing) until the condition holds, or fails after ~10 s. */
	protected static void await(BooleanSupplier done) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out; last toast: " + toast());
	}

	/** Runs the main looper, its clock moving 20 ms a round (delayed posts run), until the condition holds, or fails after 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; last toast: " + toast());
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the running worker threads of the given class to end. */
	protected static void join(Class<? extends Thread> type) throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (type.isInstance(t)) {
				t.join(10000);
			}
		}
	}

	protected static Fragment current(FragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.main_framelayout);
	}

	protected static <T extends View> T view(Fragment f, int id) {
		return f.getView().findViewById(id);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Fragment f, int id) {
		return text(f.getView(), id);
	}

	/** Row view of a list or grid, as its adapter draws it. */
	protected static View row(AbsListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	/**
	 * The server stand-in's Db class. The server runs once per JVM, in whichever class loader started it first (a
	 * Robolectric sandbox or the plain test loader), so its tables are reached through the Db class of that loader.
	 * While a test holds its lock the stand-in answers nothing, as on a slow network.
	 */
	protected static Class<?> serverDb() throws Exception {
		for (ClassLoader loader : new ClassLoader[] { ServerTestBase.class.getClassLoader(), ClassLoader.getSystemClassLoader() }) {
			Class<?> db = Class.forName("server.Db", true, loader);
			Field conn = db.getDeclaredField("conn");
			conn.setAccessible(true);
			if (conn.get(null) != null) {
				return db;
			}
		}
		throw new AssertionError("server stand-in not started");
	}

	/** The first row a query finds in the server stand-in's tables (column -> text), or null. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> serverRow(String sql, Object... args) throws Exception {
		return (Map<String, Object>) serverDb().getMethod("one", String.class, Object[].class).invoke(null, sql, args);
	}

	/** Changes the server stand-in's tables, as its own data would be changed. */
	protected static void serverUpdate(String sql, Object... args) throws Exception {
		serverDb().getMethod("update", String.class, Object[].class).invoke(null, sql, args);
	}

	/** The link the server stand-in handed to the PC session uuid by a scan download, or null. */
	public static String scanDownLink(String uuid) throws Exception {
		Map<String, Object> row = serverRow("select downLink from scan_down where uuid = ?", uuid);
		return row == null ? null : (String) row.get("downLink");
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
