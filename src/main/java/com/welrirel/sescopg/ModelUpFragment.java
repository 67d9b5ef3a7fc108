/*
 * Shows all models grouped by grade in an expandable list built from the local database. It then
 * refreshes that data from the server when the network is up: the refresh thread posts message
 * 101, and a result of "1" reloads the list. Tapping a model stores it in
 * GlobalApplication.model_up and opens SupportFragment, which is how later screens such as
 * ModelParFragment find the chosen model. The search text opens SearchActivity as a fragment in
 * main_framelayout. The scan icon starts MipcaActivityCapture, and its result comes back through
 * onActivityResult, where it is handled as a scan login or a machine scan.
 */
package com.welrirel.sescopg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mining.app.zxing.util.MipcaActivityCapture;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ModelsInfo;
import com.welrirel.sescopg.model.UserInfo;
import com.welrirel.sescopg.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class ModelUpFragment extends BackHandledFragment {
	/**
	 * The request code matched in onActivityResult to recognise the scanner's result.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	
	private View mainView;
	private LayoutInflater inflater;
	private ExpandableListView edlvmodel;
	private ModelExpandableViewAdapter adapter;
	private UserInfo userInfo;
	private TextView txt_search;
	private ImageView iv_scan;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		userInfo = GlobalHelper.getUserShared(getActivity());
		mainView = inflater.inflate(R.layout.model_up, null);
		edlvmodel=(ExpandableListView)mainView.findViewById(R.id.edlvmodel);
		iv_scan=(ImageView)mainView.findViewById(R.id.iv_scan);
		txt_search=(TextView)mainView.findViewById(R.id.txt_search);
		edlvmodel.setGroupIndicator(null);
		initView();
	}
	
	private void initView(){
		adapter=new ModelExpandableViewAdapter(getActivity());
		edlvmodel.setAdapter(adapter);
		// Local data is shown at once, before any network refresh finishes.
		LoadData("");
		if (GlobalHelper.isNetworkConnected(getActivity()) == true) {
			getModelListsKBNewThread modelListsThread = new getModelListsKBNewThread(getActivity(), userInfo.getUserGUID(), userInfo.getIsEdit(), handler);
			modelListsThread.start();
		}
		txt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchActivity search=new SearchActivity();
				FragmentManager fm = ModelUpFragment.this.getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.main_framelayout, search);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		edlvmodel.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				ModelsInfo model=(ModelsInfo) adapter.getChild(groupPosition, childPosition);
				// The selection is passed on through the application singleton, not through
				// fragment arguments.
				GlobalApplication.getInstance().model_up=model;
				SupportFragment supportFragment = new SupportFragment();
				FragmentManager fm = ModelUpFragment.this.getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.main_framelayout, supportFragment);
				ft.addToBackStack(null);
				ft.commit();
				return true;
			}
		});
		iv_scan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 打开扫描界面扫描条形码或二维码
				Intent openCameraIntent = new Intent();
				openCameraIntent.setClass(ModelUpFragment.this.getActivity(), MipcaActivityCapture.class);
				openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Calling the fragment's own startActivityForResult routes the result back to this
				// fragment's onActivityResult.
				startActivityForResult(openCameraIntent, SCANNIN_GREQUEST_CODE);
			}
		});
	}
	
	/**
	 * Builds one child list per group, each queried with the same key and that group's grade, so
	 * childList index i always pairs with groupList index i. Any exception is swallowed, and if it
	 * comes after removeData the list is left empty.
	 */
	public void LoadData(String key) {
		try {
			ArrayList<ModelsInfo> groupList = SqlHelper.getModelGrade(getActivity(), key, "1");
			List<ArrayList<ModelsInfo>> childList = new ArrayList<ArrayList<ModelsInfo>>();
			for (ModelsInfo item : groupList) {
				childList.add(SqlHelper.getModelsListByGrade(getActivity(), key, "1", item.getModelGrade()));
			}
			adapter.removeData();
			adapter.updateData(groupList, childList);
			adapter.notifyDataSetChanged();
			// An empty key expands only the first group, if there is one. Any other key expands
			// every group so all matches are visible.
			if (key.equals("")) {
				if (adapter.getGroupCount() > 0) {
					edlvmodel.expandGroup(0);
				}
			} else {
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					edlvmodel.expandGroup(i);
				}
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onStart() {
		
		super.onStart();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ViewGroup p = (ViewGroup) mainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onPause() {

		super.onPause();
	}


	@Override
	public void onResume() {
		if (GlobalHelper.isNetworkConnected(getActivity()) == false) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
		}

		super.onResume();
	}

	@Override
	public void onStop() {

		super.onStop();
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				if (getActivity() == null) {
					break;
				}
				String result = msg.obj.toString();
				// "nodata" clears the list shown here; it does not change the local database.
				if (result.equals("nodata")) {
					adapter.removeData();
					adapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), "无机型数据!", Toast.LENGTH_SHORT).show();
				} else if (result.equals("404") == true || result.equals("500") == true) {
					Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT).show();
				} else if (result.equals("-1") == true || result.equals("") == true || result.equals("0") == true) {
					Toast.makeText(getActivity(), "数据获取失败!", Toast.LENGTH_SHORT).show();
				} else if (result.equals("1")) {
					LoadData("");
				} else {
					Toast.makeText(getActivity(), "数据获取失败!", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			Activity a = this.getActivity();
			if (resultCode == Activity.RESULT_OK) {
				// When the result is RESULT_OK, the scanner's intent is expected to carry a
				// "result" string extra.
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				// Text containing "SharpOpgScanLogin" is handled as a login. Other text is passed
				// on only when CharCount(result, ',') is at least 2 and is otherwise ignored.
				if (result.contains("SharpOpgScanLogin")) {
					GlobalHelper.SharpOpgScanLogin(this.getActivity(), result);
				} else {					
					int num=GlobalHelper.CharCount(result,',');
					if(num>=2){
						// The scan text, the literal "1" and this fragment's manager are handed
						// on, so the scan handler can open further fragments.
						GlobalHelper.SharpScanMachine(a, result, "1", this.getFragmentManager());
					}
				}
			}
			break;
		}
	}
}
