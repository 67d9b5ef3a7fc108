/*
 * Stand-in for the chat UI kit's entry point (io.rong.imkit.RongIM). init keeps the application
 * context; connect reports on the main thread (an empty token is refused); the messages shown in
 * each private conversation are held here, by target id; startPrivateChat opens the app's
 * conversation screen through the kit's intent (rong://<package>/conversation/private?targetId=&title=).
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongIM {
	private static final RongIM instance = new RongIM();
	private Context context;
	private final Map<String, List<UIMessage>> messages = new HashMap<String, List<UIMessage>>();

	public static void init(Context context) {
		instance.context = context.getApplicationContext();
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static RongIMClient connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.length() == 0) {
					callback.onTokenIncorrect();
				} else {
					callback.onSuccess(token);
				}
			}
		});
		return RongIMClient.getInstance();
	}

	/** The messages shown in the private conversation with targetId (the list the message list adapter holds). */
	public synchronized List<UIMessage> getMessages(String targetId) {
		List<UIMessage> list = messages.get(targetId);
		if (list == null) {
			list = new ArrayList<UIMessage>();
			messages.put(targetId, list);
		}
		return list;
	}

	public synchronized boolean clearMessages(Conversation.ConversationType type, String targetId) {
		getMessages(targetId).clear();
		return true;
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
				.appendPath(Conversation.ConversationType.PRIVATE.name().toLowerCase())
				.appendQueryParameter("targetId", targetUserId).appendQueryParameter("title", title).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(context.getPackageName());
		context.startActivity(intent);
	}
}
