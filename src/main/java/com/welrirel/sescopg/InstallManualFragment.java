/*
 * Lists install manual headings for the current model. First-level types are groups and
 * second-level types are children, read through SqlHelper, and a tap opens the first matching
 * manual in InstallManualDetailFragment. The tree building, expansion and click handling come from
 * ManualTreeFragment.
 */
package com.welrirel.sescopg;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.InstallManualInfo;

import java.util.ArrayList;

/**
 * 安装手册目录：一级分类为组，二级为子项（当前机型 model_up），点击子项打开手册内容
 */
public class InstallManualFragment extends ManualTreeFragment<String> {

	public InstallManualFragment() {
		// Prompt type "2" is sent when clearing message marks, and the "oneType" argument names
		// the group to expand first.
		super(R.layout.installmanualfragment, R.id.elv_installmanual, "2", "oneType");
	}

	@Override
	ArrayList<String> getGroupList(String modelGUID) {
		return SqlHelper.GetInstallManualOneList(getActivity(), modelGUID);
	}

	@Override
	ArrayList<String> getChildList(String modelGUID, String oneType) {
		return SqlHelper.GetInstallManualTwoList(getActivity(), modelGUID, oneType);
	}

	@Override
	String getGroupKey(String oneType) {
		return oneType;
	}

	@Override
	String getGroupText(String oneType) {
		return oneType;
	}

	@Override
	String getGroupCondition(String oneType) {
		// sqlEscapeString quotes the value and doubles inner quotes, e.g. a'b gives " and
		// oneType='a''b'".
		return " and oneType=" + DatabaseUtils.sqlEscapeString(oneType);
	}

	//打开手册内容
	@Override
	void openDetail(String condition) {
		// The condition arrives as " where modelGUID='…' and oneType='…'" plus an optional " and
		// twoType='…'". Only the first match is opened, and no match does nothing.
		ArrayList<InstallManualInfo> list = SqlHelper.GetInstallManualCondition(getActivity(), condition);
		if (list.size() > 0) {
			InstallManualDetailFragment installManualDetailFragment = new InstallManualDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putString("InstallManualGUID", list.get(0).getInstallManualGUID());
			installManualDetailFragment.setArguments(bundle);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.main_framelayout, installManualDetailFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}
}
