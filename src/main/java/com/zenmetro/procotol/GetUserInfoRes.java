/*
 * Parses a user-info reply. The status goes into resStatusData, then each entry of the data array
 * is read into the private fields. When an entry's userType equals UserLoginRes.DOCTOR_TYPE, those
 * values are copied into a new DoctorBean appended to doctorBeans.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.DoctorBean;
import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.bean.SickBean;
import com.zenmetro.uitls.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoRes extends BaseJsonResponse {

    /**
     * Holds the userType of the last entry read, because each loop pass overwrites it. After a
     * reply of one doctor then one other user, it holds the other user's type.
     */
    public String userType;
    private String userSex;
    private String userAge;
    private String nickname;
    private String DrId;
    private String DrName;
    private String DrIcon;
    private String DrTitle;
    private String DrFrom;
    private String DrSpecialty;
    public List<SickBean> sickBeans;
    private String DrAuthType;
    private String sonName;
    private String voipName;
    public List<DoctorBean> doctorBeans;
    public ResponseStatusData resStatusData;

    @Override
    public void responseJsonResult(JSONObject result, int statusCode) {
        AppLog.e(result.toString());
        try {
            resStatusData = new ResponseStatusData();
            resStatusData.resultId = result.getString("resultId");
            resStatusData.resultMsg = result.getString("resultMsg");

            // getJSONArray throws when data is absent or not an array, and the catch then leaves
            // doctorBeans null. An empty array also leaves it null.
            JSONArray dateJsonArray = result.getJSONArray("data");
            if (dateJsonArray != null && dateJsonArray.length() > 0) {
                // The list exists only for a non-empty array, so callers must allow for null even
                // on success. It can be empty when no entry is a doctor.
                doctorBeans = new ArrayList<DoctorBean>();
                for (int i = 0; i < dateJsonArray.length(); ++i) {
                    // The keys below are read for every entry, not just doctors. One missing key
                    // aborts the whole loop, keeping only the doctors added before it.
                    JSONObject jsonObject = dateJsonArray.getJSONObject(i);
                    userType = jsonObject.getString("userType");
                    DrId = jsonObject.getString("DrId");
                    DrName = jsonObject.getString("DrName");
                    DrIcon = jsonObject.getString("DrIcon");
                    DrTitle = jsonObject.getString("DrTitle");
                    DrFrom = jsonObject.getString("DrFrom");
                    DrSpecialty = jsonObject.getString("DrSpecialty");
                    sonName = jsonObject.getString("sonName");
                    voipName = jsonObject.getString("voipName");
                    // only doctor entries are collected
                    if (userType.equals(UserLoginRes.DOCTOR_TYPE)) {
                        DoctorBean doctorBean = new DoctorBean();
                        doctorBean.setId(DrId);
                        doctorBean.setDocName(DrName);
                        doctorBean.setDocPosition(DrTitle);
                        doctorBean.setHospitalName(DrFrom);
                        doctorBean.setDocHeadUrl(DrIcon);
                        // department is read only for doctor entries, so other users need not
                        // carry it.
                        doctorBean.setDeskWork(jsonObject.getString("department"));
                        doctorBean.setDoctorGood(DrSpecialty);
                        doctorBean.setSonName(sonName);
                        doctorBean.setVoipNumber(voipName);
                        doctorBeans.add(doctorBean);
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
