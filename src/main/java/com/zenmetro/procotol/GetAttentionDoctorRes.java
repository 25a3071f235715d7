/*
 * Parses a reply into a status pair and a list of DoctorBean, with one bean per element of the
 * required data array.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.DoctorBean;
import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAttentionDoctorRes extends BaseJsonResponse{

	public ResponseStatusData resStatusData;
	
	public String DrId;
	public String DrName;
	public String DrTitle;
	public String DrFrom;
	public String DrSpecialty;
	public String DrIcon;
	public String Department;
	public String voipName;
	public String sonName;
	
	public List<DoctorBean> doctorBeans;

	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.e(result.toString());
		try {
			resStatusData = new ResponseStatusData();
			resStatusData.resultId = result.getString("resultId");
			resStatusData.resultMsg = result.getString("resultMsg");
			
			// data is required. If it is absent, getJSONArray throws and doctorBeans stays null.
			// An empty array also leaves it null.
			JSONArray doctorJsonArray = result.getJSONArray("data");
			if(doctorJsonArray!=null && doctorJsonArray.length()!=0){
				int lengthAd = doctorJsonArray.length();
				JSONObject doctorJsonObj;
				DoctorBean doctorBean;
				doctorBeans = new ArrayList<DoctorBean>();
				for (int i = 0; i < lengthAd; i++) {
					doctorJsonObj = doctorJsonArray.getJSONObject(i);
					doctorBean=new DoctorBean();
					doctorBean.setId(doctorJsonObj.getString("DrId"));
					doctorBean.setDocName(doctorJsonObj.getString("DrName"));
					doctorBean.setDocPosition(doctorJsonObj.getString("DrTitle"));
					doctorBean.setHospitalName(doctorJsonObj.getString("DrFrom"));
					// Every doctor gets the fixed approval text "已认证", whatever the reply says.
					doctorBean.setApproveType("已认证");
					doctorBean.setDoctorGood(doctorJsonObj.getString("DrSpecialty"));
					doctorBean.setDocHeadUrl(doctorJsonObj.getString("DrIcon"));
					// The key here is lowercase department, while the other keys start with Dr.
					doctorBean.setDeskWork(doctorJsonObj.getString("department"));
					// voipName is the only optional key. The others throw when missing and end
					// parsing.
					if(doctorJsonObj.has("voipName")){
						doctorBean.setVoipNumber(doctorJsonObj.getString("voipName"));
					}
					doctorBeans.add(doctorBean);
				}
			}
 		} catch (JSONException e) {
			// doctorBeans was assigned before the loop, so after an error it keeps the doctors
			// already parsed.
			e.printStackTrace();
		}
	}

}
