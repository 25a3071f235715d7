/*
 * Builds the password reset request from a phone number, a verification code and the new password,
 * and names GetForgetPasswordRes as the parser for the reply. The three values go, in that same
 * order, into the JSON body through ForgetPasswordJsonString and into the form pairs from
 * createDataPHP. The imei, mac and clientType headers come from hhd.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.ForgetPasswordJsonString;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetForgetPasswordReq extends BaseJsonRequest {

	private HttpHeadersData hhd;

	private List<NameValuePair> forgetPasswordNameValuePair;

	private String phoneNum;

	private String verifyCode;

	private String newPwd;

	private List<NameValuePair> paramerts;

	private ForgetPasswordJsonString forgetJson;

	/**
	 * phoneNum, verifyCode and newPwd are all Strings taken in that order, so swapped arguments
	 * compile and are sent under the wrong keys.
	 */
	public GetForgetPasswordReq(String reqUrl, String protocolCode,
			HttpHeadersData hhd, String phoneNum, String verifyCode,
			String newPwd) {
		super(reqUrl, protocolCode);
		this.hhd = hhd;
		this.phoneNum = phoneNum;
		this.verifyCode = verifyCode;
		this.newPwd = newPwd;
	}

	@Override
	public String createJsonData() {
		forgetJson = new ForgetPasswordJsonString(phoneNum, verifyCode, newPwd);
		return forgetJson.jsonToString();
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		paramerts = new ArrayList<NameValuePair>();
		if (null != hhd) {
			paramerts.add(new BasicNameValuePair("imei", hhd.imei));
			paramerts.add(new BasicNameValuePair("mac", hhd.macAddress));
			paramerts.add(new BasicNameValuePair("clientType", hhd.clientType));
		}
		return paramerts;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new GetForgetPasswordRes();
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		forgetPasswordNameValuePair = new ArrayList<NameValuePair>();
		// With a null hhd none of the three reset values appear in the form pairs.
		if (null != hhd) {
			forgetPasswordNameValuePair.add(new BasicNameValuePair("phoneNum",
					phoneNum));

			forgetPasswordNameValuePair.add(new BasicNameValuePair(
					"verifyCode", verifyCode));

			forgetPasswordNameValuePair
					.add(new BasicNameValuePair("newPwd", newPwd));
		}
		return forgetPasswordNameValuePair;
	}

}
