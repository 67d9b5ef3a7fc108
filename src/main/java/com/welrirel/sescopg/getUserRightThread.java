/*
 * Fetches the menu codes a user may access and rewrites that user's rows in tb_userRoleMenuCode. A
 * "nodata" reply only deletes the user's rows, without a transaction, while a JSON array replaces
 * them inside one transaction under the shared "db" lock. The outcome goes to the handler as
 * message 101, the same code getModelListsKBNewThread uses.
 */
package com.welrirel.sescopg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.db.SharpSescOpgDB;

import org.json.JSONArray;
import org.json.JSONObject;

public class getUserRightThread extends Thread {
	
	private Context mContext;
	private String userGUID;
	private Handler handler;

	public getUserRightThread(Context mContext, String userGUID,
			Handler handler) {
		this.mContext = mContext;
		this.userGUID = userGUID;
		this.handler = handler;
	}

	public void run() {
		String result = "-1";
		try {
			result = WebServiceKBHelper.UserRight(mContext, userGUID);
			// On "nodata", result keeps that text, so the handler receives nodata rather than 1 or
			// -1; a failed delete is ignored.
			if (result.equals("nodata")) {
				synchronized ("db") {
					SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
					SQLiteDatabase db = sescOpgDB.getWritableDatabase();
					try {
						// 先删除已存在的
						db.execSQL("delete from tb_userRoleMenuCode where userGUID=?",
								new Object[] { userGUID });

					} catch (Exception ex) {
					}
					if (db != null && db.isOpen()) {
						db.close();
					}
				}
			} else {
				// Any other reply must parse as a JSON array. An empty array still clears the
				// user's rows and reports "1"; a failed write keeps the old rows and reports "-1".
				JSONArray json = new JSONArray(result);
				synchronized ("db") {
					result = "1";
					SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
					SQLiteDatabase db = sescOpgDB.getWritableDatabase();
					db.beginTransaction();
					try {
						// 先删除已存在的
						db.execSQL("delete from tb_userRoleMenuCode where userGUID=?",
								new Object[] { userGUID });
						// 用户菜单权限存入本地数据库
						for (int i = 0; i < json.length(); i++) {
							JSONObject j = json.getJSONObject(i);
							StringBuffer sb = new StringBuffer();
							sb.append("insert into tb_userRoleMenuCode(menuCode,");
							sb.append("userGUID) values(");
							sb.append("?,?);");
							// userGUID is taken from each JSON object, not from the field that the
							// delete used.
							db.execSQL(sb.toString(), new Object[] {
									j.getString("menuCode"),
									j.getString("userGUID") });
						}
						db.setTransactionSuccessful();

					} catch (Exception ex) {
						result = "-1";
					}
					db.endTransaction();
					if (db != null && db.isOpen()) {
						db.close();
					}
				}

			}

		} catch (Exception e) {
		}
		if (null != handler) {
			handler.obtainMessage(101, result).sendToTarget();
		}
		// No effect, because no Runnable target was supplied.
		super.run();
	}

}
