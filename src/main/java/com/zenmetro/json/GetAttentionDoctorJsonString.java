/*
 * Builds a "message" JsonString with userState and pageNum, with the page number passed as a
 * String.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class GetAttentionDoctorJsonString extends JsonString {

	private String userState;
	private String pageNum;

	public GetAttentionDoctorJsonString(String userState, String pageNum) {
		super("message");
		this.userState = userState;
		this.pageNum = pageNum;
	}

	@Override
	public String jsonToString() {
		// When str is non-null, no elements are added and the superclass result is returned
		// unchanged.
		if (null == str) {
			addElement(root, "userState", userState);
			addElement(root, "pageNum", pageNum);
		}
		return super.jsonToString();
	}

}
