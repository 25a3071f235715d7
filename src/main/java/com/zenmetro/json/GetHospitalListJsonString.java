/*
 * Builds a "message" JsonString for a hospital search by keyword, paged by PageNum.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class GetHospitalListJsonString extends JsonString {

	private String keyword;
	private String PageNum;

	public GetHospitalListJsonString(String keyword,String PageNum) {
		super("message");
		this.keyword = keyword;
		this.PageNum = PageNum;
	}

	@Override
	public String jsonToString() {
		if (null == str) {
			addElement(root, "keyword", keyword);
			// PageNum is written under the lowercase key "pageNum", not under its field name.
			addElement(root, "pageNum", PageNum);
		}
		return super.jsonToString();
	}

}
