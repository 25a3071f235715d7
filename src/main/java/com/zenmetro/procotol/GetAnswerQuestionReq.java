/*
 * Builds a paged request filtered by user state and doctor id. The three values are sent both as a
 * JSON body built by GetAnswerQuestionJsonString and as form pairs, alongside the device headers.
 * GetAnswerQuestionRes parses the reply.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.GetAnswerQuestionJsonString;
import com.zenmetro.uitls.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetAnswerQuestionReq extends BaseJsonRequest {

	private List<NameValuePair>  paramerts,answerQuestionPairs;
	private HttpHeadersData hhd;
	
	private GetAnswerQuestionJsonString getAnswerQuestionJsonString;
	
	private String userState;
	private String DrId;
	private String pageNum;

	public GetAnswerQuestionReq(String reqUrl, String protocolCode,HttpHeadersData hhd,String userState,String DrId,String pageNum) {
		super(reqUrl, protocolCode);
		this.hhd=hhd;
		this.userState=userState;
		this.DrId=DrId;
		this.pageNum=pageNum;
	}

	@Override
	public String createJsonData() {
		// A new JSON helper is created on each call from the values fixed at construction.
		getAnswerQuestionJsonString = new GetAnswerQuestionJsonString(userState,DrId,pageNum);
		return getAnswerQuestionJsonString.jsonToString();
	}
	@Override
	public List<NameValuePair> addHttpHeaders() {
		paramerts = new ArrayList<NameValuePair>();
		if(hhd!=null){
			paramerts.add(new BasicNameValuePair("imei", hhd.imei));
			paramerts.add(new BasicNameValuePair("mac", hhd.macAddress));
			paramerts.add(new BasicNameValuePair("clientType", hhd.clientType));
		}
		// Logs the header pairs at error level, tagged with a $$$$ suffix.
		AppLog.e(paramerts.toString()+"$$$$");
		return paramerts;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new GetAnswerQuestionRes();
	}

	@Override
	public List<NameValuePair> createDataPHP()
	{
		answerQuestionPairs = new ArrayList<NameValuePair>();
		// The form pairs are added only when hhd is non-null, even though they do not use it. With
		// a null hhd an empty list is sent.
		if(hhd!=null){
			answerQuestionPairs.add(new BasicNameValuePair("userState", userState));
			answerQuestionPairs.add(new BasicNameValuePair("DrId", DrId));
			answerQuestionPairs.add(new BasicNameValuePair("pageNum", pageNum));
		}
		return answerQuestionPairs;
	}
}
