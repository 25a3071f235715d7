/*
 * Parses the reply to a rating submission, keeping only resultId and resultMsg in resStatusData;
 * the status argument is not read. If a key is missing, the JSONException is printed and
 * resStatusData keeps only what was set before it.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEvaluateRes extends BaseJsonResponse {

	public ResponseStatusData resStatusData;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.zenmetro.abl.network.BaseJsonResponse#responseJsonResult
	 * (org.json.JSONObject, int)
	 */
	@Override
	public void responseJsonResult(JSONObject jsonObject, int status) {
		AppLog.e(jsonObject.toString());
		try {
			resStatusData = new ResponseStatusData();
			resStatusData.resultId = jsonObject.getString("resultId");
			resStatusData.resultMsg = jsonObject.getString("resultMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
