/*
 * Tests each training job end to end through TrainMainActivity, using the TrainTestBase helpers. A
 * login by role string opens the home screen, tab taps switch screens, and the tests wait on row
 * counts for the seeded lists. The shared steps at the end chain navigation: scores and the apply
 * form both pass through the plan tab first, because their buttons sit on that screen. Server side
 * effects, such as a scan download link or a saved application, are read back with scanDownLink
 * and serverRow. TrainRulesTest reuses ALL and these steps.
 */
package com.welrirel.sescopg.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.mining.app.zxing.util.MipcaActivityCapture;
import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test per job of the training module (T1-T11), driven through the screens. */
public class TrainJobsTest extends TrainTestBase {
	/**
	 * With this role string all four menu tabs are visible, as the first test checks.
	 */
	static final String ALL = "110203,1301,1302";

	@Test
	public void homeShowsTheTabsTheRoleAllowsAndOpensTheFirst() {
		// ALL shows every tab and opens the materials list first.
		TrainMainActivity a = home(ALL);
		for (int id : new int[] { R.id.relmenu01, R.id.relmenu02, R.id.relmenu03, R.id.relmenu04 }) {
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		}
		assertNotNull(a.findViewById(R.id.lv_material));

		// With "1301" alone, tabs 1 and 3 are gone, the video list opens first, and txt2 takes the
		// colour rgb(41, 173, 97).
		TrainMainActivity b = home("1301");
		assertEquals(View.GONE, b.findViewById(R.id.relmenu01).getVisibility());
		assertEquals(View.GONE, b.findViewById(R.id.relmenu03).getVisibility());
		assertEquals(View.VISIBLE, b.findViewById(R.id.relmenu04).getVisibility());
		assertNotNull(b.findViewById(R.id.lv_video));
		assertEquals(Color.rgb(41, 173, 97), ((TextView) b.findViewById(R.id.txt2)).getCurrentTextColor());
	}

	@Test
	public void materialsListWithSizesAndSearch() {
		TrainMainActivity a = home(ALL);
		ListView lv = materials(a);
		assertEquals("定期保养手册", rowText(lv, 0, R.id.txt_driveName));
		// Sizes are shown with one decimal and a unit, as in 50.0KB for row 0 and 2.0MB for row 1.
		assertEquals("50.0KB", rowText(lv, 0, R.id.txt_driveSize));
		assertEquals("2.0MB", rowText(lv, 1, R.id.txt_driveSize));

		// The search keeps only the one material whose name contains the key.
		search(a, "基础");
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("复印机基础知识", rowText(lv, 0, R.id.txt_driveName));
	}

