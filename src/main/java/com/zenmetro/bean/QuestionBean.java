/*
 * Serializable holder for one question: its id, state and text, plus the voip numbers of the
 * patient and of the doctor. Every value is a String with a plain getter and setter. Only the
 * implicit no-argument constructor exists, so each field starts as null until its setter runs.
 */
package com.zenmetro.bean;

import java.io.Serializable;

public class QuestionBean implements Serializable{
	private String questionId;	              //问题id
	private String questionState;	              //问题状态
	private String questionDetail;	              //问题内容
	private String questionSickVoipNum;	          //患者voip号        
	private String questionDorVoipNum;         //医生voip号
	
	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public String getQuestionState() {
		return questionState;
	}
	public void setQuestionState(String questionState) {
		this.questionState = questionState;
	}
	public String getQuestionDetail() {
		return questionDetail;
	}
	public void setQuestionDetail(String questionDetail) {
		this.questionDetail = questionDetail;
	}
	public String getQuestionSickVoipNum() {
		return questionSickVoipNum;
	}
	public void setQuestionSickVoipNum(String questionSickVoipNum) {
		this.questionSickVoipNum = questionSickVoipNum;
	}
	public String getQuestionDorVoipNum() {
		return questionDorVoipNum;
	}
	public void setQuestionDorVoipNum(String questionDorVoipNum) {
		this.questionDorVoipNum = questionDorVoipNum;
	}
	
}
