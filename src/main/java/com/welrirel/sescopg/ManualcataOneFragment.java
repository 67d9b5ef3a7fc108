/*
 * Supplies the data and labels for a two-level tree of manual categories for a given model GUID.
 * The groups come from GetManualContentByOneList, and each group's children come from
 * GetManualContentByTwoList using that group's manualcataGUID. These overrides give the
 * ManualTreeFragment base a key, a label, a query fragment and a way to open a detail screen.
 */
package com.welrirel.sescopg;

import android.database.DatabaseUtils;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ManualContentInfo;

import java.util.ArrayList;

/**
 * 维修指南目录：一级分类为组，二级内容为子项（当前机型 model_up）
 */
public class ManualcataOneFragment extends ManualTreeFragment<ManualContentInfo> {

	public ManualcataOneFragment() {
		super(R.layout.manualcataonefragment, R.id.elv_manualcata, "1", "manualcataGUID");
	}

	@Override
	ArrayList<ManualContentInfo> getGroupList(String modelGUID) {
		return SqlHelper.GetManualContentByOneList(getActivity(), modelGUID);
	}

	@Override
	ArrayList<String> getChildList(String modelGUID, ManualContentInfo group) {
		return SqlHelper.GetManualContentByTwoList(getActivity(), modelGUID, group.getManualcataGUID());
	}

	@Override
	String getGroupKey(ManualContentInfo group) {
		return group.getManualcataGUID();
	}

	@Override
	String getGroupText(ManualContentInfo group) {
		return group.getManualcataName();
	}

	@Override
	String getGroupCondition(ManualContentInfo group) {
		// sqlEscapeString wraps the GUID in single quotes and doubles any quote inside it, so the
		// value cannot end the SQL literal early. The leading " and " means the result is appended
		// to a where clause that is already open.
		return " and manualcataGUID=" + DatabaseUtils.sqlEscapeString(group.getManualcataGUID());
	}

	@Override
	void openDetail(String condition) {
		GlobalHelper.NewFragment(getActivity(), condition, getFragmentManager());
	}
}
