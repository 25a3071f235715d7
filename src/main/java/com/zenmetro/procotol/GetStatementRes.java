/*
 * Parses a statement reply: the status id and message go into resStatusData, and the text under
 * data.content goes into content.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStatementRes extends BaseJsonResponse {

	public String resultId;
	public String resultMsg;
	public String content;
	public ResponseStatusData resStatusData;
	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.e(result.toString());	
		try {
			resStatusData = new ResponseStatusData();
			resStatusData.resultId = result.getString("resultId");
			resStatusData.resultMsg = result.getString("resultMsg");
			// This throws when data is absent or is not an object; the catch then leaves content
			// null while the status fields already read stay filled.
			JSONObject recordJO=result.getJSONObject("data");
			content=recordJO.getString("content");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
