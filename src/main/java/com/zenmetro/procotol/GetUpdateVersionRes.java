/*
 * Parses a version-check reply. The status goes into resStatusData first. The download link,
 * version info and forcibly flag are read from data only when resultId is not "-1".
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUpdateVersionRes extends BaseJsonResponse{
	public ResponseStatusData resStatusData;
	
	public String downloadUrl;
	
	public String versionInfo;
	
	public String forcibly;
	public String versionCode;
	
	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.e(result.toString());	
		try {
			resStatusData = new ResponseStatusData();
			resStatusData.resultId = result.getString("resultId");
			resStatusData.resultMsg = result.getString("resultMsg");

			// data is fetched before the resultId check, so a reply without a data object throws
			// here whatever resultId says, and the version fields stay null.
			JSONObject dateJO=result.getJSONObject("data");
			// resultId "-1" skips the version fields, so downloadUrl, versionInfo and forcibly
			// remain null for that reply.
			if(!resStatusData.resultId.equals("-1")){
				downloadUrl = dateJO.getString("downloadUrl");
				
				versionInfo = dateJO.getString("versionInfo");
				forcibly = dateJO.getString("forcibly");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
