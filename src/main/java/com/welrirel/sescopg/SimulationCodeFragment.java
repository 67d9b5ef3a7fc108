/*
 * Shows one model's simulation codes as a searchable two-level list read from the local table
 * tb_simulationCode, and opens a detail screen when a child row is tapped. onCreate inflates the
 * view once, and initView binds the adapter and shows the cached rows at once. If the network is
 * up, initView also starts GetSimulationCodeListThread, which fetches the list from the web
 * service, rewrites this model's rows in the table and posts message 101 to the handler. The
 * handler then reloads from the database, clears the list or shows an error toast. The search
 * field and the search button both rerun LoadData with the typed filter text, and the adapter
 * reports taps back through OnCheckChildListener.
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
import com.welrirel.sescopg.model.SimulationCodeInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class SimulationCodeFragment extends BackHandledFragment implements OnCheckChildListener {
    /**
     * Set in onCreate and also used by the inner adapter's getChildView and getGroupView, so it
     * must be assigned before the list first draws.
     */
    private LayoutInflater inflater;
    /**
     * Built once in onCreate and returned again by every onCreateView call, so the view and its
     * state outlive view re-creation.
     */
    private View mainView;

    /**
     * Keys the local group and child queries, the web request, the delete of old rows and the
     * arguments passed to the detail screen.
     */
    private String modelGUID;
    private UserInfo userInfo;
    private ExpandableListView elv_simulationcode;
    private EditText edit_searchValue;
    private TextView txt_searchBtn;
    private RelativeLayout rel_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflater = getActivity().getLayoutInflater();
        // Arguments must be set by whoever creates this fragment; a missing key falls back to the
        // empty string.
        modelGUID = getArguments().getString("modelGUID", "");
        userInfo = GlobalHelper.getUserShared(getActivity());
        // Inflated without a parent because it is attached later, when onCreateView returns it.
        mainView = inflater.inflate(R.layout.simulationcodefragment, null);
        elv_simulationcode = (ExpandableListView) mainView.findViewById(R.id.elv_simulationcode);
        // Removes the default expand arrow, since getGroupView draws its own state icon in
        // iv_state.
        elv_simulationcode.setGroupIndicator(null);
        rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
        edit_searchValue = (EditText) mainView.findViewById(R.id.edit_searchValue);
        txt_searchBtn = (TextView) mainView.findViewById(R.id.txt_searchBtn);

        initView();
    }

    /**
     * Shared by LoadData, the handler and the listeners, all of which run after initView has
     * created it.
     */
    SimulationCodeAdapter simulationCodeAdapter;

    private void initView() {
        simulationCodeAdapter = new SimulationCodeAdapter(this);
        elv_simulationcode.setAdapter(simulationCodeAdapter);

        // Shows cached rows immediately; if the refresh succeeds, the handler calls LoadData("")
        // again.
        LoadData("");
        // When offline, only the cached rows are shown, and onResume shows the warning toast.
        if (GlobalHelper.isNetworkConnected(getActivity())) {
            // The handler is passed in so the thread's result comes back as a message rather than
            // touching views from the worker thread.
            GetSimulationCodeListThread GetSimulationCodeListThread = new GetSimulationCodeListThread(getActivity(), modelGUID,
                    userInfo.getUserGUID(), userInfo.getIsEdit(), handler);
            GetSimulationCodeListThread.start();
        }

        edit_searchValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query, but true is returned for every
                // action, so all editor actions are consumed here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) edit_searchValue.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SimulationCodeFragment.this.getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    //数据查询
                    String edit_like = edit_searchValue.getText().toString().trim();
                    LoadData(edit_like);
                }
                return true;
            }
        });

        txt_searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //数据查询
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
     * Runs one group query, then one child query per group, matched on that group's code and
     * content, so three groups cost four queries. childList.get(i) must belong to
     * groupList.get(i), because the adapter indexes both lists by the same position.
     */
    public void LoadData(String edit_like) {
        //获取所有分组
        ArrayList<SimulationCodeInfo> groupList = SqlHelper.GetSimulationCodeGroup(SimulationCodeFragment.this.getActivity(),
                modelGUID, edit_like);
        //获取所有子数据
        List<ArrayList<SimulationCodeInfo>> childList = new ArrayList<ArrayList<SimulationCodeInfo>>();
        for (int i = 0; i < groupList.size(); i++) {
            ArrayList<SimulationCodeInfo> child = SqlHelper.GetSimulationCodeChild(getActivity(), modelGUID,
                    groupList.get(i).getSimulationCode(), groupList.get(i).getSimulationCodeContent(),
                    edit_like);
            childList.add(child);
        }
        // Clears the lists the adapter currently holds, which are the ones from the previous call,
        // before the new lists are handed over.
        simulationCodeAdapter.removeData();//移除数据
        simulationCodeAdapter.notifyDataSetChanged();
        //绑定适配器
        simulationCodeAdapter.updateData(groupList, childList);
        simulationCodeAdapter.notifyDataSetChanged();

        // With no filter, only the first group opens; with a filter, every matching group is
        // expanded so its matching children are visible.
        if (edit_like.equals("")) {
            if (simulationCodeAdapter.getGroupCount() > 0) {
                elv_simulationcode.expandGroup(0);
            }
        } else {
            for (int i = 0; i < simulationCodeAdapter.getGroupCount(); i++) {
                elv_simulationcode.expandGroup(i);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because mainView is reused, it may still sit in the container from an earlier view.
        // Removing all of that parent's children detaches it so it can be returned again.
        ViewGroup p = (ViewGroup) mainView.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return mainView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {

        // Checked on every resume, so the offline warning also appears when coming back from the
        // detail screen.
        boolean ret = GlobalHelper.isNetworkConnected(getActivity());
        if (!ret) {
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

        // Returns false, so this fragment does not claim the back press.
        return false;
    }

    /**
     * Holds parallel lists in which groupList entry i is shown with childList entry i; every
     * getter indexes both lists by the group position.
     */
    public class SimulationCodeAdapter extends BaseExpandableListAdapter {
        private ArrayList<SimulationCodeInfo> groupList = null;
        private List<ArrayList<SimulationCodeInfo>> childList = null;
        private OnCheckChildListener listener;

        public SimulationCodeAdapter(OnCheckChildListener listener) {
            super();
            this.listener = listener;
            groupList = new ArrayList<SimulationCodeInfo>();
            childList = new ArrayList<ArrayList<SimulationCodeInfo>>();
        }

        //更新数据
        public void updateData(ArrayList<SimulationCodeInfo> groupList, List<ArrayList<SimulationCodeInfo>> childList) {
            // Keeps the given list objects themselves, so a later removeData clears the caller's
            // lists too.
            this.groupList = groupList;
            this.childList = childList;
        }

        public void removeData() {
            groupList.clear();
            childList.clear();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions; the same holds for groups in getGroupId.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            View mView = null;
            if (convertView == null) {
                mView = inflater.inflate(R.layout.faultcode_child, null);
            } else {
                mView = convertView;
            }
            TextView txt_CodeContent = (TextView) mView.findViewById(R.id.txt_CodeContent);
            TextView txt_SonCode = (TextView) mView.findViewById(R.id.txt_SonCode);
            TextView txt_contenttitle = (TextView) mView.findViewById(R.id.txt_contenttitle);
            LinearLayout lin_title = (LinearLayout) mView.findViewById(R.id.lin_title);
            LinearLayout lin_child = (LinearLayout) mView.findViewById(R.id.lin_child);

            // Views are recycled, so both branches are needed: only the first child of each group
            // shows the header row, and a reused view must hide it again.
            if (childPosition == 0) {
                lin_title.setVisibility(View.VISIBLE);
                txt_contenttitle.setText("功能");
            } else {
                lin_title.setVisibility(View.GONE);
            }

            txt_SonCode.setText(childList.get(groupPosition).get(childPosition).getSimulationSonCode());
            txt_CodeContent.setText(childList.get(groupPosition).get(childPosition).getSimulationCodeFun());
            // Captured as a final local so each row's click reports its own GUID; a recycled view
            // gets a new listener on every bind.
            final String itemGUID = childList.get(groupPosition).get(childPosition).getSimulationCodeGUID();
            lin_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is the fragment itself, so this ends up in OnCheckChild.
                    listener.OnCheckChild(itemGUID);
                }
            });
            return mView;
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
            View gView = null;
            if (convertView == null) {
                gView = inflater.inflate(R.layout.simulationcode_group, null);
            } else {
                gView = convertView;
            }
            TextView txtView = (TextView) gView.findViewById(R.id.txtView);
            TextView txtViewContent = (TextView) gView.findViewById(R.id.txtViewContent);
            ImageView iv_state = (ImageView) gView.findViewById(R.id.iv_state);
            txtView.setText(groupList.get(groupPosition).getSimulationCode());
            txtViewContent.setText(groupList.get(groupPosition).getSimulationCodeContent());
            // The icon is set in both states so a recycled group view never keeps the icon of
            // another group.
            if (isExpanded) {
                iv_state.setBackgroundResource(R.drawable.ico_jup);
            } else {
                iv_state.setBackgroundResource(R.drawable.ico_down);
            }
            return gView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    @Override
    public void OnCheckChild(String itemGUID) {
        // Passes both GUIDs to the detail screen. It replaces this fragment in main_framelayout
        // and goes on the back stack, so back or rel_back's popBackStack returns here, and
        // onCreateView then reuses mainView.
        SimulationCodeDetailFragment simulationCodeDetailFragment = new SimulationCodeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("simulationCodeGUID", itemGUID);
        bundle.putString("modelGUID", modelGUID);
        simulationCodeDetailFragment.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_framelayout, simulationCodeDetailFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Created with no looper argument, so it handles messages on the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // The fragment may have been detached while the thread ran; with no activity,
                    // the toasts and reload are skipped.
                    if (getActivity() == null) {
                        break;
                    }
                    // ret is "1" after a parsed insert, "nodata" from the service, "-1" if the web
                    // call threw, or else the raw response, for example "404", which fails to
                    // parse as a JSON array.
                    String ret = msg.obj.toString();
                    if (ret.equals("nodata")) {
                        // The thread has already deleted this model's cached rows, so the list is
                        // emptied to match.
                        simulationCodeAdapter.removeData();//移除数据
                        simulationCodeAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "该机型无模拟代码数据！", Toast.LENGTH_SHORT).show();
                    } else if (ret.equals("1")) {
                        LoadData("");
                    } else if (ret.equals("404") || ret.equals("500")) {
                        Toast.makeText(getActivity(), "服务器异常！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "数据获取失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps its own copies of the GUIDs and the isEdit flag, so it does not read fragment fields
     * while running.
     */
    class GetSimulationCodeListThread extends Thread {
        private Context mContext;
        private Handler handler;
        private String isEdit, userGUID, modelGUID;

        public GetSimulationCodeListThread(Context mContext, String modelGUID, String userGUID, String isEdit,
                Handler handler) {
            this.mContext = mContext;
            this.modelGUID = modelGUID;
            this.isEdit = isEdit;
            this.handler = handler;
            this.userGUID = userGUID;
        }

        @Override
        public void run() {
            // This default survives only when the web call throws before returning.
            String ret = "-1";
            try {
                ret = WebServiceKBHelper.GetSimulationCodeList1(mContext, modelGUID, userGUID, isEdit);
                // "nodata" deletes this model's cached rows, so codes the server no longer has
                // also disappear locally.
                if (ret.equals("nodata")) {
                    //清空旧的数据
                    synchronized ("db") {
                        SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                        SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                        try {
                            // A failing delete is ignored, and the database is still closed below.
                            db.execSQL("delete from tb_simulationCode where modelGUID=? ", new Object[]{modelGUID});
                        } catch (Exception ex) {
                        }

                        if (db != null && db.isOpen()) {
                            db.close();
                        }
                    }
                } else {
                    // Parsing happens before the lock is taken; a non-array response jumps to the
                    // outer catch with ret still holding the raw response.
                    JSONArray arr = new JSONArray(ret);
                    synchronized ("db") {
                        // Set before the writes, and the inner catch swallows write errors, so the
                        // handler reloads with whatever rows were stored.
                        ret = "1";
                        SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                        SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                        try {
                            //清空旧的数据
                            db.execSQL("delete from tb_simulationCode where modelGUID=? ", new Object[]{modelGUID});
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject item = arr.getJSONObject(i);
                                StringBuffer strbuff = new StringBuffer();
                                strbuff.append(
                                        "insert into tb_simulationCode(simulationCodeGUID,modelGUID,simulationCode,simulationSonCode,interfixContent,simulationCodeFun,simulationCodeCon,simulationCodeSoft,simulationCodeContent) values(");
                                // The nine placeholders bind, in order, to the nine column names
                                // above and the nine values below.
                                strbuff.append("?,?,?,?,?,?,?,?,?);");
                                db.execSQL(strbuff.toString(), new Object[]{
                                        item.getString("simulationCodeGUID"),
                                        item.getString("modelGUID"),
                                        item.getString("simulationCode"),
                                        item.getString("simulationSonCode"),
                                        item.getString("interfixContent"),
                                        item.getString("simulationCodeFun"),
                                        item.getString("simulationCodeCon"),
                                        item.getString("simulationCodeSoft"),
                                        item.getString("simulationCodeContent")});
                            }
                        } catch (Exception ex) {
                        }

                        if (db != null && db.isOpen()) {
                            db.close();
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Reached on every path, including the swallowed exceptions, so the handler gets a
            // result whenever one was supplied.
            if (handler != null) {
                handler.obtainMessage(101, ret).sendToTarget();
            }
            // This thread was built with no Runnable, so this call adds no work.
            super.run();
        }
    }
}
