/*
 * Robolectric tests of the repair booking screens under book.MainActivity, reached through the
 * relmenu02 records tab, relmenu03 gifts tab and relmenu04 settings tab. After each click waitFor
 * polls until the fragment in main_framelayout has changed and its lists have loaded from
 * StubServer. The helpers records, detail and gifts take or check the row counts the seeded data
 * yields, so a count such as 4 records becomes 5 after a test saves a book. Tests that hold
 * serverDb's lock keep the server from answering while screens are left, then check which fragment
 * is showing once the late answers arrive.
 */
package com.welrirel.sescopg.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mining.app.zxing.util.MipcaActivityCapture;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.SettingFragment;
import com.welrirel.sescopg.book.edit.EditBookEntryFragment;
import com.welrirel.sescopg.book.edit.EditFaultFragment;
import com.welrirel.sescopg.book.edit.EditTrackEntryFragment;
import com.welrirel.sescopg.card.EntryCardFragment;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** One test per job of the repair booking module (role 5) and the info card, driven through book.MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class BookJobsTest extends BookTestBase {

	/** Tab 2, waiting for the user's records. */
	static ListView records(MainActivity a, int count) throws Exception {
		a.findViewById(R.id.relmenu02).performClick();
		// The wait checks the row count as well as the fragment type, since the fragment appears
		// before its rows arrive.
		waitFor(() -> current(a) instanceof BookListFragment && list(current(a), R.id.lv_list).getCount() == count);
		return list(current(a), R.id.lv_list);
	}

	/** The detail of the record in that row, once both of its parts have loaded. */
	static Fragment detail(MainActivity a, ListView lv, int position, int tracks) throws Exception {
		clickRow(lv, position);
		// A filled model code shows that the book part has arrived; the track row count shows that
		// the other part has.
		waitFor(() -> current(a) instanceof BookDetailFragment && !text(current(a), R.id.txt_modelCode).isEmpty()
				&& ((LinearLayout) view(current(a), R.id.lin_track)).getChildCount() == tracks);
		return current(a);
	}

	/** The new model book form of the first (running) event, its models loaded. */
	static BookEntryFragment entry(MainActivity a) throws Exception {
		clickRow(list(current(a), R.id.lv_eventnotice), 1);
		waitFor(() -> current(a) instanceof BookEntryFragment && settled());
		return (BookEntryFragment) current(a);
	}

	static void fillMono(MainActivity a, Fragment f, String makeNum) {
		// Fills each field the save needs for a black-and-white model: only the black-and-white
		// count is typed and one gallery photo is attached.
		pick((NiceSpinner) view(f, R.id.spinner_modelCode), "MX-2048N");
		type(f, R.id.edit_makeNum, makeNum);
		pick((NiceSpinner) view(f, R.id.spinner_userNature), "企业");
		pick((NiceSpinner) view(f, R.id.spinner_userEnvironment), "办公室");
		type(f, R.id.edit_copyBlackWhiteNum, "1200");
		type(f, R.id.edit_cardNum, "0");
		pickDate(f, R.id.txt_installTime, 2019, 3, 5);
		galleryPhoto(a, view(f, R.id.imgbtn_images1));
	}

	@Test
	public void eventNoticesAreTheFirstTab() throws Exception {
		MainActivity a = open();
		ListView lv = list(current(a), R.id.lv_eventnotice);
		// The event list is on screen right after setup, with no tab click.
		assertEquals("春季保养活动", text(row(lv, 0), R.id.txt_title));
		assertEquals("活动日期：2018-01-01~2099-12-31", text(row(lv, 1), R.id.txt_date));
		// lin_nodata stays hidden because the list has rows.
		assertEquals(View.GONE, view(current(a), R.id.lin_nodata).getVisibility());
	}

	@Test
	public void newModelBookIsSavedAndListed() throws Exception {
		MainActivity a = open();
		BookEntryFragment f = entry(a);
		fillMono(a, f, "35020001");
		// One child in lin_photo1 confirms the gallery photo was attached before saving.
		assertEquals(1, ((LinearLayout) view(f, R.id.lin_photo1)).getChildCount());
		view(f, R.id.btn_save).performClick();
		// Saving returns to the event list, and the toast is read after that.
		waitFor(() -> current(a) instanceof BkEventNoticeFragment);
		assertEquals("保存成功!", toast());

		// The user had 4 records, so the new one makes 5 and shows as row 0.
		ListView lv = records(a, 5);
		assertEquals("35020001", text(row(lv, 0), R.id.txt_makeNum));
		assertEquals("待评分", text(row(lv, 0), R.id.txt_auditSataus));
	}

	@Test
	public void faultDetailsGoWithTheNewModelBook() throws Exception {
		MainActivity a = open();
		BookEntryFragment f = entry(a);
		fillMono(a, f, "35020002");
		// The second install status makes btn_nextstep visible, which leads to the fault form
		// instead of saving at once.
		view(f, R.id.rdo_installSataus02).performClick();
		assertEquals(View.VISIBLE, view(f, R.id.btn_nextstep).getVisibility());
		view(f, R.id.btn_nextstep).performClick();
		// The fault form has three groups, the last holding the free-text process note.
		waitFor(() -> current(a) instanceof FaultFragment && ((LinearLayout) view(current(a), R.id.lin_content)).getChildCount() == 3);
		LinearLayout groups = view(current(a), R.id.lin_content);
		assertEquals("故障项：定影故障", text(groups.getChildAt(0), R.id.txt_faultGroupName));
		assertEquals("处理过程", text(groups.getChildAt(2), R.id.txt_faultGroupName));
		pick((NiceSpinner) groups.getChildAt(0).findViewById(R.id.spinner_itemNames), "热敏电阻");
		((android.widget.EditText) groups.getChildAt(2).findViewById(R.id.edit_FaultDemo)).setText("更换热敏电阻");
		view(current(a), R.id.btn_save).performClick();
		waitFor(() -> current(a) instanceof BkEventNoticeFragment);

		// Zero tracks, because a new book has none yet.
		Fragment d = detail(a, records(a, 5), 0, 0);
		assertEquals("故障", text(d, R.id.txt_installSataus));
		LinearLayout faults = view(d, R.id.lin_faults);
		assertEquals("热敏电阻", text(faults.getChildAt(0), R.id.txt_itemSetValue));
		// The process note is the last child of lin_faults, after the picked items.
		assertEquals("更换热敏电阻", text(faults.getChildAt(faults.getChildCount() - 1), R.id.txt_FaultDemo));
	}

	@Test
	public void historyListSearches() throws Exception {
		MainActivity a = open();
		ListView lv = records(a, 4);
		assertEquals("MX-2048N", text(row(lv, 0), R.id.txt_modelCode));
		assertEquals("驳回", text(row(lv, 0), R.id.txt_auditSataus));
		assertEquals("通过", text(row(lv, 2), R.id.txt_auditSataus));
		// txt_in shows on row 2 and stays gone on row 1.
		assertEquals(View.VISIBLE, row(lv, 2).findViewById(R.id.txt_in).getVisibility());
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.txt_in).getVisibility());

		type(current(a), R.id.edit_searchValue, "3070");
		view(current(a), R.id.txt_searchBtn).performClick();
		// The search reloads the same ListView, so lv is reused; only one of the 4 records matches
		// 3070.
		waitFor(() -> lv.getCount() == 1);
		assertEquals("36054321", text(row(lv, 0), R.id.txt_makeNum));
	}

	@Test
	public void detailShowsTheBookItsFaultsAndTracks() throws Exception {
		MainActivity a = open();
		// Record 2 has two tracks and is approved.
		Fragment d = detail(a, records(a, 4), 2, 2);
		assertEquals("35012345", text(d, R.id.txt_makeNum));
		assertEquals("装机", text(d, R.id.txt_visitType));
		assertEquals("通过", text(d, R.id.txt_auditStatus));
		// The approved book shows no edit button.
		assertEquals(View.GONE, view(d, R.id.txt_BtnEdit).getVisibility());
		assertEquals(1, ((LinearLayout) view(d, R.id.lin_paperBrandFiles)).getChildCount());
		// The second track is the faulted one and holds its own fault list.
		View track = ((LinearLayout) view(d, R.id.lin_track)).getChildAt(1);
		assertEquals("故障", text(track, R.id.txt_is_fault));
		assertEquals("卡纸", text(((LinearLayout) track.findViewById(R.id.lin_faults)).getChildAt(0), R.id.txt_itemSetValue));
	}

	/**
	 * Clicks and then runs what the click posted, without waiting for the server, which is held in
	 * the tests that use this.
	 */
	static void tap(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the booking screens' download threads have ended, then lets their answers arrive. */
	static void downloadsAnswered() throws Exception {
		// Polls up to 500 times at 20 ms, about 10 s, for any live thread whose class is in the
		// book package; a final idle then delivers what those threads posted.
		for (int i = 0; i < 500 && Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getClass().getName().startsWith("com.welrirel.sescopg.book.")); i++) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsLeftBeforeTheyAnswer() throws Exception {
		login("0");
		session().putString("userGUID", "U-CARD").commit(); // no records, orders or points yet
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// While this lock is held the server answers nothing, so each tab, subpage and back press
		// below is left before its load returns.
		synchronized (serverDb()) {
			tap(a.findViewById(R.id.relmenu02));
			tap(a.findViewById(R.id.relmenu03));
			tap(view(current(a), R.id.rel_record));
			tap(view(current(a), R.id.rel_back));
			tap(a.findViewById(R.id.relmenu04));
			tap(view(current(a), R.id.rel_setting1));
			tap(view(current(a), R.id.rel_back));
		}
		downloadsAnswered();
		// After the late answers arrive, the screen must still be on the last tab the test left
		// open.
		assertTrue(current(a) instanceof SettingFragment);
	}

	@Test
	public void detailLeftBeforeItAnswers() throws Exception {
		MainActivity a = open();
		ListView lv = records(a, 4);
		synchronized (serverDb()) {
			// The row opens the detail and back leaves it before either part has answered.
			clickRow(lv, 2);
			shadowOf(Looper.getMainLooper()).idle();
			a.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
		}
		downloadsAnswered();
		// The late answers must not replace the list that back returned to.
		assertTrue(current(a) instanceof BookListFragment);
	}

	@Test
	public void trackBookIsSavedForAnApprovedBook() throws Exception {
		MainActivity a = open();
		ListView lv = records(a, 4);
		// The track link on approved row 2 opens the track form.
		row(lv, 2).findViewById(R.id.txt_trackInput).performClick();
		waitFor(() -> current(a) instanceof TrackEntryFragment);
		Fragment f = current(a);
		// The colour count row is hidden, so only the black-and-white count is typed.
		assertEquals(View.GONE, view(f, R.id.tr_copyColorNum).getVisibility());
		pickDate(f, R.id.txt_VisitTime, 2019, 6, 1);
		type(f, R.id.edit_copyBlackWhiteNum, "21000");
		type(f, R.id.edit_cardNum, "2");
		type(f, R.id.edit_userBackDemo, "运行稳定");
		view(f, R.id.btn_save).performClick();
		waitFor(() -> current(a) instanceof BookListFragment);
		assertEquals("保存成功!", toast());

		// The new track makes 3 on record 2 and is the third child, at index 2.
		Fragment d = detail(a, list(current(a), R.id.lv_list), 2, 3);
		assertEquals("运行稳定", text(((LinearLayout) view(d, R.id.lin_track)).getChildAt(2), R.id.txt_userBackDemo));
	}

	@Test
	public void modelBookAndItsFaultsAreEdited() throws Exception {
		MainActivity a = open();
		// Record 1 has no tracks and still shows an edit button.
		Fragment d = detail(a, records(a, 4), 1, 0);
		view(d, R.id.txt_BtnEdit).performClick();
		// The form opens with the book's saved values, so the wait also checks that makeNum has
		// loaded.
		waitFor(() -> current(a) instanceof EditBookEntryFragment && text(current(a), R.id.edit_makeNum).equals("36054321"));
		Fragment e = current(a);
		assertEquals("学校", text(e, R.id.spinner_userNature));
		type(e, R.id.edit_copyBlackWhiteNum, "9000");
		view(e, R.id.btn_nextstep).performClick();
		// Next opens the fault editor, filled with the book's fault groups.
		waitFor(() -> current(a) instanceof EditFaultFragment && ((LinearLayout) view(current(a), R.id.lin_content)).getChildCount() == 3);
		LinearLayout groups = view(current(a), R.id.lin_content);
		// A NiceSpinner's text is its selected name, so text() reads the saved fault item.
		assertEquals("加热灯", text(groups.getChildAt(0), R.id.spinner_itemNames));
		pick((NiceSpinner) groups.getChildAt(0).findViewById(R.id.spinner_itemNames), "定影辊");
		view(current(a), R.id.btn_save).performClick();
		waitFor(() -> current(a) instanceof BookListFragment);

		// The same row is opened again to see that the changes were kept.
		d = detail(a, list(current(a), R.id.lv_list), 1, 0);
		assertEquals("9000", text(d, R.id.txt_copyBlackWhiteNum));
		assertEquals("定影辊", text(((LinearLayout) view(d, R.id.lin_faults)).getChildAt(0), R.id.txt_itemSetValue));
	}

	@Test
	public void ownPendingTrackBookIsEdited() throws Exception {
		MainActivity a = open();
		Fragment d = detail(a, records(a, 4), 2, 2);
		View track = ((LinearLayout) view(d, R.id.lin_track)).getChildAt(1);
		// Track 0 has no edit button while track 1 has one.
		assertEquals(View.GONE, ((LinearLayout) view(d, R.id.lin_track)).getChildAt(0).findViewById(R.id.txt_BtnEdit).getVisibility());
		track.findViewById(R.id.txt_BtnEdit).performClick();
		// The wait checks that the form shows the track's saved count of 18000.
		waitFor(() -> current(a) instanceof EditTrackEntryFragment && text(current(a), R.id.edit_copyBlackWhiteNum).equals("18000"));
		Fragment e = current(a);
		// The first status option shows as 正常 in the detail afterwards.
		view(e, R.id.rdo_installSataus01).performClick();
		type(e, R.id.edit_userBackDemo, "已处理");
		view(e, R.id.btn_save).performClick();
		waitFor(() -> current(a) instanceof BookListFragment);

		d = detail(a, list(current(a), R.id.lv_list), 2, 2);
		track = ((LinearLayout) view(d, R.id.lin_track)).getChildAt(1);
		assertEquals("正常", text(track, R.id.txt_is_fault));
		assertEquals("已处理", text(track, R.id.txt_userBackDemo));
	}

	static GridView gifts(MainActivity a) throws Exception {
		a.findViewById(R.id.relmenu03).performClick();
		// The catalogue holds four gifts.
		waitFor(() -> current(a) instanceof ExChangeFragment && ((GridView) view(current(a), R.id.gv_forLib)).getCount() == 4);
		return view(current(a), R.id.gv_forLib);
	}

	@Test
	public void giftCatalogueOpensTheOrderForm() throws Exception {
		MainActivity a = open();
		GridView gv = gifts(a);
		assertEquals("移动电源", text(row(gv, 0), R.id.txt_forLibName));
		assertEquals("1000分", text(row(gv, 0), R.id.txt_forScore));
		assertEquals("20件", text(row(gv, 1), R.id.txt_moreCount));
		clickRow(gv, 1);
		waitFor(() -> current(a) instanceof ConfirmFragment);
		assertEquals("保温杯", text(current(a), R.id.txt_forLibName));
		// The order form opens with the shipping name already filled.
		assertEquals("陈静", text(current(a), R.id.edit_shipUserName));
	}

	@Test
	public void redeemingAGiftSpendsPointsAndIsRecorded() throws Exception {
		MainActivity a = open();
		clickRow(gifts(a), 1);
		waitFor(() -> current(a) instanceof ConfirmFragment);
		Fragment c = current(a);
		type(c, R.id.edit_orderCount, "2");
		// A quantity of 2 gives 600.0, so gift 1 costs 300 points each; the total is shown as a
		// decimal, hence the .0.
		assertEquals("600.0分", text(c, R.id.txt_forScore));
		view(c, R.id.btn_submit).performClick();
		waitFor(() -> current(a) instanceof ExChangeFragment);
		assertEquals("提交成功！", toast());

		view(current(a), R.id.rel_record).performClick();
		// The new order joins the 2 seeded ones and shows as row 0.
		waitFor(() -> current(a) instanceof ForLibRecordFragment && list(current(a), R.id.lv_forlibRecord).getCount() == 3);
		View order = row(list(current(a), R.id.lv_forlibRecord), 0);
		assertEquals("礼品名称：保温杯", text(order, R.id.txt_forLibName));
		assertEquals("兑换数量：2", text(order, R.id.txt_orderCount));
		assertEquals("发货处理：待发货", text(order, R.id.txt_auditDemo));

		a.findViewById(R.id.relmenu04).performClick();
		// 1200 points minus the 600 spent leaves 600.
		waitFor(() -> current(a) instanceof SettingFragment && text(current(a), R.id.txt_totalScore).equals("积分：600分"));
	}

	@Test
	public void orderSentAsTheScreenTurnsIsKept() throws Exception {
		login("1200");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = controller.get();
		clickRow(gifts(a), 1);
		waitFor(() -> current(a) instanceof ConfirmFragment);
		synchronized (serverDb()) {
			// The submit goes out while the server is held, and the activity is recreated, as on a
			// turn of the screen, before the answer comes.
			tap(view(current(a), R.id.btn_submit));
			controller.recreate();
		}
		downloadsAnswered();
		// The user had 2 orders, so a count of 3 shows that the order sent from the old screen
		// reached the server.
		assertEquals("3", serverRow("select count(*) n from bk_order where userGUID = ?", "U-BOOK").get("n"));
	}

	@Test
	public void redemptionHistoryIsListed() throws Exception {
		MainActivity a = open();
		gifts(a);
		view(current(a), R.id.rel_record).performClick();
		// The seeded history holds 2 orders.
		waitFor(() -> current(a) instanceof ForLibRecordFragment && list(current(a), R.id.lv_forlibRecord).getCount() == 2);
		View order = row(list(current(a), R.id.lv_forlibRecord), 0);
		assertEquals("礼品名称：雨伞", text(order, R.id.txt_forLibName));
		assertEquals("时间：2018-05-01 11:00:00", text(order, R.id.txt_orderDate));
	}

	@Test
	public void pointsTotalAndHistoryFromTheSettingsTab() throws Exception {
		MainActivity a = open();
		a.findViewById(R.id.relmenu04).performClick();
		waitFor(() -> current(a) instanceof SettingFragment && text(current(a), R.id.txt_totalScore).equals("积分：1200分"));
		view(current(a), R.id.rel_setting1).performClick();
		// The points history holds 4 entries.
		waitFor(() -> current(a) instanceof BookScoreFragment && list(current(a), R.id.lv_list).getCount() == 4);
		View first = row(list(current(a), R.id.lv_list), 0);
		assertEquals("800分", text(first, R.id.txt_scoreData));
		assertEquals("跟机单审核通过：MX-2048N 35012345", text(first, R.id.txt_scoreDemo));
	}

	@Test
	public void infoCardIsEnteredAfterAScan() throws Exception {
		MainActivity a = open();
		a.findViewById(R.id.relmenu04).performClick();
		waitFor(() -> current(a) instanceof SettingFragment);
		view(current(a), R.id.rel_setting10).performClick();
		// The scan is started for a result; receiveResult hands back comma-separated text whose
		// first two fields fill model and device number.
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "MX-3070N,36077777,2018"));
		waitFor(() -> current(a) instanceof EntryCardFragment);
		Fragment f = current(a);
		assertEquals("MX-3070N", text(f, R.id.edit_model));
		assertEquals("36077777", text(f, R.id.edit_devicenumber));
		type(f, R.id.edit_customer, "杭州某医院");
		type(f, R.id.edit_linkman, "孙先生");
		type(f, R.id.edit_phonenumber, "0571-5550300");
		pickDate(f, R.id.txt_saledate, 2017, 5, 2);
		pickDate(f, R.id.txt_recycledate, 2019, 1, 8);
		type(f, R.id.edit_shopname, "杭州认定店");
		type(f, R.id.edit_storename, "杭州销售部");
		type(f, R.id.edit_repairshop, "杭州维修站");
		// Once the camera photo is attached, iv_photo becomes visible.
		cameraPhoto(a, view(f, R.id.imgbtn_photo));
		assertEquals(View.VISIBLE, view(f, R.id.iv_photo).getVisibility());
		view(f, R.id.btn_save).performClick();
		waitFor(() -> current(a) instanceof SettingFragment);
		assertEquals("提交成功！", toast());
		// The server must hold one card with serial 36077777 and a non-empty image path, so the
		// photo's path was stored with it.
		assertEquals("1", serverRow("select count(*) n from card_info where serialNumber = ? and imagePath <> ''", "36077777").get("n"));
	}
}
