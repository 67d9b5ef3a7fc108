/*
 * Stand-in for the chat UI kit's conversation screen part (io.rong.imkit.fragment.ConversationFragment):
 * it holds the MessageListFragment at android.R.id.list in its child fragment manager.
 */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConversationFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// the root takes the id the layout gives the fragment; the list lives in a child
		FrameLayout root = new FrameLayout(getActivity());
		FrameLayout list = new FrameLayout(getActivity());
		list.setId(android.R.id.list);
		root.addView(list);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getChildFragmentManager().findFragmentById(android.R.id.list) == null) {
			getChildFragmentManager().beginTransaction().add(android.R.id.list, new MessageListFragment()).commit();
		}
	}
}
