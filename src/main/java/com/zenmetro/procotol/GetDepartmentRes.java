/*
 * Parses the department-list reply into public fields that callers read after responseJsonResult
 * returns. It first fills resStatusData from resultId and resultMsg. Only if a data object is
 * present does it read departmentVersion and turn each entry of the departments array into a
 * Department holding its code and name. A JSONException stops parsing where it occurs and is only
 * printed, so fields set before that point keep their values and later ones stay null.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.Department;
import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.uitls.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDepartmentRes extends BaseJsonResponse {

    public ResponseStatusData resStatusData;

    public String departmentVersion ;
    
    /**
     * Stays null when data is absent or the departments array is empty; otherwise it holds one
     * Department per array entry, in array order.
     */
    public List<Department> departments ;
    

   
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
        // Status 9001 only triggers a message; parsing goes on the same way for every status.
        if (status == 9001) {
            AppLog.e("当前接口无数据");
         }
        try {
      	  
            resStatusData = new ResponseStatusData();
            resStatusData.resultId = jsonObject.getString("resultId");
            resStatusData.resultMsg = jsonObject.getString("resultMsg");
            if (jsonObject.has("data")) {
            	JSONObject dataJsonObject =jsonObject.getJSONObject("data");
            	departmentVersion  = dataJsonObject.getString("departmentVersion");
            	JSONArray departmentsArray = dataJsonObject.getJSONArray("departments");
                // An empty array returns before the list is created, so callers see null rather
                // than an empty list, while departmentVersion has already been set.
                if (departmentsArray == null || departmentsArray.length() <= 0)
      	        	return;
                departments = new ArrayList<Department>();
                for (int i = 0; i < departmentsArray.length(); i++){
                	JSONObject departmentJsonObject = departmentsArray.getJSONObject(i);
                	Department department = new Department();
                	department.setDepartmentCode(departmentJsonObject.getString("departmentCode"));
                	department.setDepartmentName(departmentJsonObject.getString("departmentName"));
                	departments.add(department);
                }
            	
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
