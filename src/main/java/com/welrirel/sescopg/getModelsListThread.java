/*
 * Fetches the model list for a user GUID and replaces the locally stored models of type 0 with it,
 * also storing each row's dataType. It follows the same fetch, delete and insert pattern as the
 * other sync threads under the shared "db" lock, and reports "1" or "-1" to the handler as message
 * 102.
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

public class getModelsListThread extends Thread {
	private Context mContext;
	private Handler handler;
	private String userGUID = "";

	private String TAG = "getModelsListThread";

	public getModelsListThread(Context mContext, String userGUID,
			Handler handler) {
		this.mContext = mContext;
		this.handler = handler;
		this.userGUID = userGUID;

	}

	public void run() {
		Log.i(TAG, "==============");
		String result = "-1";
		try {
			result = WebServiceHelper.GetModelLists2(mContext,userGUID);
			// A reply that is not a JSON array throws into the outer catch, which leaves result as
			// the raw reply text.
			JSONArray json = new JSONArray(result);
			if (json.length() > 0) {
				result = "1";
				synchronized ("db") {
					SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
					SQLiteDatabase db = sescOpgDB.getWritableDatabase();
					db.beginTransaction();
					try {
						// 先删除已存在的
						db.execSQL("delete from tb_models where modelType='0' ");
						for (int i = 0; i < json.length(); i++) {
							JSONObject j = json.getJSONObject(i);
							StringBuffer sb = new StringBuffer();
							
							sb.append("insert into tb_models(modelGUID,");
							sb.append("modelCode,");
							sb.append("modelName,");
							sb.append("modelGrade,");
							sb.append("modelPic,");
							sb.append("modelGradeName,");
							sb.append("modelGradePic,");
							// modelType is fixed to '0' in the SQL text, so only the nine
							// placeholders take values, all from the JSON object.
							sb.append("modelGradeColor,modelType,dataType) values(");
							sb.append("?,?,?,?,?,?,?,?,");
							sb.append("'0',");
							sb.append("?);");
							db.execSQL(sb.toString(), new Object[] {
									j.getString("modelGUID"),
									j.getString("modelCode"),
									j.getString("modelName"),
									j.getString("modelGrade"),
									j.getString("modelPic"),
									j.getString("modelGradeName"),
									j.getString("modelGradePic"),
									j.getString("modelGradeColor"),
									j.getString("dataType") });
						}
						db.setTransactionSuccessful();
					
					} catch (Exception ex) {
						result = "-1";

					}
					// setTransactionSuccessful is reached only when every insert succeeded;
					// otherwise this rolls back the delete and the previous rows remain.
					db.endTransaction();
					if (db != null && db.isOpen()) {
						db.close();
					}
				}

			} else {
				result = "-1";
			}

		} catch (Exception e) {
			
		}
		if (null != handler) {
			handler.obtainMessage(102, result).sendToTarget();
		}
	
		// Does nothing, since the thread was built without a Runnable.
		super.run();
	}

}
