package com.welrirel.sescopg;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welrirel.sescopg.blueeagle.EasyPermissionUnit;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Starts the server stand-in (seeded users in seed.sql) and drives the login, apply, unbind and menu screens. */
public abstract class LoginTestBase {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void resetServer() {
		StubServer.reset();
		shadowOf(app()).grantPermissions(EasyPermissionUnit.permissions);
	}

	static LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Runs what is due on the main looper (worker threads post to it) until the condition holds, or fails after 10 s. */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			Thread.sleep(20);
		}
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and waits for the toast that answers it. */
	static String toastAfterClick(Activity a, int id) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types name and password on the login screen and taps login; the activity it opens, or null after a toast. */
	static Intent login(LoginActivity a, String user, String pwd) throws Exception {
		ShadowToast.reset();
		type(a, R.id.edit_uname, user);
		type(a, R.id.edit_pwd, pwd);
		a.findViewById(R.id.btn_login).performClick();
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null || ShadowToast.getTextOfLatestToast() != null);
		return next[0];
	}

	static String started(Intent i) {
		assertNotNull("no activity started; toast: " + ShadowToast.getTextOfLatestToast(), i);
		return i.getComponent().getClassName();
	}
}
