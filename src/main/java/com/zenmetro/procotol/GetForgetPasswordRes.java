/*
 * Stores the resultId and resultMsg of the password reset reply in resStatusData and does not read
 * status. A missing key throws a JSONException, which is printed, leaving resStatusData created
 * but only partly filled.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetForgetPasswordRes extends BaseJsonResponse {

	public ResponseStatusData resStatusData;

	public String resultId;

	public String resultMsg;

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
