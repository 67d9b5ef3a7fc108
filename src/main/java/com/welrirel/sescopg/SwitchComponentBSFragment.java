/*
 * Component grid for the BS catalogue on ComponentGridFragment: it reads components locally with
 * SqlHelper.getComponentBSListByComponentSrc, fetches them with
 * WebServiceHelper.GetComponentBSListByComponentSrc, and supplies PartBsFragment as the next page.
 */
package com.welrirel.sescopg;

import android.content.Context;

import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ComponentInfo;

import java.util.ArrayList;

/**
 * BS零件目录：机型的部位列表，点部位进入BS零件列表
 */
public class SwitchComponentBSFragment extends ComponentGridFragment {
	public SwitchComponentBSFragment() {
		// Hands the base the BS layout together with the strings "2" and "tb_bs_component".
		super(R.layout.switchcomponentbs, "2", "tb_bs_component");
	}

	@Override
	ArrayList<ComponentInfo> getComponentList(String componentSrc) {
		return SqlHelper.getComponentBSListByComponentSrc(getActivity(), componentSrc);
	}

	@Override
	String downloadComponentList(Context context, String componentSrc) {
		return WebServiceHelper.GetComponentBSListByComponentSrc(context, componentSrc);
	}

	@Override
	BackHandledFragment newPartFragment() {
		return new PartBsFragment();
	}
}
