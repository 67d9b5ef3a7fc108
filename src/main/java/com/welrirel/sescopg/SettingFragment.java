/*
 * Builds a settings screen once and reuses that view for the fragment's lifetime. The header shows
 * the name, department and score from the stored UserInfo, and every row routes its click through
 * onClick. Clicks swap other fragments into main_framelayout, show dialogs, start the QR scanner,
 * call or mail, log out, or start a version check. Background threads report back through the
 * shared handler: message 1001 carries the version check and 1002 the user score. Scanner results
 * come back through onActivityResult, which opens EntryCardFragment with the parsed fields.
 */
package com.welrirel.sescopg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mining.app.zxing.util.MipcaActivityCapture;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceBKHelper;
import com.welrirel.sescopg.book.BookScoreFragment;
import com.welrirel.sescopg.card.EntryCardFragment;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.CustomDialog;
import com.welrirel.sescopg.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class SettingFragment extends BackHandledFragment implements View.OnClickListener {

	/**
	 * Inflated a single time in onCreate and returned again by every onCreateView call, so row
	 * views and listeners survive when the fragment's view is recreated.
	 */
	private View mainView;

	RelativeLayout rel_setting1;
	RelativeLayout rel_setting2;
	RelativeLayout rel_setting3;
	RelativeLayout rel_setting4;
	RelativeLayout rel_setting5;
	RelativeLayout rel_setting6;
	RelativeLayout rel_setting7;
	RelativeLayout rel_setting8;
	RelativeLayout rel_setting9;
	RelativeLayout rel_setting10;
	RelativeLayout rel_setting11;
	RelativeLayout rel_top;
	TextView txt_name;
	TextView dept;
	int screenWidth;
	int screenHeight;
	/**
	 * Read from shared storage in onCreate; initView needs it to fill the header text and to
	 * supply the GUID for the score request.
	 */
	private UserInfo userModel;

	/**
	 * Request code that ties the scanner launched in onClick to the matching branch in
	 * onActivityResult.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	/**
	 * Holds whichever dialog is showing now: the "checking" dialog from onClick, later replaced by
	 * the update or up-to-date dialog built in the handler. The handler's 1001 branch cancels it,
	 * so a 1001 message assumes a dialog was created first.
	 */
	CustomDialog customDialog;

	/**
	 * Set when a version check starts and cleared only when the handler receives message 1001, so
	 * a second tap while a check is pending only shows a toast.
	 */
	boolean softVersionFlag = false;
	private TextView txt_totalScore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		softVersionFlag = false;
		userModel = GlobalHelper.getUserShared(getActivity());
		// Inflated with a null parent because the same view is handed out later by onCreateView
		// rather than being inflated there.
		mainView = getActivity().getLayoutInflater().inflate(R.layout.settingfragment, null);
		rel_setting8 = (RelativeLayout) mainView.findViewById(R.id.rel_setting8);
		rel_setting2 = (RelativeLayout) mainView.findViewById(R.id.rel_setting2);
		rel_setting3 = (RelativeLayout) mainView.findViewById(R.id.rel_setting3);
		rel_setting4 = (RelativeLayout) mainView.findViewById(R.id.rel_setting4);
		rel_setting5 = (RelativeLayout) mainView.findViewById(R.id.rel_setting5);
		rel_setting6 = (RelativeLayout) mainView.findViewById(R.id.rel_setting6);
		rel_setting7 = (RelativeLayout) mainView.findViewById(R.id.rel_setting7);
		rel_setting9 = (RelativeLayout) mainView.findViewById(R.id.rel_setting9);
		rel_setting10 = (RelativeLayout) mainView.findViewById(R.id.rel_setting10);
		rel_setting11 = (RelativeLayout) mainView.findViewById(R.id.rel_setting11);
		rel_setting1 = (RelativeLayout) mainView.findViewById(R.id.rel_setting1);
		rel_top = (RelativeLayout) mainView.findViewById(R.id.rel_top);
		txt_name = (TextView) mainView.findViewById(R.id.txt_name);
		txt_totalScore = (TextView) mainView.findViewById(R.id.txt_totalScore);
		dept = (TextView) mainView.findViewById(R.id.dept);
		// Must run after every findViewById above, since it writes into those views and registers
		// this fragment as their click listener.
		initView();
	}

	public void initView() {

		txt_totalScore.setText("积分：" + userModel.getTotalScore() + "分");
		txt_name.setText(userModel.getUserRealName());
		dept.setText(userModel.getUserCName());

		// The header is resized to a quarter of the display height; on a 1920-pixel-tall screen
		// rel_top becomes 480 pixels high and full width.
		ViewGroup.LayoutParams layoutParams = rel_top.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = screenHeight / 4;
		rel_top.setLayoutParams(layoutParams);

		rel_setting2.setOnClickListener(this);
		rel_setting3.setOnClickListener(this);
		rel_setting4.setOnClickListener(this);
		rel_setting5.setOnClickListener(this);
		rel_setting6.setOnClickListener(this);
		rel_setting7.setOnClickListener(this);
		rel_setting8.setOnClickListener(this);
		rel_setting9.setOnClickListener(this);
		rel_setting10.setOnClickListener(this);
		rel_setting11.setOnClickListener(this);
		rel_setting1.setOnClickListener(this);

		// The score is requested only when a network is available; otherwise the header keeps the
		// stored score set a few lines above.
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			GetUserScoreThread getUserScoreThread = new GetUserScoreThread(
					getActivity(), userModel.getUserGUID(), handler);
			getUserScoreThread.start();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// If the cached view is still attached to a parent from an earlier onCreateView, that
		// parent's children are cleared so the view can be returned and added again.
		ViewGroup p = (ViewGroup) mainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Only warns the user; nothing on this screen is disabled when the network is down.
		if (!GlobalHelper.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...",
					Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_setting1:
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			BookScoreFragment bookScoreFragment = new BookScoreFragment();
			// Each fragment-opening row replaces the content of the activity's main_framelayout
			// and adds the transaction to the back stack, so pressing back returns to this
			// settings screen.
			ft.replace(R.id.main_framelayout, bookScoreFragment);
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.rel_setting2:
			FragmentManager fm1 = getFragmentManager();
			FragmentTransaction ft1 = fm1.beginTransaction();
			StoresFragment storesNumberFragment = new StoresFragment();
			ft1.replace(R.id.main_framelayout, storesNumberFragment);
			ft1.addToBackStack(null);
			ft1.commit();
			break;
		case R.id.rel_setting3:
			FragmentManager fm2 = getFragmentManager();
			FragmentTransaction ft2 = fm2.beginTransaction();
			PasswordFragment passwordFragment = new PasswordFragment();
			ft2.replace(R.id.main_framelayout, passwordFragment);
			ft2.addToBackStack(null);
			ft2.commit();
			break;
		case R.id.rel_setting4:
			FragmentManager fm3= getFragmentManager();
			FragmentTransaction ft3= fm3.beginTransaction();
			NewsFragment newsFragment = new NewsFragment();
			ft3.replace(R.id.main_framelayout, newsFragment);
			ft3.addToBackStack(null);
			ft3.commit();
			break;
		case R.id.rel_setting10:
			Intent openCameraIntent = new Intent();
			openCameraIntent.setClass(getActivity(), MipcaActivityCapture.class);
			openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The result arrives in onActivityResult under SCANNIN_GREQUEST_CODE.
			startActivityForResult(openCameraIntent, SCANNIN_GREQUEST_CODE);
			break;
		case R.id.rel_setting8:
			if (!GlobalHelper.isNetworkConnected(getActivity())) {
					Toast.makeText(getActivity(), "当前网络不可用，请检查网络...",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					
					// The flag is set before the worker thread starts, so a double tap cannot
					// start two checks; the thread answers with message 1001.
					if (!softVersionFlag) {
						softVersionFlag = true;
						CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
						builder.setMessage("正在检测新版本，请稍后...");
						getCurSoftVersionThread getcurSoftVersionThread = new getCurSoftVersionThread(
								getActivity(), handler);
						getcurSoftVersionThread.start();
						customDialog = builder.create();
						customDialog.show();
					} else {
						Toast.makeText(getActivity(), "正在检测新版本，请稍后重试...",
								Toast.LENGTH_SHORT).show();
					}
				}

			
			break;
		case R.id.rel_setting5:
			Setting_Help help = new Setting_Help(getActivity(),
					R.style.dialog_help);
			help.show();
			break;
		case R.id.rel_setting6:
			Setting_About about = new Setting_About(getActivity(),
					R.style.Dialog);
			about.show();
			break;
		case R.id.rel_setting9:
			// Dials the number stored in the tapped view's tag directly through ACTION_CALL, which
			// needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ v.getTag()));
			startActivity(intent);
			break;
			
		case R.id.rel_setting11:
			Uri uri = Uri.parse("mailto:support@helpdesk.example");
			Intent intentEmail = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(intentEmail);
			break;
		case R.id.rel_setting7:
			// Stored user data is cleared before the application exits, so the next start has no
			// saved user.
			GlobalHelper.clearUserShared(getActivity());
			GlobalApplication.getInstance().exit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// A cancelled scan or a non-OK result is ignored silently.
			if (resultCode == getActivity().RESULT_OK) {
				String result = data.getExtras().getString("result");
				if (GlobalHelper.CharCount(result, ',') >= 2) {
					// split drops trailing empty strings, so "A,B," yields only two elements and
					// is rejected by the length check even if it passes the CharCount check.
					// "M1,D7,X" yields three elements, giving modelCode "M1" and deviceNumber
					// "D7"; the third field is not used.
					String[] array = result.split(",");
					if (array.length > 2) {
						String modelCode = array[0];
						String deviceNumber = array[1];

						Bundle dataBundle = new Bundle();
						dataBundle.putString("modelCode", modelCode);
						dataBundle.putString("deviceNumber", deviceNumber);
						FragmentManager fm4 = getFragmentManager();
						FragmentTransaction ft4 = fm4.beginTransaction();
						EntryCardFragment entryCardFragment = new EntryCardFragment();
						entryCardFragment.setArguments(dataBundle);
						ft4.replace(R.id.main_framelayout, entryCardFragment);
						ft4.addToBackStack(null);
						ft4.commit();
					} else {
						Toast.makeText(getActivity(), "扫描二维码有误！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "扫描二维码有误！", Toast.LENGTH_SHORT)
							.show();
				}

			}
			break;
		default:
			break;
		}

	}

	/**
	 * Created on the thread that builds the fragment, so the worker threads' messages are handled
	 * there and may touch views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment has left its activity; they are dropped then,
			// because every branch needs a Context.
			if (getActivity() == null) {
				return;
			}

			switch (msg.what) {
			case 1001:
				softVersionFlag = false;
				customDialog.cancel();
				String strnewVersion = msg.obj.toString();
				// "404", "500", "-1" and the empty string are treated as failure codes from the
				// version request rather than as version numbers.
				if (strnewVersion.equals("404") || strnewVersion.equals("500")
						|| strnewVersion.equals("-1")
						|| strnewVersion.equals("")) {
					Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT)
							.show();
				} else {
					try {
						String newVersion = strnewVersion.trim();
						String curVersion = GlobalHelper
								.getCurVersion(getActivity());
						// A positive result from compareVersions means the server version is
						// newer; any other result shows the up-to-date dialog.
						if (GlobalHelper.compareVersions(newVersion, curVersion) > 0) {
							String message = "当前版本：" + curVersion + "，发现新版本："
									+ newVersion + "。是否更新？";
							CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
							builder.setMessage(message);
							builder.setPositiveButton("更新",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											customDialog.cancel();
											// The network is checked again on the update tap,
											// because it may have dropped since the version check
											// ran.
											if (!GlobalHelper
													.isNetworkConnected(getActivity())) {
												Toast.makeText(
														getActivity(),
														"当前网络不可用，请检查网络...",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												getApkDownloadThread getapkDownloadThread = new getApkDownloadThread(
														getActivity());
												getapkDownloadThread.start();
											}
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											customDialog.cancel();
										}
									});
							customDialog = builder.create();
							customDialog.show();
						} else {
							CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
							builder.setMessage("当前为最新版本，无需更新！");
							customDialog = builder.create();
							customDialog.show();
						}
					} catch (NumberFormatException e) {
						Toast.makeText(getActivity(), "服务器异常!",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1002:
				try {
					String jsonObj = msg.obj.toString();
					// When the request failed, the thread sends "-1"; new JSONObject("-1") throws
					// JSONException, so a failed request ends in the error toast, not a score
					// update.
					JSONObject obj = new JSONObject(jsonObj);
					String totalScore = obj.getString("totalScore");

					// Only the totalScore argument is non-null; the stored score is updated before
					// the header text so both agree.
					GlobalHelper.setUserShared(getActivity(), null, null, null,
							null, null, null, null, null, null, null, null,
							null, null, null, null, null, totalScore, null,
							null, null);

					txt_totalScore.setText("积分：" + totalScore + "分");

					} catch (JSONException e) {
					Toast.makeText(getActivity(), "维修员积分获取异常!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Fetches the score for one user GUID off the main thread and always delivers exactly one 1002
	 * message to the given handler.
	 */
	class GetUserScoreThread extends Thread {

		private Handler handler;
		private Context mContext;
		private String userGUID;

		public GetUserScoreThread(Context mContext, String userGUID,
				Handler handler) {
			this.mContext = mContext;
			this.userGUID = userGUID;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Stays "-1" when the web service call throws; the exception is discarded, and the
			// handler's JSON parsing then reports the failure.
			String result = "-1";
			try {
				result = WebServiceBKHelper.GetUserScore(mContext, userGUID);
			} catch (Exception e) {
			}
			handler.obtainMessage(1002, result).sendToTarget();
			super.run();
		}

	}

}
