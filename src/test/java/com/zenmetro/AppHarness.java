/*
 * Static helpers that run the app under Robolectric against a LocalServer. startServer clears
 * process-wide state and publishes the server address, and startAsGuest walks a first launch
 * through to the main screen. next, idle and waitFor move the paused main looper and real time
 * forward so that background requests can finish. Every server-backed test must call startServer
 * before the app makes a request, since the address is read from the system property it sets.
 */
package com.zenmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenmetro.abl.uitl.RuntimeUtil;
import com.zenmetro.activity.GuideActivity;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.im.sqlite.CCPSqliteManager;
import localserver.LocalServer;

/** Runs the app under Robolectric against the local server, as a phone would run it. */
public final class AppHarness {

	private AppHarness() {
	}

	/**
	 * Starts a fresh local server and points the app's HTTP client and IM relay at it. What an earlier
	 * test left in process-wide statics (the click guard's last click, the IM store) is forgotten, as in
	 * a new process on a phone.
	 */
	public static LocalServer startServer() {
		try {
			Field lastClick = RuntimeUtil.class.getDeclaredField("lastClickTime");
			lastClick.setAccessible(true);
			// Half of Long.MIN_VALUE keeps a now − last difference from overflowing: with now ≥ 0
			// it is about 2^62 + now, still positive, while Long.MIN_VALUE itself would wrap
			// negative.
			lastClick.setLong(null, Long.MIN_VALUE / 2);
			Field store = CCPSqliteManager.class.getDeclaredField("instance");
			store.setAccessible(true);
			// Cleared so the next test does not reuse the previous test's IM store instance.
			store.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		LocalServer server = LocalServer.start(0);
		// post below reads the same property, so it only works after startServer.
		System.setProperty("server.url", server.baseUrl());
		return server;
	}

	/** Lets time pass on the main thread: posted and delayed work runs. */
	public static void idle(long millis) {
		// Advances the paused main looper's clock, running tasks that are posted or fall due
		// within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main thread, with real time for background threads, until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// A 20 s real-time deadline; each round gives the main thread 50 ms of looper time and
		// background threads 20 ms of wall time.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// fail throws, so a timeout ends the loop here.
				fail("timed out waiting for " + what);
			}
			idle(50);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the next screen that the app starts and opens it. */
	public static <T extends Activity> T next(Class<T> screen) {
		// A one-slot array lets the lambda keep the intent, since getNextStartedActivity removes
		// it from the queue.
		final Intent[] started = new Intent[1];
		waitFor("start of " + screen.getSimpleName(), () ->
				(started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertNotNull(started[0].getComponent());
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		// setup runs create, start and resume, as a real launch would.
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	/** A first launch: the splash, the guide with its guest account, then the main screen. */
	public static MainActivity startAsGuest() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		GuideActivity guide = next(GuideActivity.class);
		// The guide creates the guest record in the background, and the start button is only used
		// after it exists.
		waitFor("the guest record", () -> DatabaseUtil.getDatabaseUtil(RuntimeEnvironment.getApplication()).querySick("2").hasRecord());
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
		// Gives the page change time to settle before the start button on that page is clicked.
		idle(500);
		guide.findViewById(R.id.startBtn).performClick();
		return next(MainActivity.class);
	}

	/** A request lost on the network: the client's failure message shows and no progress dialog is left open. */
	public static void networkFailureShown() {
		waitFor("the failure message", () -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog is expected to be the progress dialog that the failed request opened.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Reset so that a second call in the same test waits for a new failure toast instead of
		// matching the old one.
		ShadowToast.reset();
	}

	/** Posts a UTF-8 form to the local server, as another client would; the reply's text. */
	public static String post(String path, String... fields) {
		try {
			StringBuilder form = new StringBuilder();
			// Fields alternate name and value: ("a", "1", "b", "x y") gives a=1&b=x+y; an odd
			// count throws on the missing value.
			for (int i = 0; i < fields.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("server.url") + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
			// getInputStream throws for an HTTP error status, which surfaces as
			// UncheckedIOException.
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
