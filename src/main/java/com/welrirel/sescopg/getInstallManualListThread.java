/*
 * Refreshes the install-manual rows for one model in tb_InstallManual from the knowledge-base
 * service and reports to the handler as message 104. A "nodata" reply deletes the model's rows and
 * is passed on unchanged. Any other reply is parsed as a JSON array whose objects replace those
 * rows in one transaction, giving "1" on commit and "-1" on rollback. Locking on the "db" literal
 * keeps this from interleaving with the sibling threads' database work.
 */
package com.welrirel.sescopg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.db.SharpSescOpgDB;

import org.json.JSONArray;
import org.json.JSONObject;

public class getInstallManualListThread extends Thread {
	private Context mContext;
	private String modelGUID;
	private Handler handler;
	private String isEdit;
	private String userGUID;
	public getInstallManualListThread(Context context,String modelGUID,String userGUID,String isEdit,Handler handler) {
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
			resultStr = WebServiceKBHelper.GetInstallManualListNew1(mContext, modelGUID,userGUID, isEdit);
			if(resultStr.equals("nodata"))
		 	  {
				    synchronized ("db") {
						SharpSescOpgDB sharpSescOpgDB = new SharpSescOpgDB(mContext);
						SQLiteDatabase db = sharpSescOpgDB.getWritableDatabase();
						try {
							 // Failures of this lone delete are swallowed, so the handler still
							 // gets "nodata" even if the old rows remain.
							 db.execSQL("delete from tb_InstallManual where modelGUID=? ", new Object[] { modelGUID });
						} catch (Exception e) {
					    }
					 if(db!=null&&db.isOpen())
					  { db.close(); }
				 }
			}
			else if(!resultStr.equals("nodata"))
		{
				JSONArray jsonArray = new JSONArray(resultStr);
			  synchronized ("db") {
				 // Set before the transaction so that an empty array, which only deletes, still
				 // reports success.
				 resultStr = "1";
				 SharpSescOpgDB sharpSescOpgDB = new SharpSescOpgDB(mContext);
				 SQLiteDatabase db = sharpSescOpgDB.getWritableDatabase();
				 db.beginTransaction();
				 try {
					 db.execSQL("delete from tb_InstallManual where modelGUID=? ", new Object[] { modelGUID });
					 for(int i = 0;i<jsonArray.length();i++)
						{
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							StringBuffer stringBuffer = new StringBuffer();
							stringBuffer.append("insert into tb_InstallManual(InstallManualGUID,oneType,twoType,installManualContent,modelGUID,soft,pdfFileName) values(?,?,?,?,?,?,?);");
							db.execSQL(stringBuffer.toString(), new Object[] {
									jsonObject.getString("InstallManualGUID"),
									jsonObject.getString("oneType"),
									jsonObject.getString("twoType"),
									jsonObject.getString("installManualContent"),
									jsonObject.getString("modelGUID"),
									jsonObject.getString("soft"),
									jsonObject.getString("pdfFileName") });							
						}
					 db.setTransactionSuccessful();
				} catch (Exception e) {
					 resultStr = "-1";
				  } finally {
					 db.endTransaction();
				  }
				 if(db!=null&&db.isOpen())
				  { db.close();}
			 }
			}
			
	      } catch (Exception e) {
	      }
        // A null handler is allowed; the rows are still refreshed, but no message is sent.
        if(handler!=null)
    	       handler.obtainMessage(104, resultStr).sendToTarget();
		super.run();
	}
}
