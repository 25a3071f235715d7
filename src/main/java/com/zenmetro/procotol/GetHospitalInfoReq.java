/*
 * Builds the request for one hospital's detail, keyed by a single hospital id. It offers the id in
 * two encodings: createJsonData wraps it in a GetHospitalInfoJsonString, and createDataPHP emits
 * it as a "hospitalId" form pair. addHttpHeaders supplies device identifiers from the header data,
 * and setBaseResponse names GetHospitalInfoRes as the parser for the reply.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.GetHospitalInfoJsonString;
import com.zenmetro.uitls.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 诊所信息详情请求
 *
 */
public class GetHospitalInfoReq extends BaseJsonRequest{

	private GetHospitalInfoJsonString getHospitalInfoJsonString;
	private List<NameValuePair> paramerts;
	private List<NameValuePair> hospitalInfoPairs;
	private HttpHeadersData hhd;
	private String hospitalId;
	
	/**
	 * 
	 * @param reqUrl
	 *            请求URL
	 * @param protocolCode
	 *            请求码
	 */
	public GetHospitalInfoReq(String reqUrl, String protocolCode,HttpHeadersData hhd,String hospitalId) {
		super(reqUrl, protocolCode);
		this.hhd = hhd;
		this.hospitalId = hospitalId;
	}

	@Override
	public String createJsonData() {
		// A fresh JSON helper is built on each call and kept in the field, replacing any earlier
		// one, so the text always reflects the stored hospitalId.
		this.getHospitalInfoJsonString=new GetHospitalInfoJsonString(hospitalId);
		return this.getHospitalInfoJsonString.jsonToString();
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
		return new GetHospitalInfoRes();
	}

	@Override
	public List<NameValuePair> createDataPHP() {

		hospitalInfoPairs = new ArrayList<NameValuePair>();
		if (hhd != null) {
			// The id pair is added only when header data was given, so a null hhd returns an empty
			// list even when hospitalId is set.
			hospitalInfoPairs.add(new BasicNameValuePair("hospitalId", hospitalId));
		}
		return hospitalInfoPairs;
	}
}
