/*
 * Lists the models whose columnText1 and columnText2 match the optionalCode and optionalName
 * arguments; a tapped model opens ModelOptionalDetailActivity.
 */
package com.welrirel.sescopg.search;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.custom.BackHandledFragment;

/**
 * 搜索结果（选购件）：列出含该选购件的机型，点机型看详情
 */
public class ModelOptionalActivity extends SearchModelListFragment {
	public ModelOptionalActivity() {
		super(R.layout.search_modeloptional, "optionalCode", "optionalName", "columnText1", "columnText2");
	}

	@Override
	BackHandledFragment newDetail() {
		return new ModelOptionalDetailActivity();
	}
}
