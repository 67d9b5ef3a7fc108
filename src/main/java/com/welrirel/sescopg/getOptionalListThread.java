/*
 * Fetches the full optional-item list and replaces the whole tb_optional table with it in one
 * transaction under the shared "db" lock, then posts message 103 to the handler. The result is "1"
 * when a non-empty array was stored, "-1" on an empty array or a failed write, and the raw reply
 * if it is not JSON.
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

public class getOptionalListThread extends Thread
{
	private Context mContext;
	private Handler handler=null;
	private String TAG = "getOptionalListThread";
	
	public getOptionalListThread(Context mContext, Handler handler)
	{
		this.mContext=mContext;
		this.handler=handler;
	}
	
	public void run()
	{		
		Log.i(TAG,TAG);
		String result="-1";
		try{
			result = WebServiceHelper.GetOptionalLists(mContext);
			JSONArray json = new JSONArray(result);
			if(json.length()>0){
				result="1";
				synchronized ("db") {
					SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
					SQLiteDatabase db = sescOpgDB.getWritableDatabase();
					db.beginTransaction();
					// Every row is deleted first, including those written per model by
					// getOptionalListByModelGUIDThread.
					try {
						// 先删除已存在的
						db.execSQL("delete from tb_optional ");
						// 选配数据列表存入本地数据库
						for (int i = 0; i < json.length(); i++) {
							JSONObject j = json.getJSONObject(i);
							StringBuffer sb = new StringBuffer();
							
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
					// A failed insert skips setTransactionSuccessful, so this restores the whole
					// table.
					db.endTransaction();
					if (db != null && db.isOpen()) {
						db.close();
					}
				}
			}else{
				result = "-1";
			}
		}catch(Exception e){
		}
		if (null != handler) {
			handler.obtainMessage(103, result).sendToTarget();
		}
		// A no-op, since no Runnable target was given.
		super.run();
	}

}
