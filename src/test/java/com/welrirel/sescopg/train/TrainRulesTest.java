/*
 * Tests error paths and rules of the training module: version prompts, language, scan parsing,
 * stream choice, empty server answers, leaving a screen before its data arrives, and form checks.
 * They use the TrainTestBase login with a user, roles, job and a last argument, and reuse ALL and
 * the navigation steps of TrainJobsTest. join waits for a named worker thread class to finish, so
 * late results are drained before the assertions run.
 */
package com.welrirel.sescopg.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.getCurSoftVersionThread;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the training jobs rest on. */
public class TrainRulesTest extends TrainTestBase {

	// ---- home ----

	@Test
	public void homeOffersTheServersNewerVersion() {
		Context app = RuntimeEnvironment.getApplication();
		// The installed version must be changed before the activity is built, so the check
		// compares 0.9 against the server's 1.0.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		TrainMainActivity a = home(TrainJobsTest.ALL);
		// Two seconds of looper time run the delayed version check; await then covers the network
		// round trip.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("当前版本：0.9，发现新版本：1.0。是否更新？", ((TextView) d.findViewById(R.id.message)).getText().toString());
		d.findViewById(R.id.negativeButton).performClick();
		assertEquals(false, d.isShowing());
	}

	@Test
	public void leavingWithinTwoSecondsOffersNoUpdate() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		TrainMainActivity a = home(TrainJobsTest.ALL);
		// Leaving right away, before the two seconds pass, must cancel the prompt.
		a.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Joining the version thread and idling lets any late result post; only after that does a
		// null dialog prove that no prompt was shown.
		join(getCurSoftVersionThread.class);
		idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	// ---- materials ----

	@Test
	public void materialsFollowTheUserLanguage() {
		// With "2" as the last login argument, the single material row shows its English name.
		login("U-TRAIN", TrainJobsTest.ALL, "维修员", "2");
		TrainMainActivity a = Robolectric.buildActivity(TrainMainActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_material);
		awaitRows(lv, 1);
		assertEquals("Copier basics", rowText(lv, 0, R.id.txt_driveName));
	}

	@Test
	public void scanResultsReachTheMaterialScreen() {
		TrainMainActivity a = home(TrainJobsTest.ALL);
		ListView lv = TrainJobsTest.materials(a);
		clickRow(lv, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		// "SharpOpgScanDown?" is not JSON, so parsing fails and the error toast is shown.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "SharpOpgScanDown?"));
		assertEquals("解析有误！", ShadowToast.getTextOfLatestToast());
	}

	// ---- videos ----

	@Test
	public void videoPlaysTheHighStreamOnWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network makes the same tap pick the _hd stream instead of _sd.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED));
		TrainMainActivity a = home(TrainJobsTest.ALL);
		TrainJobsTest.videos(a);
		row(a.findViewById(R.id.lv_video), 0).findViewById(R.id.txt_videoName).performClick();
		assertEquals(a.getString(R.string.down_url) + "train/video/install_hd.mp4", shadowOf(a).getNextStartedActivity().getStringExtra("videoPath"));
	}

	@Test
	public void videoWithoutStreamsDoesNotPlay() {
		TrainMainActivity a = home(TrainJobsTest.ALL);
		ListView lv = TrainJobsTest.videos(a);
		// Row 2 has no stream, so a toast appears and no activity is started.
		row(lv, 2).findViewById(R.id.txt_videoName).performClick();
		assertEquals("暂无视频播放！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	// ---- plans and scores ----

	@Test
	public void unknownUserGetsNoPlansAndNoScores() {
		// U-NOBODY has no plans or scores, so both screens answer with their empty toasts and an
		// empty adapter.
		login("U-NOBODY", TrainJobsTest.ALL, "维修员", "0");
		TrainMainActivity a = Robolectric.buildActivity(TrainMainActivity.class).setup().get();
		a.findViewById(R.id.relmenu03).performClick();
		await(() -> "暂无数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) a.findViewById(R.id.lv_trainplan)).getAdapter().getCount());
		a.findViewById(R.id.rel_trainScore).performClick();
		await(() -> "暂无成绩！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void leavingThePlansBeforeTheyArriveKeepsTheAppRunning() throws Exception {
		login("U-NOBODY", TrainJobsTest.ALL, "维修员", "0");
		TrainMainActivity a = Robolectric.buildActivity(TrainMainActivity.class).setup().get();
		a.findViewById(R.id.relmenu03).performClick();
		// executePendingTransactions commits each tab switch at once, without idling, so the plan
		// fragment is replaced while its thread is still running.
		a.getSupportFragmentManager().executePendingTransactions();
		a.findViewById(R.id.relmenu01).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		// Once the plan thread finishes, its late result must not stop the materials list from
		// loading its two rows.
		join(TrainFragment.GetTrainPlanListThread.class);
		awaitRows(a.findViewById(R.id.lv_material), 2);
	}

	@Test
	public void scoresSearchByAttendance() {
		TrainMainActivity a = home(TrainJobsTest.ALL);
		ListView lv = TrainJobsTest.scores(a);
		// The search also matches the attendance text, keeping one row.
		search(a, "缺勤");
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("缺勤1次", rowText(lv, 0, R.id.txt_attendance));
	}

	// ---- apply ----

	@Test
	public void applyOnlyForJobsInTheApplyRole() {
		// Both an empty job and "经理" hide the apply button on the plan screen.
		for (String job : new String[] { "", "经理" }) {
			login("U-TRAIN", TrainJobsTest.ALL, job, "0");
			TrainMainActivity a = Robolectric.buildActivity(TrainMainActivity.class).setup().get();
			a.findViewById(R.id.relmenu03).performClick();
			idle();
			assertEquals(View.GONE, a.findViewById(R.id.rel_trainApply).getVisibility());
		}
	}

	@Test
	public void applyChecksTheRequiredFields() {
		TrainMainActivity a = TrainJobsTest.applyForm();
		// With nothing filled in, the reason is the first field checked.
		a.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入申请原因（目的）!", ShadowToast.getTextOfLatestToast());
		TrainJobsTest.fill(a);
		((EditText) a.findViewById(R.id.edit_trainNetworkNumber)).setText("");
		// Clearing one count after fill shows that this field is checked on its own.
		a.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入培训学员!", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edit_trainNetworkNumber)).setText("3");
		// Clicking the check box that fill ticked clears it again, leaving no type chosen, so the
		// type check fires last.
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.lin_trainType)).getChildAt(0);
		((ViewGroup) row.findViewById(R.id.rel_column01)).getChildAt(0).performClick();
		a.findViewById(R.id.btn_save).performClick();
		assertEquals("请选择培训种类!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void applyOfAnUnknownUserFails() {
		login("U-NOBODY", TrainJobsTest.ALL, "维修员", "0");
		TrainMainActivity a = Robolectric.buildActivity(TrainMainActivity.class).setup().get();
		a.findViewById(R.id.relmenu03).performClick();
		idle();
		a.findViewById(R.id.rel_trainApply).performClick();
		idle();
		ViewGroup types = a.findViewById(R.id.lin_trainType);
		await(() -> types.getChildCount() == 2);
		TrainJobsTest.fill(a);
		a.findViewById(R.id.btn_save).performClick();
		// The form passes the field checks, but the server rejects the unknown user, giving the
		// failure toast.
		await(() -> "提交失败！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
