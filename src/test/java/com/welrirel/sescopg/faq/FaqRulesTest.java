/*
 * Checks the edge rules behind the FAQ and chat screens. For the FAQ these are how deep levels go,
 * how back and the title bar's back step up, search within a level, the same second-level name
 * under two first levels, and cached answers while offline. For the chat they are its refusals and
 * when history is loaded. Some tests change server data with serverUpdate or call the web-service
 * helper directly before driving the screens. offline() removes the active network so only cached
 * data can appear. The chat tests set GlobalApplication's fields by hand to choose which
 * ConversationActivity path runs.
 */
package com.welrirel.sescopg.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.MainUpActivity;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.cloud.getTokenThread;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/** The rules the FAQ and chat jobs rest on: FAQ levels, back and search, cached answers, refusals. */
@RunWith(RobolectricTestRunner.class)
public class FaqRulesTest extends FaqTestBase {

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info is what the app reads as having no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	static ListView faqTypeOne(MainUpActivity activity) {
		// Opens the first FAQ type and waits for its three problems; the tests below start from
		// this level.
		ListView list = loaded(activity, R.id.faq_list);
		click(list, 0);
		await(() -> list.getAdapter().getCount() == 3);
		return list;
	}

	static String title(View view) {
		return ((TextView) view.findViewById(R.id.txt_title)).getText().toString();
	}

	@Test
	public void faqLevelsEndWhereTheProblemHasNoDeeperName() {
		login("U-SUPPORT", "李娜");
		MainUpActivity activity = openTab(R.id.relmenu04);
		ListView list = faqTypeOne(activity);
		// three levels: 复印件颜色淡 > 浓度设置 > 手动浓度
		assertEquals("复印件颜色淡", item(list, 2));
		click(list, 2);
		assertEquals("浓度设置", item(list, 0));
		click(list, 0);
		// The third level under 浓度设置 holds two entries.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("手动浓度", item(list, 1));
		click(list, 1);
		WebView answer = activity.findViewById(R.id.wv_problem);
		await(() -> shadowOf(answer).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(answer).getLastLoadDataWithBaseURL().data.contains("浓度调到4以上"));
		// back from the answer to the third level, then up one level with the title bar's back
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		ListView again = activity.findViewById(R.id.faq_list);
		assertEquals("手动浓度", item(again, 1));
		// The title bar's back steps up one level inside the same list, so the list and title
		// change in place.
		activity.findViewById(R.id.rel_back).performClick();
		assertEquals("浓度设置", item(again, 0));
		assertEquals("复印件颜色淡", title((View) again.getParent()));
		// a problem without a second level opens its answer from the first level
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("复印件有黑线", item(again, 1));
		click(again, 1);
		WebView direct = activity.findViewById(R.id.wv_problem);
		await(() -> shadowOf(direct).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(direct).getLastLoadDataWithBaseURL().data.contains("原稿台玻璃"));
	}

	@Test
	public void faqSearchFiltersTheCurrentLevel() {
		login("U-SUPPORT", "李娜");
		MainUpActivity activity = openTab(R.id.relmenu04);
		ListView list = faqTypeOne(activity);
		((EditText) activity.findViewById(R.id.edit_searchValue)).setText("复印件");
		activity.findViewById(R.id.txt_searchBtn).performClick();
		// Search keeps only the entries of the current level whose names contain the text, in
		// their original order.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("复印件有黑线", item(list, 0));
		assertEquals("复印件颜色淡", item(list, 1));
	}

	@Test
	public void aSecondLevelNameOpensTheAnswerUnderItsOwnFirstLevel() throws Exception {
		// 驱动程序 stands under 无法打印 and under 打印乱码, with different answers
		serverUpdate("insert into problem values ('P-9', 'PT-2', '打印乱码', '驱动程序', '', '<p>改用PCL驱动程序。</p>', 9)");
		login("U-SUPPORT", "李娜");
		MainUpActivity activity = openTab(R.id.relmenu04);
		ListView list = loaded(activity, R.id.faq_list);
		click(list, 1);
		await(() -> list.getAdapter().getCount() == 3);
		assertEquals("打印乱码", item(list, 2));
		click(list, 2);
		click(list, 0);
		WebView answer = activity.findViewById(R.id.wv_problem);
		await(() -> shadowOf(answer).getLastLoadDataWithBaseURL() != null);
		// The answer shown is the one under the parent that was tapped, not the first row with
		// that name.
		assertTrue(shadowOf(answer).getLastLoadDataWithBaseURL().data.contains("PCL"));
	}

