/*
 * Prints a walk-through of the app's start and asserts nothing. It starts a LocalServer, then
 * launches WelcomeActivity twice; each launch follows every activity the previous screen starts
 * until a MainActivity appears. Every screen is built from the recorded intent, and its visible
 * texts and the latest toast are printed. On the guide screen the loop first waits for the guest
 * record, pages to the last page and taps start.
 */
package com.zenmetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.zenmetro.activity.GuideActivity;
import com.zenmetro.provider.DatabaseUtil;

import localserver.LocalServer;

/**
 * Starts the app: the local server, then WelcomeActivity under Robolectric, printing each screen that
 * opens and the texts it shows until the main screen is up; then a second launch, which logs in.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		LocalServer server = AppHarness.startServer();
		System.out.println("local server: " + server.baseUrl());
		launch("first launch");
		launch("second launch");
		server.stop();
	}

	private void launch(String title) {
		System.out.println("== " + title);
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Each pass prints the current screen, waits for the activity it starts and builds that
		// activity from the intent. A screen that never starts another one would leave waitFor
		// waiting.
		while (!(screen instanceof MainActivity)) {
			print(screen);
			if (screen instanceof GuideActivity) {
				// The guide's start button is tapped only after the guest record "2" exists, so
				// the main screen has an account.
				AppHarness.waitFor("the guest account", () -> DatabaseUtil.getDatabaseUtil(RuntimeEnvironment.getApplication()).querySick("2").hasRecord());
				ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
				pager.setCurrentItem(2);
				AppHarness.idle(500);
				System.out.println("   tap: " + ((TextView) screen.findViewById(R.id.startBtn)).getText());
				screen.findViewById(R.id.startBtn).performClick();
			}
			// A one-element array lets the lambda store the intent it found while returning a
			// boolean.
			final Intent[] next = new Intent[1];
			AppHarness.waitFor("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
			screen = Robolectric.buildActivity(activityClass(next[0]), next[0]).setup().get();
		}
		AppHarness.idle(1000);
		print(screen);
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> activityClass(Intent intent) {
		try {
			// The class name in the intent's component is loaded so Robolectric can build that
			// activity with the original intent.
			return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(Activity screen) {
		System.out.println("-> " + screen.getClass().getSimpleName());
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("   shows:" + texts);
		// The latest toast can be left over from an earlier screen.
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void collect(View view, StringBuilder texts) {
		// Invisible and gone views are skipped together with all of their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Walks the view tree depth first, so texts appear in layout order; empty TextViews add
		// nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
