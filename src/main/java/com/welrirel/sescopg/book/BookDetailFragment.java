/*
 * Shows one book record and the track records that follow it, loaded by the modelBookGUID from the
 * fragment arguments. onCreate inflates a single view tree once and starts two background threads.
 * Each thread calls WebServiceBKHelper, parses the JSON reply into model objects and posts exactly
 * one message to the shared handler: 101 or 102 for the book record, 103 or 104 for the track
 * list. The handler fills the fixed views, or inflates one row per track and per fault, and
 * initPhoto adds image thumbnails. Edit buttons store their record in GlobalApplication and put an
 * edit fragment on the back stack.
 */
package com.welrirel.sescopg.book;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.DisplayUtil;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceBKHelper;
import com.welrirel.sescopg.book.edit.EditBookEntryFragment;
import com.welrirel.sescopg.book.edit.EditTrackEntryFragment;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.model.BkFaultBookInfo;
import com.welrirel.sescopg.model.BkModelBookInfo;
import com.welrirel.sescopg.model.BkTrackBookInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the loaded view tree in mainView for the fragment's whole lifetime; the worker results and
 * the click listeners all write back into its view fields.
 */
public class BookDetailFragment extends BackHandledFragment implements
		View.OnClickListener {

	/**
	 * Saved in onCreate so the handler can inflate track and fault rows long after onCreateView
	 * has returned.
	 */
	private LayoutInflater inflater;
	private View mainView;

	private RelativeLayout rel_back;
	/**
	 * Key of the record to show; when it stays empty, initView starts no load and every view keeps
	 * its layout default.
	 */
	private String modelBookGUID = "";
	/**
	 * Logged-in user read at create time; a record's edit button stays visible only if the
	 * record's userGUID equals this user's GUID.
	 */
	private UserInfo userModel;

	// 机型情报信息
	private TextView txt_modelCode, txt_makeNum, txt_userNature,
			txt_userEnvironment, txt_copyBlackWhiteNum, txt_copyColorNum,
			txt_cardNum, txt_installTime, txt_optionalData, txt_visitType,
			txt_installSataus, txt_adduser, txt_addtime, txt_auditStatus,
			txt_auditDemo;
	/**
	 * Containers that are cleared and refilled on each load: fault rows, image thumbnails and
	 * track rows.
	 */
	private LinearLayout lin_faults;
	private LinearLayout lin_paperBrandFiles, lin_sim226Files;
	private LinearLayout lin_track;
	/**
	 * Each divider is shown or hidden together with its row, driven by IS_SIM22_6 and modelType.
	 */
	private View v_sim226, v_copyColorNum;
	private LinearLayout lin_sim226, lin_copyColorNum;
	private TextView txt_BtnEdit;

	/**
	 * One Toast is reused, so a new message replaces the shown text instead of queueing another
	 * toast.
	 */
	private Toast toast;

	/**
	 * Receives the worker threads' results: 101 carries a BkModelBookInfo and 103 a List of
	 * BkTrackBookInfo, while 102 and 104 carry the text "nodata" or "-1". The two loads run
	 * independently, so the book and track messages may arrive in either order.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				BkModelBookInfo model = (BkModelBookInfo) msg.obj;
				if (model != null) {
					txt_modelCode.setText(model.modelCode);
					txt_makeNum.setText(model.makeNum);
					txt_userNature.setText(model.userNature);
					txt_userEnvironment.setText(model.userEnvironment);
					txt_copyBlackWhiteNum.setText(model.copyBlackWhiteNum);
					txt_copyColorNum.setText(model.copyColorNum);
					txt_cardNum.setText(model.cardNum);
					txt_installTime.setText(model.installTime);
					txt_optionalData.setText(model.optionalData);
					txt_visitType.setText(model.visitType);
					txt_installSataus.setText(model.installSataus);
					initPhoto(lin_paperBrandFiles, model.strPaperBrandFiles);
					initPhoto(lin_sim226Files, model.strSim226Files);
					txt_adduser.setText(model.addUserName);
					txt_addtime.setText(model.addTime);
					txt_auditStatus.setText(model.is_audit);

					// Visible by default, and the checks below can only hide it. For example,
					// status "通过" hides it even for the owner, and any status hides it when
					// another user added the record.
					txt_BtnEdit.setVisibility(View.VISIBLE);
					// Only the three known status texts get a colour; any other status keeps the
					// layout's text colour.
					if (model.is_audit.equals("待评分"))
						txt_auditStatus.setTextColor(Color.rgb(255, 165, 0));

					if (model.is_audit.equals("通过")) {
						txt_auditStatus.setTextColor(Color.BLUE);
						txt_BtnEdit.setVisibility(View.GONE);
					}
					if (model.is_audit.equals("驳回"))
						txt_auditStatus.setTextColor(Color.RED);

					if (!(model.userGUID.equals(userModel.getUserGUID()))) {
						txt_BtnEdit.setVisibility(View.GONE);
					}

					// The record rides on the view tag, so the listener reads back exactly the
					// record this button was bound to.
					txt_BtnEdit.setTag(model);
					txt_BtnEdit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							BkModelBookInfo model = (BkModelBookInfo) arg0
									.getTag();
							// The record reaches EditBookEntryFragment through the
							// application-wide bkModelBook field, not through fragment arguments.
							GlobalApplication.getInstance().bkModelBook = model;

							EditBookEntryFragment editBookEntryFragment = new EditBookEntryFragment();
							FragmentManager fm = getFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							// Replaces whatever is in main_framelayout and adds the change to the
							// back stack, so popping it brings this fragment back.
							ft.replace(R.id.main_framelayout,
									editBookEntryFragment);
							ft.addToBackStack(null);
							ft.commit();
						}
					});

					txt_auditDemo.setText(model.auditDemo);
					// Zero hides both the sim226 divider and its row; any other value shows them.
					if (model.IS_SIM22_6 == 0) {
						v_sim226.setVisibility(View.GONE);
						lin_sim226.setVisibility(View.GONE);
					} else {
						v_sim226.setVisibility(View.VISIBLE);
						lin_sim226.setVisibility(View.VISIBLE);
					}

					// modelType is a String on the book record and is compared with "0"; track
					// rows use an int field for the same check.
					if (model.modelType.equals("0")) {
						v_copyColorNum.setVisibility(View.GONE);
						lin_copyColorNum.setVisibility(View.GONE);
					} else {
						v_copyColorNum.setVisibility(View.VISIBLE);
						lin_copyColorNum.setVisibility(View.VISIBLE);
					}

					// When FaultBookList was too short, faults is null, and lin_faults is only
					// cleared.
					initFault(model.faults, lin_faults);
				}
			}

			if (msg.what == 102) {
				// The book thread sends 102 only when result is not "1", which leaves "nodata" or
				// "-1"; each of these gets its own toast.
				if (msg.obj.toString().equals("nodata"))
					showToast("暂无机型情报数据!");

				if (msg.obj.toString().equals("-1"))
					showToast("获取机型情报失败!");
			}

			if (msg.what == 103) {
				// Unchecked cast; the track thread puts only BkTrackBookInfo objects in this list.
				List<BkTrackBookInfo> list = (List<BkTrackBookInfo>) msg.obj;
				initTrack(list, lin_track);
			}

			if (msg.what == 104) {
				if (msg.obj.toString().equals("nodata"))
					showToast("暂无跟踪情报数据!");

				if (msg.obj.toString().equals("-1"))
					showToast("获取跟踪情报失败!");
			}
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// mainView is built once in onCreate and returned each time the view is recreated. If it
		// still has a parent, that parent's children are all removed before the view is handed
		// back.
		ViewGroup p = (ViewGroup) mainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field for inflating item rows later from the handler.
		inflater = getLayoutInflater(savedInstanceState);
		userModel = GlobalHelper.getUserShared(getActivity());

		// Requires an arguments bundle; a missing "modelBookGUID" key gives the empty string, and
		// then nothing is loaded.
		modelBookGUID = this.getArguments().getString("modelBookGUID", "");

		// Inflated with no parent so the same tree can be attached wherever onCreateView returns
		// it.
		mainView = inflater.inflate(R.layout.bookdetailfragment, null);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		txt_modelCode = (TextView) mainView.findViewById(R.id.txt_modelCode);
		txt_makeNum = (TextView) mainView.findViewById(R.id.txt_makeNum);
		txt_userNature = (TextView) mainView.findViewById(R.id.txt_userNature);
		txt_userEnvironment = (TextView) mainView
				.findViewById(R.id.txt_userEnvironment);
		txt_copyBlackWhiteNum = (TextView) mainView
				.findViewById(R.id.txt_copyBlackWhiteNum);
		txt_copyColorNum = (TextView) mainView
				.findViewById(R.id.txt_copyColorNum);
		txt_cardNum = (TextView) mainView.findViewById(R.id.txt_cardNum);
		txt_installTime = (TextView) mainView.findViewById(R.id.txt_installTime);
		txt_optionalData = (TextView) mainView
				.findViewById(R.id.txt_optionalData);
		txt_visitType = (TextView) mainView.findViewById(R.id.txt_visitType);
		txt_installSataus = (TextView) mainView
				.findViewById(R.id.txt_installSataus);
		lin_paperBrandFiles = (LinearLayout) mainView
				.findViewById(R.id.lin_paperBrandFiles);
		lin_sim226Files = (LinearLayout) mainView
				.findViewById(R.id.lin_sim226Files);
		txt_adduser = (TextView) mainView.findViewById(R.id.txt_adduser);
		txt_addtime = (TextView) mainView.findViewById(R.id.txt_addtime);
		txt_auditStatus = (TextView) mainView.findViewById(R.id.txt_auditStatus);
		txt_auditDemo = (TextView) mainView.findViewById(R.id.txt_auditDemo);
		lin_faults = (LinearLayout) mainView.findViewById(R.id.lin_faults);
		lin_track = (LinearLayout) mainView.findViewById(R.id.lin_track);
		v_copyColorNum = mainView.findViewById(R.id.v_copyColorNum);
		lin_copyColorNum = (LinearLayout) mainView
				.findViewById(R.id.lin_copyColorNum);
		v_sim226 = mainView.findViewById(R.id.v_sim226);
		lin_sim226 = (LinearLayout) mainView.findViewById(R.id.lin_sim226);
		txt_BtnEdit = (TextView) mainView.findViewById(R.id.txt_BtnEdit);
		// Called after every view field is found, because the thread results are written into
		// these views.
		initView();
	}

	private void initView() {
		rel_back.setOnClickListener(this);

		// Both threads start only for a non-empty key and a connected network; offline, nothing is
		// loaded, and onResume shows the network warning instead.
		if (!modelBookGUID.equals("")) {
			if (GlobalHelper.isNetworkConnected(getActivity())) {
				// Each thread sends exactly one message to handler, so each section is either
				// filled or reported with a single toast.
				GetBkModelBookDetailThread getBkModelBookDetailThread = new GetBkModelBookDetailThread(
						getActivity(), modelBookGUID, handler);
				getBkModelBookDetailThread.start();

				GetBkTrackBookDetailThread getBkTrackBookDetailThread = new GetBkTrackBookDetailThread(
						getActivity(), modelBookGUID, handler);
				getBkTrackBookDetailThread.start();
			}
		}

	}

	/**
	 * Rebuilds lin_content from scratch: it is cleared first, so a null or empty list leaves it
	 * empty, and each track becomes one bktrackdetail_item row. The locals share names with the
	 * fragment's fields but refer to views inside the row just inflated, so each row is filled on
	 * its own.
	 */
	private void initTrack(List<BkTrackBookInfo> list,
			LinearLayout lin_content) {
		lin_content.removeAllViews();

		if (list == null || list.size() <= 0)
			return;

		for (int i = 0; i < list.size(); i++) {
			BkTrackBookInfo model = list.get(i);
			// Inflated without a parent; addView at the end of the loop attaches it once all of
			// its parts are filled.
			View trackView = inflater.inflate(R.layout.bktrackdetail_item, null);
			TextView txt_VisitTime = (TextView) trackView
					.findViewById(R.id.txt_VisitTime);
			TextView txt_copyBlackWhiteNum = (TextView) trackView
					.findViewById(R.id.txt_copyBlackWhiteNum);
			TextView txt_copyColorNum = (TextView) trackView
					.findViewById(R.id.txt_copyColorNum);
			TextView txt_cardNum = (TextView) trackView
					.findViewById(R.id.txt_cardNum);
			TextView txt_userBackDemo = (TextView) trackView
					.findViewById(R.id.txt_userBackDemo);
			LinearLayout lin_sim226Files = (LinearLayout) trackView
					.findViewById(R.id.lin_sim226Files);
			TextView txt_adduserName = (TextView) trackView
					.findViewById(R.id.txt_adduserName);
			TextView txt_addTime = (TextView) trackView
					.findViewById(R.id.txt_addTime);
			TextView txt_auditStatus = (TextView) trackView
					.findViewById(R.id.txt_auditStatus);
			TextView txt_auditDemo = (TextView) trackView
					.findViewById(R.id.txt_auditDemo);
			LinearLayout lin_faults = (LinearLayout) trackView
					.findViewById(R.id.lin_faults);
			TextView txt_is_fault = (TextView) trackView
					.findViewById(R.id.txt_is_fault);
			View v_copyColorNum = trackView.findViewById(R.id.v_copyColorNum);
			LinearLayout lin_copyColorNum = (LinearLayout) trackView
					.findViewById(R.id.lin_copyColorNum);
			View v_sim226 = trackView.findViewById(R.id.v_sim226);
			LinearLayout lin_sim226 = (LinearLayout) trackView
					.findViewById(R.id.lin_sim226);
			TextView txt_BtnEdit = (TextView) trackView
					.findViewById(R.id.txt_BtnEdit);

			txt_VisitTime.setText(model.VisitTime);
			txt_copyBlackWhiteNum.setText(model.copyBlackWhiteNum);
			txt_copyColorNum.setText(model.copyColorNum);
			txt_cardNum.setText(model.cardNum);
			txt_userBackDemo.setText(model.userBackDemo);
			txt_adduserName.setText(model.addUserName);
			txt_addTime.setText(model.addTime);
			txt_is_fault.setText(model.is_fault);
			txt_auditStatus.setText(model.is_audit);

			// Same rule as the book record: shown by default, hidden for status "通过" or when
			// another user added the track.
			txt_BtnEdit.setVisibility(View.VISIBLE);
			if (model.is_audit.equals("待评分"))
				txt_auditStatus.setTextColor(Color.rgb(255, 165, 0));

			if (model.is_audit.equals("通过")) {
				txt_auditStatus.setTextColor(Color.BLUE);
				txt_BtnEdit.setVisibility(View.GONE);
			}
			if (model.is_audit.equals("驳回"))
				txt_auditStatus.setTextColor(Color.RED);

			if (!(model.userGUID.equals(userModel.getUserGUID()))) {
				txt_BtnEdit.setVisibility(View.GONE);
			}

			// Each row's button carries its own track, so the shared listener code opens the one
			// that was clicked.
			txt_BtnEdit.setTag(model);
			txt_BtnEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					BkTrackBookInfo model = (BkTrackBookInfo) arg0.getTag();
					// The track reaches EditTrackEntryFragment through the application-wide
					// bkTrackBookInfo field.
					GlobalApplication.getInstance().bkTrackBookInfo = model;

					EditTrackEntryFragment editTrackEntryFragment = new EditTrackEntryFragment();
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.main_framelayout, editTrackEntryFragment);
					ft.addToBackStack(null);
					ft.commit();
				}
			});

			if (model.IS_SIM22_6 == 0) {
				v_sim226.setVisibility(View.GONE);
				lin_sim226.setVisibility(View.GONE);
			} else {
				v_sim226.setVisibility(View.VISIBLE);
				lin_sim226.setVisibility(View.VISIBLE);
			}

			// modelType is an int on tracks; 0 hides the colour-count row and its divider.
			if (model.modelType == 0) {
				v_copyColorNum.setVisibility(View.GONE);
				lin_copyColorNum.setVisibility(View.GONE);
			} else {
				v_copyColorNum.setVisibility(View.VISIBLE);
				lin_copyColorNum.setVisibility(View.VISIBLE);
			}
			txt_auditDemo.setText(model.auditDemo);

			// The nested sections reuse initPhoto and initFault on the row's own containers.
			initPhoto(lin_sim226Files, model.strSim226Files);

			initFault(model.faults, lin_faults);
			lin_content.addView(trackView);
		}
	}

	/**
	 * Same clear-then-fill pattern as initTrack, with one bkfaultdetail_item row per fault entry.
	 * It is called for the book record and for each track row.
	 */
	private void initFault(List<BkFaultBookInfo> list,
			LinearLayout lin_content) {
		lin_content.removeAllViews();

		if (list == null || list.size() <= 0)
			return;

		for (int i = 0; i < list.size(); i++) {
			BkFaultBookInfo model = list.get(i);
			View faultView = inflater.inflate(R.layout.bkfaultdetail_item, null);
			TextView txt_faultGroupName = (TextView) faultView
					.findViewById(R.id.txt_faultGroupName);
			LinearLayout lin_set = (LinearLayout) faultView
					.findViewById(R.id.lin_set);
			TextView txt_ItemSetName = (TextView) faultView
					.findViewById(R.id.txt_ItemSetName);
			TextView txt_itemSetValue = (TextView) faultView
					.findViewById(R.id.txt_itemSetValue);
			LinearLayout lin_demo = (LinearLayout) faultView
					.findViewById(R.id.lin_demo);
			TextView txt_FaultDemo = (TextView) faultView
					.findViewById(R.id.txt_FaultDemo);
			LinearLayout lin_poho = (LinearLayout) faultView
					.findViewById(R.id.lin_poho);
			LinearLayout lin_FaultPic = (LinearLayout) faultView
					.findViewById(R.id.lin_FaultPic);

			// The "处理过程" entry gets a light blue header with its name alone; every other type gets
			// a grey header and the "故障项：" prefix. For example, type name X shows as "故障项：X".
			if (model.faultBookTypeName.equals("处理过程")) {
				txt_faultGroupName.setBackgroundColor(Color
						.rgb(198, 226, 255));
				txt_faultGroupName.setTextColor(Color.rgb(0, 0, 0));
				txt_faultGroupName.setText(model.faultBookTypeName);
			} else {
				txt_faultGroupName
						.setBackgroundColor(Color.rgb(229, 229, 229));
				txt_faultGroupName.setTextColor(Color.rgb(0, 0, 0));
				txt_faultGroupName.setText("故障项：" + model.faultBookTypeName);
			}

			// An empty ItemSetName hides the name and value row; otherwise both texts are shown.
			if (!model.ItemSetName.equals("")) {
				lin_set.setVisibility(View.VISIBLE);
				txt_ItemSetName.setText(model.ItemSetName);
				txt_itemSetValue.setText(model.ItemSetValue);
			} else {
				lin_set.setVisibility(View.GONE);
			}

			// The flags are strings, and "0" means show: "0" fills and shows the description row,
			// and any other value hides it.
			if (model.is_FaultDemo.equals("0")) {
				txt_FaultDemo.setText(model.faultDemo);
				lin_demo.setVisibility(View.VISIBLE);
			} else {
				lin_demo.setVisibility(View.GONE);
			}

			// Same rule for photos: "0" loads the faultBook_filepath images and shows the block.
			if (model.is_FaultPic.equals("0")) {
				initPhoto(lin_FaultPic, model.faultBook_filepath);
				lin_poho.setVisibility(View.VISIBLE);
			} else {
				lin_poho.setVisibility(View.GONE);
			}

			lin_content.addView(faultView);
		}
	}

	/**
	 * Turns a comma-separated list of file names into thumbnails, each loaded asynchronously by
	 * ImageLoader from the imgbk_url string plus the name. For example, "a.jpg,b.jpg" adds two
	 * images, the first from imgbk_url followed by "a.jpg".
	 */
	public void initPhoto(LinearLayout lin_content, String files) {
		lin_content.removeAllViews();
		// Null, empty, or the literal text "null" in any letter case all mean no images, and the
		// container has already been cleared.
		if (files == null || files.toLowerCase().equals("null")
				|| files.length() <= 0) {
			return;
		}

		String[] array = files.split(",");
		// split never returns null, but a string of only commas such as "," gives a zero-length
		// array, because trailing empty parts are dropped.
		if (array == null || array.length <= 0) {
			return;
		}

		for (String str : array) {
			// The name is appended directly with no separator, so imgbk_url has to end where a
			// file name begins.
			String imgPath = lin_content.getContext().getString(R.string.imgbk_url) + str;
			ImageView img = new ImageView(lin_content.getContext());
			// 200 by 200 is in pixels, not dp, with a 10 pixel gap to the right of each image.
			RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
					200, 200);
			params.rightMargin = 10;
			img.setLayoutParams(params);
			ImageLoader.getInstance().displayImage(imgPath, img);
			lin_content.addView(img);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back area uses this listener; it pops the back stack to leave this screen.
		switch (v.getId()) {
		case R.id.rel_back:
			getFragmentManager().popBackStack();
			break;
		}
	}

	@Override
	public void onResume() {
		// Checked on every resume, so coming back to the screen offline shows the warning, even
		// though loading happens only once from onCreate.
		if (!GlobalHelper.isNetworkConnected(getActivity())) {
			showToast("当前网络不可用，请检查网络...");
		}
		super.onResume();
	}

	/**
	 * 显示Toast
	 */
	private void showToast(String msg) {
		// The first call creates the toast on the activity; later calls reuse it and reset its
		// text and duration.
		if (toast == null) {
			toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		// Placed 60 dp above the bottom edge, converted to pixels by DisplayUtil.
		toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dip2px(getActivity(),
				60.0F));
		toast.show();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * 得到当前机型情报信息
	 * 
	 */
	class GetBkModelBookDetailThread extends Thread {
		/**
		 * Context for the web service call; handler receives the single result message.
		 */
		private Context mContext;
		private Handler handler;
		private String modelBookGUID;

		public GetBkModelBookDetailThread(Context mContext,
				String modelBookGUID, Handler handler) {
			this.mContext = mContext;
			this.modelBookGUID = modelBookGUID;
			this.handler = handler;
		}

		@Override
		public void run() {
			// result also serves as the outcome flag: "1" once JSON parsing starts, "nodata" or
			// "-1" from the service, or "-1" after any exception.
			String result = "";
			JSONObject jsonObject = null;
			BkModelBookInfo model = null;

			try {
				result = WebServiceBKHelper.GetBkModelBookDetail(mContext,
						this.modelBookGUID);
				if (!result.equals("-1") && !result.equals("nodata")) {
					jsonObject = new JSONObject(result);
					// Set before the fields are read. If a later getString or getInt throws,
					// because a key is missing or has the wrong type, the catch resets it to "-1"
					// and drops the partial model.
					result = "1";
					model = new BkModelBookInfo();
					model.modelBookGUID = jsonObject.getString("modelBookGUID");
					model.modelGUID = jsonObject.getString("modelGUID");
					model.modelCode = jsonObject.getString("modelCode");
					model.makeNum = jsonObject.getString("makeNum");
					model.userNature = jsonObject.getString("userNature");
					model.userEnvironment = jsonObject.getString("userEnvironment");
					model.installTime = jsonObject.getString("installTime");
					model.optionalData = jsonObject.getString("optionalData");
					model.installSataus = jsonObject.getString("installSataus");
					model.copyBlackWhiteNum = jsonObject
							.getString("copyBlackWhiteNum");
					model.copyColorNum = jsonObject.getString("copyColorNum");
					model.cardNum = jsonObject.getString("cardNum");
					model.visitType = jsonObject.getString("visitType");

					model.is_audit = jsonObject.getString("is_audit");
					model.auditUserName = jsonObject
							.getString("audituserrealname");
					model.auditDemo = jsonObject.getString("auditDemo");

					model.userGUID = jsonObject.getString("addUser");
					model.addTime = jsonObject.getString("addTime");
					model.addUserName = jsonObject.getString("adduserrealname");

					model.strPaperBrandFiles = jsonObject
							.getString("paperBrandFiles");
					model.strSim226Files = jsonObject.getString("sim226Files");

					model.IS_SIM22_6 = jsonObject.getInt("IS_SIM22_6");

					model.modelType = jsonObject.getString("modelType");

					model.eventNoticeGUID = jsonObject
							.getString("eventNoticeGUID");

					// FaultBookList is read as text first, and ten characters or fewer count as no
					// faults. For example, "[]" has length 2, so faults stays null and the fault
					// section stays empty.
					if (jsonObject.getString("FaultBookList").length() > 10) {
						JSONArray array = jsonObject
								.getJSONArray("FaultBookList");
						List<BkFaultBookInfo> list = new ArrayList<BkFaultBookInfo>();
						JSONObject jsonObj;
						BkFaultBookInfo info;
						for (int i = 0; i < array.length(); i++) {
							jsonObj = array.getJSONObject(i);
							info = new BkFaultBookInfo();
							info.faultBookGUID = jsonObj
									.getString("faultBookGUID");
							info.modelBookGUID = jsonObj
									.getString("modelBookGUID");
							info.parentGUID = jsonObj.getString("parentGUID");
							info.faultBookTypeGUID = jsonObj
									.getString("faultBookTypeGUID");
							info.faultBookTypeName = jsonObj
									.getString("faultBookTypeName");
							info.ItemSetName = jsonObj.getString("ItemSetName");
							info.ItemSetValue = jsonObj
									.getString("ItemSetValue");
							info.faultDemo = jsonObj.getString("faultDemo");
							info.addTime = jsonObj.getString("addTime");
							info.addUser = jsonObj.getString("addUser");

							info.is_FaultDemo = jsonObj
									.getString("is_FaultDemo");
							info.is_FaultPic = jsonObj.getString("is_FaultPic");
							info.faultBook_filepath = jsonObj
									.getString("faultBook_filepath");

							list.add(info);
						}
						model.faults = list;
					} else {
						model.faults = null;
					}
				}
			} catch (Exception e) {
				model = null;
				result = "-1";
			}

			// One message per run: 101 with the model, otherwise 102 with "nodata" or "-1".
			if (result.equals("1"))
				handler.obtainMessage(101, model).sendToTarget();
			else
				handler.obtainMessage(102, result).sendToTarget();
			super.run();
		}

	}

	/**
	 * 获取跟踪情报信息
	 */
	class GetBkTrackBookDetailThread extends Thread {
		/**
		 * Same inputs as the book thread; its results go to the same handler as 103 or 104.
		 */
		private Context mContext;
		private Handler handler;
		private String modelBookGUID;

		public GetBkTrackBookDetailThread(Context mContext,
				String modelBookGUID, Handler handler) {
			this.mContext = mContext;
			this.modelBookGUID = modelBookGUID;
			this.handler = handler;
		}

		@Override
		public void run() {
			String result = "";
			JSONArray trackArray = null;
			// Created up front; on failure it may hold tracks parsed before the error, but then
			// only 104 is sent, so those tracks are never shown.
			List<BkTrackBookInfo> list = new ArrayList<BkTrackBookInfo>();

			try {
				result = WebServiceBKHelper.GetBkTrackBookDetail(mContext,
						this.modelBookGUID);
				if (!result.equals("-1") && !result.equals("nodata")) {
					trackArray = new JSONArray(result);
					// As in the book thread, "1" marks a parsed reply; an empty JSON array still
					// yields "1" and an empty list, which initTrack shows as no rows.
					result = "1";
					JSONObject jsonTrackObj;
					for (int i = 0; i < trackArray.length(); i++) {
						jsonTrackObj = trackArray.getJSONObject(i);
						BkTrackBookInfo model = new BkTrackBookInfo();
						model.trackBookGUID = jsonTrackObj
								.getString("trackBookGUID");
						model.modelBookGUID = jsonTrackObj
								.getString("modelBookGUID");
						model.VisitTime = jsonTrackObj.getString("VisitTime");
						model.copyBlackWhiteNum = jsonTrackObj
								.getString("copyBlackWhiteNum");
						model.copyColorNum = jsonTrackObj
								.getString("copyColorNum");
						model.cardNum = jsonTrackObj.getString("cardNum");
						model.userBackDemo = jsonTrackObj
								.getString("userBackDemo");

						model.modelGUID = jsonTrackObj.getString("modelGUID");
						model.is_audit = jsonTrackObj.getString("is_audit");
						model.auditDemo = jsonTrackObj.getString("auditDemo");
						model.is_fault = jsonTrackObj.getString("IS_Fault");

						model.userGUID = jsonTrackObj.getString("addUser");
						model.addUserName = jsonTrackObj
								.getString("adduserrealname");
						model.addTime = jsonTrackObj.getString("addTime");

						model.strSim226Files = jsonTrackObj
								.getString("sim226Files");
						model.IS_SIM22_6 = jsonTrackObj.getInt("IS_SIM22_6");

						// Read as an int here, unlike the book record's String modelType.
						model.modelType = jsonTrackObj.getInt("modelType");

						model.eventNoticeGUID = jsonTrackObj
								.getString("eventNoticeGUID");

						// Same ten-character test as for the book record's FaultBookList.
						if (jsonTrackObj.getString("FaultBookList").length() > 10) {
							JSONArray array = jsonTrackObj
									.getJSONArray("FaultBookList");
							List<BkFaultBookInfo> tlist = new ArrayList<BkFaultBookInfo>();
							JSONObject jsonObj;
							BkFaultBookInfo info;
							for (int j = 0; j < array.length(); j++) {
								jsonObj = array.getJSONObject(j);
								info = new BkFaultBookInfo();
								info.faultBookGUID = jsonObj
										.getString("faultBookGUID");
								info.modelBookGUID = jsonObj
										.getString("modelBookGUID");
								info.parentGUID = jsonObj
										.getString("parentGUID");
								info.faultBookTypeGUID = jsonObj
										.getString("faultBookTypeGUID");
								info.faultBookTypeName = jsonObj
										.getString("faultBookTypeName");
								info.ItemSetName = jsonObj
										.getString("ItemSetName");
								info.ItemSetValue = jsonObj
										.getString("ItemSetValue");
								info.faultDemo = jsonObj.getString("faultDemo");
								info.addTime = jsonObj.getString("addTime");
								info.addUser = jsonObj.getString("addUser");

								info.is_FaultDemo = jsonObj
										.getString("is_FaultDemo");
								info.is_FaultPic = jsonObj
										.getString("is_FaultPic");
								info.faultBook_filepath = jsonObj
										.getString("faultBook_filepath");

								tlist.add(info);
							}
							model.faults = tlist;
						} else {
							model.faults = null;
						}
						list.add(model);
					}
				}
			} catch (Exception e) {
				result = "-1";
			}

			// 103 carries the list, and 104 carries the text "nodata" or "-1".
			if (result.equals("1"))
				handler.obtainMessage(103, list).sendToTarget();
			else
				handler.obtainMessage(104, result).sendToTarget();
			super.run();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
