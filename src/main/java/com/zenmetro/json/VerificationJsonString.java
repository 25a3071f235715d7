/*
 * Builds a "message" JsonString with phoneNum and codeType as its two root elements.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class VerificationJsonString extends JsonString {
	
	private String phoneNum;
	private String codeType;
	
	public VerificationJsonString(String phoneNum,String codeType){
		super("message");
		this.phoneNum = phoneNum;
		this.codeType = codeType;
	}

	@Override
	public String jsonToString() {
		// Both elements are added only while str is null, and the superclass result is returned
		// either way.
		if (null == str) {
			addElement(root, "phoneNum", phoneNum);
			addElement(root, "codeType", codeType);
		}
		return super.jsonToString();
	}

}
