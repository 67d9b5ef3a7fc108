/*
 * Stand-in for the WeChat share SDK (old com.tencent.mm.sdk.openapi packaging; not served by any registry here).
 * Plain stand-in: nothing is sent anywhere; WXAPIFactory keeps the requests handed to its API objects.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	/** the requests every API object was asked to send (nothing leaves the device) */
	public static final List<BaseReq> sent = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sent.add(req);
				return true;
			}
		};
	}
}
