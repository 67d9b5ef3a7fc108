/*
 * Replaces all manual content rows of one model in tb_manualContent with the knowledge-base
 * service's reply and posts a status to the handler as message 103. A "nodata" reply empties the
 * model's rows and is forwarded. Otherwise the JSON array is written in one transaction, reporting
 * "1" when it commits and "-1" when any row fails. The delete covers every manual of the model,
 * whereas getManualcataContentByIDThread clears only one manual's rows.
 */
package com.welrirel.sescopg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.db.SharpSescOpgDB;

import org.json.JSONArray;
import org.json.JSONObject;

public class getManualcataContentThread extends Thread {
	private Context mContext;
	private String modelGUID;
	private Handler handler;
	private String isEdit;
	private String userGUID;
	public getManualcataContentThread(Context context,String modelGUID,String userGUID,String isEdit,Handler handler) {
		this.mContext = context;
		this.modelGUID = modelGUID;
		this.isEdit = isEdit;
		this.handler = handler;
		this.userGUID = userGUID;
	}
	@Override
	public void run() {
		String resultStr = "-1";
		try {
			resultStr = WebServiceKBHelper.GetManualcataContentNew1(mContext, modelGUID,userGUID, isEdit);
		 if(resultStr.equals("nodata"))
		 {
			  // The interned "db" literal is the same object in each class that locks on it, so
			  // this block waits until any other such thread's database work finishes.
			  synchronized ("db") {
					SharpSescOpgDB sOpgDB = new SharpSescOpgDB(mContext);
					SQLiteDatabase db = sOpgDB.getWritableDatabase();
					try {	db.execSQL("delete from tb_manualContent where modelGUID=?", new Object[] { modelGUID });  }
					catch (Exception e) { }
				
				if(db!=null&&db.isOpen())
				 { db.close(); }
			}
		}
		else if(!resultStr.equals("nodata"))
		{
					JSONArray jsonArray = new JSONArray(resultStr);
			  		 synchronized ("db") {
			  			 resultStr = "1";
					SharpSescOpgDB sOpgDB = new SharpSescOpgDB(mContext);
					 SQLiteDatabase db = sOpgDB.getWritableDatabase();
					 db.beginTransaction();
					  try {
						  // Deleting inside the transaction means a failed insert restores the
						  // previous rows instead of leaving the model half loaded. For example,
						  // if the third object lacks "pdfFileName", getString throws, and the
						  // delete and the first two inserts are all undone.
						  db.execSQL("delete from tb_manualContent where modelGUID=?", new Object[] { modelGUID });
						 for(int i = 0;i<jsonArray.length();i++)
						    {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							StringBuffer stringBuffer = new StringBuffer();
							stringBuffer.append("insert into tb_manualContent(manualGUID,manualcataGUID,manualcataName,cataSoft,modelGUID,twoType,threeType,manualContent,isRelation,soft,pdfFileName) values(?,?,?,?,?,?,?,?,?,?,?);"); 
							db.execSQL(stringBuffer.toString(), new Object[] {
									jsonObject.getString("manualGUID"),
									jsonObject.getString("manualcataGUID"),
									jsonObject.getString("manualcataName"),
									jsonObject.getString("cataSoft"),
									jsonObject.getString("modelGUID"),
									jsonObject.getString("twoType"),
									jsonObject.getString("threeType"),
									jsonObject.getString("manualContent"),
									jsonObject.getString("isRelation"),
									jsonObject.getString("soft"),
									jsonObject.getString("pdfFileName") });
						 }
						 db.setTransactionSuccessful();
						} catch (Exception e) {
							resultStr = "-1";
						}
						db.endTransaction();
					 	 if(db!=null&&db.isOpen())
						   { db.close();  }
						}
			 }
			} catch (Exception e) {
			}
		
         if(handler!=null)
        	 handler.obtainMessage(103, resultStr).sendToTarget();
		super.run();
	}
}
