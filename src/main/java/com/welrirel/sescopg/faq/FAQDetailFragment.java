/*
 * Shows the HTML content of one FAQ problem, chosen by the GUID and Name arguments, in a WebView.
 * initView first displays whatever content is stored locally in tb_problem, then, if the network
 * is up, starts GetProblemContent to download fresh content. The thread writes that content into
 * tb_problem and posts message 101 to handler, which reloads it from the database into the
 * WebView. The view tree is inflated once in onCreate and handed back from onCreateView.
 */
package com.welrirel.sescopg.faq;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;

public class FAQDetailFragment extends BackHandledFragment {
    private RelativeLayout rel_back;
    private TextView txt_title;
    private WebView wv_problem;
    
    private String Name = "";
    private String GUID = "";
    
    private LayoutInflater inflater;
    private View mainView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        Name = getArguments().getString("Name");
        GUID = getArguments().getString("GUID");
        
        // Inflated in onCreate with no parent, so the same view and its loaded page can be
        // returned each time onCreateView runs.
        mainView = inflater.inflate(R.layout.faqdetailfragment, null);
        rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
        txt_title = (TextView) mainView.findViewById(R.id.txt_title);
        wv_problem = (WebView) mainView.findViewById(R.id.wv_problem);
        
        initView();
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB) private void initView() {
        txt_title.setText(Name);
        
        WebSettings webSettings = wv_problem.getSettings();
        wv_problem.clearCache(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        
        wv_problem.setScrollBarStyle(0);
        // 设置默认编码
        wv_problem.getSettings().setDefaultTextEncodingName("UTF-8");
        
        // Cached content is shown at once; an empty value leaves the WebView blank until the
        // download finishes.
        String html = SqlHelper.getProblemContentByID(getActivity(), GUID);
        if (!TextUtils.isEmpty(html)) {
            wv_problem.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
        
        
        if (GlobalHelper.isNetworkConnected(getActivity())) {
            getProblemContent = new GetProblemContent(getActivity(), GUID, handler);
            getProblemContent.start();
        }
        
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so if mainView is still attached from an earlier pass,
        // every child of that old parent is removed before mainView is returned.
        ViewGroup p = (ViewGroup) mainView.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return mainView;
    }
    
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // getActivity() is null once the fragment is detached, in which case the
                    // download result is dropped.
                    if (getActivity() != null && msg.obj.toString().equals("1")) {
                        String html = SqlHelper.getProblemContentByID(getActivity(), GUID);
                        wv_problem.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    GetProblemContent getProblemContent = null;
    class GetProblemContent extends Thread {
        private Context mContext;
        private String problemGUID;
        private Handler handler;
        
        public GetProblemContent(Context mContext, String problemGUID, Handler handler) {
            this.mContext = mContext;
            this.problemGUID = problemGUID;
            this.handler = handler;
        }

        @Override
        public void run() {
            String result = "";
            try {
                // The reply is either the HTML content or one of the markers nodata, -1 or -2; a
                // marker skips the database update and is passed on unchanged, so the handler does
                // not reload.
                result = WebServiceKBHelper.GetProblemContent(getActivity(), problemGUID);
                if (!result.equals("nodata")
                        && !result.equals("-1")
                        && !result.equals("-2")) {
                    synchronized ("db") {
                        SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                        SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                        try {
                            String strSql = "update tb_problem set problemContent=? where problemGUID=?";
                            db.execSQL(strSql, new Object[] { result, problemGUID });
                            // Reached only after the update succeeds; if it throws, result still
                            // holds the HTML text and the handler ignores it.
                            result = "1";
                        } catch (Exception ex) {
                        } finally {
                            if (db != null && db.isOpen())
                                db.close();
                        }
                    }
                }
            } catch (Exception e) {
                result = "-1";
            }
            
            handler.obtainMessage(101, result).sendToTarget();
            super.run();
        }
    }
    
    @Override
    public void onDestroy() {
        // A download still running when the fragment is destroyed is interrupted.
        if (getProblemContent != null && getProblemContent.isAlive()) {
            getProblemContent.interrupt();
        }
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        if (!GlobalHelper.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
        }
        super.onResume();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override  
    public boolean onBackPressed() {
        return false;
    }
}
