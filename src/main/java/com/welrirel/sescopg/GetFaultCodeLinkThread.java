/*
 * Fetches the links for one fault code from the web service on a background thread. It turns the
 * JSON array reply into FaultCodeLinkInfo objects and posts the list to the caller's Handler as
 * message 112. Every exception from the call or the parsing is swallowed, so the handler gets a
 * list even after a failure.
 */
package com.welrirel.sescopg;

import android.content.Context;
import android.os.Handler;

import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.model.FaultCodeLinkInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFaultCodeLinkThread extends Thread {

	private Context mContext;

	private String faultCodeGUID = "";

	private String isEdit = "";

	private Handler handler;


	public GetFaultCodeLinkThread(Context mContext,String faultCodeGUID,String isEdit,Handler handler) {
		this.mContext = mContext;
		this.faultCodeGUID = faultCodeGUID;
		this.isEdit = isEdit;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Created before the try so that a list is posted even when the request or parsing throws.
		// Items parsed before a failure stay in it.
		ArrayList<FaultCodeLinkInfo> list = new ArrayList<FaultCodeLinkInfo>();
		try
		{
			String strResult = WebServiceKBHelper.GetFaultCodeLink(mContext, faultCodeGUID,isEdit); 
			JSONArray jsonArray = new JSONArray(strResult);
			if(jsonArray.length() > 0)
			{
				for(int i = 0;i < jsonArray.length();i++){
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					FaultCodeLinkInfo model = new FaultCodeLinkInfo();
					// getString throws if any of the four keys is missing. That ends the loop, so
					// a bad item drops itself and every item after it.
					model.faultCodeGUID = jsonObj.getString("faultCodeGUID");
					model.ID = jsonObj.getString("ID");
					model.Name = jsonObj.getString("Name");
					model.linkType = jsonObj.getString("linkType");
					list.add(model);
				}
			}
		}catch(Exception ex){
		}
		handler.obtainMessage(112, list).sendToTarget();
		// The thread was built without a Runnable, so this call does nothing.
		super.run();
	}
}
