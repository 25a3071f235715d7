/*
 * Parses the reply to a question-type change, keeping its status id and message in resStatusData.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateQuestionTypeRes extends BaseJsonResponse {

	public ResponseStatusData resStatusData;
	public String resultId;
	public String resultMsg;

	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.e(result.toString());	
		try {
			// resStatusData is the only field this method fills, so callers read the status from
			// it rather than from resultId or resultMsg.
			resStatusData = new ResponseStatusData();
			resStatusData.resultId = result.getString("resultId");
			resStatusData.resultMsg = result.getString("resultMsg");

			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
