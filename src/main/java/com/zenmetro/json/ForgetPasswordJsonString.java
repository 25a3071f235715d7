/*
 * Builds a "message" JsonString carrying phoneNum, verifyCode and newPwd as three root elements.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class ForgetPasswordJsonString extends JsonString {

	private String phoneNum;
	private String verifyCode;
	private String newPwd;

	public ForgetPasswordJsonString(String phoneNum, String verifyCode,
			String newPwd) {
		super("message");
		this.phoneNum = phoneNum;
		this.verifyCode = verifyCode;
		this.newPwd = newPwd;
	}

	@Override
	public String jsonToString() {
		// The three elements are added in this order, and only while the inherited str is still
		// null.
		if (null == str) {
			addElement(root, "phoneNum", phoneNum);
			addElement(root, "verifyCode", verifyCode);
			addElement(root, "newPwd", newPwd);
		}
		return super.jsonToString();
	}

}
