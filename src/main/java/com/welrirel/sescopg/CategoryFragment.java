/*
 * Two-pane category browser: the left list shows top-level groups and the right list shows the
 * children of the selected group. onCreate takes an optional categoryGUID argument as the selected
 * group and inflates the view once, and initView loads both lists from SqlHelper. If no group was
 * passed, the first group is selected. Tapping a group moves the highlight and reloads the
 * children, while tapping a child opens CaseFragment on the back stack with the group and child
 * names and GUIDs. parentGUID is the selection shared by the listeners and by GroupAdapter's
 * highlight.
 */
package com.welrirel.sescopg;

import android.graphics.Color;
import android.os.Bundle;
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

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.CategoryInfo;
import com.welrirel.sescopg.model.ModelsInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;

public class CategoryFragment extends BackHandledFragment {

    private RelativeLayout rel_back;
    private ListView lv_group;
    private ListView lv_child;
    private LayoutInflater inflater;
    private GroupAdapter groupAdapter;
    private ChildAdapter childAdapter;
    private UserInfo userInfo;
    private ModelsInfo models;
    private View mainView;
    /**
     * Selected group GUID; null when the argument is absent, until initView picks a default.
     */
    private String parentGUID = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        parentGUID = this.getArguments().getString("categoryGUID");
        models = GlobalApplication.getInstance().model_up;
        userInfo = GlobalHelper.getUserShared(getActivity());
        mainView = inflater.inflate(R.layout.categoryfragment, null);

        rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
        lv_group = (ListView) mainView.findViewById(R.id.lv_group);
        lv_child = (ListView) mainView.findViewById(R.id.lv_child);

        initView();
    }

    private void initView() {

        if (GlobalHelper.isNetworkConnected(getActivity())) {
            // Started only when online; nothing in this fragment reads its outcome.
            UpdatePromptThread uda = new UpdatePromptThread(getActivity(), "4", models.getModelGUID(), userInfo.getUserGUID());
            uda.start();
        }

        // The groups are the categories listed under parent "0".
        ArrayList<CategoryInfo> list = SqlHelper.GetCategoryList(getActivity(), models.getModelGUID(), "0");
        groupAdapter = new GroupAdapter(list, parentGUID);
        lv_group.setAdapter(groupAdapter);

        // isEmpty covers both a missing argument (null) and "". If there are no groups at all,
        // parentGUID stays unset and the child query below runs with it.
        if (TextUtils.isEmpty(parentGUID) && !list.isEmpty()) {
            parentGUID = list.get(0).getCategoryGUID();
            groupAdapter.updateCheck(parentGUID);
        }
        ArrayList<CategoryInfo> categories = SqlHelper.GetCategoryList(getActivity(), models.getModelGUID(), parentGUID);
        childAdapter = new ChildAdapter(categories);
        lv_child.setAdapter(childAdapter);

        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                CategoryInfo groupInfo = (CategoryInfo) arg0.getItemAtPosition(arg2);
                parentGUID = groupInfo.getCategoryGUID();
                ArrayList<CategoryInfo> list = SqlHelper.GetCategoryList(getActivity(), models.getModelGUID(), groupInfo.getCategoryGUID());
                // The selection is updated before notifyDataSetChanged so that getView redraws the
                // highlight on the new row.
                groupAdapter.updateCheck(parentGUID);
                groupAdapter.notifyDataSetChanged();
                childAdapter.updateData(list);
                childAdapter.notifyDataSetChanged();

            }
        });

        lv_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                CategoryInfo childInfo = (CategoryInfo) arg0.getItemAtPosition(arg2);
                // Looks the group up again by parentGUID; getSelectedObject returns null when no
                // loaded group has that GUID.
                CategoryInfo groupInfo = groupAdapter.getSelectedObject(parentGUID);
                Bundle bundle = new Bundle();
                bundle.putString("groupName", groupInfo.getCategoryName());
                bundle.putString("groupGUID", groupInfo.getCategoryGUID());
                bundle.putString("childGUID", childInfo.getCategoryGUID());
                bundle.putString("childName", childInfo.getCategoryName());
                CaseFragment caseFragment = new CaseFragment();
                caseFragment.setArguments(bundle);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.main_framelayout, caseFragment);
                // With a back-stack entry, returning shows this fragment with its kept view and
                // current selection.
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

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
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
     * Lists the groups and highlights the one whose GUID equals selectGUID; updateData and
     * updateCheck change state without notifying.
     */
    class GroupAdapter extends BaseAdapter {

        private ArrayList<CategoryInfo> list;
        private String selectGUID = "";

        public GroupAdapter(ArrayList<CategoryInfo> categories, String parent) {
            list = categories;
            selectGUID = parent;
        }

        public void updateData(ArrayList<CategoryInfo> categories) {
            list = categories;
        }

        public void updateCheck(String parent) {
            selectGUID = parent;
        }

        /**
         * Linear search that returns the first group with a matching GUID, or null if none
         * matches.
         */
        public CategoryInfo getSelectedObject(String parentId) {
            CategoryInfo result = null;
            for (int ii = 0; ii < list.size(); ii++) {
                if (list.get(ii).getCategoryGUID().equals(parentId)) {
                    result = list.get(ii);
                    break;
                }
            }
            return result;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.category_item, null);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
                viewHolder.lin_view = convertView.findViewById(R.id.lin_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(list.get(position).getCategoryName());
            viewHolder.textView.setTextColor(Color.rgb(102, 102, 102));
            // Both branches set the background and lin_view, so a recycled row that was
            // highlighted before is reset.
            if (list.get(position).getCategoryGUID().equals(selectGUID)) {
                convertView.setBackgroundColor(Color.rgb(255, 255, 255));
                viewHolder.lin_view.setVisibility(View.VISIBLE);
            } else {
                convertView.setBackgroundColor(Color.rgb(238, 238, 238));
                viewHolder.lin_view.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView textView;
            View lin_view;
        }
    }

    /**
     * Lists child categories in the shared category_item layout, always with lin_view hidden.
     */
    class ChildAdapter extends BaseAdapter {

        private ArrayList<CategoryInfo> list;

        public ChildAdapter(ArrayList<CategoryInfo> categories) {
            list = categories;
        }

        public void updateData(ArrayList<CategoryInfo> categories) {
            list = categories;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.category_item, null);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
                viewHolder.lin_view = convertView.findViewById(R.id.lin_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(list.get(position).getCategoryName());
            viewHolder.textView.setTextColor(Color.rgb(104, 124, 131));
            viewHolder.lin_view.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            TextView textView;
            View lin_view;
        }
    }
}
