/*
 * Fetches the optional items for one model from the web service and replaces that model's rows in
 * tb_optional with them, inside one transaction under the shared "db" lock. The handler gets
 * message 103 with "1", with "-1", or with the raw reply if it does not parse as JSON.
 */
package com.welrirel.sescopg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.db.SharpSescOpgDB;

import org.json.JSONArray;
import org.json.JSONObject;

public class getOptionalListByModelGUIDThread extends Thread
{
	private Context mContext;
	private Handler handler;
	private String modelGUID="";
	private String TAG = "getOptionalListByModelGUIDThread";
	
	public getOptionalListByModelGUIDThread(Context mContext, String modelGUID, Handler handler)
	{
		this.mContext=mContext;
		this.modelGUID=modelGUID;
		this.handler=handler;
	}
	
	public void run()
	{		
		Log.i(TAG,TAG);
		String result="-1";
		try{
			result = WebServiceHelper.GetOptionalListByModelGUID(mContext,modelGUID);
			JSONArray json = new JSONArray(result);
			if(json.length()>0){
				result="1";
				synchronized ("db") {
					SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
					SQLiteDatabase db = sescOpgDB.getWritableDatabase();
					try {
						// The delete is scoped to the requested modelGUID, while each insert below
						// takes modelGUID from the JSON object, so the two can differ.
						db.beginTransaction();
						// 先删除已存在的
						db.execSQL("delete from tb_optional where modelGUID=? ", new Object[] { modelGUID });
						// 选配数据列表存入本地数据库
						for (int i = 0; i < json.length(); i++) {
							JSONObject j = json.getJSONObject(i);
							StringBuffer sb = new StringBuffer();
							// optionalGUID,modelGUID,optionalCode,optionalName
							sb.append("insert into tb_optional(optionalGUID,");
							sb.append("modelGUID,");
							sb.append("optionalCode,");
							sb.append("optionalName) values(");
							sb.append("?,?,?,?);");
							db.execSQL(sb.toString(), new Object[] {
									j.getString("optionalGUID"),
									j.getString("modelGUID"),
									j.getString("optionalCode"),
									j.getString("optionalName") });
						}
						db.setTransactionSuccessful();
					} catch (Exception ex) {
						result = "-1";
					}
					// Rolls back unless setTransactionSuccessful ran, so a bad row leaves the
					// model's previous options intact.
					db.endTransaction();
					if (db != null && db.isOpen()) {
						db.close();
					}
				}
			}else{
				// An empty array writes nothing and reports -1.
				result = "-1";
			}
		}catch(Exception e){
		}
		if (null != handler) {
			// Uses the same code 103 as getOptionalListThread, so a handler serving both cannot
			// tell them apart by msg.what.
			handler.obtainMessage(103, result).sendToTarget();
		}
		super.run();
	}

}
