/*
 * Builds the feedback submission request from a user state and the feedback text, and names
 * GetFeedbackRes as the parser for the reply. Both values feed the JSON body through
 * FeedbackJsonString and the form pairs from createDataPHP. The imei, mac and clientType headers
 * come from hhd.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.FeedbackJsonString;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 意见反馈
 */
public class GetFeedbackReq extends BaseJsonRequest {

	private HttpHeadersData hhd;

	private List<NameValuePair> feedbackNameValuePairs;

	private String userState;

	private String feedback;

	private FeedbackJsonString feedbackJson;

	private List<NameValuePair> paramerts;

	public GetFeedbackReq(String reqUrl, String protocolCode,
			HttpHeadersData hhd, String userState, String feedback) {
		super(reqUrl, protocolCode);
		this.hhd = hhd;
		this.userState = userState;
		this.feedback = feedback;
	}

	@Override
	public String createJsonData() {
		feedbackJson = new FeedbackJsonString(userState, feedback);
		return feedbackJson.jsonToString();
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		paramerts = new ArrayList<NameValuePair>();
		// A null hhd returns an empty header list.
		if (hhd != null) {
			paramerts.add(new BasicNameValuePair("imei", hhd.imei));
			paramerts.add(new BasicNameValuePair("mac", hhd.macAddress));
			paramerts.add(new BasicNameValuePair("clientType", hhd.clientType));
		}

		return paramerts;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new GetFeedbackRes();
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		feedbackNameValuePairs = new ArrayList<NameValuePair>();
		// Both form pairs are added only when hhd is non-null, so a null hhd drops the feedback
		// text from the form body.
		if (null != hhd) {
			feedbackNameValuePairs.add(new BasicNameValuePair("userState",
					userState));

			feedbackNameValuePairs
					.add(new BasicNameValuePair("feedback", feedback));

		}
		return feedbackNameValuePairs;
	}

}
