/*
 * Builds a paged request for the user's inquiry list, identified by a userState value and a page
 * number. The same two values feed createJsonData through GetInquiryJsonString and createDataPHP
 * as "userState" and "pageNum" pairs. addHttpHeaders adds device identifiers, and setBaseResponse
 * hands replies to GetInquiryRes.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.GetInquiryJsonString;
import com.zenmetro.uitls.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 查询问询单列表请求
 *
 */
public class GetInquiryReq extends BaseJsonRequest{

	private GetInquiryJsonString getInquiryJsonString;
	private List<NameValuePair> paramerts;
	private List<NameValuePair> inquiryPairs;
	private HttpHeadersData hhd;
	private String userState;
	private String pageNum;
	
	/**
	 * 
	 * @param reqUrl
	 *            请求URL
	 * @param protocolCode
	 *            请求码
	 */
	public GetInquiryReq(String reqUrl, String protocolCode,HttpHeadersData hhd,String userState,String pageNum) {
		super(reqUrl, protocolCode);
		this.hhd = hhd;
		this.userState = userState;
		this.pageNum = pageNum;
	}

	@Override
	public String createJsonData() {
		this.getInquiryJsonString=new GetInquiryJsonString(userState,pageNum);
		return this.getInquiryJsonString.jsonToString();
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		paramerts = new ArrayList<NameValuePair>();
		if (hhd != null) {
			paramerts.add(new BasicNameValuePair("imei", hhd.imei));
			paramerts.add(new BasicNameValuePair("mac", hhd.macAddress));
			paramerts.add(new BasicNameValuePair("clientType", hhd.clientType));
		}
		
		// The logged list holds the imei, mac and client type values, or is empty when no header
		// data was given.
		AppLog.e(paramerts.toString() + "$$$$");
		return paramerts;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new GetInquiryRes();
	}

	@Override
	public List<NameValuePair> createDataPHP() {

		inquiryPairs = new ArrayList<NameValuePair>();
		// The check is on the header data, not on the values themselves. A null hhd yields an
		// empty list, while null userState or pageNum values are still added as pairs.
		if (hhd != null) {
			inquiryPairs.add(new BasicNameValuePair("userState", userState));
			inquiryPairs.add(new BasicNameValuePair("pageNum",pageNum));
		}
		return inquiryPairs;
	}
}
