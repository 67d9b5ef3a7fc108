/*
 * Hosts a four-tab screen: each tab entry swaps one fragment into the main frame layout and
 * recolours all four entries so only the chosen one looks selected. At start, when the network is
 * up, a version check runs on a background thread after a two-second delay and reports back
 * through the handler. The handler can then offer an update dialog whose confirm button starts a
 * download thread. Back presses go first to the fragment registered through setSelectedFragment,
 * then to the fragment back stack, and only then to the default activity behaviour.
 */
package com.welrirel.sescopg;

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

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.BackHandledInterface;
import com.welrirel.sescopg.custom.CustomDialog;
import com.welrirel.sescopg.faq.ConsultListFragment;
import com.welrirel.sescopg.faq.FAQMainListFragment;

public class MainUpActivity extends FragmentActivity implements BackHandledInterface {

	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private TextView txt1;
	private TextView txt2;
	private TextView txt3;
	private TextView txt4;
	private RelativeLayout relmenu01;
	private RelativeLayout relmenu02;
	private RelativeLayout relmenu03;
	private RelativeLayout relmenu04;

	getCheckUserInfoThread getcheckuserinfoThread = null;


	/**
	 * Fragment asked first by onBackPressed; it is whatever was last passed to setSelectedFragment
	 * and stays null until then.
	 */
	private BackHandledFragment mBackHandedFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_up);
		// Adds this activity to the list kept by the GlobalApplication instance.
		GlobalApplication.getInstance().addActivity(this);

		// When offline no version check is scheduled at all.
		if (GlobalHelper.isNetworkConnected(this)) {
			// Waits 2000 ms before starting the check; the thread receives the activity's handler,
			// whose case 1001 consumes the version text it reports.
			new Handler().postDelayed(new Runnable(){
				public void run() {
					getCurSoftVersionThread getcurSoftVersionThread = new getCurSoftVersionThread(MainUpActivity.this,handler);
					getcurSoftVersionThread.start();
				}
			}, 2000);
		}



		initView();
	}

	public void initView(){

		iv1 = (ImageView)findViewById(R.id.iv1);
		iv2 = (ImageView)findViewById(R.id.iv2);
		iv3 = (ImageView)findViewById(R.id.iv3);
		iv4 = (ImageView)findViewById(R.id.iv4);
		txt1 = (TextView)findViewById(R.id.txt1);
		txt2 = (TextView)findViewById(R.id.txt2);
		txt3 = (TextView)findViewById(R.id.txt3);
		txt4 = (TextView)findViewById(R.id.txt4);
		relmenu01 = (RelativeLayout)findViewById(R.id.relmenu01);
		relmenu02 = (RelativeLayout)findViewById(R.id.relmenu02);
		relmenu03 = (RelativeLayout)findViewById(R.id.relmenu03);
		relmenu04 = (RelativeLayout)findViewById(R.id.relmenu04);
		// Simulates a tap on the first entry, so its click handler runs once at startup and the
		// first tab is chosen without user input.
		relmenu01.performClick();
	}

	/**
	 * Click handler for the four menu entries, switched on the view id; any other id leaves the
	 * fragments and colours unchanged, though the back stack is still cleared first.
	 */
	public void onMenuClick(View v) {

		FragmentManager fm = getSupportFragmentManager(); 
		FragmentTransaction ft = fm.beginTransaction();

		// Calls popBackStack once per entry so no fragment pushed under a previous tab survives
		// the switch; each call is queued by the fragment manager rather than run at once.
		int backStackCount = fm.getBackStackEntryCount();
		for (int i = 0; i < backStackCount; i++) {
			fm.popBackStack();
		}

		switch (v.getId()) {
		// Selected state is the "_in" drawable, green text rgb(41,173,97) and a white background.
		// The other three entries get their plain drawable, grey text rgb(171,171,171) and
		// background rgb(249,249,249). Every case below follows the same pattern.
		case R.id.relmenu01:{
			ModelUpFragment modelUpFragment = new ModelUpFragment();
			// Only this fragment is added with a tag, "modelUpFragment", so it can be found by
			// that tag later; the other tabs are untagged.
			ft.replace(R.id.main_framelayout, modelUpFragment,"modelUpFragment");
			ft.commit();
			iv1.setBackgroundResource(R.drawable.button4_in);
			txt1.setTextColor(Color.rgb(41,173,97));
			iv2.setBackgroundResource(R.drawable.button3);
			txt2.setTextColor(Color.rgb(171,171,171));
			iv3.setBackgroundResource(R.drawable.button5);
			txt3.setTextColor(Color.rgb(171,171,171));
			iv4.setBackgroundResource(R.drawable.button6);
			txt4.setTextColor(Color.rgb(171,171,171));

			relmenu01.setBackgroundColor(Color.rgb(255,255,255));
			relmenu02.setBackgroundColor(Color.rgb(249,249,249));
			relmenu03.setBackgroundColor(Color.rgb(249,249,249));
			relmenu04.setBackgroundColor(Color.rgb(249,249,249));
			break;
		}
		case R.id.relmenu02:{
			SettingFragment settingFragment = new SettingFragment();
			ft.replace(R.id.main_framelayout, settingFragment);
			ft.commit();
			iv1.setBackgroundResource(R.drawable.button4);
			txt1.setTextColor(Color.rgb(171,171,171));
			iv2.setBackgroundResource(R.drawable.button3_in);
			txt2.setTextColor(Color.rgb(41,173,97));
			iv3.setBackgroundResource(R.drawable.button5);
			txt3.setTextColor(Color.rgb(171,171,171));
			iv4.setBackgroundResource(R.drawable.button6);
			txt4.setTextColor(Color.rgb(171,171,171));

			relmenu01.setBackgroundColor(Color.rgb(249,249,249));
			relmenu02.setBackgroundColor(Color.rgb(255,255,255));
			relmenu03.setBackgroundColor(Color.rgb(249,249,249));
			relmenu04.setBackgroundColor(Color.rgb(249,249,249));
			break;}
		case R.id.relmenu03:{
			ConsultListFragment consultListFragment = new ConsultListFragment();
			ft.replace(R.id.main_framelayout, consultListFragment);
			ft.commit();
			iv1.setBackgroundResource(R.drawable.button4);
			txt1.setTextColor(Color.rgb(171,171,171));
			iv2.setBackgroundResource(R.drawable.button3);
			txt2.setTextColor(Color.rgb(171,171,171));
			iv3.setBackgroundResource(R.drawable.button5_in);
			txt3.setTextColor(Color.rgb(41,173,97));
			iv4.setBackgroundResource(R.drawable.button6);
			txt4.setTextColor(Color.rgb(171,171,171));

			relmenu01.setBackgroundColor(Color.rgb(249,249,249));
			relmenu02.setBackgroundColor(Color.rgb(249,249,249));
			relmenu03.setBackgroundColor(Color.rgb(255,255,255));
			relmenu04.setBackgroundColor(Color.rgb(249,249,249));
			break;
		}
		case R.id.relmenu04:{

			FAQMainListFragment faqmainListFragment = new FAQMainListFragment();
			ft.replace(R.id.main_framelayout, faqmainListFragment);
			ft.commit();

			iv1.setBackgroundResource(R.drawable.button4);
			txt1.setTextColor(Color.rgb(171,171,171));
			iv2.setBackgroundResource(R.drawable.button3);
			txt2.setTextColor(Color.rgb(171,171,171));
			iv3.setBackgroundResource(R.drawable.button5);
			txt3.setTextColor(Color.rgb(171,171,171));
			iv4.setBackgroundResource(R.drawable.button6_in);
			txt4.setTextColor(Color.rgb(41,173,97));

			relmenu01.setBackgroundColor(Color.rgb(249,249,249));
			relmenu02.setBackgroundColor(Color.rgb(249,249,249));
			relmenu03.setBackgroundColor(Color.rgb(249,249,249));
			relmenu04.setBackgroundColor(Color.rgb(255,255,255));
			break;
		}
		default:
			break;
		}

	}


	@Override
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
		// Overwrites any earlier registration; only the latest fragment is consulted on back.
		this.mBackHandedFragment = selectedFragment; 
	}

	@Override 
	public void onBackPressed() {
		// If the fragment returns true it has consumed the back press and nothing else happens.
		// Otherwise a non-empty back stack is popped one level. Only with an empty stack does the
		// default behaviour, finishing the activity, run.
		if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) { 
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) { 
				super.onBackPressed(); 
			} else { 
				getSupportFragmentManager().popBackStack(); 
			} 
		} 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 
	 *功能：处理接收的消息*/
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Only what == 1001 is handled, carrying the latest version as msg.obj; any other code
		// goes straight to the base Handler.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// Stops before building a dialog once the activity is finishing or destroyed,
				// since a dialog cannot be shown for a window that is going away.
				if (isFinishing() || getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
					break;
				}
				//检查更新
				//自定义对话框
				String strnewVersion=msg.obj.toString();
				// These values, and an empty string, mean no usable version was returned; unlike
				// the break above, return here also skips super.handleMessage.
				if (strnewVersion.equals("404") || strnewVersion.equals("500") || strnewVersion.equals("-1") || strnewVersion.equals("")) {
					return;
				}

				try{
					// Trimmed so surrounding whitespace in the response does not affect the
					// comparison.
					String newVersion=strnewVersion.trim();

					String curVersion=GlobalHelper.getCurVersion(MainUpActivity.this);
					// Versions are compared part by part as integers, so "1.10" is higher than "1.9".
					// An equal or lower value shows nothing.
					if (GlobalHelper.compareVersions(newVersion, curVersion) > 0) {
						String message="当前版本："+curVersion+"，发现新版本："+newVersion+"。是否更新？";
						// The dialog offers update and cancel. Update starts the download thread
						// only if the network is still connected when tapped, and otherwise shows
						// a short toast. Cancel just closes the dialog.
						CustomDialog.Builder builder=new CustomDialog.Builder(MainUpActivity.this);
						builder.setMessage(message);
						builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The dialog is closed before the network check, so a failed check
								// leaves the user with only the toast.
								dialog.cancel();
								
								if(!GlobalHelper.isNetworkConnected(MainUpActivity.this)){
									final Toast toast=Toast.makeText(MainUpActivity.this, "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT); 
									toast.show(); 
								} else {
									getApkDownloadThread getapkDownloadThread =new getApkDownloadThread(MainUpActivity.this);
									getapkDownloadThread.start();
								}
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});		
						builder.create().show();;
					}


				} catch (NumberFormatException e) {
					//非数字
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};




}
