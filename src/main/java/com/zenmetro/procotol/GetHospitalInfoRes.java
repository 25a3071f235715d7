/*
 * Parses the hospital detail reply into a status record plus summary text and a detail URL, which
 * callers read as public fields after responseJsonResult runs.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊所信息详情返回
 *
 */
public class GetHospitalInfoRes extends BaseJsonResponse {

	public ResponseStatusData resStatusData;
	public String summary;
	public String detailUrl;
	
	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.e(result.toString());
		try {
			this.resStatusData = new ResponseStatusData();
			resStatusData.resultId = result.getString("resultId");
			resStatusData.resultMsg = result.getString("resultMsg");
			// Each getString throws JSONException when its key is absent, and the catch then
			// leaves this field and every later one null, so a reply without "summary" also leaves
			// detailUrl unset.
			summary = result.getString("summary");
			detailUrl = result.getString("detailUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
