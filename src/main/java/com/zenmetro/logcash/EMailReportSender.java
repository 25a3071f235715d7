package com.zenmetro.logcash;

import android.content.Context;

import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * 发送邮件
 * 
 */
public class EMailReportSender implements ReportSender {
	/**
	 * Any exception from building or sending the mail is caught and dropped in sendMailReport, so
	 * a failed send never reaches ACRA as a ReportSenderException.
	 */
	private Context context = null;

	public EMailReportSender(Context context) {
		this.context = context;
	}

	@Override
	public void send(CrashReportData errorContent) throws ReportSenderException {
		if (errorContent != null) {
			if ("".equals(errorContent)) {

			}
		}
		this.sendMailReport(errorContent);
	}

	/**
	 * 发送邮件
	 * 
	 * @param errorContent
	 */
	private void sendMailReport(CrashReportData errorContent)
			throws ReportSenderException {
		try {
			MailSenderInfo mailInfo = new MailSenderInfo();
			// The system properties smtp.host and smtp.port point the sender at another SMTP server;
			// smtp.user and smtp.password give its account, which the app does not carry.
			mailInfo.setMailServerHost(System.getProperty("smtp.host", "smtp.163.com"));
			mailInfo.setMailServerPort(System.getProperty("smtp.port", "25"));
			mailInfo.setValidate(true);
			mailInfo.setUserName(System.getProperty("smtp.user"));
			mailInfo.setPassword(System.getProperty("smtp.password"));
			mailInfo.setFromAddress("crash.sender@mail.example");
			mailInfo.setToAddress("crash.reports@mail.example");
			mailInfo.setSubject("App_LogCat_FromAndroid");
			// The mail body is the full report text from CrashReportData.toString().
			mailInfo.setContent(errorContent.toString());

			// 这个类主要来发送邮件
			SimpleMailSender sms = new SimpleMailSender();
			sms.sendTextMail(mailInfo);
		} catch (Exception ef) {
		}
	}
}
