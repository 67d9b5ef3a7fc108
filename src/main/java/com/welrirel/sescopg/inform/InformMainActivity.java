/*
 * Hosts two bottom-menu tabs that swap a notice fragment and a settings fragment into
 * main_framelayout, gives the current BackHandledFragment first say on back presses, and checks
 * for a newer app version. With a network connection, onCreate waits 2 s and starts
 * getCurSoftVersionThread with handler; its answer returns as message 1001 carrying the version
 * string, and a newer version brings up a dialog that can start getApkDownloadThread.
 */
package com.welrirel.sescopg.inform;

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
import android.view.View;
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

/**
 * 通知模块：两个底部菜单，01 通知（InformDetailFragment），02 设置
 */
public class InformMainActivity extends FragmentActivity implements BackHandledInterface, View.OnClickListener {
	private RelativeLayout relmenu01, relmenu02;// 两个按钮菜单
	private ImageView iv1, iv2;
	private TextView txt1, txt2;// 两个按钮文字

	private BackHandledFragment mBackHandedFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inform_main);

		GlobalApplication.getInstance().addActivity(this);

		if (GlobalHelper.isNetworkConnected(this)) {
			// 检查最新版本
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The delayed Runnable runs on the main thread, since its Handler is created
					// in onCreate; the worker thread reports back through the activity's handler
					// field.
					getCurSoftVersionThread getcurSoftVersionThread = new getCurSoftVersionThread(InformMainActivity.this, handler);
					getcurSoftVersionThread.start();
				}

			}, 2000);// 延时2s执行
		}

		initView();
	}

	public void initView() {
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);

		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);

		relmenu01 = (RelativeLayout) findViewById(R.id.relmenu01);
		relmenu02 = (RelativeLayout) findViewById(R.id.relmenu02);

		relmenu01.setOnClickListener(this);
		relmenu02.setOnClickListener(this);

		// Selecting tab 01 here makes the notice fragment the first screen.
		relmenu01.performClick();
	}

	/**
	 * Fragments report themselves here so onBackPressed can ask the current one first.
	 */
	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.mBackHandedFragment = selectedFragment;
	}

	@Override
	public void onBackPressed() {
		// A fragment that returns true has consumed the press; otherwise the back stack is popped,
		// and the activity closes only when the stack is empty.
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

	/**
	 * Created as a field, so it runs on the main looper; message 1001 is the only code it acts on.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001: // 获取版本的次线程返回的结果
				// Results that arrive after the activity is finishing or destroyed are dropped, so
				// no dialog is shown on a dead window.
				if (InformMainActivity.this.isFinishing() || getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
					return;
				}
				String strnewVersion = msg.obj.toString();
				if (strnewVersion.equals("404") || strnewVersion.equals("500") || strnewVersion.equals("-1") || strnewVersion.equals("")) {
					return;
				}

				// A NumberFormatException from the version handling is swallowed, so a malformed
				// version simply shows nothing.
				try {
					String newVersion = strnewVersion.trim();
					String curVersion = GlobalHelper.getCurVersion(InformMainActivity.this);

					// The dialog appears only when compareVersions returns a positive value for
					// the new version against the current one.
					if (GlobalHelper.compareVersions(newVersion, curVersion) > 0) {
						String message = "当前版本：" + String.valueOf(curVersion) + "，发现新版本：" + String.valueOf(newVersion) + "。是否更新？";

						CustomDialog.Builder builder = new CustomDialog.Builder(InformMainActivity.this);
						builder.setMessage(message);
						builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								if (false == GlobalHelper.isNetworkConnected(InformMainActivity.this)) {
									Toast.makeText(InformMainActivity.this, "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
								} else {
									// Built on the main thread here, so the download thread's
									// handler posts its notification updates to the main looper.
									getApkDownloadThread getapkDownloadThread = new getApkDownloadThread(InformMainActivity.this);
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
		// Switching tabs first pops every back-stack entry, so a detail page left open on one tab
		// does not return on the other.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// 切换菜单时清空回退栈
		int backStackCount = fm.getBackStackEntryCount();
		for (int i = 0; i < backStackCount; i++) {
			fm.popBackStack();
		}

		switch (v.getId()) {
		case R.id.relmenu01:
			InformDetailFragment informDetailFragment = new InformDetailFragment();
			// The tab fragment is committed without addToBackStack, so back does not undo a tab
			// switch.
			ft.replace(R.id.main_framelayout, informDetailFragment);
			ft.commit();

			iv1.setBackgroundResource(R.drawable.subscribe_in);
			// The chosen tab gets its highlighted icon and green text (41,173,97); the other goes
			// to gray (171,171,171).
			txt1.setTextColor(Color.rgb(41, 173, 97));

			iv2.setBackgroundResource(R.drawable.button3);
			txt2.setTextColor(Color.rgb(171, 171, 171));

			break;
		case R.id.relmenu02:
			SettingFragment settingFragment = new SettingFragment();
			ft.replace(R.id.main_framelayout, settingFragment);
			ft.commit();

			iv1.setBackgroundResource(R.drawable.subscribe);
			txt1.setTextColor(Color.rgb(171, 171, 171));

			iv2.setBackgroundResource(R.drawable.button3_in);
			txt2.setTextColor(Color.rgb(41, 173, 97));

			break;
		default:
			break;
		}
	}
}
