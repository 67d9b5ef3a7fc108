/*
 * Component grid for one model, with a row of options above it. The first option stands for the
 * model itself and the rest come from the local option table. Tapping an option sets optionalGUID
 * and optionalName, which getComponentSrc and getStateText read when loadComponent reloads the
 * grid. When online, two threads are started, and handleOtherMessage redraws the option row or the
 * repair-kit entry when what codes 103 and 104 arrive. The repair-kit entry shows a locally
 * counted total and opens KepairKitFragment for the model.
 */
package com.welrirel.sescopg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ComponentInfo;
import com.welrirel.sescopg.model.OptionalInfo;

import java.util.ArrayList;

/**
 * 零件目录：机型（或选购件）的部位列表，点部位进入零件列表；机型有维修包时可进入维修包列表
 */
@SuppressLint("InflateParams")
public class SwitchComponentFragment extends ComponentGridFragment {
	/**
	 * Start from the fragment arguments; an empty optionalGUID means the model itself is selected.
	 */
	String optionalGUID = "", optionalName = "";
	RelativeLayout rel_repairkit;
	TextView txt_repairkit;
	GridView gvInfo;
	ArrayList<OptionalInfo> optionalList;
	OptionalAdapter optionalAdapter;

	public SwitchComponentFragment() {
		super(R.layout.switchcomponent, "1", "tb_component");
	}

	@Override
	void initView() {
		optionalGUID = getArguments().getString("optionalGUID");
		optionalName = getArguments().getString("optionalName");
		rel_repairkit = (RelativeLayout) mainView.findViewById(R.id.rel_repairkit);
		txt_repairkit = (TextView) mainView.findViewById(R.id.txt_repairkit);
		gvInfo = (GridView) mainView.findViewById(R.id.gvInfo);
		// The row shows locally stored options at once; when what 103 arrives with "1",
		// handleOtherMessage rebuilds it from the local table.
		optionalList = getOptionalList();
		optionalAdapter = new OptionalAdapter(optionalList);
		gvInfo.setAdapter(optionalAdapter);
		super.initView();
		showRepairKit();
		// Both threads start only with a network; offline, the locally stored options and kit
		// count stay as shown.
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			new getOptionalListByModelGUIDThread(getActivity(), ModelGUID, handler).start();
			new GetKepairkitByModelListThread(getActivity(), ModelGUID, handler).start();
		}

		gvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OptionalInfo info = (OptionalInfo) parent.getItemAtPosition(position);
				optionalGUID = info.getOptionalGUID();
				// Tapping the first item (empty GUID) clears the name, so getStateText falls back
				// to the model code and name.
				optionalName = optionalGUID.equals("") ? "" : info.getOptionalName();
				loadComponent();
			}
		});
		rel_repairkit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("ModelGUID", ModelGUID);
				KepairKitFragment kepairKitFragment = new KepairKitFragment();
				kepairKitFragment.setArguments(bundle);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.main_framelayout, kepairKitFragment);
				// Added to the back stack, so Back returns to this grid.
				ft.addToBackStack(null);
				ft.commit();
			}
		});
	}

	/**
	 * 机型本身排第一，其后是该机型的选购件
	 */
	private ArrayList<OptionalInfo> getOptionalList() {
		ArrayList<OptionalInfo> list = new ArrayList<OptionalInfo>();
		OptionalInfo model = new OptionalInfo();
		// The empty GUID marks this entry as the model itself, the case that getComponentSrc and
		// getStateText test for.
		model.setOptionalGUID("");
		model.setModelGUID(ModelGUID);
		model.setOptionalCode(ModelCode);
		model.setOptionalName(ModelName);
		list.add(model);
		list.addAll(SqlHelper.getOptionalListByModelGUID(getActivity(), ModelGUID));
		return list;
	}

	@Override
	String getComponentSrc() {
		// Example: with optionalGUID "" the source is ModelGUID; after tapping an option it is
		// that option's GUID.
		return optionalGUID.equals("") ? ModelGUID : optionalGUID;
	}

	@Override
	String getStateText() {
		return optionalGUID.equals("") ? ModelCode + " " + ModelName : optionalName;
	}

	@Override
	ArrayList<ComponentInfo> getComponentList(String componentSrc) {
		return SqlHelper.getComponentListByComponentSrc(getActivity(), componentSrc);
	}

	@Override
	String downloadComponentList(Context context, String componentSrc) {
		return WebServiceHelper.GetComponentListByComponentSrc(context, componentSrc);
	}

	@Override
	BackHandledFragment newPartFragment() {
		return new PartFragment();
	}

	private void showRepairKit() {
		// The count comes from the local repair-kit table; with 0 the entry is hidden entirely
		// rather than shown as empty.
		int count = SqlHelper.GetRepairKitListByID(getActivity(), ModelGUID).size();
		txt_repairkit.setText("维修包（" + count + "）");
		rel_repairkit.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	void handleOtherMessage(int what, String result) {
		if (what == 103) {
			// Only "1" rebuilds the row; any other reply keeps the options already shown.
			if (result.equals("1")) {
				optionalList = getOptionalList();
				optionalAdapter.updateData(optionalList);
				optionalAdapter.notifyDataSetChanged();
			}
		} else if (what == 104) {
			// "nodata" also triggers a recount, so the entry can disappear when the local count
			// drops to 0.
			if (result.equals("1") || result.equals("nodata")) {
				showRepairKit();
			}
		}
	}

	class OptionalAdapter extends ItemListAdapter<OptionalInfo> {

		public OptionalAdapter(ArrayList<OptionalInfo> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when given; only its text is rebound to the option code.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.optional_item, null);
			}
			TextView text = (TextView) convertView.findViewById(R.id.text);
			text.setText(list.get(position).getOptionalCode());
			return convertView;
		}
	}
}
