// Plain stand-in for the IM/VoIP cloud SDK, which can't be had: the events of a registered Device.
package com.hisun.phone.core.voice;

import com.hisun.phone.core.voice.model.IMMessage;

import java.util.List;

/**
 * Every method is called on the main thread.
 */
public interface DeviceListener {

	/** The registration succeeded; messages are polled from now on. */
	void onConnect();

	/** The registration failed, with the relay's or the connection's reason. */
	void onConnectError(String reason);

	/** New messages for this voip id, oldest first. */
	void onReceiveMessages(List<IMMessage> messages);

	/** The outcome of sendMessage: whether the relay took the message. */
	void onSendMessageResult(String localId, boolean ok);

	/** A voice or video call could not be made. */
	void onMakeCallFailed(String to, String reason);

	/** The same voip id registered again elsewhere; this Device has stopped. */
	void onLogout();
}
