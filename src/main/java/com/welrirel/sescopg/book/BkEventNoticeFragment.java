/*
 * Shows event notices stored in the local SQLite table tb_bk_eventNotice and lets the user open an
 * entry form for one of them. The view and adapter are built once in onCreate. The list is filled
 * from the database at once and, when a network is available, a background thread fetches notices
 * from the web service and rewrites the table. That thread sends a status string back to the
 * handler as message 101. The handler may show a toast and then reloads the list from the
 * database. Tapping a row opens BookEntryFragment only when today lies within that notice's date
 * range.
 */
package com.welrirel.sescopg.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.DisplayUtil;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceBKHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.BkEventNoticeInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动通知列表
 * 
 */
public class BkEventNoticeFragment extends BackHandledFragment {

	/**
	 * Kept from onCreate so the adapter can inflate row views with it.
	 */
	private LayoutInflater inflater;
	private LinearLayout lin_nodata;
	private ListView lv_eventnotice;
	private View mainView;
	private Toast toast;
	private UserInfo userModel;
	EventNoticeAdapter eventNoticeAdapter = null;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// mainView is built only once, in onCreate, so a later onCreateView may find it still
		// attached to an earlier container. Every child of that container is removed so the same
		// view can be returned again.
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) { // mainView 被复用，先从原父布局中移除
			parent.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userModel = GlobalHelper.getUserShared(getActivity());
		inflater = getLayoutInflater(savedInstanceState);
		mainView = inflater.inflate(R.layout.bkeventnoticefragment, null);
		lin_nodata = (LinearLayout) mainView.findViewById(R.id.lin_nodata);
		lv_eventnotice = (ListView) mainView.findViewById(R.id.lv_eventnotice);
		initView();
	}

	private void initView() {
		
		//填充列表数据
		eventNoticeAdapter = new EventNoticeAdapter();
		lv_eventnotice.setAdapter(eventNoticeAdapter);
		// Stored rows are shown first. If the fetch thread starts, it causes a second LoadData
		// through the handler when it ends; without a network only the stored rows appear.
		LoadData();
		if(GlobalHelper.isNetworkConnected(getActivity())){
			GetBkEventNoticeThread getBkEventNoticeThread=new GetBkEventNoticeThread(getActivity(), handler);
			getBkEventNoticeThread.start();
		}
		// 列表项点击事件--在活动日期内才进入填报页面

		lv_eventnotice
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@SuppressLint("SimpleDateFormat")
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try{
							// getItemAtPosition reads the adapter's getItem, so this is the
							// BkEventNoticeInfo behind the tapped row.
							BkEventNoticeInfo model = (BkEventNoticeInfo) parent
									.getItemAtPosition(position);
							
							SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
							Date startDate= sdf.parse(model.startDate);
							Date endDate= sdf.parse(model.endDate);
							Date curDate=sdf.parse(sdf.format(new Date()));
							
							// "yyyy-MM-dd" parses to midnight at the start of that day, so today is
							// taken at midnight too and the end date itself stays inside the period.
							if(curDate.before(startDate)||curDate.after(endDate)){
								showToast("当前时间未在活动日期以内，无法进行填报!");
								return;
							}
							
							// Only the notice GUID is passed. The entry fragment replaces this one
							// in main_framelayout and goes on the back stack, so Back returns to
							// the list.
							Bundle args = new Bundle();
							args.putString("eventNoticeGUID",
									model.eventNoticeGUID);
							BookEntryFragment fg = new BookEntryFragment();
							fg.setArguments(args);
							FragmentManager fm = getFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							ft.replace(R.id.main_framelayout, fg);
							ft.addToBackStack(null);
							ft.commit();
							
						}catch(ParseException e){
							// Reached when a stored startDate or endDate is not in yyyy-MM-dd
							// form; nothing is opened.
							showToast("校验日期失败!");
						}
					}
				});
	}

	@Override
	public void onResume() {

		// Only warns here: the fetch thread is started once, from initView, and is not retried on
		// resume.
		if (!GlobalHelper.isNetworkConnected(getActivity())) {
			showToast("当前网络不可用，请检查网络...");
		}
		super.onResume();
	}

	// 活动通知列表适配器
	class EventNoticeAdapter extends BaseAdapter {

		/**
		 * Starts empty so getCount returns 0 before the first LoadData.
		 */
		private ArrayList<BkEventNoticeInfo> list = new ArrayList<BkEventNoticeInfo>();

		/**
		 * Stores the given list reference rather than copying it. The caller must then call
		 * notifyDataSetChanged, as LoadData does.
		 */
		public void updateData(ArrayList<BkEventNoticeInfo> list) {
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

			// Only a missing row is inflated. A recycled row keeps its views, and all three texts
			// are overwritten below for the current position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bkeventnotice_item,
						null);
			}
			TextView txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			TextView txt_date = (TextView) convertView
					.findViewById(R.id.txt_date);
			TextView txt_desc = (TextView) convertView
					.findViewById(R.id.txt_desc);
			txt_title.setText(list.get(position).eventNoticeTitle);

			txt_date.setText("活动日期：" + list.get(position).startDate + "~"
					+ list.get(position).endDate);
			txt_desc.setText("说明：" + list.get(position).eventNoticeContent);

			return convertView;
		}

	}

	private void LoadData() {

		// Runs on the UI thread both at start and after each fetch finishes.
		ArrayList<BkEventNoticeInfo> list = SqlHelper
				.GetBkEventNoticeList(getActivity());
		eventNoticeAdapter.updateData(list);
		eventNoticeAdapter.notifyDataSetChanged();

		// For example, after a "nodata" reply the table is emptied, so the list is hidden and
		// lin_nodata is shown.
		if (list.size() > 0) {
			lv_eventnotice.setVisibility(View.VISIBLE);
			lin_nodata.setVisibility(View.GONE);
		} else {
			lv_eventnotice.setVisibility(View.GONE);
			lin_nodata.setVisibility(View.VISIBLE);
		}
	}

	private void showToast(String str) {
		// One Toast is kept and reused, so a new message replaces the current text instead of
		// queuing another toast.
		if (toast == null) {
			toast = Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT);
		} else {
			toast.setText(str);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		// Placed 60 dp above the bottom, converted to pixels for this screen.
		toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dip2px(getActivity(),
				60));
		toast.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}


	class GetBkEventNoticeThread extends Thread {

		private Context mContext;
		private Handler handler;

		public GetBkEventNoticeThread(Context mContext, Handler handler) {
			this.mContext = mContext;
			this.handler = handler;
		}

		@Override
		public void run() {
			String status;
			try {
				String result = WebServiceBKHelper.GetBkEventNotice(mContext);
				status = result;
				// "-1" marks a failed request and "nodata" an empty result. In both cases the
				// local table is emptied, and status keeps that string for the handler.
				if (result.equals("-1") || result.equals("nodata")) { // 出错或无数据
					// Locks on the interned literal "db", so every block in the process that
					// synchronizes on that same literal is serialized with these writes.
					synchronized ("db") {
						SharpSescOpgDB sqlLiteHelper = new SharpSescOpgDB(
								mContext);
						SQLiteDatabase db = sqlLiteHelper
								.getWritableDatabase();
						try {
							// A failed delete is ignored, and the database is still closed in
							// finally.
							db.execSQL("delete from tb_bk_eventNotice");
						} catch (Exception e) {
						} finally {
							if (db != null && db.isOpen()) {
								db.close();
							}
						}
					}
				} else {
					// Any other reply is parsed as a JSON array. A reply that is not an array
					// throws and ends in the outer catch with status "-1".
					JSONArray jsonArray = new JSONArray(result);
					// For an empty array such as "[]", nothing is written and status stays "[]".
					// The handler then shows no toast and just reloads the unchanged table.
					if (jsonArray.length() > 0) {
						synchronized ("db") {
							// Set before the inserts: an insert failure below sets status to "-1"
							// and rolls the transaction back, so the earlier rows remain.
							status = "1";
							SharpSescOpgDB sqlLiteHelper = new SharpSescOpgDB(
									mContext);
							SQLiteDatabase db = sqlLiteHelper
									.getWritableDatabase();
							db.beginTransaction();
							try {
								// The delete and the inserts share one transaction, so the old
								// rows are replaced only if every insert succeeds.
								db.execSQL("delete from tb_bk_eventNotice");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObj = jsonArray
											.getJSONObject(i);
									StringBuffer strSql = new StringBuffer();
									strSql.append("insert into tb_bk_eventNotice(eventNoticeGUID,eventNoticeTitle,eventNoticeContent,startDate,endDate,pubTime) ");
									// The six JSON values are bound to the ? parameters. A missing
									// key makes getString throw, which aborts the whole batch.
									strSql.append(" select ?,?,?,?,?,? ");
									db.execSQL(strSql.toString(), new Object[] {
											jsonObj.getString("eventNoticeGUID"),
											jsonObj.getString("eventNoticeTitle"),
											jsonObj.getString("eventNoticeContent"),
											jsonObj.getString("startDate"),
											jsonObj.getString("endDate"),
											jsonObj.getString("pubTime") });
								}
								db.setTransactionSuccessful();
							} catch (Exception e) {
								status = "-1";
							} finally {
								// endTransaction commits only if setTransactionSuccessful was
								// reached; otherwise it rolls back the delete and the inserts.
								db.endTransaction();
								if (db != null && db.isOpen()) {
									db.close();
								}
							}
						}
					}

				}

			} catch (Exception e) {
				// 获取或解析数据出错
				status = "-1";
			}
			// Message 101 carries the status string as obj: "-1", "nodata", "1", or the raw reply
			// for an empty array.
			handler.obtainMessage(101, status).sendToTarget();
			super.run();
		}
	}

	/**
	 * Created together with the fragment, so handleMessage runs on that thread's looper rather
	 * than on the fetch thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				// The fetch may finish after the fragment has been detached. getActivity is then
				// null, and no toast or reload happens.
				if (getActivity() == null) {
					return;
				}
				String status = msg.obj.toString();
				if (status.equals("-1")) {
					showToast("获取活动列表失败！");
				}
				if (status.equals("nodata")) {
					showToast("暂无活动信息！");
				}
				// Reloads for every status, so the list shows whatever the thread left in the
				// table, including an emptied one.
				LoadData();
			}
		}

	};
}
