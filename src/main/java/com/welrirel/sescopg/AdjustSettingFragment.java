/*
 * Lists the adjust settings of one machine model in an expandable list, grouped by setting code,
 * and opens the detail page for a tapped entry. On creation it first shows rows already stored in
 * SQLite through SqlHelper. If the device is online, it then starts GetAdjustSettingListThread,
 * which fetches the list from the web service, rewrites that model's rows in tb_AdjustSetting, and
 * posts a result string to the handler as message 101. The handler reloads from the database on
 * "1", clears the list on "nodata", and otherwise shows an error toast. Searches call LoadData
 * with the typed text, and taps on child rows reach OnCheckChild through the OnCheckChildListener
 * interface.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.OnCheckChildListener;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.AdjustSettingInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AdjustSettingFragment extends BackHandledFragment implements
		OnCheckChildListener {
	private View mainView;
	private LayoutInflater inflater;
	private String modelGUID = "";
	private ExpandableListView elv_adjustsetting = null;
	AdjustSettingAdapter adjustSettingAdapter;
	private RelativeLayout rel_back;
	private EditText edit_searchValue;
	private TextView txt_searchBtn;
	private UserInfo userInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		modelGUID = getArguments().getString("modelGUID", "");
		// The user's GUID and edit flag come from shared preferences and are sent with the web
		// request.
		userInfo = GlobalHelper.getUserShared(getActivity());
		mainView = inflater.inflate(R.layout.adjustsettingfragment, null);
		elv_adjustsetting = (ExpandableListView) mainView.findViewById(R.id.elv_adjustsetting);
		elv_adjustsetting.setGroupIndicator(null);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		edit_searchValue = (EditText) mainView.findViewById(R.id.edit_searchValue);
		txt_searchBtn = (TextView) mainView.findViewById(R.id.txt_searchBtn);
		initView();
	}

	private void initView(){
		adjustSettingAdapter = new AdjustSettingAdapter(AdjustSettingFragment.this);
		elv_adjustsetting.setAdapter(adjustSettingAdapter);
		// Cached rows are shown at once, so the list is filled before, or without, the network
		// refresh.
		LoadData("");
		if(GlobalHelper.isNetworkConnected(getActivity())){
			GetAdjustSettingListThread getAdjustSettingListThread = new GetAdjustSettingListThread(getActivity(), modelGUID, userInfo.getUserGUID(), userInfo.getIsEdit(), handler);
			getAdjustSettingListThread.start();
		}
		edit_searchValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) edit_searchValue.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden before the search runs, so the results are not
					// covered by it.
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					String edit_like = edit_searchValue.getText().toString().trim();
					LoadData(edit_like);
				}
				// Returning true consumes every editor action, not only the search action.
				return true;
			}
		});
		txt_searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String   edit_like = edit_searchValue.getText().toString().trim();
				LoadData(edit_like);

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
	 * One query fetches the groups, then one query per group fetches its children, so childList
	 * index i always belongs to group i. For example, three groups cost four queries. The adapter
	 * relies on this pairing in getChildrenCount and getChild.
	 */
	public void LoadData(String likevalue){
		ArrayList<AdjustSettingInfo> groupList =SqlHelper.GetAdjustSettingGroup(getActivity(), modelGUID,likevalue);
		List<ArrayList<AdjustSettingInfo>> childList = new ArrayList<ArrayList<AdjustSettingInfo>>();
		for(int i=0;i<groupList.size();i++){
			childList.add(SqlHelper.GetAdjustSettingChild(getActivity(), modelGUID, groupList.get(i).getAdjustSettingCode(),groupList.get(i).getAdjustSettingDesc(),likevalue));
		}
		// removeData clears the lists in place. Because updateData keeps the caller's lists by
		// reference, this empties the lists from the previous load before the new ones are
		// installed.
		adjustSettingAdapter.removeData();
		adjustSettingAdapter.notifyDataSetChanged();
		adjustSettingAdapter.updateData(groupList,childList);
		adjustSettingAdapter.notifyDataSetChanged();
		// Only the first group is opened after each load; the others stay collapsed.
		if(adjustSettingAdapter.getGroupCount()>0){
			elv_adjustsetting.expandGroup(0);
		}

	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		ViewGroup parentView = (ViewGroup) mainView.getParent();
		if (parentView != null) {
			parentView.removeAllViewsInLayout();
				}
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		if (!GlobalHelper.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...",
					Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
	@Override
	public void OnCheckChild(String itemGUID) {
		// The detail page replaces the main container and is added to the back stack, so its back
		// row returns to this list with the same view and filter.
		AdjustSettingDetailFragment adjustSettingDetailFragment = new AdjustSettingDetailFragment();
		Bundle dataBundle = new Bundle();
		dataBundle.putString("adjustSettingGUID",itemGUID );
		dataBundle.putString("modelGUID", modelGUID);
		adjustSettingDetailFragment .setArguments(dataBundle);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.main_framelayout, adjustSettingDetailFragment);
		ft.addToBackStack(null);
		ft.commit();
	}
	/*
	 * adapter
	 */
	public class AdjustSettingAdapter extends BaseExpandableListAdapter {
		/**
		 * Parallel lists, where childList holds the children of the group at the same index.
		 */
		private ArrayList<AdjustSettingInfo> groupList = null;
		private List<ArrayList<AdjustSettingInfo>> childList = null;
		private OnCheckChildListener listener;
		public AdjustSettingAdapter(OnCheckChildListener listener) {
			this.listener = listener;
			groupList = new ArrayList<AdjustSettingInfo>();
			childList = new ArrayList<ArrayList<AdjustSettingInfo>>();
		}
		public void updateData(ArrayList<AdjustSettingInfo> groupList,List<ArrayList<AdjustSettingInfo>> childList) {
			this.groupList = groupList;
			this.childList = childList;
		}
		public void removeData() {
			groupList.clear();
			childList.clear();
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childList.get(groupPosition).get(childPosition);

		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Recycled rows keep their old state, so every field and the title visibility are set
			// again on each bind.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adjustsetting_child,
						null);
			}
			TextView txt_simCode = (TextView) convertView
					.findViewById(R.id.txt_simCode);
			TextView txt_adjustSettingsonDesc = (TextView) convertView
					.findViewById(R.id.txt_adjustSettingsonDesc);
			TextView txt_adjustSettingSonCode = (TextView) convertView
					.findViewById(R.id.txt_adjustSettingSonCode);
			LinearLayout lin_child = (LinearLayout) convertView
					.findViewById(R.id.lin_child);
			LinearLayout lin_title = (LinearLayout) convertView
					.findViewById(R.id.lin_title);
			// The header row is shown only above the first child of each group, so it appears once
			// per group.
			if (childPosition == 0) {
				lin_title.setVisibility(View.VISIBLE);
			}else {
				lin_title.setVisibility(View.GONE);
			}
			txt_adjustSettingSonCode.setText(childList.get(groupPosition)
					.get(childPosition).getAdjustSettingSonCode());
			txt_adjustSettingsonDesc.setText(childList.get(groupPosition)
					.get(childPosition).getAdjustSettingsonDesc());
			txt_simCode.setText(childList.get(groupPosition).get(childPosition)
					.getSimCode());
			// The GUID is copied into a final local so the click listener captures this row's
			// value and not a later rebind.
			final String itemGUID = childList.get(groupPosition)
					.get(childPosition).getAdjustSettingGUID();
			lin_child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.OnCheckChild(itemGUID);
				}
			});
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adjustsetting_group,
						null);
			}
			ImageView iv_state = (ImageView) convertView
					.findViewById(R.id.iv_state);
			TextView txt_adjustSettingDesc = (TextView) convertView
					.findViewById(R.id.txt_adjustSettingDesc);
			TextView txt_adjustSettingCode = (TextView) convertView
					.findViewById(R.id.txt_adjustSettingCode);
			txt_adjustSettingCode.setText(groupList.get(groupPosition).getAdjustSettingCode());
			txt_adjustSettingDesc.setText(groupList.get(groupPosition)
					.getAdjustSettingDesc());
			// The arrow icon follows the expanded state and is rebuilt each time the group view is
			// bound.
			if (isExpanded) {
				iv_state.setBackgroundResource(R.drawable.ico_jup);
			}else {
				iv_state.setBackgroundResource(R.drawable.ico_down);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Runs the network fetch and the database rewrite off the UI thread. The model and user values
	 * are passed in, so the thread does not read the fragment's fields.
	 */
	class GetAdjustSettingListThread extends Thread {
		private Context mContext;
		private String modelGUID;
		private String isEdit;
		private Handler handler;
		private String userGUID;
		public GetAdjustSettingListThread(Context mContext, String modelGUID,String userGUID,
				String isEdit, Handler handler) {
			this.mContext = mContext;
			this.modelGUID = modelGUID;
			this.isEdit = isEdit;
			this.handler = handler;
			this.userGUID = userGUID;

		}
		@Override
		public void run() {
			// If the web call throws, "-1" stays as the result and the handler shows the generic
			// failure toast.
			String result = "-1";
			try {
				result = WebServiceKBHelper.GetAdjustSettingList1(mContext,modelGUID,userGUID,isEdit);
				// "nodata" deletes this model's stored rows outside a transaction and passes
				// "nodata" on, so the handler clears the list.
				if (result.equals("nodata")) {
					// String literals are interned, so this lock is shared with every block in the
					// process that synchronizes on the literal "db".
					synchronized ("db") {
						SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
						SQLiteDatabase db = sescOpgDB.getWritableDatabase();
						try {
							db.execSQL("delete from tb_AdjustSetting where modelGUID=?",
									new Object[] { modelGUID });
						} catch (Exception e) {

						}
						if (db != null && db.isOpen()) {
							db.close();
						}
					}
				}else{
				// If the response is not a JSON array this throws, and result keeps the server
				// text. For example, "500" reaches the handler and shows the server-error toast.
				JSONArray array = new JSONArray(result);
					synchronized ("db") {
						// Set to "1" only after every row is written. A failed insert rolls back
						// the whole rewrite and the old rows are kept.
						SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
						SQLiteDatabase db = sescOpgDB.getWritableDatabase();
						db.beginTransaction();
						try {
							db.execSQL("delete from tb_AdjustSetting where modelGUID=?",
									new Object[] { modelGUID });
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								StringBuffer sql = new StringBuffer();
								sql.append("insert into tb_AdjustSetting(adjustSettingGUID,modelGUID,adjustSettingCode,adjustSettingDesc,"
										+ "adjustSettingSonCode,adjustSettingsonDesc,simCode,adjustSettingContent,simulationCodeSoft) values(");
								sql.append("?,?,?,?,?,?,?,?,?);");
								// getString throws when a key is missing. That ends the loop, and
								// the rows inserted so far are rolled back.
								db.execSQL(sql.toString(), new Object[] {
										obj.getString("adjustSettingGUID"),
										obj.getString("modelGUID"),
										obj.getString("adjustSettingCode"),
										obj.getString("adjustSettingDesc"),
										obj.getString("adjustSettingSonCode"),
										obj.getString("adjustSettingsonDesc"),
										obj.getString("simCode"),
										obj.getString("adjustSettingContent"),
										obj.getString("simulationCodeSoft") });
							}
							db.setTransactionSuccessful();
							result = "1";
						} catch (Exception e) {

						}
						// Without a prior setTransactionSuccessful call, this rolls back the
						// delete and every insert.
						db.endTransaction();
						if (db != null && db.isOpen()) {
							db.close();
						}
				}
				}
			} catch (Exception e) {

			}
			if (handler != null) {
				// The handler is only called after the database work ends, so a reload on "1"
				// reads the finished rewrite.
				handler.obtainMessage(101, result).sendToTarget();
			}
			super.run();
		}
	}
	/**
	 * A Handler built with no Looper argument binds to the thread that creates the fragment, so
	 * handleMessage runs there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// The fetch can finish after the fragment is detached. In that case getActivity
				// returns null and the result is dropped.
				if (getActivity() == null) {
					break;
				}
				String  message =msg.obj.toString();
				if(message.equals("nodata")){
					adjustSettingAdapter.removeData();
					adjustSettingAdapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), "该机型无调整与设定数据！", Toast.LENGTH_SHORT)
					.show();
				}else if(message.equals("1")){
					// "1" means the rewrite was committed, so the list is rebuilt from the
					// database with no filter.
					LoadData("");
				}else if(message.equals("404")||message.equals("500")){
					Toast.makeText(getActivity(), "服务器异常！", Toast.LENGTH_SHORT)
					.show();
				}else {
					Toast.makeText(getActivity(), "数据获取失败！", Toast.LENGTH_SHORT)
					.show();
				}
				break;
			}
		};
	};
}
