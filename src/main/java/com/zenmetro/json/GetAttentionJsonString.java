/*
 * Builds a "message" JsonString that names a doctor by DrId alongside userState, using the same
 * keys as DoctorCenterJsonString.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class GetAttentionJsonString extends JsonString {

	private String userState;
	private String DrId;

	public GetAttentionJsonString(String userState, String drId) {
		super("message");
		this.userState = userState;
		DrId = drId;
	}

	@Override
	public String jsonToString() {
		// Both elements are added only while str is null.
		if (null == str) {
			addElement(root, "userState", userState);
			addElement(root, "DrId", DrId);
		}
		return super.jsonToString();
	}

}
