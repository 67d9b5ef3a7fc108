/*
 * Lists the models whose columnText2 and columnText3 match the expendableCode and expendableName
 * arguments; a tapped model opens ExpendableDetailActivity.
 */
package com.welrirel.sescopg.search;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.custom.BackHandledFragment;

/**
 * 搜索结果（消耗品）：列出含该消耗品的机型，点机型看详情
 */
public class ExpendableActivity extends SearchModelListFragment {
	public ExpendableActivity() {
		super(R.layout.search_expendable, "expendableCode", "expendableName", "columnText2", "columnText3");
	}

	@Override
	BackHandledFragment newDetail() {
		return new ExpendableDetailActivity();
	}
}
