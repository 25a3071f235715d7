/*
 * Reads only resultId and resultMsg from the reply into a new ResponseStatusData.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAttentionRes extends BaseJsonResponse{

	public ResponseStatusData resStatusData;
	
	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.e(result.toString());
		try {
			resStatusData = new ResponseStatusData();
			resStatusData.resultId = result.getString("resultId");
			resStatusData.resultMsg = result.getString("resultMsg");
		} catch (JSONException e) {
			// If resultId is missing, resultMsg is never read, but resStatusData still exists with
			// null fields.
			e.printStackTrace();
		}
	}

}
