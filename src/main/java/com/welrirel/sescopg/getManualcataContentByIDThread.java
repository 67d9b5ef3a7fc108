/*
 * Fetches the content entries of one manual for one model and stores them in tb_manualContent,
 * posting a status to the handler as message 101. The delete is narrowed to rows matching both
 * modelGUID and manualGUID, so other manuals of the same model keep their rows. Only a non-empty
 * JSON array touches the database.
 */
package com.welrirel.sescopg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.db.SharpSescOpgDB;

import org.json.JSONArray;
import org.json.JSONObject;

public class getManualcataContentByIDThread extends Thread {
	private Context mContext;
	private String manualGUID;
	private Handler handler;
	private String modelGUID="";
	private String isEdit;
	public getManualcataContentByIDThread(Context context,String fileGuid,String modelGUID,String isEdit,Handler handler) {
		this.mContext = context;
		this.manualGUID = fileGuid;
		this.modelGUID = modelGUID;
		this.isEdit = isEdit;
		this.handler = handler;
	}
	@Override
	public void run() {
		String resultStr = "-1";
		try {
			resultStr = WebServiceKBHelper.GetManualcataContentByIDNew(mContext, manualGUID,modelGUID,isEdit);
			
	       // A "nodata" reply leaves the table untouched and is forwarded as is. A reply that
	       // fails to parse is also forwarded unchanged, since resultStr still holds the raw text
	       // when the outer catch runs.
	       if(!resultStr.equals("nodata"))
			{
		        JSONArray jsonArray = new JSONArray(resultStr);
		        // For an empty array such as "[]", nothing is deleted and the handler receives
		        // that raw "[]" string rather than "1".
		        if(jsonArray.length()>0)
		        {
		        	   resultStr ="1";
		        	   synchronized ("db") {
						SharpSescOpgDB sOpgDB = new SharpSescOpgDB(mContext);
						SQLiteDatabase db = sOpgDB.getWritableDatabase();
						db.beginTransaction();
						try {
							db.execSQL("delete from tb_manualContent where modelGUID=? and manualGUID=?", new Object[] { modelGUID, manualGUID });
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
						// When an insert throws, setTransactionSuccessful is skipped, so this
						// rolls back the delete as well.
						db.endTransaction();
						if(db!=null&&db.isOpen())
					    { db.close();}
					}
		        }
			}
		} catch (Exception e) {
		}
         if(handler!=null)
        	 handler.obtainMessage(101, resultStr).sendToTarget();
		super.run();
	}

}
