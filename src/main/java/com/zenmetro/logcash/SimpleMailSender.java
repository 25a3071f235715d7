/*
 * Sends one plain-text message described by a MailSenderInfo through JavaMail. It builds a session
 * from the info's properties, adds a password Authenticator only when validation is on, fills a
 * MimeMessage and hands it to Transport.send, reporting the outcome as a boolean instead of
 * throwing.
 */
package com.zenmetro.logcash;

import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 简单邮件（不带附件的邮件）发送器
 */
public class SimpleMailSender {

	/**
	 * 以文本格式发送邮件
	 * 
	 * @param mailInfo
	 *            待发送的邮件的信息
	 * @return true when the SMTP server took the mail
	 */
	public boolean sendTextMail(MailSenderInfo mailInfo) {
		Properties pro = mailInfo.getProperties();
		// 需要身份验证时创建一个密码验证器
		Authenticator authenticator = null;
		if (mailInfo.isValidate()) {
			// Copied into finals so the anonymous Authenticator can capture them; later changes to
			// mailInfo do not affect this send.
			final String userName = mailInfo.getUserName();
			final String password = mailInfo.getPassword();
			authenticator = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(userName, password);
				}
			};
		}
		// 根据邮件会话属性和密码验证器构造一个发送邮件的session
		Session sendMailSession = Session.getInstance(pro, authenticator);
		try {
			Message mailMessage = new MimeMessage(sendMailSession);
			// InternetAddress parses the string; a malformed address throws AddressException,
			// which is a MessagingException, so it also ends in false.
			Address from = new InternetAddress(mailInfo.getFromAddress());
			mailMessage.setFrom(from);
			Address to = new InternetAddress(mailInfo.getToAddress());
			mailMessage.setRecipient(Message.RecipientType.TO, to);
			mailMessage.setSubject(mailInfo.getSubject());
			mailMessage.setSentDate(new Date());
			mailMessage.setText(mailInfo.getContent());
			// Blocks on the network until the server answers, so this method must run off the
			// Android main thread.
			Transport.send(mailMessage);
			return true;
		} catch (MessagingException ex) {
			// The failure is only printed; the caller learns of it only through the false result.
			ex.printStackTrace();
		}
		return false;
	}
}
