/*
 * Builds the login request for the BaseJsonRequest framework. The constructor stores the
 * credentials and header data, and the overridden hooks supply the JSON body, the form pairs, the
 * extra headers and the response object the reply is parsed into. Each hook allocates a fresh list
 * or object, so repeated calls never share state.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.LoginJsonString;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserLoginReq extends BaseJsonRequest {

	private String phoneNum;
	private String password;
	private LoginJsonString loginJson;
	private HttpHeadersData hhd;
	private List<NameValuePair> loginValuePairs;
	private List<NameValuePair> paramerts;

	public UserLoginReq(String url, String protocolCode, HttpHeadersData hhd,
			String phoneNum, String password) {
		super(url, protocolCode);
		this.hhd = hhd;
		this.phoneNum = phoneNum;
		this.password = password;

	}

	@Override
	public String createJsonData() {
		loginJson = new LoginJsonString(phoneNum, password);
		return loginJson.jsonToString();
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new UserLoginRes();
	}

	/**
	 * The form pairs are added only when hhd is non-null, so a request built with a null hhd sends
	 * an empty list even though phoneNum and password are set.
	 */
	@Override
	public List<NameValuePair> createDataPHP() {
		loginValuePairs = new ArrayList<>();
		if (hhd != null) {
			loginValuePairs.add(new BasicNameValuePair("loginName", phoneNum));
			loginValuePairs.add(new BasicNameValuePair("loginPwd", password));
		}
		return loginValuePairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		// Like createDataPHP, this returns an empty list when hhd is null; otherwise the three
		// values are copied from hhd as they are.
		paramerts = new ArrayList<>();
		if (hhd != null) {
			paramerts
					.add(new BasicNameValuePair("imei", hhd.imei));
			paramerts.add(new BasicNameValuePair("mac",
					hhd.macAddress));
			paramerts.add(new BasicNameValuePair("clientType",
					hhd.clientType));
		}
		return paramerts;
	}

}
