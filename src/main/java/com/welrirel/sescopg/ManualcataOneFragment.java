package com.welrirel.sescopg;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ManualContentInfo;
import com.welrirel.sescopg.model.ModelsInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修指南目录：一级分类为组，二级内容为子项（当前机型 model_up）
 */
public class ManualcataOneFragment extends BackHandledFragment {

	private View mainView;
	private LayoutInflater inflater;
	private ExpandableListView elv_manualcata;
	private RelativeLayout rel_back;
	private ModelsInfo models;
	private UserInfo userInfo;
	private String manualcataGUID = "";
	private ArrayList<ManualContentInfo> groupList;
	private List<ArrayList<String>> childList = new ArrayList<ArrayList<String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		manualcataGUID = getArguments().getString("manualcataGUID", "");
		models = GlobalApplication.getInstance().model_up;
		userInfo = GlobalHelper.getUserShared(getActivity());
		mainView = inflater.inflate(R.layout.manualcataonefragment, null);
		elv_manualcata = (ExpandableListView) mainView.findViewById(R.id.elv_manualcata);
		elv_manualcata.setGroupIndicator(null);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		initView();
	}

	private void initView() {
		//清除维修指南消息标记
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			UpdatePromptThread uda = new UpdatePromptThread(getActivity(), "1", models.getModelGUID(), userInfo.getUserGUID());
			uda.start();
		}
		groupList = SqlHelper.GetManualContentByOneList(getActivity(), models.getModelGUID());
		for (int i = 0; i < groupList.size(); i++) {
			childList.add(SqlHelper.GetManualContentByTwoList(getActivity(), models.getModelGUID(), groupList.get(i).getManualcataGUID()));
		}
		elv_manualcata.setAdapter(new ManualcataAdapter());
		//展开点击的分类，"......"进入时展开第一个
		for (int i = 0; i < groupList.size(); i++) {
			if (groupList.get(i).getManualcataGUID().equals(manualcataGUID) || (manualcataGUID.equals("") && i == 0)) {
				elv_manualcata.expandGroup(i);
			}
		}
		//没有二级内容的分类直接打开
		elv_manualcata.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (childList.get(groupPosition).size() > 0) {
					return false;
				}
				GlobalHelper.NewFragment(getActivity(), " where modelGUID=" + DatabaseUtils.sqlEscapeString(models.getModelGUID())
						+ " and manualcataGUID=" + DatabaseUtils.sqlEscapeString(groupList.get(groupPosition).getManualcataGUID()) + " ", getFragmentManager());
				return true;
			}
		});
		elv_manualcata.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				GlobalHelper.NewFragment(getActivity(), " where modelGUID=" + DatabaseUtils.sqlEscapeString(models.getModelGUID())
						+ " and manualcataGUID=" + DatabaseUtils.sqlEscapeString(groupList.get(groupPosition).getManualcataGUID())
						+ " and twoType=" + DatabaseUtils.sqlEscapeString(childList.get(groupPosition).get(childPosition)) + " ", getFragmentManager());
				return true;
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
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ViewGroup p = (ViewGroup) mainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	class ManualcataAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return groupList.size();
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
		public Object getChild(int groupPosition, int childPosition) {
			return childList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.faultcode_group, null);
			}
			TextView txtView = (TextView) convertView.findViewById(R.id.txtView);
			ImageView iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
			txtView.setText(groupList.get(groupPosition).getManualcataName());
			iv_state.setBackgroundResource(isExpanded ? R.drawable.ico_jup : R.drawable.ico_down);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.text_item, null);
			}
			TextView txt_view = (TextView) convertView.findViewById(R.id.txt_view);
			txt_view.setText(childList.get(groupPosition).get(childPosition));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
