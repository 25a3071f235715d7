/*
 * Parses the temporary-login reply: the status goes into resStatusData, then user state, id,
 * temporary login name and password, sonName/sonPwd, voipName/voipPwd and user type are copied
 * from the data object into a SickBean.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.bean.SickBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTempLoginInfoRes extends BaseJsonResponse {

	public String resultId;
	public String resultMsg;
	public SickBean sick;
	public ResponseStatusData resStatusData;
	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		// the response carries login passwords, so it is not logged
		try {
			resStatusData = new ResponseStatusData();
			resStatusData.resultId = result.getString("resultId");
			resStatusData.resultMsg = result.getString("resultMsg");
			JSONObject dateJO=result.getJSONObject("data");
			// sick is created before the setters run, so if a key is missing part way, the
			// SickBean holds only the fields set before that key and the rest stay unset.
			sick = new SickBean();
			sick.setState(dateJO.getString("userState"));
			sick.setId(dateJO.getString("userId"));
			sick.setTmpLoginName(dateJO.getString("tmpLoginName"));
			sick.setTmpLoginPwd(dateJO.getString("tmpLoginPwd"));
			// The server's sonName and voipName keys feed the setters named for numbers.
			sick.setSonNumber(dateJO.getString("sonName"));
			sick.setSonPassword(dateJO.getString("sonPwd"));
			sick.setVoipNumber(dateJO.getString("voipName"));
			sick.setVoipPassword(dateJO.getString("voipPwd"));
			sick.setUserType(dateJO.getString("userType"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
