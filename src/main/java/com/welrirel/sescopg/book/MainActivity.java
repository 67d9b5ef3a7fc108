/*
 * Main screen of the book module: four menu entries swap fragments into R.id.main_framelayout and
 * recolor their icons and labels. onCreate registers the activity with GlobalApplication,
 * schedules a version check two seconds later when a network is present, and has initView click
 * the first menu entry. The version-check thread posts message 1001 to the handler field, which
 * compares versions and offers to download the new APK. Back presses go first to the fragment
 * registered through setSelectedFragment, then to the fragment back stack, then to the default
 * behavior.
 */
package com.welrirel.sescopg.book;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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

public class MainActivity extends FragmentActivity implements
		BackHandledInterface {
	private ImageView iv1, iv2, iv3, iv4;
	private TextView txt1, txt2, txt3, txt4;
	private BackHandledFragment mBackHandedFragment;

	@Override
	protected void onCreate(@Nullable Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.main_book);
		GlobalApplication.getInstance().addActivity(this);

		// 检查当前是否有新版本
		if (GlobalHelper.isNetworkConnected(this)) {
			// Waits 2000 ms before the check. The thread reports to the handler field below, not
			// to this local Handler, which only schedules the start.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getCurSoftVersionThread getcurSoftVersionThread = new getCurSoftVersionThread(
							MainActivity.this, MainActivity.this.handler);
					getcurSoftVersionThread.start();
				}
			}, 2000);
		}

		initView();
	}

	private void initView() {
		iv1 = (ImageView) this.findViewById(R.id.iv1);
		iv2 = (ImageView) this.findViewById(R.id.iv2);
		iv3 = (ImageView) this.findViewById(R.id.iv3);
		iv4 = (ImageView) this.findViewById(R.id.iv4);
		txt1 = (TextView) this.findViewById(R.id.txt1);
		txt2 = (TextView) this.findViewById(R.id.txt2);
		txt3 = (TextView) this.findViewById(R.id.txt3);
		txt4 = (TextView) this.findViewById(R.id.txt4);
		// The first menu entry is stored on the shared application object, then clicked
		// programmatically so its click handling runs when the screen opens.
		GlobalApplication.getInstance().bkModelBook01 = ((RelativeLayout) this
				.findViewById(R.id.relmenu01));
		GlobalApplication.getInstance().bkModelBook01.performClick();
	}

	public void onMenuClick(View v) {

		// Each menu switch sets these three shared fields on the application object to null, so
		// the next tab starts without them.
		GlobalApplication.getInstance().bkModelBook = null;
		GlobalApplication.getInstance().bkTrackBookInfo = null;
		GlobalApplication.getInstance().bkFaultBooks = null;

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Pops once per existing entry. popBackStack is asynchronous, so the pops and the replace
		// below are queued and run in that order.
		int backStackCount = fm.getBackStackEntryCount();
		for (int i = 0; i < backStackCount; i++) {
			fm.popBackStack();
		}

		// Each case replaces the content fragment and gives its own entry the "_in" icon and green
		// text (0x29ad61). The other three get the plain icon and grey text (0xababab). An id not
		// listed changes nothing on screen.
		switch (v.getId()) {
		case R.id.relmenu01:
			BkEventNoticeFragment bkEventNoticeFragment = new BkEventNoticeFragment();
			ft.replace(R.id.main_framelayout, bkEventNoticeFragment);
			ft.commit();
			iv1.setBackgroundResource(R.drawable.menu_book1_in);
			txt1.setTextColor(Color.rgb(0x29, 0xad, 0x61));

			iv2.setBackgroundResource(R.drawable.menu_book2);
			txt2.setTextColor(Color.rgb(0xab, 0xab, 0xab));

			iv3.setBackgroundResource(R.drawable.menu_book3);
			txt3.setTextColor(Color.rgb(0xab, 0xab, 0xab));

			iv4.setBackgroundResource(R.drawable.button3);
			txt4.setTextColor(Color.rgb(0xab, 0xab, 0xab));

			break;
		case R.id.relmenu02:
			BookListFragment bookListFragment = new BookListFragment();
			ft.replace(R.id.main_framelayout, bookListFragment);
			ft.commit();

			iv1.setBackgroundResource(R.drawable.menu_book1);
			txt1.setTextColor(Color.rgb(0xab, 0xab, 0xab));

			iv2.setBackgroundResource(R.drawable.menu_book2_in);
			txt2.setTextColor(Color.rgb(0x29, 0xad, 0x61));

			iv3.setBackgroundResource(R.drawable.menu_book3);
			txt3.setTextColor(Color.rgb(0xab, 0xab, 0xab));

			iv4.setBackgroundResource(R.drawable.button3);
			txt4.setTextColor(Color.rgb(0xab, 0xab, 0xab));

			break;
		case R.id.relmenu03:
			ExChangeFragment exChangeFragment = new ExChangeFragment();
			ft.replace(R.id.main_framelayout, exChangeFragment);
			ft.commit();

			iv1.setBackgroundResource(R.drawable.menu_book1);
			txt1.setTextColor(Color.rgb(0xab, 0xab, 0xab));

			iv2.setBackgroundResource(R.drawable.menu_book2);
			txt2.setTextColor(Color.rgb(0xab, 0xab, 0xab));

			iv3.setBackgroundResource(R.drawable.menu_book3_in);
			txt3.setTextColor(Color.rgb(0x29, 0xad, 0x61));

			iv4.setBackgroundResource(R.drawable.button3);
			txt4.setTextColor(Color.rgb(0xab, 0xab, 0xab));

			break;
		case R.id.relmenu04:
			SettingFragment settingFragment = new SettingFragment();
			ft.replace(R.id.main_framelayout, settingFragment);
			ft.commit();

			iv1.setBackgroundResource(R.drawable.menu_book1);
			txt1.setTextColor(Color.rgb(0xab, 0xab, 0xab));

			iv2.setBackgroundResource(R.drawable.menu_book2);
			txt2.setTextColor(Color.rgb(0xab, 0xab, 0xab));

			iv3.setBackgroundResource(R.drawable.menu_book3);
			txt3.setTextColor(Color.rgb(0xab, 0xab, 0xab));

			iv4.setBackgroundResource(R.drawable.button3_in);
			txt4.setTextColor(Color.rgb(0x29, 0xad, 0x61));

			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// 检查更新版本
			case 1001:
				// The reply can arrive after the user has left. Showing a dialog on a finishing or
				// destroyed activity fails, so the message is dropped.
				if (MainActivity.this.isFinishing() || getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
					return;
				}
				String strnewVersion = msg.obj.toString();
				// These values mean no usable version came back, so nothing is shown.
				if (strnewVersion.equals("404") || strnewVersion.equals("500")
						|| strnewVersion.equals("-1")
						|| strnewVersion.equals("")) {
					return;
				}

				try {
					// Versions are compared part by part as integers, so "1.10" is higher than
					// "1.9". Non-numeric text is ignored by the catch below.
					String newVersion = strnewVersion.trim();
					String curVersion = String.valueOf(GlobalHelper
							.getCurVersion(MainActivity.this));
					// A dialog appears only when the server version is strictly newer; an equal or
					// older version shows nothing.
					if (GlobalHelper.compareVersions(newVersion, curVersion) > 0) {
						String message = "当前版本：" + curVersion + "，发现新版本："
								+ newVersion + "。是否更新？";
						CustomDialog.Builder builder = new CustomDialog.Builder(
								MainActivity.this);
						builder.setMessage(message);

						builder.setPositiveButton("更新",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();

										// 下载新版本文件
										if (!GlobalHelper
												.isNetworkConnected(MainActivity.this)) {
											Toast.makeText(MainActivity.this,
													"当前网络不可用，请检查网络...",
													Toast.LENGTH_SHORT).show();
										} else {
											getApkDownloadThread getapkDownloadThread = new getApkDownloadThread(
													MainActivity.this);
											getapkDownloadThread.start();
										}
									}
								});

						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});

						builder.create().show();
					}
				} catch (NumberFormatException ex) {
				}
				break;
			}
			// Skipped on the early returns above; the base Handler implementation does nothing.
			super.handleMessage(msg);
		}
	};

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		// The fragment recorded here is asked first in onBackPressed; null means no fragment
		// intercepts the back key.
		this.mBackHandedFragment = selectedFragment;
	}

	@Override
	public void onBackPressed() {
		// If the fragment's onBackPressed returns true, it has consumed the key and nothing else
		// happens. Otherwise one fragment is popped, or with an empty stack the default back
		// handling runs.
		if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				super.onBackPressed();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		}
	}
}
