/*
 * Checks that an exception thrown on a background thread reaches the crash reporter and arrives as
 * exactly one mail at a local GreenMail SMTP server. The test points the app at that server
 * through the smtp.port system property and puts the old value back in the finally block. It waits
 * for delivery instead of assuming the mail has arrived when the thread ends. PlatformHandler runs
 * when the test run starts, before any test's app exists.
 */
package com.zenmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunListener;
import org.robolectric.RobolectricTestRunner;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/** Crash reports: ACRA hands an uncaught exception to EMailReportSender, which mails it (GreenMail stands in for SMTP). */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	/**
	 * On a phone the runtime's own handler stands behind ACRA's and ends the app after a report; the JVM
	 * has none, so ACRA would report its own failure to call it, again and again. Surefire installs this
	 * listener (pom.xml) so that every test's app finds one: it prints the exception, as the JVM does.
	 */
	public static class PlatformHandler extends RunListener {
		@Override
		public void testRunStarted(Description description) {
			// Installed as the process-wide default, so any handler set up later can find it as
			// the one already in place.
			Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
				System.err.print("Exception in thread \"" + thread.getName() + "\" ");
				e.printStackTrace();
			});
		}
	}

	@Test
	public void anUncaughtExceptionIsMailed() throws Exception {
		// Port 0 with dynamicPort lets GreenMail pick a free port. Authentication is off, so the
		// sender needs no account on this server.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort())
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		smtp.start();
		// The previous value is kept so the finally block can restore it for later tests.
		String port = System.getProperty("smtp.port");
		System.setProperty("smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		try {
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("crash for the report");
			}, "worker");
			worker.start();
			// join only waits for the thread to end. Delivery is awaited below, for up to 20
			// seconds.
			worker.join();

			assertTrue(smtp.waitForIncomingEmail(20000, 1));
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("App_LogCat_FromAndroid", mail.getSubject());
			String body = GreenMailUtil.getBody(mail);
			assertTrue(body, body.contains("STACK_TRACE") && body.contains("crash for the report"));
			// A second wait of two seconds must time out, which shows the crash produced one
			// report and was not mailed again.
			assertFalse("one crash, one mail", smtp.waitForIncomingEmail(2000, 2));
		} finally {
			System.setProperty("smtp.port", port);
			smtp.stop();
		}
	}
}
