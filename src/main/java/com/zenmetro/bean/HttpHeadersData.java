/*
 * Public-field holder for the device and client details sent as HTTP request headers: app version,
 * client type, IMSI, network type, MAC, IMEI, model, OS and its version, and phone number.
 */
package com.zenmetro.bean;

/**
 * @描述：HTTP 请求头
 */
public class HttpHeadersData {
	public String appVesion;        // 应用程序的版本,例如:"1.0.0"
	public String clientType;       // 客户端类型
	public String imsi;
	public String netType;

	public String macAddress;       // mac地址
	public String imei;             // 手机唯一身份标识码
	public String modelName;        // 设备名称(英文)
	public String os;               // 操作系统,android/ios
	public String osv;              // 操作系统版本，例如“4.01”
	public String phoneNumber;      // 手机号码

	/**
	 * Prints only imei, clientType and macAddress, so the other fields stay out of any log that
	 * uses it.
	 */
	@Override
	public String toString() {
		return "HttpHeadersData [imei=" + imei + ", clientType=" + clientType
				+ ", macAddress=" + macAddress + "]";
	}
}
