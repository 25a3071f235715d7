/*
 * Carries one recommended app's display data as four independent String fields, each written and
 * read through its own accessor with no checks or conversion. Nothing is derived from another
 * field, so any of them stays null until its setter runs.
 */
package com.zenmetro.bean;

/**
 * One recommended app: icon url, name, introduction and download page.
 */
public class RecommendBean{
	private String appIcon;             //应用图标url
	private String appName;             //应用名
	private String introduction;        //应用简介
	private String downloadPage;        //下载页面
	
	public RecommendBean() {
		super();
	}
	public String getAppIcon() {
		return appIcon;
	}
	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getDownloadPage() {
		return downloadPage;
	}
	public void setDownloadPage(String downloadPage) {
		this.downloadPage = downloadPage;
	}
}
