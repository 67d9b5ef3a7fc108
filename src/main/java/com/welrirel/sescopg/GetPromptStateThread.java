/*
 * Refreshes the local tb_prompt rows for one model and user from the web service on a background
 * thread, and posts a status string to a Handler as message 106. A "nodata" reply deletes the
 * model's rows. Any other reply is parsed as a JSON array and, in one transaction, replaces the
 * rows keyed by modelGUID. The userGUID is only sent with the request and is never stored. The
 * database blocks share the interned "db" lock with the other refresh threads.
 */
package com.welrirel.sescopg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.db.SharpSescOpgDB;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPromptStateThread extends Thread {
    private Context mContext;

    private String modelGUID;

    private String userGUID;

    private Handler handler;


    public GetPromptStateThread(Context mContext, String modelGUID,String userGUID, Handler handler) {
        this.mContext = mContext;
        this.modelGUID = modelGUID;
        this.userGUID = userGUID;
        this.handler = handler;
    }


    @Override
    public void run() {
        // Stays an empty string only when the web service call itself throws before the assignment
        // below.
        String strResultTxt = "";
        try {
            String strResult = WebServiceKBHelper.GetPromptState(mContext, modelGUID,userGUID);
            // The raw response is the payload unless it parses as a JSON array and is stored. On a parse failure
            // the handler receives that raw text, not "-1".
            strResultTxt = strResult;
            // In this branch the payload is also "nodata", because strResultTxt already holds the
            // reply.
            if (strResult.equals("nodata"))//没有数据，删除对应的记录
            {
                synchronized ("db") {
                    SharpSescOpgDB sgdb = new SharpSescOpgDB(mContext);
                    SQLiteDatabase db = sgdb.getWritableDatabase();
                    try {
                        StringBuffer sql = new StringBuffer();
                        sql.append("delete from tb_prompt where modelGUID=?");
                        // A failing delete is ignored, and the handler still receives "nodata".
                        db.execSQL(sql.toString(), new Object[]{modelGUID});
                    } catch (Exception ex) {

                    }
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            } else {
                // Parsed outside the lock; a reply that is not an array leaves the table
                // untouched.
                JSONArray obj = new JSONArray(strResult);
                synchronized ("db") {
                    SharpSescOpgDB sgdb = new SharpSescOpgDB(mContext);
                    SQLiteDatabase db = sgdb.getWritableDatabase();
                    db.beginTransaction();
                    try {
                        StringBuffer sqlstr;

                        //先删除该型号下所有的数据
                        StringBuffer deletesql = new StringBuffer();
                        deletesql.append("delete from tb_prompt where modelGUID=?");
                        // The delete makes the inserts a full replacement of the model's rows.
                        db.execSQL(deletesql.toString(), new Object[]{modelGUID});

                        for (int i = 0; i < obj.length(); i++) {
                            JSONObject objItem = obj.getJSONObject(i);
                            sqlstr = new StringBuffer();
                            sqlstr.append("insert into tb_prompt(ID,modelGUID,notNumber) values(?,?,?)");
                            // modelGUID comes from each item rather than from the field used in
                            // the delete.
                            db.execSQL(sqlstr.toString(), new Object[]{
                                    objItem.getString("ID"),
                                    objItem.getString("modelGUID"),
                                    objItem.getString("notNumber")});
                        }
                        db.setTransactionSuccessful();
                        // Set only after every write succeeds; a failing delete or insert, caught
                        // below, is rolled back and the raw response stays the payload.
                        strResultTxt = "1";
                    } catch (Exception ex) {

                    } finally {
                        // Commits when setTransactionSuccessful ran; otherwise it rolls back both
                        // the delete and the inserts.
                        db.endTransaction();
                    }
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            }
        } catch (Exception ex) {
        }
        // The payload is "1", "nodata" or the raw reply text, or an empty string when the request
        // threw.
        handler.obtainMessage(106, strResultTxt).sendToTarget();
        super.run();
    }
}
