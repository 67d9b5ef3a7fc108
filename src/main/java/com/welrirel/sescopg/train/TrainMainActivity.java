/*
 * Hosts the training screens in one frame under a four-tab bottom menu, showing only the tabs the
 * user's training role allows and opening the first visible one. Each tab click empties the back
 * stack, swaps in that tab's fragment and highlights its icon and text. A Back press goes first to
 * the fragment registered through setSelectedFragment, then pops the back stack, and closes the
 * activity when the stack is empty. When the device is online, a version check starts two seconds
 * after onCreate, and its what=1001 reply can offer an update dialog.
 */
package com.welrirel.sescopg.train;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.SettingFragment;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.BackHandledInterface;
import com.welrirel.sescopg.custom.CustomDialog;
import com.welrirel.sescopg.getApkDownloadThread;
import com.welrirel.sescopg.getCurSoftVersionThread;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;

public class TrainMainActivity extends FragmentActivity implements BackHandledInterface, View.OnClickListener {
	/**
	 * The four menu tabs, in layout order; relmenu04 has no role check and is always shown.
	 */
	private RelativeLayout relmenu01, relmenu02, relmenu03, relmenu04;// 四个按钮菜单
	private ImageView iv1, iv2, iv3, iv4;
	private TextView txt1, txt2, txt3, txt4;// 四个按钮文字

	/**
	 * The fragment that gets the first chance to handle Back; it is set through
	 * setSelectedFragment.
	 */
	private BackHandledFragment mBackHandedFragment;
	private UserInfo userModel;

	private int screenWidth = 0;
	private int screenHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userModel = GlobalHelper.getUserShared(this);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		setContentView(R.layout.train_main);

		GlobalApplication.getInstance().addActivity(this);

