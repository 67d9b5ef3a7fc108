/*
 * Shows a searchable, paged list of inform news titles read from a local SQLite table, and
 * refreshes that table from a web service on a background thread. Pull-to-refresh, the search
 * button and the keyboard search action all go through the refresh layout, and pull-up asks for
 * the next page. The worker thread stores the rows it receives, clearing the table first on page
 * 1, then posts message 101 with a result string to the handler. The handler reloads the list from
 * the database, shows a toast for each status string, ends the animation chosen by loadMoreState
 * and steps curPage back after a failed load-more. Tapping a row opens a detail fragment in the
 * root fragment's container.
 */
package com.welrirel.sescopg.inform;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.materialrefresh.MaterialRefreshLayout;
import com.welrirel.sescopg.custom.materialrefresh.MaterialRefreshListener;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.InformInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformListFragment extends BackHandledFragment {

    private UserInfo userModel;
    private View mainView;
    private LayoutInflater inflater;
    private EditText edit_searchValue;
    private TextView txt_searchBtn;
    private MaterialRefreshLayout mRefreshLayout;
    private ListView lv_list;

    /**
     * Page number sent with the next request: reset to 1 on refresh, raised on load-more, and
     * lowered again when the network is down or the handler gets "endnodata" or "-1".
     */
    private int curPage = 1;
    /**
     * 0 before any request, 1 for pull-to-refresh, 2 for load-more; the handler uses it to pick
     * which animation to end and whether to undo the page step.
     */
    private int loadMoreState = 0;

    /**
     * Only the most recently started worker is kept, so onDestroy and the handler can interrupt
     * only that one.
     */
    private GetInformNewsListThread getInformNewsListThread = null;
    /**
     * Bound to the looper of the thread that constructs the fragment, so the list and toasts are
     * updated there rather than on the worker.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has lost its activity are dropped, so no
            // toast or reload runs without a context.
            if (msg.what == 101 && getActivity() != null) {
                String result = msg.obj.toString();

                // The reload runs for every result, including errors, so the list always mirrors
                // the table; after "nodata" on page 1 the worker has already emptied it and the
                // list shows nothing.
                LoadData();

                if (result.equals("-1")) {
                    Toast.makeText(getActivity(), "数据获取失败!", Toast.LENGTH_SHORT).show();
                }
                if (result.equals("nodata")) {
                    Toast.makeText(getActivity(), "暂无数据!", Toast.LENGTH_SHORT).show();
                }
                if (result.equals("endnodata")) {
                    Toast.makeText(getActivity(), "已至最后一页!", Toast.LENGTH_SHORT).show();
                }

                if (loadMoreState == 1) {
                    mRefreshLayout.finishRefresh();
                }
                if (loadMoreState == 2) {
                    mRefreshLayout.finishRefreshLoadMore();
                    // Example: load-more from page 2 sets curPage to 3; if the service answers
                    // "endnodata", curPage returns to 2 so the next pull-up asks for page 3 again.
                    // "nodata" does not step back.
                    if (result.equals("endnodata") || result.equals("-1")) {
                        curPage--;
                    }
                }
                // The worker posts as its last step, so by now it has usually finished already.
                if (getInformNewsListThread != null && getInformNewsListThread.isAlive()) {
                    getInformNewsListThread.interrupt();
                }
            }
        }

        ;
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same view built in onCreate is returned each time, for example when returning
        // through the back stack, so it is first detached from any previous parent; this clears
        // every child of that parent, not just mainView.
        ViewGroup p = (ViewGroup) mainView.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return mainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored user supplies the isEdit value sent with every request.
        userModel = GlobalHelper.getUserShared(getActivity());
        // Kept in a field because the adapter's getView inflates rows with it too.
        inflater = getActivity().getLayoutInflater();

        //引入布局
        mainView = inflater.inflate(R.layout.informlistfragment, null);

        initView();
    }

    private void initView() {
        edit_searchValue = mainView.findViewById(R.id.edit_searchValue);
        txt_searchBtn = mainView.findViewById(R.id.txt_searchBtn);
        mRefreshLayout = mainView.findViewById(R.id.refresh);
        lv_list = mainView.findViewById(R.id.lv_list);
        // The adapter must exist before LoadData below, which dereferences it.
        informListAdapter = new InformListAdapter();
        lv_list.setAdapter(informListAdapter);

        // Shows whatever rows the table already holds before the network answers.
        LoadData();
        mRefreshLayout.finishRefreshLoadMore();
        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh always restarts at page 1 with the current trimmed search text.
                curPage = 1;
                loadMoreState = 1;
                if (!GlobalHelper.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
                    mRefreshLayout.finishRefresh();
                } else {
                    String searchKeyValue = edit_searchValue.getText().toString().trim();
                    getInformNewsListThread = new GetInformNewsListThread(getActivity(), curPage, searchKeyValue, userModel.getIsEdit(), handler);
                    getInformNewsListThread.start();
                }
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The page is raised before the request so the worker receives the new number.
                curPage++;
                loadMoreState = 2;
                if (!GlobalHelper.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
                    curPage--;
                    mRefreshLayout.finishRefreshLoadMore();
                } else {
                    String searchKeyValue = edit_searchValue.getText().toString().trim();
                    getInformNewsListThread = new GetInformNewsListThread(getActivity(), curPage, searchKeyValue, userModel.getIsEdit(), handler);
                    getInformNewsListThread.start();
                }
            }

            @Override
            public void onfinish() {
                super.onfinish();
            }
        });
        // The search button and keyboard search reuse autoRefresh instead of starting a worker
        // themselves.
        mRefreshLayout.autoRefresh();

        txt_searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefreshLayout.autoRefresh();
            }
        });
        edit_searchValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the search action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    /*隐藏软键盘*/
                    InputMethodManager imm = (InputMethodManager) edit_searchValue.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mRefreshLayout.autoRefresh();
                    flag = true;
                }
                return flag;
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InformInfo model = (InformInfo) parent.getItemAtPosition(position);

                InformInfoFragment informInfoFragment = new InformInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", model.getId());
                bundle.putString("title", model.getTitle());
                informInfoFragment.setArguments(bundle);

                // The root fragment's manager is used so the detail replaces the whole
                // main_framelayout container, and the back stack entry lets back return to this
                // list.
                FragmentManager fm = getRootFragment().getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.main_framelayout, informInfoFragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
    }

    /**
     * Reads the whole table synchronously on the calling thread and swaps it into the adapter.
     */
    private void LoadData() {
        informListAdapter.updateData(SqlHelper.GetInformNewsList(getActivity()));
        informListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back-press handling to the caller.
        return false;
    }

    /**
     * Walks up the chain of parent fragments to the topmost ancestor.
     */
    private Fragment getRootFragment() {
        Fragment root = this.getParentFragment();
        while (root.getParentFragment() != null) {
            root = root.getParentFragment();
        }
        return root;
    }

    @Override
    public void onResume() {
        // Only warns; no reload is started here.
        if (!GlobalHelper.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // If a message is still posted after this, the handler's getActivity check ignores it once
        // the fragment is detached.
        if (getInformNewsListThread != null && getInformNewsListThread.isAlive()) {
            getInformNewsListThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Captures page, search text and isEdit when it is constructed, so editing the search box does
     * not change a running request.
     */
    class GetInformNewsListThread extends Thread {
        private Context mContext;
        private int pageIndex;
        private String searchKeyValue;
        private String isEdit;
        private Handler handler;

        public GetInformNewsListThread(Context context, int pageindex, String searchkeyvalue, String isedit, Handler handler) {
            this.mContext = context;
            this.pageIndex = pageindex;
            this.searchKeyValue = searchkeyvalue;
            this.isEdit = isedit;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Ends as "-1" on any failure, "nodata" or "endnodata" as passed through from the
            // service, "1" after storing rows, or the raw text for an empty array.
            String result = "";
            try {
                result = WebServiceHelper.GetInformNewsList(mContext, pageIndex, searchKeyValue, isEdit);
                if (!result.equals("nodata") && !result.equals("endnodata") && !result.equals("-1")) {
                    JSONArray arrayObj = new JSONArray(result);
                    if (arrayObj.length() > 0) {
                        // String literals are interned, so every block locking "db" shares one
                        // monitor and workers write to the table one at a time.
                        synchronized ("db") {
                            // A non-empty array is reported as "1", or as "-1" if storing it fails. An empty array leaves result
                            // as the raw response text, which matches none of the handler's toast
                            // codes, and it leaves the table untouched even on page 1.
                            result = "1";
                            SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                            SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                            db.beginTransaction();
                            try {
                                // Page 1 clears the table inside the same transaction, so if any
                                // insert fails the delete is rolled back too and the old rows
                                // stay.
                                if (pageIndex == 1) {
                                    String delSql = "delete from tb_informNews";
                                    db.execSQL(delSql);
                                }
                                for (int i = 0; i < arrayObj.length(); i++) {
                                    JSONObject jsonObj = arrayObj.getJSONObject(i);
                                    StringBuffer strSql = new StringBuffer();
                                    strSql.append("insert into tb_informNews(rowindex,id,title) values(");
                                    strSql.append("?,");
                                    strSql.append("?,");
                                    strSql.append("?");
                                    strSql.append(")");
                                    // Values are bound as arguments; rowindex is read as an int
                                    // and passed as text.
                                    db.execSQL(strSql.toString(), new Object[]{
                                            String.valueOf(jsonObj.getInt("rowindex")),
                                            jsonObj.getString("id"),
                                            jsonObj.getString("title")});
                                }
                                db.setTransactionSuccessful();
                            } catch (Exception e) {
                                result = "-1";
                            }
                            // Commits only if setTransactionSuccessful was reached; otherwise the
                            // delete and the inserts are rolled back.
                            db.endTransaction();

                            if (db != null && db.isOpen()) {
                                db.close();
                            }
                        }
                    }
                } else if (pageIndex == 1 && !result.equals("-1")) {
                    synchronized ("db") {
                        SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                        SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                        try {
                            String delSql = "delete from tb_informNews";
                            db.execSQL(delSql);
                        } catch (Exception e) {
                        }

                        if (db != null && db.isOpen()) {
                            db.close();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including a response that does not parse as a JSON array, is
                // reported as "-1".
                result = "-1";
            }
            // Posted on every path, so the handler always gets the chance to end the refresh
            // animation.
            handler.obtainMessage(101, result).sendToTarget();
        }
    }

    private InformListAdapter informListAdapter;

    /**
     * Adapter over the rows LoadData supplies; each row shows only the title.
     */
    class InformListAdapter extends BaseAdapter {

        private ArrayList<InformInfo> list = new ArrayList<>();

        public void updateData(ArrayList<InformInfo> data){
            // Keeps the given list itself, not a copy; the caller must call notifyDataSetChanged,
            // as LoadData does.
            this.list = data;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the TextView stored in their tag instead of searching the layout
            // again.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item,null);
                viewHolder.textView = convertView.findViewById(R.id.textView);

                convertView.setTag(viewHolder);
            }
            else{
                viewHolder = (ViewHolder)convertView.getTag();
            }

            viewHolder.textView.setText(list.get(position).getTitle());

            return convertView;
        }

        class ViewHolder{
            TextView textView;
        }
    }

}
