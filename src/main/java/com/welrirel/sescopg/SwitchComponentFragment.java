package com.welrirel.sescopg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ComponentInfo;
import com.welrirel.sescopg.model.OptionalInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 零件目录：机型（或选购件）的部位列表，点部位进入零件列表；机型有维修包时可进入维修包列表
 */
@SuppressLint("InflateParams")
public class SwitchComponentFragment extends BackHandledFragment {
	LayoutInflater inflater;
	View mainView;
	String ModelGUID = "", ModelCode = "", ModelName = "", ModelGrade = "", ModelPic = "";
	String optionalGUID = "", optionalName = "";
	RelativeLayout rel_back, rel_repairkit;
	TextView tv_title, txt_state, tv_prompt, txt_repairkit;
	ImageView iv_model;
	GridView gvInfo, gridlist;
	ArrayList<OptionalInfo> optionalList;
	ArrayList<ComponentInfo> componentList;
	OptionalAdapter optionalAdapter;
	ComponentAdapter componentAdapter;
	GetComponentListThread getComponentListThread;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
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
		ModelGUID = getArguments().getString("ModelGUID");
		ModelCode = getArguments().getString("ModelCode");
		ModelName = getArguments().getString("ModelName");
		ModelGrade = getArguments().getString("ModelGrade");
		ModelPic = getArguments().getString("ModelPic");
		optionalGUID = getArguments().getString("optionalGUID");
		optionalName = getArguments().getString("optionalName");
		// 记入最近浏览
		SqlHelper.addHobbyList(getActivity(), ModelGUID, ModelCode, ModelName, ModelGrade, ModelPic, "1");
		SqlHelper.updateHobbyList(getActivity());
		mainView = inflater.inflate(R.layout.switchcomponent, null);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		rel_repairkit = (RelativeLayout) mainView.findViewById(R.id.rel_repairkit);
		tv_title = (TextView) mainView.findViewById(R.id.tv_title);
		txt_state = (TextView) mainView.findViewById(R.id.txt_state);
		tv_prompt = (TextView) mainView.findViewById(R.id.tv_prompt);
		txt_repairkit = (TextView) mainView.findViewById(R.id.txt_repairkit);
		iv_model = (ImageView) mainView.findViewById(R.id.iv_model);
		gvInfo = (GridView) mainView.findViewById(R.id.gvInfo);
		gridlist = (GridView) mainView.findViewById(R.id.gridlist);
		initView();
	}

	private void initView() {
		tv_title.setText(ModelCode);
		ImageLoader.getInstance().displayImage(getString(R.string.img_url) + ModelPic, iv_model, GlobalApplication.options);
		optionalList = getOptionalList();
		optionalAdapter = new OptionalAdapter(optionalList);
		gvInfo.setAdapter(optionalAdapter);
		componentList = new ArrayList<ComponentInfo>();
		componentAdapter = new ComponentAdapter(componentList);
		gridlist.setAdapter(componentAdapter);
		loadComponent();
		showRepairKit();
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			new getOptionalListByModelGUIDThread(getActivity(), ModelGUID, handler).start();
			new GetKepairkitByModelListThread(getActivity(), ModelGUID, handler).start();
		}

		gvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OptionalInfo info = (OptionalInfo) parent.getItemAtPosition(position);
				optionalGUID = info.getOptionalGUID();
				optionalName = optionalGUID.equals("") ? "" : info.getOptionalName();
				loadComponent();
			}
		});
		gridlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ComponentInfo info = (ComponentInfo) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putString("title", info.getComponentName());
				bundle.putString("componentGUID", info.getComponentGUID());
				bundle.putString("componentPic", info.getComponentPic());
				PartFragment partFragment = new PartFragment();
				partFragment.setArguments(bundle);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.main_framelayout, partFragment);
				ft.addToBackStack(null);
				ft.commit();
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

	/**
	 * 机型本身排第一，其后是该机型的选购件
	 */
	private ArrayList<OptionalInfo> getOptionalList() {
		ArrayList<OptionalInfo> list = new ArrayList<OptionalInfo>();
		OptionalInfo model = new OptionalInfo();
		model.setOptionalGUID("");
		model.setModelGUID(ModelGUID);
		model.setOptionalCode(ModelCode);
		model.setOptionalName(ModelName);
		list.add(model);
		list.addAll(SqlHelper.getOptionalListByModelGUID(getActivity(), ModelGUID));
		return list;
	}

	private String getComponentSrc() {
		return optionalGUID.equals("") ? ModelGUID : optionalGUID;
	}

	private void loadComponent() {
		txt_state.setText(optionalGUID.equals("") ? ModelCode + " " + ModelName : optionalName);
		showComponent();
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			getComponentListThread = new GetComponentListThread(getActivity(), getComponentSrc());
			getComponentListThread.start();
		}
	}

	private void showComponent() {
		componentList = SqlHelper.getComponentListByComponentSrc(getActivity(), getComponentSrc());
		componentAdapter.updateData(componentList);
		componentAdapter.notifyDataSetChanged();
		tv_prompt.setVisibility(componentList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	private void showRepairKit() {
		int count = SqlHelper.GetRepairKitListByID(getActivity(), ModelGUID).size();
		txt_repairkit.setText("维修包（" + count + "）");
		rel_repairkit.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroy() {
		if (getComponentListThread != null && getComponentListThread.isAlive())
			getComponentListThread.interrupt();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		if (!GlobalHelper.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.obj.toString();
			if (msg.what == 101) {
				showComponent();
			} else if (msg.what == 102) {
				if (result.equals("404") || result.equals("500")) {
					Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "数据获取失败!", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 103) {
				if (result.equals("1")) {
					optionalList = getOptionalList();
					optionalAdapter.updateData(optionalList);
					optionalAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 104) {
				if (result.equals("1") || result.equals("nodata")) {
					showRepairKit();
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * 下载部位列表存入tb_component（nodata时清空）；成功发101，否则发102（结果）
	 */
	class GetComponentListThread extends Thread {
		Context mContext;
		String componentSrc;

		public GetComponentListThread(Context mContext, String componentSrc) {
			this.mContext = mContext;
			this.componentSrc = componentSrc;
		}

		@Override
		public void run() {
			String result = "-1";
			try {
				result = WebServiceHelper.GetComponentListByComponentSrc(mContext, componentSrc);
				JSONArray json = result.equals("nodata") ? new JSONArray() : new JSONArray(result);
				synchronized ("db") {
					SharpSescOpgDB db2 = new SharpSescOpgDB(mContext);
					SQLiteDatabase myDatabase2 = db2.getWritableDatabase();
					try {
						myDatabase2.execSQL("delete from tb_component where componentSrc=?", new Object[] { componentSrc });
						for (int t = 0; t < json.length(); t++) {
							JSONObject data = json.getJSONObject(t);
							myDatabase2.execSQL("insert into tb_component(componentGUID,componentName,componentCode,componentPic,componentSrc) values(?,?,?,?,?);",
									new Object[] {
									data.getString("componentGUID"),
									data.getString("componentName"),
									data.getString("componentCode"),
									data.getString("componentPic"),
									componentSrc });
						}
					} catch (Exception e) {

					}
					if (myDatabase2 != null && myDatabase2.isOpen())
						myDatabase2.close();
				}
				handler.obtainMessage(101, componentSrc).sendToTarget();
				return;
			} catch (Exception e) {
			}
			handler.obtainMessage(102, result).sendToTarget();
		}
	}

	class OptionalAdapter extends BaseAdapter {
		ArrayList<OptionalInfo> list;

		public OptionalAdapter(ArrayList<OptionalInfo> list) {
			this.list = list;
		}

		public void updateData(ArrayList<OptionalInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.optional_item, null);
			}
			TextView text = (TextView) convertView.findViewById(R.id.text);
			text.setText(list.get(position).getOptionalCode());
			return convertView;
		}
	}

	class ComponentAdapter extends BaseAdapter {
		ArrayList<ComponentInfo> list;

		public ComponentAdapter(ArrayList<ComponentInfo> list) {
			this.list = list;
		}

		public void updateData(ArrayList<ComponentInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.component_item, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			TextView text = (TextView) convertView.findViewById(R.id.text);
			ComponentInfo info = list.get(position);
			text.setText(info.getComponentName());
			ImageLoader.getInstance().displayImage(info.getComponentPic(), image, GlobalApplication.options);
			return convertView;
		}
	}
}
