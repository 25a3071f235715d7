/*
 * Builds the request that sends a department version and names GetDepartmentRes as the parser for
 * the reply. The version given to the constructor feeds both the JSON body, through
 * GetDepartmentJsonString, and the form pairs from createDataPHP. The imei, mac and clientType
 * header pairs come from hhd. createJsonData, addHttpHeaders and createDataPHP each create a new
 * list or helper on every call and store it in a field before returning it, so a repeated call
 * replaces the earlier result rather than adding to it.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.GetDepartmentJsonString;
import com.zenmetro.uitls.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetDepartmentReq extends BaseJsonRequest {

    private HttpHeadersData hhd;
    

    private List<NameValuePair> departmentPairs;
    
    /**
     * Passed unchanged to both the JSON helper and the departmentVersion form pair.
     */
    private String departmentVersion;

   
    private List<NameValuePair> paramerts;

    private GetDepartmentJsonString getDepartmentJsonString;

    public GetDepartmentReq(String reqUrl, String protocolCode,
            HttpHeadersData hhd, String departmentVersion) {
        super(reqUrl, protocolCode);
        this.hhd = hhd;
        this.departmentVersion = departmentVersion;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * cn.zenmetro.abl.network.BaseJsonRequest#createJsonData()
     */
    @Override
    public String createJsonData() {
        getDepartmentJsonString = new GetDepartmentJsonString(departmentVersion);
        return getDepartmentJsonString.jsonToString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * cn.zenmetro.abl.network.BaseJsonRequest#addHttpHeaders
     * ()
     */
    @Override
    public List<NameValuePair> addHttpHeaders() {
        paramerts = new ArrayList<NameValuePair>();
        // A null hhd leaves the header list empty instead of failing.
        if (hhd != null) {
            paramerts.add(new BasicNameValuePair("imei", hhd.imei));
            paramerts.add(new BasicNameValuePair("mac", hhd.macAddress));
            paramerts.add(new BasicNameValuePair("clientType", hhd.clientType));
        }
        AppLog.e(paramerts.toString() + "$$$$");
        
        return paramerts;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * cn.zenmetro.abl.network.BaseJsonRequest#setBaseResponse
     * ()
     */
    @Override
    public BaseResponse setBaseResponse() {
        // Each call returns a new, unfilled response object.
        return new GetDepartmentRes();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * cn.zenmetro.abl.network.BaseJsonRequest#createDataPHP()
     */
    @Override
    public List<NameValuePair> createDataPHP() {
        departmentPairs = new ArrayList<NameValuePair>();
        // The version pair depends only on hhd being non-null, so a null hhd yields an empty list
        // even when a version was given.
        if (null != hhd) {
            departmentPairs.add(new BasicNameValuePair("departmentVersion",
            		departmentVersion));

        }
        return departmentPairs;
    }

}
