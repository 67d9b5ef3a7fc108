package com.welrirel.sescopg;

import android.content.Context;

import com.lanravan.http.HttpTransport;

/**
 * Calls the given URL in the background; the response and any error are ignored.
 */
public class SharpOpgScanLoginThread extends Thread {
	
	private Context context;
	private String url;

	public SharpOpgScanLoginThread(Context context,String url){
		this.context = context;
		this.url = url;
	}
	
	@Override
	public void run() {
		try {
			HttpTransport.callHander(url);
		} catch (Exception e) {
			
		}
		// super.run() does nothing here, because this thread was built without a Runnable.
		super.run();
	}
	
}
