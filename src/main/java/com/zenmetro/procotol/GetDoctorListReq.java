/*
 * Builds the doctor search request from a keyword, a hospital id and a page number, and names
 * GetDoctorListRes as the parser for the reply. The three values feed the JSON body through
 * GetDoctorListJsonString and the form pairs from createDataPHP. The imei, mac and clientType
 * headers come from hhd. createJsonData, addHttpHeaders and createDataPHP each replace their
 * stored list or helper with a new one on every call.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.GetDoctorListJsonString;
import com.zenmetro.uitls.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetDoctorListReq extends BaseJsonRequest {

    private HttpHeadersData hhd;
    

    private List<NameValuePair> doctorNameValuePair;
    
    private String keyword;
    
    private String hospitalId;
    
    /**
     * Kept as a String and sent exactly as given; nothing here checks that it holds a number.
     */
    private String PageNum;
   
    private List<NameValuePair> paramerts;

    private GetDoctorListJsonString getDoctorJson;

    /**
     * The three Strings are taken as keyword, hospitalId, PageNum, the same order used for the
     * JSON helper and the form pairs, so swapped arguments compile and are sent under the wrong
     * keys.
     */
    public GetDoctorListReq(String reqUrl, String protocolCode,
            HttpHeadersData hhd, String keyword, String hospitalId, String PageNum) {
        super(reqUrl, protocolCode);
        this.hhd = hhd;
        this.keyword = keyword;
        this.hospitalId = hospitalId;
        this.PageNum = PageNum;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * cn.zenmetro.abl.network.BaseJsonRequest#createJsonData()
     */
    @Override
    public String createJsonData() {
        getDoctorJson = new GetDoctorListJsonString(keyword,hospitalId,PageNum);
        AppLog.e(getDoctorJson.jsonToString());
        return getDoctorJson.jsonToString();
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
        // A null hhd returns an empty header list.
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
        return new GetDoctorListRes();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * cn.zenmetro.abl.network.BaseJsonRequest#createDataPHP()
     */
    @Override
    public List<NameValuePair> createDataPHP() {
        doctorNameValuePair = new ArrayList<NameValuePair>();
        // All three pairs are added only when hhd is non-null, so a null hhd sends no search
        // values in the form body even if a keyword and page were given.
        if (null != hhd) {
            doctorNameValuePair.add(new BasicNameValuePair("keyword",
            		keyword));
            doctorNameValuePair.add(new BasicNameValuePair("hospitalId",
            		hospitalId));
            // The form key is pageNum with a lower-case p, while the field is named PageNum.
            doctorNameValuePair.add(new BasicNameValuePair("pageNum",
            		PageNum));

        }
        return doctorNameValuePair;
    }

}
