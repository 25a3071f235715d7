/*
 * Checks the start sequence from WelcomeActivity with a local server. On the first launch the
 * three-page guide appears while a guest account, record "2", is created on the server and stored;
 * a later launch goes straight to MainActivity. It also checks that department version "3" and its
 * six departments are stored and replace an older list. Finally, a launch with no stored account
 * registers a new guest, while a launch without the server closes the splash with a toast.
 */
package com.zenmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zenmetro.abl.uitl.DeviceUtil;

import com.zenmetro.activity.GuideActivity;
import com.zenmetro.bean.Department;
import com.zenmetro.provider.DatabaseUtil;

import localserver.LocalServer;

/** The start: splash, guide and guest account on the first launch, auto-login later; the departments. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Reads the same database the app writes, through the application context.
	 */
	private final DatabaseUtil db = DatabaseUtil.getDatabaseUtil(RuntimeEnvironment.getApplication());

	@Test
	public void firstLaunchGoesThroughTheGuideAsGuestAndALaterLaunchLogsIn() {
		LocalServer server = AppHarness.startServer();
		Robolectric.buildActivity(WelcomeActivity.class).setup();

		GuideActivity guide = AppHarness.next(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// The guest record is written asynchronously while the guide is showing. Its temporary
		// login name must exist on the server, and no record "1" may be made.
		AppHarness.waitFor("the guest record", () -> db.querySick("2").hasRecord());
		assertNotNull(server.account(db.querySick("2").getTmpLoginName()));
		assertFalse(db.querySick("1").hasRecord());
		pager.setCurrentItem(2);
		AppHarness.idle(500);
		guide.findViewById(R.id.startBtn).performClick();
		MainActivity main = AppHarness.next(MainActivity.class);
		assertNotNull(main.findViewById(R.id.main_tab_set_layout));

		// The second launch, with the guest stored, skips the guide and goes straight to the main
		// screen.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		AppHarness.next(MainActivity.class);
	}

	@Test
	public void startStoresTheServersDepartmentsAndReplacesAnOlderList() {
		AppHarness.startServer();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Version "3" is what the server reports; the six names stored with it become the
		// reference list.
		AppHarness.waitFor("the department version", () -> "3".equals(db.queryDepartmentVersion()));
		List<String> names = names(db.queryDepartments());
		assertEquals(6, names.size());
		assertTrue(names.contains("内科"));

		// Dropping the stored version to "1" and adding an extra department simulates an older
		// list. The next start must bring back exactly the same six names, the extra one included
		// in the replacement.
		db.updateDepartmentVersion("1");
		Department old = new Department();
		old.setDepartmentCode("99");
		old.setDepartmentName("旧科室");
		List<Department> olds = new ArrayList<Department>();
		olds.add(old);
		db.insertDepartment(olds);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		AppHarness.waitFor("the department version", () -> "3".equals(db.queryDepartmentVersion()));
		assertEquals(names, names(db.queryDepartments()));
	}

	@Test
	public void aLaterLaunchWithoutAStoredAccountLogsInAsANewGuestAndOneWithoutTheServerCloses() {
		LocalServer server = AppHarness.startServer();
		// the guide was shown before but stored no account
		RuntimeEnvironment.getApplication().getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstUse", false).putString("version", DeviceUtil.getVersionCode(RuntimeEnvironment.getApplication())).commit();
		// The preferences mark the guide as already shown for the current version code, so this
		// launch skips the guide. With no stored account it must still reach the main screen by
		// registering a new guest on the server.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		AppHarness.next(MainActivity.class);
		assertNotNull(server.account(db.querySick("2").getTmpLoginName()));

		server.stop();
		// Without the server the splash finishes itself and raises the connection-failure toast
		// instead of opening any screen.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppHarness.waitFor("the splash to close", welcome::isFinishing);
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	private static List<String> names(List<Department> departments) {
		List<String> names = new ArrayList<String>();
		for (Department d : departments) {
			names.add(d.getDepartmentName());
		}
		return names;
	}
}
