/*
 * Describes one chat partner keyed by contact. It is built either from the message table by
 * queryIMConversation or from the doctor table by toConversation, and passed between screens as a
 * Serializable extra.
 */
package com.zenmetro.im.model;

import com.zenmetro.bean.DoctorBean;

import java.io.Serializable;

/**
 * One chat partner: the contact's voip number, the latest message and the unread count. It
 * carries the DoctorBean once the contact is known as a doctor. Passed as the "user" extra.
 */
@SuppressWarnings("serial")
public class IMConversation implements Serializable {
	/** 对方 voip 号 */
	private String contact;
	/**
	 * The latest message's text or label; updateDoctorInfo stores it as the doctor row's lastMsg.
	 */
	private String recentMessage;
	/** "yyyy-MM-dd HH:mm:ss" */
	private String dateCreated;
	/** 未读条数，数字字符串 */
	private String unReadNum;
	/** The doctor's JSON extra, e.g. {"Type":"0","QID":"12"}. */
	private String userData;
	/**
	 * Null until the contact is known as a doctor. Because it is serialized along with this
	 * object, DoctorBean must itself be Serializable for the extra to work.
	 */
	private DoctorBean doctorBean;

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getRecentMessage() {
		return recentMessage;
	}

	public void setRecentMessage(String recentMessage) {
		this.recentMessage = recentMessage;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(String unReadNum) {
		this.unReadNum = unReadNum;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	public DoctorBean getDoctorBean() {
		return doctorBean;
	}

	public void setDoctorBean(DoctorBean doctorBean) {
		this.doctorBean = doctorBean;
	}
}
