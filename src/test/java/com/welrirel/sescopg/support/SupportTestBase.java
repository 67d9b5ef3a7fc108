package com.welrirel.sescopg.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welrirel.sescopg.MainUpActivity;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.ServerTestBase;
import com.welrirel.sescopg.SupportFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Model support screens, a seeded user logged in through the prefs GlobalHelper reads. */
public abstract class SupportTestBase extends ServerTestBase {
	static void login(String userGUID, String isEdit) {
		session().putString("userGUID", userGUID)
				.putString("isEdit", isEdit).putString("userType", "1").putString("appMenuRole", "2").commit();
	}

	/** The support home of a seeded user, models loaded. */
	static MainUpActivity home(String userGUID) {
		login(userGUID, "0");
		MainUpActivity a = Robolectric.buildActivity(MainUpActivity.class).setup().get();
		ExpandableListView models = view(current(a), R.id.edlvmodel);
		await(() -> models.getExpandableListAdapter().getGroupCount() > 0);
		return a;
	}

	/** Opens the support page of a model from the model list, as a tap on its row. */
	static SupportFragment support(MainUpActivity a, String modelCode) {
		ExpandableListView models = view(current(a), R.id.edlvmodel);
		for (int g = 0; g < models.getExpandableListAdapter().getGroupCount(); g++) {
			models.expandGroup(g);
			for (int c = 0; c < models.getExpandableListAdapter().getChildrenCount(g); c++) {
				View row = models.getExpandableListAdapter().getChildView(g, c, false, null, models);
				if (((TextView) row.findViewById(R.id.textView)).getText().toString().startsWith(modelCode)) {
					int flat = models.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					models.performItemClick(row, flat, 0);
					idle();
					return (SupportFragment) current(a);
				}
			}
		}
		throw new AssertionError("no model " + modelCode);
	}

	/** The support page of a model with every list fetched. */
	static SupportFragment loaded(MainUpActivity a, String modelCode) {
		SupportFragment s = support(a, modelCode);
		await(() -> chips(s, R.id.lin_optionalpartValue, R.id.txt_optionalpart).length() > 0
				&& chips(s, R.id.lin_category, R.id.txt_categroy).length() > 0 && chips(s, R.id.lin_manualcata, R.id.txt_manualcate).length() > 0
				&& chips(s, R.id.lin_InstallManualValue, R.id.txt_installmanual).length() > 0);
		return s;
	}

	/** A code list of MX-2048N's code overview (代码一览), opened by taps on the chip and the list's row. */
	static Fragment codeList(MainUpActivity a, int child) {
		tapChip(a, loaded(a, "MX-2048N"), R.id.lin_manualcata, R.id.txt_manualcate, "代码一览");
		clickChild(view(current(a), R.id.elv_manualcata), 0, child);
		return current(a);
	}

	/** Texts of one view in the rows under a group of an expandable list. */
	static String children(ExpandableListView elv, int group, int id) {
		StringBuilder sb = new StringBuilder();
		for (int c = 0; c < elv.getExpandableListAdapter().getChildrenCount(group); c++) {
			sb.append(c == 0 ? "" : "|").append(text(elv.getExpandableListAdapter().getChildView(group, c, false, null, elv), id));
		}
		return sb.toString();
	}

	/** A tap on a child row of an expandable list (its group expanded). */
	static void clickChild(ExpandableListView elv, int group, int child) {
		elv.expandGroup(group);
		View row = elv.getExpandableListAdapter().getChildView(group, child, false, null, elv);
		elv.performItemClick(row, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		idle();
	}

	/** A tap on the clickable part (lin_child) of a code row. */
	static void tapChildRow(ExpandableListView elv, int group, int child) {
		elv.getExpandableListAdapter().getChildView(group, child, false, null, elv).findViewById(R.id.lin_child).performClick();
		idle();
	}

	/** Address of the served sample PDF (pdfUrl with the file name). */
	static String pdf() {
		return RuntimeEnvironment.getApplication().getString(R.string.pdfUrl).replace("{0}", "sample.pdf");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean shown(Fragment f, int id) {
		return view(f, id).getVisibility() == View.VISIBLE;
	}

	/** Texts of the chips (one TextView each) in a chip row. */
	static String chips(Fragment f, int rowId, int chipId) {
		ViewGroup row = view(f, rowId);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			sb.append(i == 0 ? "" : "|").append(text(row.getChildAt(i), chipId));
		}
		return sb.toString();
	}

	/** Taps the chip of that text. */
	static void tapChip(FragmentActivity a, Fragment f, int rowId, int chipId, String name) {
		ViewGroup row = view(f, rowId);
		for (int i = 0; i < row.getChildCount(); i++) {
			TextView chip = row.getChildAt(i).findViewById(chipId);
			if (chip.getText().toString().equals(name)) {
				chip.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no chip " + name);
	}

	/** Taps a section of the support page: the screen it opens. */
	static Fragment section(FragmentActivity a, Fragment s, int id) {
		view(s, id).performClick();
		idle();
		return current(a);
	}

	/** Types the key in a list screen's search box and taps its search button. */
	static void search(Fragment f, String key) {
		((TextView) view(f, R.id.edit_searchValue)).setText(key);
		view(f, R.id.txt_searchBtn).performClick();
	}

	static void clickRow(AbsListView lv, int position) {
		lv.performItemClick(row(lv, position), position, position);
		idle();
	}
}
