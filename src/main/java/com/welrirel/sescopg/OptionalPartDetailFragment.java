/*
 * Shows the details of one optional part in a WebView, either as a PDF URL or as HTML content. It
 * first reads the part from the local SQLite copy through SqlHelper, so something appears even
 * offline. When the network is up, a background thread fetches the part from the web service and
 * inserts or updates its row in tb_OptionalPart. The thread then posts message 101 with a result
 * code to the handler, which re-reads the row and refreshes the view or shows a toast. The view is
 * inflated once in onCreate and reused by every onCreateView call.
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
import com.welrirel.sescopg.model.ModelsInfo;
import com.welrirel.sescopg.model.OptionalPartInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptionalPartDetailFragment extends BackHandledFragment {
    private View mainView;
    private LayoutInflater inflater;
    private RelativeLayout rel_back;
    private WebView wv_optionalpart;
    private TextView txt_title;
    private ModelsInfo models;


    private String optionalPartGUID;
    /**
     * Kept so onDestroy can interrupt it; stays null when there was no network in onCreate.
     */
    GetOptionalPartByIDThread getOptionalPartByIDThread = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        // The arguments must carry "optionalPartGUID", and model_up must be non-null because
        // initView calls getModelGUID on it.
        models = GlobalApplication.getInstance().model_up;
        optionalPartGUID = getArguments().getString("optionalPartGUID");

        // Inflated here with no parent rather than in onCreateView, so the same view tree, already
        // set up by initView, survives each time the view is recreated.
        mainView = inflater.inflate(R.layout.optionalpartdetailfragment,null);
        rel_back = (RelativeLayout)mainView.findViewById(R.id.rel_back);
        wv_optionalpart = (WebView)mainView.findViewById(R.id.wv_optionalpart);
        txt_title = (TextView)mainView.findViewById(R.id.txt_title);

        initView();
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        WebSettings webSettings = wv_optionalpart.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wv_optionalpart.clearCache(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        wv_optionalpart.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv_optionalpart.getSettings().setDefaultTextEncodingName("UTF-8");

        // The returned model must be non-null, since its getters are called directly below.
        OptionalPartInfo model = SqlHelper.GetOptionalPartByID(getActivity(),models.getModelGUID(),optionalPartGUID);
        txt_title.setText(model.getOneType());
        // A pdfFileName that is null, the text "null" in any letter case, or empty falls back to
        // the HTML content. For example, "A.pdf" replaces every "{0}" in the pdfUrl resource to
        // form the address loaded.
        if(model.getPdfFileName()!=null&&!model.getPdfFileName().toLowerCase().equals("null")&&!model.getPdfFileName().equals("")) {
            String url = getString(R.string.pdfUrl);
            url = url.replace("{0}", model.getPdfFileName());
            wv_optionalpart.loadUrl(url);
        }else {
            wv_optionalpart.loadDataWithBaseURL(null, GlobalHelper.FromHtml(model.getOptionalPartContent()), "text/html", "UTF-8", null);
        }
        // Offline, only the local copy is shown and no refresh is attempted.
        if (GlobalHelper.isNetworkConnected(getActivity())) {
            getOptionalPartByIDThread = new GetOptionalPartByIDThread(getActivity(), optionalPartGUID, handler);
            getOptionalPartByIDThread.start();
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 先判断是否被add过
        ViewGroup p = (ViewGroup) mainView.getParent();
        if (p != null) {
            // 已经被加过了,必须先移除掉
            p.removeAllViewsInLayout();
        }

        return mainView;
    }
    @Override
    public void onDestroy() {
        // interrupt only sets the thread's flag and run never checks it, so the message can still
        // arrive later; handleMessage returns early once getActivity() is null.
        if(getOptionalPartByIDThread!=null&&getOptionalPartByIDThread.isAlive()){
            getOptionalPartByIDThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the toast repeats each time the fragment returns while offline.
        if (!GlobalHelper.isNetworkConnected(getActivity())){
            Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 获取选购件详细信息
     */
    class GetOptionalPartByIDThread extends Thread{
        private Context mContext;
        private String optionalPartGUID;
        private Handler handler;
        public GetOptionalPartByIDThread(Context context,String optionalPartGUID,Handler handler){
            this.mContext = context;
            this.optionalPartGUID = optionalPartGUID;
            this.handler = handler;
        }
        @Override
        public void run() {
            // Result codes sent to the handler: "-1" if the request throws, "nodata" passed
            // through as is, "1" once the reply parses as a JSON array, otherwise the raw reply.
            // For example, a reply of "500" fails to parse and is sent unchanged.
            String result = "-1";
            try {
                result = WebServiceKBHelper.GetOptionalPartByIDNew(getActivity(), optionalPartGUID);
                if (!result.equals("nodata")) {
                    JSONArray array = new JSONArray(result);
                    // String literals are interned, so this lock is shared with any other code
                    // that synchronizes on the literal "db".
                    synchronized ("db"){
                        // Set before the write, so the handler reloads from the database even when
                        // the write below fails and its error is swallowed.
                        result = "1";
                        SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                        SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                        try {
                            // Only the first element of the array is stored, and an empty array
                            // writes nothing while still reporting "1".
                            if (array.length() > 0) {
                                JSONObject obj = array.getJSONObject(0);
                                // Existence of the row decides between the update and the insert,
                                // so each GUID keeps a single row.
                                Cursor cursor = db.rawQuery("select optionalPartGUID  from tb_OptionalPart where optionalPartGUID=?", new String[]{obj.getString("optionalPartGUID")});
                                if (cursor != null && cursor.getCount() > 0) {
                                    String strSql = "update tb_OptionalPart set optionalPartNo=?,optionalPartName=?,optionalPartContent=?,pdfFileName=? where optionalPartGUID=?";
                                    db.execSQL(strSql, new Object[]{obj.getString("optionalPartNo"), obj.getString("optionalPartName"), obj.getString("optionalPartContent"), obj.getString("pdfFileName"), obj.getString("optionalPartGUID")});
                                } else {
                                    String strSql = "insert into tb_OptionalPart(optionalPartGUID,optionalPartNo,optionalPartName,optionalPartContent,pdfFileName) values(?,?,?,?,?);";
                                    db.execSQL(strSql, new Object[]{obj.getString("optionalPartGUID"), obj.getString("optionalPartNo"), obj.getString("optionalPartName"), obj.getString("optionalPartContent"), obj.getString("pdfFileName")});
                                }
                            }
                        } catch (Exception e) {
                            // database update failures are ignored
                        }
                        // Closes the database whether or not the write succeeded.
                        if (db != null && db.isOpen()) {
                            db.close();
                        }
                    }
                }
            }catch(Exception e){
                // request failures fall through with the current result
            }
            if(handler!=null){
                handler.obtainMessage(101,result).sendToTarget();
            }
            // The thread was built without a Runnable, so this call does nothing.
            super.run();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment is detached, when views and the activity
            // context are no longer usable.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                case 101:
                    String datatime = msg.obj.toString();
                    if (datatime.equals("nodata")){
                        Toast.makeText(getActivity(),"该选购件类别无详细信息！",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        if (datatime.equals("1")){
                            // Looks up the row with an empty model GUID, unlike initView, which
                            // passes the current model's GUID.
                            OptionalPartInfo model = SqlHelper.GetOptionalPartByID(getActivity(),"",optionalPartGUID);
                            txt_title.setText(model.getOneType());
                            // Same display rule as in initView: a usable pdfFileName loads the
                            // URL, otherwise the stored HTML content is rendered.
                            if(model.getPdfFileName()!=null&&!model.getPdfFileName().toLowerCase().equals("null")&&!model.getPdfFileName().equals("")) {
                                String url = getString(R.string.pdfUrl);
                                url = url.replace("{0}", model.getPdfFileName());
                                wv_optionalpart.loadUrl(url);
                            }else {
                                wv_optionalpart.loadDataWithBaseURL(null, GlobalHelper.FromHtml(model.getOptionalPartContent()), "text/html", "UTF-8", null);
                            }
                        }else if(datatime.equals("404")||datatime.equals("500")){
                            Toast.makeText(getActivity(),"服务器异常!",Toast.LENGTH_SHORT).show();
                        }else{
                            // Covers "-1" from a failed request and any other unparsable reply.
                            Toast.makeText(getActivity(),"获取数据失败!",Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
