/*
 * Shows the upgrade programs cached for the current model in a searchable list and lets the user
 * download one. On creation it fills the list from the local database and, when online, starts a
 * thread that fetches the model's programs from the web service, rewrites that model's
 * tb_updateDrive rows and posts message 101 to the handler, which reloads the list from the
 * database. Searches query the database again with the trimmed text. Tapping an item offers a scan
 * download, which parks the file name in the application-wide DownUrl for onActivityResult to read
 * back, or a direct download on the phone.
 */
package com.welrirel.sescopg;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mining.app.zxing.util.MipcaActivityCapture;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.CustomDialog;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.DriveInfo;
import com.welrirel.sescopg.model.ModelsInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriveFragment extends BackHandledFragment {

	private View mainView;
	private RelativeLayout rel_back;
	private EditText edit_searchValue;
	private TextView txt_searchBtn;
	private ListView lv_drive;
	private LayoutInflater inflater;

	private ModelsInfo model;
	private UserInfo userInfo;

	/**
	 * Every query replaces this reference rather than mutating it, so the adapter only sees new
	 * rows after updateData hands it the new list.
	 */
	private List<DriveInfo> driveList = null;
	private DriveAdapter driveAdapter;
	/**
	 * Kept so onDestroy can interrupt it; it stays null when the device was offline at creation.
	 */
	private UpdatePtrDeviceThread updatePtrDeviceThread = null;// 获取升级程序线程

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflater = getActivity().getLayoutInflater();

		// model_up must be set before this fragment is created, because initView, the search
		// listeners and the handler all call model.getModelGUID().
		model = GlobalApplication.getInstance().model_up;
		userInfo = GlobalHelper.getUserShared(getActivity());

		// The layout is inflated once per fragment instance, here rather than in onCreateView, so
		// initView can wire the views immediately and the same view survives later view
		// recreation.
		mainView = inflater.inflate(R.layout.drivefragment, null);

		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		lv_drive = (ListView) mainView.findViewById(R.id.lv_drive);
		edit_searchValue = (EditText) mainView
				.findViewById(R.id.edit_searchValue);
		txt_searchBtn = (TextView) mainView.findViewById(R.id.txt_searchBtn);
		initView();
	}

	private void initView() {
		// Cached rows are shown at once, before any network fetch has finished.
		driveList = SqlHelper.GetUpdatePtrDevice(getActivity(),
				model.getModelGUID(), "");
		driveAdapter = new DriveAdapter(driveList);
		lv_drive.setAdapter(driveAdapter);

		// Offline, only the cached rows are shown and neither thread is started.
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			updatePtrDeviceThread = new UpdatePtrDeviceThread(getActivity(),
					model.getModelGUID(), userInfo.getUserGUID(),
					userInfo.getIsEdit(), handler);
			updatePtrDeviceThread.start();

			// No handler is passed, so this thread's outcome never reaches this fragment.
			UpdatePromptThread updatePromptThread = new UpdatePromptThread(
					getActivity(), "7", model.getModelGUID(),
					userInfo.getUserGUID());
			updatePromptThread.start();
		}

		edit_searchValue
				.setOnEditorActionListener(new EditText.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The listener returns true for every action, so other editor actions are
						// consumed as well; only the search action hides the keyboard and queries
						// again.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager imm = (InputMethodManager) edit_searchValue
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getActivity()
									.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							String edit_like = edit_searchValue.getText()
									.toString().trim();
							driveList = SqlHelper.GetUpdatePtrDevice(
									getActivity(), model.getModelGUID(),
									edit_like);
							driveAdapter.updateData(driveList);
							driveAdapter.notifyDataSetChanged();
						}
						return true;
					}
				});
		// The button runs the same trimmed-text query as the keyboard search action.
		txt_searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String edit_like = edit_searchValue.getText().toString().trim();
				driveList = SqlHelper.GetUpdatePtrDevice(getActivity(),
						model.getModelGUID(), edit_like);
				driveAdapter.updateData(driveList);
				driveAdapter.notifyDataSetChanged();
			}
		});

		lv_drive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Declared final so the dialog button listeners, which run after the tap, can
				// still read the tapped row.
				final DriveInfo info = (DriveInfo) arg0
						.getItemAtPosition(arg2);

				if (!GlobalHelper.isNetworkConnected(getActivity())) {
					Toast.makeText(getActivity(), "当前网络不可用，请检查网络...",
							Toast.LENGTH_SHORT).show();
				} else {
					String message = "您点击的文件比较大、请选择下载方式？";
					CustomDialog.Builder builder = new CustomDialog.Builder(
							getActivity());
					builder.setMessage(message);
					builder.setPositiveButton("扫描下载",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Connectivity is checked again because it can change while
									// the dialog is open.
									if (!GlobalHelper
											.isNetworkConnected(getActivity())) {
										Toast.makeText(getActivity(),
												"当前网络不可用，请检查网络...",
												Toast.LENGTH_SHORT).show();
									} else {
										// The scan result arrives later in onActivityResult, which
										// reads this value back, so a second scan started before
										// the first returns would overwrite it.
										GlobalApplication.getInstance().DownUrl = info
												.getDriveFileName();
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
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									if (GlobalHelper
											.isNetworkConnected(getActivity())) {
										// The file name is appended directly to the down_url
										// string resource, with no separator added.
										final String url = getString(R.string.down_url)
												+ info.getDriveFileName();
										getDownloadThread getdownloadThread = new getDownloadThread(
												getActivity(),
												info.getDriveName(), url, false);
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

		rel_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// mainView is reused across view recreation, so it is detached from any previous parent
		// first; adding a view that still has a parent would throw.
		ViewGroup p = (ViewGroup) mainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public void onDestroy() {
		// The fetch thread is interrupted only if it is still running when the fragment is
		// destroyed.
		if (updatePtrDeviceThread != null && updatePtrDeviceThread.isAlive()) {
			updatePtrDeviceThread.interrupt();
		}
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

	private static final int SCANNIN_GREQUEST_CODE = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// Only RESULT_OK is handled; a cancelled scan falls through both switches and
				// nothing happens.
				String result = data.getExtras().getString("result");
				// Only scanned text containing SharpOpgScanDown starts a download, together with
				// the file name stored in DownUrl when the scan began.
				if (result.contains("SharpOpgScanDown")) {
					GlobalHelper.SharpOpgScanDown(getActivity(), result,
							GlobalApplication.getInstance().DownUrl);
				}
				break;
			}
			break;
		}
	}

	/**
	 * Created with the no-argument constructor, it binds to the looper of the thread that builds
	 * the fragment, so handleMessage runs there and can update the list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// A result that arrives after the fragment has detached is dropped.
				if (getActivity() == null) {
					break;
				}
				String result = msg.obj.toString();
				// Both nodata and 1 reload from the database; after nodata the thread has already
				// deleted this model's rows, so the reload reflects that deletion.
				if (result.equals("nodata")) {
					driveList = SqlHelper.GetUpdatePtrDevice(getActivity(),
							model.getModelGUID(), "");
					driveAdapter.updateData(driveList);
					driveAdapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), "该机型无升级程序！",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("1")) {
					// 获取成功
					driveList = SqlHelper.GetUpdatePtrDevice(getActivity(),
							model.getModelGUID(), "");
					driveAdapter.updateData(driveList);
					driveAdapter.notifyDataSetChanged();
				} else if (result.equals("404") || result.equals("500")) {
					Toast.makeText(getActivity(), "服务器异常!",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "获取数据失败!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	/**
	 * 获取升级程序线程
	 * */
	class UpdatePtrDeviceThread extends Thread {
		private String modelGUID = "";
		private String userGUID = "";
		private String isEdit = "";
		private Context mContext;
		private Handler handler;

		public UpdatePtrDeviceThread(Context context, String modelGUID,
				String userGUID, String isEdit, Handler handler) {
			this.mContext = context;
			this.modelGUID = modelGUID;
			this.handler = handler;
			this.isEdit = isEdit;
			this.userGUID = userGUID;
		}

		@Override
		public void run() {
			// Stays -1 if UpdatePtrDevice1 itself throws.
			String result = "-1";
			try {
				result = WebServiceKBHelper.UpdatePtrDevice1(mContext,
						modelGUID, userGUID, isEdit);
				if (result.equals("nodata")) {
					// The interned literal "db" is the lock, so both database blocks here are
					// serialized with each other and with any other code that locks the same
					// literal.
					synchronized ("db") {
						SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
						SQLiteDatabase db = sescOpgDB.getWritableDatabase();

						try {
							// This delete runs without a transaction, and a failure is ignored, so
							// the handler still receives nodata.
							db.execSQL("delete from tb_updateDrive where modelGUID=?",
									new Object[] { modelGUID });
						} catch (Exception e) {
						}

						if (db != null && db.isOpen()) {
							db.close();
						}
					}
				} else {
					// A non-JSON reply throws here before the lock is taken, leaving result equal
					// to the raw reply.
					JSONArray array = new JSONArray(result);

					synchronized ("db") {
						// This is set before the inserts. If an insert throws, the writes are
						// rolled back and the handler receives "-1" instead.
						result = "1";
						SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
						SQLiteDatabase db = sescOpgDB.getWritableDatabase();

						// The delete and all inserts commit together, so a refresh replaces this
						// model's cached rows rather than adding to them.
						db.beginTransaction();
						try {
							db.execSQL("delete from tb_updateDrive where modelGUID=?",
									new Object[] { modelGUID });

							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								StringBuffer sql = new StringBuffer();
								sql.append("insert into tb_updateDrive(driveGUID,modelGUID,driveName,driveType,driveFileName," +
												"driveInitName,driveSize,sendTime,isSend,loadTime) values(");
								sql.append("?,?,?,?,?,?,?,?,?,?);");

								// Each placeholder is bound from the JSON key of the same name; a
								// missing key makes getString throw, which rolls back the delete
								// as well.
								db.execSQL(sql.toString(), new Object[] {
										obj.getString("driveGUID"),
										obj.getString("modelGUID"),
										obj.getString("driveName"),
										obj.getString("driveType"),
										obj.getString("driveFileName"),
										obj.getString("driveInitName"),
										obj.getString("driveSize"),
										obj.getString("sendTime"),
										obj.getString("isSend"),
										obj.getString("loadTime") });
							}
							db.setTransactionSuccessful();
						} catch (Exception e) {
							result = "-1";
						} finally {
							db.endTransaction();
						}

						if (db != null && db.isOpen()) {
							db.close();
						}
					}
				}
			} catch (Exception e) {
			}
			if (handler != null) {
				// Exactly one message 101 is posted per run, carrying nodata, 1, -1 or the
				// unparsed reply.
				handler.obtainMessage(101, result).sendToTarget();
			}
			// The thread was built without a Runnable, so Thread.run does nothing here.
			super.run();
		}
	}

	private class DriveAdapter extends BaseAdapter {
		private List<DriveInfo> list;

		public DriveAdapter(List<DriveInfo> driveList) {
			list = driveList;
		}

		/**
		 * Only swaps the reference; callers must call notifyDataSetChanged afterwards for the
		 * ListView to redraw.
		 */
		public void updateData(List<DriveInfo> driveList) {
			list = driveList;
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
			// The position doubles as the id, so ids are not stable across queries.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse the holder stored in the tag, avoiding repeated findViewById
			// calls while scrolling.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.drivenew_item, null);
				viewHolder = new ViewHolder();

				viewHolder.txt_driveName = (TextView) convertView
						.findViewById(R.id.txt_driveName);
				viewHolder.txt_driveSize = (TextView) convertView
						.findViewById(R.id.txt_driveSize);
				viewHolder.txtTime = (TextView) convertView
						.findViewById(R.id.txtTime);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.txt_driveName.setText(list.get(position).getDriveName());
			// The raw driveSize is formatted by GlobalHelper.ConvertFileSize before display.
			viewHolder.txt_driveSize.setText(GlobalHelper.ConvertFileSize(getActivity(), list.get(position).getDriveSize()));
			viewHolder.txtTime.setText("录入日期："
					+ list.get(position).getLoadTime());
			return convertView;
		}

		class ViewHolder {
			TextView txt_driveName, txt_driveSize, txtTime;
		}
	}

}
