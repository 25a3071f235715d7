/*
 * Builds a request that pairs a user state with a doctor id. The two values are sent both as a
 * JSON body built by GetAttentionJsonString and as form pairs, alongside the device headers. The
 * reply, parsed by GetAttentionRes, carries only a status.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.GetAttentionJsonString;
import com.zenmetro.uitls.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetAttentionReq extends BaseJsonRequest {

	private List<NameValuePair> paramerts,attentionPairs;
	private HttpHeadersData hhd;
	
	private GetAttentionJsonString getAttentionJsonString;
	
	private String userState;
	private String DrId;

	public GetAttentionReq(String reqUrl, String protocolCode,HttpHeadersData hhd, String userState, String DrId) {
		super(reqUrl, protocolCode);
		this.hhd=hhd;
		this.userState=userState;
		this.DrId=DrId;
	}

	@Override
	public String createJsonData() {
			getAttentionJsonString = new GetAttentionJsonString(userState,DrId);
			// A new JSON helper is created on each call from the values fixed at construction.
			return getAttentionJsonString.jsonToString();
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
		return new GetAttentionRes();
	}
	@Override
	public List<NameValuePair> createDataPHP()
	{
		attentionPairs = new ArrayList<NameValuePair>();
		// The form pairs are added only when hhd is non-null, even though they do not use it. With
		// a null hhd an empty list is sent.
		if(hhd!=null){
			attentionPairs.add(new BasicNameValuePair("userState", userState));
			attentionPairs.add(new BasicNameValuePair("DrId", DrId));
		}
		return attentionPairs;
	}
}
