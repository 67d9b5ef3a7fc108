/*
 * Lists the replacement parts for the model in model_up. When the optionalPartNo argument is empty
 * it shows the parts for every number, otherwise only for that number. Tapping a part opens
 * OptionalPartDetailFragment with that part's GUID and puts the transaction on the back stack.
 * When online, onCreate also starts UpdatePromptThread with "3", the model GUID and the user GUID.
 * The list and view are built once and reused by onCreateView.
 */
package com.welrirel.sescopg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ModelsInfo;
import com.welrirel.sescopg.model.OptionalPartInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;

/**
 * 替换件列表（当前机型 model_up）：某一编号的替换件，编号为空时列出全部编号的替换件
 */
public class OptionalPartCodeListFragment extends BackHandledFragment {

	private View mainView;
	private LayoutInflater inflater;
	private ListView lv_optionalpart;
	private RelativeLayout rel_back;
	private ModelsInfo models;
	private UserInfo userInfo;
	private String optionalPartNo = "";
	private ArrayList<OptionalPartInfo> partList = new ArrayList<OptionalPartInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		// A missing argument defaults to "", which selects the list of all numbers below.
		optionalPartNo = getArguments().getString("optionalPartNo", "");
		models = GlobalApplication.getInstance().model_up;
		userInfo = GlobalHelper.getUserShared(getActivity());
		mainView = inflater.inflate(R.layout.optionalpartcodelistfragment, null);
		lv_optionalpart = (ListView) mainView.findViewById(R.id.lv_optionalpart);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		initView();
	}

	private void initView() {
		//清除替换件消息标记
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			// This runs only when a network is available; offline, no request is sent.
			UpdatePromptThread uda = new UpdatePromptThread(getActivity(), "3", models.getModelGUID(), userInfo.getUserGUID());
			uda.start();
		}
		// Each number from GetOptionalPartCode is queried in turn and the results are appended in
		// that order. For example, codes ["A","B"] give all of A's parts followed by all of B's.
		if (optionalPartNo.equals("")) {
			for (String no : SqlHelper.GetOptionalPartCode(getActivity(), models.getModelGUID())) {
				partList.addAll(SqlHelper.GetOptionalPartByNO(getActivity(), models.getModelGUID(), no));
			}
		} else {
			// partList is replaced here before the adapter is built, so the adapter and the click
			// listener both read this same list object.
			partList = SqlHelper.GetOptionalPartByNO(getActivity(), models.getModelGUID(), optionalPartNo);
		}
		lv_optionalpart.setAdapter(new OptionalPartAdapter(partList));
		lv_optionalpart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OptionalPartDetailFragment optionalPartDetailFragment = new OptionalPartDetailFragment();
				Bundle bundle = new Bundle();
				// The position indexes partList, which is the same list the adapter shows, so the
				// GUID always matches the tapped row.
				bundle.putString("optionalPartGUID", partList.get(position).getOptionalPartGUID());
				optionalPartDetailFragment.setArguments(bundle);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.main_framelayout, optionalPartDetailFragment);
				// Putting the transaction on the back stack lets back return to this list, whose
				// reused mainView still holds the loaded rows.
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
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is created once, so it is detached from any earlier container before being
		// returned again.
		ViewGroup p = (ViewGroup) mainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	class OptionalPartAdapter extends ItemListAdapter<OptionalPartInfo> {

		public OptionalPartAdapter(ArrayList<OptionalPartInfo> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.textView);
			// The row shows the part number, two spaces, then the part name.
			textView.setText(list.get(position).getOptionalPartNo() + "  " + list.get(position).getOptionalPartName());
			return convertView;
		}
	}
}
