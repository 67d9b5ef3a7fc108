/*
 * Checks a user name and password against the web service on a background thread. It posts the
 * service's reply, or "-1" if the call throws, to the handler under the caller-chosen what code.
 */
package com.welrirel.sescopg;

import android.content.Context;
import android.os.Handler;

import com.welrirel.sescopg.blueeagle.WebServiceHelper;

public class getCheckUserInfoThread extends Thread {
	private Context mContext;
	private Handler handler;
	private String userName;
	private String password;
	private int what;
	public getCheckUserInfoThread(Context context,Handler handler,String userName,String password,int what)
	{
		this.mContext = context;
		this.handler = handler;
		this.userName = userName;
		this.password = password;
		this.what = what;
	}
	@Override
	public void run() {
		String resultStr = "-1";
		try {
			resultStr = WebServiceHelper.GetUserByUserNameAndPwdNew4(mContext, userName, password);
		 } 
       catch (Exception e) {
	   }
		handler.obtainMessage(what, resultStr).sendToTarget();
		super.run();
	}
}