	@Test
	public void faqAnswerIsKeptForOfflineUseAndEmptyAnswerLeavesPageBlank() {
		login("U-SUPPORT", "李娜");
		MainUpActivity activity = openTab(R.id.relmenu04);
		ListView list = loaded(activity, R.id.faq_list);
		click(list, 1);
		await(() -> list.getAdapter().getCount() == 2);
		// 打印速度慢 has no answer on the server: nothing is shown
		assertEquals("打印速度慢", item(list, 1));
		click(list, 1);
		WebView empty = activity.findViewById(R.id.wv_problem);
		// The pause gives a load time to happen; the null afterwards shows an empty answer loads
		// nothing.
		pause(1000);
		assertNull(shadowOf(empty).getLastLoadDataWithBaseURL());
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// 无法打印 > 驱动程序 fetched once, then shown from the cache while offline
		click(list, 0);
		click(list, 0);
		WebView online = activity.findViewById(R.id.wv_problem);
		// Opening this answer online once stores it for later offline use.
		await(() -> shadowOf(online).getLastLoadDataWithBaseURL() != null);
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// the type resynced online first: its cached answers survive
		activity.findViewById(R.id.rel_back).performClick();
		activity.findViewById(R.id.rel_back).performClick();
		click(list, 1);
		pause(1000);
		// The type's problems are fetched again while online; its stored answer must remain after
		// that resync.
		click(list, 0);
		offline();
		click(list, 0);
		WebView cached = activity.findViewById(R.id.wv_problem);
		// While offline the cached answer is shown at once, together with the toast that the
		// network is unavailable.
		assertTrue(shadowOf(cached).getLastLoadDataWithBaseURL().data.contains("打印驱动"));
		assertEquals("当前网络不可用，请检查网络...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoryWithoutAgentsOnlineOpensNoChat() {
		login("U-SUPPORT", "李娜");
		MainUpActivity activity = openTab(R.id.relmenu03);
		ListView list = loaded(activity, R.id.lv_consult);
		click(list, 1);
		// A category with no agents online is refused after the server check, so no chat starts
		// and ConsultID stays empty.
		await(() -> "该类别当前无客服在线！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("", GlobalApplication.getInstance().ConsultID);
	}

	@Test
	public void aTokenTheServiceCannotGiveIsReportedAndNotAskedForAgain() throws Exception {
		// Without the token table the token request fails on the server.
		serverUpdate("drop table chat_token");
		login("U-SUPPORT", "李娜");
		MainUpActivity activity = openTab(R.id.relmenu03);
		ListView list = loaded(activity, R.id.lv_consult);
		click(list, 0);
		await(() -> "连接客服失败！".equals(ShadowToast.getTextOfLatestToast()));
		pause(500);
		// No getTokenThread is still alive after the failure, so the token is not requested again.
		assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof getTokenThread));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void endingAnAlreadyEndedConsultationFailsAndKeepsTheDialog() {
		login("U-ALL", "赵敏");
		MainUpActivity activity = openTab(R.id.relmenu03);
		ListView list = loaded(activity, R.id.lv_consult);
		Dialog dialog = resumeDialog(list);
		// Ending the consultation directly through the service, which returns "1" here, makes the
		// dialog's own end request fail.
		assertEquals("1", WebServiceKBHelper.EndNotChatRecordGroup(activity, "U-ALL", "A-3"));
		dialog.findViewById(R.id.negativeButton).performClick();
		await(() -> "上次未完成，结束失败！".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed end the dialog stays open, so the user can still choose to resume.
		assertTrue(dialog.isShowing());
	}

	@Test
	public void chatHistoryIsFetchedOnlyForAnUnfinishedConsultationAndDrawnBySender() {
		login("U-ALL", "赵敏");
		GlobalApplication.getInstance().ConsultID = "A-3";
		// endNotChat 0 means a fresh consultation; even after 3 seconds no history is loaded.
		GlobalApplication.getInstance().endNotChat = 0;
		ConversationActivity fresh = Robolectric.buildActivity(ConversationActivity.class, chatIntent("A-3")).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, messageList(fresh).getAdapter().getCount());

		// endNotChat 1 means a resumed consultation, so the same agent's history is fetched into
		// the list.
		GlobalApplication.getInstance().endNotChat = 1;
		ConversationActivity resumed = Robolectric.buildActivity(ConversationActivity.class, chatIntent("A-3")).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		ListView messages = messageList(resumed);
		await(() -> messages.getAdapter().getCount() == 3);
		// The first message is aligned right and the second left, drawn by who sent them.
		assertEquals(Gravity.RIGHT, gravity(messages, 0));
		assertEquals(Gravity.LEFT, gravity(messages, 1));
		// the title bar's back closes the chat with the result code
		resumed.findViewById(R.id.rel_back).performClick();
		assertTrue(resumed.isFinishing());
		// The title bar's back finishes only this chat with result code 102010; the other instance
		// keeps running.
		assertEquals(102010, shadowOf(resumed).getResultCode());
		assertFalse(fresh.isFinishing());
	}

	static int gravity(ListView messages, int position) {
		// Masking keeps only the horizontal gravity bits, so vertical flags on the row do not
		// affect the comparison.
		return ((LinearLayout) messages.getAdapter().getView(position, null, messages)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
	}
}
