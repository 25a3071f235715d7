/*
 * Parses the inquiry list reply into a status record and a list of InquiryBean entries. Each
 * element of the "data" array is flat: its doctor keys fill a new DoctorBean, its case keys fill
 * the InquiryBean, and the InquiryBean then holds that DoctorBean. Callers read the results from
 * the public fields after responseJsonResult returns.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.DoctorBean;
import com.zenmetro.bean.InquiryBean;
import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询问询单列表返回
 *
 */
public class GetInquiryRes extends BaseJsonResponse {

	public ResponseStatusData resStatusData;
	public DoctorBean doctorBean;
	public List<InquiryBean> inquiryBeans;
	public String DrId;
	public String DrName;
	public String DrTitle;
	public String DrFrom;
	public String DrIcon;
	public String Department;
	public String DrSpecialty;
	public String sonName;
	public String voipName;
	
	
	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.e(result.toString());
		try {
			this.resStatusData = new ResponseStatusData();
			resStatusData.resultId = result.getString("resultId");
			resStatusData.resultMsg = result.getString("resultMsg");
			JSONArray hotJsonArray = result.getJSONArray("data");
			// With an empty array inquiryBeans stays null, not an empty list.
			if (hotJsonArray==null|| hotJsonArray.length()==0) {
				return;
			}
			int lengthAd = hotJsonArray.length();
			inquiryBeans = new ArrayList<InquiryBean>();
			for (int j = 0; j < lengthAd; j++) {
				JSONObject hotJsonObj = hotJsonArray.getJSONObject(j);
				InquiryBean inquiryBean = new InquiryBean();
				// A new DoctorBean for each element keeps entries from sharing one doctor object.
				// This local one, not the doctorBean field, is the one attached to the inquiry.
				DoctorBean doctorBean = new DoctorBean();
				
				doctorBean.setId(hotJsonObj.getString("DrId")); 
	 			doctorBean.setDocName(hotJsonObj.getString("DrName")); 
				doctorBean.setDocPosition(hotJsonObj.getString("DrTitle"));
				doctorBean.setHospitalName(hotJsonObj.getString("DrFrom"));
				// The doctor's specialty is set to an empty string rather than read from the
				// element.
				doctorBean.setDoctorGood("");
				doctorBean.setDocHeadUrl(hotJsonObj.getString("DrIcon"));
				// Key names mix cases ("DrId", "department", "caseId", "Illness") and are looked
				// up exactly as written. A missing key throws, stopping the loop with only the
				// earlier entries kept.
				doctorBean.setDeskWork(hotJsonObj.getString("department"));
				
				inquiryBean.setId(hotJsonObj.getString("caseId"));
				inquiryBean.setIllness(hotJsonObj.getString("Illness"));
				inquiryBean.setDiagnosticResult(hotJsonObj.getString("diagnosticResult"));
				inquiryBean.setEndTime(hotJsonObj.getString("endTime"));
				inquiryBean.setAppraisalState(hotJsonObj.getString("appraisalState"));
				inquiryBean.setRatingContent(hotJsonObj.getString("ratingContent"));
				inquiryBean.setDrRating(hotJsonObj.getString("DrRating"));
				
				inquiryBean.setDoctorBean(doctorBean);
				inquiryBeans.add(inquiryBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
