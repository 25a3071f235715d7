/*
 * Builds a user-info lookup for one or many VoIP names together with a user state. One constructor
 * takes a list and the other takes a single name. createJsonData turns whichever is set into
 * URL-encoded JSON, and createDataPHP turns it into voipName and userState form pairs.
 * addHttpHeaders adds the device headers, and GetUserInfoRes parses the reply.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.uitls.AppLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserInfoReq extends BaseJsonRequest {

    private HttpHeadersData hhd;
    private List<NameValuePair> paramerts;
    private String voipNum;
    private String userState;
    private List<NameValuePair> requestPairs;
    private List<String> voipNums;

    /**
     * This sets only voipNums and leaves voipNum null, so only the list branches below run.
     */
    public GetUserInfoReq(String reqUrl, String protocolCode,
                          HttpHeadersData hhd, List<String> voipNums, String userState) {
        super(reqUrl, protocolCode);
        this.hhd = hhd;
        this.voipNums = voipNums;
        this.userState = userState;
    }

    /**
     * This sets only voipNum and leaves voipNums null, so only the single-name branches below run.
     */
    public GetUserInfoReq(String reqUrl, String protocolCode,
                          HttpHeadersData hhd, String voipNum, String userState) {
        super(reqUrl, protocolCode);
        this.hhd = hhd;
        this.voipNum = voipNum;
        this.userState = userState;
    }

    @Override
    public String createJsonData() {
        String data = "";
        if (voipNums != null) {
            JSONArray jsonarray = new JSONArray();
            for (int i = 0; i < voipNums.size(); ++i) {
                JSONObject json = new JSONObject();
                try {
                    json.put("voipName", voipNums.get(i));
                    jsonarray.put(json);
                    data = URLEncoder.encode(jsonarray.toString(), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (voipNum != null) {
            JSONObject json = new JSONObject();
            // A failure in put or in the encoding is ignored here, and data keeps the value it had
            // before.
            try {
                json.put("voipName", voipNum);
                data = URLEncoder.encode(json.toString(), "utf-8");
            } catch (Exception e) {

            }
        }
        return data;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        paramerts = new ArrayList<NameValuePair>();
        if (hhd != null) {
            paramerts.add(new BasicNameValuePair("imei", hhd.imei));
            paramerts.add(new BasicNameValuePair("mac", hhd.macAddress));
            paramerts.add(new BasicNameValuePair("clientType", hhd.clientType));
        }
        return paramerts;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new GetUserInfoRes();
    }


    @Override
    public List<NameValuePair> createDataPHP() {
        // The list becomes one comma-joined voipName value. For example, ["a","b"] appends "a,b,"
        // and the trailing comma is cut to give "a,b". An empty list gives an empty string, but
        // the pair is still added.
        requestPairs = new ArrayList<NameValuePair>();
        if (voipNums != null) {
            StringBuffer voipName = new StringBuffer();
            for (int i = 0; i < voipNums.size(); i++) {
                voipName.append(voipNums.get(i) + ",");
            }
            // drop the trailing comma
            if (voipName.length() > 0) {
                voipName.deleteCharAt(voipName.length() - 1);
            }
            AppLog.e(voipName + "   ------------");
            requestPairs.add(new BasicNameValuePair("voipName", voipName.toString()));
        }
        if (voipNum != null) {
            requestPairs.add(new BasicNameValuePair("voipName", voipNum));
        }
        // userState is added in every case, even when it is null or no name was given.
        requestPairs.add(new BasicNameValuePair("userState", userState));
        AppLog.e(requestPairs.toString());
        return requestPairs;
    }
}
