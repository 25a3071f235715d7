/*
 * Exercises the settings screens reached from MainActivity's "me" tab against a fresh LocalServer
 * per test. Robolectric shadows provide external storage, connectivity, notifications, the package
 * manager and started services. Setup pins external storage to one folder under target, removes
 * any APK left at download/zenmetro.apk, starts the server and a guest main screen, dismisses the
 * start's update offer and opens the tab. Tests move between screens with click and settings(),
 * follow each launched screen through AppHarness.next, and read results from toasts, dialogs,
 * WebView shadows, notifications and the server's stored feedback. In the update test, the archive
 * version set by packageVersion decides whether a file already at the APK path is downloaded again
 * or offered for install.
 */
package com.zenmetro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zenmetro.abl.uitl.RuntimeUtil;

import com.zenmetro.activity.AboutActivity;
import com.zenmetro.activity.AppDownloadActivity;
import com.zenmetro.activity.AppRecommendActivity;
import com.zenmetro.activity.FeedBackActivity;
import com.zenmetro.activity.SettingsActivity;
import com.zenmetro.activity.StatementActivity;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.service.DownloadService;
import com.zenmetro.views.pulltorefresh.PullDownView;

import localserver.LocalServer;

/** The "me" tab's settings: statement, about, feedback, update check and download; recommended apps. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Resolved against the working directory once, when the class loads, so every test uses the
	 * same absolute folder.
	 */
	private static final Path SDCARD = Path.of("target/sdcard").toAbsolutePath();

	private final Application app = RuntimeEnvironment.getApplication();
	private LocalServer server;
	private MainActivity main;

	/**
	 * SettingsActivity and DownloadService each fix the APK path when first loaded; Robolectric gives
	 * every test another external storage folder, so all tests here share one.
	 */
	@Before
	public void start() throws Exception {
		// Must run before the app starts, because the APK path is fixed from this directory when
		// those classes first load.
		ShadowEnvironment.setExternalStorageDirectory(SDCARD);
		// Each test starts with no APK at the path; deleteIfExists also copes with a first run
		// where there is none.
		Files.deleteIfExists(SDCARD.resolve("download/zenmetro.apk"));
		server = AppHarness.startServer();
		main = AppHarness.startAsGuest();
		// the start's own update offer (the server has version 2, the app 1)
		AppHarness.waitFor("the start's update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Cancelling clears the start's offer, so later dialog checks see only dialogs opened by
		// the test.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_cancle_button).performClick();
		main.findViewById(R.id.main_tab_set_layout).performClick();
	}

	@Test
	public void statementAndAboutLoadTheServersPagesAndCloseWithoutNetwork() {
		SettingsActivity settings = settings();
		// The statement screen must load the server's statement page into its WebView.
		click(settings, R.id.main_set_item_statement_layout);
		WebView page = (WebView) AppHarness.next(StatementActivity.class).findViewById(R.id.statement_textview);
		AppHarness.waitFor("the statement page",
				() -> (server.baseUrl() + "/files/statement.html").equals(shadowOf(page).getLastLoadedUrl()));
		click(settings, R.id.main_set_item_about_layout);
		WebView about = (WebView) AppHarness.next(AboutActivity.class).findViewById(R.id.statement_textview);
		AppHarness.waitFor("the about page",
				() -> (server.baseUrl() + "/files/about.html").equals(shadowOf(about).getLastLoadedUrl()));

		// A null active network makes the device look offline to the app.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(settings, R.id.main_set_item_statement_layout);
		// Offline, the screen finishes as soon as it is created and raises the no-network toast;
		// the about screen finishes the same way.
		assertTrue(AppHarness.next(StatementActivity.class).isFinishing());
		assertEquals("当前无网络，请连接网络！", ShadowToast.getTextOfLatestToast());
		click(settings, R.id.main_set_item_about_layout);
		assertTrue(AppHarness.next(AboutActivity.class).isFinishing());
	}

	@Test
	public void feedbackOfTenTo250CharactersIsStoredWithTheUserState() {
		click(settings(), R.id.main_set_item_feedback_layout);
		FeedBackActivity feedback = AppHarness.next(FeedBackActivity.class);
		EditText text = (EditText) feedback.findViewById(R.id.feedback_edit);
		View submit = feedback.findViewById(R.id.feedback_submit_button);
		text.setText("123456789");
		// Nine characters leave submit disabled. performClick still runs its listener, so the
		// too-short toast is raised anyway.
		assertFalse(submit.isEnabled());
		submit.performClick();
		assertEquals("输入内容太少", ShadowToast.getTextOfLatestToast());
		// 251 characters enable the button but exceed the 250 limit; the screen must stay open.
		text.setText("x".repeat(251));
		assertTrue(submit.isEnabled());
		submit.performClick();
		assertEquals("输入的内容太长", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		// Eight characters, then four appended, give twelve, inside the 10–250 range. The server
		// must receive the joined text.
		text.setText("挂号页面打不开了");
		text.append("，请看看");
		submit.performClick();
		// The screen closes right away; the success toast only follows once the server answers.
		assertTrue(feedback.isFinishing());
		AppHarness.waitFor("the answer", () -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, String>> stored = server.feedbacks();
		assertEquals(1, stored.size());
		assertEquals("挂号页面打不开了，请看看", stored.get(0).get("feedback"));
		// The server stores the guest record's state next to the text.
		assertEquals(db().querySick("2").getState(), stored.get(0).get("userState"));
	}

	@Test
	public void aNewerVersionIsDownloadedWithProgressAndOfferedForInstall() throws Exception {
		SettingsActivity settings = settings();
		// Clears the services started at launch, so the next started service is the one the update
		// offer triggers.
		shadowOf(app).clearStartedServices();
		// an older package left at the path is downloaded again, not offered
		Files.createDirectories(SDCARD.resolve("download"));
		// A one-byte file that reports version 1 (the app's own version) is not treated as the
		// update, so the offer downloads it again.
		Files.write(SDCARD.resolve("download/zenmetro.apk"), new byte[] {1});
		packageVersion(1);
		AlertDialog offer = checkForUpdate(settings);
		assertEquals("有新的版本需要更新", text(offer, R.id.update_dialog_title));
		offer.findViewById(R.id.update_sure_button).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		// The download URL comes from the server's update answer and is passed to DownloadService
		// as an extra.
		assertEquals(server.baseUrl() + "/files/update.apk", start.getStringExtra("downloadUrl"));

		// Robolectric only records the startService call, so the service is built from that intent
		// and run here.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AppHarness.waitFor("the end of the download", () -> "下载完成，请点击安装".equals(progress(nm)));
		// The install intent is the one saved in the download notification's content
		// PendingIntent.
		Intent install = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertInstalls(install);

		// With the file at the path now reporting version 2, the same offer no longer downloads.
		// It opens a second dialog proposing to install the existing file, and accepting it starts
		// the same install data.
		packageVersion(2);
		offer = checkForUpdate(settings);
		offer.findViewById(R.id.update_sure_button).performClick();
		AlertDialog installOffer = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(offer, installOffer);
		assertEquals("安装包已存在，是否要安装？", text(installOffer, R.id.update_text_info_detail));
		installOffer.findViewById(R.id.update_sure_button).performClick();
		assertEquals(install.getData(), shadowOf(settings).getNextStartedActivity().getData());

		// Once the installed versionCode equals the server's 2, the check only raises the
		// up-to-date toast.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		click(settings, R.id.main_set_item_select_version_layout);
		AppHarness.waitFor("the answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void recommendedAppsAreListedRefreshedAndOpenTheirPages() {
		click(main, R.id.my_recommend_layout);
		AppRecommendActivity apps = AppHarness.next(AppRecommendActivity.class);
		PullDownView pull = (PullDownView) apps.findViewById(R.id.find_doctor_listview);
		ListView list = pull.getListView();
		// The adapter alone is not enough; the wait also requires the three item views to be laid
		// out.
		AppHarness.waitFor("the list", () -> list.getAdapter() != null && list.getChildCount() == 3);
		assertEquals("健康计步", text(list.getChildAt(0), R.id.recommend_item_name_text));
		assertEquals("按时提醒您服药。", text(list.getChildAt(1), R.id.recommend_item_info_text));
		ImageView icon = (ImageView) list.getChildAt(1).findViewById(R.id.recommend_item_head_img);
		Drawable placeholder = app.getResources().getDrawable(R.drawable.ic_launcher);
		// The icon starts as the launcher drawable, so a different intrinsic width shows the
		// server's image has replaced it.
		AppHarness.waitFor("the server's icon", () -> icon.getDrawable().getIntrinsicWidth() != placeholder.getIntrinsicWidth());

		ListAdapter first = list.getAdapter();
		long t = SystemClock.uptimeMillis();
		// A synthetic drag from y 10 to 800 in one down, two moves and an up pulls the list down
		// far enough to refresh it. A new adapter object marks the refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 800, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 800, 0));
		AppHarness.waitFor("the refreshed list", () -> list.getAdapter() != first && list.getChildCount() == 3);

		// Tapping the first row opens AppDownloadActivity titled with the app's name and loading
		// that app's anchor on the server's apps page.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AppDownloadActivity page = AppHarness.next(AppDownloadActivity.class);
		assertEquals("健康计步", text(page.getWindow().getDecorView(), R.id.base_title_name_text));
		assertEquals(server.baseUrl() + "/files/apps.html#steps", loaded(page));
		// The icon of the third row is clickable on its own and opens that row's page.
		list.getChildAt(2).findViewById(R.id.recommend_item_head_img).performClick();
		assertEquals(server.baseUrl() + "/files/apps.html#report", loaded(AppHarness.next(AppDownloadActivity.class)));
	}

	@Test
	public void statementAboutAndFeedbackTellWhenTheServerIsDown() {
		SettingsActivity settings = settings();
		// With the server stopped, statement, about and feedback must each show the network
		// failure.
		server.stop();
		click(settings, R.id.main_set_item_statement_layout);
		AppHarness.next(StatementActivity.class);
		AppHarness.networkFailureShown();
		click(settings, R.id.main_set_item_about_layout);
		AppHarness.next(AboutActivity.class);
		AppHarness.networkFailureShown();
		click(settings, R.id.main_set_item_feedback_layout);
		FeedBackActivity feedback = AppHarness.next(FeedBackActivity.class);
		((EditText) feedback.findViewById(R.id.feedback_edit)).setText("挂号页面打不开了，请看看");
		feedback.findViewById(R.id.feedback_submit_button).performClick();
		AppHarness.networkFailureShown();
	}

	// ---- helpers ----

	private DatabaseUtil db() {
		// Opened on the application context, so it reads the same store that the app writes.
		return DatabaseUtil.getDatabaseUtil(app);
	}

	private SettingsActivity settings() {
		// Opens settings from the "me" tab that setUp selected.
		click(main, R.id.my_setting_layout);
		return AppHarness.next(SettingsActivity.class);
	}

	/**
	 * A tap that the double-tap guard (RuntimeUtil) lets through. Its last tap may be a previous test's
	 * at the same clock time, since every test's clock starts again; so it is waited out first.
	 */
	private static void click(Activity screen, int id) {
		while (RuntimeUtil.isFastDoubleClick()) {
			AppHarness.idle(100);
		}
		// After the guard clears, one more second passes so this tap also lies outside the guard's
		// window.
		AppHarness.idle(1000);
		screen.findViewById(id).performClick();
	}

	private AlertDialog checkForUpdate(SettingsActivity settings) {
		// The dialog shown before the tap is kept so the wait ends only when a different, newer
		// dialog appears.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(settings, R.id.main_set_item_select_version_layout);
		AppHarness.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The status text of the download notification's own layout. */
	private String progress(NotificationManager nm) {
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// Returns null until the service posts a notification, which lets waitFor keep polling.
		if (all.isEmpty()) {
			return null;
		}
		// The notification's RemoteViews are inflated into a throwaway FrameLayout so the status
		// text can be read; only the first notification is looked at.
		View shown = all.get(0).contentView.apply(app, new FrameLayout(app));
		return text(shown, R.id.update_text);
	}

	private void assertInstalls(Intent install) throws Exception {
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must match, byte for byte, the update.apk that the local server
		// serves from its data folder.
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/data/files/update.apk")),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	private static String loaded(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.statement_textview)).getLastLoadedUrl();
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}


	/** The versionCode inside the package at the APK path (the server's update.apk is a stand-in without one). */
	private void packageVersion(int versionCode) {
		// Registered for the exact APK path, so the app's archive lookup at that path reports this
		// versionCode.
		PackageInfo info = new PackageInfo();
		info.versionCode = versionCode;
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(SDCARD.resolve("download/zenmetro.apk").toString(), info);
	}
}
