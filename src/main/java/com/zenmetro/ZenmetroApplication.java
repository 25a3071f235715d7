package com.zenmetro;

import android.app.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

import com.zenmetro.logcash.EMailReportSender;

/**
 * Starts ACRA: an uncaught exception becomes a crash report that EMailReportSender mails.
 */
@ReportsCrashes(formKey = "")
public class ZenmetroApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ACRA.init(this);
		ACRA.getErrorReporter().setReportSender(new EMailReportSender(this));
	}
}
