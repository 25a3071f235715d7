/*
 * Drives the inquiry flow on a guest MainActivity under Robolectric, against a LocalServer that is
 * started fresh before each test. It covers the input checks, the department picker, the popup for
 * choosing a consultation mode, the wait and too-long panels, giving up, and a doctor's IM message
 * that opens ChatActivity. Results are read back from server.cases(), whose maps hold the
 * submitted form fields such as content, userAge, userSex, community_type and caseId. The helpers
 * build on one another: ask calls send, send taps through click, and latestPopup returns the most
 * recent PopupWindow in the application, so each step acts on the popup that the previous tap
 * opened.
 */
package com.zenmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import com.zenmetro.bean.Department;
import com.zenmetro.bean.QuestionBean;
import com.zenmetro.im.activity.ChatActivity;
import com.zenmetro.im.model.IMConversation;
import com.zenmetro.im.sqlite.CCPSqliteManager;
import com.zenmetro.provider.DatabaseUtil;

import localserver.LocalServer;

/** Ask a question, wait for a doctor, give up or switch to image-text, a doctor picks it up. */
@RunWith(RobolectricTestRunner.class)
public class InquiryTest {

	/**
	 * Replaced before every test; the refusal test also swaps in a second server partway through.
	 */
	private LocalServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.startServer();
		main = AppHarness.startAsGuest();
	}

	@Test
	public void askAQuestionWithDepartmentStoresItOnTheServerAndInTheImStore() {
		EditText detail = (EditText) main.findViewById(R.id.send_question_detail_edit);
		EditText age = (EditText) main.findViewById(R.id.send_question_age_edit);
		View send = main.findViewById(R.id.send_question_button);

		// The code's own checks, in their order.
		assertToast(send, "", "30", "请输入相关内容");
		// Each call overwrites both fields, taps send and compares the latest toast. The cases run
		// in the code's own order: empty detail, then empty age, then an age of 0, then 121.
		assertToast(send, "头疼三天了，怎么办", "", "请输入年龄");
		assertToast(send, "头疼三天了，怎么办", "0", "年龄不能为0");
		assertToast(send, "头疼三天了，怎么办", "121", "输入的年龄不能超过100岁");
		// A two-character detail passes every age check and fails only the detail-length check,
		// whose message comes from a string resource.
		assertToast(send, "头疼", "30", main.getString(R.string.send_question_msg_detail_edit_toast));

		// Department from the picker.
		click(main.findViewById(R.id.send_question_select_deskwork_button));
		PopupWindow picker = latestPopup();
		GridView grid = (GridView) picker.getContentView().findViewById(R.id.select_deskwork_gridview);
		// Six entries, matching the six departments that the start stores (see StartTest).
		assertEquals(6, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		assertFalse(picker.isShowing());
		Department department = DatabaseUtil.getDatabaseUtil(main).queryDepartments().get(1);
		assertEquals(department.getDepartmentName(),
				((TextView) main.findViewById(R.id.send_question_select_deskwork_textview)).getText().toString());

		((RadioButton) main.findViewById(R.id.send_question_girl_radio)).setChecked(true);
		detail.setText("头疼三天了，怎么办");
		age.setText("30");
		click(send);
		PopupWindow modes = latestPopup();
		assertTrue(modes.isShowing());
		// Voice mode is sent as community_type "1". A video question that is given up arrives as
		// "3" (see givingUpOnAVideoQuestionSwitchesItToImageText).
		click(modes.getContentView().findViewById(R.id.voice_chat));

		// The case reaches the server asynchronously, so the test waits for exactly one before
		// reading index 0.
		AppHarness.waitFor("the case", () -> server.cases().size() == 1);
		Map<String, String> c = server.cases().get(0);
		assertEquals("头疼三天了，怎么办", c.get("content"));
		assertEquals("30", c.get("userAge"));
		assertEquals("2", c.get("userSex"));
		assertEquals("1", c.get("community_type"));
		assertEquals(department.getDepartmentCode(), c.get("departmentCode"));
		AppHarness.waitFor("the wait panel", () -> latestPopup().getContentView()
				.findViewById(R.id.inquiry_wait_doctor_layout).getVisibility() == View.VISIBLE);
		// The question is also kept in the local IM store under the server's caseId, with
		// questionState "1".
		QuestionBean q = CCPSqliteManager.getInstance().queryQuestionById(c.get("caseId"));
		assertNotNull(q);
		assertEquals("头疼三天了，怎么办", q.getQuestionDetail());
		assertEquals("1", q.getQuestionState());
	}

	/**
	 * Sets the timing window: after 100 s of idle the wait panel is still up; by 125 s it has been
	 * swapped for the too-long panel. The switch therefore happens somewhere between those two
	 * marks.
	 */
	@Test
	public void theWaitCountsDownToTheTooLongPanelAndWaitAgainCountsDownAgain() {
		PopupWindow pop = ask("头疼三天了，怎么办", R.id.image_text_chat);
		View wait = pop.getContentView().findViewById(R.id.inquiry_wait_doctor_layout);
		View tooLong = pop.getContentView().findViewById(R.id.inquiry_too_wait_doctor_layout);
		AppHarness.idle(100000);
		assertEquals(View.VISIBLE, wait.getVisibility());
		AppHarness.idle(25000);
		assertEquals(View.VISIBLE, tooLong.getVisibility());
		assertEquals(View.GONE, wait.getVisibility());

		// Waiting again shows the wait panel and restarts the countdown; the same 100 s / 125 s
		// marks must hold a second time.
		click(pop.getContentView().findViewById(R.id.inquiry_too_wait_doctor_button));
		assertEquals(View.VISIBLE, wait.getVisibility());
		AppHarness.idle(100000);
		assertEquals(View.VISIBLE, wait.getVisibility());
		AppHarness.idle(25000);
		assertEquals(View.VISIBLE, tooLong.getVisibility());
	}

	@Test
	public void theWaitPopupStaysClosedAfterBackAndComesBackAfterAPause() {
		PopupWindow pop = ask("头疼三天了，怎么办", R.id.image_text_chat);
		// Back goes to the popup's content view as a key-down only. Three seconds later the popup
		// must still be closed, so nothing reopens it on its own.
		pop.getContentView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHarness.idle(3000);
		assertFalse(latestPopup().isShowing());

		// A second question opens a new popup; latestPopup now refers to it, not to the one closed
		// by back.
		ask("胸口闷，喘不上气", R.id.image_text_chat);
		// A pause alone hides the popup; the resume is what must bring the wait panel back.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		AppHarness.idle(3000);
		assertFalse(latestPopup().isShowing());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		AppHarness.waitFor("the wait panel again", () -> latestPopup().isShowing() && latestPopup().getContentView()
				.findViewById(R.id.inquiry_wait_doctor_layout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aMainScreenOpenedOnTopAndClosedAgainLeavesTheQuestionAndItsPickUpOnThisOne() {
		// As the rating page's title back does: one more main screen, then back to this one.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup().pause();
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		second.stop().destroy();
		PopupWindow pop = ask("头疼三天了，怎么办", R.id.image_text_chat);
		assertSame(main, pop.getContentView().getContext());
		String me = DatabaseUtil.getDatabaseUtil(main).querySick("2").getVoipNumber();
		// The doctor's message counts as a pick-up because userData carries Type "1" and a QID
		// equal to the case's caseId.
		post("/im/send", "from", "80000101", "to", me, "type", "text", "text", "您好，我来看看",
				"userData", "{\"Type\":\"1\",\"QID\":\"" + server.cases().get(0).get("caseId") + "\"}");
		AppHarness.next(ChatActivity.class);
	}

	@Test
	public void aQuestionThatCannotBeSentOrIsRefusedClosesTheProgressDialogWithAToast() {
		// With the server stopped the send fails. The toast must appear and the progress dialog
		// opened by the send must be dismissed.
		server.stop();
		send("头疼三天了，怎么办", R.id.voice_chat);
		AppHarness.waitFor("the failure toast", () -> "网络连接异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A server that does not know this account refuses the question.
		server = LocalServer.start(0);
		System.setProperty("server.url", server.baseUrl());
		send("头疼三天了，怎么办", R.id.voice_chat);
		AppHarness.waitFor("the refusal toast", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void givingUpOnAVideoQuestionSwitchesItToImageText() {
		PopupWindow pop = ask("头疼三天了，怎么办", R.id.video_chat);
		// The back button in the waiting popup gives the question up. For a video question this
		// re-submits the same case with community_type "3" rather than cancelling it.
		click(pop.getContentView().findViewById(R.id.inquiry_select_back_button));
		AppHarness.waitFor("the toast", () -> "问题已转为图文方式".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", server.cases().get(0).get("community_type"));
		assertFalse(pop.isShowing());
	}

	@Test
	public void aDoctorPickingTheQuestionUpOpensTheChatWithTheQuestionOnce() throws Exception {
		ask("头疼三天了，怎么办", R.id.voice_chat);
		String caseId = server.cases().get(0).get("caseId");
		String me = DatabaseUtil.getDatabaseUtil(main).querySick("2").getVoipNumber();
		// Sent from doctor 80000101 to the guest's VoIP number, with userData naming this case, as
		// a pick-up.
		post("/im/send", "from", "80000101", "to", me, "type", "text", "text", "您好，我来看看",
				"userData", "{\"Type\":\"1\",\"QID\":\"" + caseId + "\"}");
		ChatActivity chat = AppHarness.next(ChatActivity.class);
		// The conversation passed to the chat holds the doctor's number. The title shows the
		// doctor's name, and the notice shows the question text behind a fixed prefix.
		assertEquals("80000101", ((IMConversation) chat.getIntent().getSerializableExtra("user")).getContact());
		assertEquals("王建国", ((TextView) chat.findViewById(R.id.base_title_name_text)).getText().toString());
		assertEquals("问题：头疼三天了，怎么办", ((TextView) chat.findViewById(R.id.notice_tips)).getText().toString());

		// Back on the main screen, a new voice question: the doctor's next plain message is no pick-up.
		chat.findViewById(R.id.base_title_back_img).performClick();
		// Robolectric does not run lifecycle callbacks on finish, so the chat is paused by hand
		// before returning to the main screen.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(chat);
		AppHarness.idle(2000);
		ask("胸口闷，喘不上气", R.id.voice_chat);
		// Empty userData makes this a plain message, not a pick-up, even though a new voice
		// question is waiting.
		post("/im/send", "from", "80000101", "to", me, "type", "text", "text", "好些了吗？", "userData", "");
		// The plain message only raises the doctor's unread count in the IM store to "1".
		AppHarness.waitFor("the unread message", () -> "1".equals(CCPSqliteManager.getInstance().queryDoctorIMMessage("80000101").getUnReadNum()));
		AppHarness.idle(3000);
		// No screen may start from that message, and the second case keeps voice mode "1".
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("1", server.cases().get(1).get("community_type"));
	}

	// ---- helpers ----

	/** The first launch: guide, guest account, IM registration, main screen on the inquiry tab. */
	/** Asks a valid question in the given mode and waits for the wait panel; returns the popup. */
	private PopupWindow ask(String text, int mode) {
		// Waits until the latest popup is showing with its wait panel visible, so callers get the
		// waiting popup and not the mode picker.
		send(text, mode);
		AppHarness.waitFor("the wait panel", () -> latestPopup().isShowing() && latestPopup().getContentView()
				.findViewById(R.id.inquiry_wait_doctor_layout).getVisibility() == View.VISIBLE);
		return latestPopup();
	}

	/** Fills in a valid question and sends it in the given mode. */
	private void send(String text, int mode) {
		((EditText) main.findViewById(R.id.send_question_detail_edit)).setText(text);
		((EditText) main.findViewById(R.id.send_question_age_edit)).setText("30");
		click(main.findViewById(R.id.send_question_button));
		// The mode id is looked up in the popup that the send tap just opened; it must be one of
		// that popup's buttons, such as voice_chat or video_chat.
		click(latestPopup().getContentView().findViewById(mode));
	}

	/** Posts a form to the local server, as a doctor's client would. */
	private static String post(String path, String... kv) {
		// The raw reply is returned and, on failure, used as the assertion message; success is
		// recognised only by a resultId of "1" in it.
		String reply = AppHarness.post(path, kv);
		assertTrue(reply, reply.contains("\"resultId\":\"1\""));
		return reply;
	}

	/** A tap, after the 800 ms double-click guard has passed. */
	private static void click(View v) {
		// Every tap, including the first in a test, costs one second of simulated clock.
		AppHarness.idle(1000);
		v.performClick();
	}

	private static void assertToast(View send, String detail, String age, String toast) {
		// The activity is taken from the view's context, which keeps the helper static.
		MainActivity main = (MainActivity) send.getContext();
		((EditText) main.findViewById(R.id.send_question_detail_edit)).setText(detail);
		((EditText) main.findViewById(R.id.send_question_age_edit)).setText(age);
		click(send);
		// Only the latest toast is compared, so each case must raise a toast of its own.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static PopupWindow latestPopup() {
		// Looks across the whole application, not just main, so it also finds popups opened by
		// other screens.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
