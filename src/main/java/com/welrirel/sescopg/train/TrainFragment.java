/*
 * Shows the training-plan list with buttons that open the score and apply screens, filling the
 * list first from the local tb_trainPlan table and then refreshing it in the background. onCreate
 * inflates one view and wires it up in initView, and onCreateView returns that same view each
 * time. GetTrainPlanListThread calls the web service, rewrites tb_trainPlan under a lock on the
 * "db" literal, and posts a what=101 message to handler. The message text tells handler to reload
 * from the table, clear the list, or report a failure. TrainPlanAdapter shows the plan titles, and
 * SetTextColor greys out plans whose registration date has already passed.
 */
package com.welrirel.sescopg.train;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.welrirel.sescopg.model.TrainPlanInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainFragment extends BackHandledFragment {
	/**
	 * Inflated once in onCreate and returned by every onCreateView, so the widgets found in
	 * initView stay valid when the view is recreated.
	 */
	private View mainView;

	private UserInfo userModel;
	private ListView lv_trainplan;
	private LayoutInflater inflater;// 布局描述器
	/**
	 * Kept so that initView starts a new fetch only when no earlier fetch is still running.
	 */
	private GetTrainPlanListThread getTrainPlanListThread = null;
	private RelativeLayout rel_trainScore;
	private RelativeLayout rel_trainApply;
	private TrainPlanAdapter trainPlanAdapter = null;

	/**
	 * Read from the default display in onCreate and onConfigurationChanged; initView sizes the two
	 * buttons from screenWidth.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflater = getActivity().getLayoutInflater();
		userModel = GlobalHelper.getUserShared(getActivity());

		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// Inflated without a parent; onCreateView attaches it and first detaches it from any
		// earlier parent.
		mainView = inflater.inflate(R.layout.trainfragment, null);

		initView();
	}

	private void initView() {
		lv_trainplan = (ListView) mainView.findViewById(R.id.lv_trainplan);// 列表
		rel_trainScore = (RelativeLayout) mainView.findViewById(R.id.rel_trainScore);
		rel_trainApply = (RelativeLayout) mainView.findViewById(R.id.rel_trainApply);
		// The empty-job check matters because every string contains "", so a blank job would
		// otherwise pass the role test. When the apply button is shown, the two buttons share the
		// width: on a 1080 px screen each gets 540. Otherwise the score button takes the full
		// width.
		if (userModel.getTrainApplyRole().contains(userModel.getUserJob()) && !userModel.getUserJob().equals("")) {
			int width = screenWidth / 2;
			rel_trainApply.setVisibility(RelativeLayout.VISIBLE);
			ViewGroup.LayoutParams lp = rel_trainScore.getLayoutParams();
			lp.width = width;
			rel_trainScore.setLayoutParams(lp);

			// 指定宽度
			lp = rel_trainApply.getLayoutParams();
			lp.width = width;
			rel_trainApply.setLayoutParams(lp);
		} else {
			rel_trainApply.setVisibility(RelativeLayout.GONE);

			ViewGroup.LayoutParams lp = rel_trainScore.getLayoutParams();
			lp.width = screenWidth;
			rel_trainScore.setLayoutParams(lp);
		}

		// 培训
		trainPlanAdapter = new TrainPlanAdapter();

		lv_trainplan.setAdapter(trainPlanAdapter);
		// Cached rows are shown at once, before any network reply, so the list is filled even when
		// offline.
		ArrayList<TrainPlanInfo> trainPlanList = SqlHelper.GetTrainPlanList(getActivity());
		trainPlanAdapter.update(trainPlanList);
		trainPlanAdapter.notifyDataSetChanged();

		// The fetch runs only when the device is online and no earlier fetch thread is alive; its
		// result comes back to handler as message 101.
		if (GlobalHelper.isNetworkConnected(getActivity()) && (getTrainPlanListThread == null || !getTrainPlanListThread.isAlive())) {
			getTrainPlanListThread = new GetTrainPlanListThread(getActivity(), userModel.getUserGUID(), handler);
			getTrainPlanListThread.start();
		}

		lv_trainplan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TrainPlanInfo model = (TrainPlanInfo) parent.getItemAtPosition(position);

				TrainPlanDetailFragment trainPlanDetailFragment = new TrainPlanDetailFragment();
				Bundle bundle = new Bundle();
				// The detail screen gets only the plan GUID, and the transaction is added to the
				// back stack so that Back returns here.
				bundle.putString("trainPlanGUID", model.getTrainPlanGUID());
				trainPlanDetailFragment.setArguments(bundle);

				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.main_framelayout, trainPlanDetailFragment);
				ft.addToBackStack(null);
				ft.commit();
			}
		});

		// 培训得分
		rel_trainScore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TrainScoreFragment trainScoreFragment = new TrainScoreFragment();

				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.main_framelayout, trainScoreFragment);
				ft.addToBackStack(null);
				ft.commit();
			}
		});

		// 培训申请
		rel_trainApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TrainApplyFragment trainApplyFragment = new TrainApplyFragment();

				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.main_framelayout, trainApplyFragment);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// A View can have only one parent, and mainView is reused after it has been shown before,
		// so it is removed from its old container before being returned.
		ViewGroup p = (ViewGroup) mainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}

		return mainView;
	}

	@Override
	public void onResume() {
		// This only warns the user; the cached list stays as it was loaded.
		if (false == GlobalHelper.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
		}

		super.onResume();
	}

	@Override
	public boolean onBackPressed() {
		// Returning false leaves Back to the host activity, which pops the back stack.
		return false;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply can arrive after the fragment has left its activity; in that case it is
			// dropped so that no null context is used.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 101:
				// The result is "nodata" when the server has no plans (the table has been
				// emptied), "1" when the rows were saved, and otherwise "-1", empty text, or a raw
				// server reply that failed to parse.
				String strResult = msg.obj.toString();
				if (strResult.equals("nodata")) {
					trainPlanAdapter.update(new ArrayList<TrainPlanInfo>());
					trainPlanAdapter.notifyDataSetChanged();

					Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_SHORT).show();
				} else if (strResult.equals("1")) {
					// Reloads from the table the thread has just rewritten, not from the JSON.
					ArrayList<TrainPlanInfo> trainPlanList = SqlHelper.GetTrainPlanList(getActivity());

					trainPlanAdapter.update(trainPlanList);
					trainPlanAdapter.notifyDataSetChanged();
				} else {
					trainPlanAdapter.update(new ArrayList<TrainPlanInfo>());
					trainPlanAdapter.notifyDataSetChanged();

					Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
				}

				break;
			}
		}
	};

	// 获取培训计划列表
	class GetTrainPlanListThread extends Thread {
		private Context mContext;

		private String userGUID;
		private Handler handler;

		public GetTrainPlanListThread(Context mContext, String userGUID, Handler handler) {
			this.mContext = mContext;
			this.userGUID = userGUID;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Stays empty if the web service call throws, which the handler reports as a failure.
			String result = "";

			try {
				result = WebServiceKBHelper.GetTrainPlanList(this.mContext, this.userGUID);

				if (result.equals("nodata")) {
					// String literals are interned, so every synchronized ("db") block in the app
					// shares one lock and database writes made under it never overlap.
					synchronized ("db") {
						SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(this.mContext);
						SQLiteDatabase db = sescOpgDB.getWritableDatabase();

						StringBuffer sql = new StringBuffer();
						try {
							// Clearing the cache keeps the table in step with the empty list the
							// handler will show.
							sql.append("delete from tb_trainPlan");
							db.execSQL(sql.toString());
						} catch (Exception ex) {

						}
						if (db != null && db.isOpen()) {
							db.close();
						}
					}
				} else {
					// A reply that is not a JSON array throws here, before result is changed, so
					// the raw reply is posted and the handler shows the failure toast.
					JSONArray array = new JSONArray(result);
					synchronized ("db") {
						// Set once the JSON has parsed. If a later insert fails, the writes are
						// rolled back and "-1" is sent instead.
						result = "1";

						SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(this.mContext);
						SQLiteDatabase db = sescOpgDB.getWritableDatabase();

						StringBuffer sql = new StringBuffer();
						// The delete and the inserts run in one transaction, so a failed insert
						// leaves the old rows in place.
						db.beginTransaction();
						try {
							sql.append("delete from tb_trainPlan");
							db.execSQL(sql.toString());

							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								sql = new StringBuffer();
								// The placeholders bind the five JSON fields; a missing field
								// makes getString throw, which rolls back the whole batch.
								sql.append("insert into tb_trainPlan(trainPlanGUID,trainPlanTitle,trainPlanDate,TrainRegistrDate,trainPlanDesc) values(?,?,?,?,?);");
								db.execSQL(sql.toString(), new Object[] {
										obj.getString("trainPlanGUID"),
										obj.getString("trainPlanTitle"),
										obj.getString("trainPlanDate"),
										obj.getString("TrainRegistrDate"),
										obj.getString("trainPlanDesc") });
							}
							db.setTransactionSuccessful();
						} catch (Exception ex) {
							result = "-1";
						} finally {
							db.endTransaction();
						}
						if (db != null && db.isOpen()) {
							db.close();
						}
					}
				}
			} catch (Exception ex) {

			}
			// Reached after success and after any caught exception, so the handler hears back in
			// those cases.
			this.handler.obtainMessage(101, result).sendToTarget();

			super.run();
		}
	}

	class TrainPlanAdapter extends BaseAdapter {
		/**
		 * Starts empty so that getCount returns 0 before the first update.
		 */
		ArrayList<TrainPlanInfo> list = new ArrayList<TrainPlanInfo>();

		public TrainPlanAdapter() {

		}

		/**
		 * Swaps in the list reference without copying it; the caller must then call
		 * notifyDataSetChanged, as every call here does.
		 */
		public void update(ArrayList<TrainPlanInfo> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, because the rows carry no numeric key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and only their text and colour are rewritten.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item, null);
			}

			TextView textView = (TextView) convertView.findViewById(R.id.textView);

			textView.setText(list.get(position).getTrainPlanTitle());
			SetTextColor(list.get(position).getTrainRegistrDate(), textView);
			return convertView;

		}
	}

	/**
	 * 
	 * 设置文本的颜色
	 * 
	 * @param date
	 * @param textView
	 */
	@SuppressLint("SimpleDateFormat")
	public void SetTextColor(String date, TextView textView) {
		try {
			// Black is set first so that a recycled row that was grey is reset; the text also
			// stays black when the date is missing or cannot be parsed.
			textView.setTextColor(Color.parseColor("#000000"));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

			if (date == null || date.equals("") || textView == null) {
				return;
			}

			java.util.Date ref_date = sdf.parse(date);

			// Today's date is formatted and parsed back to drop the time of day, so both dates
			// fall at midnight and the difference below is a whole number of days.
			String curr = sdf.format(Long.valueOf(System.currentTimeMillis()));
			java.util.Date cur_date = sdf.parse(curr);

			// Example: a registration date two days ago gives day = 2 and grey text; today gives
			// 0, and a future date gives a negative value, so both stay black.
			long day = (cur_date.getTime() - ref_date.getTime()) / (24 * 60 * 60 * 1000);
			if (day > 0) {
				textView.setTextColor(Color.parseColor("#c1c1c1"));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Re-reads the screen size so the button widths follow the new orientation. The shown view
		// is kept and the list fetched again.
		inflater = getActivity().getLayoutInflater();
		userModel = GlobalHelper.getUserShared(getActivity());

		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// The listeners are reattached and a new adapter replaces the old one; the thread guard
		// keeps a fetch that is still running from being doubled.
		initView();
	}
}
