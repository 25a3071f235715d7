/*
 * Parses the registration reply into a status record, plus the phone number and password found
 * under "data", stored as userName and userPwd.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册号码返回
 * 
 */
public class GetRegisterRes extends BaseJsonResponse {

	public ResponseStatusData resStatusData;
	public String userId;
	public String userName;
	public String userPwd;
	public String resultMsg;
	public String resultId;
	public String userState;
	public String verifyCode;
	public String sonName;
	public String sonPwd;
	public String voipName;
	public String voipPwd;

	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		// 返回数据含密码，只记录状态
		AppLog.e(result.optString("resultId") + " " + result.optString("resultMsg"));
		try {
			this.resStatusData = new ResponseStatusData();
			resStatusData.resultId = result.getString("resultId");
			resStatusData.resultMsg = result.getString("resultMsg");
			
			// "data" must be a JSON object. If it is missing or of another type, getJSONObject
			// throws, userName and userPwd stay null, and the status fields keep the values
			// already read.
			JSONObject dataJsonObject = result.getJSONObject("data");
			userName = dataJsonObject.getString("phoneNum");
			userPwd =dataJsonObject.getString("userPwd");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
