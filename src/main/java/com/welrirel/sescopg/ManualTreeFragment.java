/*
 * Shows a two-level manual index for the current model (model_up), read once when the fragment is
 * created. Groups come from getGroupList, and each group's children from getChildList, stored in a
 * parallel list. The group named by the argKey argument is expanded, or the first group when none
 * is given. A tap on a child, or on a group with no children, builds a SQL condition from the
 * model GUID, the group condition and the child text and passes it to the subclass's openDetail.
 * When online it also starts UpdatePromptThread with the subclass's prompt type.
 */
package com.welrirel.sescopg;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.model.ModelsInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 手册目录的共同部分：一级分类为组，二级为子项（当前机型 model_up），清除消息标记，
 * 展开点击的分类（没有指定时展开第一个），没有二级的分类直接打开；子类给布局、取数、条件和打开方式
 */
public abstract class ManualTreeFragment<G> extends BackHandledFragment {

	private final int layoutId, listId;
	/**
	 * promptType goes to the prompt-clearing thread; argKey is the argument that names the group
	 * to expand.
	 */
	private final String promptType, argKey;
	private View mainView;
	LayoutInflater inflater;
	ExpandableListView elv;
	private RelativeLayout rel_back;
	ModelsInfo models;
	private UserInfo userInfo;
	/**
	 * Compared with getGroupKey of each group; "" means expand the first.
	 */
	private String selected = "";
	ArrayList<G> groupList;
	/**
	 * Index i holds the child texts of group i, filled in the same order as groupList.
	 */
	List<ArrayList<String>> childList = new ArrayList<ArrayList<String>>();

	ManualTreeFragment(int layoutId, int listId, String promptType, String argKey) {
		this.layoutId = layoutId;
		this.listId = listId;
		this.promptType = promptType;
		this.argKey = argKey;
	}

	abstract ArrayList<G> getGroupList(String modelGUID);

	abstract ArrayList<String> getChildList(String modelGUID, G group);

	abstract String getGroupKey(G group);

	abstract String getGroupText(G group);

	// The column and value that pick the group, e.g. " and oneType='x'"
	abstract String getGroupCondition(G group);

	// Opens the content matching the condition
	abstract void openDetail(String condition);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		// A missing argument gives "", not null, so the comparisons in initView need no null
		// check.
		selected = getArguments().getString(argKey, "");
		// model_up must already be set by an earlier screen, since its GUID is read below.
		models = GlobalApplication.getInstance().model_up;
		userInfo = GlobalHelper.getUserShared(getActivity());
		mainView = inflater.inflate(layoutId, null);
		elv = (ExpandableListView) mainView.findViewById(listId);
		elv.setGroupIndicator(null);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		initView();
	}

	private void initView() {
		//清除消息标记
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			UpdatePromptThread uda = new UpdatePromptThread(getActivity(), promptType, models.getModelGUID(), userInfo.getUserGUID());
			uda.start();
		}
		groupList = getGroupList(models.getModelGUID());
		for (int i = 0; i < groupList.size(); i++) {
			childList.add(getChildList(models.getModelGUID(), groupList.get(i)));
		}
		TextChildAdapter adapter = new TextChildAdapter();
		// The adapter shares these lists rather than copying them.
		adapter.groupList = groupList;
		adapter.childList = childList;
		elv.setAdapter(adapter);
		for (int i = 0; i < groupList.size(); i++) {
			// Example: with groups "A" and "B", selected "B" expands only "B", selected "" expands
			// only "A", and a selected value matching no key expands nothing.
			if (getGroupKey(groupList.get(i)).equals(selected) || (selected.equals("") && i == 0)) {
				elv.expandGroup(i);
			}
		}
		//没有二级的分类直接打开
		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false lets the list expand or collapse a group that has children. A
				// group with none opens its content directly, and returning true consumes the tap.
				if (childList.get(groupPosition).size() > 0) {
					return false;
				}
				openDetail(" where modelGUID=" + DatabaseUtils.sqlEscapeString(models.getModelGUID())
						+ getGroupCondition(groupList.get(groupPosition)) + " ");
				return true;
			}
		});
		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The child text is the twoType value, e.g. " where modelGUID='m' and oneType='x'
				// and twoType='y' ".
				openDetail(" where modelGUID=" + DatabaseUtils.sqlEscapeString(models.getModelGUID())
						+ getGroupCondition(groupList.get(groupPosition))
						+ " and twoType=" + DatabaseUtils.sqlEscapeString(childList.get(groupPosition).get(childPosition)) + " ");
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
		// mainView is built once in onCreate, so it is detached from any previous parent before
		// being returned again.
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

	class TextChildAdapter extends GroupListAdapter<G, String> {

		TextChildAdapter() {
			super(ManualTreeFragment.this.inflater);
		}

		@Override
		String getGroupText(G group) {
			return ManualTreeFragment.this.getGroupText(group);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.text_item, null);
			}
			TextView txt_view = (TextView) convertView.findViewById(R.id.txt_view);
			// Child rows show the stored child text as it is, with no subclass hook.
			txt_view.setText(childList.get(groupPosition).get(childPosition));
			return convertView;
		}
	}
}
