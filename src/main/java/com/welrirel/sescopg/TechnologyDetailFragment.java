/*
 * Shows one technical bulletin or maintenance liaison letter, picked by the "type" and
 * "technologyGUID" arguments. initView first draws the copy stored in the local tb_technology
 * table. When the network is up it also starts TechnologyBookContentThread, which fetches the
 * record, writes it into tb_technology and posts message 101 with a status string to handler. On
 * status "1" the handler re-reads the row through SqlHelper and redraws; any other status produces
 * a toast. The view is inflated once in onCreate and returned from onCreateView, and onDestroy
 * interrupts a running download.
 */
package com.welrirel.sescopg;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.TechnologyInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class TechnologyDetailFragment extends BackHandledFragment {
    //Views
    private RelativeLayout rel_back;
    private TextView txt_titleName;
    private WebView wv_technologydetail;
    private TextView txt_technologyName;
    //Variable
    private View mainView;
    private LayoutInflater inflater;
    //param
    private int type = 1;//1:技术情报书，其他：维修联络书
    private String technologyGUID;
    /**
     * Kept so onDestroy can interrupt it; stays null when there was no network at start.
     */
    TechnologyBookContentThread technologyBookContentThread = null;//下载数据
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the fragment, and handleMessage runs there rather than on the worker thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // The download can finish after the fragment is detached; with no activity the
                    // message is dropped, since the toasts and SqlHelper need a Context.
                    if (getActivity() == null) {
                        break;
                    }
                    // The status is one of: "nodata" from the server; "1" after a parsed response;
                    // the raw server reply when it was not a JSON array (for example "404" or
                    // "500"); or "-1" when the web call itself threw.
                    String result = msg.obj.toString();
                    if (result.equals("nodata")) {
                        Toast.makeText(getActivity(), "该情报书无详细内容！", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("1")) {
                        // Re-reads the table instead of using the response, so the screen shows
                        // what the worker stored, drawn the same way as in initView.
                        TechnologyInfo technologyInfo = SqlHelper.GetTechnologyBookContent(getActivity(), "", technologyGUID);
                        txt_technologyName.setText(technologyInfo.getTechnologyName());
                        wv_technologydetail.loadDataWithBaseURL(null, GlobalHelper.FromHtml(technologyInfo.getTechnologyDesc()), "text/html", "UTF-8", null);
                    } else if (result.equals("404") || result.equals("500")) {
                        Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "获取数据失败!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        // The caller must set these arguments; TechnologyFragment puts both keys into the Bundle
        // before committing.
        type = getArguments().getInt("type");
        technologyGUID = getArguments().getString("technologyGUID");
        //setContentView
        mainView = inflater.inflate(R.layout.technologydetailfragment, null);
        txt_technologyName = mainView.findViewById(R.id.txt_technologyName);
        txt_titleName = mainView.findViewById(R.id.txt_titleName);
        rel_back = mainView.findViewById(R.id.rel_back);
        wv_technologydetail = mainView.findViewById(R.id.wv_technologydetail);
        //Init
        initView();
    }

    /**
     * 描述：初始化view
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        if (type == 1) {
            txt_titleName.setText("技术情报书");
        } else {
            txt_titleName.setText("维修联络书");
        }
        // setDisplayZoomControls needs API 11, which the TargetApi annotation on this method
        // declares.
        WebSettings webSettings = wv_technologydetail.getSettings();
        // The cache is cleared first, so LOAD_CACHE_ELSE_NETWORK below can only use entries cached
        // after this point.
        wv_technologydetail.clearCache(true);
        webSettings.setSupportZoom(true);//设置支持双击缩放
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存,无缓存时走网络
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);//设置是否支持变焦
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        wv_technologydetail.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wv_technologydetail.getSettings().setDefaultTextEncodingName("UTF-8");
        // Draws the local copy at once so the screen is filled even offline; message 101 may
        // replace it later.
        TechnologyInfo technologyInfo = SqlHelper.GetTechnologyBookContent(getActivity(), "", technologyGUID);
        txt_technologyName.setText(technologyInfo.getTechnologyName());
        wv_technologydetail.loadDataWithBaseURL(null, GlobalHelper.FromHtml(technologyInfo.getTechnologyDesc()), "text/html", "UTF-8", null);
        //获取数据
        if (GlobalHelper.isNetworkConnected(getActivity())) {
            //如果网络已连接，则与服务器同步
            technologyBookContentThread = new TechnologyBookContentThread(getActivity(), technologyGUID, handler);
            technologyBookContentThread.start();
        }
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onStart() {
        //在Fragment可见时
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //setContentView
        ViewGroup p = (ViewGroup) mainView.getParent();
        // mainView is reused every time, so it is detached from any previous parent before being
        // returned; removeAllViewsInLayout removes every child of that parent, not just mainView.
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return mainView;
    }

    @Override
    public void onDestroy() {
        // interrupt() only sets the interrupt flag; a network or database call already running may
        // still finish, which is why the handler checks getActivity().
        if (technologyBookContentThread != null && technologyBookContentThread.isAlive()) {
            technologyBookContentThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (!GlobalHelper.isNetworkConnected(getActivity())) {
            //判断网络是否连通
            Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        //Fragment不可见的时候
        super.onStop();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Downloads one record and writes it into tb_technology; as an inner class it keeps the
     * fragment reachable until run() returns.
     */
    class TechnologyBookContentThread extends Thread {
        private Context mContext;
        private String technologyGUID;
        private Handler handler;

        public TechnologyBookContentThread(Context context, String technologyGUID, Handler handler) {
            this.mContext = context;
            this.technologyGUID = technologyGUID;
            this.handler = handler;
        }

        public void run() {
            String result = "-1";
            try {
                result = WebServiceKBHelper.TechnologyBookContent(mContext, technologyGUID);
                if (!result.equals("nodata")) {
                    // A reply that is not a JSON array, such as "500", throws here and goes to the
                    // outer catch with result still holding that reply, which the handler reports
                    // as a server error.
                    JSONArray jsonArray = new JSONArray(result);
                    // String literals are interned, so every synchronized ("db") block, including
                    // those in TechnologyFragment, locks the same object and these database writes
                    // run one at a time.
                    synchronized ("db") {
                        // Set before any database work, so a swallowed failure in the inner try
                        // still reports "1" and the handler re-reads whatever the table holds.
                        result = "1";
                        SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                        SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                        try {
                            // Only the first element is used; an empty array writes nothing but
                            // still reports "1".
                            if (jsonArray.length() > 0) {
                                JSONObject ob = jsonArray.getJSONObject(0);
                                Cursor cursor = db.rawQuery("select technologyName  from tb_technology where technologyGUID=?", new String[]{ob.getString("technologyGUID")});
                                // A row with the GUID from the response is updated if present and
                                // inserted otherwise.
                                boolean exists = cursor != null && cursor.getCount() > 0;
                                if (cursor != null) {
                                    cursor.close();
                                }
                                if (exists) {
                                    //有这个情报书数据
                                    String strSql = "update tb_technology set technologyName=?,technologyDesc=? where technologyGUID=?";
                                    // Only the name and description change; list columns such as
                                    // loadTime, written by TechnologyFragment, are left as they
                                    // were.
                                    db.execSQL(strSql, new Object[]{ob.getString("technologyName"), ob.getString("technologyDesc"), ob.getString("technologyGUID")});
                                } else {
                                    String strSql = "insert into tb_technology(technologyGUID,technologyName,technologyDesc) values(?,?,?);";
                                    db.execSQL(strSql, new Object[]{ob.getString("technologyGUID"), ob.getString("technologyName"), ob.getString("technologyDesc")});
                                }
                            }
                        } catch (Exception e) {
                        }
                        // Closed inside the lock, so the next writer starts only after this
                        // connection is closed.
                        if (db != null) {
                            if (db.isOpen()) {
                                db.close();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
            if (handler != null) {
                // Posted in every outcome; the handler decides what to show from the status
                // string.
                handler.obtainMessage(101, result).sendToTarget();
            }
            super.run();
        }
    }
}
