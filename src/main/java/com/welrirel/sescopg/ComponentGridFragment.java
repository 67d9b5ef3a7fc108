/*
 * Shows the components of one machine model as an image grid and opens a part list when one is
 * tapped. onCreate reads the model from the fragment arguments, records it with SqlHelper and
 * builds the view once. loadComponent fills the grid from the subclass's local cache. When the
 * network is up, it also starts GetComponentListThread, which rewrites the cached rows and posts
 * 101 to the handler so the grid is reread, or 102 with the failure text for a toast. Subclasses
 * supply the layout, cache table, download call and part fragment, and may change the source key
 * and state text.
 */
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ComponentInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 零件目录的共同部分：机型的部位网格（本地缓存，联网时下载刷新），点部位进入零件列表；子类给布局、表、下载和零件页
 */
@SuppressLint("InflateParams")
public abstract class ComponentGridFragment extends BackHandledFragment {
	private final int layoutId;
	/**
	 * hobbyType is passed to the recently viewed record; componentTable names the cache table the
	 * download thread rewrites.
	 */
	private final String hobbyType, componentTable;
	LayoutInflater inflater;
	View mainView;
	/**
	 * The "" defaults are overwritten in onCreate with whatever the arguments hold, which is null
	 * for a missing key.
	 */
	String ModelGUID = "", ModelCode = "", ModelName = "", ModelGrade = "", ModelPic = "";
	RelativeLayout rel_back;
	TextView tv_title, txt_state, tv_prompt;
	ImageView iv_model;
	GridView gridlist;
	ArrayList<ComponentInfo> componentList;
	ComponentAdapter componentAdapter;
	GetComponentListThread getComponentListThread;

	ComponentGridFragment(int layoutId, String hobbyType, String componentTable) {
		this.layoutId = layoutId;
		this.hobbyType = hobbyType;
		this.componentTable = componentTable;
	}

	// The cached components of one source
	abstract ArrayList<ComponentInfo> getComponentList(String componentSrc);

	// The web call for the components of one source
	abstract String downloadComponentList(Context context, String componentSrc);

