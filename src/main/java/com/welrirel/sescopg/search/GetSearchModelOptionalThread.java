/*
 * Fetches optional-accessory search results for keyValue from WebServiceKBHelper on a background
 * thread and rewrites the local tb_search table with them. A "nodata" reply empties the table and
 * is passed on as is; any other reply is parsed as a JSON array before the table is cleared, so an
 * unparsable reply keeps the old rows and reports "-1". The handler gets message 101 with the
 * outcome in obj.
 */
package com.welrirel.sescopg.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.db.SharpSescOpgDB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取索引：选装配件功能
 */
public class GetSearchModelOptionalThread extends Thread {

	private Context mContext;
	private String userGUID;
	private String isEdit;
	private String keyValue;

	private Handler handler;

	public GetSearchModelOptionalThread(Context context, String userGUID,
			String isEdit, String keyValue, Handler handler) {
		this.mContext = context;
		this.userGUID = userGUID;
		this.isEdit = isEdit;
		this.keyValue = keyValue;
		this.handler = handler;
	}

	public void run() {
		String result;
		try {
			result = WebServiceKBHelper.GetSearchModelOptional(
					mContext, userGUID, isEdit, keyValue);

			if (result.equals("nodata")) {
				// All search threads lock the same interned "db" literal, so their rewrites of
				// tb_search run one at a time.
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
					result = "1";
					SharpSescOpgDB dbHelper = new SharpSescOpgDB(mContext);
					SQLiteDatabase _db = dbHelper.getWritableDatabase();
					try {
						// 清空原有数据
						_db.execSQL("delete from tb_search");

						for (int i = 0; i < jsArray.length(); i++) {
							JSONObject objItem = jsArray.getJSONObject(i);
							String strSql = "insert into tb_search"
									+ "(id,modelGUID,modelCode,columnText1,columnText2,columnText3,columnText4) values(?,?,?,?,?,?,?)";

							// Codes and names are trimmed of leading and trailing whitespace
							// before storing; the toString call returns the same string.
							_db.execSQL(strSql, new Object[] {
									objItem.getString("modeloptionalGUID"),
									objItem.getString("modelGUID"),
									objItem.getString("modelCode"),
									objItem.getString("optionalCode")
											.toString().trim(),
									objItem.getString("optionalName")
											.toString().trim(),
									objItem.getString("optionalType"),
									objItem.getString("optionalDemo") });
						}

					} catch (JSONException ex) {
						// A missing key throws JSONException and turns result to "-1".
						result = "-1";
					} catch (Exception ex) {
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

		super.run();
	}
}
