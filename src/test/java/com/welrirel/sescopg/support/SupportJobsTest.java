/*
 * Walks the model support module the way a user does. Each test opens the support home for one
 * user through the base's helpers, then loads a model's support page or a code list. It taps a
 * chip, row or child and checks the screen that replaces the current one. Lists that fill from the
 * server are awaited before they are read, while screens built from data already loaded are read
 * straight after the tap. Tests that start the scanner answer it with receiveResult.
 */
package com.welrirel.sescopg.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.mining.app.zxing.util.MipcaActivityCapture;
import com.welrirel.sescopg.AdjustSettingDetailFragment;
import com.welrirel.sescopg.AdjustSettingFragment;
import com.welrirel.sescopg.CaseDetailFragment;
import com.welrirel.sescopg.OnlineCaseDetailFragment;
import com.welrirel.sescopg.CaseFragment;
import com.welrirel.sescopg.CategoryFragment;
import com.welrirel.sescopg.DriveFragment;
import com.welrirel.sescopg.FaultCodeDetailFragment;
import com.welrirel.sescopg.FaultCodeFragment;
import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.InstallManualDetailFragment;
import com.welrirel.sescopg.InstallManualFragment;
import com.welrirel.sescopg.MainUpActivity;
import com.welrirel.sescopg.ManualContentFragment;
import com.welrirel.sescopg.ManualcataOneFragment;
import com.welrirel.sescopg.ManualcataTwoOrThreeFragment;
import com.welrirel.sescopg.ModelParFragment;
import com.welrirel.sescopg.OptionalPartCodeListFragment;
import com.welrirel.sescopg.OptionalPartDetailFragment;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.SimulationCodeDetailFragment;
import com.welrirel.sescopg.SimulationCodeFragment;
import com.welrirel.sescopg.SupportFragment;
import com.welrirel.sescopg.TechnologyDetailFragment;
import com.welrirel.sescopg.TechnologyFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** One test per job of the model support module, through the screens as the user reaches them. */
public class SupportJobsTest extends SupportTestBase {


	@Test
	public void supportPageShowsTheSectionsChipsAndBadgesOfTheModel() {
		MainUpActivity a = home("U-SUPPORT");
		SupportFragment s = loaded(a, "MX-2048N");
		// These two views appear only once their data is in, so the test waits on both before
		// reading the page.
		await(() -> shown(s, R.id.v_maintenanceNew) && shown(s, R.id.txt_compare));
		assertEquals("MX-2048N", text(s, R.id.txt_modelCode));
		// Chips are joined with |, and the closing "......" is a chip of its own.
		assertEquals("代码一览|定影部|纸路|显影部|扫描部|......", chips(s, R.id.lin_manualcata, R.id.txt_manualcate));
		assertEquals("定影|纸路|显影|......", chips(s, R.id.lin_category, R.id.txt_categroy));
		assertEquals("主机安装|选购件安装", chips(s, R.id.lin_InstallManualValue, R.id.txt_installmanual));
		assertEquals("MX-DE25|MX-FN27", chips(s, R.id.lin_optionalpartValue, R.id.txt_optionalpart));
		// The maintenance and case badges show counts, while the repair-technology badge stays
		// hidden for this model.
		assertEquals("2", text(s, R.id.v_maintenanceNew));
		assertEquals("3", text(s, R.id.v_caseNew));
		assertFalse(shown(s, R.id.v_repairtechnologyNew));
		// The version shown here matches the firmware entry in the driver list.
		assertTrue(text(s, R.id.txt_compare).contains("V2.05"));
	}

	@Test
	public void caseCategoryLeadsToTheCasesAndACaseDetail() {
		MainUpActivity a = home("U-SUPPORT");
		SupportFragment s = loaded(a, "MX-2048N");
		tapChip(a, s, R.id.lin_category, R.id.txt_categroy, "定影");
		CategoryFragment c = (CategoryFragment) current(a);
		ListView children = view(c, R.id.lv_child);
		assertEquals("异响", text(row(children, 0), R.id.textView));
		assertEquals("温度异常", text(row(children, 1), R.id.textView));
		clickRow(children, 0);
		CaseFragment cases = (CaseFragment) current(a);
		ListView lv = view(cases, R.id.lv_case);
		// The case list fills from the server after the screen opens, so it is awaited, whereas
		// the sub-category list above is read at once.
		await(() -> lv.getAdapter().getCount() == 2);
		assertEquals("定影", text(cases, R.id.txtcategoryName));
		assertEquals("定影部运转时有咔哒声", text(row(lv, 0), R.id.textView));
		clickRow(lv, 0);
		CaseDetailFragment d = (CaseDetailFragment) current(a);
		assertEquals("定影部运转时有咔哒声", text(d, R.id.txt_caseName));
		assertEquals("定影上辊轴承磨损", text(d, R.id.txt_caseReason));
		assertEquals("异响", text(d, R.id.txt_childName));
		assertTrue(shown(d, R.id.txt_caseOpertionFile));
		// the picture opens the viewer with every picture of the case
		view(d, R.id.img_caseImage).performClick();
		// Two children in the flipper mean that the viewer holds both pictures of the case, not
		// only the one tapped.
		android.widget.ViewFlipper pics = ShadowDialog.getLatestDialog().findViewById(R.id.viewFlipper);
		assertEquals(2, pics.getChildCount());
		ShadowDialog.getLatestDialog().dismiss();
		// the case's operation link opens the repair-guide page it names
		view(d, R.id.txt_caseOpertionLink).performClick();
		await(() -> current(a) instanceof ManualContentFragment);
		assertEquals("定影单元拆装", text(current(a), R.id.txt_title));
	}

