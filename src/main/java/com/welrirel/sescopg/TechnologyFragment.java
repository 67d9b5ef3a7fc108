/*
 * Lists the technical bulletins or maintenance liaison letters for the model held in
 * GlobalApplication's model_up, with search by key, and opens TechnologyDetailFragment for a
 * tapped row. onCreate builds the view once. initView starts an UpdatePromptThread and shows the
 * local rows through LoadData. When online it also starts TechnologyBookThread, which replaces
 * this model's rows of that type in tb_technology with the server list and posts message 101 to
 * handler. On "1" the handler reloads through LoadData, and on "nodata" it empties the adapter.
 * The keyboard search action and the search button call LoadData with the trimmed text.
 */
package com.welrirel.sescopg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ModelsInfo;
import com.welrirel.sescopg.model.TechnologyInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TechnologyFragment extends BackHandledFragment {
    //Views
    private RelativeLayout rel_back;
    private ListView lv_technology;
    private TextView txt_technologyName;
    private EditText edit_searchValue;
    private TextView txt_searchBtn;
    //Variable
    private View mainView;
    private LayoutInflater inflater;
    //param
    private int type = 1;//1:技术情报书，其他：维修联络书
    /**
     * Read once in onCreate; every query and download uses its model GUID, so it must be set
     * before this fragment is created.
     */
    private ModelsInfo model;
    private UserInfo userInfo;
    //DATA相关
    private TechnologyAdapter technologyAdapter;
    private TechnologyBookThread technologyBookThread = null;//下载数据
    /**
     * Bound to the thread that constructs the fragment, so LoadData and adapter changes happen
     * there and not on the worker thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message is dropped once the fragment is detached, since LoadData and the
            // toasts need the activity.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 101:
                    String result = msg.obj.toString();
                    // The worker has already deleted this model's local rows of this type, so the
                    // adapter is emptied to match.
                    if (result.equals("nodata")) {
                        technologyAdapter.removeData();
                        technologyAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "该机型无" + (type == 0 ? "维修联络书" : "技术情报书") + "！", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("1")) {
                        // Reloads with an empty key, not the search box text, so a search applied
                        // before the download finished is not reapplied.
                        LoadData("");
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
        model = GlobalApplication.getInstance().model_up;
        userInfo = GlobalHelper.getUserShared(getActivity());
        type = getArguments().getInt("type");
        //setContentView
        mainView = inflater.inflate(R.layout.technologyfragment, null);
        lv_technology = mainView.findViewById(R.id.lv_technology);
        txt_technologyName = mainView.findViewById(R.id.txt_technologyName);
        rel_back = mainView.findViewById(R.id.rel_back);
        edit_searchValue = mainView.findViewById(R.id.edit_searchValue);
        txt_searchBtn = mainView.findViewById(R.id.txt_searchBtn);
        //Init
        initView();
    }

    /**
     * 描述：初始化view
     */
    private void initView() {
        // The UpdatePromptThread gets "5" for type 1 and "6" for any other type; it runs on its
        // own, and nothing reads its result.
        if (type == 1) {
            txt_technologyName.setText("技术情报书");
            if (GlobalHelper.isNetworkConnected(getActivity())) {
                UpdatePromptThread updatePromptThread = new UpdatePromptThread(getActivity(), "5", model.getModelGUID(), userInfo.getUserGUID());
                updatePromptThread.start();
            }
        } else {
            txt_technologyName.setText("维修联络书");
            if (GlobalHelper.isNetworkConnected(getActivity())) {
                UpdatePromptThread updatePromptThread = new UpdatePromptThread(getActivity(), "6", model.getModelGUID(), userInfo.getUserGUID());
                updatePromptThread.start();
            }
        }
        // The adapter must exist before LoadData, which writes into it.
        technologyAdapter = new TechnologyAdapter();
        lv_technology.setAdapter(technologyAdapter);
        //加载数据
        LoadData("");
        //获取数据
        if (GlobalHelper.isNetworkConnected(getActivity())) {
            //如果网络已连接，则与服务器同步
            technologyBookThread = new TechnologyBookThread(getActivity(), String.valueOf(type), model.getModelGUID(), userInfo.getUserGUID(), userInfo.getIsEdit(), handler);
            technologyBookThread.start();
        }
        edit_searchValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action reloads, but the listener returns true for every action,
                // so other editor actions are consumed too.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) edit_searchValue.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard, using the window of the currently focused view, before
                    // the query runs.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String edit_like = edit_searchValue.getText().toString().trim();
                    LoadData(edit_like);
                }
                return true;
            }
        });
        txt_searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String edit_like = edit_searchValue.getText().toString().trim();
                // The button reloads without hiding the keyboard.
                LoadData(edit_like);
            }
        });
        lv_technology.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TechnologyInfo item = (TechnologyInfo) parent.getItemAtPosition(position);
                TechnologyDetailFragment technologyDetailFragment = new TechnologyDetailFragment();
                Bundle bundle = new Bundle();
                // The same type is passed on, so the detail screen shows the matching title.
                bundle.putInt("type", type);
                bundle.putString("technologyGUID", item.getTechnologyGUID());
                technologyDetailFragment.setArguments(bundle);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Replaces the content of main_framelayout and adds the change to the back stack,
                // so back from the detail returns here; onCreateView then hands back the same
                // mainView.
                ft.replace(R.id.main_framelayout, technologyDetailFragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                fm.popBackStack();
            }
        });
    }

    /**
     * 描述：加载数据
     */
    public void LoadData(String key) {
        // Reads only the local table, with no network work, on the calling thread.
        ArrayList<TechnologyInfo> technologyInfos = SqlHelper.GetTechnologyBook(getActivity(), String.valueOf(type), model.getModelGUID(), key);
        // Empties the list the adapter holds and then swaps in the new list object; because the
        // old list is cleared in place, it must not be shared elsewhere.
        technologyAdapter.removeData();
        technologyAdapter.updateData(technologyInfos);
        technologyAdapter.notifyDataSetChanged();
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
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return mainView;
    }

    @Override
    public void onDestroy() {
        if (technologyBookThread != null && technologyBookThread.isAlive()) {
            technologyBookThread.interrupt();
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
     * 描述：技术情报书适配器
     */
    private class TechnologyAdapter extends BaseAdapter {
        /**
         * Starts empty, so getCount returns 0 before the first LoadData.
         */
        private ArrayList<TechnologyInfo> infos = new ArrayList<>();

        public TechnologyAdapter() {
        }

        public void updateData(ArrayList<TechnologyInfo> data) {
            this.infos = data;
        }

        /**
         * Clears in place; after the "nodata" path getCount returns 0.
         */
        public void removeData() {
            this.infos.clear();
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id, so ids change when the list is reloaded or
            // filtered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when the ListView has no recycled view; a recycled view
            // carries its ViewHolder in its tag, so findViewById is not repeated.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.technical_item, null);
                viewHolder.textView = convertView.findViewById(R.id.textView);
                viewHolder.txtTime = convertView.findViewById(R.id.txtTime);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(infos.get(position).getTechnologyName());
            viewHolder.txtTime.setText("录入日期：" + infos.get(position).getLoadTime());
            return convertView;
        }

        class ViewHolder {
            TextView textView;
            TextView txtTime;

        }
    }

    /**
     * Downloads the list for one model and type and rewrites the matching rows in tb_technology;
     * as an inner class it keeps the fragment reachable until run() returns.
     */
    class TechnologyBookThread extends Thread {
        private Context mContext;
        private String technologyType;
        private String modelGUID;
        private String isEdit;
        private String userGUID;
        private Handler handler;

        public TechnologyBookThread(Context context, String technologyType, String modelGUID, String userGUID, String isEdit, Handler handler) {
            this.mContext = context;
            this.technologyType = technologyType;
            this.modelGUID = modelGUID;
            this.handler = handler;
            this.isEdit = isEdit;
            this.userGUID = userGUID;
        }

        public void run() {
            // "-1" remains only if the web call throws.
            String result = "-1";
            try {
                // The web call uses the enclosing fragment's getActivity() as its Context, while
                // the database work uses mContext.
                result = WebServiceKBHelper.TechnologyBookNew1(getActivity(), technologyType, modelGUID, userGUID, isEdit);
                // On "nodata" the local rows for this type and model are deleted so the list
                // matches the server; result stays "nodata".
                if (result.equals("nodata")) {
                    // Same interned-literal lock as the detail thread, so list rewrites and
                    // single-record upserts do not interleave.
                    synchronized ("db") {
                        SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                        SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                        try {
                            db.execSQL("delete from tb_technology where technologyType=? and modelGUID=?", new Object[]{technologyType, modelGUID});
                        } catch (Exception e) {
                        }
                        if (db != null) {
                            if (db.isOpen()) {
                                db.close();
                            }
                        }
                    }
                } else {
                    // A reply that is not a JSON array, such as "404", throws here; all database
                    // work is skipped and result keeps the raw reply for the handler.
                    JSONArray jsonArray = new JSONArray(result);
                    synchronized ("db") {
                        // Set before the rewrite, so a swallowed failure in the inner try still
                        // makes the handler reload from the table.
                        result = "1";
                        SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                        SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                        try {
                            // The delete and the inserts replace the whole set for this type and
                            // model. If an insert throws, the loop stops and only earlier rows
                            // remain: with three objects where the second lacks "loadTime",
                            // getString throws and only the first row is kept.
                            db.execSQL("delete from tb_technology where technologyType=? and modelGUID=?", new Object[]{technologyType, modelGUID});
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject ob = jsonArray.getJSONObject(i);

                                StringBuffer sql = new StringBuffer();
                                // Only list columns are written here; technologyDesc is filled in
                                // by TechnologyDetailFragment's worker when a record is opened.
                                sql.append("insert into tb_technology(technologyGUID,technologyName,technologyCode,technologyDate,technologyType,modelGUID,sendTime,isSend,loadTime) values(");
                                sql.append("?,?,?,?,?,?,?,?,?);");
                                db.execSQL(sql.toString(), new Object[]{
                                        ob.getString("technologyGUID"),
                                        ob.getString("technologyName"),
                                        ob.getString("technologyCode"),
                                        ob.getString("technologyDate"),
                                        ob.getString("technologyType"),
                                        ob.getString("modelGUID"),
                                        ob.getString("sendTime"),
                                        ob.getString("isSend"),
                                        ob.getString("loadTime")});
                            }
                        } catch (Exception e) {
                        }
                        // Closed before leaving the lock, so the next writer starts only after
                        // this connection is closed.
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
                // Posted in every outcome; the handler decides what to do from the status string.
                handler.obtainMessage(101, result).sendToTarget();
            }
            super.run();
        }
    }
}
