/*
 * Parses the doctor-detail reply into resStatusData and a single DoctorBean that callers read
 * after responseJsonResult returns. The data object's fields are copied one by one onto the bean.
 * sonName and voipName are read only when present, and every other key is required. A missing key
 * throws a JSONException, which is caught and printed, so a partial reply leaves doctorBean
 * holding only the fields read before the failure.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.DoctorBean;
import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDoctorCenterRes extends BaseJsonResponse {

    public ResponseStatusData resStatusData;

    /**
     * Null when the reply has no data object, because getJSONObject throws before the bean is
     * created.
     */
    public DoctorBean doctorBean ; 
    
    public String resultId ;
    
    public String resultMsg ;
    
    public String DrInfoUrl ;
    
    public String DrId ;
    
    public String DrIcon;
    
    public String DrName;
    
    public String DrTitle;
    
    public String DrFrom;
    
    public String DrRating ;
    
    public String connectionState ;
    
    public String department ;
    
    public String sonName ;
    
    public String voipName ;
    
   
    /*
     * (non-Javadoc)
     * 
     * @see
     * cn.zenmetro.abl.network.BaseJsonResponse#responseJsonResult
     * (org.json.JSONObject, int)
     */
    @Override
    public void responseJsonResult(JSONObject jsonObject, int status) {
        AppLog.e(jsonObject.toString());
        try {
      	  
            resStatusData = new ResponseStatusData();
            resStatusData.resultId = jsonObject.getString("resultId");
            resStatusData.resultMsg = jsonObject.getString("resultMsg");
            // Here data is required, unlike in GetDepartmentRes; without it only resStatusData is
            // filled.
            JSONObject dataJsonObject =jsonObject.getJSONObject("data");
            doctorBean = new DoctorBean();
            // Several JSON keys map to differently named setters: DrSpecialty to doctorGood,
            // DrTitle to docPosition, DrFrom to hospitalName, DrIcon to docHeadUrl and department
            // to deskWork.
            doctorBean.setDoctorGood(dataJsonObject.getString("DrSpecialty"));
            doctorBean.setId(dataJsonObject.getString("DrId"));
            doctorBean.setDocName(dataJsonObject.getString("DrName"));
            doctorBean.setDocPosition(dataJsonObject.getString("DrTitle"));
            doctorBean.setHospitalName(dataJsonObject.getString("DrFrom"));
            doctorBean.setDocHeadUrl(dataJsonObject.getString("DrIcon"));
            doctorBean.setDrRating(dataJsonObject.getString("DrRating"));
            doctorBean.setDeskWork(dataJsonObject.getString("department"));
            doctorBean.setDrInfoUrl(dataJsonObject.getString("DrInfoUrl"));
            if(dataJsonObject.has("sonName")){
            	doctorBean.setSonName(dataJsonObject.getString("sonName"));
            }
            if(dataJsonObject.has("voipName")){
            	// The voipName value is stored through setVoipNumber.
            	doctorBean.setVoipNumber(dataJsonObject.getString("voipName"));
            }
            // connectionState is read last and is required, so if it is missing every earlier
            // setter has already run and only this call is skipped.
            doctorBean.setConnectionState(dataJsonObject.getString("connectionState"));
        }  catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
