/*
 * Lets a signed-in user request a new app account for this device. The user's details arrive as
 * the intent extras userGUID, userCName, userTel and customCode. The submit handler requires all
 * four text fields to be filled and the typed customCode, name and phone to match those extras
 * before it shows a loading dialog and starts AddAccountThread. The thread sends the GUID, the
 * current time, the description and GlobalHelper.getIMEI to WebServiceHelper.AddAccount and posts
 * the reply as message 101. The handler turns that reply into a toast and, on 1, closes the
 * activity.
 */
package com.welrirel.sescopg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.custom.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ApplyNewActivity extends Activity {
	private Button btn_submit;
	private EditText edit_applynewDesc,edit_customCode,edit_userTel,edit_userCName;
	private LoadingDialog loading;
	/**
	 * The pattern gives the 24-hour, second-precision timestamp sent as the account date.
	 */
	private SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	private String userGUID="";
	private String userCName="";
	private String userTel="";
	private String customCode="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applynew);
		//获取用户信息
		userGUID = getIntent().getExtras().getString("userGUID");
		// The starting intent must carry extras; with none, getExtras() returns null and these
		// lines throw.
		userCName = getIntent().getExtras().getString("userCName");
		userTel = getIntent().getExtras().getString("userTel");
		customCode = getIntent().getExtras().getString("customCode");
		
		initView();
	}

	public void initView() {
		btn_submit = (Button) findViewById(R.id.btn_submit);
		edit_applynewDesc=(EditText) findViewById(R.id.edit_applynewDesc);
		edit_customCode=(EditText) findViewById(R.id.edit_customCode);
		edit_userTel=(EditText) findViewById(R.id.edit_userTel);
		edit_userCName=(EditText) findViewById(R.id.edit_userCName);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(!GlobalHelper.isNetworkConnected(ApplyNewActivity.this)){
					Toast.makeText(ApplyNewActivity.this, "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
				}else{
					String editapplynewDesc=edit_applynewDesc.getText().toString().trim();
					// customCode is upper-cased with Locale.ROOT, so a typed "ab12" compares as
					// "AB12"; name and phone are compared exactly after trimming.
					String editcustomCode=edit_customCode.getText().toString().trim().toUpperCase(Locale.ROOT);
					String edituserTel=edit_userTel.getText().toString().trim();
					String edituserCName=edit_userCName.getText().toString().trim();
					if(editapplynewDesc.equals("")||editcustomCode.equals("")||edituserCName.equals("")||edituserTel.equals("")){
						Toast.makeText(ApplyNewActivity.this, "请填写完整信息!", Toast.LENGTH_SHORT).show();
					}else{
						// Only an exact match with the details this screen was opened with lets
						// the request go out.
						if(editcustomCode.equals(customCode)&& edituserCName.equals(userCName) && edituserTel.equals(userTel)){
							loading = new LoadingDialog(ApplyNewActivity.this,
									R.style.loading);
							loading.setCancelable(false);
							loading.show();
							addAccountThread = new AddAccountThread(ApplyNewActivity.this,
									userGUID,
									sdf.format(new Date(System.currentTimeMillis())),
									editapplynewDesc,GlobalHelper.getIMEI(ApplyNewActivity.this));
							addAccountThread.start();
						}else{
							Toast.makeText(ApplyNewActivity.this, "信息有误，请核对后填写!", Toast.LENGTH_SHORT).show();
						}
					}
				}
				
			}
		});

		// 返回
		RelativeLayout rel_back = (RelativeLayout) findViewById(R.id.rel_back);
		rel_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// loading is set only on submit and cleared only in onDestroy, so null means no
				// request from this instance is live.
				if (loading == null) {
					break;
				}
				loading.dismiss();
				try {
					// The server reply is an integer status: 404 or 500 is a server error, 1 is
					// success, -3 to -6 map to specific account problems, and anything else is a
					// general failure. For example, "-6" reports that the account is already bound
					// to another device.
					int row = Integer.parseInt(msg.obj.toString());

					// 当返回404或500时，服务器异常
					if (row == 404 || row == 500) {
						Toast.makeText(ApplyNewActivity.this, "服务器异常!", Toast.LENGTH_SHORT).show();
					}
					// 当返回1时，开通成功
					else if (row == 1) {
						Toast.makeText(ApplyNewActivity.this, "开通帐号成功!", Toast.LENGTH_SHORT).show();
						finish();
					}
					// 其他返回值，开通失败
					else {
						if(row==-3){
							Toast.makeText(ApplyNewActivity.this, "用户名或密码错误!", Toast.LENGTH_SHORT).show();
						}else if(row==-4){
							Toast.makeText(ApplyNewActivity.this, "该帐号已经禁用!", Toast.LENGTH_SHORT).show();
						}else if(row==-5){
							Toast.makeText(ApplyNewActivity.this, "该帐号禁止APP登录!", Toast.LENGTH_SHORT).show();
						}else if(row==-6){
							Toast.makeText(ApplyNewActivity.this, "该帐号已绑定别的设备!", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(ApplyNewActivity.this, "开通帐号失败!", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (NumberFormatException e) {
					Toast.makeText(ApplyNewActivity.this, "开通帐号失败!", Toast.LENGTH_SHORT).show();
				}

				break;
			}
			super.handleMessage(msg);
		};
	};
	private AddAccountThread addAccountThread=null;
	class AddAccountThread extends Thread {
		Context mContext;
		String userGUID;
		String accountDate;
		String accountDesc;
		String accountIMEI;
		String appaccountGUID;

		public AddAccountThread(Context context, String userGUID,
				String accountDate, String accountDesc, String accountIMEI) {
			super();
			mContext = context;
			this.userGUID = userGUID;
			this.accountDate = accountDate;
			this.accountDesc = accountDesc;
			this.accountIMEI = accountIMEI;
		}

		public void run() {

			// Starting at "-1" means an exception from AddAccount reaches the handler's generic
			// failure branch.
			String result = "-1";
			try {
				result = WebServiceHelper.AddAccount(mContext,userGUID,accountDate,accountDesc,accountIMEI);
			} catch (Exception e) {
			}
			handler.obtainMessage(101, result).sendToTarget();

			super.run();
		}
	}
	//销毁时，收尾处理
	protected void onDestroy() {
		// Interrupting the thread and removing pending 101 messages keeps a late reply from
		// toasting or finishing a destroyed activity; the dialog is dismissed so its window does
		// not outlive the activity.
		if(addAccountThread!=null && addAccountThread.isAlive()){
			addAccountThread.interrupt();
		}
		handler.removeMessages(101);
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}
}