		if (GlobalHelper.isNetworkConnected(this)) {
			// 检查最新版本
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getCurSoftVersionThread getcurSoftVersionThread = new getCurSoftVersionThread(TrainMainActivity.this, handler);
					getcurSoftVersionThread.start();
				}

			}, 2000);// 延时2s执行
		}

		initView();
	}
	
	public void initView() {
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv4 = (ImageView) findViewById(R.id.iv4);

		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt3 = (TextView) findViewById(R.id.txt3);
		txt4 = (TextView) findViewById(R.id.txt4);

		relmenu01 = (RelativeLayout) findViewById(R.id.relmenu01);
		relmenu02 = (RelativeLayout) findViewById(R.id.relmenu02);
		relmenu03 = (RelativeLayout) findViewById(R.id.relmenu03);
		relmenu04 = (RelativeLayout) findViewById(R.id.relmenu04);

		relmenu01.setOnClickListener(this);
		relmenu02.setOnClickListener(this);
		relmenu03.setOnClickListener(this);
		relmenu04.setOnClickListener(this);

		initMenuView();
	}

	/**
	 * 
	 * 初始化菜单权限
	 * 
	 * 01 110203
	 * 
	 * 02 1301
	 * 
	 * 03 1302
	 */
	public void initMenuView() {
		// Holds the tabs that are still shown, in order; its first entry is opened, and its size
		// sets the tab width.
		ArrayList<RelativeLayout> rdoList = new ArrayList<RelativeLayout>();

		rdoList.add(relmenu01);
		rdoList.add(relmenu02);
		rdoList.add(relmenu03);
		rdoList.add(relmenu04);

		// contains is a substring test on the role string, so a code counts if it appears anywhere
		// in it.
		if (!userModel.getTrainRole().contains("110203")) {
			rdoList.remove(relmenu01);
			relmenu01.setVisibility(View.GONE);
		} else {
			relmenu01.setVisibility(View.VISIBLE);
		}
		if (!userModel.getTrainRole().contains("1301")) {
			rdoList.remove(relmenu02);
			relmenu02.setVisibility(View.GONE);
		} else {
			relmenu02.setVisibility(View.VISIBLE);
		}

		if (!userModel.getTrainRole().contains("1302")) {
			rdoList.remove(relmenu03);
			relmenu03.setVisibility(View.GONE);
		} else {
			relmenu03.setVisibility(View.VISIBLE);
		}

		// relmenu04 is never removed, so the list always has at least one entry, and neither
		// get(0) nor the division below can fail. The click runs onClick, which loads that tab's
		// fragment.
		rdoList.get(0).performClick();

		// Example: with only relmenu03 and relmenu04 kept on a 1080 px screen, each tab gets 540
		// px.
		int width = screenWidth / rdoList.size();

		for (int i = 0; i < rdoList.size(); i++) {
			RelativeLayout rel_menu = rdoList.get(i);
			ViewGroup.LayoutParams lp = rel_menu.getLayoutParams();
			lp.width = width;
			rel_menu.setLayoutParams(lp);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.mBackHandedFragment = selectedFragment;
	}

	@Override
	public void onBackPressed() {
		// The fragment consumes Back by returning true; otherwise one back-stack entry is popped,
		// or the activity closes when none remain.
		if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				super.onBackPressed();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001: // 获取版本的次线程返回的结果
				// The check can finish after the activity is gone; no dialog is shown in that
				// case.
				if (TrainMainActivity.this.isFinishing() || getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
					return;
				}
				String strnewVersion = msg.obj.toString();
				// These values mark a failed check and are ignored.
				if (strnewVersion.equals("404") || strnewVersion.equals("500") || strnewVersion.equals("-1") || strnewVersion.equals("")) {
					return;
				}

				try {
					String newVersion = strnewVersion.trim();
					String curVersion = GlobalHelper.getCurVersion(TrainMainActivity.this);

					// Prompts only when the server version is strictly newer than the installed
					// one.
					if (GlobalHelper.compareVersions(newVersion, curVersion) > 0) {
						String message = "当前版本：" + String.valueOf(curVersion) + "，发现新版本：" + String.valueOf(newVersion) + "。是否更新？";

						CustomDialog.Builder builder = new CustomDialog.Builder(TrainMainActivity.this);
						builder.setMessage(message);
						builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();

								// Connectivity is checked again on tap, because it may have
								// changed while the dialog was open.
								if (false == GlobalHelper.isNetworkConnected(TrainMainActivity.this)) {
									Toast.makeText(TrainMainActivity.this, "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
								} else {
									getApkDownloadThread getapkDownloadThread = new getApkDownloadThread(TrainMainActivity.this);
									getapkDownloadThread.start();
								}
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
					}
				} catch (NumberFormatException e) {
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Clears every back-stack entry so that switching tabs never returns to screens opened
		// under another tab; each pop is queued rather than run at once.
		int backStackCount = fm.getBackStackEntryCount();
		for (int i = 0; i < backStackCount; i++) {
			fm.popBackStack();
		}

		switch (v.getId()) {
		case R.id.relmenu01:
			MaterialFragment materialFragment = new MaterialFragment();
			// Tab fragments are not added to the back stack, so Back at a tab's root falls through
			// to closing the activity.
			ft.replace(R.id.main_framelayout, materialFragment);
			ft.commit();

			// The selected tab gets its _in icon and green text, and the other tabs get plain
			// icons and grey text.
			iv1.setBackgroundResource(R.drawable.button7_in);
			txt1.setTextColor(Color.rgb(41, 173, 97));

			iv2.setBackgroundResource(R.drawable.button8);
			txt2.setTextColor(Color.rgb(171, 171, 171));

			iv3.setBackgroundResource(R.drawable.button9);
			txt3.setTextColor(Color.rgb(171, 171, 171));

			iv4.setBackgroundResource(R.drawable.button3);
			txt4.setTextColor(Color.rgb(171, 171, 171));

			break;
		case R.id.relmenu02:
			VideoFragment videoFragment = new VideoFragment();
			ft.replace(R.id.main_framelayout, videoFragment);
			ft.commit();

			iv1.setBackgroundResource(R.drawable.button7);
			txt1.setTextColor(Color.rgb(171, 171, 171));

			iv2.setBackgroundResource(R.drawable.button8_in);
			txt2.setTextColor(Color.rgb(41, 173, 97));

			iv3.setBackgroundResource(R.drawable.button9);
			txt3.setTextColor(Color.rgb(171, 171, 171));

			iv4.setBackgroundResource(R.drawable.button3);
			txt4.setTextColor(Color.rgb(171, 171, 171));

			break;
		case R.id.relmenu03:

			TrainFragment trainFragment = new TrainFragment();
			ft.replace(R.id.main_framelayout, trainFragment);
			ft.commit();

			iv1.setBackgroundResource(R.drawable.button7);
			txt1.setTextColor(Color.rgb(171, 171, 171));

			iv2.setBackgroundResource(R.drawable.button8);
			txt2.setTextColor(Color.rgb(171, 171, 171));

			iv3.setBackgroundResource(R.drawable.button9_in);
			txt3.setTextColor(Color.rgb(41, 173, 97));

			iv4.setBackgroundResource(R.drawable.button3);
			txt4.setTextColor(Color.rgb(171, 171, 171));

			break;
		case R.id.relmenu04:
			SettingFragment settingFragment = new SettingFragment();
			ft.replace(R.id.main_framelayout, settingFragment);
			ft.commit();

			iv1.setBackgroundResource(R.drawable.button7);
			txt1.setTextColor(Color.rgb(171, 171, 171));

			iv2.setBackgroundResource(R.drawable.button8);
			txt2.setTextColor(Color.rgb(171, 171, 171));

			iv3.setBackgroundResource(R.drawable.button9);
			txt3.setTextColor(Color.rgb(171, 171, 171));

			iv4.setBackgroundResource(R.drawable.button3_in);
			txt4.setTextColor(Color.rgb(41, 173, 97));

			break;
		default:
			break;
		}
	}
}
