/*
 * Builds a "message" JsonString holding a single departmentVersion element.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class GetDepartmentJsonString extends JsonString {

	private String departmentVersion;

	public GetDepartmentJsonString(String departmentVersion) {
		super("message");
		this.departmentVersion = departmentVersion;
	}

	@Override
	public String jsonToString() {
		// The element is added only when str is null, and the superclass then produces the
		// returned text.
		if (null == str) {
			addElement(root, "departmentVersion", departmentVersion);
		}
		return super.jsonToString();
	}
}