	@Test
	public void materialScanDownloadHandsTheFileToTheScanner() throws Exception {
		TrainMainActivity a = home(ALL);
		ListView lv = materials(a);
		// Tapping a material row shows a dialog; its positive button starts the scanner for a
		// result.
		clickRow(lv, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		// Before the scan, the file's path is already stored in GlobalApplication's DownUrl, and
		// the dialog has been closed.
		assertEquals("train/maintenance.doc", GlobalApplication.getInstance().DownUrl);
		assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
		// receiveResult replays the scanner's answer. The "result" extra carries JSON whose uuid,
		// PC-3, is the key scanDownLink reads.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "{\"id\":\"SharpOpgScanDown\",\"uuid\":\"PC-3\"}"));
		// waitFor polls, because the link row appears only after the app's request reaches the
		// server.
		waitFor(() -> "train/maintenance.doc".equals(scanDownLink("PC-3")));
	}

	@Test
	public void videoListAndSearch() {
		ListView lv = videos(home(ALL));
		assertEquals("彩色机安装演示", rowText(lv, 0, R.id.txt_videoName));
		// Three videos are seeded, and row 2 is the third.
		assertEquals("新机型介绍", rowText(lv, 2, R.id.txt_videoName));

		// The list's context is the hosting activity, which is where search looks for the search
		// box.
		Activity a = (Activity) lv.getContext();
		search(a, "卡纸");
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("卡纸故障排除", rowText(lv, 0, R.id.txt_videoName));
	}

	@Test
	public void videoPlaysTheStandardStreamOffWifi() {
		TrainMainActivity a = home(ALL);
		ListView lv = videos(a);
		// No Wi-Fi network is set here, so the tap picks the _sd stream.
		row(lv, 0).findViewById(R.id.txt_videoName).performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		String url = a.getString(R.string.down_url) + "train/video/install_sd.mp4";
		assertEquals(url, play.getStringExtra("videoPath"));

		// The captured intent is replayed into a real VideoActivity to prove the same URL reaches
		// the VideoView.
		VideoActivity v = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
		assertEquals(url, shadowOf((VideoView) v.findViewById(R.id.surface_view)).getVideoURIString());
	}

	@Test
	public void videoScanDownloadPrefersTheHighPath() {
		TrainMainActivity a = home(ALL);
		ListView lv = videos(a);
		// Row 0 yields its hd path and row 1 its sd path. The second tap checks only DownUrl, not
		// a second scanner launch.
		row(lv, 0).findViewById(R.id.rel_down).performClick();
		assertEquals(MipcaActivityCapture.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals("train/video/install_hd.mp4", GlobalApplication.getInstance().DownUrl);
		row(lv, 1).findViewById(R.id.rel_down).performClick();
		assertEquals("train/video/jam_sd.mp4", GlobalApplication.getInstance().DownUrl);
	}

	@Test
	public void planListGreysPlansPastRegistration() {
		ListView lv = plans(home(ALL));
		// Plans come in this order: 2030 plans first and the 2018 plan last.
		assertEquals("广州网点专场培训", rowText(lv, 0, R.id.textView));
		assertEquals("2030年春季维修技术培训", rowText(lv, 1, R.id.textView));
		assertEquals("2018年新机型培训", rowText(lv, 2, R.id.textView));
		assertEquals(Color.parseColor("#000000"), ((TextView) row(lv, 0).findViewById(R.id.textView)).getCurrentTextColor());
		// The 2018 plan, past its registration, is drawn in grey #c1c1c1, while row 0 stays black.
		assertEquals(Color.parseColor("#c1c1c1"), ((TextView) row(lv, 2).findViewById(R.id.textView)).getCurrentTextColor());
	}

	@Test
	public void planDetail() {
		TrainMainActivity a = home(ALL);
		clickRow(plans(a), 0);
		assertEquals("广州网点专场培训", text(a, R.id.txt_trainPlanTitle));
		// Dates are shown as yyyy年MM月dd日 with zero-padded month and day, as in 05 and 20.
		assertEquals("2030年05月20日", text(a, R.id.txt_trainPlanDate));
		assertEquals("2030年05月10日", text(a, R.id.txt_TrainRegistrDate));
		assertEquals("广州地区网点的现场培训。", text(a, R.id.txt_trainPlanDesc));
	}

	@Test
	public void scoreListAndSearch() {
		TrainMainActivity a = home(ALL);
		ListView lv = scores(a);
		assertEquals("王强", rowText(lv, 0, R.id.txt_trainMan));
		assertEquals("2018年05月20日", rowText(lv, 0, R.id.txt_trainDate));
		assertEquals("180", rowText(lv, 0, R.id.txt_total));
		// The search on a grade text keeps one score, whose total is 145.
		search(a, "良好");
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("145", rowText(lv, 0, R.id.txt_total));
	}

	@Test
	public void scoreDetail() {
		TrainMainActivity a = home(ALL);
		clickRow(scores(a), 0);
		assertEquals("陈老师", text(a, R.id.txt_trainLecturer));
		assertEquals("彩色机", text(a, R.id.txt_trainTypeName));
		assertEquals("92", text(a, R.id.txt_operate));
		assertEquals("继续保持", text(a, R.id.txt_advice));
	}

	@Test
	public void applyForOnSiteTraining() throws Exception {
		TrainMainActivity a = applyForm();
		// The rdo_01 option reveals the lecturer field; the rest of the form comes from fill.
		a.findViewById(R.id.rdo_01).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.edit_trainTecturer).getVisibility());
		fill(a);
		a.findViewById(R.id.btn_save).performClick();
		await(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> row = serverRow("select * from train_apply where trainApplyUser = ?", "U-TRAIN");
		// The saved row is compared as one "|"-joined string: the reason, the date as the picker
		// wrote it, the two counts, and the GUID of the first ticked type.
		assertEquals("新员工上岗培训|2030-6-1|5|3|TT-1", row.get("trainApplyReason") + "|" + row.get("trainDate") + "|"
				+ row.get("trainShopNumber") + "|" + row.get("trainNetworkNumber") + "|" + row.get("trainTypeGUIDs"));
		// After the success toast, 1.6 s of looper time must pass before the plan list is expected
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertNotNull(a.findViewById(R.id.lv_trainplan));
	}

	// ---- shared steps ----

	static ListView materials(TrainMainActivity a) {
		ListView lv = a.findViewById(R.id.lv_material);
		// No tab tap is needed, since home opens the materials tab; 2 is the number of seeded
		// materials.
		awaitRows(lv, 2);
		return lv;
	}

	static ListView videos(TrainMainActivity a) {
		a.findViewById(R.id.relmenu02).performClick();
		// Idle lets the tab switch attach the video fragment before lv_video is looked up.
		idle();
		ListView lv = a.findViewById(R.id.lv_video);
		awaitRows(lv, 3);
		return lv;
	}

	static ListView plans(TrainMainActivity a) {
		a.findViewById(R.id.relmenu03).performClick();
		idle();
		ListView lv = a.findViewById(R.id.lv_trainplan);
		awaitRows(lv, 3);
		return lv;
	}

	static ListView scores(TrainMainActivity a) {
		// The score button lives on the plan screen, so the plan list is opened and loaded first.
		plans(a);
		a.findViewById(R.id.rel_trainScore).performClick();
		idle();
		ListView lv = a.findViewById(R.id.lv_trainScore);
		awaitRows(lv, 2);
		return lv;
	}

	/** The apply form of the training user, its four types loaded (two rows of check boxes). */
	static TrainMainActivity applyForm() {
		TrainMainActivity a = home(ALL);
		plans(a);
		a.findViewById(R.id.rel_trainApply).performClick();
		idle();
		ViewGroup types = a.findViewById(R.id.lin_trainType);
		// Type rows are added only when the type list arrives, so two children mean the types are
		// loaded.
		await(() -> types.getChildCount() == 2);
		return a;
	}

	/** Fills every required field and ticks the first type; the date through the date picker. */
	static void fill(TrainMainActivity a) {
		((EditText) a.findViewById(R.id.edit_trainApplyReason)).setText("新员工上岗培训");
		// Tapping the date field opens a DatePickerDialog rather than a text editor.
		a.findViewById(R.id.txt_trainDate).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 5 is June; the field then reads "2030-6-1",
		// without zero padding.
		d.updateDate(2030, 5, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2030-6-1", text(a, R.id.txt_trainDate));
		((EditText) a.findViewById(R.id.edit_trainAddress)).setText("广州天河店");
		((EditText) a.findViewById(R.id.edit_trainShopMan)).setText("王经理");
		((EditText) a.findViewById(R.id.edit_trainShopNumber)).setText("5");
		((EditText) a.findViewById(R.id.edit_trainNetworkNumber)).setText("3");
		// The first type row; the first child of rel_column01 is the check box of the first type.
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.lin_trainType)).getChildAt(0);
		((ViewGroup) row.findViewById(R.id.rel_column01)).getChildAt(0).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
