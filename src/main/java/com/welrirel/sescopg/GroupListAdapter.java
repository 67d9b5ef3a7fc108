/*
 * Base for two-level lists that share one group row layout, with the text supplied by getGroupText
 * and an icon that shows expanded or collapsed. The group and child lists are set from outside,
 * and subclasses add getChildView for the child rows.
 */
package com.welrirel.sescopg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 两级列表的共同部分：组行（faultcode_group，展开/收起图标）与组、子项的取数；子类给组名和子项行
 */
public abstract class GroupListAdapter<G, C> extends BaseExpandableListAdapter {

	LayoutInflater inflater;
	List<G> groupList = new ArrayList<G>();
	/**
	 * Parallel to groupList: entry i holds the children of group i, so it needs at least as many
	 * entries as there are groups, or getChildrenCount throws.
	 */
	List<? extends List<C>> childList = new ArrayList<ArrayList<C>>();

	GroupListAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	// The text of a group row
	abstract String getGroupText(G group);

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
		txtView.setText(getGroupText(groupList.get(groupPosition)));
		// The icon follows the expanded state passed in for each redraw, so a reused row never
		// keeps a stale icon.
		iv_state.setBackgroundResource(isExpanded ? R.drawable.ico_jup : R.drawable.ico_down);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
