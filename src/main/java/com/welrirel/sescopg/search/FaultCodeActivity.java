/*
 * Lists the models whose columnText1 and columnText2 match the faultCode and faultSonCode
 * arguments; a tapped model opens FaultCodeDetailActivity.
 */
package com.welrirel.sescopg.search;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.custom.BackHandledFragment;

/**
 * 搜索结果（故障代码）：列出含该故障代码的机型，点机型看详情
 */
public class FaultCodeActivity extends SearchModelListFragment {
	public FaultCodeActivity() {
		super(R.layout.search_faultcode, "faultCode", "faultSonCode", "columnText1", "columnText2");
	}

	@Override
	BackHandledFragment newDetail() {
		return new FaultCodeDetailActivity();
	}
}
