/*
 * Builds a "message" JsonString with a phone number and a password as login values.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class LoginJsonString extends JsonString {

	private String phoneNum;
	private String password;

	public LoginJsonString(String phoneNum, String password) {
		super("message");
		this.phoneNum = phoneNum;
		this.password = password;
	}

	@Override
	public String jsonToString() {
		if (null == str) {
			// phoneNum and password are written under the keys "loginName" and "loginPwd", not
			// under their field names.
			addElement(root, "loginName", phoneNum);
			addElement(root, "loginPwd", password);
		}
		return super.jsonToString();
	}
}
