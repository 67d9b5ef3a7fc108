/*
 * Runs the login screen. On start it compares a stored date with the value from PackageTime and
 * clears saved user data when they differ, then requests permissions and, if saved credentials
 * exist, fills the fields and triggers a login. Pressing login starts CheckUserPwdThread, which
 * posts code 101 to the shared handler; a positive result saves the credentials and starts
 * getCheckUserInfoThread with code 103, whose JSON reply is stored before isLogin and newActivity
 * choose the next screen from the menu role. The register link starts the same thread with code
 * 102, whose reply either opens ApplyNewActivity or reports the account state. Every reply is
 * handled on the main thread through handler, and destroyed plus onDestroy keep late replies from
 * touching a finished screen.
 */
package com.welrirel.sescopg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.EasyPermissionUnit;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.PackageTime;
import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.custom.CustomDialog;
import com.welrirel.sescopg.custom.LoadingDialog;
import com.welrirel.sescopg.inform.InformMainActivity;
import com.welrirel.sescopg.model.UserInfo;
import com.welrirel.sescopg.qualcard.QualCardActivity;
import com.welrirel.sescopg.train.TrainMainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends Activity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
	private EditText edit_uname;
	private EditText edit_pwd;
	private Button btn_login;
	private TextView txtapplynew;
	private TextView txt_unbind;
	private LoadingDialog loading;
	
	private String TAG = "LoginActivity";
	/**
	 * Trimmed field text from the last click; case 101 saves these values, so they must be set
	 * before the thread starts.
	 */
	private String username = "";
	private String password = "";
	/**
	 * Kept so onDestroy can interrupt it if it is still running.
	 */
	private CheckUserPwdThread checkUserPwdThread = null;
	private getCheckUserInfoThread getcheckuserinfoThread;
	/**
	 * Set in onDestroy; handler checks it and drops any message that arrives afterwards.
	 */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login);

		SharedPreferences sharedPreferencesTime = getSharedPreferences("sescopgstatus",Context.MODE_PRIVATE);
		String savedTime = sharedPreferencesTime.getString("date","");
		PackageTime packageTime = new PackageTime(this);
		String installTime = packageTime.getTime();
		
		// When the PackageTime value differs from the stored one, including when none is stored
		// yet, saved user data is cleared and the new value is recorded, so the next launch with
		// the same value keeps the data.
		if(!installTime.equals(savedTime))
		{
			GlobalHelper.clearUserShared(LoginActivity.this);
			// 保存当前日期到本地
			SharedPreferences.Editor editor = sharedPreferencesTime.edit();
			editor.putString("date", installTime);
			// commit writes synchronously, so the new value is on disk before the activity
			// continues.
			editor.commit();
		}
		
		// On API 24 and above this installs a VM policy built with no detections, replacing
		// whatever VM policy was set before.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}

		// initView must run first because the delayed task in initSimple uses edit_uname, edit_pwd
		// and btn_login.
		initView(); // 设置视图事件
		initSimple(); // 简化用户操作，免去用户操作动作
	}

	public void initView() {
		edit_uname = (EditText) findViewById(R.id.edit_uname);
		txtapplynew = (TextView) findViewById(R.id.txtapplynew);
		txt_unbind = (TextView) findViewById(R.id.txt_unbind);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 登录按钮单击事件
				username = edit_uname.getText().toString().trim();
				password = edit_pwd.getText().toString().trim();
				Log.i(TAG, "username:" + username);
				// Checked before the loading dialog is created, so nothing is shown while offline.
				if (!GlobalHelper.isNetworkConnected(LoginActivity.this)) {
					Toast.makeText(LoginActivity.this, "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (!username.equals("") && !password.equals("")) {
					loading = new LoadingDialog(LoginActivity.this, R.style.loading);
					// Not cancelable; it is closed only when case 101 or 102 of handler runs.
					loading.setCancelable(false);
					loading.show();

					// The device IMEI and build string are sent along with the credentials; the
					// thread reports back with message 101.
					checkUserPwdThread = new CheckUserPwdThread(LoginActivity.this, username, password, GlobalHelper.getIMEI(LoginActivity.this),GlobalHelper.GetDriveBuild());

					checkUserPwdThread.start();
				} else {
					Toast.makeText(LoginActivity.this, "请输入用户名或密码!", Toast.LENGTH_SHORT).show();
				}
			}
		});

		txtapplynew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 注册账户单击事件
				username = edit_uname.getText().toString().trim();
				password = edit_pwd.getText().toString().trim();
				if (!GlobalHelper.isNetworkConnected(LoginActivity.this)) {
					Toast.makeText(LoginActivity.this,"当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (!username.equals("") && !password.equals("")) {

					loading = new LoadingDialog(LoginActivity.this,R.style.loading);
					loading.setCancelable(false);
					loading.show();

					// Code 102 routes the reply to the account-opening branch of handler rather
					// than the post-login branch used with 103.
					getcheckuserinfoThread = new getCheckUserInfoThread(LoginActivity.this, handler, username, password, 102);
					getcheckuserinfoThread.start();

				} else {

					Toast.makeText(LoginActivity.this, "请输入用户名或密码!",Toast.LENGTH_SHORT).show();
				}

			}
		});

		// 解绑按钮单击事件
		txt_unbind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this, AppUnBindActivity.class);
				startActivityForResult(intent, 0);
			}
		});

	}

	/**
	 * Created on the main thread during field initialisation, so handleMessage runs on the UI
	 * thread and may touch views; it dispatches on msg.what.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			// msg.obj is the string from CheckUserPwdThread, which is "500" when the service call
			// threw.
			case 101:
				try
				{
					if (loading != null)
					{
						loading.dismiss();
					}
					int res;
					try {
						// Text that is not an integer, such as "abc", is treated as wrong
						// credentials and ends handling here.
						res = Integer.parseInt(msg.obj.toString());
					} catch (Exception e)
					{
						Toast.makeText(LoginActivity.this, "用户名或密码错误!",Toast.LENGTH_SHORT).show();
						return;
					}
					// Example: "500" gives the server error toast, "-4" the frozen-account toast,
					// and "12" falls through to the res > 0 branch.
					if (res == 404|| res == 500)
					{
						Toast.makeText(LoginActivity.this, "服务器错误!",Toast.LENGTH_SHORT).show();
					} 
					else if (res == -1)
					{
						Toast.makeText(LoginActivity.this, "用户名或密码错误!",Toast.LENGTH_SHORT).show();
					}
					else if (res == 0)
					{
						Toast.makeText(LoginActivity.this, "用户名或密码错误!",Toast.LENGTH_SHORT).show();
					}
					else if (res == -3)
					{
						Toast.makeText(LoginActivity.this, "用户名或密码错误!",Toast.LENGTH_SHORT).show();
					}
					else if (res == -4)
					{
						Toast.makeText(LoginActivity.this, "该帐号已冻结!",Toast.LENGTH_SHORT).show();
					}
					else if (res == -5)
					{
						Toast.makeText(LoginActivity.this, "该帐号禁止APP登录!",Toast.LENGTH_SHORT).show();
					}
					else if (res == -6) 
					{
						Toast.makeText(LoginActivity.this, "该帐号已绑定别的设备!",Toast.LENGTH_SHORT).show();
					}
					else if (res == -7) 
					{                                               
						Toast.makeText(LoginActivity.this, "该帐号未开通!",Toast.LENGTH_SHORT).show();
					}
					else if (res > 0) 
					{
						// 保存用户名密码到本地
						GlobalHelper.setUserShared(LoginActivity.this, null, username, password, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
						// When the network is gone at this point, the fetch is skipped and the
						// user stays on the login screen.
						if (GlobalHelper.isNetworkConnected(LoginActivity.this)) 
						{
							getcheckuserinfoThread = new getCheckUserInfoThread(LoginActivity.this, handler, username, password, 103);
							getcheckuserinfoThread.start();
						}
						else
						{
							Toast.makeText(LoginActivity.this, "当前网络不可用，请检查网络...",Toast.LENGTH_SHORT).show();
						}

					}
				}
				catch(NumberFormatException e)
				{
					Toast.makeText(LoginActivity.this, "用户名或密码错误!",Toast.LENGTH_SHORT).show();
				}
				break;
			// msg.obj is the raw reply; "404" or "500" means a server error, while "", "-1" and
			// "0" mean no account to open.
			case 102:
				try {
					
					if (loading != null) 
					{
						loading.dismiss();
					}
					String sRess = msg.obj.toString();

					if (sRess.equals("404") || sRess.equals("500")) 
					{
						Toast.makeText(LoginActivity.this, "服务器错误!",Toast.LENGTH_SHORT).show();
					} 
					else 
					{
						if (sRess.equals("") || sRess.equals("-1")|| sRess.equals("0")) 
						{
							Toast.makeText(LoginActivity.this, "开通账户不存在!", Toast.LENGTH_SHORT).show();
						} 
						else 
						{
							try {
								// Only the first object of the array is read; text that is not a
								// JSON array throws and reports that the account does not exist.
								JSONArray resultArray = new JSONArray(sRess);
								if (resultArray.length() > 0) {
	
									JSONObject item = resultArray.optJSONObject(0);
	
									String appPassSign = item.getString("appPassSign");
									// An appPassSign of "2" is reported as already opened; any
									// other value opens ApplyNewActivity with four of the object's
									// fields.
									if (appPassSign.equals("2")) 
									{
										Toast.makeText(LoginActivity.this, "该账户已开通!", Toast.LENGTH_SHORT).show();
									} 
									else 
									{
										Intent intent = new Intent(LoginActivity.this,ApplyNewActivity.class);
										intent.putExtra("userGUID", item.getString("userGUID"));
										intent.putExtra("userCName", item.getString("userCName"));
										intent.putExtra("userTel", item.getString("userTel"));
										intent.putExtra("customCode", item.getString("customCode"));
										startActivityForResult(intent, 0);
									}
								} 
								else 
								{
									Toast.makeText(LoginActivity.this, "开通账户不存在!",Toast.LENGTH_SHORT).show();
									
								}
							} 
							catch (JSONException ee) 
							{
								Toast.makeText(LoginActivity.this, "开通账户不存在!",Toast.LENGTH_SHORT).show();
							}
	
						}
	
					}
				} catch (NumberFormatException e) {
					Toast.makeText(LoginActivity.this, "开通用户不存在!", Toast.LENGTH_SHORT).show();
				}
				break;
			// Stores the first object's fields; getString throws JSONException for any missing
			// key, so the whole save is skipped and the failure toast shown.
			case 103:
				try {
					String sResult = msg.obj.toString();
					
					try {
						JSONArray resultArray = new JSONArray(sResult);// 转化内容为JSONArray
						if (resultArray.length() > 0) {
							JSONObject item = resultArray.optJSONObject(0);
							// 保存用户信息到本地，待后期使用
							GlobalHelper.setUserShared(
									LoginActivity.this, 
									item.getString("userGUID"),                  // 用户GUID
									null, 
									null, 
									item.getString("userCName"),                   // 用户中文名称
									item.getString("userAddress"),
									item.getString("userTel"),                   // 用户电话号码
									item.getString("userRealName"),                // 用户真实姓名
									item.getString("customCode"),                // 用户客户号
									item.getString("userMobile"),                // 用户手机号码 
									item.getString("appMenuRoleNew"),            // 用户应用菜单权限
									item.getString("isEdit"), 
									item.getString("trainRole"), 
									item.getString("userJob"),                   // 用户所在岗位
									item.getString("trainApplyRole"),
									item.getString("userType"),
									item.getString("informMenuRoleCode"),
									item.getString("totalScore"),
									null, 
									null,
									null
							        );
							// Called after the save so that isLogin and newActivity read the fresh
							// data.
							isLogin();	
						} else {
							Toast.makeText(LoginActivity.this, "获取用户信息失败！", Toast.LENGTH_SHORT).show();
							
						}
					} catch (JSONException ee) {
						Toast.makeText(LoginActivity.this, "获取用户信息失败！",Toast.LENGTH_SHORT).show();
					}
				} catch (NumberFormatException e) {

				}
				break;
		
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * EasyPermissions calls this method again once every permission requested under code 15000 is
	 * granted, so auto-login can run after the grant.
	 */
	@AfterPermissionGranted(15000)
	public void initSimple() {
		
		if (EasyPermissionUnit.hasPermissions(LoginActivity.this)) {

			// Posted to the main looper with a 500 ms delay, so the views are filled after
			// onCreate returns.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 读取上一次登录用户信息
					UserInfo userinfo = GlobalHelper.getUserShared(LoginActivity.this);
					// Auto-login needs both stored values; when offline the fields are filled but
					// no click is made.
					if (!userinfo.getUserName().equals("")
							&& !userinfo.getUserPwd().equals("")) {
						// share有登录用户名密码
						edit_uname.setText(userinfo.getUserName());
						edit_pwd.setText(userinfo.getUserPwd());
						if(GlobalHelper.isNetworkConnected(LoginActivity.this))
							btn_login.performClick();
					}
				}
			}, 500);
		}
		else
		{
			// The code 15000 must match the annotation above for the re-run to happen.
			EasyPermissions.requestPermissions(this, "应用授权！", 15000, EasyPermissionUnit.permissions);
		} 
		
	}
	@SuppressWarnings("unused")
	private class CheckUserPwdThread extends Thread {
		String username;
		String password;
		String imei;
		String driveBuildCode;
		Context mContext;

		public CheckUserPwdThread(Context context, String username, String password, String imei,String driveBuildCode) {
			this.mContext = context;
			this.username = username;
			this.password = password;
			this.imei = imei;
			this.driveBuildCode = driveBuildCode;
		}
		@Override
		public void run() {
			// "0" is only the starting value; the service result replaces it, and any exception
			// turns it into "500", which handler shows as a server error.
			String reslut = "0";// default 0
			try {
				reslut = WebServiceHelper.CheckClientUserAppNew(mContext,username,password,this.imei,driveBuildCode);
			} catch (Exception e) {
				reslut = "500";
			}
			// 请求结束时，通知UI结束请求操作
			handler.obtainMessage(101, reslut).sendToTarget();
			super.run();
		}
	}
	@Override
	protected void onDestroy() {
		// The flag is set first, then queued messages and the posted auto-login task are removed,
		// then running threads are interrupted.
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		if (checkUserPwdThread != null && checkUserPwdThread.isAlive()) {
			checkUserPwdThread.interrupt();
			checkUserPwdThread = null;
		}
		
		if (getcheckuserinfoThread != null && getcheckuserinfoThread.isAlive()) {
			getcheckuserinfoThread.interrupt();
			getcheckuserinfoThread = null;
		}
		
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Warns on every resume while offline, including the first display after onCreate.
		if (!GlobalHelper.isNetworkConnected(LoginActivity.this)) {
			Toast.makeText(LoginActivity.this, "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
		}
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

	/**
	 * Shows the stored tips title in a dialog once the tips date, parsed as yyyy-MM-dd at local
	 * midnight, has been reached; a tips date equal to today already counts. Otherwise it goes
	 * straight to newActivity.
	 */
	private void isLogin(){
		UserInfo userInfo =  GlobalHelper.getUserShared(LoginActivity.this);
		if(userInfo.getTipsDate()!="" && userInfo.getExpireDate()!="" && userInfo.getTipsTitle()!=""){
		        
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date strDate = sdf.parse(userInfo.getTipsDate());
					if (System.currentTimeMillis() >= strDate.getTime()) {
						
						CustomDialog.Builder builder = new CustomDialog.Builder(LoginActivity.this);
						builder.setMessage(userInfo.getTipsTitle());
						builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// The dialog is closed before leaving, and navigation happens only
								// when the user confirms.
								dialog.cancel();
								newActivity();
							}
					});
					
					builder.create().show();
				}
				else
				{
					newActivity();
				}
				
			} catch (ParseException e) {
				newActivity();
			}
		}
		else{
			newActivity();
		}
	}
	
	/**
	 * Chooses the next screen from the stored menu role: any role longer than one character opens
	 * MenuActivity, and a single digit maps 1, 2, 3, 4, 5 and 9 to their own screens. For example
	 * "13" opens the menu, while "7" or "x" leaves the user on the login screen.
	 */
	private void newActivity(){
		//最新登录返回数据
		UserInfo userInfo =  GlobalHelper.getUserShared(LoginActivity.this);
		if(!TextUtils.isEmpty(userInfo.getAppMenuRole())){
		{
			if(userInfo.getAppMenuRole().length()>1)
			{		
				Intent intent = new Intent(
						LoginActivity.this,
						MenuActivity.class);
				// finish only schedules this activity to close, so the following startActivity
				// still runs and the login screen is left out of the back stack.
				LoginActivity.this.finish();
				startActivity(intent);
			}
			else{
				try {
					switch (Integer.parseInt(userInfo.getAppMenuRole())) 
					{
					case 1:
					    Intent intent1 = new Intent(LoginActivity.this,MainActivity.class);				// 跳转到MainActivity（主界面）												
						LoginActivity.this.finish();
						startActivity(intent1);

						break;
					case 2:
						Intent intent2 = new Intent(LoginActivity.this,MainUpActivity.class);				// 跳转到MainUpActivity												
						LoginActivity.this.finish();
						startActivity(intent2);

						
						break;
					case 3:
						// 培训记录系统
						Intent intent3 = new Intent(LoginActivity.this, com.welrirel.sescopg.train.TrainMainActivity.class);
						LoginActivity.this.finish();
						startActivity(intent3);
						
						break;
					case 9:
						// 资格卡
						Intent intent = new Intent(LoginActivity.this,QualCardActivity.class);
						LoginActivity.this.finish();
						startActivity(intent);

						break;
					case 5:
						Intent bookintent = new Intent(LoginActivity.this,com.welrirel.sescopg.book.MainActivity.class);
						LoginActivity.this.finish();
						startActivity(bookintent);
						
						
						break;
					case 4:
						// 通知管理系统
						Intent informintent = new Intent(LoginActivity.this,InformMainActivity.class);
						LoginActivity.this.finish();
						startActivity(informintent);
						
						break;	
					// Unlisted digits do nothing, and a non-digit role throws inside parseInt and
					// is caught below; both leave the login screen open.
					default:
						break;
					}
				} catch (Exception e) {
				}

			}
		}
		}
		else
		{
			// An empty role means the account has no menu rights, so no screen is opened.
			Toast.makeText(LoginActivity.this, "当前帐号无权限，请与管理员联系！",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Forward results to EasyPermissions
		// 把运行结果交给 Easypermissions 进行处理
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onRationaleAccepted(int arg0) {

	}

	@Override
	public void onRationaleDenied(int arg0) {

	}
}
