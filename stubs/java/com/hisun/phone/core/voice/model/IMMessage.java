// Plain stand-in for the IM/VoIP cloud SDK, which can't be had: one message received from the local
// server's IM relay.
package com.hisun.phone.core.voice.model;

/**
 * A received message. For "voice" and "file" the attachment has already been downloaded to
 * getFilePath().
 */
public class IMMessage {

	private final String from;
	private final String type;
	private final String text;
	private final String userData;
	private final String filePath;
	private final String dateCreated;

	public IMMessage(String from, String type, String text, String userData,
			String filePath, String dateCreated) {
		this.from = from;
		this.type = type;
		this.text = text;
		this.userData = userData;
		this.filePath = filePath;
		this.dateCreated = dateCreated;
	}

	/** The sender's voip id. */
	public String getFrom() {
		return from;
	}

	/** "text", "voice" or "file". */
	public String getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	/** The sender's JSON extra, "" when none. */
	public String getUserData() {
		return userData;
	}

	/** The downloaded attachment, or null for text. */
	public String getFilePath() {
		return filePath;
	}

	/** "yyyy-MM-dd HH:mm:ss". */
	public String getDateCreated() {
		return dateCreated;
	}
}
