/*
 * Builds the registration request from a phone number, a password, a temporary login name and
 * password, and a verification code. createJsonData passes all five to RegisterJsonString, and
 * createDataPHP emits them as form pairs under the same names. addHttpHeaders supplies device
 * identifiers, and setBaseResponse routes the reply to GetRegisterRes. The values are set once in
 * the constructor and never changed, so both encodings carry the same data.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.RegisterJsonString;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册请求
 * 
 */
public class GetRegisterReq extends BaseJsonRequest {
	private RegisterJsonString registerJson;
	private List<NameValuePair> paramerts;
	private List<NameValuePair> registerNameValuePairs;
	private HttpHeadersData hhd;
	private String phoneNum;
	private String userPwd;
	private String tmpLoginName;
	private String tmpLoginPwd;
	private String verifyCode;
	
	/**
	 * 
	 * @param reqUrl
	 *            请求URL
	 * @param protocolCode
	 *            请求码
	 * @param hhd
	 *            请求头
	 * @param phoneNum
	 *            注册手机号码
	 * @param userPwd
	 *            密码
	 * @param tmpLoginName
	 *            临时账号
	 * @param tmpLoginPwd
	 *            临时密码
	 * @param verifyCode
	 *            验证码
	 */
	public GetRegisterReq(String reqUrl, String protocolCode, HttpHeadersData hhd,
			String phoneNum,String userPwd,String tmpLoginName,String tmpLoginPwd,String verifyCode) {
		super(reqUrl, protocolCode);
		this.hhd = hhd;
		this.phoneNum = phoneNum;
		this.userPwd = userPwd;
		this.tmpLoginName = tmpLoginName;
		this.tmpLoginPwd = tmpLoginPwd;
		this.verifyCode = verifyCode;
	}

	@Override
	public String createJsonData() {
		// All five arguments are strings, so a change in their order here would still compile
		// while sending values under the wrong meaning.
		this.registerJson = new RegisterJsonString(phoneNum,userPwd,tmpLoginName,tmpLoginPwd,verifyCode);
		return this.registerJson.jsonToString();

	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		// Header pairs come only from hhd and are independent of the registration values.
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
		return new GetRegisterRes();
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		registerNameValuePairs = new ArrayList<NameValuePair>();
		// Every registration pair depends on non-null header data; passing a null hhd yields an
		// empty body list rather than an error.
		if (hhd != null) {
			registerNameValuePairs.add(new BasicNameValuePair("phoneNum", phoneNum));
			registerNameValuePairs.add(new BasicNameValuePair("userPwd", userPwd));
			registerNameValuePairs.add(new BasicNameValuePair("tmpLoginName", tmpLoginName));
			registerNameValuePairs.add(new BasicNameValuePair("tmpLoginPwd", tmpLoginPwd));
			registerNameValuePairs.add(new BasicNameValuePair("verifyCode", verifyCode));
		}
		return registerNameValuePairs;
	}
}
