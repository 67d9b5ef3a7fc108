/*
 * Fetches consumable-part search results for keyValue from WebServiceKBHelper on a background
 * thread and replaces the rows of the local tb_search table with them. A "nodata" reply only
 * empties the table; any other reply is parsed as a JSON array before the table is touched, so an
 * unparsable reply keeps the old rows. The outcome reaches handler as message 101 whose obj is
 * "1", "nodata" or "-1".
 */
package com.welrirel.sescopg.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.db.SharpSescOpgDB;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取索引：耗材配件
 */
public class GetSearchExpendableThread extends Thread {
	private Context mContext;
	private String userGUID;
	private String isEdit;
	private String keyValue;

	private Handler handler;

	public GetSearchExpendableThread(Context context, String userGUID,
			String isEdit, String keyValue, Handler handler) {
		this.mContext = context;
		this.userGUID = userGUID;
		this.isEdit = isEdit;
		this.keyValue = keyValue;
		this.handler = handler;
	}

	public void run() {
		String result;
		// A null reply makes the equals call below throw, which the outer catch reports as "-1".
		try {
			result = WebServiceKBHelper.GetSearchExpendable(mContext,
					userGUID, isEdit, keyValue);

			if (result.equals("nodata")) {
				// Locking on the interned literal "db" shares one monitor with the other search
				// threads, so their clear-and-insert steps on tb_search never overlap.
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
					// Replaced with "-1" by the inner catch when a read or insert fails partway.
					result = "1";
					SharpSescOpgDB dbHelper = new SharpSescOpgDB(mContext);
					SQLiteDatabase _db = dbHelper.getWritableDatabase();
					try {
						// 清空原有数据
						_db.execSQL("delete from tb_search");

						for (int i = 0; i < jsArray.length(); i++) {
							JSONObject objItem = jsArray.getJSONObject(i);
							String strSql = "insert into tb_search"
									+ "(id,modelGUID,modelCode,columnText1,columnText2,columnText3,columnText4,"
									+ "columnText5) values(?,?,?,?,?,?,?,?)";

							// Values bind in column-list order: expendableNo to columnText1, then
							// code, name, life and demo up to columnText5.
							_db.execSQL(strSql, new Object[] {
									objItem.getString("expendableGUID"),
									objItem.getString("modelGUID"),
									objItem.getString("modelCode"),
									objItem.getString("expendableNo"),
									objItem.getString("expendableCode"),
									objItem.getString("expendableName"),
									objItem.getString("expendableLife"),
									objItem.getString("expendableDemo") });
						}

					} catch (Exception ex) {
						result = "-1";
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

		// The thread was built without a Runnable, so this call does nothing.
		super.run();
	}

}
