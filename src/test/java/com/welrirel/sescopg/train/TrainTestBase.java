package com.welrirel.sescopg.train;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Training screens against the server stand-in, with a seeded user logged in through the prefs GlobalHelper reads. */
@RunWith(RobolectricTestRunner.class)
public abstract class TrainTestBase {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void resetServer() {
		StubServer.reset();
	}

	static void login(String userGUID, String trainRole, String userJob, String isEdit) {
		RuntimeEnvironment.getApplication().getSharedPreferences("loginsescopgsession", 0).edit().putString("userGUID", userGUID)
				.putString("trainRole", trainRole).putString("userJob", userJob).putString("trainApplyRole", "维修员,站长")
				.putString("isEdit", isEdit).commit();
	}

	/** The training home of the seeded training user, its first tab open. */
	static TrainMainActivity home(String trainRole) {
		login("U-TRAIN", trainRole, "维修员", "0");
		TrainMainActivity a = Robolectric.buildActivity(TrainMainActivity.class).setup().get();
		idle();
		return a;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets worker threads answer: idles the main looper until the condition holds. */
	static void await(BooleanSupplier done) {
		for (int i = 0; i < 400; i++) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	static void awaitRows(ListView lv, int rows) {
		await(() -> lv.getAdapter().getCount() == rows);
	}

	/** Text of a view in a list row. */
	static String rowText(ListView lv, int position, int id) {
		return ((TextView) row(lv, position).findViewById(id)).getText().toString();
	}

	static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	static void clickRow(ListView lv, int position) {
		lv.performItemClick(row(lv, position), position, position);
		idle();
	}
}
