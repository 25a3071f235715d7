/*
 * Builds a profile-update request from user state, nickname, age, sex and icon. The five values
 * are passed to UserUpdataJsonString for the JSON body and sent again as form pairs, alongside the
 * device headers. GetUserUpdataRes parses the reply.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.json.UserUpdataJsonString;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetUserUpdataReq extends BaseJsonRequest {

	private HttpHeadersData hhd;
	private UserUpdataJsonString userupdataJson;
	private String userState;
	private String nickname;
	private String userAge;
	private String userSex;
	private String userIcon;
	private List<NameValuePair> paramerts;
	private List<NameValuePair> updateNameValuePairs;
	public GetUserUpdataReq(String reqUrl, String protocolCode, HttpHeadersData hhd, String userState, String nickname, String userAge, String userSex ,String userIcon) {
		super(reqUrl, protocolCode);
		this.hhd=hhd;
		this.userState = userState;
		this.nickname =nickname;
		this.userAge = userAge;
		this.userSex =userSex;
		this.userIcon =userIcon;
	}
	@Override
	public String createJsonData() {
		userupdataJson = new UserUpdataJsonString(userState, nickname,  userAge,  userSex ,userIcon);
		return userupdataJson.jsonToString();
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
		return new GetUserUpdataRes();
	}
	@Override
	public List<NameValuePair> createDataPHP() {
		updateNameValuePairs = new ArrayList<NameValuePair>();
		if(hhd!=null){
			updateNameValuePairs.add(new BasicNameValuePair("userState",userState));
			updateNameValuePairs.add(new BasicNameValuePair("nickname",nickname));
			updateNameValuePairs.add(new BasicNameValuePair("userAge",userAge));
			updateNameValuePairs.add(new BasicNameValuePair("userSex",userSex));
			updateNameValuePairs.add(new BasicNameValuePair("userIcon",userIcon));
		}
		return updateNameValuePairs;
	}

	
}
