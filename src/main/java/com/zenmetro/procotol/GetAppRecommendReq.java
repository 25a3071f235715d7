/*
 * Describes a request with an empty JSON body and no form pairs, carrying only device
 * identification headers. Its reply is parsed by a new GetAppRecommendRes.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetAppRecommendReq extends BaseJsonRequest {

	private List<NameValuePair> paramerts;

	private HttpHeadersData hhd;

	public GetAppRecommendReq(String reqUrl, String protocolCode, HttpHeadersData hhd) {
		super(reqUrl, protocolCode);
		this.hhd=hhd;
	}

	@Override
	public String createJsonData() {
		return "";
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		// Builds a new list on each call. With a null hhd, an empty list is returned rather than
		// null.
		paramerts = new ArrayList<NameValuePair>();
		if(hhd!=null){
			paramerts.add(new BasicNameValuePair("imei", hhd.imei));
			paramerts.add(new BasicNameValuePair("mac", hhd.macAddress));
			paramerts.add(new BasicNameValuePair("clientType", hhd.clientType));
		}
		return paramerts;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new GetAppRecommendRes();
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		// Returns null rather than an empty list, so no form pairs are supplied.
		return null;
	}

}
