/*
 * Lists the fault codes of one model as an expandable list grouped by code, read from the local
 * database and filtered by a search key, and opens a code's detail page when a row is tapped.
 * LoadData rebuilds the adapter's groups and children from SqlHelper on every search. The fragment
 * passes itself to the adapter as the OnCheckChildListener that rows call. When online,
 * GetFaultCodeListThread downloads the model's list, replaces its tb_faultCode rows and posts a
 * 101 message whose text the handler turns into a reload or a toast. Cached rows are shown first
 * and refreshed only after that sync finishes.
 */
package com.welrirel.sescopg;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.OnCheckChildListener;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.FaultCodeInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//故障代码页面Fragment
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class FaultCodeFragment extends BackHandledFragment implements OnCheckChildListener{

    /**
     * Built once in onCreate and reused by onCreateView, so the list and search box keep their
     * state when the fragment returns from the back stack.
     */
    private View mainView;
    private ExpandableListView elv_faultcode;
    private RelativeLayout rel_back;
    private EditText edit_searchValue;
    private TextView txt_searchBtn;
    private String modelGUID = "";
    private LayoutInflater inflater;
    FaultCodeAdapter faultCodeAdapter;

    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        modelGUID = getArguments().getString("modelGUID","");
        userInfo = GlobalHelper.getUserShared(getActivity());
        mainView = inflater.inflate(R.layout.faultcodefragment, null);
        elv_faultcode = (ExpandableListView) mainView.findViewById(R.id.elv_faultcode);
        // A null group indicator removes the default arrow; getGroupView draws its own expanded or
        // collapsed icon instead.
        elv_faultcode.setGroupIndicator(null);
        rel_back = (RelativeLayout)mainView.findViewById(R.id.rel_back);
        edit_searchValue = (EditText)mainView.findViewById(R.id.edit_searchValue);
        txt_searchBtn = (TextView)mainView.findViewById(R.id.txt_searchBtn);
        initView();

    }
    private void initView() {
        faultCodeAdapter = new FaultCodeAdapter(this);
        elv_faultcode.setAdapter(faultCodeAdapter);
        // Cached rows appear at once, before the network sync is started; a completed sync reloads
        // them through the handler.
        LoadData("");
        if (GlobalHelper.isNetworkConnected(getActivity())) {
            GetFaultCodeListThread getFaultCodeListThread = new GetFaultCodeListThread(getActivity(), modelGUID, userInfo.getUserGUID(), userInfo.getIsEdit(), handler);
            getFaultCodeListThread.start();
        }

        edit_searchValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search, after hiding the keyboard;
                // returning true for every action consumes the others too, so they do nothing
                // here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) edit_searchValue.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The key is trimmed, so a box holding only spaces searches with "" and
                    // behaves like the unfiltered first load.
                    String edit_like = edit_searchValue.getText().toString().trim();
                    LoadData(edit_like);
                }
                return true;
            }
        });

        txt_searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String edit_like = edit_searchValue.getText().toString().trim();
                LoadData(edit_like);
            }
        });
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Group i must line up with child list i, since the adapter indexes both with the same group
     * position; each group's children are queried with the same key as the groups.
     */
    public void LoadData(String key){
        ArrayList<String> groupList = SqlHelper.GetFaultCodeGroup(getActivity(), modelGUID, key);
        List<ArrayList<FaultCodeInfo>> childList = new ArrayList<ArrayList<FaultCodeInfo>>();
        for (int i = 0; i < groupList.size(); i++) {
            childList.add(SqlHelper.GetFaultCodeChild(getActivity(), modelGUID, groupList.get(i).toString(), key));
        }
        // removeData clears the lists the adapter holds, which after the first call are those
        // handed in by the previous LoadData; updateData then keeps the new lists themselves.
        faultCodeAdapter.removeData();
        faultCodeAdapter.notifyDataSetChanged();
        faultCodeAdapter.updateData(groupList, childList);
        faultCodeAdapter.notifyDataSetChanged();
        // An empty key opens only the first group; a search opens every group so all matches show,
        // so three matching groups expand positions 0, 1 and 2.
        if (key.equals("")) {
            if (faultCodeAdapter.getGroupCount() > 0) {
                elv_faultcode.expandGroup(0);
            }
        } else {
            for (int j = 0; j < faultCodeAdapter.getGroupCount(); j++) {
                elv_faultcode.expandGroup(j);
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) mainView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return mainView;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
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

    /**
     * Called from a child row's click with that row's faultCodeGUID; the detail page also gets
     * this fragment's modelGUID, and the back stack entry lets back return to this list.
     */
    @Override
    public void OnCheckChild(String itemGUID) {
        FaultCodeDetailFragment faultCodeDetailFragment = new FaultCodeDetailFragment();
        Bundle faultCodeBundle = new Bundle();
        faultCodeBundle.putString("faultCodeGUID", itemGUID);
        faultCodeBundle.putString("modelGUID", modelGUID);
        faultCodeDetailFragment.setArguments(faultCodeBundle);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_framelayout, faultCodeDetailFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // The sync can finish after the fragment has left its activity; then
                    // getActivity() is null and the result is dropped.
                    if (getActivity() == null) {
                        break;
                    }
                    String result = msg.obj.toString();
                    // "nodata" means the thread already deleted this model's rows, so the list is
                    // emptied to match.
                    if (result.equals("nodata")) {
                        faultCodeAdapter.removeData();
                        faultCodeAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "该机型无故障代码数据！", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("1")) {
                        // A committed sync reloads with an empty key, which ignores any text still
                        // in the search box.
                        LoadData("");
                    } else if (result.equals("404") || result.equals("500")) {
                        Toast.makeText(getActivity(), "服务器异常！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Every other result lands here, including "-1" from a failed web call and
                        // raw JSON left behind by a failed insert.
                        Toast.makeText(getActivity(), "数据获取失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;


            }
        }
    };
    /**
     * Holds the group titles and, for each group position, the FaultCodeInfo rows under it; row
     * and group ids are simply their positions.
     */
    public class FaultCodeAdapter extends BaseExpandableListAdapter {
        private ArrayList<String> groupList = null;
        private List<ArrayList<FaultCodeInfo>> childList = null;
        private OnCheckChildListener listener;

        public FaultCodeAdapter(OnCheckChildListener listener) {
            this.listener = listener;
            groupList = new ArrayList<String>();
            childList = new ArrayList<ArrayList<FaultCodeInfo>>();
        }

        public void updateData(ArrayList<String> groupList, List<ArrayList<FaultCodeInfo>> childList) {
            this.groupList = groupList;
            this.childList = childList;
        }

        /**
         * Clears in place; before the first updateData these are the adapter's own empty lists.
         */
        public void removeData() {
            groupList.clear();
            childList.clear();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.faultcode_child, null);
            }
            TextView txt_CodeContent = (TextView) convertView.findViewById(R.id.txt_CodeContent);
            TextView txt_SonCode = (TextView) convertView.findViewById(R.id.txt_SonCode);
            TextView txt_contenttitle = (TextView) convertView.findViewById(R.id.txt_contenttitle);
            LinearLayout lin_title = (LinearLayout) convertView.findViewById(R.id.lin_title);
            LinearLayout lin_child = (LinearLayout) convertView.findViewById(R.id.lin_child);

            // Only a group's first child shows the "内容" header; the else branch hides it again
            // because a recycled view may come from a first child.
            if (childPosition == 0) {
                lin_title.setVisibility(View.VISIBLE);
                txt_contenttitle.setText("内容");
            } else {
                lin_title.setVisibility(View.GONE);
            }

            txt_SonCode.setText(childList.get(groupPosition).get(childPosition).getFaultSonCode());
            txt_CodeContent.setText(childList.get(groupPosition).get(childPosition).getFaultCodeContent());
            // The GUID is captured per bind and the listener is set again each time, so a recycled
            // row opens the item it now shows.
            final String itemGUID = childList.get(groupPosition).get(childPosition).getFaultCodeGUID();
            lin_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnCheckChild(itemGUID);
                }
            });
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.faultcode_group, null);
            }
            TextView txtView = (TextView) convertView.findViewById(R.id.txtView);
            ImageView iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
            txtView.setText(groupList.get(groupPosition));
            // The icon is reset on every bind because convertView may come from a group in the
            // other state.
            if (isExpanded == true) {
                iv_state.setBackgroundResource(R.drawable.ico_jup);
            } else {
                iv_state.setBackgroundResource(R.drawable.ico_down);
            }
            return convertView;
        }
    }

    //获取故障代码列表
    class GetFaultCodeListThread extends Thread {
        private Context mContext;
        private String modelGUID, isEdit, userGUID;
        private Handler handler;

        public GetFaultCodeListThread(Context mContext, String modelGUID, String userGUID, String isEdit, Handler handler) {
            this.mContext = mContext;
            this.modelGUID = modelGUID;
            this.isEdit = isEdit;
            this.handler = handler;
            this.userGUID =userGUID;
        }

        @Override
        public void run() {
            // "-1" survives only if the web call itself throws; any text it returns replaces it.
            String jsonResult = "-1";
            try {
                jsonResult = WebServiceKBHelper.GetFaultCodeList1(mContext, modelGUID,userGUID, isEdit);
                if (jsonResult.equals("nodata")) {
                    // A string literal is one interned object in the process, so every block
                    // synchronizing on "db" shares one lock and these database writes run one at a
                    // time.
                    synchronized ("db") {
                        SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                        SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                        try {
                            // With no server data the model's cached rows are deleted outside a
                            // transaction; a failed delete is ignored and the result stays
                            // "nodata".
                            db.execSQL("delete from tb_faultCode where modelGUID=?", new Object[]{modelGUID});
                        } catch (Exception e) {
                        }
                        if (db != null && db.isOpen()) {
                            db.close();
                        }
                    }
                } else {
                    // A parse failure here skips the database block entirely, so the cached rows
                    // stay untouched.
                    JSONArray arry = new JSONArray(jsonResult);
                    synchronized ("db") {
                        // The result is set to "1" only after every row is written. A failed
                        // insert rolls back the whole sync and the old rows are kept.
                        SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                        SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                        db.beginTransaction();
                        try {
                            // Deleting inside the transaction means the old rows go only if every
                            // insert also succeeds.
                            db.execSQL("delete from tb_faultCode where modelGUID=?", new Object[]{modelGUID});
                            for (int i = 0; i < arry.length(); i++) {
                                // Each element must hold all nine keys; a missing one makes
                                // getString throw, the transaction is not marked successful, and
                                // jsonResult keeps the raw JSON text.
                                JSONObject obj = arry.getJSONObject(i);
                                StringBuffer sql = new StringBuffer();
                                sql.append("insert into tb_faultCode(faultCodeGUID,modelGUID,faultCode,faultSonCode,faultCodeContent,interfixContent,faultCodeReason,faultCheckRepair,faultCodeSoft) values(");
                                sql.append("?,?,?,?,?,?,?,?,?);");
                                // Values are bound to the ? placeholders, so quotes in server text
                                // do not alter the statement.
                                db.execSQL(sql.toString(), new Object[]{
                                        obj.getString("faultCodeGUID"),
                                        obj.getString("modelGUID"),
                                        obj.getString("faultCode"),
                                        obj.getString("faultSonCode"),
                                        obj.getString("faultCodeContent"),
                                        obj.getString("interfixContent"),
                                        obj.getString("faultCodeReason"),
                                        obj.getString("faultCheckRepair"),
                                        obj.getString("faultCodeSoft")});
                            }
                            db.setTransactionSuccessful();
                            jsonResult = "1";
                        } catch (Exception e) {
                        }
                        // endTransaction commits only if setTransactionSuccessful ran and rolls
                        // back otherwise; it has to run before close.
                        db.endTransaction();
                        if (db != null && db.isOpen()) {
                            db.close();
                        }
                    }
                }
            } catch (Exception e) {
            }
            if (handler != null) {
                // The message always carries the outcome. It is "1" after a completed sync and
                // "nodata" when the server has none. Unparsable server text such as "404" passes
                // through, and "-1" means the web call itself threw.
                handler.obtainMessage(101, jsonResult).sendToTarget();
            }
            super.run();
        }
    }
}
