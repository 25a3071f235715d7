/*
 * Holds one stored message as CCPSqliteManager writes and reads it, with int codes for direction
 * and state and String codes for type.
 */
package com.zenmetro.im.model;

/**
 * One stored IM message, sent or received.
 */
public class IMChatMessageDetail {

	/**
	 * These two values double as ChatActivity's adapter view types, so they must stay 0 and 1.
	 */
	public static final int DIRECTION_SEND = 0;
	public static final int DIRECTION_RECEIVE = 1;

	/** Types as the relay names them. */
	public static final String TYPE_TEXT = "text";
	public static final String TYPE_VOICE = "voice";
	public static final String TYPE_FILE = "file";

	/**
	 * A sent message starts as STATE_SENDING and moves to sent or failed when Device refuses it or
	 * its send result arrives; received messages are stored as sent.
	 */
	public static final int STATE_SENDING = 0;
	public static final int STATE_SENT = 1;
	public static final int STATE_FAILED = 2;

	/** 本地行号 */
	private long id;
	private String contact;
	private int direction;
	private String type;
	/** The text, or the shown label of a voice or file message. */
	private String messageContent;
	private String filePath;
	private String dateCreated;
	/**
	 * Defaults to false, which is how received messages start out unread.
	 */
	private boolean read;
	private int state;
	/**
	 * Copied from received messages; queryIMConversation surfaces the newest non-empty one that is
	 * still unread.
	 */
	private String userData;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}
}
