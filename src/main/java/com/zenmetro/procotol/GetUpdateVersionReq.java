/*
 * Builds a version-check request. Device headers go in the headers, and the current version code,
 * when given, is the only form pair. The JSON body is empty, and GetUpdateVersionRes parses the
 * reply.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.GetVersionJsonString;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetUpdateVersionReq extends BaseJsonRequest {

	private HttpHeadersData hhd;
	private GetVersionJsonString getVersionJsonString;
	private String versionCode;
	
	private List<NameValuePair> paramerts;
	public GetUpdateVersionReq(String reqUrl, String protocolCode,
                               HttpHeadersData hhd, String versionCode) {
		super(reqUrl, protocolCode);
		this.hhd=hhd;
		this.versionCode = versionCode;
	}
	@Override
	public String createJsonData() {
		return "";
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		// The list is rebuilt on every call, so calling this again does not duplicate the imei,
		// mac and clientType headers.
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
		return new GetUpdateVersionRes();
	}
	
	private List<NameValuePair> bodys;
	@Override
	public List<NameValuePair> createDataPHP() {
		bodys = new ArrayList<NameValuePair>();
		if(versionCode != null){
			bodys.add(new BasicNameValuePair("currentVersion", versionCode));
		}
		return bodys;
	}

}
