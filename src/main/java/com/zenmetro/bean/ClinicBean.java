package com.zenmetro.bean;

import java.io.Serializable;

/**
 * One clinic in the clinic list. Serializable, so it can be passed in an Intent.
 */
public class ClinicBean implements Serializable{
	private String name;            //诊所名
	private String grade;           //等级
	private String major;           //专长
	private String distance;        //距离
	
	public ClinicBean() {
		super();
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getMajor() {
		return major;
	}
	public void setMajor(String major) {
		this.major = major;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
}
