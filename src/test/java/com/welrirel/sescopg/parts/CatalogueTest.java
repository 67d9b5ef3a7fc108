/*
 * Walks the parts catalogue through one hosting activity: from the grade menu or a typed or
 * scanned code to a model's components, then its parts, repair kits and sharing. Each test starts
 * from home(), which requires the two grades to be listed, and then moves by taps and lookups
 * while screen() names the fragment now on top. Downloads fill both the views and the local tables
 * that SqlHelper reads, so several tests check the cached rows as well as the lists. serverUpdate
 * edits the server data before a test, which lets the leaving tests run a download that finds no
 * rows.
 */
package com.welrirel.sescopg.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.mining.app.zxing.util.MipcaActivityCapture;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.welrirel.sescopg.KepairKitFragment;
import com.welrirel.sescopg.KepairKitPartFragment;
import com.welrirel.sescopg.MainFragment;
import com.welrirel.sescopg.ModelListFragment;
import com.welrirel.sescopg.PartBsFragment;
import com.welrirel.sescopg.PartFragment;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.SwitchComponentBSFragment;
import com.welrirel.sescopg.SwitchComponentFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ComponentInfo;
import com.welrirel.sescopg.model.PartsInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Parts catalogue: home, models of a grade, components of a model or optional, parts, repair kits, sharing. */
public class CatalogueTest extends PartsTestBase {

	private void home() throws Exception {
		// start() must run before anything else, because find and screen work on the activity it
		// creates.
		start();
		// the home screen fills tb_models from the server, then shows the grades
		waitFor(() -> count((GridView) find(R.id.gvMenu)) == 2);
	}

	private void lookup(String code) {
		// The lookup takes the code as typed. Callers pass both upper and lower case and get the
		// same model.
		search((EditText) find(R.id.edit_search), code);
	}

