/*
 * Shows a searchable list of training materials from a local SQLite table and lets the user
 * download one on the phone or through a scanned code. In onCreate the fragment inflates its view
 * once and fills the adapter from SqlHelper with an empty filter. When online, it also starts
 * EducationInfoThread, which fetches the list from the web service, rewrites tb_trainingMaterial
 * and posts message 101 with a result string to the handler. Depending on that string, the handler
 * reloads the adapter from the table or shows a toast. Tapping a row opens a dialog that either
 * starts the scanner, with the file saved in GlobalApplication.DownUrl for onActivityResult, or
 * starts getDownloadThread with the full address.
 */
package com.welrirel.sescopg.train;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mining.app.zxing.util.MipcaActivityCapture;
import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.CustomDialog;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.getDownloadThread;
import com.welrirel.sescopg.model.TrainingMaterialInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds its whole view in onCreate, not in onCreateView, so the list, search box and listeners
 * exist before any view callback runs.
 */
public class MaterialFragment extends BackHandledFragment {

	private ListView lv_material;
	private EditText edit_searchValue;
	private TextView txt_searchBtn;

	private LayoutInflater inflater;
	private View mainView;
	private UserInfo userInfo;

	/**
	 * Current rows on screen; each search or refresh replaces this list and hands the new one to
	 * the adapter.
	 */
	private List<TrainingMaterialInfo> materialList = null;
	private MaterialAdapter materialAdapter;
	/**
	 * Request code for the scanner activity, matched again in onActivityResult.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	// 线程操作
	private EducationInfoThread educationInfoThread = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mainView is inflated here with no parent so that the same tree can be returned every
		// time onCreateView runs.
		this.inflater = getActivity().getLayoutInflater();
		this.userInfo = GlobalHelper.getUserShared(getActivity());
		this.mainView = inflater.inflate(R.layout.materialfragment, null);
		lv_material = (ListView) mainView.findViewById(R.id.lv_material);
		edit_searchValue = (EditText) mainView
				.findViewById(R.id.edit_searchValue);
		txt_searchBtn = (TextView) mainView.findViewById(R.id.txt_searchBtn);
		initView();
	}

	private void initView() {
		// An empty filter loads every cached row, so the list shows at once even offline, before
		// any refresh ends.
		materialList = SqlHelper.GetTrainingMaterialList(getActivity(), "");
		materialAdapter = new MaterialAdapter(materialList);
		lv_material.setAdapter(materialAdapter);
		// The server refresh starts only when a network is present; offline the list stays as the
		// cached table.
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			educationInfoThread = new EducationInfoThread(getActivity(),
					userInfo.getIsEdit(), handler);
			educationInfoThread.start();
		}
		edit_searchValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action re-queries, yet the listener returns true for every
				// action, so the editor treats all of them as handled.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) edit_searchValue
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// The trimmed text is the filter: "  safety " searches for "safety", and an
					// empty box brings back the full list.
					String edit_like = edit_searchValue.getText().toString()
							.trim();
					materialList = SqlHelper.GetTrainingMaterialList(
							getActivity(), edit_like);
					// updateData only swaps the adapter's list reference; notifyDataSetChanged is
					// what makes the ListView redraw.
					materialAdapter.updateData(materialList);
					materialAdapter.notifyDataSetChanged();
				}
				return true;
			}
		});
		txt_searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same query as the keyboard search action, but the soft keyboard is left as it
				// is.
				String edit_like = edit_searchValue.getText().toString().trim();
				materialList = SqlHelper.GetTrainingMaterialList(getActivity(),
						edit_like);
				materialAdapter.updateData(materialList);
				materialAdapter.notifyDataSetChanged();
			}

		});
		lv_material.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the adapter's current list, so after a search the position
				// refers to the filtered rows.
				final TrainingMaterialInfo info = (TrainingMaterialInfo) parent
						.getItemAtPosition(position);
				// Connectivity is checked here and again inside each dialog button, because the
				// network can drop while the dialog is open.
				if (!GlobalHelper.isNetworkConnected(getActivity())) {
					Toast.makeText(getActivity(), "当前网络不可用，请检查网络...",
							Toast.LENGTH_SHORT).show();
				} else {
					String message = "您点击的文件比较大、请选择下载方式？";
					CustomDialog.Builder builder = new CustomDialog.Builder(
							getActivity());
					builder.setMessage(message);
					builder.setPositiveButton("扫描下载",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (!GlobalHelper
											.isNetworkConnected(getActivity())) {
										Toast.makeText(getActivity(),
												"当前网络不可用，请检查网络...",
												Toast.LENGTH_SHORT).show();
									} else {
										// The file is kept in the application object because the
										// scan result arrives later, in onActivityResult, which
										// reads DownUrl back.
										GlobalApplication.getInstance().DownUrl = info
												.getMaterialFile();
										Intent intent = new Intent();
										intent.setClass(getActivity(),
												MipcaActivityCapture.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivityForResult(intent,
												SCANNIN_GREQUEST_CODE);
									}
								}
							});
					builder.setNegativeButton("手机下载",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (GlobalHelper.isNetworkConnected(getActivity())) {
										// The full download address is the down_url string
										// resource with the material's file path appended.
										String url = getString(R.string.down_url)
												+ info.getMaterialFile();
										getDownloadThread getdownloadThread = new getDownloadThread(
												getActivity(),
												info.getMaterialName(), url,
												false);
										getdownloadThread.start();
									} else {
										Toast.makeText(getActivity(),
												"当前网络不可用，请检查网络...",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
					builder.create().show();
				}
			}
		});
	}

	/**
	 * Created without a Looper argument, so messages run on the thread that constructs the
	 * fragment, and adapter updates from the worker happen there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// The result can arrive after the fragment is detached; with no activity the
				// update is skipped.
				if (getActivity() == null) {
					break;
				}
				// The worker sends "nodata" after clearing the table, "1" after writing rows, the
				// raw server reply when it is not JSON, and "-1" when the web call or an insert
				// throws.
				String result = msg.obj.toString();
				// Both "nodata" and "1" reload the adapter from the table, so an emptied table
				// clears the screen as well as showing the toast.
				if (result.equals("nodata")) {
					materialList = SqlHelper.GetTrainingMaterialList(
							getActivity(), "");
					materialAdapter.updateData(materialList);
					materialAdapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), "无培训资料数据！",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("1")) {
					materialList = SqlHelper.GetTrainingMaterialList(
							getActivity(), "");
					materialAdapter.updateData(materialList);
					materialAdapter.notifyDataSetChanged();
				} else if (result.equals("404") || result.equals("500")) {
					Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getActivity(), "获取数据失败!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

	};

	private class MaterialAdapter extends BaseAdapter {
		private List<TrainingMaterialInfo> infos = null;

		public MaterialAdapter(List<TrainingMaterialInfo> infos) {
			this.infos = infos;
		}

		public void updateData(List<TrainingMaterialInfo> infos) {
			this.infos = infos;
		}

		@Override
		public int getCount() {
			// Assumes SqlHelper never returns null, since size() is called directly.
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return this.infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, because the list carries no numeric key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row already holds its ViewHolder in its tag, which avoids calling
			// findViewById again on scroll.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.drive_item, null);
				viewHolder = new ViewHolder();
				viewHolder.txt_driveName = (TextView) convertView
						.findViewById(R.id.txt_driveName);
				viewHolder.txt_driveSize = (TextView) convertView
						.findViewById(R.id.txt_driveSize);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.txt_driveName.setText(this.infos.get(position)
					.getMaterialName());
			// materialSize is passed to GlobalHelper.ConvertFileSize to get the size text shown in
			// the row.
			viewHolder.txt_driveSize.setText(GlobalHelper.ConvertFileSize(
					getActivity(), this.infos.get(position).getMaterialSize()));
			return convertView;
		}

		class ViewHolder {
			TextView txt_driveName;
			TextView txt_driveSize;
		}
	}

	/**
	 * Worker that syncs the server list into tb_trainingMaterial and always posts message 101 when
	 * it ends.
	 */
	class EducationInfoThread extends Thread {
		private String isEdit;
		// 上下文对象
		private Context mContext;
		// 回调
		private Handler handler;

