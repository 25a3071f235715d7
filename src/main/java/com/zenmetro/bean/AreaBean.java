package com.zenmetro.bean;

/**
 * One area: its code and its name.
 */
public class AreaBean{
	private String areaCode;        //地区编号
	private String areaName;        //地区名称
	
	public AreaBean() {
		super();
	}
	public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
