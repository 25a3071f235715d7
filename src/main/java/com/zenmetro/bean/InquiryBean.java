/*
 * Serializable record of one inquiry: the illness text, diagnosis, end time, appraisal state,
 * rating text and doctor score as Strings, plus a linked DoctorBean. The seven-argument
 * constructor fills only the String fields. The doctor is attached afterwards through
 * setDoctorBean and stays null until then.
 */
package com.zenmetro.bean;

import java.io.Serializable;

public class InquiryBean implements Serializable{
	private String id;                           //id
	private String illness;	              //问题内容
	private String diagnosticResult;	              //诊断结果
	private String endTime;	              //结束时间
	private String appraisalState;	              //评价状态
	private String ratingContent;	              //评价内容
	/**
	 * This score is stored apart from DoctorBean's own DrRating, so the two values can differ for
	 * the same doctor.
	 */
	private String drRating;	              //医生评分
	/**
	 * Neither constructor sets this field. setDoctorBean keeps the reference it is given, so later
	 * changes to that DoctorBean show through getDoctorBean.
	 */
	private DoctorBean doctorBean;                //医生信息
	
	public InquiryBean() {
		super();
	}

	public InquiryBean(String id, String illness, String diagnosticResult,
			String endTime, String appraisalState, String ratingContent,String drRating) {
		super();
		this.id = id;
		this.illness = illness;
		this.diagnosticResult = diagnosticResult;
		this.endTime = endTime;
		this.appraisalState = appraisalState;
		this.ratingContent = ratingContent;
		this.drRating = drRating;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIllness() {
		return illness;
	}

	public void setIllness(String illness) {
		this.illness = illness;
	}

	public String getDiagnosticResult() {
		return diagnosticResult;
	}

	public void setDiagnosticResult(String diagnosticResult) {
		this.diagnosticResult = diagnosticResult;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getAppraisalState() {
		return appraisalState;
	}

	public void setAppraisalState(String appraisalState) {
		this.appraisalState = appraisalState;
	}

	public String getRatingContent() {
		return ratingContent;
	}

	public void setRatingContent(String ratingContent) {
		this.ratingContent = ratingContent;
	}

	public String getDrRating() {
		return drRating;
	}

	public void setDrRating(String drRating) {
		this.drRating = drRating;
	}

	public DoctorBean getDoctorBean() {
		return doctorBean;
	}

	public void setDoctorBean(DoctorBean doctorBean) {
		this.doctorBean = doctorBean;
	}
	
	
	

}
