/*
 * Builds a paged hospital search request from a keyword and a page number, both held as strings.
 * createJsonData passes them to GetHospitalListJsonString, and createDataPHP sends them as
 * "keyword" and "pageNum" pairs. addHttpHeaders adds device identifiers from the header data, and
 * setBaseResponse pairs the request with GetHospitalListRes.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.GetHospitalListJsonString;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 查询诊所列表请求
 *
 */
public class GetHospitalListReq extends BaseJsonRequest{
	private GetHospitalListJsonString getHospitalJson;
	private List<NameValuePair> paramerts;
	private List<NameValuePair> hospitalNameValuePairs;
	private HttpHeadersData hhd;
	private String keyword;
	private String PageNum;
	
	/**
	 * 
	 * @param reqUrl
	 *            请求URL
	 * @param protocolCode
	 *            请求码
	 */
	public GetHospitalListReq(String reqUrl, String protocolCode, HttpHeadersData hhd, String keyword,String PageNum) {
		super(reqUrl, protocolCode);
		this.hhd = hhd;
		this.keyword = keyword;
		this.PageNum = PageNum;
	}
	
	@Override
	public String createJsonData() {
		this.getHospitalJson = new GetHospitalListJsonString(keyword,PageNum);
		return this.getHospitalJson.jsonToString();
		
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		// Each call allocates a new list, so repeated calls do not pile up duplicate header pairs.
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
		return new GetHospitalListRes();
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		hospitalNameValuePairs = new ArrayList<NameValuePair>();
		// Both pairs depend on non-null header data; without it the body list is empty. The field
		// PageNum goes out under the lower-case key "pageNum".
		if (hhd != null) {
			hospitalNameValuePairs.add(new BasicNameValuePair("keyword", keyword));
			hospitalNameValuePairs.add(new BasicNameValuePair("pageNum", PageNum));
		}
		return hospitalNameValuePairs;
	}
}
