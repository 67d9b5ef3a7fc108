/*
 * Tests of the personal centre. settings() opens the third tab and checks that it landed on
 * SettingFragment, and open() taps one of its rows. Each test then asserts on views, toasts,
 * dialogs, the stored user or a fresh server lookup. Work that answers from the server is awaited
 * with waitFor, while answered() joins the app's threads in tests that leave a screen before its
 * answer arrives. Every test starts from the user record written by the base's login hook.
 */
package com.welrirel.sescopg.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrirel.sescopg.MainFragment;
import com.welrirel.sescopg.NewsFragment;
import com.welrirel.sescopg.PasswordFragment;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.Setting_About;
import com.welrirel.sescopg.Setting_Help;
import com.welrirel.sescopg.SettingFragment;
import com.welrirel.sescopg.StoresFragment;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.card.EntryCardFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Personal centre tab of the parts module: user and points, store, password, news, help/about, update check, contact, log out. */
public class PersonalCentreTest extends PartsTestBase {

	private void settings() {
		start();
		activity.findViewById(R.id.relmenu03).performClick();
		idle();
		// Later find() calls search this fragment's view, so a wrong screen fails here instead of
		// at a missing view.
		assertTrue(screen() instanceof SettingFragment);
	}

	private void open(int row) {
		find(row).performClick();
		idle();
	}

