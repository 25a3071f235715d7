/*
 * Reads only the result id and message from a location report reply into a status record; no other
 * reply data is kept.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置上报返回
 * 
 */
public class GetLocationRes extends BaseJsonResponse {
	public ResponseStatusData resStatusData;
	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.e(result.toString());
		try {
			this.resStatusData = new ResponseStatusData();
			// If "resultId" is missing, the JSONException is caught and resStatusData stays
			// created with both fields unset.
			resStatusData.resultId = result.getString("resultId");
			resStatusData.resultMsg = result.getString("resultMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
