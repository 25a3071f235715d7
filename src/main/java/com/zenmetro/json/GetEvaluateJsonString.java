/*
 * Builds a "message" JsonString carrying a rating and its text for a caseId and a doctor, together
 * with userState.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class GetEvaluateJsonString extends JsonString {
	
	private String userState;
	private String caseId;
	private String DrId;
	private String rating;
	private String ratingContent;
	
	/**
	 * The docId parameter is stored in DrId, so it goes out under the key "DrId".
	 */
	public GetEvaluateJsonString(String userState,String caseId,String docId,String rating,String ratingContent) {
		super("message");
		this.userState = userState;
		this.caseId = caseId;
		this.DrId = docId;
		this.rating = rating;
		this.ratingContent = ratingContent;
	}

	@Override
	public String jsonToString() {
		// All five elements are added in declaration order, and only while str is null.
		if (null == str) {
			addElement(root, "userState", userState);
			addElement(root, "caseId", caseId);
			addElement(root, "DrId", DrId);
			addElement(root, "rating", rating);
			addElement(root, "ratingContent", ratingContent);
		}
		return super.jsonToString();
	}

}
