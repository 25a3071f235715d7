/*
 * Parses the reply to a question submission: the status id and message go into a new
 * ResponseStatusData, and the server's caseId goes into questtionId.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSendQuestionRes extends BaseJsonResponse {

	public ResponseStatusData resStatusData;
	
	public String questtionId;
	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.e(result.toString());	
		try {
			resStatusData = new ResponseStatusData();
			resStatusData.resultId = result.getString("resultId");
			resStatusData.resultMsg = result.getString("resultMsg");
			// The server sends the question id under the key caseId. If an earlier key is missing,
			// getString throws first, and this field stays null.
			questtionId =result.getString("caseId");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
