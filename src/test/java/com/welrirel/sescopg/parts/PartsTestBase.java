/*
 * Base for the parts-module screen tests. A @Before hook stores one user record, then each test
 * calls start() to build MainActivity and drives it through the static helpers. screen() and
 * find() read the fragment in the main frame, so they need start() to have set activity first.
 * Most helpers end by idling the main looper, so that posted work has run before the test asserts.
 */
package com.welrirel.sescopg.parts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import com.welrirel.sescopg.MainActivity;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.ServerTestBase;
import com.welrirel.sescopg.blueeagle.GlobalHelper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Parts catalogue module: the seeded user "parts" (role 1) logged in. */
public abstract class PartsTestBase extends ServerTestBase {
	protected MainActivity activity;

	/**
	 * JUnit runs this before every test method, so a start() call inside a test always follows it.
	 */
	@Before
	public void login() {
		GlobalHelper.setUserShared(RuntimeEnvironment.getApplication(), "U-PARTS", "parts", "pass1", "上海复印科技", "上海市长宁区1号",
				"021-5550101", "张伟", "C1001", "13800000001", "1", "0", "", "维修员", "", "1", "", "0", null, null, null);
	}

	protected MainActivity start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return activity;
	}

	protected Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_framelayout);
	}

	/**
	 * Looks only inside the current fragment's view, so tab buttons outside that fragment are
	 * found through activity instead.
	 */
	protected View find(int id) {
		return screen().getView().findViewById(id);
	}

	/** Runs what is due on the main looper, including a layout pass. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	protected static void search(EditText edit, String text) {
		idle();
		edit.requestFocus();
		// Robolectric's activity reports the focused view only when told
		shadowOf((Activity) edit.getContext()).setCurrentFocus(edit);
		edit.setText(text);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
	}

	protected static void tap(AdapterView<?> list, int position) {
		// performItemClick needs a row view, so one is built from the adapter; the position is
		// passed as the id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/**
	 * Returns zero while no adapter is set, so waitFor predicates can poll before the screen
	 * attaches its list.
	 */
	protected static int count(AdapterView<?> list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

}
