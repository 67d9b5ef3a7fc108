/*
 * Asks the web service for the current software version on a background thread. It posts the
 * reply, or "-1" if the call throws, to the handler as message 1001.
 */
package com.welrirel.sescopg;

import android.content.Context;
import android.os.Handler;

import com.welrirel.sescopg.blueeagle.WebServiceHelper;

public class getCurSoftVersionThread extends Thread {
	private Context mContext;
	private Handler handler;
	public getCurSoftVersionThread(Context context,Handler handler)
	{
		this.mContext = context;
		this.handler = handler;
	}
	@Override
	public void run() {
		String resultStr = "-1";
		try {
			resultStr = WebServiceHelper.SoftVersion(mContext);
		 } 
        catch (Exception e) {
		   }
		handler.obtainMessage(1001, resultStr).sendToTarget();
		super.run();
	}

}
