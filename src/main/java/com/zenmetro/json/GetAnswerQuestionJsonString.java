/*
 * Builds a paged "message" JsonString with userState, DrId and pageNum, where pageNum is kept as a
 * String.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class GetAnswerQuestionJsonString extends JsonString {
	
	private String userState;
	private String DrId;
	private String pageNum;
	
	public GetAnswerQuestionJsonString(String userState,String DrId,String pageNum){
		super("message");
		this.userState = userState;
		this.DrId = DrId;
		this.pageNum = pageNum;
	}

	@Override
	public String jsonToString() {
		// All three elements are added only when str is null, and the method then returns what the
		// superclass produces.
		if (null == str) {
			addElement(root, "userState", userState);
			addElement(root, "DrId", DrId);
			addElement(root, "pageNum", pageNum);
		}
		return super.jsonToString();
	}

}
