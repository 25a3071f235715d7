package com.zenmetro.bean;

import java.io.Serializable;

/**
 * One hospital in the hospital list. Serializable, so it can be passed in an Intent.
 * distance is optional and may stay null.
 */
public class HospitalBean implements Serializable{
	private String id;                 //医院id
	private String name;               //医院名
	private String headIconUrl;        //医院图标url
	private String address;            //医院地址
	private String doctorCount;        //医生数量
	private String distance;           //距离
	
	public HospitalBean() {
		super();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadIconUrl() {
		return headIconUrl;
	}
	public void setHeadIconUrl(String headIconUrl) {
		this.headIconUrl = headIconUrl;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDoctorCount() {
		return doctorCount;
	}
	public void setDoctorCount(String doctorCount) {
		this.doctorCount = doctorCount;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
}
