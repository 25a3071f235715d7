/*
 * Builds a "message" JsonString for a doctor search filtered by keyword and hospitalId and paged
 * by PageNum.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class GetDoctorListJsonString extends JsonString {

	private String keyword;
	private String hospitalId;
	private String PageNum;

	public GetDoctorListJsonString(String keyword, String hospitalId,
			String PageNum) {
		super("message");
		this.keyword = keyword;
		this.hospitalId = hospitalId;
		this.PageNum = PageNum;
	}

	@Override
	public String jsonToString() {
		if (null == str) {
			addElement(root, "keyword", keyword);
			addElement(root, "hospitalId", hospitalId);
			// The field is named PageNum, but its key is written as "pageNum", which is the same
			// key the other paged requests here use.
			addElement(root, "pageNum", PageNum);
		}
		return super.jsonToString();
	}
}
