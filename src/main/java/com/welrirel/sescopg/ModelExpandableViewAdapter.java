package com.welrirel.sescopg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrirel.sescopg.model.ModelsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 机型列表：组为机型等级，子项为该等级下的机型
 */
public class ModelExpandableViewAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private ArrayList<ModelsInfo> groupList = new ArrayList<ModelsInfo>();
	private List<ArrayList<ModelsInfo>> childList = new ArrayList<ArrayList<ModelsInfo>>();

	public ModelExpandableViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void removeData() {
		groupList = new ArrayList<ModelsInfo>();
		childList = new ArrayList<ArrayList<ModelsInfo>>();
	}

	public void updateData(ArrayList<ModelsInfo> groupList, List<ArrayList<ModelsInfo>> childList) {
		this.groupList = groupList;
		this.childList = childList;
	}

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
		txtView.setText(groupList.get(groupPosition).getModelGradeName());
		iv_state.setBackgroundResource(isExpanded ? R.drawable.ico_jup : R.drawable.ico_down);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		ModelsInfo model = childList.get(groupPosition).get(childPosition);
		textView.setText(model.getModelCode() + "  " + model.getModelName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
