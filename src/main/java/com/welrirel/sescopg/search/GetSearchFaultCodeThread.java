/*
 * Fetches fault-code search results for keyValue from WebServiceKBHelper on a background thread
 * and rewrites the local tb_search table with them. A "nodata" reply only empties the table; any
 * other reply must parse as a JSON array before the table is cleared, or the old rows stay and
 * "-1" is reported. The handler then receives message 101 whose obj is "1", "nodata" or "-1".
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
 * 获取索引：故障代码
 */
public class GetSearchFaultCodeThread extends Thread {
	private Context mContext;
	private String userGUID;
	private String isEdit;
	private String keyValue;

	private Handler handler;

	public GetSearchFaultCodeThread(Context context, String userGUID,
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
			result = WebServiceKBHelper.GetSearchFaultCode(mContext,
					userGUID, isEdit, keyValue);

			if (result.equals("nodata")) {
				// The interned literal "db" is the same monitor every search thread locks, so only
				// one of them rewrites tb_search at a time.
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
					// Set to "-1" by the inner catch when a key lookup or an insert throws.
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
									+ "columnText5,columnText6,columnText7) values(?,?,?,?,?,?,?,?,?,?)";

							// faultCode and faultSonCode land in columnText1 and columnText2, the
							// columns FaultCodeDetailActivity matches on with modelCode;
							// faultCodeGUID becomes id, which it passes to GetFaultCodeLinkThread.
							_db.execSQL(strSql, new Object[] {
									objItem.getString("faultCodeGUID"),
									objItem.getString("modelGUID"),
									objItem.getString("modelCode"),
									objItem.getString("faultCode"),
									objItem.getString("faultSonCode"),
									objItem.getString("faultCodeContent"),
									objItem.getString("interfixContent"),
									objItem.getString("faultCodeReason"),
									objItem.getString("faultCheckRepair"),
									objItem.getString("faultCodeSoft") });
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

		// Reached after both catches, so a failed call or insert still sends one 101 message.
		handler.obtainMessage(101, result).sendToTarget();

		super.run();
	}

}
