/*
 * Builds the request that submits a rating and a comment for a doctor on a given case, and names
 * GetEvaluateRes as the parser for the reply. The five values taken by the constructor go into the
 * JSON body through GetEvaluateJsonString. They also go into the form pairs from createDataPHP,
 * both in the order userState, caseId, DrId, rating, ratingContent. The imei, mac and clientType
 * headers come from hhd. createJsonData, addHttpHeaders and createDataPHP each store and return a
 * newly created list or helper.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.GetEvaluateJsonString;
import com.zenmetro.uitls.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 评价医生
 */
public class GetEvaluateReq extends BaseJsonRequest {

	private HttpHeadersData hhd;

	private List<NameValuePair> evaluatePairs;

	private String userState;

	private String DrId;

	private String caseId;

	/**
	 * Kept as a String and sent as given; no range is checked here.
	 */
	private String rating;

	private String ratingContent;

	private GetEvaluateJsonString getEvaluateJsonString;

	private List<NameValuePair> paramerts;

	/**
	 * caseId comes before DrId in this parameter list, and both are Strings, so swapping the case
	 * id and the doctor id still compiles.
	 */
	public GetEvaluateReq(String reqUrl, String protocolCode,
			HttpHeadersData hhd, String userState, String caseId, String DrId,
			String rating, String ratingContent) {
		super(reqUrl, protocolCode);
		this.hhd = hhd;
		this.userState = userState;
		this.DrId = DrId;
		this.caseId = caseId;
		this.rating = rating;
		this.ratingContent = ratingContent;
	}

	@Override
	public String createJsonData() {
		getEvaluateJsonString = new GetEvaluateJsonString(userState, caseId,
				DrId, rating, ratingContent);
		return getEvaluateJsonString.jsonToString();
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		paramerts = new ArrayList<NameValuePair>();
		if (hhd != null) {
			paramerts.add(new BasicNameValuePair("imei", hhd.imei));
			paramerts.add(new BasicNameValuePair("mac", hhd.macAddress));
			paramerts.add(new BasicNameValuePair("clientType", hhd.clientType));
		}

		AppLog.e(paramerts.toString() + "               $$$$");
		return paramerts;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new GetEvaluateRes();
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		evaluatePairs = new ArrayList<NameValuePair>();
		// Every pair depends only on hhd being non-null; with a null hhd the rating and comment
		// are missing from the form body.
		if (null != hhd) {
			evaluatePairs.add(new BasicNameValuePair("userState", userState));

			evaluatePairs.add(new BasicNameValuePair("caseId", caseId));

			evaluatePairs.add(new BasicNameValuePair("DrId", DrId));

			evaluatePairs.add(new BasicNameValuePair("rating", rating));

			evaluatePairs.add(new BasicNameValuePair("ratingContent",
					ratingContent));
		}
		AppLog.e(evaluatePairs.toString() + "             >>>>>>>>>>>>");
		return evaluatePairs;
	}

}
