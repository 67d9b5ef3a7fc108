/*
 * Stand-in for the chat UI kit's message list adapter (io.rong.imkit.widget.adapter.MessageListAdapter):
 * one row per message, text (or the image address) on the right when sent, on the left when received.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collection;
import java.util.List;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * Draws text and image messages as plain text bubbles, an image as "[图片] " plus its remote
 * address, whereas the kit's adapter renders images as pictures through per-type item views.
 */
public class MessageListAdapter extends BaseAdapter {
	private Context context;
	private List<UIMessage> list;

	public MessageListAdapter(Context context, List<UIMessage> list) {
		this.context = context;
		this.list = list;
	}

	public void clear() {
		list.clear();
	}

	public void addCollection(Collection<UIMessage> collection) {
		list.addAll(collection);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setPadding(16, 8, 16, 8);
			TextView text = new TextView(context);
			text.setPadding(20, 12, 20, 12);
			text.setTextColor(Color.BLACK);
			row.addView(text);
		}
		TextView text = (TextView) row.getChildAt(0);
		UIMessage message = list.get(position);
		if (message.getContent() instanceof TextMessage) {
			text.setText(((TextMessage) message.getContent()).getContent());
		} else if (message.getContent() instanceof ImageMessage) {
			text.setText("[图片] " + ((ImageMessage) message.getContent()).getRemoteUri());
		}
		boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
		row.setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
		text.setBackgroundColor(sent ? Color.rgb(200, 235, 200) : Color.rgb(235, 235, 235));
		return row;
	}
}
