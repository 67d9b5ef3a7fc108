/*
 * Lists the models that match two values. onCreate reads the values from the arguments under key1
 * and key2, inflates the subclass layout once, queries tb_search for distinct modelCode values
 * where column1 and column2 equal them, and fills the list. Tapping a row passes both values plus
 * the chosen modelCode to the fragment from newDetail() and shows it in main_framelayout on the
 * back stack.
 */
package com.welrirel.sescopg.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirel.sescopg.ItemListAdapter;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;

import java.util.ArrayList;

/**
 * 搜索结果的共同部分：列出含某一条目（两个键定）的机型，点机型看详情；子类给布局、键、列和详情页
 */
@SuppressLint("InflateParams")
public abstract class SearchModelListFragment extends BackHandledFragment {
	private View mainView;
	private LayoutInflater inflater;
	private final int layoutId;
	private final String key1, key2, column1, column2;
	private String value1 = "";
	private String value2 = "";
	private RelativeLayout rel_back;
	private TextView txt_title;
	private ListView lv_faultCode;
	private ArrayList<String> list;

	/**
	 * column1 and column2 go into the SQL text as written, so they must be real tb_search column
	 * names; key1 and key2 are reused as the detail page's argument keys.
	 */
	SearchModelListFragment(int layoutId, String key1, String key2, String column1, String column2) {
		this.layoutId = layoutId;
		this.key1 = key1;
		this.key2 = key2;
		this.column1 = column1;
		this.column2 = column2;
	}

	// The detail page opened for one model
	abstract BackHandledFragment newDetail();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view built in onCreate is kept across view creations; if it is still attached to an
		// old parent, that parent's children are cleared, since a View with a parent cannot be
		// added again.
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
		// Arguments must be set before creation; a missing key gives null, and the title then
		// reads null.
		value1 = getArguments().getString(key1);
		value2 = getArguments().getString(key2);
		mainView = inflater.inflate(layoutId, null);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		txt_title = (TextView) mainView.findViewById(R.id.txt_title);
		lv_faultCode = (ListView) mainView.findViewById(R.id.lv_faultCode);
		initView();
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private void initView() {
		txt_title.setText(value1 + " " + value2);
		// For example, faultCode E01 and faultSonCode 2 from FaultCodeActivity give: where
		// columnText1='E01' and columnText2='2' order by modelCode.
		list = SqlHelper.getSearchKBModelList(getActivity(), "select distinct modelCode from tb_search where " + column1 + "='"
				+ escapeSql(value1) + "' and " + column2 + "='" + escapeSql(value2) + "' order by modelCode");
		lv_faultCode.setAdapter(new ModelCodeAdapter(list));
		lv_faultCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString(key1, value1);
				bundle.putString(key2, value2);
				// The row position indexes the same list the adapter shows, so the tapped row's
				// model code is passed.
				bundle.putString("modelCode", list.get(position));
				BackHandledFragment detail = newDetail();
				detail.setArguments(bundle);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.main_framelayout, detail);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		rel_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
	}

	@Override
	public boolean onBackPressed() {
		// Returning false leaves the back press to the host activity.
		return false;
	}

	class ModelCodeAdapter extends ItemListAdapter<String> {

		public ModelCodeAdapter(ArrayList<String> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when possible; the first column shows the 1-based position, so row 0
			// shows 1.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.modelslist_item, null);
			}
			((TextView) convertView.findViewById(R.id.tb_row1)).setText(String.valueOf(position + 1));
			((TextView) convertView.findViewById(R.id.txtview)).setText(list.get(position));
			return convertView;
		}
	}
}
