/*
 * Builds a location report request carrying longitude, latitude, a location string and the
 * userState value, all as strings. createJsonData passes the four values to GetLocationJsonString,
 * and createDataPHP emits them as form pairs with the same names. addHttpHeaders attaches device
 * identifiers, and setBaseResponse routes the reply to GetLocationRes. The values are fixed at
 * construction and have no setters, so each report needs a new instance.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.GetLocationJsonString;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 位置上报请求
 * 
 */
public class GetLocationReq extends BaseJsonRequest {
	private GetLocationJsonString getLoctionJsonString;
	private List<NameValuePair> paramerts;
	private List<NameValuePair> locatioNameValuePairs;
	private HttpHeadersData hhd;
	private String longitude;
	private String latitude;
	private String location;
	private String userState;
	

	/**
	 * 
	 * @param reqUrl
	 *            请求URL
	 * @param protocolCode
	 *            请求码
	 * @param userState
	 * @param location
	 * @param latitude
	 * @param longitude
	 */
	public GetLocationReq(String reqUrl, String protocolCode, HttpHeadersData hhd,String longitude,
			String latitude,String location,String userState) {
		super(reqUrl, protocolCode);
		this.hhd = hhd;
		this.longitude = longitude;
		this.latitude = latitude;
		this.location = location;
		this.userState = userState;
	}

	@Override
	public String createJsonData() {
		// Both coordinates are plain strings, so the compiler cannot catch a swap of longitude and
		// latitude in this argument list.
		this.getLoctionJsonString = new GetLocationJsonString(longitude,latitude,location,userState);
		return this.getLoctionJsonString.jsonToString();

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
		return new GetLocationRes();
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		locatioNameValuePairs = new ArrayList<NameValuePair>();
		// All four pairs depend on non-null header data; without it the body list is empty,
		// whatever the coordinates are.
		if (hhd != null) {
			locatioNameValuePairs.add(new BasicNameValuePair("longitude", longitude));
			locatioNameValuePairs.add(new BasicNameValuePair("latitude", latitude));
			locatioNameValuePairs.add(new BasicNameValuePair("location", location));
			locatioNameValuePairs.add(new BasicNameValuePair("userState", userState));
			
		}
		return locatioNameValuePairs;
	}
}
