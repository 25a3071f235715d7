/*
 * Public-field pair carrying a server reply's result id and result message.
 */
package com.zenmetro.bean;

/**
 * @描述：服务器返回状态默认对象
 */
public class ResponseStatusData {
	public String resultId;
	public String resultMsg;
}
