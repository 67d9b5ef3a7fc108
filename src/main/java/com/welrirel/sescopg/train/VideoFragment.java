/*
 * Shows a searchable list of training videos read from a local SQLite table, and refreshes that
 * table from a web service on a background thread. onCreate inflates one view, and initView fills
 * the adapter from the local copy and, when online, starts GetTrainVideoListThread. That thread
 * rewrites tb_video and posts message 101, whose text ("1", "nodata" or "-1") tells the handler
 * how to reload the list. Row taps go through VideoItemOnClick, which either opens VideoActivity
 * with a chosen stream URL or keeps a download URL globally and starts a scan activity that
 * onActivityResult answers.
 */
package com.welrirel.sescopg.train;

import android.app.Activity;
import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.mining.app.zxing.util.MipcaActivityCapture;
import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.VideoInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoFragment extends BackHandledFragment {
	private LayoutInflater inflater;
	private View mainView;
	private ListView lv_video;
	// 搜索控件
	private TextView txt_searchBtn;
	private EditText edit_searchValue;
	private VideoAdpater videoAdpater;

	private static final int SCANNIN_GREQUEST_CODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		// Inflated once here and reused by every onCreateView call, so the views and their
		// listeners outlive view recreation.
		mainView = inflater.inflate(R.layout.videofragment, null);

		lv_video = (ListView) mainView.findViewById(R.id.lv_video);
		txt_searchBtn = (TextView) mainView.findViewById(R.id.txt_searchBtn);
		edit_searchValue = (EditText) mainView
				.findViewById(R.id.edit_searchValue);

		// initView needs the three views above already looked up.
		initView();
	}

	private void initView() {
		// The adapter must exist before LoadData, which writes into it.
		videoAdpater = new VideoAdpater(new VideoItemOnClick());
		lv_video.setAdapter(videoAdpater);
		// An empty key is used first, so the list is filled from local data before, or without,
		// any network refresh.
		LoadData("");

		// Offline, no refresh thread starts and the list keeps what LoadData read locally.
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			GetTrainVideoListThread getTrainVideoListThread = new GetTrainVideoListThread(
					getActivity(), handler);
			getTrainVideoListThread.start();
		}

		edit_searchValue.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 按了搜索
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					/* 隐藏输入法 */
					InputMethodManager imm = (InputMethodManager) 
							  edit_searchValue.getContext().getSystemService (Context.INPUT_METHOD_SERVICE); 
							imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 
							  InputMethodManager.HIDE_NOT_ALWAYS);
					String edit_like = edit_searchValue.getText().toString().trim();
					LoadData(edit_like);
				}
				// Returns true for every editor action, so non-search actions are consumed too.
				return true;
			}
		});

		txt_searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String edit_like = edit_searchValue.getText().toString().trim();
				LoadData(edit_like);
			}
		});
	}

	/**
	 * Replaces the adapter's list with the SqlHelper query for keyValue and redraws on the calling
	 * thread.
	 */
	private void LoadData(String keyValue) {
		videoAdpater.update(SqlHelper.GetVideoList(getActivity(),keyValue));
		videoAdpater.notifyDataSetChanged();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The same mainView is returned each time, and a view still attached to an old parent
		// cannot be added again, so that parent's children are removed first.
		ViewGroup p = (ViewGroup) mainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public void onResume() {
		// Only warns; the fragment still resumes.
		if (!GlobalHelper.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(),
					"当前网络不可用，请检查网络...", Toast.LENGTH_SHORT)
					.show();
		}
		super.onResume();
	}

	class GetTrainVideoListThread extends Thread {
		private Context mContext;
		private Handler handler;

		public GetTrainVideoListThread(Context mContext, Handler handler) {
			this.mContext = mContext;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Starts as "-1" so any exception path reports failure.
			String result = "-1";
			try {
				result = WebServiceKBHelper.GetTrainVideoList(mContext);
				// On "nodata" the table is emptied without a transaction, and result stays
				// "nodata" for the handler.
				if (result.equals("nodata")) {
					// Interned string literals are one shared object, so this lock is shared with
					// any code locking on the literal "db".
					synchronized ("db") {
						SharpSescOpgDB sescOpg = new SharpSescOpgDB(mContext);
						SQLiteDatabase db = sescOpg.getWritableDatabase();
						try {
							db.execSQL("delete from tb_video");
						} catch (Exception e) {
						}
						if (db != null && db.isOpen()) {
							db.close();// 关闭数据库
						}
					}
				} else {
					// Parsing runs before the lock; a parse error goes to the outer catch with
					// "-1" and leaves the table untouched.
					JSONArray array = new JSONArray(result);
					synchronized ("db") {
						// This is set before writing. If the inner try fails, its writes are
						// rolled back and "-1" is sent instead.
						result = "1";// 定义一个标识，表示已经完成了数据库的写入
						SharpSescOpgDB sescOpg = new SharpSescOpgDB(mContext);
						SQLiteDatabase db = sescOpg.getWritableDatabase();
						db.beginTransaction();
						try {
							// The delete sits inside the transaction, so a failed insert also
							// restores the deleted rows.
							db.execSQL("delete from tb_video");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								StringBuffer sql = new StringBuffer();
								sql.append("insert into tb_video(trainVideoGUID,trainVideoName,trainVideoStand,trainVideoHigh,trainVideoTime,trainVideoTypeGUID,trainVideoTypeName) values(?,?,?,?,?,?,?);");
								// The seven values bind in column order; getString throws on a
								// missing key, which aborts the whole batch.
								db.execSQL(sql.toString(), new Object[] {
										obj.getString("trainVideoGUID"),
										obj.getString("trainVideoName"),
										obj.getString("trainVideoStand"),
										obj.getString("trainVideoHigh"),
										obj.getString("trainVideoTime"),
										obj.getString("trainVideoTypeGUID"),
										obj.getString("trainVideoTypeName") });
							}
							db.setTransactionSuccessful();
						} catch (Exception e) {
							result = "-1";
						}
						db.endTransaction();
						if (db != null && db.isOpen()) {
							db.close();// 关闭数据库
						}
					}
				}
			} catch (Exception e) {
				result = "-1";
			}
			// Sends result as the message object to the handler, which runs it on the handler's
			// own thread.
			handler.obtainMessage(101, result).sendToTarget();
			super.run();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages arriving after the fragment is detached are dropped.
			if (msg.what == 101 && getActivity() != null) {
				String msgObj = msg.obj.toString();
				if (msgObj.equals("nodata")) {
					Toast.makeText(getActivity(), "暂无视频信息 ！", Toast.LENGTH_SHORT)
							.show();
					videoAdpater.update(new ArrayList<VideoInfo>());
					videoAdpater.notifyDataSetChanged();
				} else if (msgObj.equals("1")) {
					// Reloads with an empty key, so any text in the search box is not applied
					// after a refresh.
					videoAdpater.update(SqlHelper.GetVideoList(getActivity(),""));
					videoAdpater.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT)
							.show();
					videoAdpater.update(new ArrayList<VideoInfo>());
					videoAdpater.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-runs initView on the same mainView, which makes a new adapter, reloads, and starts
		// another refresh thread if online.
		inflater = getActivity().getLayoutInflater();

		lv_video = (ListView) mainView.findViewById(R.id.lv_video);
		txt_searchBtn = (TextView) mainView.findViewById(R.id.txt_searchBtn);
		edit_searchValue = (EditText) mainView
				.findViewById(R.id.edit_searchValue);

		initView();
	}

	/**
	 * getItemId is the position, so ids change whenever the list is replaced.
	 */
	class VideoAdpater extends BaseAdapter {
		ArrayList<VideoInfo> list;
		VideoItemOnClickListener listener;

		public VideoAdpater(VideoItemOnClickListener listener) {
			this.list = new ArrayList<VideoInfo>();
			this.listener = listener;
		}

		/**
		 * Stores the reference only; callers must call notifyDataSetChanged afterwards.
		 */
		public void update(ArrayList<VideoInfo> list) {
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
				// Inflates only when no recycled row is given, using the fragment's inflater.
				convertView = inflater.inflate(R.layout.video_item, null);
			}
			final VideoInfo model = list.get(position);
			TextView txt_videoName = (TextView) convertView
					.findViewById(R.id.txt_videoName);
			RelativeLayout rel_down = (RelativeLayout) convertView
					.findViewById(R.id.rel_down);
			txt_videoName.setText(model.getTrainVideoName());
			// Listeners are reattached on every bind so a recycled row acts on its current model.
			txt_videoName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemVideoPlayer(model);
				}
			});
			rel_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemVideoDown(model);
				}
			});
			return convertView;
		}
	}

	// 视频播放与下载
	class VideoItemOnClick implements VideoItemOnClickListener {
		@Override
		public void onItemVideoPlayer(Object obj) {
			VideoInfo model = (VideoInfo) obj;
			if (GlobalHelper.isNetworkConnected(getActivity())) {
				String high = model.getTrainVideoHigh();// 高清
				String stand = model.getTrainVideoStand();// 标准
				String videoPath = "";
				// If one URL is empty the other is used; for example, high "a.mp4" with stand ""
				// plays "a.mp4" on any network, and two empty URLs give the toast below.
				if (high.equals("") || stand.equals("")) {
					if (stand.equals("")) {
						if (high.equals("")) {
							videoPath = "";
						} else {
							videoPath = high;
						}
					} else {
						videoPath = stand;
					}
				} else {
					// With both URLs present, Wi-Fi picks high and any other connection picks
					// stand.
					if (GlobalHelper.isWifi(getActivity())) {
						videoPath = high;
					} else {
						videoPath = stand;
					}
				}

				if (videoPath.equals("")) {
					Toast.makeText(getActivity(), "暂无视频播放！",
							Toast.LENGTH_SHORT).show();
				} else {
					// The stored path is relative and gets the down_url string resource as its
					// prefix.
					videoPath = getString(R.string.down_url) + videoPath;
					Intent intent = new Intent(getActivity(),
							VideoActivity.class);
					intent.putExtra("videoPath", videoPath);
					startActivity(intent);
				}
			} else {
				Toast.makeText(getActivity(),
						"当前网络不可用，请检查网络...",
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onItemVideoDown(Object obj) {
			VideoInfo model = (VideoInfo) obj;
			if (GlobalHelper.isNetworkConnected(getActivity())) {
				String high = model.getTrainVideoHigh();// 高清
				String stand = model.getTrainVideoStand();// 标准
				String videoPath = "";
				// Unlike playback, download picks high whenever it is non-empty, whatever the
				// network type.
				if (high.equals("")) {
					if (stand.equals("")) {
						videoPath = "";
					} else {
						videoPath = stand;
					}
				} else {
					videoPath = high;
				}

				if (videoPath.equals("")) {
					Toast.makeText(getActivity(), "暂无视频下载！",
							Toast.LENGTH_SHORT).show();
				} else {
					// Kept globally because the scan answer comes back later through
					// onActivityResult, which reads it from there.
					GlobalApplication.getInstance().DownUrl = videoPath;
					Intent intent = new Intent();
					intent.setClass(getActivity(), MipcaActivityCapture.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				}
			} else {
				Toast.makeText(getActivity(),
						"当前网络不可用，请检查网络...",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled; the scan result must contain the "SharpOpgScanDown"
		// marker before the stored URL is passed on.
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				if (result.contains("SharpOpgScanDown")) {
					GlobalHelper.SharpOpgScanDown(getActivity(), result,
							GlobalApplication.getInstance().DownUrl);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onBackPressed() {
		// Returning false leaves the back press unhandled here.
		return false;
	}

}
