/*
 * Walks the consultation and FAQ tabs of MainUpActivity as a logged-in user against the test
 * server. It covers the consult list with online agent counts, getting an agent and opening the
 * chat, resuming or ending an unfinished consultation, and drilling through FAQ levels to an
 * answer page. A chat opening is read from the shadow's next started activity and resolved against
 * the package manager. ConversationActivity is then built from that intent to check the loaded
 * history. The GlobalApplication fields ConsultID, token and endNotChat are asserted as the state
 * handed from the consult screen to the chat.
 */
package com.welrirel.sescopg.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.MainUpActivity;
import com.welrirel.sescopg.R;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

/** One test per job of the FAQ and online consultation screens, driven through the support module. */
@RunWith(RobolectricTestRunner.class)
public class FaqJobsTest extends FaqTestBase {

	static String row(ListView list, int position, int id) {
		// The row is built through the adapter with no recycled view, so its text can be read
		// without laying out the ListView.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The chat screen the chat kit was asked to open, checked to be the app's ConversationActivity. */
	static Intent startedChat(MainUpActivity activity) {
		// A one-element array lets the polling lambda keep the intent it took off the shadow's
		// queue.
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		// Resolving the intent through the package manager proves it targets the app's
		// ConversationActivity, whatever form the intent takes.
		ResolveInfo info = activity.getPackageManager().resolveActivity(started[0], 0);
		assertEquals(ConversationActivity.class.getName(), info.activityInfo.name);
		return started[0];
	}

	@Test
	public void consultTabListsCategoriesWithAgentsOnline() {
		login("U-SUPPORT", "李娜");
		MainUpActivity activity = openTab(R.id.relmenu03);
		ListView list = loaded(activity, R.id.lv_consult);
		assertEquals("机器故障咨询", row(list, 0, R.id.textView));
		// The online count of each category is shown as text beside its name: 2 for the first row,
		// 0 for the second.
		assertEquals("客服在线:2", row(list, 0, R.id.tv_consultSize));
		assertEquals("零件订购咨询", row(list, 1, R.id.textView));
		assertEquals("客服在线:0", row(list, 1, R.id.tv_consultSize));
		assertEquals(View.GONE, activity.findViewById(R.id.txt_nodata).getVisibility());
	}

	@Test
	public void tappingCategoryGetsAgentTokenAndOpensChat() {
		login("U-SUPPORT", "李娜");
		MainUpActivity activity = openTab(R.id.relmenu03);
		ListView list = loaded(activity, R.id.lv_consult);
		click(list, 0);
		Intent chat = startedChat(activity);
		// the least busy online agent of the category is assigned
		assertEquals("A-1", chat.getData().getQueryParameter("targetId"));
		assertEquals("A-1", GlobalApplication.getInstance().ConsultID);
		assertFalse(GlobalApplication.getInstance().token.isEmpty());
		// endNotChat 0 marks a new consultation rather than a resumed one.
		assertEquals(0, GlobalApplication.getInstance().endNotChat);
	}

	@Test
	public void unfinishedConsultationIsResumedWithItsHistory() {
		login("U-ALL", "赵敏");
		MainUpActivity activity = openTab(R.id.relmenu03);
		ListView list = loaded(activity, R.id.lv_consult);
		// This user has an unfinished consultation, so tapping a category shows the resume dialog
		// instead of opening a chat.
		Dialog dialog = resumeDialog(list);
		assertEquals("上次咨询未结束，无法进行第二次咨询，是否进入上次咨询？",
				((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		assertFalse(dialog.isShowing());
		Intent chat = startedChat(activity);
		assertEquals("A-3", chat.getData().getQueryParameter("targetId"));
		ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
		// Advancing the main looper by 1.5 seconds and then polling gives the history load time to
		// fill the message list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		ListView messages = messageList(conversation);
		await(() -> messages.getAdapter().getCount() == 3);
		assertEquals("复印件有黑线", messageText(messages, 0));
		assertEquals("请清洁原稿台玻璃", messageText(messages, 1));
		// Image messages are shown as a marker followed by their URL.
		assertEquals("[图片] http://127.0.0.1:18080/img/m2048.png", messageText(messages, 2));
	}

	@Test
	public void endingUnfinishedConsultationLetsANewOneStart() {
		login("U-ALL", "赵敏");
		MainUpActivity activity = openTab(R.id.relmenu03);
		ListView list = loaded(activity, R.id.lv_consult);
		Dialog dialog = resumeDialog(list);
		dialog.findViewById(R.id.negativeButton).performClick();
		// Ending the old consultation is a server call, so the dialog's closing is awaited.
		await(() -> !dialog.isShowing());
		// no unfinished consultation any more: the tap asks for an agent and opens the chat
		click(list, 0);
		assertEquals("A-1", startedChat(activity).getData().getQueryParameter("targetId"));
		assertEquals(0, GlobalApplication.getInstance().endNotChat);
	}

	@Test
	public void faqTabLeadsThroughLevelsToTheAnswer() {
		login("U-SUPPORT", "李娜");
		MainUpActivity activity = openTab(R.id.relmenu04);
		ListView list = loaded(activity, R.id.faq_list);
		assertEquals("复印问题", item(list, 0));
		assertEquals("网络打印问题", item(list, 1));
		click(list, 0);
		// Tapping a first-level type replaces the list's contents with its problems and puts the
		// type's name in the title.
		await(() -> list.getAdapter().getCount() == 3);
		assertEquals("卡纸", item(list, 0));
		assertEquals("复印问题", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
		click(list, 0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("纸盒卡纸", item(list, 0));
		click(list, 0);
		// The last level opens the answer page; its title is read from the WebView's parent, and
		// its HTML arrives through loadDataWithBaseURL.
		WebView answer = activity.findViewById(R.id.wv_problem);
		assertNotNull(answer);
		assertEquals("纸盒卡纸", ((TextView) ((View) answer.getParent()).findViewById(R.id.txt_title)).getText().toString());
		await(() -> shadowOf(answer).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(answer).getLastLoadDataWithBaseURL().data.contains("取出纸盒"));
	}
}
