/*
 * Reads only resultId and resultMsg from the feedback reply into resStatusData and ignores status.
 * A missing key is printed as a JSONException and leaves the later field unset.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 意见反馈
 */
public class GetFeedbackRes extends BaseJsonResponse {

	public ResponseStatusData resStatusData;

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
