/*
 * Fetches category data for one model from the knowledge-base web service on a background thread,
 * mirrors it into the local tb_category table, and reports a status string to the handler as
 * message 102. A "nodata" reply clears that model's rows. Any other reply is parsed as a JSON
 * array whose objects replace those rows in one transaction. Database work locks on the interned
 * "db" string literal, so it cannot overlap with the sibling threads that lock on the same
 * literal.
 */
package com.welrirel.sescopg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.db.SharpSescOpgDB;

import org.json.JSONArray;
import org.json.JSONObject;

public class getCaseAnalyseThread extends Thread {
	private Context mContext;
	private Handler handler;
	private String modelGUID;
	private String userGUID;
	private String isEdit;
	public getCaseAnalyseThread(Context context,String modelGUID,String userGUID,String isEdit,Handler handler)
	{
		mContext =context;
		this.modelGUID = modelGUID;
		this.handler = handler;
		this.isEdit = isEdit;
		this.userGUID = userGUID;
		
	}
	@Override
	public void run() {
		// Starts as "-1" so a failure inside the web-service call reports -1. Once the call
		// returns, its raw text stays in result if JSON parsing later throws.
		String result = "-1";
		try {
			result = WebServiceKBHelper.CaseAnalyse1(mContext,modelGUID,userGUID,isEdit);
			if(result.equals("nodata"))
			{ 
				synchronized ("db") {
					SharpSescOpgDB sOpgDB = new SharpSescOpgDB(mContext);
					SQLiteDatabase db = sOpgDB.getWritableDatabase();
					try {
						 db.execSQL("delete from tb_category where modelGUID=?", new Object[] { modelGUID });
					} catch (Exception e) {
				     }
				 if(db!=null&&db.isOpen())
				 { db.close();}
				}
			}
			else if(!result.equals("nodata"))
			{
				JSONArray jsonArray = new JSONArray(result);
				 synchronized ("db") {
					 result="1";
					 SharpSescOpgDB sOpgDB = new SharpSescOpgDB(mContext);
					 SQLiteDatabase db = sOpgDB.getWritableDatabase();
					 // Deleting and inserting in one transaction means a failed insert or missing
					 // JSON key skips setTransactionSuccessful. endTransaction then rolls back the
					 // delete, the old rows survive, and "-1" is reported.
					 db.beginTransaction();
					 try {
						 db.execSQL("delete from tb_category where modelGUID=?", new Object[] { modelGUID });
						 for(int i = 0;i<jsonArray.length();i++)
						 {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							StringBuffer stringBuffer = new StringBuffer();
							stringBuffer.append("insert into tb_category(categoryGUID,categoryName,categoryOrder,categoryStatus,categoryParent,modelGUID) values(?,?,?,?,?,?);"); 
							db.execSQL(stringBuffer.toString(), new Object[] {
									jsonObject.getString("categoryGUID"),
									jsonObject.getString("categoryName"),
									jsonObject.getString("categoryOrder"),
									jsonObject.getString("categoryStatus"),
									jsonObject.getString("categoryParent"),
									jsonObject.getString("modelGUID") });
						}
						 db.setTransactionSuccessful();
					} catch (Exception e) {
						 result="-1";
					} finally {
						 db.endTransaction();
					}
					 if(db!=null&&db.isOpen())
						{
						 db.close();
						}
					}
				}
		} 
		 catch (Exception e) {	}
       if(handler!=null)
    	   handler.obtainMessage(102, result).sendToTarget();
		
		super.run();
	}

}
