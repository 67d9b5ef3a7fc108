/*
 * Shows a paged list of technology records of one technologyType, always read from the local
 * tb_technology table that a background thread refills from a web service. onCreate inflates the
 * view once and shows cached rows. Pull-to-refresh and load-more start GetTechnologyListThread,
 * which fetches one page, rewrites the table (clearing this type on page 1) and posts message 101
 * with a status string to handler. The handler reloads the adapter from SqlHelper, shows a toast
 * for the status, ends the matching refresh animation and rolls curPage back when a load-more
 * fails. Tapping a row opens a detail fragment in the root container.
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
import com.welrirel.sescopg.TechnologyDetailFragment;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.materialrefresh.MaterialRefreshLayout;
import com.welrirel.sescopg.custom.materialrefresh.MaterialRefreshListener;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.TechnologyInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 技术详情列表
 */
public class TechnicalFragment extends BackHandledFragment {
    private LayoutInflater inflater;
    private UserInfo userModel;
    private View mainView;
    /**
     * Overwritten from the arguments in onCreate, then passed to SqlHelper and to the thread, and
     * parsed with Integer.parseInt for the detail fragment, so it must hold a numeric string.
     */
    private String technologyType = "0";
    private EditText edit_searchValue;
    private MaterialRefreshLayout mRefreshLayout;
    private TextView txt_searchBtn;
    private ListView lv_list;
    private TechnicalAdapter technicalAdapter;
    /**
     * One-based page sent to the web service: reset to 1 on refresh, raised by one on load-more,
     * and lowered again when that page fails.
     */
    private int curPage = 1;
    /**
     * Set before the network check and never reset to 0, so the handler always sees the kind of
     * the most recent request when choosing which animation to finish.
     */
    private int loadMoreState = 0; //0:默认状态  1：下拉刷新 2：上拉加载更多

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mainView is created once per fragment instance and returned on every view creation, so
        // it may still sit in the old container; clearing that parent's children lets it be
        // attached again.
        ViewGroup p = (ViewGroup) mainView.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return mainView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be created with an arguments bundle; without one getArguments()
        // is null and this line throws.
        technologyType = getArguments().getString("technologyType", "0");
        userModel = GlobalHelper.getUserShared(getActivity());
        this.inflater = getActivity().getLayoutInflater();
        // Inflated in onCreate with no parent, so the same view, including the list and the typed
        // search text, is reused when only the fragment's view is recreated.
        mainView = inflater.inflate(R.layout.technicalfragment, null);
        initView();
    }

    private void initView() {
        edit_searchValue = (EditText) mainView.findViewById(R.id.edit_searchValue);
        txt_searchBtn = (TextView) mainView.findViewById(R.id.txt_searchBtn);
        mRefreshLayout = (MaterialRefreshLayout) mainView.findViewById(R.id.refresh);
        lv_list = (ListView) mainView.findViewById(R.id.lv_list);
        technicalAdapter = new TechnicalAdapter();
        lv_list.setAdapter(technicalAdapter);
        // Shows cached rows from the local table at once, before any network reply.
        LoadData();

        //设置下拉刷新和上拉加载更多监听
        mRefreshLayout.finishRefreshLoadMore();
        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // A refresh always asks for page 1, which makes the thread delete this type's rows
                // before inserting the new ones.
                curPage = 1;
                loadMoreState = 1;
                if (!GlobalHelper.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
                    materialRefreshLayout.finishRefresh();
                    return;
                }
                final String searchKeyValue = edit_searchValue.getText().toString().trim();

                // Each request overwrites this field, so onDestroy and the handler can only reach
                // the latest thread.
                getTechnologyListThread = new GetTechnologyListThread(getActivity(), curPage, searchKeyValue, userModel.getIsEdit(), userModel.getUserGUID(), technologyType, handler);
                getTechnologyListThread.start();


            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                // For example, from page 2 a load-more asks for page 3; without network it is put
                // back to 2 straight away.
                curPage += 1;
                loadMoreState = 2;
                if (!GlobalHelper.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
                    curPage -= 1;
                    materialRefreshLayout.finishRefreshLoadMore();
                    return;
                }
                final String searchKeyValue = edit_searchValue.getText().toString().trim();

                getTechnologyListThread = new GetTechnologyListThread(getActivity(), curPage, searchKeyValue, userModel.getIsEdit(), userModel.getUserGUID(), technologyType, handler);
                getTechnologyListThread.start();
            }

            @Override
            public void onfinish() {
                super.onfinish();
            }
        });

        mRefreshLayout.autoRefresh();

        //查询按钮单击事件
        txt_searchBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                mRefreshLayout.autoRefresh();
            }
        });


        //单击软键盘查询按钮事件
        edit_searchValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed; returning false leaves every other
                // action to its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 先隐藏键盘
                    ((InputMethodManager) edit_searchValue.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity()
                            .getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    //刷新事件
                    mRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }

        });

        //技术详情页
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TechnologyInfo model = (TechnologyInfo) parent.getItemAtPosition(position);

                TechnologyDetailFragment technologyDetailFragment = new TechnologyDetailFragment();
                Bundle bundle = new Bundle();
                // Passes the list type on as an int; a non-numeric technologyType makes parseInt
                // throw here.
                bundle.putInt("type", Integer.parseInt(technologyType));
                bundle.putString("technologyGUID", model.getTechnologyGUID());
                technologyDetailFragment.setArguments(bundle);
                // Uses the outermost parent's manager so the detail page replaces the whole
                // main_framelayout content; addToBackStack lets Back return to this list.
                FragmentManager fm = getRootFragment().getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.main_framelayout, technologyDetailFragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

    }

    /**
     * 技术详情列表适配器
     */
    class TechnicalAdapter extends BaseAdapter {
        /**
         * Replaced, not copied, by updateData; callers must call notifyDataSetChanged afterwards,
         * as LoadData does.
         */
        private ArrayList<TechnologyInfo> list;

        public TechnicalAdapter() {
            list = new ArrayList();
        }

        /**
         * @description: 刷新数据源
         */
        public void updateData(ArrayList<TechnologyInfo> list) {
            this.list = list;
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
            // The row position serves as the id, so ids change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // findViewById runs only for newly inflated rows; recycled rows get their TextViews
            // back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.technical_item, null);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
                viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(list.get(position).getTechnologyName());
            viewHolder.txtTime.setText("录入日期：" + list.get(position).getLoadTime());
            return convertView;
        }

        class ViewHolder {
            TextView textView;
            TextView txtTime;
        }
    }


    /**
     * @description: 加载数据
     */
    private void LoadData() {
        // Reads only the local database; network results reach the screen only after the thread
        // has written them and the handler calls this.
        technicalAdapter.updateData(SqlHelper.GetTechnologyList(getActivity(), technologyType));
        technicalAdapter.notifyDataSetChanged();
    }


    //获取本身fragment的父Fragment  嵌套多次就嵌套多少次  一步一步找到最父级的Fragment
    private Fragment getRootFragment() {
        // Walks up until a fragment has no parent; this needs at least one parent fragment,
        // because a null first parent makes the loop condition throw.
        Fragment fragment = getParentFragment();
        while (fragment.getParentFragment() != null) {
            fragment = fragment.getParentFragment();
        }
        return fragment;
    }


    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press to the host.
        return false;
    }

    @Override
    public void onResume() {
        if (!GlobalHelper.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
        }
        super.onResume();
    }

    GetTechnologyListThread getTechnologyListThread = null;

    @Override
    public void onDestroy() {
        // run() never checks the interrupt flag, so the thread may still finish and post its
        // result; the handler's getActivity() check covers a fragment that is gone by then.
        if (getTechnologyListThread != null && getTechnologyListThread.isAlive()) {
            getTechnologyListThread.interrupt();
        }

        super.onDestroy();
    }

    /**
     * @description: 获取【技术信息】接口
     */
    class GetTechnologyListThread extends Thread {
        private Context mContext;
        private String userID;
        private int pageIndex;
        private String searchKeyValue = "";
        private String isEdit;
        private String technologyType;
        private Handler handler;

        public GetTechnologyListThread(Context mContext, int pageIndex, String searchKeyValue, String isEdit, String userID, String technologyType, Handler handler) {
            this.mContext = mContext;
            this.pageIndex = pageIndex;
            this.searchKeyValue = searchKeyValue;
            this.isEdit = isEdit;
            this.userID = userID;
            this.technologyType = technologyType;
            this.handler = handler;
        }

        @Override
        public void run() {
            // result becomes the status sent to the handler: "nodata", "endnodata", "-1", "1"
            // after a stored page, or the raw reply when it parses to an empty array (for example
            // "[]"), which produces no toast.
            String result = "";
            try {
                result = WebServiceHelper.GetTechnologyList(mContext, pageIndex, searchKeyValue, isEdit, userID, technologyType);

                // These reply strings mean no rows; on page 1, "nodata" and "endnodata" clear this
                // type's cache so the list empties, while "-1" keeps the cached rows.
                if (result.equals("nodata") || result.equals("endnodata") || result.equals("-1")) {
                    if (pageIndex == 1 && !result.equals("-1")) {
                        //清空本地数据
                        synchronized ("db") {
                            SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                            SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                            try {
                                // A failed delete is ignored; the database is still closed below.
                                db.execSQL("delete from tb_technology where technologyType=?", new Object[]{technologyType});
                            } catch (Exception ex) {

                            }
                            if (db != null && db.isOpen()) {
                                db.close();
                            }
                        }
                    }
                } else {
                    //解析列表数据
                    JSONArray arrayObj = new JSONArray(result);
                    if (arrayObj.length() > 0) {
                        synchronized ("db") {
                            // Marks success before inserting; if any insert throws, result becomes
                            // "-1", the transaction is not marked successful, and endTransaction
                            // rolls back every insert and the page-1 delete.
                            result = "1";
                            SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                            SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                            db.beginTransaction();
                            try {
                                if (pageIndex == 1) {
                                    // Deleting inside the same transaction means a failed refresh
                                    // keeps the old rows instead of leaving the type empty.
                                    db.execSQL("delete from tb_technology where technologyType=?", new Object[]{technologyType});
                                }


                                for (int i = 0; i < arrayObj.length(); i++) {
                                    JSONObject jsonObj = arrayObj.getJSONObject(i);

                                    StringBuffer strSql = new StringBuffer();
                                    strSql.append("insert into tb_technology(rowindex,technologyGUID,technologyName,technologyType,loadTime) values(");
                                    strSql.append("?,?,?,?,?");
                                    strSql.append(")");
                                    db.execSQL(strSql.toString(), new Object[]{
                                            String.valueOf(jsonObj.getInt("rowindex")),
                                            jsonObj.getString("technologyGUID"),
                                            jsonObj.getString("technologyName"),
                                            technologyType,
                                            jsonObj.getString("loadTime")});
                                }
                                db.setTransactionSuccessful();
                            } catch (Exception ex) {
                                result = "-1";
                            }
                            db.endTransaction();
                            if (db != null && db.isOpen()) {
                                db.close();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                result = "-1";
            }
            // Every run ends by posting one message 101 with the status string, whatever happened
            // above.
            handler.obtainMessage(101, result).sendToTarget();
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips results that arrive after the fragment has lost its activity, since the toasts
            // and reload below need it.
            if (msg.what == 101 && getActivity() != null) {
                String result = msg.obj.toString();
                // Reloads for every status, so even after a failure the list shows whatever is
                // cached.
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

                //下拉刷新
                if (loadMoreState == 1) {
                    mRefreshLayout.finishRefresh();
                }

                //上拉加载
                if (loadMoreState == 2) {
                    mRefreshLayout.finishRefreshLoadMore();
                    // For example, load-more asks for page 3 and gets "endnodata", so curPage
                    // returns to 2 and the next load-more asks for page 3 again; "nodata" does not
                    // roll back.
                    if (result.equals("endnodata") || result.equals("-1")) {
                        curPage = curPage - 1;
                    }
                }

                if (getTechnologyListThread != null && getTechnologyListThread.isAlive()) {
                    getTechnologyListThread.interrupt();
                }
            }
        }
    };
}
