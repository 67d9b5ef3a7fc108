/*
 * Subclasses answer the back key. On each start the fragment registers itself with a host activity
 * that implements BackHandledInterface, so the most recently started fragment becomes the selected
 * one.
 */
package com.welrirel.sescopg.custom;

import android.support.v4.app.Fragment;

/**
 * 可处理返回键的Fragment：显示时告诉宿主Activity自己是当前Fragment
 */
public abstract class BackHandledFragment extends Fragment {

	/**返回键：true 表示已处理*/
	public abstract boolean onBackPressed();

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}
}