		public EducationInfoThread(Context mContext, String isEdit,
				Handler handler) {
			this.mContext = mContext;
			this.handler = handler;
			this.isEdit = isEdit;
		}

		@Override
		public void run() {
			// Stays "-1" if the web call itself throws, because the outer catch ignores the error
			// and goes on to post.
			String result = "-1";
			try {
				result = WebServiceKBHelper.EducationInfo(mContext, isEdit);
				if (result.equals("nodata")) {
					SharpSescOpgDB sescOpgDB = null;
					SQLiteDatabase db = null;
					// Locks on the interned literal "db", so this block runs one at a time with
					// any other block that synchronizes on the same literal.
					synchronized ("db") {
						sescOpgDB = new SharpSescOpgDB(mContext);
						db = sescOpgDB.getWritableDatabase();
						try {
							// With no server data the local table is emptied, which the handler
							// then reflects by reloading an empty list.
							db.execSQL("delete from tb_trainingMaterial");
						} catch (Exception err) {

						}
						if (db != null && db.isOpen())
							db.close();
					}
				} else {
					// A reply that is not a JSON array, such as "404" or "500", throws here and
					// skips the database block, so that raw string reaches the handler unchanged
					// and leads to the server-error toast.
					JSONArray array = new JSONArray(result);
					SharpSescOpgDB sescOpgDB = null;
					SQLiteDatabase db = null;
					synchronized ("db") {
						// The thread reports "1" only when every insert below succeeds, so the
						// handler then reloads the list from the local table.
						sescOpgDB = new SharpSescOpgDB(mContext);
						db = sescOpgDB.getWritableDatabase();
						db.beginTransaction();
						try {
							// The table is cleared before inserting so it holds only the latest
							// server list. The statements run in one transaction; if one row
							// fails, the table keeps its earlier rows.
							db.execSQL("delete from tb_trainingMaterial");
							for (int i = 0; i < array.length(); i++) {
								// getString throws when a key is missing, which ends the loop,
								// sets "-1" and rolls the transaction back.
								JSONObject obj = array.getJSONObject(i);
								StringBuffer sql = new StringBuffer();
								sql.append("insert into tb_trainingMaterial(materialGUID,materialName,materialFile,materialSize,loadDate,");
								sql.append("materialTypeGUID,materialTypeName,sendTime,isSend,loadTime) values(");
								sql.append("?,?,?,?,?,?,?,?,?,?);");
								// Values go in as bind arguments, in the same order as the ten
								// columns named above.
								db.execSQL(sql.toString(), new Object[] {
										obj.getString("materialGUID"),
										obj.getString("materialName"),
										obj.getString("materialFile"),
										obj.getString("materialSize"),
										obj.getString("loadDate"),
										obj.getString("materialTypeGUID"),
										obj.getString("materialTypeName"),
										obj.getString("sendTime"),
										obj.getString("isSend"),
										obj.getString("loadTime") });
							}
							db.setTransactionSuccessful();
							result = "1";
						} catch (Exception err) {
							result = "-1";
						} finally {
							db.endTransaction();
						}
						if (db != null && db.isOpen())
							db.close();
					}
				}
			} catch (Exception err) {

			}
			// Posted even on failure, so the handler always receives a result, whether or not any
			// rows were written.
			if (handler != null) {
				Message msg = handler.obtainMessage(101, result);
				msg.sendToTarget();
			}
			super.run();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Because mainView is reused, it may still sit in an earlier container; clearing that
		// parent lets it be returned again.
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public void onDestroy() {
		// Interrupts a refresh still running when the fragment is destroyed; a result that arrives
		// after the activity is gone is dropped by the handler's getActivity check.
		if (this.educationInfoThread != null && this.educationInfoThread.isAlive()) {
			this.educationInfoThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Warns on every resume while offline, though the cached list stays usable.
		if (!GlobalHelper.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT)
					.show();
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-reads the inflater and user, since the activity may have been updated by the
		// configuration change.
		this.inflater = getActivity().getLayoutInflater();
		this.userInfo = GlobalHelper.getUserShared(getActivity());
		// Keeps the shown view and calls initView again, which reloads the list and starts another
		// refresh thread when online.
		lv_material = (ListView) mainView.findViewById(R.id.lv_material);
		edit_searchValue = (EditText) mainView
				.findViewById(R.id.edit_searchValue);
		txt_searchBtn = (TextView) mainView.findViewById(R.id.txt_searchBtn);
		initView();
	}
	
	/**
	 * 结果返回处理程序
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// A cancelled scan falls through with nothing downloaded.
			if (resultCode == getActivity().RESULT_OK) {
				// 处理扫描到的内容
				String result = data.getExtras().getString("result");
				// Only content holding the SharpOpgScanDown marker starts the scan download,
				// paired with the file saved before the scanner opened.
				if (result.contains("SharpOpgScanDown")) {
					GlobalHelper.SharpOpgScanDown(getActivity(), result,
							GlobalApplication.getInstance().DownUrl);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
