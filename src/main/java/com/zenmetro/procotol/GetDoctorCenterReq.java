/*
 * Builds the request for a single doctor's details from a user state and a doctor id, and names
 * GetDoctorCenterRes as the parser for the reply. Both values go into the JSON body through
 * DoctorCenterJsonString and into the form pairs from createDataPHP. The imei, mac and clientType
 * header pairs come from hhd. createJsonData, addHttpHeaders and createDataPHP each build a new
 * list or helper, store it in a field and return it, so calling one again replaces the earlier
 * value.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.DoctorCenterJsonString;
import com.zenmetro.uitls.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetDoctorCenterReq extends BaseJsonRequest {

    private HttpHeadersData hhd;
    

    private List<NameValuePair> DoctorCenterPairs;
    
    private String userState;
    
    private String DrId;
   
    private List<NameValuePair> paramerts;

    private DoctorCenterJsonString getDoctorCenterJsonString;

    /**
     * Both Strings are taken in the order userState then DrId, the same order used for the JSON
     * helper and the form pairs; swapped arguments still compile.
     */
    public GetDoctorCenterReq(String reqUrl, String protocolCode,
            HttpHeadersData hhd, String userState , String DrId) {
        super(reqUrl, protocolCode);
        this.hhd = hhd;
        this.userState = userState;
        this.DrId = DrId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * cn.zenmetro.abl.network.BaseJsonRequest#createJsonData()
     */
    @Override
    public String createJsonData() {
        getDoctorCenterJsonString = new DoctorCenterJsonString(userState,DrId);
        return getDoctorCenterJsonString.jsonToString();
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
        // With a null hhd no headers are added and an empty list is returned.
        if (hhd != null) {
            paramerts.add(new BasicNameValuePair("imei", hhd.imei));
            paramerts.add(new BasicNameValuePair("mac", hhd.macAddress));
            paramerts.add(new BasicNameValuePair("clientType", hhd.clientType));
        }
        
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
        return new GetDoctorCenterRes();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * cn.zenmetro.abl.network.BaseJsonRequest#createDataPHP()
     */
    @Override
    public List<NameValuePair> createDataPHP() {
        DoctorCenterPairs = new ArrayList<NameValuePair>();
        // Both form pairs depend only on hhd being non-null; a null userState or DrId is still
        // added as a pair with a null value.
        if (null != hhd) {
        	DoctorCenterPairs.add(new BasicNameValuePair("userState", userState));
        	DoctorCenterPairs.add(new BasicNameValuePair("DrId", DrId));

        }
        AppLog.e(DoctorCenterPairs.toString() + "      ########");
        return DoctorCenterPairs;
    }

}
