/*
 * Records the logout reply's result id and message in a status record; the rest of the reply is
 * ignored.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登出返回
 * 
 */
public class GetLogoutRes extends BaseJsonResponse {
	// 状态类 保存请求状态
	public ResponseStatusData resStatusData;

	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		// The whole reply is logged before parsing, so a reply with missing keys still shows up in
		// the log.
		AppLog.e(result.toString());
		try {
			// 状态类 保存请求状态
			this.resStatusData = new ResponseStatusData();
			resStatusData.resultId = result.getString("resultId");
			resStatusData.resultMsg = result.getString("resultMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
