/*
 * Parses a reply into a status pair and the string under currentUrl, which is stored in about.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAboutRes extends BaseJsonResponse {

	public ResponseStatusData resStatusData;
	public String about;
	public String resultId;
	public String resultMsg;
	    
	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.e(result.toString());
		try {
			resStatusData = new ResponseStatusData();
			resStatusData.resultId = result.getString("resultId");
			resStatusData.resultMsg = result.getString("resultMsg");
			about = result.getString("currentUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
