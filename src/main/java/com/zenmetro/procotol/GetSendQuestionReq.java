/*
 * Builds the request that posts a user's question together with age, sex, department code,
 * userState and community type. Unlike the other requests here it uses no JSON helper:
 * createJsonData builds no content, and every value goes out through createDataPHP as form pairs.
 * addHttpHeaders supplies device identifiers, and setBaseResponse hands the reply to
 * GetSendQuestionRes.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发送用户问题请求
 *
 */
public class GetSendQuestionReq extends BaseJsonRequest{

	private List<NameValuePair> paramerts;
	private List<NameValuePair> questioNameValuePairs;
	private HttpHeadersData hhd;
	private String textDetail;
	private String sex;
	private String age;
	private String departmentCode;
	private String userState;
	private String community_type;
	/**
	 * 
	 * @param reqUrl
	 *            请求URL
	 * @param protocolCode
	 *            请求码
	 * @param departmentCode
	 * @param sex
	 * @param age
	 * @param textDetail
	 */
	public GetSendQuestionReq(String reqUrl, String protocolCode, HttpHeadersData hhd,String textDetail, 
			String age,String sex, String departmentCode,String userState,String community_type) {
		// The signature takes age before sex, and both are strings, so callers that swap them
		// would compile unnoticed.
		super(reqUrl, protocolCode);
		this.hhd = hhd;
		this.textDetail = textDetail;
		this.age = age;
		this.sex = sex;
		this.departmentCode = departmentCode;
		this.userState=userState;
		this.community_type=community_type;
	}

	@Override
	public String createJsonData() {
		// No JSON body is built for this request; the question's values appear only in the pairs
		// from createDataPHP.
		return "";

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
		return new GetSendQuestionRes();
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		questioNameValuePairs = new ArrayList<NameValuePair>();
		if (hhd != null) {
			// Keys differ from field names: textDetail goes out as "content", age as "userAge" and
			// sex as "userSex". All six pairs depend on non-null header data.
			questioNameValuePairs.add(new BasicNameValuePair("userState", userState));
			questioNameValuePairs.add(new BasicNameValuePair("content", textDetail));
			questioNameValuePairs.add(new BasicNameValuePair("userAge", age));
			questioNameValuePairs.add(new BasicNameValuePair("userSex", sex));
			questioNameValuePairs.add(new BasicNameValuePair("departmentCode", departmentCode));
			questioNameValuePairs.add(new BasicNameValuePair("community_type", community_type));
		}
		return questioNameValuePairs;
	}
}
