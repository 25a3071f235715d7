/*
 * Builds a JsonString holding one version value.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class GetVersionJsonString extends JsonString {

	private String versionCodeString;
	
	public GetVersionJsonString(String versionCodeString) {
		// Uses an empty string as the superclass argument, as GetLocationJsonString does.
		super("");
		this.versionCodeString = versionCodeString;
	}



	@Override
	public String jsonToString() {
		if(null == str){
			// The versionCodeString field is sent under the key "currentVersion".
			addElement(root, "currentVersion", versionCodeString);
		}
		return super.jsonToString();
	}

}
