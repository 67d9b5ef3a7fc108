package com.welrirel.sescopg.train;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.ServerTestBase;

import org.robolectric.Robolectric;

/** Training screens, with a seeded user logged in through the prefs GlobalHelper reads. */
public abstract class TrainTestBase extends ServerTestBase {
	static void login(String userGUID, String trainRole, String userJob, String isEdit) {
		session().putString("userGUID", userGUID)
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

	static void awaitRows(ListView lv, int rows) {
		await(() -> lv.getAdapter().getCount() == rows);
	}

	/** Text of a view in a list row. */
	static String rowText(ListView lv, int position, int id) {
		return ((TextView) row(lv, position).findViewById(id)).getText().toString();
	}

	/** Types the key in the screen's search box and taps its search button. */
	static void search(Activity a, String key) {
		((EditText) a.findViewById(R.id.edit_searchValue)).setText(key);
		a.findViewById(R.id.txt_searchBtn).performClick();
	}

	static void clickRow(ListView lv, int position) {
		lv.performItemClick(row(lv, position), position, position);
		idle();
	}
}
