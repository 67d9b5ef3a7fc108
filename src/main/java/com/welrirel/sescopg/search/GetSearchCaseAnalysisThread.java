package com.welrirel.sescopg.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.db.SharpSescOpgDB;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取索引：故障案例分析
 */
public class GetSearchCaseAnalysisThread extends Thread {

	private Context mContext;
	private String userGUID;
	private String isEdit;
	private String keyValue;

	private Handler handler;

	public GetSearchCaseAnalysisThread(Context context, String userGUID,
			String isEdit, String keyValue, Handler handler) {
		this.mContext = context;
		this.userGUID = userGUID;
		this.isEdit = isEdit;
		this.keyValue = keyValue;
		this.handler = handler;
	}

	/**
	 * Replaces all rows of tb_search with the server's case results, then posts what 101. obj is
	 * "1" after a parsed reply, "nodata" after the table is emptied, or "-1" when the call, the
	 * JSON parse or storing the rows throws.
	 */
	public void run() {
		String result;
		try {
			result = WebServiceKBHelper.GetSearchCaseAnalysis(mContext,
					userGUID, isEdit, keyValue);

			if (result.equals("nodata")) {
				// String literals are interned, so all four search threads lock the same monitor
				// and their clear-and-fill steps never interleave.
				synchronized ("db") {
					SharpSescOpgDB dbHelper = new SharpSescOpgDB(mContext);
					SQLiteDatabase _db = dbHelper.getWritableDatabase();
					try {
						_db.execSQL("delete from tb_search");
					} catch (Exception ex) {
					}

					if (_db != null && _db.isOpen()) {
						_db.close();
					}
				}
			} else {
				JSONArray jsArray = new JSONArray(result);
				synchronized ("db") {
					// Set before inserting. An insert failure rolls back the whole
					// transaction below and reports "-1" instead.
					result = "1";
					SharpSescOpgDB dbHelper = new SharpSescOpgDB(mContext);
					SQLiteDatabase _db = dbHelper.getWritableDatabase();
					_db.beginTransaction();
					try {
						// 清空原有数据
						_db.execSQL("delete from tb_search");

						for (int i = 0; i < jsArray.length(); i++) {
							JSONObject objItem = jsArray.getJSONObject(i);
							String strSql = "insert into tb_search"
									+ "(id,modelGUID,modelCode,columnText1,columnDate1,columnText2,columnText3,columnText4,"
									+ "columnText5,columnText6,columnText7,columnText8,columnText9,columnText10,columnText11) values("
									+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

							// Values bind in column-list order; caseDate goes to columnDate1. Keys
							// must match the reply exactly as spelled, since a missing key throws
							// and rolls back all rows of this refresh.
							_db.execSQL(strSql, new Object[] {
									objItem.getString("caseGUID"),
									objItem.getString("modelGUID"),
									objItem.getString("modelCode"),
									objItem.getString("caseName"),
									objItem.getString("caseDate"),
									objItem.getString("caseFeatrue"),
									objItem.getString("caseImage"),
									objItem.getString("caseReason"),
									objItem.getString("caseMethod"),
									objItem.getString("caeOpertion"),
									objItem.getString("caseMethodLink"),
									objItem.getString("caseOpertionFile"),
									objItem.getString("caseOpertionLink"),
									objItem.getString("caseOpertionModel"),
									objItem.getString("categoryName") });
						}
						_db.setTransactionSuccessful();

					} catch (Exception ex) {
						result = "-1";
					} finally {
						_db.endTransaction();
					}

					if (_db != null && _db.isOpen()) {
						_db.close();
					}
				}
			}
		} catch (Exception ex) {
			result = "-1";
		}

		handler.obtainMessage(101, result).sendToTarget();

		// No Runnable was passed in, so Thread.run does nothing here.
		super.run();
	}

}
