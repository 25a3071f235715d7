/*
 * Builds a verification-code request for a phone number and a code type. The values are sent both
 * as a JSON body from VerificationJsonString and as phoneNum and codeType form pairs, with device
 * headers. GetVerificationRes parses the reply.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.VerificationJsonString;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetVerificationReq extends BaseJsonRequest {

	private HttpHeadersData hhd;
	private String phoneNum;
	private String codeType;
	private List<NameValuePair> paramerts;
	private List<NameValuePair> requestPairs;
	private VerificationJsonString verificationJson;
	public GetVerificationReq(String reqUrl, String protocolCode, HttpHeadersData hhd, String phoneNum, String codeType) {
		super(reqUrl, protocolCode);
		this.hhd=hhd;
		this.phoneNum = phoneNum;
		this.codeType =codeType;
	}
	@Override
	public String createJsonData() {
		verificationJson = new VerificationJsonString(phoneNum, codeType);
		return verificationJson.jsonToString();
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		// Each call builds a fresh list of imei, mac and clientType, which is empty when hhd is
		// null.
		paramerts= new ArrayList<NameValuePair>();
		if (hhd!=null) {
			paramerts.add(new BasicNameValuePair("imei",hhd.imei));
			paramerts.add(new BasicNameValuePair("mac",hhd.macAddress));
			paramerts.add(new BasicNameValuePair("clientType",hhd.clientType));
		}
		return paramerts;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new GetVerificationRes();
	}
	@Override
	public List<NameValuePair> createDataPHP() {
		requestPairs=new ArrayList<NameValuePair>();
		if(hhd!=null){
		requestPairs.add(new BasicNameValuePair("phoneNum",phoneNum));
		requestPairs.add(new BasicNameValuePair("codeType",codeType));
		}
		return requestPairs;
	}

	
}
