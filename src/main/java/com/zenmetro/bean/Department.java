package com.zenmetro.bean;

/**
 * One medical department: its code and its display name.
 */
public class Department{
	private String departmentCode;        //科室编号
	private String departmentName;        //科室名称
	
	public Department() {
		super();
	}
	public String getDepartmentCode() {
		return departmentCode;
	}
	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
}
