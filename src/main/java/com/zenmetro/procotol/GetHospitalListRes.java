/*
 * Turns the hospital search reply into a status record and a list of HospitalBean entries, one per
 * element of the "data" array. Each entry copies the doctor count, icon URL, id, address and name,
 * plus an optional distance.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.HospitalBean;
import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询诊所列表返回
 * 
 */
public class GetHospitalListRes extends BaseJsonResponse {

	public ResponseStatusData resStatusData;
	public List<HospitalBean> hospitalBeans;

	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.e(result.toString());
		try {
			// 状态类 保存请求状态
			this.resStatusData = new ResponseStatusData();
			resStatusData.resultId = result.getString("resultId");
			resStatusData.resultMsg = result.getString("resultMsg");
			JSONArray hotJsonArray = result.getJSONArray("data");
			// An empty array returns before hospitalBeans is created, so callers see null rather
			// than an empty list when there are no results.
			if (hotJsonArray==null|| hotJsonArray.length()==0) {
				return;
			}
			int lengthAd = hotJsonArray.length();
			hospitalBeans = new ArrayList<HospitalBean>();
			for (int j = 0; j < lengthAd; j++) {
				JSONObject hotJsonObj = hotJsonArray.getJSONObject(j);
				HospitalBean hospitalBean = new HospitalBean();
				// Only distance is treated as optional. Every other key is read with getString,
				// which throws when the key is absent and ends the loop, leaving hospitalBeans
				// holding only the entries added before that element.
				if (hotJsonObj.has("distance")) {
					hospitalBean.setDistance(hotJsonObj.getString("distance"));
				}	
				hospitalBean.setDoctorCount(hotJsonObj.getString("drNum"));
				hospitalBean.setHeadIconUrl(hotJsonObj.getString("hospitalIcon"));
				hospitalBean.setId(hotJsonObj.getString("hospitalId"));
				hospitalBean.setAddress(hotJsonObj.getString("hospitalAddress"));
				hospitalBean.setName(hotJsonObj.getString("hospitalName"));
				hospitalBeans.add(hospitalBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
