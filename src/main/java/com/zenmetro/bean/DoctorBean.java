/*
 * Serializable holder for one doctor's record, with every value kept as a String: identity,
 * account state, profile text, voip number, hospital, last chat message, rating, detail url,
 * sub-account name and connection state. It can be filled by the full constructor, or by the
 * no-argument constructor followed by setters. The getters return each field as stored. In
 * ChatFragment.getUserInfo, instances from the server are matched to conversations by
 * getVoipNumber, then get their lastMsg overwritten.
 */
package com.zenmetro.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a field changes that value and stops older serialized instances from being read
 * back.
 */
public class DoctorBean implements Serializable{
	private String id;                           //id
	private String userState;	              //主账号状态
	private String docName;	              //医生名字
	private String docPosition;               //医生职位	    
	private String docHeadUrl;                //头像url
	private String solveQuestionTime;         //解答时间
	private String solveQuestionDetail;       //解答的问题内容
	/**
	 * ChatFragment.getUserInfo compares a conversation's contact to this value with equals, so it
	 * must match that string exactly, including case and whitespace.
	 */
	private String voipNumber;	              //VOIP号码
	private String hospitalName;              //医院名
	/**
	 * ChatFragment.getUserInfo sets this to the conversation's most recent message before
	 * attaching the bean to the conversation.
	 */
	private String lastMsg;                 //上次聊天记录
	private String approveType;               //是否认证
	private String doctorGood;                //擅长
	private String deskWork;                  //科室 
	private String sortLetters;	          //首字母分组
	/**
	 * The field names DrRating and DrInfoUrl start with a capital letter, so their setters assign
	 * without "this.": the lower-case parameter names do not shadow them.
	 */
	private String DrRating  ;                //评分
	private String DrInfoUrl ;              //医生详细信息
	private String sonName;                   //子账号
	private String connectionState;
	
	public DoctorBean() {
		super();
	}
	/**
	 * Arguments follow the field order, except that voipName sits between sonName and
	 * connectionState, so positional callers must pass a value in that slot.
	 */
	public DoctorBean(String id, String userState, String docName,
			String docPosition, String docHeadUrl, String solveQuestionTime,
			String solveQuestionDetail, String voipNumber,
			String hospitalName, String lastMsg, String approveType,
			String doctorGood, String deskWork, String sortLetters,String DrRating,
			String DrInfoUrl,String sonName,String voipName,String connectionState) {
		super();
		this.id = id;
		this.userState = userState;
		this.docName = docName;
		this.docPosition = docPosition;
		this.docHeadUrl = docHeadUrl;
		this.solveQuestionTime = solveQuestionTime;
		this.solveQuestionDetail = solveQuestionDetail;
		this.voipNumber = voipNumber;
		this.hospitalName = hospitalName;
		this.lastMsg = lastMsg;
		this.approveType = approveType;
		this.doctorGood = doctorGood;
		this.deskWork = deskWork;
		this.sortLetters = sortLetters;
		this.DrRating = DrRating;
		this.DrInfoUrl = DrInfoUrl;
		this.sonName = sonName;
		this.connectionState = connectionState;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserState() {
		return userState;
	}
	public void setUserState(String userState) {
		this.userState = userState;
	}
	public String getDocName() {
		return docName;
	}
	public void setDocName(String docName) {
		this.docName = docName;
	}
	public String getDocPosition() {
		return docPosition;
	}
	public void setDocPosition(String docPosition) {
		this.docPosition = docPosition;
	}
	public String getDocHeadUrl() {
		return docHeadUrl;
	}
	public void setDocHeadUrl(String docHeadUrl) {
		this.docHeadUrl = docHeadUrl;
	}
	public String getSolveQuestionTime() {
		return solveQuestionTime;
	}
	public void setSolveQuestionTime(String solveQuestionTime) {
		this.solveQuestionTime = solveQuestionTime;
	}
	public String getSolveQuestionDetail() {
		return solveQuestionDetail;
	}
	public void setSolveQuestionDetail(String solveQuestionDetail) {
		this.solveQuestionDetail = solveQuestionDetail;
	}
	public String getVoipNumber() {
		return voipNumber;
	}
	public void setVoipNumber(String voipNumber) {
		this.voipNumber = voipNumber;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	public String getLastMsg() {
		return lastMsg;
	}
	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}
	public String getApproveType() {
		return approveType;
	}
	public void setApproveType(String approveType) {
		this.approveType = approveType;
	}
	public String getDoctorGood() {
		return doctorGood;
	}
	public void setDoctorGood(String doctorGood) {
		this.doctorGood = doctorGood;
	}
	public String getDeskWork() {
		return deskWork;
	}
	public void setDeskWork(String deskWork) {
		this.deskWork = deskWork;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
    public String getDrRating() {
		return DrRating;
	}
	public void setDrRating(String drRating) {
		DrRating = drRating;
	}
	 public String getDrInfoUrl() {
		return DrInfoUrl;
	}
	public void setDrInfoUrl(String drInfoUrl) {
		DrInfoUrl = drInfoUrl;
	}
	 public String getSonName() {
		return sonName;
	}
	public void setSonName(String sonName) {
		this.sonName = sonName;
	}
	 public String getConnectionState() {
		return connectionState;
	}
	public void setConnectionState(String connectionState) {
		this.connectionState = connectionState;
	}
	@Override
	public String toString() {
		// Lists every field in declaration order; string concatenation prints "null" for any field
		// never set.
		return "DoctorBean [id=" + id + ", userState=" + userState
				+ ", docName=" + docName + ", docPosition=" + docPosition
				+ ", docHeadUrl=" + docHeadUrl + ", solveQuestionTime="
				+ solveQuestionTime + ", solveQuestionDetail="
				+ solveQuestionDetail + ", voipNumber=" + voipNumber
				+ ", hospitalName=" + hospitalName + ", lastMsg=" + lastMsg
				+ ", approveType=" + approveType + ", doctorGood=" + doctorGood
				+ ", deskWork=" + deskWork + ", sortLetters=" + sortLetters
				+ ", DrRating=" + DrRating + ", DrInfoUrl=" + DrInfoUrl
				+ ", sonName=" + sonName + ", connectionState="
				+ connectionState + "]";
	}
	
	
	
}
