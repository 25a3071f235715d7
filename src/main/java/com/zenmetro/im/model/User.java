/*
 * Holds one serializable user record: an id, a name, a voip number and password, a sub-account
 * number and password, and a linked IMConversation. The fields are public and also reachable
 * through getters and setters. The number/password accessors work on the same sub-account fields
 * as the son accessors, so both sets read and write the same data.
 */
package com.zenmetro.im.model;

import java.io.Serializable;

/**
 * Serializing a User also writes imConversation, so IMConversation must be Serializable or the
 * write fails.
 */
@SuppressWarnings("serial")
public class User implements Serializable{
	public String id;
	public String userName;
	
	public String voipNumber;
	public String voipPassWord;
	
	//子账号的
	public String sonNumber;
	public String sonPassword;
	
	public IMConversation imConversation;
	
	public User(){
		
	}
	
	/**
	 * The number and passWord arguments fill the sub-account fields, and the voip pair comes last.
	 * No value is checked, so nulls are stored as given.
	 */
	public User(String id,String userName,String number,
			String passWord,String voipNumber,String voipPassWord){
		this.id = id;
		this.userName = userName;
		this.sonNumber = number;
		this.sonPassword = passWord;
		
		this.voipNumber = voipNumber;
		this.voipPassWord = voipPassWord;
		
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * Reads the same field as getSonNumber, so setNumber and setSonNumber overwrite each other.
	 */
	public String getNumber() {
		return sonNumber;
	}
	public void setNumber(String number) {
		this.sonNumber = number;
	}
	/**
	 * Reads the same field as getSonPassword, shared with setSonPassword.
	 */
	public String getPassWord() {
		return sonPassword;
	}
	public void setPassWord(String passWord) {
		this.sonPassword = passWord;
	}

	public String getVoipNumber() {
		return voipNumber;
	}

	public void setVoipNumber(String voipNumber) {
		this.voipNumber = voipNumber;
	}

	public String getVoipPassWord() {
		return voipPassWord;
	}

	public void setVoipPassWord(String voipPassWord) {
		this.voipPassWord = voipPassWord;
	}

	public String getSonNumber() {
		return sonNumber;
	}

	public void setSonNumber(String sonNumber) {
		this.sonNumber = sonNumber;
	}

	public String getSonPassword() {
		return sonPassword;
	}

	public void setSonPassword(String sonPassword) {
		this.sonPassword = sonPassword;
	}

	public IMConversation getImConversation() {
		return imConversation;
	}

	public void setImConversation(IMConversation imConversation) {
		this.imConversation = imConversation;
	}
	
	
}
