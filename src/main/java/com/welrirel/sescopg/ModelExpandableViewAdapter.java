/*
 * Expandable-list adapter for models. Each group is a ModelsInfo labelled by its grade name, and
 * each child is a ModelsInfo shown as its code and name. updateData swaps in both lists by
 * reference, and removeData replaces them with empty lists. Neither method notifies the list view.
 */
package com.welrirel.sescopg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrirel.sescopg.model.ModelsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 机型列表：组为机型等级，子项为该等级下的机型
 */
public class ModelExpandableViewAdapter extends GroupListAdapter<ModelsInfo, ModelsInfo> {

	public ModelExpandableViewAdapter(Context context) {
		super(LayoutInflater.from(context));
	}

	public void removeData() {
		groupList = new ArrayList<ModelsInfo>();
		childList = new ArrayList<ArrayList<ModelsInfo>>();
	}

	/**
	 * childList must line up with groupList by index, because getChildView reads
	 * childList.get(groupPosition) for the children of that group.
	 */
	public void updateData(ArrayList<ModelsInfo> groupList, List<ArrayList<ModelsInfo>> childList) {
		this.groupList = groupList;
		this.childList = childList;
	}

	@Override
	String getGroupText(ModelsInfo group) {
		return group.getModelGradeName();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		ModelsInfo model = childList.get(groupPosition).get(childPosition);
		// The label is the model code, two spaces, then the model name.
		textView.setText(model.getModelCode() + "  " + model.getModelName());
		return convertView;
	}
}
