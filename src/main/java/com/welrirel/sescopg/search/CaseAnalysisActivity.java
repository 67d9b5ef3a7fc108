/*
 * Lists the models whose columnText1 and columnText11 match the caseName and categoryName
 * arguments; a tapped model opens CaseAnalysisDetailActivity.
 */
package com.welrirel.sescopg.search;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.custom.BackHandledFragment;

/**
 * 搜索结果（案例分析）：列出含该案例分析的机型，点机型看详情
 */
public class CaseAnalysisActivity extends SearchModelListFragment {
	public CaseAnalysisActivity() {
		super(R.layout.search_case, "caseName", "categoryName", "columnText1", "columnText11");
	}

	@Override
	BackHandledFragment newDetail() {
		return new CaseAnalysisDetailActivity();
	}
}
