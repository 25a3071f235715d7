/*
 * Holds one user's account and profile as plain String fields, set one by one, plus the asker's
 * question fields when the bean describes a question. hasRecord tests only the login type to tell
 * a filled bean from an empty one. toString builds a one-line dump of the fields for logging.
 * Being Serializable, the whole bean travels inside an Intent extra.
 */
package com.zenmetro.bean;

import java.io.Serializable;

/**
 * The patient (user) record: the logged-in or temporary account read from the database or the
 * login replies, and the asker of an answered question. Every field is a String. Serializable, so it
 * can be passed in an Intent.
 */
public class SickBean implements Serializable{
	private String id;                      //用户id
	/**
	 * Kept as a String code, not a number. hasRecord reads only this field, so a bean whose other
	 * fields are filled but whose login type is null or empty counts as having no record.
	 */
	private String loginType;               //登录类型：1 正式账号，2 临时账号
	private String state;                   //用户状态
	private String headUrl;                 //头像url
	private String nickName;                //昵称
	private String age;                     //年龄
	/**
	 * A String code such as "1" or "2"; nothing in this class parses or checks it.
	 */
	private String sex;                     //性别：1 男，2 女
	private String sonNumber;               //子账号
	private String sonPassword;             //子账号密码
	private String voipNumber;              //VOIP号码
	private String voipPassword;            //VOIP密码
	private String userName;                //用户名
	private String password;                //密码
	private String tmpLoginName;            //临时账号用户名
	private String tmpLoginPwd;             //临时账号密码
	/**
	 * Has a setter but no getter, so outside this class its value is seen only through toString;
	 * the same holds for questionId.
	 */
	private String userType;                //用户类型
	private String questionId;              //问题id
	private String questionDetail;          //问题内容
	private String sendQuestionTime;        //提问时间
	
	public SickBean() {
		super();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLoginType() {
		return loginType;
	}
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSonNumber() {
		return sonNumber;
	}
	public void setSonNumber(String sonNumber) {
		this.sonNumber = sonNumber;
	}
	public String getSonPassword() {
		return sonPassword;
	}
	public void setSonPassword(String sonPassword) {
		this.sonPassword = sonPassword;
	}
	public String getVoipNumber() {
		return voipNumber;
	}
	public void setVoipNumber(String voipNumber) {
		this.voipNumber = voipNumber;
	}
	public String getVoipPassword() {
		return voipPassword;
	}
	public void setVoipPassword(String voipPassword) {
		this.voipPassword = voipPassword;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getTmpLoginName() {
		return tmpLoginName;
	}
	public void setTmpLoginName(String tmpLoginName) {
		this.tmpLoginName = tmpLoginName;
	}
	public String getTmpLoginPwd() {
		return tmpLoginPwd;
	}
	public void setTmpLoginPwd(String tmpLoginPwd) {
		this.tmpLoginPwd = tmpLoginPwd;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public String getQuestionDetail() {
		return questionDetail;
	}
	public void setQuestionDetail(String questionDetail) {
		this.questionDetail = questionDetail;
	}
	public String getSendQuestionTime() {
		return sendQuestionTime;
	}
	public void setSendQuestionTime(String sendQuestionTime) {
		this.sendQuestionTime = sendQuestionTime;
	}
	/**
	 * True when the bean holds a stored record (its login type is set).
	 */
	public boolean hasRecord() {
		// Null and "" both give false. Any other value gives true, even one outside the 1 and 2
		// codes, such as "3".
		return loginType != null && !loginType.isEmpty();
	}
	/**
	 * Lists the fields for logging. The passwords are left out.
	 */
	@Override
	public String toString() {
		// Null fields print as the text "null", because string concatenation turns a null
		// reference into that word; sonPassword, voipPassword, password and tmpLoginPwd are the
		// fields left out.
		return "SickBean [id=" + id + ", loginType=" + loginType
				+ ", state=" + state + ", headUrl=" + headUrl
				+ ", nickName=" + nickName + ", age=" + age + ", sex=" + sex
				+ ", sonNumber=" + sonNumber + ", voipNumber=" + voipNumber
				+ ", userName=" + userName + ", tmpLoginName=" + tmpLoginName
				+ ", userType=" + userType + ", questionId=" + questionId
				+ ", questionDetail=" + questionDetail
				+ ", sendQuestionTime=" + sendQuestionTime + "]";
	}
}
