/*
 * A plain mutable holder for the SMTP settings and one message's fields. It is filled through
 * setters and read by SimpleMailSender, and getProperties turns the server fields into JavaMail
 * session properties.
 */
package com.zenmetro.logcash;

import java.util.Properties;

/**
 * 发送邮件需要的信息：SMTP 服务器、账号、收发地址和邮件内容
 */
public class MailSenderInfo {
	// 发送邮件的服务器的IP和端口
	private String mailServerHost;
	/**
	 * Kept as a string because it goes straight into the Properties map.
	 */
	private String mailServerPort = "25";
	// 是否需要身份验证
	private boolean validate = false;
	// 登录邮件发送服务器的用户名和密码
	private String userName;
	private String password;
	// 邮件发送者和接收者的地址
	private String fromAddress;
	private String toAddress;
	// 邮件主题和文本内容
	private String subject;
	private String content;

	/**
	 * 获得邮件会话属性
	 */
	public Properties getProperties() {
		Properties p = new Properties();
		// Properties is a Hashtable and rejects null values, so setMailServerHost must be called
		// before getProperties.
		p.put("mail.smtp.host", this.mailServerHost);
		p.put("mail.smtp.port", this.mailServerPort);
		// Must agree with validate, since SimpleMailSender attaches an Authenticator only when
		// validate is true.
		p.put("mail.smtp.auth", validate ? "true" : "false");
		// STARTTLS is requested on every session, whatever the port or validate setting.
		p.put("mail.smtp.starttls.enable", "true");
		return p;
	}

	public void setMailServerHost(String mailServerHost) {
		this.mailServerHost = mailServerHost;
	}

	public void setMailServerPort(String mailServerPort) {
		this.mailServerPort = mailServerPort;
	}

	public boolean isValidate() {
		return validate;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
