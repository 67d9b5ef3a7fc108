/*
 * Checks the booking module's refusals and limits through its real screens under Robolectric:
 * event date windows, the model-dependent entry form, the options picker, one entry per machine,
 * follow-ups gated by audit state and visit date, gift exchange limits, and the info card's scan
 * and form checks. Each test logs in through the base class, starts MainActivity and drives views
 * by id. It reads the outcome from the latest toast or from the fragment now on top. Checks that
 * need the server are awaited with waitFor, while local form checks are asserted right after the
 * click. Some tests first change server rows with serverUpdate, so they rely on the seeded events,
 * records and gifts that open() waits for.
 */
package com.welrirel.sescopg.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.SettingFragment;
import com.welrirel.sescopg.card.EntryCardFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the booking jobs rest on: date windows, form checks, audit states, points and stock, card checks. */
@RunWith(RobolectricTestRunner.class)
public class BookRulesTest extends BookTestBase {

	@Test
	public void eventsOutsideTheirDatesTakeNoEntries() throws Exception {
		MainActivity a = open();
		// open() has already waited for this list to hold its three events, so the rows can be
		// clicked at once.
		ListView lv = list(current(a), R.id.lv_eventnotice);
		// Row 0's dates do not cover today; the refusal toast is raised on the click itself, with
		// nothing to wait for.
		clickRow(lv, 0);
		assertEquals("当前时间未在活动日期以内，无法进行填报!", toast());
		clickRow(lv, 2);
		// Idling the main looper runs any pending fragment transaction, so the next assertion
		// shows row 2 did not replace the notice list.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(current(a) instanceof BkEventNoticeFragment);
	}

	@Test
	public void anEventTakesEntriesOnItsLastDay() throws Exception {
		// The end date is written in the same yyyy-MM-dd form the table holds, set to today so the
		// window's last day is the current one.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		serverUpdate("update bk_event_notice set endDate = ? where eventNoticeGUID = 'EV-2'", today);
		MainActivity a = open();
		// Row 0 is the event the first test saw refused; with its end date moved to today it must
		// open the entry form.
		clickRow(list(current(a), R.id.lv_eventnotice), 0);
		// settled() needs a latest dialog that is closed, so this also waits for the form's
		// loading dialog to finish its downloads.
		waitFor(() -> current(a) instanceof BookEntryFragment && settled());
	}

	@Test
	public void modelBookFormFollowsTheChosenModel() throws Exception {
		MainActivity a = open();
		BookEntryFragment f = BookJobsTest.entry(a);
		NiceSpinner models = view(f, R.id.spinner_modelCode);
		// With no model chosen, saving stops at the model check before any other field is read.
		view(f, R.id.btn_save).performClick();
		assertEquals("请选择机器型号!", toast());

		pick(models, "MX-3070N");
		// MX-3070N brings up the SIM22-6 photo row and the colour copy row, which decide the later
		// refusals.
		assertEquals(View.VISIBLE, view(f, R.id.tr_sim226).getVisibility());
		assertEquals(View.VISIBLE, view(f, R.id.tr_copyColorNum).getVisibility());
		// Seven digits is refused; the serial must be exactly 8 characters long.
		type(f, R.id.edit_makeNum, "3601234");
		view(f, R.id.btn_save).performClick();
		assertEquals("制造编号长度应为8!", toast());
		type(f, R.id.edit_makeNum, "36012345");
		pick((NiceSpinner) view(f, R.id.spinner_userNature), "医院");
		pick((NiceSpinner) view(f, R.id.spinner_userEnvironment), "门市");
		type(f, R.id.edit_copyBlackWhiteNum, "100");
		type(f, R.id.edit_cardNum, "1");
		// pickDate takes a 1-based month, so this is 1 February 2019, which is used below to reach
		// the install date range check.
		pickDate(f, R.id.txt_installTime, 2019, 2, 1);
		galleryPhoto(a, view(f, R.id.imgbtn_images1));
		view(f, R.id.btn_save).performClick();
		// One photo is not enough for this model: the second, SIM22-6 page photo is also required.
		assertEquals("请对SIM22-6第一页拍照!", toast());
		galleryPhoto(a, view(f, R.id.imgbtn_images2));
		view(f, R.id.btn_save).performClick();
		assertEquals("请输入复印张数（彩色）!", toast());

		type(f, R.id.edit_modelLike, "4070");
		pick(models, "MX-4070N");
		type(f, R.id.edit_copyColorNum, "50");
		view(f, R.id.btn_save).performClick();
		// 2019-02-01 is outside the allowed install window, while 2018-12-31 on the next line is
		// accepted, since the save below succeeds.
		assertEquals("装机日期不在限定以内!", toast());
		pickDate(f, R.id.txt_installTime, 2018, 12, 31);

		view(f, R.id.rdoVisitTypeList02).performClick();
		// The second visit type hides the save button, so no entry can be saved under it.
		assertEquals(View.GONE, view(f, R.id.btn_save).getVisibility());
		view(f, R.id.rdoVisitTypeList01).performClick();
		view(f, R.id.btn_save).performClick();
		// A successful save goes back to the event notice list before the success toast is read.
		waitFor(() -> current(a) instanceof BkEventNoticeFragment);
		assertEquals("保存成功!", toast());
	}

