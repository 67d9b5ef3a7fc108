/*
 * Shows the cases for one child category of a group: a row of sibling category chips above a list
 * of cases read from the local database. onCreate reads the group and child from the arguments and
 * inflates the view once, then initView fills both rows from SqlHelper. When the device is online,
 * initView starts CaseAnalysecontentThread, which rewrites the tb_case rows for the current child
 * from the web service and posts message 101 to the fragment's handler. The handler rereads the
 * list for whatever childGUID is current and shows a toast for the outcome. Tapping a chip changes
 * childGUID and repeats the load and refresh; tapping a case opens CaseDetailFragment on the back
 * stack.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.custom.AutoNextLineLinearlayout;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.CaseInfo;
import com.welrirel.sescopg.model.CategoryInfo;
import com.welrirel.sescopg.model.ModelsInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseFragment extends BackHandledFragment implements View.OnClickListener {

    private LayoutInflater inflater;

    private View mainView;
    private RelativeLayout rel_back;
    private TextView txtcategoryName;
    private AutoNextLineLinearlayout lin_child;

    private ListView lv_case;
    private UserInfo userInfo;
    private CaseAdapter caseAdapter;

    private ModelsInfo models;
    private String groupName = "";
    private String groupGUID = "";
    /**
     * Selected child category; onClick changes it, and the handler's reload and toast check both
     * read it.
     */
    private String childGUID = "";
    private String childName = "";

    private List<CaseInfo> caselist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        // The view is inflated once here, not in onCreateView, so it and its adapters survive a
        // trip through the back stack.
        mainView = inflater.inflate(R.layout.casefragment, null);
        // Arguments must be set before the fragment is created, as CategoryFragment does;
        // getArguments() is null otherwise.
        groupName = this.getArguments().getString("groupName");
        groupGUID = this.getArguments().getString("groupGUID");
        childGUID = this.getArguments().getString("childGUID");
        childName = this.getArguments().getString("childName");

        // The model GUID from the application object is the first key of every case and category
        // query in this fragment.
        models = GlobalApplication.getInstance().model_up;
        userInfo = GlobalHelper.getUserShared(getActivity());

        rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
        txtcategoryName = (TextView) mainView.findViewById(R.id.txtcategoryName);
        lin_child = (AutoNextLineLinearlayout) mainView.findViewById(R.id.lin_child);
        lv_case = (ListView) mainView.findViewById(R.id.lv_case);

        initView();
    }

    private void initView() {
        txtcategoryName.setText(groupName);
        ChildBind();

        // Cached rows are shown straight away; the network refresh below replaces them when its
        // reply arrives.
        caselist = SqlHelper.GetCaseList(getActivity(), models.getModelGUID(), childGUID); // 获取案例列表
        caseAdapter = new CaseAdapter(caselist);
        lv_case.setAdapter(caseAdapter);
        // Offline, only the cached rows are shown and no refresh is started.
        if (GlobalHelper.isNetworkConnected(getActivity())) {
            CaseAnalysecontentThread caseThread = new CaseAnalysecontentThread(getActivity(), models.getModelGUID(), childGUID,
                    userInfo.getUserGUID(), userInfo.getIsEdit(), handler);
            caseThread.start();
        }

        lv_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                CaseInfo caseInfo = (CaseInfo) arg0.getItemAtPosition(arg2);
                Bundle bundle = new Bundle();
                bundle.putString("caseGUID", caseInfo.getCaseGUID());
                bundle.putString("groupName", groupName);
                bundle.putString("childName", childName);
                CaseDetailFragment caseDetailFragment = new CaseDetailFragment();
                caseDetailFragment.setArguments(bundle);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.main_framelayout, caseDetailFragment);
                // With a back-stack entry, popping returns here and onCreateView hands back the
                // same mainView.
                ft.addToBackStack(null);
                ft.commit();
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
     * Rebuilds the chip row from the children of groupGUID. The chip whose GUID equals childGUID
     * gets the category_bgin background, and every other chip gets category_bg. Each chip's tag
     * holds its CategoryInfo, and onClick reads it from there. An exception while building stops
     * the loop, leaving the chips added so far.
     */
    private void ChildBind() {
        ArrayList<CategoryInfo> childList = SqlHelper.GetCategoryList(getActivity(), models.getModelGUID(), groupGUID);
        try {
            // Cleared first, so a rebind after a chip tap does not append a second copy of the
            // row.
            lin_child.removeAllViews();
            for (CategoryInfo category : childList) {
                View view = inflater.inflate(R.layout.case_citem, null);
                TextView txtView = (TextView) view.findViewById(R.id.txtView);
                txtView.setText(category.getCategoryName());
                txtView.setTag(category);
                if (category.getCategoryGUID().equals(childGUID))
                    txtView.setBackgroundResource(R.drawable.category_bgin);
                else
                    txtView.setBackgroundResource(R.drawable.category_bg);
                txtView.setOnClickListener(this);
                lin_child.addView(view);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A view reused from an earlier onCreateView may still be attached to its old container,
        // and the framework cannot add a view that already has a parent.
        ViewGroup p = (ViewGroup) mainView.getParent();
        if (p != null) {
            // let someone else know we're supposed to be remove'd first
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
        // Warns on each resume while offline, because no refresh will run.
        if (!GlobalHelper.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT)
                    .show();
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

    /**
     * Holds a reference to the case list and shows each case's name; updateData only swaps the
     * reference, so each caller follows it with notifyDataSetChanged.
     */
    private class CaseAdapter extends BaseAdapter {

        private List<CaseInfo> infos;

        public CaseAdapter(List<CaseInfo> category) {
            super();
            this.infos = category;
        }

        public void updateData(List<CaseInfo> category) {
            this.infos = category;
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
            // Ids are positions, so they change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder in its tag, so only new rows are
            // inflated and looked up.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item, null);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(infos.get(position).getCaseName());
            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtView:
                // Switching chips needs the network; offline, the selection stays as it is and
                // only a toast is shown.
                if (GlobalHelper.isNetworkConnected(getActivity())) {
                    CategoryInfo model = (CategoryInfo) v.getTag();
                    // childGUID is set before ChildBind so the highlight moves to the tapped chip.
                    childGUID = model.getCategoryGUID();
                    childName = model.getCategoryName();
                    ChildBind();
                    caselist = SqlHelper.GetCaseList(getActivity(), models.getModelGUID(), childGUID); // 获取案例列表
                    caseAdapter.updateData(caselist);
                    caseAdapter.notifyDataSetChanged();

                    // Each tap starts a new thread, so replies for earlier chips can arrive after
                    // the selection has moved on; the handler's categoryGUID check covers that.
                    CaseAnalysecontentThread caseThread = new CaseAnalysecontentThread(getActivity(), models.getModelGUID(), childGUID,
                            userInfo.getUserGUID(), userInfo.getIsEdit(), handler);
                    caseThread.start();
                } else {
                    Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT)
                            .show();
                }

                break;
        }
    }

    /**
     * Replaces the tb_case rows for one model/category pair with the service reply, then posts
     * message 101. Its obj is "nodata", "1" once the reply's rows are all stored, the raw reply
     * when it does not parse or a row cannot be stored, or "-1" if the service call threw.
     */
    class CaseAnalysecontentThread extends Thread {
        private String modelGUID = ""; // 项目GUID
        private String categoryGUID = ""; // 类型GUID
        private Context mContext;
        private Handler handler;
        private String userGUID; // 用户GUID
        private String isEdit;

        public CaseAnalysecontentThread(Context mContext, String modelGUID, String categoryGUID, String userGUID, String isEdit, Handler handler) {
            this.mContext = mContext;
            this.modelGUID = modelGUID;
            this.categoryGUID = categoryGUID;
            this.handler = handler;
            this.isEdit = isEdit;
            this.userGUID = userGUID;
        }

        @Override
        public void run() {
            // Stays "-1" only if the service call throws before returning.
            String result = "-1";
            try {
                result = WebServiceKBHelper.CaseAnalysecontent1(mContext, modelGUID, categoryGUID, userGUID, isEdit);
                // With no cases on the server, the cached rows for this pair are deleted. The
                // delete runs outside a transaction, its failure is ignored, and result stays
                // "nodata".
                if (result.equals("nodata")) { // 无案例数据
                    // String literals are interned, so this locks the same monitor as every other
                    // synchronized("db") block, which runs database rewrites one at a time.
                    synchronized ("db") {
                        SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                        SQLiteDatabase dbWrite = sescOpgDB.getWritableDatabase();
                        try {
                            dbWrite.execSQL("delete from tb_case where modelGUID=? and categoryGUID=? ",
                                    new Object[]{modelGUID, categoryGUID});
                        } catch (Exception e) {
                        }
                        if (dbWrite != null && dbWrite.isOpen())
                            dbWrite.close();
                    }

                } else {
                    // A reply that is not a JSON array, such as "404", throws here and reaches the
                    // outer catch with result still holding the raw reply.
                    JSONArray array = new JSONArray(result);
                    synchronized ("db") {
                        // Set to "1" only after every row is written. A failed insert rolls back
                        // the whole rewrite and the old rows are kept.
                        SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                        SQLiteDatabase dbWrite = sescOpgDB.getWritableDatabase();
                        // The delete and all inserts share one transaction, so readers see either
                        // the old rows or the complete new set.
                        dbWrite.beginTransaction();
                        try {
                            dbWrite.execSQL("delete from tb_case where modelGUID=? and categoryGUID=? ",
                                    new Object[]{modelGUID, categoryGUID});
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject modelObj = array.getJSONObject(i);
                                StringBuffer str_sql = new StringBuffer();
                                str_sql.append("insert into tb_case(caseGUID,categoryGUID,modelGUID,caseName,caseDate,caseFeatrue,caseImage,caseReason,");
                                str_sql.append("caseMethod,caeOpertion,sendTime,isSend,caseMethodLink,caseOpertionFile,caseOpertionLink,caseOpertionModel) values(");
                                // Sixteen placeholders, matched in order by the sixteen values
                                // bound below.
                                str_sql.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");

                                // getString throws when a key is missing. That ends the loop, and
                                // rows inserted before it are rolled back.
                                dbWrite.execSQL(str_sql.toString(), new Object[]{
                                        modelObj.getString("caseGUID"),
                                        modelObj.getString("categoryGUID"),
                                        modelObj.getString("modelGUID"),
                                        modelObj.getString("caseName"),
                                        modelObj.getString("caseDate"),
                                        modelObj.getString("caseFeatrue"),
                                        modelObj.getString("caseImage"),
                                        modelObj.getString("caseReason"),
                                        modelObj.getString("caseMethod"),
                                        modelObj.getString("caeOpertion"),
                                        modelObj.getString("sendTime"),
                                        modelObj.getString("isSend"),
                                        modelObj.getString("caseMethodLink"),
                                        modelObj.getString("caseOpertionFile"),
                                        modelObj.getString("caseOpertionLink"),
                                        modelObj.getString("caseOpertionModel")});
                            }
                            dbWrite.setTransactionSuccessful();
                            result = "1";
                        } catch (Exception e) {
                        }
                        // endTransaction commits only if setTransactionSuccessful was reached;
                        // otherwise it rolls back the delete as well.
                        dbWrite.endTransaction();
                        if (dbWrite != null && dbWrite.isOpen())
                            dbWrite.close();

                    }
                }
            } catch (Exception e) {

            }

            // The reply's category travels in the message data so the handler can tell whether it
            // still matches the visible chip.
            if (handler != null) {
                Message m = handler.obtainMessage(101, result);
                m.getData().putString("categoryGUID", categoryGUID);
                m.sendToTarget();
            }
            super.run();
        }
    }

    /**
     * Created while the fragment is built, so it handles messages on that thread's Looper and can
     * update views from there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A reply that arrives after the fragment is detached is dropped, because there is no
            // context to query or toast with.
            if (getActivity() == null)
                return;
            switch (msg.what) {
                case 101:
                    String result = msg.obj.toString();
                    if (result.equals("nodata")) { // 无案例数据
                        // Reloads for the current childGUID, not the reply's category. If A's
                        // reply arrives after chip B was tapped, B's rows are the ones reread.
                        caselist = SqlHelper.GetCaseList(getActivity(), models.getModelGUID(), childGUID); // 获取案例列表
                        caseAdapter.updateData(caselist);
                        caseAdapter.notifyDataSetChanged();
                        // The toast only appears when the reply is for the visible category. For
                        // example, tap A, then tap B; when A's "nodata" reply arrives, B is
                        // reloaded silently.
                        if (TextUtils.equals(childGUID, msg.getData().getString("categoryGUID")))
                            Toast.makeText(getActivity(), "该类型无案例分析数据！", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("1")) { // 获取数据成功
                        caselist = SqlHelper.GetCaseList(getActivity(), models.getModelGUID(), childGUID); // 获取案例列表
                        caseAdapter.updateData(caselist);
                        caseAdapter.notifyDataSetChanged();
                    } else if (result.equals("404") || result.equals("500")) {
                        Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };
}
