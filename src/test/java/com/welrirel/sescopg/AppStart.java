/*
 * Runs the app once in Robolectric as a manual check rather than an assertion test, printing each
 * screen's visible views as an indented tree on standard output. The login step follows only when
 * app.user is set: the main looper is idled in a polling loop until an activity start is recorded,
 * and that activity is then built from the recorded intent and printed the same way.
 */
package com.welrirel.sescopg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.StubServer;

/**
 * The README's start command: starts the server stand-in, launches LoginActivity in the host (Robolectric) and prints
 * what the screen shows. With -Dapp.user=NAME -Dapp.pwd=PWD it also logs in and prints the screen that opens.
 * Not part of the test run (surefire excludes it; `-Dtest=AppStart` runs it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				com.welrirel.sescopg.blueeagle.EasyPermissionUnit.permissions);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		print(login);
		String user = System.getProperty("app.user");
		if (user == null) {
			return;
		}
		((EditText) login.findViewById(R.id.edit_uname)).setText(user);
		((EditText) login.findViewById(R.id.edit_pwd)).setText(System.getProperty("app.pwd", ""));
		login.findViewById(R.id.btn_login).performClick();
		Intent next = null;
		// Up to 100 rounds of 100 ms, about 10 s; the sleep gives the login request time to answer
		// and each idle runs what it posted to the main thread.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(login).getNextStartedActivity();
		}
		// No activity started means the login was refused, and the latest toast carries the
		// reason.
		if (next == null) {
			System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			return;
		}
		Activity opened = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// About one more second of idling lets the opened screen's own loads arrive before it is
		// printed.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		print(opened);
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View v, String indent) {
		// A hidden view is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Empty text falls back to the hint in parentheses, so empty input fields still show
			// what they ask for; a missing hint prints as (null).
			String text = t.getText().length() > 0 ? t.getText().toString() : "(" + t.getHint() + ")";
			System.out.println(indent + v.getClass().getSimpleName() + ": " + text);
		}
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
			int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
			// A value of -1 marks a drawable not created from a resource id, and that drawable is
			// left out.
			if (res != -1) {
				System.out.println(indent + "ImageView: " + v.getResources().getResourceEntryName(res));
			}
		}
		// AdapterViews print their adapter's count; being ViewGroups, their child rows are still
		// walked below.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((AdapterView<?>) v).getAdapter().getCount() + " items");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent + "  ");
			}
		}
	}
}
