/*
 * Builds the logout request, whose only payload is the userState value. createJsonData wraps it in
 * LogoutJsonString, and createDataPHP sends it as a "userState" pair. addHttpHeaders supplies
 * device identifiers from the header data, and setBaseResponse pairs the request with
 * GetLogoutRes.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.LogoutJsonString;
import com.zenmetro.uitls.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登出请求
 * 
 */
public class GetLogoutReq extends BaseJsonRequest {
	private LogoutJsonString logoutJson;
	private List<NameValuePair> paramerts;
	private List<NameValuePair> logoutNameValuePairs;
	private HttpHeadersData hhd;
	private String userState;
	
	/**
	 * 
	 * @param reqUrl
	 *            请求URL
	 * @param protocolCode
	 *            请求码
	 * @param hhd
	 *            请求头
	 * @param userState
	 *            用户id          
	 * 
	 */
	public GetLogoutReq(String reqUrl, String protocolCode, HttpHeadersData hhd,
			String userState) {
		super(reqUrl, protocolCode);
		this.hhd = hhd;
		this.userState = userState;
	}

	@Override
	public String createJsonData() {
		// A new LogoutJsonString is built on every call and kept in logoutJson, replacing any
		// previous one.
		this.logoutJson = new LogoutJsonString(userState);
		return this.logoutJson.jsonToString();

	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		// The header list is rebuilt from scratch on each call; this list and the body list are
		// tied only by the same hhd null check.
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
		return new GetLogoutRes();
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		logoutNameValuePairs = new ArrayList<NameValuePair>();
		// Without header data the userState pair is skipped, so the logged and returned list is
		// empty.
		if (hhd != null) {
			logoutNameValuePairs.add(new BasicNameValuePair("userState", userState));
		}
		AppLog.e(logoutNameValuePairs.toString());
		return logoutNameValuePairs;
	}
}
