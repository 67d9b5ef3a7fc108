/*
 * Shows a component picture and, in a sliding drawer, that component's parts, which can be
 * filtered by the row number typed into edit_row. The parts are read from the local database
 * first. When online, GetPartListByComponetGUIDThread downloads the list, replaces the component's
 * rows in tb_parts in a single transaction, and posts message 101. The handler then re-queries
 * using the current filter text. A running download is interrupted in onDestroy, and the view is
 * built once and reused by onCreateView.
 */
package com.welrirel.sescopg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.GestureImageView;
import com.welrirel.sescopg.custom.WrapSlidingDrawer;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.PartsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 零件列表：部位图片，抽屉里是零件列表，可按图上序号（row）筛选
 */
public class PartFragment extends BackHandledFragment {
	RelativeLayout rel_back, ico_up;
	TextView tv_title;
	GestureImageView iv_pic;
	ListView lvlist;
	WrapSlidingDrawer slidingdrawer;
	EditText edit_row;
	String title, componentGUID, componentPic;
	ArrayList<PartsInfo> list;
	PartsAdapter adapter;
	View mainView;
	LayoutInflater inflater;
	/**
	 * The thread is kept in a field so that onDestroy can interrupt it.
	 */
	GetPartListByComponetGUIDThread getPartListByComponetGUIDThread;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getArguments().getString("title");
		componentGUID = getArguments().getString("componentGUID");
		// componentPic must be present, because initView calls equals on it; Bundle.getString
		// returns null when the key is missing.
		componentPic = getArguments().getString("componentPic");
		this.inflater = getActivity().getLayoutInflater();
		mainView = inflater.inflate(R.layout.parts, null);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		tv_title = (TextView) mainView.findViewById(R.id.tv_title);
		iv_pic = (GestureImageView) mainView.findViewById(R.id.iv_pic);
		lvlist = (ListView) mainView.findViewById(R.id.lvlist);
		slidingdrawer = (WrapSlidingDrawer) mainView.findViewById(R.id.slidingdrawer);
		ico_up = (RelativeLayout) mainView.findViewById(R.id.ico_up);
		edit_row = (EditText) mainView.findViewById(R.id.edit_row);
		initView();
	}

	public void initView() {
		tv_title.setText(title);
		// An empty picture string skips image loading and leaves the picture view as it is in the
		// layout.
		if (!componentPic.equals(""))
			ImageLoader.getInstance().displayImage(componentPic, iv_pic, GlobalApplication.options);
		// The first read passes an empty row, the same value the filter sends when edit_row is
		// blank.
		list = SqlHelper.getPartsListByComponentGUID(getActivity(), componentGUID, "");
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			getPartListByComponetGUIDThread = new GetPartListByComponetGUIDThread(getActivity(), componentGUID);
			getPartListByComponetGUIDThread.start();
		}
		adapter = new PartsAdapter(list);
		lvlist.setAdapter(adapter);

		slidingdrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				// The up icon is hidden while the drawer is open and shown again when it closes.
				ico_up.setVisibility(View.GONE);
			}
		});
		slidingdrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				ico_up.setVisibility(View.VISIBLE);
			}
		});
		rel_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		edit_row.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit re-queries the database with the trimmed text; for example, typing "
				// 12 " queries row "12".
				String row = edit_row.getText().toString().trim();
				list = SqlHelper.getPartsListByComponentGUID(getActivity(), componentGUID, row);
				adapter.updateData(list);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDestroy() {
		// An interrupt is requested only while the download thread is still alive.
		if (getPartListByComponetGUIDThread != null && getPartListByComponetGUIDThread.isAlive())
			getPartListByComponetGUIDThread.interrupt();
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
			if (msg.what == 101) {
				// A reply that arrives after the fragment has detached is dropped, because
				// getActivity is then null.
				if (getActivity() == null)
					return;
				String result = msg.obj.toString();
				if (result.equals("nodata")) {
					Toast.makeText(getActivity(), "无部品数据!", Toast.LENGTH_SHORT).show();
				}
				else if (result.equals("404") || result.equals("500")) {
					Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT).show();
				}
				else if (result.equals("1")) {
					// The refresh reuses the current filter text, so the user's row filter is kept
					// after new data arrives.
					list = SqlHelper.getPartsListByComponentGUID(getActivity(), componentGUID, edit_row.getText().toString().trim());
					adapter.updateData(list);
					adapter.notifyDataSetChanged();
				}
				else
				{
					Toast.makeText(getActivity(), "数据获取失败!", Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onBackPressed() {
		return false;
	}

	class GetPartListByComponetGUIDThread extends Thread {
		String componetGUID;
		Context mContext;

		public GetPartListByComponetGUIDThread(Context mContext, String componetGUID) {
			this.mContext = mContext;
			this.componetGUID = componetGUID;
		}

		@Override
		public void run() {
			// result stays "-1" when the web call or JSON parsing throws, or when the array is
			// empty. In each of these cases the handler shows the failure toast and tb_parts is
			// left unchanged.
			String result = "-1";
			try {
				String xmlkey = WebServiceHelper.GetPartListByComponetGUID(mContext, componetGUID);
				// These status strings are passed through unchanged for the handler to turn into
				// toasts.
				if (xmlkey.equals("nodata") || xmlkey.equals("404") || xmlkey.equals("500")) {
					result = xmlkey;
				} else {
					JSONArray json = new JSONArray(xmlkey);
					if (json.length() > 0) {
						result = "1";
						// String literals are interned, so this locks the same object as any other
						// synchronized ("db") block in the app and keeps those database writes
						// from overlapping.
						synchronized ("db") {
							SharpSescOpgDB db2 = new SharpSescOpgDB(mContext);
							SQLiteDatabase myDatabase2 = db2.getWritableDatabase();
							// The delete and all the inserts are committed together only if
							// setTransactionSuccessful is reached. A bad JSON field rolls back the
							// delete as well, so the old rows stay and result becomes "-1".
							myDatabase2.beginTransaction();
							try {
								// Rows are deleted by this thread's componetGUID, while each
								// inserted row takes its componentGUID from its own JSON object.
								myDatabase2.execSQL("delete from tb_parts where componentGUID=?", new Object[] { componetGUID });
								for (int t = 0; t < json.length(); t++) {
									JSONObject data = json.getJSONObject(t);
									myDatabase2.execSQL("insert into tb_parts(partsGUID,componentGUID,partsCode,partsName,priceGrade,partsGrade,row) values(?,?,?,?,?,?,?);",
											new Object[] {
											data.getString("partsGUID"),
											data.getString("componentGUID"),
											data.getString("partsCode"),
											data.getString("partsName"),
											data.getString("priceGrade"),
											data.getString("partsGrade"),
											data.getInt("row") });
								}
								myDatabase2.setTransactionSuccessful();
							} catch (Exception e) {
								result = "-1";
							}
							// endTransaction runs after both the success path and the
							// caught-failure path, committing or rolling back as set above.
							myDatabase2.endTransaction();
							if (myDatabase2 != null && myDatabase2.isOpen())
								myDatabase2.close();
						}
					}
				}
			} catch (Exception e) {
			}
			// A message is posted on every path, including after exceptions, so the handler always
			// receives a result.
			handler.obtainMessage(101, result).sendToTarget();
		}
	}

	class PartsAdapter extends ItemListAdapter<PartsInfo> {

		public PartsAdapter(ArrayList<PartsInfo> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused, and all three text fields are overwritten on each
			// call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.parts_item, null);
			}
			TextView tv_row = (TextView) convertView.findViewById(R.id.tv_row);
			TextView tv_partsCode = (TextView) convertView.findViewById(R.id.tv_partsCode);
			TextView tv_partsName = (TextView) convertView.findViewById(R.id.tv_partsName);
			PartsInfo info = list.get(position);
			tv_row.setText(info.getRow());
			tv_partsCode.setText(info.getPartsCode());
			tv_partsName.setText(info.getPartsName());
			return convertView;
		}
	}

}
