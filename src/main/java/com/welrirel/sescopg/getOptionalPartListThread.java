/*
 * Fetches the optional parts for one model, user and edit flag, and rewrites that model's rows in
 * tb_OptionalPart. A "nodata" reply only deletes those rows, outside a transaction. Any other
 * reply must be a JSON array, which is written in one transaction under the shared "db" lock. The
 * handler gets message 105 with the outcome.
 */
package com.welrirel.sescopg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.db.SharpSescOpgDB;

import org.json.JSONArray;
import org.json.JSONObject;

public class getOptionalPartListThread extends Thread {
	private Context mContext;
	private String modelGUID;
	private String userGUID;
	private String isEdit;
	private Handler handler;

	public getOptionalPartListThread(Context mContext, String modelGUID,
			String userGUID, String isEdit, Handler handler) {
		this.mContext = mContext;
		this.modelGUID = modelGUID;
		this.isEdit = isEdit;
		this.handler = handler;
		this.userGUID = userGUID;
	}

	public void run() {
		String result = "-1";
		try {
			result = WebServiceKBHelper.GetOptionalPartList1(mContext,
					modelGUID, userGUID, isEdit);
			// For "nodata", result is not changed, so the handler receives the text nodata; a
			// failed delete is ignored.
			if (result.equals("nodata")) {
				synchronized ("db") {
					SharpSescOpgDB dbh = new SharpSescOpgDB(mContext);
					SQLiteDatabase db = dbh.getWritableDatabase();
					try {
						// 先删除已存在的
						db.execSQL("delete from tb_OptionalPart where modelGUID=? ",
								new Object[] { modelGUID });
					} catch (Exception ex) {
					}
					if (db != null && db.isOpen()) {
						db.close();
					}
				}
			} else {
				// Unlike the list threads, this path also accepts an empty array: the model's rows
				// are cleared and "1" is reported.
				JSONArray json = new JSONArray(result);
				result = "1";
				synchronized ("db") {
					SharpSescOpgDB dbh = new SharpSescOpgDB(mContext);
					SQLiteDatabase db = dbh.getWritableDatabase();
					db.beginTransaction();
					try {
						// 先删除已存在的
						db.execSQL("delete from tb_OptionalPart where modelGUID=? ",
								new Object[] { modelGUID });
						for (int i = 0; i < json.length(); i++) {
							JSONObject j = json.getJSONObject(i);
							StringBuffer sb = new StringBuffer();
							sb.append("insert into tb_OptionalPart(optionalPartGUID,");
							sb.append("optionalPartNo,");
							sb.append("optionalPartName,");
							sb.append("oneType,modelGUID,soft) values(");
							sb.append("?,?,?,?,?,?);");
							// Each key must be present in the object; a missing key throws and the
							// transaction is rolled back.
							db.execSQL(sb.toString(), new Object[] {
									j.getString("optionalPartGUID").toString(),
									j.getString("optionalPartNo").toString(),
									j.getString("optionalPartName").toString(),
									j.getString("oneType").toString(),
									j.getString("modelGUID").toString(),
									j.getString("soft").toString() });

						}
						db.setTransactionSuccessful();
					} catch (Exception ex) {
						result = "-1";
					} finally {
						// Rolls back the delete and any inserts when an insert failed.
						db.endTransaction();
					}
					if (db != null && db.isOpen()) {
						db.close();
					}
				}

			}

		} catch (Exception e) {
		}
		if (null != handler) {
			handler.obtainMessage(105, result).sendToTarget();
		}
		// Does nothing; no Runnable was passed to the constructor.
		super.run();
	}
}