	/** Waits for the app's worker threads to end, then runs the messages they posted. */
	private static void answered() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only threads whose class is declared under the app package match, so plain Thread
			// objects running a Runnable are not waited for; each join is capped at 10 seconds.
			if (t.getClass().getName().startsWith("com.welrirel.sescopg.")) {
				t.join(10000);
			}
		}
		idle();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void showsUserAndPointsRefreshedFromServer() throws Exception {
		// Only one argument is non-null; the name and company asserted below still come from the
		// login record, so the other stored fields stay as they were.
		GlobalHelper.setUserShared(activityContext(), null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
				null, "5", null, null, null);
		settings();
		assertEquals("张伟", ((TextView) find(R.id.txt_name)).getText().toString());
		assertEquals("上海复印科技", ((TextView) find(R.id.dept)).getText().toString());
		// the stored 5 points are replaced by the server's total
		waitFor(() -> ((TextView) find(R.id.txt_totalScore)).getText().toString().equals("积分：0分"));
		assertEquals("0", GlobalHelper.getUserShared(activity).getTotalScore());
	}

	@Test
	public void leavingTheCentreBeforeThePointsArriveIsSafe() throws Exception {
		start();
		activity.findViewById(R.id.relmenu03).performClick();
		// executePendingTransactions switches screens without idling the looper, so the switch
		// back to the first tab happens before the points answer can be delivered.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(screen() instanceof SettingFragment);
		activity.findViewById(R.id.relmenu01).performClick();
		activity.getSupportFragmentManager().executePendingTransactions();
		// The late answer must neither bring the centre back nor crash, so the first tab's screen
		// stays in place.
		answered();
		assertTrue(screen() instanceof MainFragment);
	}

	@Test
	public void passwordChangeNeedsTheOldPasswordAndIsKept() throws Exception {
		settings();
		open(R.id.rel_setting3);
		assertTrue(screen() instanceof PasswordFragment);
		((EditText) find(R.id.edit_oldpassword)).setText("wrong");
		((EditText) find(R.id.edit_newpassword)).setText("new123");
		((EditText) find(R.id.edit_confirmpwd)).setText("new124");
		find(R.id.btnsubmit).performClick();
		// The mismatch is caught before any request is sent, so the toast is already there without
		// waiting.
		assertEquals("两次输入的新密码不一致!", ShadowToast.getTextOfLatestToast());
		((EditText) find(R.id.edit_confirmpwd)).setText("new123");
		find(R.id.btnsubmit).performClick();
		waitFor(() -> "原密码错误!".equals(ShadowToast.getTextOfLatestToast()));
		// A rejected old password leaves the stored password as it was.
		assertEquals("pass1", GlobalHelper.getUserShared(activity).getUserPwd());

		((EditText) find(R.id.edit_oldpassword)).setText("pass1");
		find(R.id.btnsubmit).performClick();
		waitFor(() -> "密码修改成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("new123", GlobalHelper.getUserShared(activity).getUserPwd());
		assertTrue(screen() instanceof SettingFragment);
		// the server now takes only the new password
		assertEquals("0", WebServiceHelper.GetUserByUserNameAndPwdNew4(activity, "parts", "pass1"));
		assertTrue(WebServiceHelper.GetUserByUserNameAndPwdNew4(activity, "parts", "new123").contains("U-PARTS"));
	}

	@Test
	public void leavingThePasswordFormBeforeTheAnswerIsSafe() throws Exception {
		settings();
		open(R.id.rel_setting3);
		((EditText) find(R.id.edit_oldpassword)).setText("pass1");
		((EditText) find(R.id.edit_newpassword)).setText("new123");
		((EditText) find(R.id.edit_confirmpwd)).setText("new123");
		find(R.id.btnsubmit).performClick();
		// The answer arrives after the form is gone; answered() lets it land, and the centre must
		// still be on screen.
		find(R.id.rel_back).performClick();
		activity.getSupportFragmentManager().executePendingTransactions();
		answered();
		assertTrue(screen() instanceof SettingFragment);
	}

	@Test
	public void storeAddressAndMobileAreSaved() throws Exception {
		settings();
		open(R.id.rel_setting2);
		assertTrue(screen() instanceof StoresFragment);
		// The form is prefilled from the stored user record written by the login hook.
		assertEquals("上海复印科技", ((TextView) find(R.id.txt_name)).getText().toString());
		EditText address = (EditText) find(R.id.edit_userAddress);
		assertEquals("上海市长宁区1号", address.getText().toString());
		address.setText("上海市徐汇区8号");
		((EditText) find(R.id.edit_userMobile)).setText("13900000009");
		find(R.id.btnsubmit).performClick();
		waitFor(() -> "门店信息已保存!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("上海市徐汇区8号", GlobalHelper.getUserShared(activity).getUserAddress());
		String user = WebServiceHelper.GetUserByUserNameAndPwdNew4(activity, "parts", "pass1");
		// The message argument prints the whole server record if either value is missing.
		assertTrue(user, user.contains("上海市徐汇区8号") && user.contains("13900000009"));
	}

	@Test
	public void newsListOpensAnArticle() throws Exception {
		settings();
		open(R.id.rel_setting4);
		assertTrue(screen() instanceof NewsFragment);
		ListView list = (ListView) find(R.id.lvnews);
		// The list fills from the server, so the test waits for both articles before tapping.
		waitFor(() -> count(list) == 2);
		tap(list, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("系统升级通知", text(d, R.id.txt_title));
		assertEquals("知识中心已更新至新版本，请及时同步数据。", text(d, R.id.tv_content));
	}

	@Test
	public void helpPagesAndAboutShow() {
		settings();
		open(R.id.rel_setting5);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help instanceof Setting_Help);
		ViewPager pager = (ViewPager) help.findViewById(R.id.viewpager);
		assertEquals(6, pager.getAdapter().getCount());
		help.dismiss();
		open(R.id.rel_setting6);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof Setting_About);
		assertEquals("当前版本：1.0", text(about, R.id.tv_content));
	}

	@Test
	public void updateCheckReportsLatestVersion() throws Exception {
		settings();
		open(R.id.rel_setting8);
		waitFor(() -> "当前为最新版本，无需更新！".equals(text(ShadowDialog.getLatestDialog(), R.id.message)));
	}

	@Test
	public void hotlineAndMailOpenTheirApps() {
		settings();
		open(R.id.rel_setting9);
		// getNextStartedActivity pops the queue of started intents, so the second call below
		// returns the mail intent rather than the call one again.
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		open(R.id.rel_setting11);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@helpdesk.example", mail.getDataString());
	}

	@Test
	public void scannedMachineOpensCardEntry() {
		settings();
		open(R.id.rel_setting10);
		Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The scan result is comma-separated, and its second field becomes the card screen's
		// deviceNumber argument, "SN0001" here.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "MX-2048N,SN0001,2018"));
		idle();
		assertTrue(screen() instanceof EntryCardFragment);
		assertEquals("SN0001", screen().getArguments().getString("deviceNumber"));
	}

	@Test
	public void logOutClearsTheUserAndCloses() {
		settings();
		open(R.id.rel_setting7);
		assertEquals("", GlobalHelper.getUserShared(activity).getUserGUID());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Returns the application, which is the same context the login hook writes the user record
	 * with.
	 */
	private static android.content.Context activityContext() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}
}
