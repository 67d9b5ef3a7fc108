package com.welrirel.sescopg.book;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.ServerTestBase;
import com.welrirel.sescopg.blueeagle.EasyPermissionUnit;

import java.io.ByteArrayInputStream;

import org.angmarch.views.NiceInfo;
import org.angmarch.views.NiceSpinner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Logs a seeded user in (the prefs GlobalHelper reads) and drives the screens. */
public abstract class BookTestBase extends ServerTestBase {

	/** The login screen's prefs for the seeded repair-booking user (stubs/server seed.sql). */
	static void login(String totalScore) {
		SharedPreferences.Editor e = session();
		e.putString("userGUID", "U-BOOK");
		e.putString("userCName", "杭州影像设备");
		e.putString("userRealName", "陈静");
		e.putString("userAddress", "杭州市西湖区5号");
		e.putString("userMobile", "13800000005");
		e.putString("appMenuRole", "5");
		e.putString("isEdit", "0");
		e.putString("totalScore", totalScore);
		e.commit();
	}

	static MainActivity open() throws Exception {
		login("1200");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> current(a) instanceof BkEventNoticeFragment && list(current(a), R.id.lv_eventnotice).getCount() == 3);
		return a;
	}

	/** Whether the last dialog (the loading dialog of a screen's downloads) is closed. */
	static boolean settled() {
		return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
	}

	static ListView list(Fragment f, int id) {
		return (ListView) view(f, id);
	}

	static void type(Fragment f, int id, String value) {
		((TextView) view(f, id)).setText(value);
	}

	static void clickRow(AbsListView lv, int position) {
		lv.performItemClick(row(lv, position), position, position);
	}

	/** Opens the spinner's drop-down and taps the item of that name. */
	static void pick(NiceSpinner spinner, String name) {
		spinner.performClick();
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < items.getCount(); i++) {
			if (((NiceInfo) items.getItemAtPosition(i)).Name.equals(name)) {
				items.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no item " + name);
	}

	/** Taps the date field and sets the date in the picker it opens. */
	static void pickDate(Fragment f, int id, int year, int month, int day) {
		view(f, id).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month - 1, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a gallery button and answers the picker with an image. */
	static void galleryPhoto(Activity a, View button) {
		button.performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Taps a camera button (permissions granted) and answers the camera with a shot. */
	static void cameraPhoto(Activity a, View button) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(EasyPermissionUnit.permissions);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		button.performClick();
		Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
	}
}
