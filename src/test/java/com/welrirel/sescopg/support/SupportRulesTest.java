package com.welrirel.sescopg.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.welrirel.sescopg.CategoryFragment;
import com.welrirel.sescopg.FaultCodeFragment;
import com.welrirel.sescopg.MainUpActivity;
import com.welrirel.sescopg.ManualcataOneFragment;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.SupportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Rules the support jobs rest on: rights, badges, overflow chips, the local cache, empty answers. */
public class SupportRulesTest extends SupportTestBase {

	@Test
	public void sectionsFollowTheUsersRights() {
		MainUpActivity a = home("U-BOUND");
		SupportFragment s = support(a, "MX-2048N");
		await(() -> shown(s, R.id.lin_maintenance) && chips(s, R.id.lin_category, R.id.txt_categroy).length() > 0);
		assertTrue(shown(s, R.id.lin_case));
		assertFalse(shown(s, R.id.lin_download));
		assertFalse(shown(s, R.id.lin_InstallManual));
		assertFalse(shown(s, R.id.lin_optionalpart));
		assertFalse(shown(s, R.id.lin_technologygarden));
		assertEquals("", chips(s, R.id.lin_InstallManualValue, R.id.txt_installmanual));
	}

	@Test
	public void chineseLanguageUsersSkipTheRightsAndSeeEverySection() {
		login("U-BOUND", "1");
		MainUpActivity a = Robolectric.buildActivity(MainUpActivity.class).setup().get();
		ExpandableListView models = view(current(a), R.id.edlvmodel);
		await(() -> models.getExpandableListAdapter().getGroupCount() > 0);
		SupportFragment s = loaded(a, "MX-2048N");
		assertTrue(shown(s, R.id.lin_download));
		assertEquals("MX-DE25|MX-FN27", chips(s, R.id.lin_optionalpartValue, R.id.txt_optionalpart));
	}

	@Test
	public void openingARepairGuideClearsItsBadge() {
		MainUpActivity a = home("U-SUPPORT");
		SupportFragment s = loaded(a, "MX-2048N");
		await(() -> shown(s, R.id.v_maintenanceNew) && shown(s, R.id.v_InstallManualNew) && shown(s, R.id.v_optionalpartNew));
		tapChip(a, s, R.id.lin_manualcata, R.id.txt_manualcate, "定影部");
		tapBackWhenRead(a);
		tapChip(a, s, R.id.lin_InstallManualValue, R.id.txt_installmanual, "主机安装");
		tapBackWhenRead(a);
		tapChip(a, s, R.id.lin_optionalpartValue, R.id.txt_optionalpart, "MX-FN27");
		tapBackWhenRead(a);
		await(() -> !shown(s, R.id.v_maintenanceNew) && !shown(s, R.id.v_InstallManualNew) && !shown(s, R.id.v_optionalpartNew));
		assertTrue(shown(s, R.id.v_caseNew));
	}

	/** Gives the screen's UpdatePrompt call time to reach the server, then goes back. */
	private static void tapBackWhenRead(MainUpActivity a) {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		view(current(a), R.id.rel_back).performClick();
		idle();
	}

	@Test
	public void overflowChipsOpenTheWholeList() {
		MainUpActivity a = home("U-SUPPORT");
		SupportFragment s = loaded(a, "MX-2048N");
		tapChip(a, s, R.id.lin_category, R.id.txt_categroy, "......");
		CategoryFragment c = (CategoryFragment) current(a);
		assertEquals(4, ((ListView) view(c, R.id.lv_group)).getAdapter().getCount());
		assertEquals(2, ((ListView) view(c, R.id.lv_child)).getAdapter().getCount());
		a.onBackPressed();
		idle();
		tapChip(a, s, R.id.lin_manualcata, R.id.txt_manualcate, "......");
		ExpandableListView elv = view((ManualcataOneFragment) current(a), R.id.elv_manualcata);
		assertEquals(7, elv.getExpandableListAdapter().getGroupCount());
		assertTrue(elv.isGroupExpanded(0));
		assertFalse(elv.isGroupExpanded(1));
	}

	@Test
	public void offlineThePageShowsWhatWasFetchedBefore() {
		MainUpActivity a = home("U-SUPPORT");
		loaded(a, "MX-2048N");
		a.onBackPressed();
		idle();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		SupportFragment s = support(a, "MX-2048N");
		assertEquals("当前网络不可用，请检查网络...", toast());
		assertEquals("定影|纸路|显影|......", chips(s, R.id.lin_category, R.id.txt_categroy));
		assertEquals("MX-DE25|MX-FN27", chips(s, R.id.lin_optionalpartValue, R.id.txt_optionalpart));
	}

	@Test
	public void aModelWithoutContentShowsEmptySections() {
		MainUpActivity a = home("U-SUPPORT");
		SupportFragment s = support(a, "MX-4070N");
		await(() -> shown(s, R.id.lin_maintenance));
		assertEquals("", chips(s, R.id.lin_manualcata, R.id.txt_manualcate));
		assertEquals("", chips(s, R.id.lin_category, R.id.txt_categroy));
		assertFalse(shown(s, R.id.v_caseNew));
	}

	@Test
	public void faultCodeSearchMatchesCodesAndTheirContent() {
		MainUpActivity a = home("U-SUPPORT");
		FaultCodeFragment f = (FaultCodeFragment) codeList(a, 0);
		ExpandableListView elv = view(f, R.id.elv_faultcode);
		await(() -> elv.getExpandableListAdapter().getGroupCount() == 2);
		((android.widget.TextView) view(f, R.id.edit_searchValue)).setText("后侧");
		view(f, R.id.txt_searchBtn).performClick();
		assertEquals(1, elv.getExpandableListAdapter().getGroupCount());
		assertEquals("01", children(elv, 0, R.id.txt_SonCode));
		assertTrue(elv.isGroupExpanded(0));
	}

	@Test
	public void modelsAreGroupedByGradeWithTheFirstGradeOpen() {
		MainUpActivity a = home("U-SUPPORT");
		ExpandableListView elv = view(current(a), R.id.edlvmodel);
		assertEquals(2, elv.getExpandableListAdapter().getGroupCount());
		assertEquals("黑白机型", text(elv.getExpandableListAdapter().getGroupView(0, true, null, elv), R.id.txtView));
		assertTrue(elv.isGroupExpanded(0));
		assertEquals("MX-3070N  彩色复合机 3070|MX-4070N  彩色复合机 4070", children(elv, 1, R.id.textView));
	}
}
