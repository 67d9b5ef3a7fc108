/*
 * Fetches a token off the calling thread and hands it to a Handler. run passes the constructor's
 * values to ApiHttpClient.getToken, then posts the SdkHttpResult to the Handler, which delivers it
 * on its own Looper thread. Start it with start(), because calling run() directly blocks the
 * caller on the request.
 */
package com.welrirel.sescopg.cloud;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class getTokenThread extends Thread {
	private Context mContext;
	private String appKey;
	private String appSecret;
	private String userId;
	private String userName;
	private String portraitUri;
	private FormatType format;
	private Handler handler;

	public getTokenThread(Context context, String appKey, String appSecret,
			String userId, String userName, String portraitUri,
			FormatType format, Handler handler) {
		mContext = context;
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.userId = userId;
		this.userName = userName;
		this.portraitUri = portraitUri;
		this.format = format;
		this.handler = handler;

	}

	/**
	 * A failed getToken call is logged, and result stays null. The handler still gets what 103,
	 * with obj null.
	 */
	public void run() {
		SdkHttpResult result = null;
		try {

			result = ApiHttpClient.getToken(appKey, appSecret, userId, userName,
					portraitUri, format);
		} catch (Exception e) {
			Log.e("getTokenThread", "getToken failed", e);
		}
		// handler must be non-null, or this line throws after the request has already finished.
		handler.obtainMessage(103, result).sendToTarget();
		super.run();
	}
}
