/*
 * Robolectric tests for the chat features: the conversation list, a conversation's messages, text,
 * voice and emoji sending, notifications, and the list's polling thread. setUp starts the server
 * and a guest, and me holds the guest's VoIP number as the relay knows it. Doctors are played by
 * posting to the relay's /im/send, /im/register and /im/poll, and every such call must reply
 * resultId "1". Incoming messages reach the app through background polling, so checks wait on
 * adapters and views with waitFor and waitForRows instead of reading them at once.
 */
package com.zenmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.zenmetro.im.activity.ChatActivity;
import com.zenmetro.im.model.IMConversation;
import com.zenmetro.im.sqlite.CCPSqliteManager;
import com.zenmetro.im.views.EmojiGrid;
import com.zenmetro.provider.DatabaseUtil;

/** Chat with doctors through the local server's IM relay. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Each emoji is one surrogate pair, two chars; the grid's first two positions insert these, in
	 * this order.
	 */
	private static final String EMOJI = "\ud83d\ude00";
	private static final String EMOJI_1 = "\ud83d\ude01";

	private MainActivity main;
	private String me;

	@Before
	public void setUp() throws Exception {
		AppHarness.startServer();
		main = AppHarness.startAsGuest();
		// Record "2" is the guest, whose VoIP number the doctors write to.
		me = DatabaseUtil.getDatabaseUtil(main).querySick("2").getVoipNumber();
	}

	@Test
	public void theConversationListShowsEachDoctorOnceNewestFirst() throws Exception {
		main.findViewById(R.id.main_tab_chat_layout).performClick();
		ListView list = (ListView) main.findViewById(R.id.chat_listview);
		// The empty view shows before any message arrives.
		assertEquals(View.VISIBLE, main.findViewById(R.id.chat_list_empty).getVisibility());

		// Both doctors are new to the app and are looked up together (getDrSummary).
		say("80000101", "您好" + EMOJI);
		// Over a second apart, so the second doctor's messages are newer and sort first.
		Thread.sleep(1100);
		for (int i = 0; i < 100; i++) {
			say("80000102", "第" + i + "条");
		}
		waitForRows(list, 2);
		// Two rows can appear before all 100 messages are in, so the wait is for the last text.
		AppHarness.waitFor("the newest message", () -> "第99条".equals(text(row(list, 0), R.id.chat_friend_sendmsg_detail_text)));

		View first = row(list, 0);
		assertEquals("李秀英", text(first, R.id.chat_doctor_name_text));
		assertEquals("副主任医师", text(first, R.id.chat_doctor_position_text));
		// 100 unread messages show as 99+, while the single message from the other doctor shows 1.
		assertEquals("99+", text(first, R.id.chat_friend_senging_red_imgview));
		assertFalse(text(first, R.id.chat_doctor_time_text).isEmpty());
		View second = row(list, 1);
		assertEquals("王建国", text(second, R.id.chat_doctor_name_text));
		assertEquals("1", text(second, R.id.chat_friend_senging_red_imgview));
		TextView last = (TextView) second.findViewById(R.id.chat_friend_sendmsg_detail_text);
		assertEquals("您好" + EMOJI, last.getText().toString());
		// The emoji is drawn as one ImageSpan over its two chars.
		assertEquals(1, ((Spanned) last.getText()).getSpans(0, last.length(), ImageSpan.class).length);
		assertEquals(View.GONE, main.findViewById(R.id.chat_list_empty).getVisibility());
	}

	@Test
	public void openingAConversationShowsBothDirectionsInOrderAndClearsTheUnreadCount() throws Exception {
		say("80000101", "您好，哪里不舒服？");
		say("80000101", "请描述一下");
		ChatActivity chat = openRow("80000101");
		assertEquals("王建国", ((TextView) chat.findViewById(R.id.base_title_name_text)).getText().toString());
		// Opening the conversation resets its unread count in the IM store.
		assertEquals("0", CCPSqliteManager.getInstance().queryDoctorIMMessage("80000101").getUnReadNum());

		typeAndSend(chat, "头疼三天了");
		say("80000101", "吃药了吗？");
		ListView messages = (ListView) chat.findViewById(R.id.im_chat_list);
		waitForRows(messages, 4);
		String[] texts = { "您好，哪里不舒服？", "请描述一下", "头疼三天了", "吃药了吗？" };
		// Incoming messages render in the left layout and the patient's own in the right, in
		// arrival order.
		int[] ids = { R.id.im_chat_ly_l, R.id.im_chat_ly_l, R.id.im_chat_ly_r, R.id.im_chat_ly_l };
		for (int i = 0; i < 4; i++) {
			assertEquals(texts[i], text(row(messages, i), ids[i]));
		}
		chat.finish();
		// Two seconds of looper time let the list refresh after the chat closes.
		AppHarness.idle(2000);
		View first = row((ListView) main.findViewById(R.id.chat_listview), 0);
		assertEquals(View.GONE, first.findViewById(R.id.chat_friend_senging_red_layout).getVisibility());
	}

	@Test
	public void aTextTypedAndSentReachesTheDoctorAndShowsInTheList() throws Exception {
		say("80000101", "您好");
		ChatActivity chat = openRow("80000101");
		int before = CCPSqliteManager.getInstance().queryIMMessages("80000101").size();
		chat.findViewById(R.id.composer_buttons_show_hide_layout).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chatting_bottom_panel).getVisibility());
		chat.findViewById(R.id.composer_buttons_show_hide_layout).performClick();
		assertEquals(View.GONE, chat.findViewById(R.id.chatting_bottom_panel).getVisibility());
		// Opening and shutting the panel stores no message.
		assertEquals(before, CCPSqliteManager.getInstance().queryIMMessages("80000101").size());

		typeAndSend(chat, "谢谢医生");
		JSONArray got = doctorInbox("80000101");
		assertEquals(1, got.length());
		// The relay records the guest's VoIP number as the sender.
		assertEquals(me, got.getJSONObject(0).getString("from"));
		assertEquals("谢谢医生", got.getJSONObject(0).getString("text"));
		ListView messages = (ListView) chat.findViewById(R.id.im_chat_list);
		// Row 1 is the sent text, after the doctor's greeting; it counts as sent once its spinner
		// hides, and the error icon must stay hidden.
		AppHarness.waitFor("the sent state", () -> row(messages, 1).findViewById(R.id.im_sending_r).getVisibility() == View.GONE);
		assertEquals(View.GONE, row(messages, 1).findViewById(R.id.error_Icon).getVisibility());
		chat.finish();
		ListView list = (ListView) main.findViewById(R.id.chat_listview);
		AppHarness.waitFor("the last message", () -> "谢谢医生".equals(text(row(list, 0), R.id.chat_friend_sendmsg_detail_text)));
	}

	@Test
	public void aVoiceMessageIsRecordedAndSentAndAReceivedOnePlays() throws Exception {
		// The phone's storage: mounted, with room to record.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		say("80000101", "您好");
		ChatActivity chat = openRow("80000101");
		chat.findViewById(R.id.send_record_left_button).performClick();
		View talk = chat.findViewById(R.id.send_record_center_button);
		assertEquals(View.VISIBLE, talk.getVisibility());
		// A move that reaches the button before any recording window was built.
		int[] at = new int[2];
		talk.getLocationOnScreen(at);
		touch(talk, MotionEvent.ACTION_MOVE, at[1]);

		// Too short.
		touch(talk, MotionEvent.ACTION_DOWN, 0);
		// Down then up with no time passing is rejected as too short.
		touch(talk, MotionEvent.ACTION_UP, 0);
		assertEquals(chat.getString(R.string.toast_recode_is_to_short), ShadowToast.getTextOfLatestToast());
		pause(1000);
		// Slid up to cancel.
		touch(talk, MotionEvent.ACTION_DOWN, 0);
		// The path of this recording, to check that the next one writes elsewhere.
		String cancelled = recorderOutput(chat);
		pause(1500);
		// The move and release 200 px above the button end the recording without sending it.
		touch(talk, MotionEvent.ACTION_MOVE, -200);
		touch(talk, MotionEvent.ACTION_UP, -200);
		pause(1000);
		// Taken away by the system: cancelled too.
		touch(talk, MotionEvent.ACTION_DOWN, 0);
		pause(1500);
		touch(talk, MotionEvent.ACTION_CANCEL, 0);
		pause(1000);
		assertEquals("按住说话", ((TextView) talk).getText().toString());
		// Only the doctor's greeting is stored, so none of the three attempts made a message.
		assertEquals(1, CCPSqliteManager.getInstance().queryIMMessages("80000101").size());
		// Held: the device writes the clip where the recorder was told to.
		touch(talk, MotionEvent.ACTION_DOWN, 0);
		// Each press gets a fresh output path.
		assertFalse(recorderOutput(chat).equals(cancelled));
		pause(1500);
		// Starts with the AMR file header followed by ten digits; the same bytes are checked at
		// the relay and on playback.
		byte[] clip = "#!AMR\n0123456789".getBytes("UTF-8");
		Files.write(new File(recorderOutput(chat)).toPath(), clip);
		touch(talk, MotionEvent.ACTION_UP, 0);

		JSONArray got = doctorInbox("80000101");
		assertEquals(1, got.length());
		assertEquals("voice", got.getJSONObject(0).getString("type"));
		// The relay serves the uploaded file back at fileUrl, byte for byte.
		assertEquals(new String(clip, "UTF-8"), fetch(got.getJSONObject(0).getString("fileUrl")));
		ListView messages = (ListView) chat.findViewById(R.id.im_chat_list);
		waitForRows(messages, 2);
		assertEquals(View.VISIBLE, row(messages, 1).findViewById(R.id.btn_play_right).getVisibility());

		// The doctor answers by voice; tapping it plays it.
		post("/im/send", "from", "80000101", "to", me, "type", "voice", "text", "", "userData", "",
				"file", Base64.getEncoder().encodeToString(clip), "fileName", "回答 1.amr");
		// The doctor's clip arrives as base64 with a file name that contains a space.
		waitForRows(messages, 3);
		assertEquals(View.VISIBLE, row(messages, 2).findViewById(R.id.btn_play_left).getVisibility());
		MediaPlayer[] player = new MediaPlayer[1];
		// Gives any data source a 3000 ms duration so the shadow player can be prepared and
		// started; the create listener captures the player the app makes.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		// Tapping the received row plays it from the file the app downloaded, kept under the name
		// it was sent with.
		messages.performItemClick(row(messages, 2), 2, 2);
		assertNotNull(player[0]);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
		String path = CCPSqliteManager.getInstance().queryIMMessages("80000101").get(2).getFilePath();
		assertEquals(DataSource.toDataSource(path), shadowOf(player[0]).getDataSource());
		assertEquals(new String(clip, "UTF-8"), new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
		assertEquals("回答 1.amr", new File(path).getName());
	}

	@Test
	public void emojiPickedAndDeletedGoIntoTheTextAndShowAsImages() throws Exception {
		say("80000101", "您好");
		ChatActivity chat = openRow("80000101");
		EditText box = (EditText) chat.findViewById(R.id.im_content_et);
		chat.findViewById(R.id.send_face_button).performClick();
		View panel = chat.findViewById(R.id.chatting_app_panel);
		assertEquals(View.VISIBLE, panel.getVisibility());
		AppHarness.idle(100);
		EmojiGrid grid = findGrid(panel);
		// performItemClick with a null view still runs the grid's item listener.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		assertEquals(EMOJI + EMOJI_1, box.getText().toString());
		assertEquals(2, box.getText().getSpans(0, box.length(), ImageSpan.class).length);
		// The last grid position deletes: it removes the whole second emoji, both chars, and
		// leaves the first.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		assertEquals(EMOJI, box.getText().toString());

		chat.findViewById(R.id.im_send_btn).performClick();
		// The relay gets the emoji text itself, not an image.
		assertEquals(EMOJI, doctorInbox("80000101").getJSONObject(0).getString("text"));
		ListView messages = (ListView) chat.findViewById(R.id.im_chat_list);
		waitForRows(messages, 2);
		assertEquals(1, imageSpans(row(messages, 1), R.id.im_chat_ly_r));
		chat.finish();
		ListView list = (ListView) main.findViewById(R.id.chat_listview);
		AppHarness.waitFor("the last message", () -> EMOJI.equals(text(row(list, 0), R.id.chat_friend_sendmsg_detail_text)));
		// The conversation list renders it as an image too.
		assertEquals(1, imageSpans(row(list, 0), R.id.chat_friend_sendmsg_detail_text));
	}

	@Test
	public void aDoctorsMessageOutsideTheChatPostsANotificationThatOpensTheLastWritersConversation() throws Exception {
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		say("80000101", "检查结果出来了");
		// Notifications use id 100, so the second doctor's notification replaces the first.
		AppHarness.waitFor("the notification", () -> shadowOf(nm).getNotification(100) != null);
		say("80000102", "化验单我看了");
		AppHarness.waitFor("the notification of the doctor who wrote last", () -> "80000102".equals(contact(shadowOf(nm).getNotification(100))));
		Notification n = shadowOf(nm).getNotification(100);
		assertEquals("您收到一条医生的回复信息", n.tickerText.toString());

		// The notification's intent opens the conversation of the doctor who wrote last.
		n.contentIntent.send();
		ChatActivity chat = AppHarness.next(ChatActivity.class);
		assertEquals("李秀英", ((TextView) chat.findViewById(R.id.base_title_name_text)).getText().toString());
		ListView messages = (ListView) chat.findViewById(R.id.im_chat_list);
		waitForRows(messages, 1);
		assertEquals("化验单我看了", text(row(messages, 0), R.id.im_chat_ly_l));

		// While the conversation is open, its messages post none: the one left is the other doctor's.
		nm.cancelAll();
		say("80000102", "血压偏高");
		waitForRows(messages, 2);
		AppHarness.idle(3000);
		// After three seconds exactly one notification exists, and it points to 80000101, whose
		// message was never opened.
		assertEquals(1, shadowOf(nm).size());
		assertEquals("80000101", contact(shadowOf(nm).getNotification(100)));
	}

	@Test
	public void closingTheMainScreenEndsTheChatListsPolling() throws Exception {
		java.lang.reflect.Field tabs = MainActivity.class.getDeclaredField("fragments");
		tabs.setAccessible(true);
		java.lang.reflect.Field polling = com.zenmetro.fragment.ChatFragment.class.getDeclaredField("thread");
		polling.setAccessible(true);
		// Index 1 of MainActivity's fragments is the chat tab, whose thread field holds the
		// polling thread.
		Thread thread = (Thread) polling.get(((Object[]) tabs.get(main))[1]);
		assertTrue(thread.isAlive());
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);
		// Up to 5 s for the thread to notice the destroy and end.
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	// ---- helpers ----

	/** The first launch: guide, guest account, IM registration, main screen. */
	/** On the chat tab, waits for the doctor's row and taps it. */
	private ChatActivity openRow(String doctor) {
		main.findViewById(R.id.main_tab_chat_layout).performClick();
		ListView list = (ListView) main.findViewById(R.id.chat_listview);
		// Rows come from background polling, so the doctor's row is waited for before its position
		// is read.
		AppHarness.waitFor("the row of " + doctor, () -> position(list, doctor) >= 0);
		int p = position(list, doctor);
		list.performItemClick(row(list, p), p, p);
		return AppHarness.next(ChatActivity.class);
	}

	private static int position(ListView list, String doctor) {
		// A null adapter or no matching contact gives -1.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (doctor.equals(((IMConversation) list.getAdapter().getItem(i)).getContact())) {
				return i;
			}
		}
		return -1;
	}

	private static void typeAndSend(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.im_content_et)).setText(text);
		View send = chat.findViewById(R.id.im_send_btn);
		// The send button must be visible once text is typed, and the box must be empty after
		// sending.
		assertEquals(View.VISIBLE, send.getVisibility());
		send.performClick();
		assertEquals("", ((EditText) chat.findViewById(R.id.im_content_et)).getText().toString());
	}

	private static EmojiGrid findGrid(View v) {
		// Searches the view tree depth-first; returns null when no grid exists.
		if (v instanceof EmojiGrid) {
			return (EmojiGrid) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EmojiGrid g = findGrid(((ViewGroup) v).getChildAt(i));
			if (g != null) {
				return g;
			}
		}
		return null;
	}

	private static int imageSpans(View row, int id) {
		CharSequence t = ((TextView) row.findViewById(id)).getText();
		// The cast requires the text to be Spanned; a plain String throws ClassCastException.
		return ((Spanned) t).getSpans(0, t.length(), ImageSpan.class).length;
	}

	/** Time passes, on the main thread and on the clock. */
	private static void pause(long ms) throws InterruptedException {
		AppHarness.idle(ms);
		// Both are needed because posted main-thread work runs on the looper's clock while
		// background threads see wall time.
		Thread.sleep(ms);
	}

	private static void touch(View v, int action, float y) {
		// An event at x 10 and the given y, with down and event time 0; recycled after dispatch,
		// as obtained events should be.
		MotionEvent e = MotionEvent.obtain(0, 0, action, 10, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Where ChatActivity's recorder was told to write. */
	private static String recorderOutput(ChatActivity chat) throws Exception {
		java.lang.reflect.Field f = ChatActivity.class.getDeclaredField("recorder");
		f.setAccessible(true);
		// The recorder's shadow keeps the path that setOutputFile was given.
		return shadowOf((MediaRecorder) f.get(chat)).getOutputPath();
	}

	private static String fetch(String url) throws Exception {
		return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
	}

	/** The messages waiting for a doctor at the relay, read as the doctor's client would. */
	private static JSONArray doctorInbox(String doctor) throws Exception {
		// Logs in at the relay as the doctor to get a poll token.
		String token = post("/im/register", "voip", doctor, "pwd", "doc123456").getString("token");
		JSONArray all = new JSONArray();
		long end = System.currentTimeMillis() + 10000;
		// Polls for up to 10 s and stops at the first non-empty batch, returning an empty array if
		// nothing arrives; idling each round lets the app's main-thread send work run.
		while (all.length() == 0 && System.currentTimeMillis() < end) {
			AppHarness.idle(100);
			JSONArray got = post("/im/poll", "voip", doctor, "pwd", "doc123456", "token", token).getJSONArray("data");
			for (int i = 0; i < got.length(); i++) {
				all.put(got.get(i));
			}
		}
		return all;
	}

	/** The doctor whose conversation a notification opens. */
	private static String contact(Notification n) {
		// null when no notification was posted; otherwise the IMConversation saved as the "user"
		// extra of the pending intent.
		return n == null ? null : ((IMConversation) shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra("user")).getContact();
	}

	/** A doctor's client sends a text to the patient. */
	private void say(String doctor, String text) throws Exception {
		post("/im/send", "from", doctor, "to", me, "type", "text", "text", text, "userData", "");
	}

	private static void waitForRows(ListView list, int n) {
		// Waits for an exact count, so extra rows also keep it waiting until the timeout.
		AppHarness.waitFor(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
	}

	private static View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// A null convertView makes the adapter build a fresh view from the current data,
		// independent of the list's layout.
		return adapter.getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Posts a form to the local server, as a doctor's client would; returns the JSON reply. */
	private static JSONObject post(String path, String... kv) throws Exception {
		JSONObject reply = new JSONObject(AppHarness.post(path, kv));
		// When resultId is not "1", the failure message is the reply text.
		assertEquals(reply.toString(), "1", reply.getString("resultId"));
		return reply;
	}
}