	@Test
	public void optionsAreChosenFromTheEventsList() throws Exception {
		MainActivity a = open();
		BookEntryFragment f = BookJobsTest.entry(a);
		view(f, R.id.txt_optionalData).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		RecyclerView rv = d.findViewById(R.id.rv_view);
		// A RecyclerView creates its item views only once measured and laid out; 480 by 800 pixels
		// is room for all three options.
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 800);
		assertEquals(3, rv.getChildCount());
		((CheckBox) rv.getChildAt(0)).setChecked(true);
		((CheckBox) rv.getChildAt(2)).setChecked(true);
		d.findViewById(R.id.btn_ok).performClick();
		// Checking the first and third options joins their names with a semicolon, in list order.
		assertEquals("MX-DE25;MX-RB25", text(f, R.id.txt_optionalData));
	}

	@Test
	public void aMachineIsEnteredOncePerEvent() throws Exception {
		MainActivity a = open();
		BookEntryFragment f = BookJobsTest.entry(a);
		BookJobsTest.fillMono(a, f, "35012345");
		view(f, R.id.btn_save).performClick();
		// The duplicate is found on the server, so the toast is awaited; the screen must stay on
		// the form.
		waitFor(() -> "该机器您已提交!".equals(toast()));
		assertTrue(current(a) instanceof BookEntryFragment);
	}

	@Test
	public void onlyApprovedBooksTakeFollowUpsWithinTheirWindow() throws Exception {
		MainActivity a = open();
		ListView lv = BookJobsTest.records(a, 4);
		// Rows 0 and 1 (rejected, and not yet scored) are refused locally, so their toasts are
		// asserted right after the click.
		row(lv, 0).findViewById(R.id.txt_trackInput).performClick();
		assertEquals("机型情报驳回!", toast());
		row(lv, 1).findViewById(R.id.txt_trackInput).performClick();
		assertEquals("机型情报尚未完成评分!", toast());

		row(lv, 3).findViewById(R.id.txt_trackInput).performClick();
		waitFor(() -> current(a) instanceof TrackEntryFragment);
		Fragment f = current(a);
		assertEquals(View.VISIBLE, view(f, R.id.tr_copyColorNum).getVisibility());
		pickDate(f, R.id.txt_VisitTime, 2019, 1, 2);
		type(f, R.id.edit_copyBlackWhiteNum, "30000");
		type(f, R.id.edit_cardNum, "0");
		view(f, R.id.btn_save).performClick();
		// The colour copy count is checked before the visit date, so the date refusal only shows
		// once it is filled.
		assertEquals("请输入复印张数（彩色）!", toast());
		type(f, R.id.edit_copyColorNum, "9000");
		view(f, R.id.btn_save).performClick();
		// 2019-01-02 is past this record's follow-up window; the check answers asynchronously,
		// while 2018-12-30 below is accepted.
		waitFor(() -> "走访日期已过跟踪时效!".equals(toast()));
		pickDate(f, R.id.txt_VisitTime, 2018, 12, 30);
		view(f, R.id.btn_save).performClick();
		waitFor(() -> current(a) instanceof BookListFragment);
	}

	@Test
	public void giftsNeedTimeStockAndPoints() throws Exception {
		// Logs in with 200 points rather than the 1200 that open() uses, so the activity is built
		// here instead of through open().
		login("200");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.relmenu03).performClick();
		// Waits until the exchange tab's grid has loaded its four gifts.
		waitFor(() -> current(a) instanceof ExChangeFragment && ((GridView) view(current(a), R.id.gv_forLib)).getCount() == 4);
		GridView gv = view(current(a), R.id.gv_forLib);
		clickRow(gv, 3);
		// The gift refusals are ordered: row 3 is past its deadline, row 2 is out of stock, and
		// row 1 costs more than the 200 points.
		assertEquals("该礼品已过截止日期，请重新选择...", toast());
		clickRow(gv, 2);
		assertEquals("该礼品已兑换完，请重新选择...", toast());
		clickRow(gv, 1);
		assertEquals("您的剩余积分不足，请重新选择...", toast());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(current(a) instanceof ExChangeFragment);
	}

	@Test
	public void limitedGiftsOnceAndTheServerKeepsTheScore() throws Exception {
		MainActivity a = open();
		GridView gv = BookJobsTest.gifts(a);
		clickRow(gv, 0);
		waitFor(() -> current(a) instanceof ConfirmFragment);
		// A limited gift fixes the order count, so the count field is disabled.
		assertFalse(view(current(a), R.id.edit_orderCount).isEnabled());
		view(current(a), R.id.btn_submit).performClick();
		waitFor(() -> current(a) instanceof ExChangeFragment);

		clickRow(gv, 0);
		waitFor(() -> current(a) instanceof ConfirmFragment);
		view(current(a), R.id.btn_submit).performClick();
		// The second exchange of the same limited gift reaches the confirm screen and is refused
		// only by the server on submit.
		waitFor(() -> "该礼品为限购，您已兑换...".equals(toast()));

		view(current(a), R.id.rel_back).performClick();
		waitFor(() -> current(a) instanceof ExChangeFragment);
		clickRow(gv, 1);
		waitFor(() -> current(a) instanceof ConfirmFragment);
		Fragment c = current(a);
		type(c, R.id.edit_orderCount, "0");
		view(c, R.id.btn_submit).performClick();
		// Local checks in order: a count above zero, enough remaining points for the count, then a
		// delivery address.
		assertEquals("兑换数量必须大于0！", toast());
		type(c, R.id.edit_orderCount, "5");
		view(c, R.id.btn_submit).performClick();
		assertEquals("剩余积分不足以兑换！", toast());
		type(c, R.id.edit_orderCount, "1");
		type(c, R.id.edit_shipAddress, "");
		view(c, R.id.btn_submit).performClick();
		assertEquals("请输入收货地址！", toast());
		type(c, R.id.edit_shipAddress, "杭州市西湖区5号");
		view(c, R.id.btn_submit).performClick();
		// The local checks pass with the score stored at login, but the server's own balance
		// refuses the order.
		waitFor(() -> "您的剩余积分不足，无法兑换...".equals(toast()));
	}

	@Test
	public void infoCardChecksTheScanTheSerialAndDuplicates() throws Exception {
		MainActivity a = open();
		a.findViewById(R.id.relmenu04).performClick();
		waitFor(() -> current(a) instanceof SettingFragment);
		view(current(a), R.id.rel_setting10).performClick();
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		// A scan result with only two comma-separated fields is rejected as a bad QR code, and no
		// card form opens.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "MX-2048N,85012345"));
		assertEquals("扫描二维码有误！", toast());

		view(current(a), R.id.rel_setting10).performClick();
		scan = shadowOf(a).getNextStartedActivityForResult().intent;
		// Three fields open the card form; the serial taken from it has only 7 digits.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "MX-2048N,8501234,A"));
		waitFor(() -> current(a) instanceof EntryCardFragment);
		Fragment f = current(a);
		view(f, R.id.btn_save).performClick();
		// The scanned 7-digit serial is refused until an 8-digit one is typed.
		assertEquals("请确认输入机号为8位！", toast());
		type(f, R.id.edit_devicenumber, "85012345");
		type(f, R.id.edit_customer, "成都某律师事务所");
		type(f, R.id.edit_linkman, "何先生");
		type(f, R.id.edit_phonenumber, "028-5550201");
		pickDate(f, R.id.txt_saledate, 2017, 6, 1);
		pickDate(f, R.id.txt_recycledate, 2019, 5, 2);
		type(f, R.id.edit_shopname, "成都办公认定店");
		type(f, R.id.edit_storename, "成都办公销售部");
		type(f, R.id.edit_repairshop, "成都维修站");
		cameraPhoto(a, view(f, R.id.imgbtn_photo));
		view(f, R.id.iv_photo).performLongClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.positiveButton).performClick();
		// Long-pressing the photo and confirming the dialog removes it: the image view is hidden
		// and the dialog closes.
		assertEquals(View.GONE, view(f, R.id.iv_photo).getVisibility());
		assertFalse(d.isShowing());
		view(f, R.id.btn_save).performClick();
		// The serial already has a return card on the server, so saving is refused and the form
		// stays open.
		waitFor(() -> "该机器序列号已登记返厂卡!".equals(toast()));
		assertTrue(current(a) instanceof EntryCardFragment);
	}
}
