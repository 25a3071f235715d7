/*
 * Parses the doctor-list reply, whose data is a JSON array, into a list of DoctorBean objects that
 * also carry a sort letter derived from the doctor's name. responseJsonResult fills resStatusData
 * and builds one bean per array entry. Each bean is handed to convertName, which derives the sort
 * letter through CharacterParser and appends the bean to doctorBeans. A JSONException stops the
 * loop and is only printed, so beans already appended stay in the list.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.DoctorBean;
import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;
import com.zenmetro.uitls.CharacterParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDoctorListRes extends BaseJsonResponse {

	/**
	 * Null when the data array is empty or missing; beans are appended only by convertName, in
	 * array order.
	 */
	public  List<DoctorBean> doctorBeans;
	
    public ResponseStatusData resStatusData;
   
    /**
     * Set once in the constructor from CharacterParser.getInstance() and used by convertName for
     * every bean.
     */
    private CharacterParser characterParser;
    
    public GetDoctorListRes(){
    	characterParser=CharacterParser.getInstance();
    }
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
         	// Here data must be an array; a missing key or a non-array value throws a
         	// JSONException and leaves doctorBeans null.
         	JSONArray doctorJsonArray = jsonObject.getJSONArray("data");
            if (doctorJsonArray == null || doctorJsonArray.length() == 0) {
            	
                  return;

            }
            int lengthAd = doctorJsonArray.length();
            // The list must exist before the loop because convertName appends to it.
            doctorBeans = new ArrayList<DoctorBean>();
            for(int i=0;i<lengthAd;i++){
            	JSONObject doctorJsonObj = doctorJsonArray.getJSONObject(i);
            	DoctorBean doctorBean = new DoctorBean();
            	doctorBean.setId( doctorJsonObj.getString("DrId"));
                doctorBean.setDocName( doctorJsonObj.getString("DrName"));
                doctorBean.setDocPosition(doctorJsonObj.getString("DrTitle"));
                doctorBean.setHospitalName( doctorJsonObj.getString("DrFrom"));
                // The approve type is a fixed string for every bean and is not read from the
                // reply.
                doctorBean.setApproveType("已认证");
                doctorBean.setDoctorGood(doctorJsonObj.getString("DrSpecialty"));
                doctorBean.setDocHeadUrl( doctorJsonObj.getString("DrIcon"));
                doctorBean.setDeskWork(doctorJsonObj.getString("department"));
                if(doctorJsonObj.has("voipName")){
                	doctorBean.setVoipNumber(doctorJsonObj.getString("voipName"));
                }
                
                // The bean is added to the list only inside convertName; without this call
                // doctorBeans would stay empty.
                convertName(doctorBean);

            }
           
          
            
        }  catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Takes the first character of the spelling returned by getSelling and upper-cases it. For
     * example, a spelling starting with z gives Z, while one starting with a digit or any
     * character outside A to Z gives #. An empty spelling makes substring throw
     * StringIndexOutOfBoundsException, which the JSONException handler does not catch.
     */
    private void convertName(DoctorBean doctorBean) {
        String pinyin = characterParser.getSelling(doctorBean.getDocName());
        String sortString = pinyin.substring(0, 1).toUpperCase();
        if (sortString.matches("[A-Z]")) {
            doctorBean.setSortLetters(sortString.toUpperCase());
        } else {
            doctorBean.setSortLetters("#");
        }
        doctorBeans.add(doctorBean);

    }
}