	// The part list opened for one component
	abstract BackHandledFragment newPartFragment();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// mainView is inflated once in onCreate, so when the view is requested again it is first
		// detached from its old parent, since a View can have only one parent.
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
		// getArguments() must be non-null; the caller has to pass the model's five fields.
		ModelGUID = getArguments().getString("ModelGUID");
		ModelCode = getArguments().getString("ModelCode");
		ModelName = getArguments().getString("ModelName");
		ModelGrade = getArguments().getString("ModelGrade");
		ModelPic = getArguments().getString("ModelPic");
		// 记入最近浏览
		SqlHelper.addHobbyList(getActivity(), ModelGUID, ModelCode, ModelName, ModelGrade, ModelPic, hobbyType);
		SqlHelper.updateHobbyList(getActivity());
		// Inflated with no parent, which is why onCreateView can hand the same view back each
		// time.
		mainView = inflater.inflate(layoutId, null);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		tv_title = (TextView) mainView.findViewById(R.id.tv_title);
		txt_state = (TextView) mainView.findViewById(R.id.txt_state);
		tv_prompt = (TextView) mainView.findViewById(R.id.tv_prompt);
		iv_model = (ImageView) mainView.findViewById(R.id.iv_model);
		gridlist = (GridView) mainView.findViewById(R.id.gridlist);
		initView();
	}

	void initView() {
		tv_title.setText(ModelCode);
		// The model picture is a name relative to the img_url string resource, while component
		// pictures below are used as full URLs.
		ImageLoader.getInstance().displayImage(getString(R.string.img_url) + ModelPic, iv_model, GlobalApplication.options);
		componentList = new ArrayList<ComponentInfo>();
		// The adapter must exist before loadComponent, because showComponent updates it.
		componentAdapter = new ComponentAdapter(componentList);
		gridlist.setAdapter(componentAdapter);
		loadComponent();
		gridlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ComponentInfo info = (ComponentInfo) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putString("title", info.getComponentName());
				bundle.putString("componentGUID", info.getComponentGUID());
				bundle.putString("componentPic", info.getComponentPic());
				// A new part fragment is made per tap and gets the tapped component's name as
				// "title", plus its GUID and picture.
				BackHandledFragment partFragment = newPartFragment();
				partFragment.setArguments(bundle);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.main_framelayout, partFragment);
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

	String getComponentSrc() {
		// The key of cached rows and of the download; subclasses may override it to key by
		// something other than the model GUID.
		return ModelGUID;
	}

	String getStateText() {
		return ModelCode + " " + ModelName;
	}

	/**
	 * The cached rows are shown at once. Offline, the cache is all the user sees; online, the
	 * thread refreshes it and the grid is redrawn on 101.
	 */
	void loadComponent() {
		txt_state.setText(getStateText());
		showComponent();
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			getComponentListThread = new GetComponentListThread(getActivity(), getComponentSrc());
			getComponentListThread.start();
		}
	}

	void showComponent() {
		// The list is reread from the subclass each time and the adapter is pointed at the new
		// object, so the adapter never keeps a stale list.
		componentList = getComponentList(getComponentSrc());
		componentAdapter.updateData(componentList);
		componentAdapter.notifyDataSetChanged();
		// The empty prompt shows only when the source has no cached components, including after a
		// "nodata" download.
		tv_prompt.setVisibility(componentList.size() == 0 ? View.VISIBLE : View.GONE);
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
			// msg.obj must be non-null for every message, including those subclasses send.
			String result = msg.obj.toString();
			if (msg.what == 101) {
				showComponent();
			} else if (msg.what == 102) {
				// Only the failure toast is guarded, since a toast needs the activity, which is
				// gone once the fragment is detached.
				if (getActivity() == null) {
					return;
				}
				// The thread passes the downloaded text through, so "404" and "500" are read as
				// server errors; any other text, such as the default "-1", counts as a failed
				// fetch.
				if (result.equals("404") || result.equals("500")) {
					Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "数据获取失败!", Toast.LENGTH_SHORT).show();
				}
			} else {
				handleOtherMessage(msg.what, result);
			}
			super.handleMessage(msg);
		}
	};

	// Messages of the subclass's own threads
	void handleOtherMessage(int what, String result) {
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * 下载部位列表存入componentTable（nodata时清空）；成功发101，否则发102（结果）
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
			// Stays "-1" when the download throws, so the 102 message then carries "-1".
			String result = "-1";
			try {
				result = downloadComponentList(mContext, componentSrc);
				// "nodata" is turned into an empty array, so the cached rows for this source are
				// still deleted and the grid ends up empty.
				JSONArray json = result.equals("nodata") ? new JSONArray() : new JSONArray(result);
				boolean saved = false;
				// String literals are interned, so this lock is shared with any other code that
				// synchronizes on the literal "db".
				synchronized ("db") {
					SharpSescOpgDB db2 = new SharpSescOpgDB(mContext);
					SQLiteDatabase myDatabase2 = db2.getWritableDatabase();
					// Delete and inserts form one transaction. If any row lacks one of the four
					// keys, getString throws, the transaction is never marked successful, and
					// endTransaction rolls back, which leaves the old cache intact.
					myDatabase2.beginTransaction();
					try {
						// Only the table name is concatenated, and it comes from the subclass
						// constructor; the source value is bound as a parameter.
						myDatabase2.execSQL("delete from " + componentTable + " where componentSrc=?", new Object[] { componentSrc });
						for (int t = 0; t < json.length(); t++) {
							JSONObject data = json.getJSONObject(t);
							myDatabase2.execSQL("insert into " + componentTable + "(componentGUID,componentName,componentCode,componentPic,componentSrc) values(?,?,?,?,?);",
									new Object[] {
									data.getString("componentGUID"),
									data.getString("componentName"),
									data.getString("componentCode"),
									data.getString("componentPic"),
									componentSrc });
						}
						myDatabase2.setTransactionSuccessful();
						saved = true;
					} catch (Exception e) {

					}
					myDatabase2.endTransaction();
					if (myDatabase2 != null && myDatabase2.isOpen())
						myDatabase2.close();
				}
				if (saved) {
					// On success only the source key is sent; the handler ignores it and rereads
					// the cache.
					handler.obtainMessage(101, componentSrc).sendToTarget();
					return;
				}
			} catch (Exception e) {
			}
			handler.obtainMessage(102, result).sendToTarget();
		}
	}

	class ComponentAdapter extends ItemListAdapter<ComponentInfo> {

		public ComponentAdapter(ArrayList<ComponentInfo> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated with the fragment's inflater and reused through convertView.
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
