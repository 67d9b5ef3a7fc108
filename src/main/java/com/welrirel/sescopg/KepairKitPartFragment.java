/*
 * Shows the parts of one repair kit. It first shows the rows cached in tb_repairpart. If the
 * network is up, it starts GetKepairkitPartByIDListThread, which refreshes that table from the web
 * service. The thread reports through handler message 101 with "nodata", "1" or "-1". The handler
 * then reloads the list from the database on "1" and empties it with a toast otherwise. The
 * thread's database blocks lock on the interned "db" literal, which the other refresh threads also
 * use. The view is built once in onCreate and reattached by onCreateView.
 */
package com.welrirel.sescopg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.RepairPartInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KepairKitPartFragment extends BackHandledFragment {
    private LayoutInflater inflater;
    private View mainView;
    private RelativeLayout rel_back;
    private TextView txt_title;
    private ListView lv_kepairkitpartList;
    private String repairkitGUID = "";
    private String repairkitCode = "";
    private String repairkitName = "";
    private RepairPartListAdapter repairPartListAdapter;
    /**
     * Set when initView starts a refresh; it stays null while offline.
     */
    private GetKepairkitPartByIDListThread getKepairkitPartByIDListThread = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup p = (ViewGroup) mainView.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return mainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        // Each of these is null if the caller did not put the key in the arguments.
        repairkitGUID = getArguments().getString("repairkitGUID");
        repairkitCode = getArguments().getString("repairkitCode");
        repairkitName = getArguments().getString("repairkitName");

        mainView = inflater.inflate(R.layout.kepairkitpartfragment, null);
        rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
        txt_title = (TextView) mainView.findViewById(R.id.txt_title);
        lv_kepairkitpartList = (ListView) mainView.findViewById(R.id.lv_kepairkitpartList);

        initView();
    }

    private void initView() {
        // The title shows the kit code.
        txt_title.setText(repairkitCode);

        // Cached rows are shown at once, so the screen has content offline and before the refresh
        // finishes.
        repairPartListAdapter = new RepairPartListAdapter(SqlHelper.GetRepairPartListByID(getActivity(), repairkitGUID));
        lv_kepairkitpartList.setAdapter(repairPartListAdapter);
        // When offline no refresh starts, and the cached list stays as shown.
        if (GlobalHelper.isNetworkConnected(getActivity())) {
            getKepairkitPartByIDListThread = new GetKepairkitPartByIDListThread(getActivity(), repairkitGUID, handler);
            getKepairkitPartByIDListThread.start();
        }
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onResume() {
        if (!GlobalHelper.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Created without a Looper argument, so it binds to the thread that constructs the fragment.
     * handleMessage runs on that thread, where it updates the list views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The refresh can finish after the fragment has left its activity. Then getActivity is
            // null and the message is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 101:

                    String strResult = msg.obj.toString();
                    // The thread has already tried to delete the kit's rows, so the list is
                    // cleared directly without a second query.
                    if (strResult.equals("nodata")) {
                        Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_SHORT).show();
                        repairPartListAdapter.update(new ArrayList<RepairPartInfo>());
                        repairPartListAdapter.notifyDataSetChanged();
                    } else if (strResult.equals("1")) {
                        // The thread only wrote to the database, so the rows are read back from
                        // there. The message carries just the status.
                        ArrayList<RepairPartInfo> repairPartList = SqlHelper.GetRepairPartListByID(getActivity(), repairkitGUID);
                        repairPartListAdapter.update(repairPartList);
                        repairPartListAdapter.notifyDataSetChanged();
                    } else {
                        // Covers "-1". After a failure the database keeps its old rows, but the
                        // screen is emptied anyway; for example, a reply that is not JSON leaves
                        // tb_repairpart untouched yet shows an empty list.
                        Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                        repairPartListAdapter.update(new ArrayList<RepairPartInfo>());
                        repairPartListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };



    /**
     * Like the kit adapter, it keeps the given list reference, and every update here is followed
     * by notifyDataSetChanged.
     */
    class RepairPartListAdapter extends BaseAdapter {
        private ArrayList<RepairPartInfo> list;

        public RepairPartListAdapter(ArrayList<RepairPartInfo> list) {
            this.list = list;
        }

        public void update(ArrayList<RepairPartInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            if (arg1 == null) {
                arg1 = inflater.inflate(R.layout.repairpart_item, null);
            }
            TextView txt_repairpartCode = (TextView) arg1.findViewById(R.id.txt_repairpartCode);
            TextView txt_repairpartName = (TextView) arg1.findViewById(R.id.txt_repairpartName);
            TextView txt_repairpartNum = (TextView) arg1.findViewById(R.id.txt_repairpartNum);


            txt_repairpartCode.setText(list.get(arg0).getRepairpartCode());
            txt_repairpartName.setText(list.get(arg0).getRepairpartName());
            txt_repairpartNum.setText(list.get(arg0).getRepairpartNum());

            return arg1;
        }
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }


    /**
     * An inner class, so run can call the enclosing fragment's getActivity while the database code
     * uses mContext.
     */
    class GetKepairkitPartByIDListThread extends Thread {

        private Context mContext;

        private String repairkitGUID;

        private Handler handler;


        public GetKepairkitPartByIDListThread(Context mContext, String repairkitGUID, Handler handler) {
            this.mContext = mContext;
            this.repairkitGUID = repairkitGUID;
            this.handler = handler;
        }

        @Override
        public void run() {
            String strResultTxt = "";
            try {
                // The request uses the fragment's current activity, not the mContext passed in.
                String strResult = WebServiceKBHelper.GetKepairkitPartByIDList(getActivity(), repairkitGUID);
                if(strResult.equals("nodata"))//没有数据，删除对应的记录
                {
                    synchronized ("db") {
                        SharpSescOpgDB sgdb = new SharpSescOpgDB(mContext);
                        SQLiteDatabase db = sgdb.getWritableDatabase();
                        try {
                            StringBuffer sql = new StringBuffer();
                            sql.append("delete from tb_repairpart where repairkitGUID=?");
                            // A failing delete is ignored, and "nodata" is still reported.
                            db.execSQL(sql.toString(), new Object[]{repairkitGUID});
                        } catch (Exception ex) {

                        }
                        if (db != null && db.isOpen()) {
                            db.close();
                        }
                    }
                    strResultTxt = "nodata";
                }else {
                    // Parsed before the lock, so a reply that is not an array becomes "-1" through
                    // the outer catch and leaves the table untouched.
                    JSONArray obj = new JSONArray(strResult);
                    synchronized ("db") {
                        // Set before the writes. A failing delete or insert is caught below,
                        // rolls back and reports "-1".
                        strResultTxt = "1";
                        SharpSescOpgDB sgdb = new SharpSescOpgDB(mContext);
                        SQLiteDatabase db = sgdb.getWritableDatabase();
                        db.beginTransaction();
                        try {
                            StringBuffer sqlstr;

                            //先删除该维修包所有的数据
                            StringBuffer deletesql = new StringBuffer();
                            deletesql.append("delete from tb_repairpart where repairkitGUID=?");
                            // Deleting first makes the inserts replace the kit's parts completely.
                            db.execSQL(deletesql.toString(), new Object[]{repairkitGUID});

                            // The delete and inserts commit together. A failing item stops the
                            // loop and rolls back all of them.
                            for (int i = 0; i < obj.length(); i++) {
                                JSONObject objItem = obj.getJSONObject(i);
                                sqlstr = new StringBuffer();
                                sqlstr.append("insert into tb_repairpart(repairpartGUID,repairkitGUID,repairpartCode,repairpartName,repairpartNum,repairpartDemo) values(?,?,?,?,?,?)");
                                // repairkitGUID comes from each item, not from the field used in
                                // the delete.
                                db.execSQL(sqlstr.toString(), new Object[]{
                                        objItem.getString("repairpartGUID"),
                                        objItem.getString("repairkitGUID"),
                                        objItem.getString("repairpartCode"),
                                        objItem.getString("repairpartName"),
                                        objItem.getString("repairpartNum"),
                                        objItem.getString("repairpartDemo")});
                            }
                            db.setTransactionSuccessful();
                        } catch (Exception ex) {
                            strResultTxt = "-1";
                        }
                        // Placed after the catch rather than in a finally. Because the catch takes
                        // every Exception, this still runs after a failed write and rolls back the
                        // delete and inserts.
                        db.endTransaction();
                        if (db != null && db.isOpen()) {
                            db.close();
                        }
                    }
                }
            } catch (Exception ex) {
                strResultTxt = "-1";
            }
            // Goes to the fragment's handler, whose case 101 handles it.
            handler.obtainMessage(101, strResultTxt).sendToTarget();
            super.run();
        }
    }
}
