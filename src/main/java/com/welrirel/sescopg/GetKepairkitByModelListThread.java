/*
 * Refreshes the local tb_repairkit rows for one model from the web service on a background thread.
 * It reports the outcome to a Handler as message 104, with the status "nodata", "1" or "-1". A
 * "nodata" reply deletes the model's rows; any other reply is parsed as a JSON array and replaces
 * those rows in one transaction. The database work runs inside synchronized("db"). String literals
 * are interned, so this lock is shared with the other blocks that lock on the same literal, such
 * as the prompt and repair-part refresh threads.
 */
package com.welrirel.sescopg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.db.SharpSescOpgDB;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetKepairkitByModelListThread extends Thread {

    private Context context;
    private String modelGUID;
    private Handler handler;


    public GetKepairkitByModelListThread(Context context, String modelGUID, Handler handler) {
        this.context = context;
        this.modelGUID = modelGUID;
        this.handler = handler;
    }




    @Override
    public void run() {
        String strResultTxt = "";
        try {
            String strResult = WebServiceKBHelper.GetKepairkitByModelList(context, modelGUID);
            // A null reply throws here, and the outer catch reports it as "-1".
            if(strResult.equals("nodata"))//没有数据，删除对应的记录
            {
                synchronized ("db") {
                    SharpSescOpgDB sgdb = new SharpSescOpgDB(context);
                    SQLiteDatabase db = sgdb.getWritableDatabase();
                    try {
                        StringBuffer sql = new StringBuffer();
                        sql.append("delete from tb_repairkit where modelGUID=?");
                        // A failing delete is ignored, and the status is still reported as
                        // "nodata".
                        db.execSQL(sql.toString(), new Object[]{modelGUID});
                    } catch (Exception ex) {

                    }
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
                strResultTxt = "nodata";
            }else {
                // Parsed before taking the lock, so a reply that is not a JSON array goes to the
                // outer catch as "-1" and leaves the table untouched.
                JSONArray obj = new JSONArray(strResult);
                synchronized ("db") {
                    // Set before the writes. A failing delete or insert is caught inside, rolls back
                    // and reports "-1".
                    strResultTxt = "1";
                    SharpSescOpgDB sgdb = new SharpSescOpgDB(context);
                    SQLiteDatabase db = sgdb.getWritableDatabase();
                    db.beginTransaction();
                    try {
                        StringBuffer sqlstr;

                        //先删除该型号所有的数据
                        StringBuffer deletesql = new StringBuffer();
                        deletesql.append("delete from tb_repairkit where modelGUID=?");
                        // Deleting first turns the inserts into a full replacement, so kits the
                        // service no longer returns are removed.
                        db.execSQL(deletesql.toString(), new Object[]{modelGUID});

                        // All writes run in one transaction. If one item fails, the loop stops and
                        // none of the changes are kept.
                        for(int i = 0;i < obj.length(); i ++)
                        {
                            JSONObject objItem = obj.getJSONObject(i);
                            sqlstr = new StringBuffer();
                            sqlstr.append("insert into tb_repairkit(repairkitGUID,modelGUID,repairkitName,repairkitCode,repairkitDemo) values(?,?,?,?,?)");
                            // Each row takes its modelGUID from the JSON item, not from the field
                            // used in the delete above.
                            db.execSQL(sqlstr.toString(), new Object[]{
                                    objItem.getString("repairkitGUID"),
                                    objItem.getString("modelGUID"),
                                    objItem.getString("repairkitName"),
                                    objItem.getString("repairkitCode"),
                                    objItem.getString("repairkitDemo")});
                        }
                        db.setTransactionSuccessful();
                    } catch (Exception ex) {
                        strResultTxt = "-1";
                    } finally {
                        // Commits only if setTransactionSuccessful was reached. Otherwise the
                        // delete is rolled back too, and the old rows remain.
                        db.endTransaction();
                    }
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            }
        } catch (Exception ex) {
            strResultTxt = "-1";
        }
        // Posted in every case, including the "nodata" branch, which never opens a transaction.
        handler.obtainMessage(104, strResultTxt).sendToTarget();
        super.run();
    }
}
