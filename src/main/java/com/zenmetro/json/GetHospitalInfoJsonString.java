/*
 * Builds a "message" JsonString holding one hospitalId element.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class GetHospitalInfoJsonString extends JsonString {

	private String hospitalId;

	public GetHospitalInfoJsonString(String hospitalId) {
		super("message");
		this.hospitalId = hospitalId;
	}

	@Override
	public String jsonToString() {
		// This step is skipped once str is non-null, so the superclass result is returned as is.
		if (null == str) {
			addElement(root, "hospitalId", hospitalId);
		}
		return super.jsonToString();
	}
}
