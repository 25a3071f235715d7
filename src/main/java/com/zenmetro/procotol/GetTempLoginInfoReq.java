/*
 * Builds a temporary-login request that carries only device headers, with an empty JSON body and
 * no form pairs. It returns GetTempLoginInfoRes to parse the reply.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetTempLoginInfoReq extends BaseJsonRequest {

	private HttpHeadersData hhd;
	private List<NameValuePair> paramerts;
	public GetTempLoginInfoReq(String reqUrl, String protocolCode, HttpHeadersData hhd) {
		super(reqUrl, protocolCode);
		this.hhd=hhd;
	}

	@Override
	public String createJsonData() {
		return "";
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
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
		return new GetTempLoginInfoRes();
	}
	@Override
	public List<NameValuePair> createDataPHP() {
		return null;
	}

	
}
