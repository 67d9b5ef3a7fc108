/*
 * Checks the rules the notice screens depend on: tabs built from the role digits, paging by pulls
 * on the refresh view, offline refusal and later recovery, empty search results, per-model
 * permission, and the update offer after the screen is gone. Lists are fed by the server and must
 * reach a known row count before drags or taps. The helper network swaps the active connection and
 * hands back the old one, so each test that goes offline can restore the same info later. Drags
 * use InformTestBase.drag with an upward pull for the next page and a downward pull for refresh.
 */
package com.welrirel.sescopg.inform;

import static com.welrirel.sescopg.inform.InformJobsTest.list;
import static com.welrirel.sescopg.inform.InformJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.getCurSoftVersionThread;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the notice screens rest on: role-gated tabs, paging, empty results, model permission, the update offer. */
@RunWith(RobolectricTestRunner.class)
public class InformRulesTest extends InformTestBase {

	@Test
	public void tabsFollowTheRoleDigitsAndEachBulletinTabListsItsType() throws Exception {
		// Roles 24 give two tabs in digit order: the program tab of digit 2 at index 0 and the tab
		// of digit 4 at index 1.
		InformMainActivity a = open("U-INFORM", "24");
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.rdo_groupMenu);
		assertEquals(2, tabs.getChildCount());
		assertEquals("升级程序", ((RadioButton) tabs.getChildAt(0)).getText().toString());
		assertEquals("维修联络书", ((RadioButton) tabs.getChildAt(1)).getText().toString());

		((RadioButton) tabs.getChildAt(1)).setChecked(true);
		// Checking the second radio button moves the pager to item 1, so tab index and page index
		// stay in step.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
		// page returns the first TechnicalFragment. With these roles the digit-4 tab is the only
		// one, so its rows are that type's bulletins, not those of role 3.
		ListView lv = list(page(a, TechnicalFragment.class));
		waitFor(() -> lv.getCount() == 2);
		assertEquals("显影漏粉联络书", row(lv, 0, R.id.textView));
		assertEquals("卡纸 J12 联络书", row(lv, 1, R.id.textView));
	}

	@Test
	public void loadMoreAppendsTheNextPageUntilTheLast() throws Exception {
		InformMainActivity a = open("U-INFORM", "1");
		InformListFragment f = page(a, InformListFragment.class);
		ListView lv = list(f);
		waitFor(() -> lv.getCount() == 10);
		View refresh = f.getView().findViewById(R.id.refresh);
		// Selecting row 9 and then requiring that the list can no longer scroll down puts it at
		// its end, which is where an upward pull asks for more.
		lv.setSelection(9);
		waitFor(() -> !lv.canScrollVertically(1));

		// Drag events: DOWN at y 400, MOVE at 340 (400 + (100 - 400) / 5), MOVE at 100, UP at 100.
		drag(refresh, 50, 400, 100);
		// The second page adds the 2 remaining notices, 10 + 2 = 12, ending with number 1.
		waitFor(() -> lv.getCount() == 12);
		assertEquals("维修公告 1", row(lv, 11, R.id.textView));

		lv.setSelection(11);
		waitFor(() -> !lv.canScrollVertically(1));
		// A pull after the last page only shows the last-page toast, and the count stays at 12.
		drag(refresh, 50, 400, 100);
		waitFor(() -> "已至最后一页!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, lv.getCount());
	}

	/** Turns the network off (null) or back on (the info that was active); returns the one it replaced. */
	static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The info is saved before the swap so that passing it back later turns the network on
		// again.
		NetworkInfo before = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return before;
	}

	@Test
	public void aLoadMoreWhileOfflineLoadsThatPageOnceOnline() throws Exception {
		InformMainActivity a = open("U-INFORM", "1");
		InformListFragment f = page(a, InformListFragment.class);
		ListView lv = list(f);
		waitFor(() -> lv.getCount() == 10);
		View refresh = f.getView().findViewById(R.id.refresh);
		lv.setSelection(9);
		waitFor(() -> !lv.canScrollVertically(1));

		NetworkInfo online = network(null);
		drag(refresh, 50, 400, 100);
		// The offline pull is refused at once: the toast is asserted with no waiting in between.
		assertEquals("当前网络不可用，请检查网络...", ShadowToast.getTextOfLatestToast());
		network(online);
		// Once online, the same pull loads page 2 and not page 3. Row 11 is number 1 and the count
		// is 12, so the refused pull did not move the page on.
		drag(refresh, 50, 400, 100);
		waitFor(() -> lv.getCount() == 12);
		assertEquals("维修公告 1", row(lv, 11, R.id.textView));
	}

	@Test
	public void aRefreshWhileOfflineCanBePulledAgainOnceOnline() throws Exception {
		// Going offline before the activity exists makes the program tab's first load fail,
		// leaving it with 0 rows and the no-network toast.
		NetworkInfo online = network(null);
		InformMainActivity a = open("U-INFORM", "2");
		ProgramFragment f = page(a, ProgramFragment.class);
		ListView lv = list(f);
		waitFor(() -> "当前网络不可用，请检查网络...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, lv.getCount());

		network(online);
		// A drag from 100 to 400 (DOWN 100, MOVE 160, MOVE 400, UP 400) is the downward refresh
		// pull, and it must still work after the failed first load.
		drag(f.getView().findViewById(R.id.refresh), 50, 100, 400);
		waitFor(() -> lv.getCount() == 3);
	}

	@Test
	public void aSearchWithoutMatchesEmptiesTheList() throws Exception {
		InformMainActivity a = open("U-INFORM", "1");
		InformListFragment f = page(a, InformListFragment.class);
		ListView lv = list(f);
		waitFor(() -> lv.getCount() == 10);
		((TextView) f.getView().findViewById(R.id.edit_searchValue)).setText("没有这个");
		f.getView().findViewById(R.id.txt_searchBtn).performClick();
		// A term with no match empties the list instead of keeping the previous 10 rows, and the
		// no-data toast follows.
		waitFor(() -> lv.getCount() == 0);
		assertEquals("暂无数据!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aModelTheUserMayNotSeeStaysClosed() throws Exception {
		InformMainActivity a = open("U-INFORM", "1");
		ListView lv = list(page(a, InformListFragment.class));
		waitFor(() -> lv.getCount() == 10);
		shadowOf(lv).performItemClick(0);
		waitFor(() -> current(a) instanceof InformInfoFragment);
		LinearLayout models = (LinearLayout) current(a).getView().findViewById(R.id.lin_model);
		waitFor(() -> models.getChildCount() == 2);
		// The second linked model is one this user may not see. The tap only shows a toast, and
		// the info page stays current.
		models.getChildAt(1).performClick();
		assertEquals("对不起，该机型无查看权限！", ShadowToast.getTextOfLatestToast());
		assertTrue(current(a) instanceof InformInfoFragment);
	}

	@Test
	public void aNewerVersionThatArrivesAfterTheScreenIsReclaimedOffersNoUpdate() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With the installed versionName lowered to 0.9, the version the server reports is the
		// newer one, so the check has an update to offer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		login("U-INFORM", "1");
		// left for another app and reclaimed by the system: destroyed, not finished
		Robolectric.buildActivity(InformMainActivity.class).setup().pause().stop().destroy();
		// Two seconds of looper time let any delayed work the activity posted run after it was
		// destroyed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The idle after the join runs whatever the version check posted. By then no dialog may
		// have appeared for the destroyed screen.
		join(getCurSoftVersionThread.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
