package com.zenmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** Runs the app under Robolectric against the local server, as a phone would run it. */
public final class AppHarness {

	private AppHarness() {
	}

	/** Starts a fresh local server and points the app's HTTP client and IM relay at it. */
	public static LocalServer startServer() {
		LocalServer server = LocalServer.start(0);
		System.setProperty("server.url", server.baseUrl());
		return server;
	}

	/** Lets time pass on the main thread: posted and delayed work runs. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main thread, with real time for background threads, until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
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
		final Intent[] started = new Intent[1];
		waitFor("start of " + screen.getSimpleName(), () ->
				(started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertNotNull(started[0].getComponent());
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	/** Opens a screen from an intent like the one its caller builds. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}
}
