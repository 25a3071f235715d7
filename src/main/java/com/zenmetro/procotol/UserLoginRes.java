/*
 * Parses the login reply. responseJsonResult fills the status fields, copies the account fields of
 * the "data" object into public strings, and then packs them into a SickBean for callers to read.
 * A JSONException stops parsing at the failing key: fields already read keep their values, later
 * ones stay unset, and the stack trace is printed.
 */
package com.zenmetro.procotol;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.bean.DoctorBean;
import com.zenmetro.bean.ResponseStatusData;
import com.zenmetro.bean.SickBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginRes extends BaseJsonResponse {
	public ResponseStatusData resStatusData;
	public DoctorBean doctor;
	public SickBean sick;
	public String userId;
	public String userName;
	public String loginType;
	public String age;
	public String sex;
	public String headUrl;
	public String state;
	public String voipNumber;
	public String voipPassword;
	public String sonNumber;
	public String sonPassword;
	public String nickName;
	/**
	 * SICK_TYPE is the same "1" that DatabaseUtil treats as a self login when it chooses which
	 * credential pair to store.
	 */
	public static final String DOCTOR_TYPE = "2";
	public static final String SICK_TYPE = "1";

	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		try {
			resStatusData = new ResponseStatusData();
			resStatusData.resultId = result.getString("resultId");
			resStatusData.resultMsg = result.getString("resultMsg");

			// "data" and the eight keys read after it are required. getString throws when any of
			// them is missing, and the exception skips the step that builds sick, so sick stays
			// null for such a reply.
			JSONObject itemObject = result.getJSONObject("data");
			userId = itemObject.getString("userId");
			loginType = itemObject.getString("loginType");
			state = itemObject.getString("userState");
			headUrl = itemObject.getString("userIconUrl");
			sonNumber = itemObject.getString("sonName");
			sonPassword = itemObject.getString("sonPwd");
			voipNumber = itemObject.getString("voipName");
			voipPassword = itemObject.getString("voipPwd");

			// Optional keys are guarded with has(), so a missing nickname, age or sex leaves that
			// field null and passes null on to the bean.
			if (itemObject.has("nickname")) {
				nickName = itemObject.getString("nickname");
			}
			if (itemObject.has("userAge")) {
				age = itemObject.getString("userAge");

			}
			if (itemObject.has("userSex")) {
				sex = itemObject.getString("userSex");
			}

			sick = new SickBean();
			sick.setId(userId);
			sick.setLoginType(loginType);
			sick.setState(state);
			sick.setHeadUrl(headUrl);
			sick.setNickName(nickName);
			sick.setAge(age);
			sick.setSex(sex);
			sick.setSonNumber(sonNumber);
			sick.setSonPassword(sonPassword);
			sick.setVoipNumber(voipNumber);
			sick.setVoipPassword(voipPassword);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}



}
