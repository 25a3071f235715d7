/*
 * Builds a "message" JsonString for registration, carrying phoneNum, userPwd, verifyCode and the
 * tmpLoginName and tmpLoginPwd pair.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class RegisterJsonString extends JsonString {
	
	private String phoneNum;
	private String userPwd;
	private String tmpLoginName;
	private String tmpLoginPwd;
	private String verifyCode;
	
	/**
	 * All five values are stored exactly as given, with no checking or trimming done here.
	 */
	public RegisterJsonString(String phoneNum, String userPwd,
			String tmpLoginName, String tmpLoginPwd, String verifyCode) {
		super("message");
		this.phoneNum = phoneNum;
		this.userPwd = userPwd;
		this.tmpLoginName = tmpLoginName;
		this.tmpLoginPwd = tmpLoginPwd;
		this.verifyCode = verifyCode;
	}

	@Override
	public String jsonToString() {
		// The five elements are added in this order, each under its own field name, and only while
		// str is null.
		if(null == str){
			addElement(root, "phoneNum", phoneNum);
			addElement(root, "userPwd", userPwd);
			addElement(root, "tmpLoginName", tmpLoginName);
			addElement(root, "tmpLoginPwd", tmpLoginPwd);
			addElement(root, "verifyCode", verifyCode);
		}
		return super.jsonToString();
	}
	

}
