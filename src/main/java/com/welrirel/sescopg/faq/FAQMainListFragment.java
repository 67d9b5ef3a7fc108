/*
 * Lets the user browse a four-level FAQ tree held in the local database and open a problem's
 * detail. level selects which SqlHelper query LoadData runs, filtered by the search box, and the
 * chosen names and type GUID are kept for the deeper levels and the detail lookup. A tap goes one
 * level down, or opens FAQDetailFragment when the next level is empty, and back goes one level up.
 * Two threads sync the problem types and one type's problems from WebServiceKBHelper into
 * tb_problemType and tb_problem, then report a result code through handler, which reloads the list
 * from the database.
 */
package com.welrirel.sescopg.faq;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ProblemTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 常见问题：问题大类 -> 一级 -> 二级 -> 三级问题，点到最后一级打开问题详情
 */
public class FAQMainListFragment extends BackHandledFragment {
	private LayoutInflater inflater;
	private View mainView;
	private RelativeLayout rel_back;
	private TextView txt_title;
	private EditText edit_searchValue;
	private TextView txt_searchBtn;
	private ListView faq_list;
	/**
	 * Holds only the non-empty names of the current level, in query order.
	 */
	private ArrayAdapter<String> adapter = null;
	/**
	 * Problem types from the last level 0 load; a level 0 tap reads the GUID at the tapped
	 * position from here.
	 */
	private ArrayList<ProblemTypeInfo> typeList = new ArrayList<ProblemTypeInfo>();
	/**当前层级：0 问题大类，1 一级，2 二级，3 三级*/
	private int level = 0;
	/**
	 * The path chosen so far: the type's GUID and name, then the level 1 and level 2 names. Going
	 * back keeps them; the next tap at that level overwrites them.
	 */
	private String problemTypeGUID = "";
	private String problemTypeName = "";
	private String problemOneName = "";
	private String problemTwoName = "";
	/**
	 * Kept so onDestroy can interrupt a sync that is still running.
	 */
	private GetProblemTypeListThread getProblemTypeListThread = null;
	private GetProblemMenuListThread getProblemMenuListThread = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		// The view is built once here and reused by every onCreateView.
		mainView = inflater.inflate(R.layout.faqmain_listfragment, null);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		txt_title = (TextView) mainView.findViewById(R.id.txt_title);
		edit_searchValue = (EditText) mainView.findViewById(R.id.edit_searchValue);
		txt_searchBtn = (TextView) mainView.findViewById(R.id.txt_searchBtn);
		faq_list = (ListView) mainView.findViewById(R.id.faq_list);
		initView();
	}

	private void initView() {
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		faq_list.setAdapter(adapter);
		// Shows the locally stored types first; the network sync reloads the list when it reports
		// back.
		LoadData();

		// Without a connection no sync runs, and the list shows only what is already stored.
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			getProblemTypeListThread = new GetProblemTypeListThread(getActivity(), handler);
			getProblemTypeListThread.start();
		}

		faq_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = adapter.getItem(position);
				if (level == 0) {
					problemTypeGUID = typeList.get(position).getProblemTypeGUID();
					problemTypeName = name;
					// The level 1 list appears from local data at once and is reloaded when this
					// type's sync reports back with message 102.
					showLevel(1);
					//获取该大类的问题
					if (GlobalHelper.isNetworkConnected(getActivity())) {
						getProblemMenuListThread = new GetProblemMenuListThread(getActivity(), problemTypeGUID, handler);
						getProblemMenuListThread.start();
					}
				} else if (level == 1) {
					problemOneName = name;
					// The empty search key checks the whole next level, not just matches for the
					// current search. If the next level holds no non-empty name, the tapped
					// problem is a leaf, and its GUID is looked up with the depth as the last
					// argument.
					if (hasName(SqlHelper.getProblemTwoNameList(getActivity(), problemTypeGUID, name, ""))) {
						showLevel(2);
					} else {
						openDetail(name, SqlHelper.getProblemGUID(getActivity(), problemTypeGUID, name, "", "", 1));
					}
				} else if (level == 2) {
					problemTwoName = name;
					if (hasName(SqlHelper.getProblemThreeNameList(getActivity(), problemTypeGUID, problemOneName, name, ""))) {
						showLevel(3);
					} else {
						openDetail(name, SqlHelper.getProblemGUID(getActivity(), problemTypeGUID, problemOneName, name, "", 2));
					}
				} else {
					// Level 3 is the deepest, so every tap here opens the detail.
					openDetail(name, SqlHelper.getProblemGUID(getActivity(), problemTypeGUID, problemOneName, problemTwoName, name, 3));
				}
			}
		});

		rel_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		txt_searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadData();
			}
		});
	}

	/**进入某一层级，清空搜索内容*/
	private void showLevel(int level) {
		this.level = level;
		// Cleared before loading, so the new level is not filtered by the previous level's search
		// text.
		edit_searchValue.setText("");
		LoadData();
	}

	/**按当前层级和搜索内容读取本地问题列表*/
	private void LoadData() {
		// The trimmed text is passed as the filter, both here and when the search button calls
		// this.
		String key = edit_searchValue.getText().toString().trim();
		ArrayList<String> names = new ArrayList<String>();
		String title = "常见问题";
		if (level == 0) {
			typeList = SqlHelper.getProblemTypeList(getActivity(), key);
			for (ProblemTypeInfo model : typeList) {
				names.add(model.getProblemTypeName());
			}
		} else if (level == 1) {
			names = SqlHelper.getProblemOneNameList(getActivity(), problemTypeGUID, key);
			title = problemTypeName;
		} else if (level == 2) {
			names = SqlHelper.getProblemTwoNameList(getActivity(), problemTypeGUID, problemOneName, key);
			title = problemOneName;
		} else {
			names = SqlHelper.getProblemThreeNameList(getActivity(), problemTypeGUID, problemOneName, problemTwoName, key);
			title = problemTwoName;
		}
		// Null or empty names are skipped, so they never show as blank lines.
		adapter.clear();
		for (String name : names) {
			if (!TextUtils.isEmpty(name)) {
				adapter.add(name);
			}
		}
		adapter.notifyDataSetChanged();
		txt_title.setText(title);
		// INVISIBLE, unlike GONE, keeps the back button's space in the layout at level 0.
		rel_back.setVisibility(level > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**下一级是否有问题*/
	private boolean hasName(ArrayList<String> names) {
		for (String name : names) {
			if (!TextUtils.isEmpty(name)) {
				return true;
			}
		}
		return false;
	}

	private void openDetail(String name, String problemGUID) {
		FAQDetailFragment faqDetailFragment = new FAQDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("Name", name);
		bundle.putString("GUID", problemGUID);
		faqDetailFragment.setArguments(bundle);

		// Added to the back stack, so back returns from the detail to this list.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.main_framelayout, faqDetailFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// A view can have only one parent, so the reused mainView is detached from the container
		// it was last added to.
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public void onDestroy() {
		if (getProblemTypeListThread != null && getProblemTypeListThread.isAlive()) {
			getProblemTypeListThread.interrupt();
		}
		if (getProblemMenuListThread != null && getProblemMenuListThread.isAlive()) {
			getProblemMenuListThread.interrupt();
		}
		super.onDestroy();
	}

	/**返回上一级；已在问题大类时交给宿主*/
	@Override
	public boolean onBackPressed() {
		// Steps up one level and consumes the press; at level 0 it returns false, leaving the
		// press unhandled here.
		if (level > 0) {
			showLevel(level - 1);
			return true;
		}
		return false;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment has left its activity; they are then dropped.
			if (getActivity() == null) {
				return;
			}
			String result = msg.obj.toString();
			switch (msg.what) {
			// 101 comes from the type sync and 102 from the problem sync. 1 or nodata means the
			// database was updated, so the current level reloads; 404 and 500 get one toast, and
			// any other code, such as -1, gets another.
			case 101:
			case 102:
				if (result.equals("1") || result.equals("nodata")) {
					LoadData();
				} else if (result.equals("404") || result.equals("500")) {
					Toast.makeText(getActivity(), "服务器异常！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**同步问题大类到tb_problemType*/
	class GetProblemTypeListThread extends Thread {
		private Context mContext;
		private Handler handler;

		public GetProblemTypeListThread(Context mContext, Handler handler) {
			this.mContext = mContext;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Result sent to handler: the service's own 404, 500 or nodata, 1 after a list was
			// stored, or -1 on any failure.
			String result = "";
			try {
				result = WebServiceKBHelper.GetProblemTypeList(mContext);
				if (result.equals("nodata")) {
					// Both sync threads lock the same interned string literal, so their database
					// writes never overlap.
					synchronized ("db") {
						SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
						SQLiteDatabase db = sescOpgDB.getWritableDatabase();
						try {
							// nodata empties the table; a failed delete is ignored.
							db.execSQL("delete from tb_problemType");
						} catch (Exception ex) {
						} finally {
							if (db != null && db.isOpen())
								db.close();
						}
					}
				} else if (!result.equals("404") && !result.equals("500")) {
					JSONArray array = new JSONArray(result);
					synchronized ("db") {
						// Set before the writes; the catch turns it into -1.
						result = "1";
						SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
						SQLiteDatabase db = sescOpgDB.getWritableDatabase();
						try {
							// The delete and the inserts run in one transaction: any failure ends
							// it without setTransactionSuccessful, so SQLite rolls back and the
							// old types stay.
							db.beginTransaction();
							db.execSQL("delete from tb_problemType");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								db.execSQL("insert into tb_problemType(problemTypeGUID,problemTypeName) values(?,?);", new Object[] {
										obj.getString("problemTypeGUID"),
										obj.getString("problemTypeName") });
							}
							db.setTransactionSuccessful();
						} catch (Exception ex) {
							result = "-1";
						} finally {
							if (db.inTransaction())
								db.endTransaction();
							if (db != null && db.isOpen())
								db.close();
						}
					}
				}
			} catch (Exception e) {
				result = "-1";
			}
			handler.obtainMessage(101, result).sendToTarget();
		}
	}

	/**同步一个问题大类的问题到tb_problem*/
	class GetProblemMenuListThread extends Thread {
		private Context mContext;
		private String problemTypeGUID;
		private Handler handler;

		public GetProblemMenuListThread(Context mContext, String problemTypeGUID, Handler handler) {
			this.mContext = mContext;
			this.problemTypeGUID = problemTypeGUID;
			this.handler = handler;
		}

		@Override
		public void run() {
			String result = "";
			try {
				result = WebServiceKBHelper.GetProblemMenuListByType(mContext, problemTypeGUID);
				if (result.equals("nodata")) {
					synchronized ("db") {
						SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
						SQLiteDatabase db = sescOpgDB.getWritableDatabase();
						try {
							// nodata removes only this type's problems.
							db.execSQL("delete from tb_problem where problemTypeGUID=?", new Object[] { problemTypeGUID });
						} catch (Exception ex) {
						} finally {
							if (db != null && db.isOpen())
								db.close();
						}
					}
				} else if (!result.equals("404") && !result.equals("500")) {
					JSONArray array = new JSONArray(result);
					synchronized ("db") {
						result = "1";
						SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
						SQLiteDatabase db = sescOpgDB.getWritableDatabase();
						try {
							db.beginTransaction();
							// answers fetched before (FAQDetailFragment) are kept across the resync
							HashMap<String, String> contents = new HashMap<String, String>();
							Cursor cursor = db.rawQuery("select problemGUID,problemContent from tb_problem where problemTypeGUID=?", new String[] { problemTypeGUID });
							while (cursor.moveToNext()) {
								// Maps each stored problemGUID to its content.
								contents.put(cursor.getString(0), cursor.getString(1));
							}
							cursor.close();
							db.execSQL("delete from tb_problem where problemTypeGUID=?", new Object[] { problemTypeGUID });
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								// Content is matched by problemGUID: a GUID already stored keeps
								// its content, a new one gets null from the map, and rows the
								// server no longer sends are gone. If A (with content) and C are
								// stored and the server sends A and B, A keeps its content, B has
								// none and C is dropped.
								db.execSQL("insert into tb_problem(problemGUID,problemTypeGUID,problemOneName,problemTwoName,problemThreeName,problemContent) values(?,?,?,?,?,?);", new Object[] {
										obj.getString("problemGUID"),
										problemTypeGUID,
										obj.getString("problemOneName"),
										obj.getString("problemTwoName"),
										obj.getString("problemThreeName"),
										contents.get(obj.getString("problemGUID")) });
							}
							db.setTransactionSuccessful();
						} catch (Exception ex) {
							result = "-1";
						} finally {
							if (db.inTransaction())
								db.endTransaction();
							if (db != null && db.isOpen())
								db.close();
						}
					}
				}
			} catch (Exception e) {
				result = "-1";
			}
			// Reported in every case, failures included, so the handler can reload or show a
			// toast.
			handler.obtainMessage(102, result).sendToTarget();
		}
	}
}
