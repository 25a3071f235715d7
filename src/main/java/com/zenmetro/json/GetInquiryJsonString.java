/*
 * Builds a "message" JsonString with userState and pageNum, with the page number passed as a
 * String.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class GetInquiryJsonString extends JsonString {
	
	private String userState;
	private String pageNum;
	
	public GetInquiryJsonString(String userState,String pageNum){
		super("message");
		this.userState = userState;
		this.pageNum = pageNum;
	}

	@Override
	public String jsonToString() {
		// Both elements are added only while str is null, and the superclass result is returned
		// either way.
		if (null == str) {
			addElement(root, "userState", userState);
			addElement(root, "pageNum", pageNum);
		}
		return super.jsonToString();
	}

}
