/*
 * Stand-in for the chat UI kit's message list (io.rong.imkit.fragment.MessageListFragment): a list
 * of the messages RongIM holds for the conversation the activity was opened for.
 */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class MessageListFragment extends Fragment {
	private MessageListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String targetId = getActivity().getIntent().getData().getQueryParameter("targetId");
		adapter = new MessageListAdapter(getActivity(), RongIM.getInstance().getMessages(targetId));
		ListView listView = new ListView(getActivity());
		listView.setDivider(null);
		listView.setAdapter(adapter);
		return listView;
	}

	public MessageListAdapter getAdapter() {
		return adapter;
	}
}
