/*
 * Builds a "message" JsonString whose root gets the userState and DrId values as elements.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class DoctorCenterJsonString extends JsonString {

	private String userState;
	private String DrId;

	public DoctorCenterJsonString(String userState, String drId) {
		super("message");
		this.userState = userState;
		DrId = drId;
	}

	@Override
	public String jsonToString() {
		// The elements are added only while the inherited str is null; otherwise the superclass
		// result is returned unchanged.
		if (null == str) {
			addElement(root, "userState", userState);
			addElement(root, "DrId", DrId);
		}
		return super.jsonToString();
	}

}
