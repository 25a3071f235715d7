/*
 * Gives every IM screen the shared store and one place to hear the IM service. IMListener writes
 * incoming messages and send results into CCPSqliteManager, then asks the resumed screen, tracked
 * in current through onResume and onPause, to reload. Call failures reach that same screen, and
 * logout goes to whichever Handler was registered.
 */
package com.zenmetro.im.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.zenmetro.im.model.IMChatMessageDetail;
import com.zenmetro.im.sqlite.CCPSqliteManager;
import com.hisun.phone.core.voice.DeviceListener;
import com.hisun.phone.core.voice.model.IMMessage;

import java.io.File;
import java.util.List;

/**
 * Base of the screens that use IM. It opens the IM store, and its IMListener takes the IM
 * service's events: received messages and send results go into the store, call failures go to
 * the IM screen in front, and a login elsewhere goes to the logout handler.
 */
public class IMBaseActivity extends FragmentActivity {

	/** Told (any message) when the account was logged in elsewhere. */
	private static Handler loginoutHandler;
	/** The resumed IM screen, null while none is in front. */
	private static IMBaseActivity current;

	public static void setLoginoutHandler(Handler handler) {
		loginoutHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any subclass's onCreate body, so subclasses may call getInstance right after
		// super.onCreate.
		CCPSqliteManager.init(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		current = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears only its own entry, so a screen that has already taken over stays current.
		if (current == this) {
			current = null;
		}
	}

	/** Called on the screen in front after messages were stored or a message state changed. */
	protected void onIMMessagesChanged() {
	}

	/** Called on the screen in front when a voice or video call failed. */
	protected void onCallFailed(String reason) {
	}

	/**
	 * The IM service's events. The registering screen supplies onConnect and onConnectError.
	 */
	public static abstract class IMListener implements DeviceListener {

		@Override
		public void onReceiveMessages(List<IMMessage> messages) {
			for (IMMessage message : messages) {
				IMChatMessageDetail detail = new IMChatMessageDetail();
				detail.setContact(message.getFrom());
				detail.setDirection(IMChatMessageDetail.DIRECTION_RECEIVE);
				detail.setType(message.getType());
				detail.setMessageContent(IMChatMessageDetail.TYPE_TEXT.equals(message.getType())
						? message.getText() : label(message.getType(), message.getFilePath()));
				detail.setFilePath(message.getFilePath());
				detail.setDateCreated(message.getDateCreated());
				// Received rows are stored with read left false, so they count as unread until a
				// chat screen marks them; their state is sent because nothing is pending.
				detail.setState(IMChatMessageDetail.STATE_SENT);
				detail.setUserData(message.getUserData());
				CCPSqliteManager.getInstance().insertIMMessage(detail);
			}
			// Reloads once after the whole batch, and not at all while no IM screen is resumed;
			// the rows are stored either way.
			if (current != null) {
				current.onIMMessagesChanged();
			}
		}

		@Override
		public void onSendMessageResult(String localId, boolean ok) {
			// localId is the row id that ChatActivity.send passed to Device, so this updates that
			// very row.
			CCPSqliteManager.getInstance().updateIMMessageState(Long.parseLong(localId),
					ok ? IMChatMessageDetail.STATE_SENT : IMChatMessageDetail.STATE_FAILED);
			if (current != null) {
				current.onIMMessagesChanged();
			}
		}

		@Override
		public void onMakeCallFailed(String to, String reason) {
			if (current != null) {
				current.onCallFailed(reason);
			}
		}

		@Override
		public void onLogout() {
			if (loginoutHandler != null) {
				loginoutHandler.sendEmptyMessage(0);
			}
		}
	}

	/** The text shown for a voice or file message: "[语音]" or the file's name. */
	public static String label(String type, String filePath) {
		if (IMChatMessageDetail.TYPE_VOICE.equals(type)) {
			return "[语音]";
		}
		// Example: "/sdcard/x/report.pdf" gives "report.pdf". Sent and received messages both use
		// this, so both sides show the same text.
		return filePath == null ? "[文件]" : new File(filePath).getName();
	}
}
