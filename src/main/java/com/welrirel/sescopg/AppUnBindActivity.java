/*
 * Lets a user ask the server to unbind their account from this device. The submit button checks
 * that the user name, password and unbind note are filled in and that the network is up. It then
 * shows a non-cancelable loading dialog and starts a worker thread. The thread calls
 * WebServiceHelper.CheckClientUserAppUnBind and posts its string result to the handler as message
 * 100, where the dialog is closed and the JSON reply is read. The loading field is the busy flag
 * shared by the click path, the handler and onDestroy.
 */
package com.welrirel.sescopg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.DisplayUtil;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.custom.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUnBindActivity extends Activity implements View.OnClickListener {
	private Toast toast;
	private LoadingDialog loading;
	RelativeLayout rel_back;// 返回按钮
	EditText edit_uname,edit_pwd,edit_unbind;
	Button btn_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appunbind);
		initView();

	}

	private void initView() {
		rel_back = (RelativeLayout) findViewById(R.id.rel_back);
		edit_uname = (EditText) findViewById(R.id.edit_uname);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_unbind = (EditText) findViewById(R.id.edit_unbind);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		rel_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	// 销毁时，收尾处理
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stopping the worker and dropping queued messages keeps the handler from toasting or
		// finishing on a destroyed activity; dismissing the dialog keeps its window from outliving
		// the activity.
		if (checkClientUserAppUnBindThread != null && checkClientUserAppUnBindThread.isAlive()) {
			checkClientUserAppUnBindThread.interrupt();
			checkClientUserAppUnBindThread = null;
		}
		handler.removeCallbacksAndMessages(null);
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	// 当前 activity 被激活时，执行所处理事务
	@Override
	protected void onResume() {
		// 网络不可用时，提示网络连接
		if (!GlobalHelper.isNetworkConnected(this)) {
			showToast("当前网络不可用，请检查网络...");
		} 

		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(android.view.View view) {
		String userName, userPwd ,unbind;
		switch (view.getId()) {
		// 返回，关闭
		case R.id.rel_back:
			finish();
			break;
		case R.id.btn_submit:
			userName = edit_uname.getText().toString().trim();
			userPwd = edit_pwd.getText().toString().trim();
			unbind = edit_unbind.getText().toString().trim();
			// The checks run in order and stop at the first failure, so only one toast appears:
			// name, then password, then unbind note, then network.
			if(TextUtils.isEmpty(userName)){
				showToast("请输入用户名!");
				break;
			}
			if(TextUtils.isEmpty(userPwd)){
				showToast("请输入密码!");
				break;
			}
			if (TextUtils.isEmpty(unbind)) {
				showToast("请输入解绑说明!");
				break;
			}
			if (!GlobalHelper.isNetworkConnected(this)) {
				showToast("当前网络不可用，请检查网络...");
				break;
			}
			// loading is non-null while a request runs and is cleared in the handler or at destroy,
			// so this rejects a second submit until the first answers.
			if(loading!=null){
				showToast("正在执行，稍后重试...");
				break;
			}
			loading = new LoadingDialog(this, R.style.loading);
			loading.setCancelable(false);
			loading.show();
			checkClientUserAppUnBindThread=new CheckClientUserAppUnBindThread(this, userName, userPwd, unbind);
			checkClientUserAppUnBindThread.start();
			
			
		default:
			break;
		}
	}

	private void showToast(String msg) {
		// One Toast instance is reused, so a new message replaces the text of one still showing
		// instead of queueing behind it.
		if (toast == null) {
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dip2px(this, 60));
		toast.show();
	}
	private CheckClientUserAppUnBindThread checkClientUserAppUnBindThread=null;
    class CheckClientUserAppUnBindThread extends Thread{
		private Context mContext;
		private String  userName ;
		private String  userPwd;
		private String  unbind;
		
		public CheckClientUserAppUnBindThread(Context context,String userName ,String userPwd ,String unbind) {
			this.mContext = context;
			this.userName = userName;
			this.userPwd = userPwd;
			this.unbind = unbind;
		}
		@Override
		public void run() {
			// If the web call throws, result stays empty, which the handler reports as an unbind
			// failure.
			String result = "";
			try {
				result = WebServiceHelper.CheckClientUserAppUnBind(mContext, userName, userPwd, unbind);
			} catch (Exception e) {
			}
			handler.obtainMessage(100, result).sendToTarget();
			super.run();
		}
			
	}
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The loading check drops a result that arrives after onDestroy has already cleared
			// loading.
			if (msg.what == 100 && loading != null) {
				loading.dismiss();
				loading=null;
				if (msg.obj.toString().equals("")) {
					showToast("解绑失败!");
				} else {
					try {
						// The reply is JSON. Code 1, e.g. {"code":1,"message":"..."}, shows the
						// server's message and closes the screen. Any other code shows the message
						// and stays. A missing key or malformed text lands in the catch as a
						// generic failure.
						JSONObject jsonObj = new JSONObject(msg.obj.toString());
						if (jsonObj.getInt("code") == 1) {
							// 解除绑定，成功
							showToast(jsonObj.getString("message"));
							// 结束当前activity所有操作
							finish();
						} else {
							// 解除绑定失败
							showToast(jsonObj.getString("message"));
						}
					} catch (JSONException e) {
						showToast("解绑失败!");
					}
					
				}
			}
			super.handleMessage(msg);
		};
	};

}
