/*
 * Wraps a feedback text together with userState in a "message" JsonString.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class FeedbackJsonString extends JsonString {

	private String userState;
	private String feedback;

	public FeedbackJsonString(String userState,String feedback) {
		super("message");
		this.userState = userState;
		this.feedback = feedback;
	}

	@Override
	public String jsonToString() {
		// When str is non-null, no elements are added and the superclass output is returned.
		if (null == str) {
			addElement(root, "userState", userState);
			addElement(root, "feedback", feedback);
		}
		return super.jsonToString();
	}

}
