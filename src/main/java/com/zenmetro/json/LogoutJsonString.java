/*
 * Builds a "message" JsonString holding only userState.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class LogoutJsonString extends JsonString {

	private String userState;

	public LogoutJsonString(String userState) {
		super("message");
		this.userState = userState;
	}

	@Override
	public String jsonToString() {
		// The element is added only while str is null, and the superclass result is returned
		// either way.
		if (null == str) {
			addElement(root, "userState", userState);
		}
		return super.jsonToString();
	}
}
