/*
 * Builds a "message" JsonString with userState and the profile values nickname, userAge, userSex
 * and userIcon.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class UserUpdataJsonString extends JsonString {

	private String userState;
	private String nickname;
	private String userAge;
	private String userSex;
	private String userIcon;

	/**
	 * userAge and userSex arrive as Strings and are passed through without any conversion.
	 */
	public UserUpdataJsonString(String userState, String nickname,
			String userAge, String userSex, String userIcon) {
		super("message");
		this.userState = userState;
		this.nickname = nickname;
		this.userAge = userAge;
		this.userSex = userSex;
		this.userIcon = userIcon;
	}

	@Override
	public String jsonToString() {
		// Each value is added under its field name, in this order, and only while str is null.
		if (null == str) {
			addElement(root, "userState", userState);
			addElement(root, "nickname", nickname);
			addElement(root, "userAge", userAge);
			addElement(root, "userSex", userSex);
			addElement(root, "userIcon", userIcon);
		}
		return super.jsonToString();
	}

}
