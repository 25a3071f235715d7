/*
 * Parses a reply into a status pair and a list of SickBean, with one bean per element of the data
 * array.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.bean.SickBean;
import com.zenmetro.uitls.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAnswerQuestionRes extends BaseJsonResponse{

	public ResponseStatusData resStatusData;
	public List<SickBean> sickBeans;
	public String resultId;
	public String resultMsg;

	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.e(result.toString());
		try {
			resStatusData = new ResponseStatusData();
			resStatusData.resultId = result.getString("resultId");
			resStatusData.resultMsg = result.getString("resultMsg");
			
			// data is optional here. When it is absent or empty, sickBeans stays null, so callers
			// must check for null as well as for an empty list.
			if(result.has("data")){
				JSONArray sickJsonArray = result.getJSONArray("data");
				if(sickJsonArray!=null && sickJsonArray.length()!=0){
					int lengthAd = sickJsonArray.length();
						JSONObject sickJsonObj;
						SickBean sickBean;
						sickBeans=new ArrayList<SickBean>();
						for (int i = 0; i < lengthAd; i++) {
							sickJsonObj = sickJsonArray.getJSONObject(i);
							sickBean = new SickBean();
							// Maps userAge to age, caseId to question id, content to question
							// detail, userSex to sex and endTime to the send time.
							sickBean.setAge(sickJsonObj.getString("userAge"));
							sickBean.setQuestionId(sickJsonObj.getString("caseId"));
							sickBean.setQuestionDetail(sickJsonObj.getString("content"));
							sickBean.setSex(sickJsonObj.getString("userSex"));
							sickBean.setSendQuestionTime(sickJsonObj.getString("endTime"));
							sickBeans.add(sickBean);
						}
					}
				}
		} catch (JSONException e) {
			// A missing key in any element stops the loop. sickBeans was assigned before the loop,
			// so it keeps the beans added up to that point.
			e.printStackTrace();
		}
	}

}