	@Test
	public void leavingACaseListBeforeItsFetchAnswersKeepsTheAppRunning() {
		MainUpActivity a = home("U-SUPPORT");
		SupportFragment s = loaded(a, "MX-2048N");
		tapChip(a, s, R.id.lin_category, R.id.txt_categroy, "定影");
		CategoryFragment c = (CategoryFragment) current(a);
		// 温度异常 has no cases; the fetch stores its "nodata" under the app's "db" lock, so it answers after the user has gone back
		synchronized ("db") {
			clickRow(view(c, R.id.lv_child), 1);
			view(current(a), R.id.rel_back).performClick();
			idle();
		}
		// Waits for the fetch thread, found by its class's simple name, to end, then idles so that
		// the message it posted runs.
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getSimpleName().equals("CaseAnalysecontentThread")));
		idle();
		// The late nodata answer must leave the category list on screen.
		assertTrue(current(a) instanceof CategoryFragment);
	}

	@Test
	public void repairGuideCatalogueOpensItsPages() {
		MainUpActivity a = home("U-SUPPORT");
		SupportFragment s = loaded(a, "MX-2048N");
		tapChip(a, s, R.id.lin_manualcata, R.id.txt_manualcate, "定影部");
		ManualcataOneFragment one = (ManualcataOneFragment) current(a);
		ExpandableListView elv = view(one, R.id.elv_manualcata);
		// The tapped chip's group, the second one, opens already expanded.
		assertTrue(elv.isGroupExpanded(1));
		assertEquals("定影单元拆装|定影温度", children(elv, 1, R.id.txt_view));
		clickChild(elv, 1, 0);
		ManualContentFragment page = (ManualContentFragment) current(a);
		assertEquals("定影单元拆装", text(page, R.id.txt_title));
		// Text pages load HTML through loadDataWithBaseURL, so the shadow's last data holds the
		// page body.
		assertTrue(shadowOf((WebView) view(page, R.id.wv_manualContent)).getLastLoadDataWithBaseURL().data.contains("取出定影单元"));
		a.onBackPressed();
		idle();
		// a second level with third-level pages lists them; a PDF page loads the pdf address
		clickChild(elv, 1, 1);
		ListView lv = view(current(a), R.id.lv_manualcata);
		assertTrue(current(a) instanceof ManualcataTwoOrThreeFragment);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("定影温度 - 传感器检查", text(row(lv, 1), R.id.textView));
		clickRow(lv, 1);
		// The PDF page loads the base's pdf() address instead of HTML data.
		assertEquals(pdf(), shadowOf((WebView) view(current(a), R.id.wv_manualContent)).getLastLoadedUrl());
		// The row label joins the second and third levels with " - ", and the page title keeps
		// only the part after it, so "定影温度 - 传感器检查" gives "传感器检查".
		assertEquals("传感器检查", text(current(a), R.id.txt_title));
	}

	@Test
	public void faultCodesAreListedSearchedAndShownWithTheirLinks() {
		MainUpActivity a = home("U-SUPPORT");
		FaultCodeFragment f = (FaultCodeFragment) codeList(a, 0);
		ExpandableListView elv = view(f, R.id.elv_faultcode);
		await(() -> elv.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("00|01", children(elv, 0, R.id.txt_SonCode));
		// "L4" matches a group code and "后侧" matches a child's description, leaving one group each
		// time; the empty search restores the full list before a row is tapped.
		search(f, "L4");
		assertEquals(1, elv.getExpandableListAdapter().getGroupCount());
		assertEquals("主电机锁定", children(elv, 0, R.id.txt_CodeContent));
		search(f, "后侧");
		assertEquals("01", children(elv, 0, R.id.txt_SonCode));
		search(f, "");
		tapChildRow(elv, 0, 0);
		FaultCodeDetailFragment d = (FaultCodeDetailFragment) current(a);
		// The title joins the group code and the child code with an em dash, so group H3 with
		// child 00 gives "H3—00".
		assertEquals("H3\u201400", text(d, R.id.txt_title));
		assertEquals("热敏电阻不良", text(d, R.id.txt_faultCodeReason));
		// The case and bulletin links load after the detail opens, and all three boxes must show
		// before the case link is tapped.
		await(() -> shown(d, R.id.lin_case) && shown(d, R.id.lin_technology1) && shown(d, R.id.lin_technology2));
		// the case link opens the case fetched from the server
		((android.view.ViewGroup) view(d, R.id.lin_caseContent)).getChildAt(0).findViewById(R.id.txt_view).performClick();
		idle();
		OnlineCaseDetailFragment c = (OnlineCaseDetailFragment) current(a);
		// The case is fetched when its screen opens, so the test waits for a name before checking
		// the fields.
		await(() -> text(c, R.id.txt_caseName).length() > 0);
		assertEquals("定影部运转时有咔哒声", text(c, R.id.txt_caseName));
		assertEquals("定影", text(c, R.id.txt_groupName));
		assertEquals("异响", text(c, R.id.txt_childName));
	}

	@Test
	public void simulationCodesAndAdjustmentsOpenTheirDetail() {
		MainUpActivity a = home("U-SUPPORT");
		SimulationCodeFragment sim = (SimulationCodeFragment) codeList(a, 1);
		ExpandableListView elv = view(sim, R.id.elv_simulationcode);
		await(() -> elv.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("定影温度设定|定影速度设定", children(elv, 0, R.id.txt_CodeContent));
		tapChildRow(elv, 0, 1);
		SimulationCodeDetailFragment sd = (SimulationCodeDetailFragment) current(a);
		// Child 1 of the first group gives "43—02", the same dash-joined form that fault codes
		// use.
		assertEquals("43\u201402", text(sd, R.id.txt_titleName));
		assertTrue(shadowOf((WebView) view(sd, R.id.wv_simulationCodeCon)).getLastLoadDataWithBaseURL().data.contains("设定定影速度"));
		a.onBackPressed();
		idle();
		// Two backs leave the simulation screens for a screen holding the repair-guide catalogue
		// list, whose first group's third child opens the adjustment list.
		a.onBackPressed();
		idle();
		clickChild(view(current(a), R.id.elv_manualcata), 0, 2);
		AdjustSettingFragment adj = (AdjustSettingFragment) current(a);
		ExpandableListView aelv = view(adj, R.id.elv_adjustsetting);
		await(() -> aelv.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("主扫描方向|副扫描方向", children(aelv, 0, R.id.txt_adjustSettingsonDesc));
		tapChildRow(aelv, 0, 1);
		AdjustSettingDetailFragment ad = (AdjustSettingDetailFragment) current(a);
		assertEquals("ADJ1\u20142", text(ad, R.id.txt_titleName));
		assertTrue(shadowOf((WebView) view(ad, R.id.wv_adjustSettingContent)).getLastLoadDataWithBaseURL().data.contains("副扫描方向位置"));
	}

	@Test
	public void installManualOpensAnEntry() {
		MainUpActivity a = home("U-SUPPORT");
		SupportFragment s = loaded(a, "MX-2048N");
		tapChip(a, s, R.id.lin_InstallManualValue, R.id.txt_installmanual, "主机安装");
		InstallManualFragment im = (InstallManualFragment) current(a);
		ExpandableListView elv = view(im, R.id.elv_installmanual);
		assertEquals("开箱检查|连接电源", children(elv, 0, R.id.txt_view));
		clickChild(elv, 0, 1);
		InstallManualDetailFragment d = (InstallManualDetailFragment) current(a);
		// The install page is a PDF, so the WebView loads the base's pdf() address rather than
		// HTML data.
		assertEquals(pdf(), shadowOf((WebView) view(d, R.id.wv_installmanual)).getLastLoadedUrl());
	}

	@Test
	public void replacementPartsOfANumberOpenTheirDetail() {
		MainUpActivity a = home("U-SUPPORT");
		SupportFragment s = loaded(a, "MX-2048N");
		tapChip(a, s, R.id.lin_optionalpartValue, R.id.txt_optionalpart, "MX-DE25");
		OptionalPartCodeListFragment list = (OptionalPartCodeListFragment) current(a);
		ListView lv = view(list, R.id.lv_optionalpart);
		assertEquals(2, lv.getAdapter().getCount());
		// Each row shows the part number and its name, separated by two spaces.
		assertEquals("MX-DE25  纸盒搓纸轮", text(row(lv, 0), R.id.textView));
		clickRow(lv, 0);
		OptionalPartDetailFragment d = (OptionalPartDetailFragment) current(a);
		WebView wv = view(d, R.id.wv_optionalpart);
		// The replacement text arrives after the detail opens, and the null check keeps the wait
		// from failing before any load.
		await(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null && shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("纸盒搓纸轮替换说明"));
		assertEquals("纸盒单元", text(d, R.id.txt_title));
	}

	@Test
	public void driversAreListedAndOfferedForDownload() throws Exception {
		MainUpActivity a = home("U-SUPPORT");
		SupportFragment s = loaded(a, "MX-2048N");
		DriveFragment d = (DriveFragment) section(a, s, R.id.txt_drive);
		ListView lv = view(d, R.id.lv_drive);
		await(() -> lv.getAdapter().getCount() == 2);
		assertEquals("MX-2048N 固件 V2.05", text(row(lv, 0), R.id.txt_driveName));
		// The keyword narrows the two drivers to one before the row is tapped.
		search(d, "驱动");
		assertEquals(1, lv.getAdapter().getCount());
		clickRow(lv, 0);
		// "扫描下载" hands the file to the scanner, which pairs with a PC session
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		// The scan result carries only an id and a PC session uuid, so the file path comes from
		// the value stored on the application here; the server then holds that path under the
		// scanned uuid.
		assertEquals("drivers/mx2048_win10.zip", GlobalApplication.getInstance().DownUrl);
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "{\"id\":\"SharpOpgScanDown\",\"uuid\":\"PC-2\"}"));
		// waitFor polls the server's stored link for the scanned session until it names the file.
		waitFor(() -> "drivers/mx2048_win10.zip".equals(scanDownLink("PC-2")));
	}

	@Test
	public void technicalBulletinsAndServiceLettersOpenTheirDocument() {
		MainUpActivity a = home("U-SUPPORT");
		SupportFragment s = loaded(a, "MX-2048N");
		TechnologyFragment t = (TechnologyFragment) section(a, s, R.id.txt_repairtechnology);
		ListView lv = view(t, R.id.lv_technology);
		await(() -> lv.getAdapter().getCount() == 2);
		assertEquals("纸盒异响联络书", text(row(lv, 0), R.id.textView));
		assertEquals("卡纸 J12 联络书", text(row(lv, 1), R.id.textView));
		clickRow(lv, 1);
		TechnologyDetailFragment d = (TechnologyDetailFragment) current(a);
		WebView wv = view(d, R.id.wv_technologydetail);
		await(() -> shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("检查纸路传感器"));
		assertEquals("卡纸 J12 联络书", text(d, R.id.txt_technologyName));
		// The header names the document type, while the document's own name is shown in a separate
		// view.
		assertEquals("维修联络书", text(d, R.id.txt_titleName));
	}

	@Test
	public void specSheetShowsTheModelParameters() {
		MainUpActivity a = home("U-SUPPORT");
		SupportFragment s = loaded(a, "MX-3070N");
		WebView wv = view(section(a, s, R.id.txt_modelpar), R.id.wv_modelpar);
		assertTrue(current(a) instanceof ModelParFragment);
		// The spec sheet is a PDF loaded by URL, and it is awaited because the load happens after
		// the screen opens.
		await(() -> pdf().equals(shadowOf(wv).getLastLoadedUrl()));
	}

	@Test
	public void supportHomeTabsSwitchScreens() {
		MainUpActivity a = home("U-SUPPORT");
		a.findViewById(R.id.relmenu04).performClick();
		idle();
		assertTrue(current(a) instanceof com.welrirel.sescopg.faq.FAQMainListFragment);
		ListView faq = view(current(a), R.id.faq_list);
		// The FAQ list fills from the server, so only a non-empty count is required.
		await(() -> faq.getAdapter().getCount() > 0);
		a.findViewById(R.id.relmenu01).performClick();
		idle();
		assertTrue(current(a) instanceof com.welrirel.sescopg.ModelUpFragment);
	}

	@Test
	public void scanningAMachineLabelOpensItsSupportPage() {
		MainUpActivity a = home("U-SUPPORT");
		view(current(a), R.id.iv_scan).performClick();
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		// The first comma-separated field of the label names the model whose support page opens.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "MX-3070N,86054321,2018"));
		idle();
		SupportFragment s = (SupportFragment) current(a);
		assertEquals("MX-3070N", text(s, R.id.txt_modelCode));
	}
}
