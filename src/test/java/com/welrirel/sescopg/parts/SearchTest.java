/*
 * Tests of the part search tab and of the knowledge-base search. Part searches go through
 * MainActivity's search tab. Knowledge-base searches use kbSearch, which puts the SearchActivity
 * fragment straight into the main frame, picks a type from its popup and runs the keyword. Rows
 * are read by building them from the list's adapter and joining one TextView per row with commas:
 * column() does this for lists and links() for plain containers.
 */
package com.welrirel.sescopg.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrirel.sescopg.PartFragment;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.SearchFragment;
import com.welrirel.sescopg.search.CaseAnalysisActivity;
import com.welrirel.sescopg.search.CaseAnalysisDetailActivity;
import com.welrirel.sescopg.search.ExpendableActivity;
import com.welrirel.sescopg.search.ExpendableDetailActivity;
import com.welrirel.sescopg.search.FaultCodeActivity;
import com.welrirel.sescopg.search.FaultCodeDetailActivity;
import com.welrirel.sescopg.search.ModelOptionalActivity;
import com.welrirel.sescopg.search.ModelOptionalDetailActivity;
import com.welrirel.sescopg.search.SearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Part search tab, and the knowledge-base search with its model lists and details. */
public class SearchTest extends PartsTestBase {

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	private String column(ListView list, int id) {
		StringBuilder sb = new StringBuilder();
		// Rows are built with getView rather than read from the ListView's children, so rows that
		// are not laid out on screen are read too.
		for (int i = 0; i < count(list); i++) {
			sb.append(sb.length() == 0 ? "" : ",")
					.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText());
		}
		return sb.toString();
	}

	@Test
	public void partKeywordSearchOpensThePartsOfTheHit() throws Exception {
		start();
		activity.findViewById(R.id.relmenu02).performClick();
		idle();
		assertTrue(screen() instanceof SearchFragment);
		EditText part = (EditText) find(R.id.edit_part);
		search(part, "nrolr");
		// Five characters are refused with a toast before any request is sent; the seven
		// characters below are accepted.
		assertEquals("搜索部品少于6个字符，请重新输入!", ShadowToast.getTextOfLatestToast());
		search(part, "nrolr12");
		ListView hits = (ListView) find(R.id.lvsearch);
		waitFor(() -> count(hits) == 2);
		// The lowercase keyword still matches the uppercase part codes.
		assertEquals("NROLR1234FCZZ,NROLR1235FCZZ", column(hits, R.id.tv_partcode));
		assertEquals("MX-2048N,MX-2048N", column(hits, R.id.tv_modelCode));
		tap(hits, 1);
		assertTrue(screen() instanceof PartFragment);
		assertEquals("定影单元", text(R.id.tv_title));
	}

	/** Opens the view's drop-down and picks the row labelled with the code once the list has it. */
	private void pick(int id, String code) throws Exception {
		find(id).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		// The leading comma makes the code match only at the start of a label, so a label that
		// begins with the code matches but one that merely contains it further in does not.
		waitFor(() -> ("," + column(list, R.id.textView)).contains("," + code));
		String[] labels = column(list, R.id.textView).split(",");
		int i = 0;
		// The wait above guarantees that some label starts with the code, so this loop stops
		// inside the array.
		while (!labels[i].startsWith(code)) {
			i++;
		}
		// No row view is passed, and the drop-down's listener is reached with the position alone.
		list.performItemClick(null, i, i);
		idle();
		assertEquals(code, text(id));
	}

	@Test
	public void partSearchKeepsToThePickedModelAndOptional() throws Exception {
		start();
		activity.findViewById(R.id.relmenu02).performClick();
		idle();
		pick(R.id.tv_model, "MX-3070N");
		pick(R.id.tv_optional, "MX-LC17");
		search((EditText) find(R.id.edit_part), "nrolr12");
		// The same keyword that gave two hits with no filter finds none once this model and
		// optional are set.
		waitFor(() -> "该查询信息无数据!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count((ListView) find(R.id.lvsearch)));
	}

	private void kbSearch(int type, String key) {
		start();
		Fragment search = new SearchActivity();
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_framelayout, search).commit();
		idle();
		find(R.id.tv_type).performClick();
		// The type is chosen by its index in the popup: the tests below show 0 leading to fault
		// codes, 1 to cases, 2 to optionals and 3 to consumables.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.listview)).performItemClick(null, type, type);
		idle();
		search((EditText) find(R.id.edit_search), key);
	}

	@Test
	public void consumableSearchListsModelsThenDetail() throws Exception {
		kbSearch(3, "mx-235");
		assertEquals("消耗品", text(R.id.tv_type));
		ListView hits = (ListView) find(R.id.lv_search);
		waitFor(() -> count(hits) > 0);
		assertEquals("MX-235CT", column(hits, R.id.txt_txt1).split(",")[0]);
		// Row 1 is the second model, whose detail fields are read below.
		openModel(hits, ExpendableActivity.class, "MX-2048N,MX-3070N", 1, ExpendableDetailActivity.class);
		assertEquals("MX-3070N", text(R.id.txt_modelCode));
		assertEquals("16000页", text(R.id.txt_expendableLife));
		assertEquals("与2048通用", text(R.id.txt_expendableDemo));
	}

	@Test
	public void optionalSearchListsModelsThenDetail() throws Exception {
		kbSearch(2, "装订");
		ListView hits = (ListView) find(R.id.lv_search);
		waitFor(() -> count(hits) == 1);
		openModel(hits, ModelOptionalActivity.class, "MX-3070N", 0, ModelOptionalDetailActivity.class);
		assertEquals("MX-FN27", text(R.id.txt_optionalCode));
		assertEquals("出纸", text(R.id.txt_optionalType));
	}

	/** Taps the first hit, checks the model list it opens, taps the model row and checks the detail screen. */
	private void openModel(ListView hits, Class<?> modelList, String models, int row, Class<?> detail) throws Exception {
		tap(hits, 0);
		assertTrue(modelList.isInstance(screen()));
		// All four model-list screens use the same list id, so one helper serves every type.
		ListView list = (ListView) find(R.id.lv_faultCode);
		assertEquals(models, column(list, R.id.txtview));
		tap(list, row);
		assertTrue(detail.isInstance(screen()));
	}

	private String links(int id) {
		ViewGroup box = (ViewGroup) find(id);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < box.getChildCount(); i++) {
			// Each child of the box is a link row whose txt_view holds its label.
			sb.append(sb.length() == 0 ? "" : ",").append(((TextView) box.getChildAt(i).findViewById(R.id.txt_view)).getText());
		}
		return sb.toString();
	}

	@Test
	public void faultCodeSearchListsModelsThenDetailWithLinks() throws Exception {
		kbSearch(0, "h3");
		ListView hits = (ListView) find(R.id.lv_search);
		waitFor(() -> count(hits) == 2);
		assertEquals("H3,H3", column(hits, R.id.txt_txt1));
		openModel(hits, FaultCodeActivity.class, "MX-2048N", 0, FaultCodeDetailActivity.class);
		assertEquals("MX-2048N", text(R.id.txt_faultCodeModel));
		assertEquals("热敏电阻不良", text(R.id.txt_faultCodeReason));
		// The case links fill in after the detail opens, so the test waits for them; the two
		// bulletin boxes are then read without waiting.
		waitFor(() -> links(R.id.lin_caseContent).equals("定影部运转时有咔哒声"));
		assertEquals("定影异响处理", links(R.id.lin_technologyContent1));
		assertEquals("卡纸 J12 联络书", links(R.id.lin_technologyContent2));
	}

	@Test
	public void caseSearchListsModelsThenDetail() throws Exception {
		kbSearch(1, "咔哒");
		ListView hits = (ListView) find(R.id.lv_search);
		waitFor(() -> count(hits) == 1);
		openModel(hits, CaseAnalysisActivity.class, "MX-2048N", 0, CaseAnalysisDetailActivity.class);
		assertEquals("定影部运转时有咔哒声", text(R.id.txt_caseName));
		assertEquals("定影上辊轴承磨损", text(R.id.txt_caseReason));
	}

	@Test
	public void searchWithNoHitEmptiesTheList() throws Exception {
		kbSearch(3, "no-such-thing");
		// The no-data toast is the only sign that the answer came, so the wait keys on it.
		waitFor(() -> "暂时没有查询到相关数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count((ListView) find(R.id.lv_search)));
	}
}
