/*
 * Fetches the model list for a user and edit flag from the web service and replaces the locally
 * stored models of type 1 with it. The rows are rewritten in one transaction under a lock shared
 * with the other sync threads, and the outcome is posted to the caller's handler as message 101.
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

public class getModelListsKBNewThread extends Thread {
	private Context mContext;
	private String userId = "";
	private String isEdit = "";
	private Handler handler;

	private String TAG = "getModelListsKBNewThread";

	public getModelListsKBNewThread(Context mContext, String userId,
			String isEdit, Handler handler) {
		this.mContext = mContext;
		this.userId = userId;
		this.isEdit = isEdit;
		this.handler = handler;

	}

	public void run() {
		Log.i(TAG, "==============");
		// The handler receives "1" for a non-empty array that is stored and "-1" otherwise.
		String result = "-1";
		try {
			result = WebServiceHelper.GetModelListsKBNew1(mContext, userId,
					isEdit);
			// If the reply is not a JSON array, parsing throws into the outer catch and result
			// keeps the raw reply text, which the handler then receives.
			JSONArray json = new JSONArray(result);
			if (json.length() > 0) {
				result = "1";
				// String literals are interned, so every thread synchronizing on "db" shares one
				// lock and their database rewrites never interleave.
				synchronized ("db") {
					SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
					SQLiteDatabase db = sescOpgDB.getWritableDatabase();
					db.beginTransaction();
					try {
						// 先删除已存在的
						db.execSQL("delete from tb_models where modelType='1' ");
						// A missing key makes getString throw, which skips
						// setTransactionSuccessful, so endTransaction rolls back the delete and
						// the old models stay.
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
							sb.append("modelGradeColor,modelType) values(");
							sb.append("?,?,?,?,?,?,?,?,");
							sb.append("'1");
							sb.append("');");
							db.execSQL(sb.toString(), new Object[] {
									j.getString("modelGUID"),
									j.getString("modelCode"),
									j.getString("modelName"),
									j.getString("modelGrade"),
									j.getString("modelPic"),
									j.getString("modelGradeName"),
									j.getString("modelGradePic"),
									j.getString("modelGradeColor") });
						}
						db.setTransactionSuccessful();
					} catch (Exception ex) {
						result = "-1";
					} finally {
						db.endTransaction();
					}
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
			handler.obtainMessage(101, result).sendToTarget();
		}

		// No Runnable was passed to the Thread constructor, so this call does nothing.
		super.run();
	}

}
