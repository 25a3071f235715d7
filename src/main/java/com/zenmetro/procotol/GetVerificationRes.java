/*
 * Parses a verification-code reply, keeping only the status id and message in resStatusData.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVerificationRes extends BaseJsonResponse {

	public ResponseStatusData resStatusData;
	
	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.e(result.toString());	
		try {
			// The object is created before the reads, so a reply missing resultId still leaves a
			// non-null resStatusData with null fields.
			resStatusData = new ResponseStatusData();
			resStatusData.resultId = result.getString("resultId");
			resStatusData.resultMsg = result.getString("resultMsg");

			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
