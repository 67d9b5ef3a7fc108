/*
 * Downloads the news list from the web service and replaces every row of tb_news with it in one
 * transaction. It posts a status to the handler as message 101: "1" when rows were stored,
 * "nodata" when the array was empty (the table is still cleared), and "-1" when a database step
 * fails.
 */
package com.welrirel.sescopg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.db.SharpSescOpgDB;

import org.json.JSONArray;
import org.json.JSONObject;

public class getCurNewsListThread extends Thread {
	private Context mContext;
	private Handler handler;
	public getCurNewsListThread(Context context,Handler handler)
	{
		this.mContext = context;
		this.handler = handler;
	}
	@Override
	public void run() {
		String resultStr = "-1";
		try {
			resultStr = WebServiceHelper.GetNewsList(mContext);	
			// If the reply is not a JSON array, this throws before any database work, and the
			// handler receives the raw reply.
			JSONArray jsonArray = new JSONArray(resultStr);
			 synchronized ("db") {
				 SharpSescOpgDB sOpgDB = new SharpSescOpgDB(mContext);
				 SQLiteDatabase db = sOpgDB.getWritableDatabase();
				 db.beginTransaction();
				 try {
					 db.execSQL("delete from tb_news ");
						if(jsonArray.length()>0)
				       {
							 resultStr = "1";
							 for(int i = 0;i<jsonArray.length();i++)
						      {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								StringBuffer stringBuffer = new StringBuffer();
					        	stringBuffer.append("insert into tb_news(newsGUID,newsTitle,newContents,newsDate) values(?,?,?,?);"); 
								db.execSQL(stringBuffer.toString(), new Object[] {
										jsonObject.getString("newsGUID"),
										jsonObject.getString("newsTitle"),
										jsonObject.getString("newContents"),
										jsonObject.getString("newsDate") });
								
						      }
				      }
				       else
				       {
				    	   resultStr = "nodata";
				       }
				       db.setTransactionSuccessful();
				} catch (Exception e) {
					resultStr = "-1";
				}
				 db.endTransaction();
				 if(db!=null&&db.isOpen())
					{
					 db.close();
					}
				}
			
		} 
        catch (Exception e) {
		}
		// This call sits outside the try, so handler must be non-null or the thread ends with an
		// exception.
		handler.obtainMessage(101, resultStr).sendToTarget();
		super.run();
	}
}
