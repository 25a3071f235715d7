/*
 * Parses a profile-update reply. The status goes into resStatusData, and each data entry's
 * userIconUrl becomes the head URL of a new SickBean in sickBeans.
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

public class GetUserUpdataRes extends BaseJsonResponse {

    public ResponseStatusData resStatusData;
    public List<SickBean> sickBeans;
    public String userIconUrl;

    @Override
    public void responseJsonResult(JSONObject result, int statusCode) {
        AppLog.e(result.toString());
        try {
            resStatusData = new ResponseStatusData();
            resStatusData.resultId = result.getString("resultId");
            resStatusData.resultMsg = result.getString("resultMsg");
            // data must be an array, or getJSONArray throws and sickBeans stays null. An empty
            // array also leaves sickBeans null.
            JSONArray dataJa = result.getJSONArray("data");
            if (dataJa != null && dataJa.length() > 0) {
                sickBeans = new ArrayList<SickBean>();
                for (int i = 0; i < dataJa.length(); ++i) {
                    JSONObject jSONObject = dataJa.getJSONObject(i);
                    SickBean sickBean = new SickBean();
                    // Only the icon URL is taken from each entry, and a missing userIconUrl stops
                    // the loop, keeping the beans already added.
                    sickBean.setHeadUrl(jSONObject.getString("userIconUrl"));
                    sickBeans.add(sickBean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
