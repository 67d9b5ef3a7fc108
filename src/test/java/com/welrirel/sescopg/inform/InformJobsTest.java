/*
 * Drives each job of the notices module through InformMainActivity, checking what a seeded user
 * sees and what each tap opens. The helper open writes the login prefs with a role code and only
 * then builds the activity, so the role digits chosen by a test decide which tabs exist. The
 * helpers page and list reach from the activity into a tab's child fragment and its lv_list. Every
 * test brings a list to a known row count through waitFor before it reads any row, and later steps
 * build on the screens that earlier taps opened.
 */
package com.welrirel.sescopg.inform;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mining.app.zxing.util.MipcaActivityCapture;
import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.SettingFragment;
import com.welrirel.sescopg.SupportFragment;
import com.welrirel.sescopg.TechnologyDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** One test per job of the notices module (role 4), driven through InformMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class InformJobsTest extends InformTestBase {

	/**
	 * The role code must be in the prefs before setup, because callers check the tab count as soon
	 * as open returns.
	 */
	static InformMainActivity open(String userGUID, String roles) {
		login(userGUID, roles);
		return Robolectric.buildActivity(InformMainActivity.class).setup().get();
	}

	/**
	 * Callers pass a page found by page(), which returns null when no child of that class exists,
	 * so a wrong class ends here in an exception.
	 */
	static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.lv_list);
	}

	@Test
	public void homeShowsTheNoticeTabsAndSettings() throws Exception {
		// Role code 1234 gives one tab per digit, four in all, with the first tab checked and the
		// detail page current.
		InformMainActivity a = open("U-INFORM", "1234");
		assertTrue(current(a) instanceof InformDetailFragment);
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.rdo_groupMenu);
		assertEquals(4, tabs.getChildCount());
		assertEquals("最近更新", ((RadioButton) tabs.getChildAt(0)).getText().toString());
		assertEquals("维修联络书", ((RadioButton) tabs.getChildAt(3)).getText().toString());
		assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());

		// relmenu02 replaces the current fragment with the settings page.
		a.findViewById(R.id.relmenu02).performClick();
		waitFor(() -> current(a) instanceof SettingFragment);
	}

	@Test
	public void latestNoticesListAndSearch() throws Exception {
		// Role digit 1 alone yields the latest-notices tab.
		InformMainActivity a = open("U-INFORM", "1");
		InformListFragment f = page(a, InformListFragment.class);
		ListView lv = list(f);
		// The first page holds 10 rows. Notices are listed from number 12 downwards, so row 0 is
		// number 12 and row 1 is number 11.
		waitFor(() -> lv.getCount() == 10);
		assertEquals("固件更新通知 12", row(lv, 0, R.id.textView));
		assertEquals("维修公告 11", row(lv, 1, R.id.textView));

		((TextView) f.getView().findViewById(R.id.edit_searchValue)).setText("维修");
		// The search narrows the list to the 6 rows that match the keyword. The last of them, at
		// position 5, is number 1.
		f.getView().findViewById(R.id.txt_searchBtn).performClick();
		waitFor(() -> lv.getCount() == 6);
		assertEquals("维修公告 1", row(lv, 5, R.id.textView));
	}

	@Test
	public void noticeShowsItsTextAndOpensALinkedModel() throws Exception {
		// The comment below relies on this user being allowed into the knowledge centre.
		InformMainActivity a = open("U-ALL", "1");
		ListView lv = list(page(a, InformListFragment.class));
		waitFor(() -> lv.getCount() == 10);
		shadowOf(lv).performItemClick(0);
		waitFor(() -> current(a) instanceof InformInfoFragment);
		Fragment info = current(a);
		LinearLayout models = (LinearLayout) info.getView().findViewById(R.id.lin_model);
		// Each linked model becomes a child of lin_model, and the first child shows MX-2048N.
		waitFor(() -> models.getChildCount() == 2);
		assertEquals("固件更新通知 12", ((TextView) info.getView().findViewById(R.id.txt_title)).getText().toString());
		assertEquals("第12号公告正文：请按说明操作。", ((TextView) info.getView().findViewById(R.id.txt_content)).getText().toString());
		assertEquals("MX-2048N", ((TextView) models.getChildAt(0).findViewById(R.id.txt_text)).getText().toString());

		// This user may see the knowledge centre: the model opens its support page.
		models.getChildAt(0).performClick();
		waitFor(() -> current(a) instanceof SupportFragment);
		// The model that was opened is left in GlobalApplication.model_up, with the GUID M-K2048
		// that the support page works from.
		assertEquals("M-K2048", GlobalApplication.getInstance().model_up.getModelGUID());
	}

	@Test
	public void programListScanDownloadHandsTheFileToThePc() throws Exception {
		// Role digit 2 yields the program tab, which shows three downloads.
		InformMainActivity a = open("U-INFORM", "2");
		ListView lv = list(page(a, ProgramFragment.class));
		waitFor(() -> lv.getCount() == 3);
		assertEquals("MX-2048N 固件 V2.05", row(lv, 0, R.id.txt_driveName));
		assertEquals("4.8MB", row(lv, 0, R.id.txt_driveSize));
		assertEquals("录入日期：2018/05/02", row(lv, 0, R.id.txtTime));

		// Tapping a row shows a dialog. Its positive button starts the scanner for a result and
		// records the row's file path in DownUrl before any scan returns.
		shadowOf(lv).performItemClick(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positiveButton).performClick(); // 扫描下载
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		assertEquals("drivers/mx2048_fw205.zip", GlobalApplication.getInstance().DownUrl);

		// The scan result is a JSON payload holding the download id and a PC session uuid. After
		// it is received, the server must link that uuid to the path held in DownUrl.
		Intent data = new Intent().putExtra("result", "{\"id\":\"SharpOpgScanDown\",\"uuid\":\"PC-SESSION-1\"}");
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, data);
		waitFor(() -> "drivers/mx2048_fw205.zip".equals(scanDownLink("PC-SESSION-1")));
	}

	@Test
	public void bulletinListOpensTheBulletin() throws Exception {
		// Role digit 3 yields the bulletin tab.
		InformMainActivity a = open("U-INFORM", "3");
		ListView lv = list(page(a, TechnicalFragment.class));
		waitFor(() -> lv.getCount() == 2);
		assertEquals("彩色偏移调整", row(lv, 0, R.id.textView));
		assertEquals("录入日期：2018/04/01", row(lv, 0, R.id.txtTime));

		shadowOf(lv).performItemClick(0);
		waitFor(() -> current(a) instanceof TechnologyDetailFragment);
		// The detail page receives its input as arguments: type 1 for this tab and T-2, the GUID
		// of row 0.
		assertEquals(1, current(a).getArguments().getInt("type"));
		assertEquals("T-2", current(a).getArguments().getString("technologyGUID"));
	}
}
