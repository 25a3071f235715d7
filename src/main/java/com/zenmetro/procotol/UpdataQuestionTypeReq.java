/*
 * Builds a request that changes a question's type. userState, questionId and the type are sent as
 * form pairs with an empty JSON body and device headers. UpdateQuestionTypeRes parses the reply.
 * The constructor takes hhd as its last argument.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdataQuestionTypeReq extends BaseJsonRequest {

	private HttpHeadersData hhd;
	private List<NameValuePair> paramerts;
	private List<NameValuePair> questionTypeValuePairs;
	private String userState;
	private String questionId;
	private String questionType;
	public UpdataQuestionTypeReq(String reqUrl, String protocolCode, String userState,String questionId, String questionType, HttpHeadersData hhd) {
		super(reqUrl, protocolCode);
		this.hhd=hhd;
		this.userState = userState;
		this.questionId =questionId;
		this.questionType = questionType;
	}

	@Override
	public String createJsonData() {
		return "";
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		// Each call builds a fresh list of imei, mac and clientType, which is empty when hhd is
		// null.
		paramerts= new ArrayList<NameValuePair>();
		if (hhd!=null) {
			paramerts.add(new BasicNameValuePair("imei",hhd.imei));
			paramerts.add(new BasicNameValuePair("mac",hhd.macAddress));
			paramerts.add(new BasicNameValuePair("clientType",hhd.clientType));
		}
		return paramerts;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new UpdateQuestionTypeRes();
	}
	@Override
	public List<NameValuePair> createDataPHP() {
		questionTypeValuePairs = new ArrayList<NameValuePair>();
		if(hhd != null){
			questionTypeValuePairs.add(new BasicNameValuePair("userState",userState));
			questionTypeValuePairs.add(new BasicNameValuePair("questionId",questionId));
			questionTypeValuePairs.add(new BasicNameValuePair("communityType",questionType));
		}
		return questionTypeValuePairs;
	}

	
}
