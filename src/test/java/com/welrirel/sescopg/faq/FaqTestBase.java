package com.welrirel.sescopg.faq;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.MainUpActivity;
import com.welrirel.sescopg.ServerTestBase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/** Shared steps of the FAQ and chat tests: the server stand-in, a logged-in user, the support host. */
abstract class FaqTestBase extends ServerTestBase {

	@Before
	public void resetChat() {
		GlobalApplication app = GlobalApplication.getInstance();
		app.token = "";
		app.ConsultID = "";
		app.ConsultTypeID = "";
		app.endNotChat = 0;
		RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, "A-3");
	}

	/** Logs a seeded user in the way LoginActivity leaves it: the prefs GlobalHelper reads. */
	static void login(String userGUID, String realName) {
		session().putString("userGUID", userGUID).putString("userRealName", realName).putString("isEdit", "0")
				.putString("appMenuRole", "2").commit();
	}

	/** The support module with the given bottom tab chosen. */
	static MainUpActivity openTab(int tabId) {
		MainUpActivity activity = Robolectric.buildActivity(MainUpActivity.class).setup().get();
		activity.findViewById(tabId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Runs the main looper for a while of real time (for results that must not come). */
	static void pause(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A tab's list once its two first-level rows are in. */
	static ListView loaded(Activity activity, int listId) {
		ListView list = activity.findViewById(listId);
		await(() -> list.getAdapter().getCount() == 2);
		return list;
	}

	/** Taps the first category for a user whose consultation is unfinished: the dialog that offers to resume it. */
	static Dialog resumeDialog(ListView list) {
		click(list, 0);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	static void click(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the chat kit's startPrivateChat asks for. */
	static Intent chatIntent(String targetId) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.welrirel.sescopg/conversation/private?targetId=" + targetId));
	}

	/** The message list of the chat screen. */
	static ListView messageList(Activity activity) {
		return (ListView) ((ViewGroup) activity.findViewById(android.R.id.list)).getChildAt(0);
	}

	static String messageText(ListView messages, int position) {
		View row = messages.getAdapter().getView(position, null, messages);
		return ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
	}

	static String item(ListView list, int position) {
		return String.valueOf(list.getAdapter().getItem(position));
	}
}