	/**
	 * Rows are built from the adapter rather than read from the laid-out children, so rows off
	 * screen count too. Texts are joined by commas, so two rows give "定影单元,搓纸单元" and an empty list
	 * gives "".
	 */
	private String texts(ViewGroup list, int id) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count((android.widget.AdapterView<?>) list); i++) {
			View row = ((android.widget.AdapterView<?>) list).getAdapter().getView(i, null, list);
			sb.append(sb.length() == 0 ? "" : ",").append(((TextView) row.findViewById(id)).getText());
		}
		return sb.toString();
	}

	/** Opens the row's screen and goes back before its download's answer is handled, then lets the answer in. */
	private void leaveBeforeAnswer(AdapterView<?> list, int position, String download) throws Exception {
		FragmentManager fm = activity.getSupportFragmentManager();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Running pending transactions makes the opened fragment current before it is captured.
		fm.executePendingTransactions();
		Fragment opened = screen();
		activity.onBackPressed();
		// The back step is flushed as well, so the fragment is already gone when its download
		// finishes.
		fm.executePendingTransactions();
		// The field is looked up on the fragment's own class only. An unknown name throws
		// NoSuchFieldException and a null field a NullPointerException.
		Field thread = opened.getClass().getDeclaredField(download);
		thread.setAccessible(true);
		((Thread) thread.get(opened)).join(10000);
		// If the thread is still running after 10000 ms, the join returns anyway. This idle then
		// delivers whatever the download posted to the fragment that has already left.
		idle();
	}

	@Test
	public void gradeMenuOpensItsModels() throws Exception {
		home();
		TextView news = (TextView) find(R.id.txtnews);
		waitFor(() -> news.getText().toString().equals("知识中心已更新至新版本，请及时同步数据。   2018-05-20"));
		tap((GridView) find(R.id.gvMenu), 0);
		// Grade 0 opens a model list titled with the grade's name that holds one model.
		assertTrue(screen() instanceof ModelListFragment);
		assertEquals("黑白机型", ((TextView) find(R.id.tv_title)).getText().toString());
		assertEquals("MX-2048N", texts((ListView) find(R.id.lvlist), R.id.txtview));
	}

	@Test
	public void modelLookupShowsComponentsThenPartsFilteredByRow() throws Exception {
		home();
		// Lower-case input still finds MX-2048N.
		lookup("mx-2048n");
		assertTrue(screen() instanceof SwitchComponentFragment);
		GridView grid = (GridView) find(R.id.gridlist);
		waitFor(() -> count(grid) == 2);
		assertEquals("定影单元,搓纸单元", texts(grid, R.id.text));
		// its optionals come first in the chooser, after the model itself
		waitFor(() -> count((GridView) find(R.id.gvInfo)) == 3);

		tap(grid, 0);
		assertTrue(screen() instanceof PartFragment);
		ListView parts = (ListView) find(R.id.lvlist);
		waitFor(() -> count(parts) == 2);
		assertEquals("NROLR1234FCZZ,NROLR1235FCZZ", texts(parts, R.id.tv_partsCode));
		// The downloaded parts are also cached. Row 0 of component C-1 carries price grade A.
		ArrayList<PartsInfo> rows = SqlHelper.getPartsListByComponentGUID(activity, "C-1", "1");
		assertEquals("NROLR1234FCZZ", rows.get(0).getPartsCode());
		assertEquals("A", rows.get(0).getPriceGrade());
		((EditText) find(R.id.edit_row)).setText("2");
		assertEquals("定影下辊", texts(parts, R.id.tv_partsName));
	}

	@Test
	public void leavingPartsBeforeTheServerSaysItHasNoneIsSafe() throws Exception {
		// With no parts on the server for C-1, the parts download answers with an empty result.
		serverUpdate("delete from parts where componentGUID = 'C-1'");
		home();
		lookup("MX-2048N");
		GridView grid = (GridView) find(R.id.gridlist);
		waitFor(() -> count(grid) == 2);
		leaveBeforeAnswer(grid, 0, "getPartListByComponetGUIDThread");
		// The component screen must come back with no failure from the late empty answer.
		assertTrue(screen() instanceof SwitchComponentFragment);
	}

	@Test
	public void choosingAnOptionalShowsItsComponents() throws Exception {
		home();
		lookup("MX-2048N");
		GridView optionals = (GridView) find(R.id.gvInfo);
		waitFor(() -> count(optionals) == 3);
		// The chooser lists the model first, then the optionals in order, so position 1 is
		// MX-DE25.
		assertEquals("MX-2048N,MX-DE25,MX-FN27", texts(optionals, R.id.text));
		GridView grid = (GridView) find(R.id.gridlist);
		// the model's own download ends (and caches its rows) before the optional is chosen
		waitFor(() -> count(grid) == 2);
		tap(optionals, 1);
		waitFor(() -> count(grid) == 2 && texts(grid, R.id.text).equals("纸盒传动,纸盒升降"));
		// txt_state names the optional's unit once its components are shown.
		assertEquals("纸盒单元", ((TextView) find(R.id.txt_state)).getText().toString());
		// the optional's rows are cached under the optional, the model's under the model
		assertEquals(2, SqlHelper.getComponentListByComponentSrc(activity, "O-1").size());
		assertEquals(2, SqlHelper.getComponentListByComponentSrc(activity, "M-P2048").size());
		// the optional's own code opens the same components
		activity.onBackPressed();
		idle();
		lookup("mx-de25");
		waitFor(() -> texts((GridView) find(R.id.gridlist), R.id.text).equals("纸盒传动,纸盒升降"));
	}

	@Test
	public void componentsTheServerNoLongerHasAreDropped() throws Exception {
		home();
		tap((GridView) find(R.id.gvMenu), 1);
		// MX-4070N has no components on the server: a stale cached one is removed and the prompt shows
		android.database.sqlite.SQLiteDatabase db = new com.welrirel.sescopg.db.SharpSescOpgDB(activity).getWritableDatabase();
		// The stale row is inserted after the grade list opens but before the model is tapped, so
		// it sits in the cache when the component download begins. Its values follow
		// tb_component's column order, ending with the model M-P4070.
		db.execSQL("insert into tb_component values('X','旧部位','A','','M-P4070')");
		db.close();
		ListView models = (ListView) find(R.id.lvlist);
		assertEquals("MX-3070N,MX-4070N", texts(models, R.id.txtview));
		tap(models, 1);
		assertTrue(screen() instanceof SwitchComponentFragment);
		// An empty answer from the server must clear the grid, show the prompt and delete the
		// stale cached row.
		waitFor(() -> count((GridView) find(R.id.gridlist)) == 0);
		assertEquals(View.VISIBLE, find(R.id.tv_prompt).getVisibility());
		assertEquals(new ArrayList<ComponentInfo>(), SqlHelper.getComponentListByComponentSrc(activity, "M-P4070"));
	}

	@Test
	public void bsModelPartsAreSharedToWeChat() throws Exception {
		home();
		tap((GridView) find(R.id.gvMenu), 1);
		tap((ListView) find(R.id.lvlist), 0);
		// MX-3070N of grade 1 opens the BS screens instead of the plain ones.
		assertTrue(screen() instanceof SwitchComponentBSFragment);
		GridView grid = (GridView) find(R.id.gridlist);
		waitFor(() -> count(grid) == 2);
		assertEquals("显影单元,转印单元", texts(grid, R.id.text));
		tap(grid, 0);
		assertTrue(screen() instanceof PartBsFragment);
		ListView parts = (ListView) find(R.id.lvlist);
		waitFor(() -> count(parts) == 2);
		// Parts are numbered by row as 1 and 2.
		assertEquals("1,2", texts(parts, R.id.tv_row));

		((SlidingDrawer) find(R.id.slidingdrawer)).open();
		idle();
		// The sent list is cleared so that index 0 is the request from this tap.
		WXAPIFactory.sent.clear();
		ViewGroup row = (ViewGroup) parts.getChildAt(0);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
		assertEquals(" 部品编号：CDEVL3070ACZZ;部品名称：显影辊组件。", ((WXTextObject) req.message.mediaObject).text);
		// The part's code and name go out as text to a single chat session.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
	}

	@Test
	public void leavingBsPartsBeforeTheServerSaysItHasNoneIsSafe() throws Exception {
		// Component C-2 is the first component of MX-3070N. Its parts are removed so the BS
		// download answers with none.
		serverUpdate("delete from parts where componentGUID = 'C-2'");
		home();
		tap((GridView) find(R.id.gvMenu), 1);
		tap((ListView) find(R.id.lvlist), 0);
		GridView grid = (GridView) find(R.id.gridlist);
		waitFor(() -> count(grid) == 2);
		leaveBeforeAnswer(grid, 0, "getPartBsListByComponetGUIDThread");
		assertTrue(screen() instanceof SwitchComponentBSFragment);
	}

	@Test
	public void viewedModelIsOfferedAgainOnHome() throws Exception {
		home();
		lookup("MX-2048N");
		activity.onBackPressed();
		idle();
		assertTrue(screen() instanceof MainFragment);
		GridView like = (GridView) find(R.id.gvlike);
		// The model looked up earlier now appears in gvlike, and tapping it reopens its component
		// screen.
		assertEquals("MX-2048N", texts(like, R.id.text));
		tap(like, 0);
		assertTrue(screen() instanceof SwitchComponentFragment);
		assertEquals("MX-2048N", ((TextView) find(R.id.tv_title)).getText().toString());
	}

	@Test
	public void repairKitsOfModelListTheirParts() throws Exception {
		home();
		lookup("MX-2048N");
		View kits = find(R.id.rel_repairkit);
		// The kit row appears only after the kit download, and its label counts the two kits.
		waitFor(() -> kits.getVisibility() == View.VISIBLE);
		assertEquals("维修包（2）", ((TextView) find(R.id.txt_repairkit)).getText().toString());
		kits.performClick();
		idle();
		assertTrue(screen() instanceof KepairKitFragment);
		ListView list = (ListView) find(R.id.lv_kepairkit);
		assertEquals("MX-204FU,MX-204PK", texts(list, R.id.txt_Code));
		tap(list, 1);
		assertTrue(screen() instanceof KepairKitPartFragment);
		ListView parts = (ListView) find(R.id.lv_kepairkitpartList);
		waitFor(() -> count(parts) == 2);
		// Kit 1 is MX-204PK, and its two parts follow in the order the server gives.
		assertEquals("搓纸辊,分页辊", texts(parts, R.id.txt_repairpartName));
	}

	@Test
	public void leavingKitPartsBeforeTheServerSaysItHasNoneIsSafe() throws Exception {
		// Kit RK-2 is the second in the list and loses its parts, so its part download answers
		// empty.
		serverUpdate("delete from repairpart where repairkitGUID = 'RK-2'");
		home();
		lookup("MX-2048N");
		View kits = find(R.id.rel_repairkit);
		waitFor(() -> kits.getVisibility() == View.VISIBLE);
		kits.performClick();
		idle();
		leaveBeforeAnswer((ListView) find(R.id.lv_kepairkit), 1, "getKepairkitPartByIDListThread");
		assertTrue(screen() instanceof KepairKitFragment);
	}

	@Test
	public void scannedMachineOpensItsComponents() throws Exception {
		home();
		find(R.id.iv_scan).performClick();
		ShadowActivity sa = shadowOf(activity);
		Intent scan = sa.getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		// The scan result's first comma-separated field, MX-2048N, names the model that the title
		// then shows.
		sa.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "MX-2048N,SN0001,2018"));
		idle();
		assertTrue(screen() instanceof SwitchComponentFragment);
		assertEquals("MX-2048N", ((TextView) find(R.id.tv_title)).getText().toString());
	}

	@Test
	public void scannedWebCodeLogsThePcSessionIn() throws Exception {
		home();
		find(R.id.iv_scan).performClick();
		ShadowActivity sa = shadowOf(activity);
		sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("result", "{\"id\":\"SharpOpgScanLogin\",\"uuid\":\"WEB-1\"}"));
		// The server must record a login row pairing the scanned uuid WEB-1 with user U-PARTS.
		waitFor(() -> serverRow("select 1 from scan_login where uuid = ? and userGUID = ?", "WEB-1", "U-PARTS") != null);
	}

	@Test
	public void unknownCodeIsReported() throws Exception {
		home();
		lookup("NO-SUCH");
		// An unknown code leaves the home screen in place and reports itself with a toast.
		assertTrue(screen() instanceof MainFragment);
		assertEquals("未查询到机型或选购件！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
