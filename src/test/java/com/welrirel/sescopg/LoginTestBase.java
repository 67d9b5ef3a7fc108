package com.welrirel.sescopg;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.welrirel.sescopg.blueeagle.EasyPermissionUnit;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the server stand-in (seeded users in seed.sql) and drives the login, apply, unbind and menu screens. */
public abstract class LoginTestBase extends ServerTestBase {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void grantPermissions() {
		shadowOf(app()).grantPermissions(EasyPermissionUnit.permissions);
	}

	static LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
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
