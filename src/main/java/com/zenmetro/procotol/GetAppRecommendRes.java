/*
 * Parses a reply into a status pair and a list of RecommendBean, with one bean per element of the
 * data array, each holding an icon, a name, an introduction and a download page.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.RecommendBean;
import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppRecommendRes extends BaseJsonResponse {

	public ResponseStatusData resStatusData;
	public String appIcon;
	public String appName;
	public String introduction;
	public String downloadPage;
	public String resultId;
	public String resultMsg;
	
	public List<RecommendBean> recommendBeans;
	/**
	 * After parsing, this points at the last element read, which is the same object as the last
	 * list entry.
	 */
	public RecommendBean recommendBean;

	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.e(result.toString());
		try {
			resStatusData = new ResponseStatusData();
			resStatusData.resultId = result.getString("resultId");
			resStatusData.resultMsg = result.getString("resultMsg");
			
			// Unlike GetAnswerQuestionRes, data is required here. If it is absent, getJSONArray
			// throws and recommendBeans stays null. An empty array also leaves it null.
			JSONArray recommendJsonArray = result.getJSONArray("data");
			if(recommendJsonArray!=null && recommendJsonArray.length()!=0){
				int lengthAd = recommendJsonArray.length();
					JSONObject recommendJsonObj;
					recommendBeans=new ArrayList<RecommendBean>();
					for (int i = 0; i < lengthAd; i++) {
						recommendJsonObj = recommendJsonArray.getJSONObject(i);
						recommendBean = new RecommendBean();
						recommendBean.setAppIcon(recommendJsonObj.getString("appIcon"));
						recommendBean.setAppName(recommendJsonObj.getString("appName"));
						recommendBean.setIntroduction(recommendJsonObj.getString("introduction"));
						recommendBean.setDownloadPage(recommendJsonObj.getString("downloadPage"));
						recommendBeans.add(recommendBean);
					}
			}
				
 		} catch (JSONException e) {
			// A missing key in any element stops parsing, but the list keeps the beans added
			// before it.
			e.printStackTrace();
		}

		
	}

}
