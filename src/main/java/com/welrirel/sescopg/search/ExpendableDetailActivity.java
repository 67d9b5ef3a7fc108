/*
 * Shows one wearing or consumable part record from the local search knowledge base, found by part
 * code, part name and model code from the fragment arguments. onCreate reads the arguments,
 * inflates and binds the layout once, and initView fills five text fields from the matching
 * record. onCreateView hands back that same retained view.
 */
package com.welrirel.sescopg.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.SearchKBInfo;

/**
 * @Title: ExpendableDetailActivity.java
 * @Description: 易损易耗件详细
 */
public class ExpendableDetailActivity extends BackHandledFragment {

	private LayoutInflater inflater;
	RelativeLayout rel_back;

	TextView txt_modelCode;
	TextView txt_expendableCode;
	TextView txt_expendableName;
	TextView txt_expendableLife;
	TextView txt_expendableDemo;

	private View mainView;
	/**
	 * These argument values are the lookup keys that initView matches against columnText2,
	 * columnText3 and modelCode.
	 */
	private String expendableCode = "";
	private String expendableName = "";
	private String modelCode = "";

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// mainView is created once in onCreate, so it must be taken off any previous parent before
		// it is returned again.
		ViewGroup p = (ViewGroup) mainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		expendableCode = getArguments().getString("expendableCode");
		expendableName = getArguments().getString("expendableName");
		modelCode = getArguments().getString("modelCode");
		mainView = inflater.inflate(R.layout.search_expendabledetail, null);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		txt_modelCode = (TextView) mainView.findViewById(R.id.txt_modelCode);
		txt_expendableCode = (TextView) mainView
				.findViewById(R.id.txt_expendableCode);
		txt_expendableName = (TextView) mainView
				.findViewById(R.id.txt_expendableName);
		txt_expendableLife = (TextView) mainView
				.findViewById(R.id.txt_expendableLife);
		txt_expendableDemo = (TextView) mainView
				.findViewById(R.id.txt_expendableDemo);
		initView();
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private void initView() {
		// Values are escaped before quoting, for example a part name with a quote, such as O'Ring,
		// becomes columnText3='O''Ring'.
		SearchKBInfo model = SqlHelper.GetSearchKBModelInfo(
				ExpendableDetailActivity.this.getActivity(),
				" where columnText2='" + escapeSql(expendableCode) + "' and columnText3='"
						+ escapeSql(expendableName) + "' and modelCode='" + escapeSql(modelCode)
						+ "' ");
		// With no matching record, the text fields keep their layout defaults.
		if (model != null) {
			txt_modelCode.setText(model.getModelCode());
			txt_expendableCode.setText(model.getColumnText2());
			txt_expendableName.setText(model.getColumnText3());
			txt_expendableLife.setText(model.getColumnText4());
			txt_expendableDemo.setText(model.getColumnText5());
		}
		// 返回
		rel_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Popping the back stack returns to the fragment that opened this one.
				getFragmentManager().popBackStack();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public boolean onBackPressed() {
		// Reports the back press as not handled here.
		return false;
	}
}
