package com.welrirel.sescopg.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrirel.sescopg.PartFragment;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.SearchFragment;
import com.welrirel.sescopg.search.ExpendableActivity;
import com.welrirel.sescopg.search.ExpendableDetailActivity;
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
		assertEquals("搜索部品少于6个字符，请重新输入!", ShadowToast.getTextOfLatestToast());
		search(part, "nrolr12");
		ListView hits = (ListView) find(R.id.lvsearch);
		waitFor(() -> count(hits) == 2);
		assertEquals("NROLR1234FCZZ,NROLR1235FCZZ", column(hits, R.id.tv_partcode));
		assertEquals("MX-2048N,MX-2048N", column(hits, R.id.tv_modelCode));
		tap(hits, 1);
		assertTrue(screen() instanceof PartFragment);
		assertEquals("定影单元", text(R.id.tv_title));
	}

	private void kbSearch(int type, String key) {
		start();
		Fragment search = new SearchActivity();
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_framelayout, search).commit();
		idle();
		find(R.id.tv_type).performClick();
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
		tap(hits, 0);
		assertTrue(screen() instanceof ExpendableActivity);
		ListView models = (ListView) find(R.id.lv_faultCode);
		assertEquals("MX-2048N,MX-3070N", column(models, R.id.txtview));
		tap(models, 1);
		assertTrue(screen() instanceof ExpendableDetailActivity);
		assertEquals("MX-3070N", text(R.id.txt_modelCode));
		assertEquals("16000页", text(R.id.txt_expendableLife));
		assertEquals("与2048通用", text(R.id.txt_expendableDemo));
	}

	@Test
	public void optionalSearchListsModelsThenDetail() throws Exception {
		kbSearch(2, "装订");
		ListView hits = (ListView) find(R.id.lv_search);
		waitFor(() -> count(hits) == 1);
		tap(hits, 0);
		assertTrue(screen() instanceof ModelOptionalActivity);
		ListView models = (ListView) find(R.id.lv_faultCode);
		assertEquals("MX-3070N", column(models, R.id.txtview));
		tap(models, 0);
		assertTrue(screen() instanceof ModelOptionalDetailActivity);
		assertEquals("MX-FN27", text(R.id.txt_optionalCode));
		assertEquals("出纸", text(R.id.txt_optionalType));
	}

	@Test
	public void searchWithNoHitEmptiesTheList() throws Exception {
		kbSearch(3, "no-such-thing");
		waitFor(() -> "暂时没有查询到相关数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count((ListView) find(R.id.lv_search)));
	}
}
