/*
 * Builds a paged request for a user state. userState and pageNum are sent both as a JSON body
 * built by GetAttentionDoctorJsonString and as form pairs, alongside the device headers.
 * GetAttentionDoctorRes parses the reply into doctors.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.GetAttentionDoctorJsonString;
import com.zenmetro.uitls.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetAttentionDoctorReq extends BaseJsonRequest {

	private List<NameValuePair> paramerts,attentionDoctorPairs;
	private HttpHeadersData hhd;
	
	private GetAttentionDoctorJsonString getAttentionDoctorJsonString;
	
	private String userState;
	private String pageNum;
	
	public GetAttentionDoctorReq(String reqUrl, String protocolCode,HttpHeadersData hhd, String userState, String pageNum) {
		super(reqUrl, protocolCode);
		this.hhd=hhd;
		this.userState=userState;
		this.pageNum=pageNum;
	}

	@Override
	public String createJsonData() {
		// A new JSON helper is created on each call from the values fixed at construction.
		getAttentionDoctorJsonString = new GetAttentionDoctorJsonString(userState,pageNum);
		return getAttentionDoctorJsonString.jsonToString();
	}
	@Override
	public List<NameValuePair> addHttpHeaders() {
		paramerts = new ArrayList<NameValuePair>();
		if(hhd!=null){
			paramerts.add(new BasicNameValuePair("imei", hhd.imei));
			paramerts.add(new BasicNameValuePair("mac", hhd.macAddress));
			paramerts.add(new BasicNameValuePair("clientType", hhd.clientType));
		}
		// Logs the header pairs at error level, tagged with a $$$$ suffix.
		AppLog.e(paramerts.toString()+"$$$$");
		return paramerts;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new GetAttentionDoctorRes();
	}
	@Override
	public List<NameValuePair> createDataPHP()
	{
		attentionDoctorPairs = new ArrayList<NameValuePair>();
		// The form pairs are added only when hhd is non-null, even though they do not use it. With
		// a null hhd an empty list is sent.
		if(hhd!=null){
			attentionDoctorPairs.add(new BasicNameValuePair("userState", userState));
			attentionDoctorPairs.add(new BasicNameValuePair("pageNum", pageNum));
		}
		return attentionDoctorPairs;
	}
}
