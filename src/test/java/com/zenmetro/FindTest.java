/*
 * Drives the find and me tabs end to end against a LocalServer, tapping real views and reading
 * rows straight from the list adapters. Each test starts the server and a guest session through
 * startAsGuest. It then seeds data through HTTP calls (register, answeredCase, rating and follow
 * posts) and walks screens in the order a user would. AppHarness.next hands back the activity each
 * tap opened. AppHarness.waitFor and idle give background loads time to finish before the
 * assertions. The server field is shared: tests may stop it to force network failures or replace
 * it through restartServer, and stopServer always stops the latest one.
 */
package com.zenmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;


import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.zenmetro.activity.AttentionActivity;
import com.zenmetro.activity.DoctorCenterActivity;
import com.zenmetro.activity.EvaluateActivity;
import com.zenmetro.activity.FindDoctorActivity;
import com.zenmetro.activity.FindHospitalActivity;
import com.zenmetro.activity.FindHospitalInfoActivity;
import com.zenmetro.activity.FindHospitalInfoActivity2;
import com.zenmetro.activity.LoginActivity;
import com.zenmetro.activity.MyInqueryActivity;
import com.zenmetro.activity.UnsolvedCaseActivity;
import com.zenmetro.bean.DoctorBean;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.views.pulltorefresh.PullDownView;

import localserver.LocalServer;

/** The find tab and the "me" tab: doctors, hospitals, a doctor's profile, followed doctors, records and rating. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

	/**
	 * Set by startAsGuest and replaced by restartServer. Every test must go through startAsGuest
	 * first, because stopServer uses this field unconditionally.
	 */
	private LocalServer server;

	@After
	public void stopServer() {
		// Runs after every test, including tests that stopped or replaced the server part way
		// through.
		server.stop();
	}

	@Test
	public void findDoctorsPagesRefreshesSearchesAndOpensAProfile() {
		MainActivity main = startAsGuest();
		main.findViewById(R.id.main_tab_find_layout).performClick();
		main.findViewById(R.id.find_doctor_layout).performClick();
		FindDoctorActivity screen = AppHarness.next(FindDoctorActivity.class);
		PullDownView list = (PullDownView) screen.findViewById(R.id.find_doctor_listview);
		waitForRows(list, 10);
		assertEquals("王建国", text(row(list, 0), R.id.find_doctor_item_name_text));

		loadMore(list);
		waitForRows(list, 14);
		assertEquals("朱琳", text(row(list, 13), R.id.find_doctor_item_name_text));
		// The second page brings 4 rows instead of 10, so the footer at child index 2 is hidden: a
		// short page means there is nothing more to load.
		assertEquals(View.GONE, ((ViewGroup) list).getChildAt(2).getVisibility());

		// A refresh after paging drops back to the first page of 10.
		pullToRefresh(list);
		waitForRows(list, 10);

		search(screen, "儿童");
		waitForRows(list, 1);
		assertEquals("徐丽", text(row(list, 0), R.id.find_doctor_item_name_text));

		// A search with no match hides the list and shows the not-found text in its place.
		search(screen, "没有这位医生");
		AppHarness.waitFor("the not-found view", () -> screen.findViewById(R.id.search_detail_info_null).getVisibility() == View.VISIBLE);
		assertEquals("没有找到相关的内容", text(screen.getWindow().getDecorView(), R.id.search_detail_info_null));
		assertEquals(View.GONE, list.getVisibility());

		search(screen, "王");
		// A later hit must show the list again, so its visibility is awaited as well as its row
		// count.
		AppHarness.waitFor("the list again", () -> list.getVisibility() == View.VISIBLE);
		waitForRows(list, 1);
		assertEquals("王建国", text(row(list, 0), R.id.find_doctor_item_name_text));
		// The bound row and position 0 are passed to the click. The profile receives the doctor
		// bean as the "doctor" extra, checked here by its id.
		list.getListView().performItemClick(row(list, 0), 0, 0);
		DoctorCenterActivity profile = AppHarness.next(DoctorCenterActivity.class);
		assertEquals("101", ((DoctorBean) profile.getIntent().getSerializableExtra("doctor")).getId());
		// The head image inside a row is a second way into the same profile.
		row(list, 0).findViewById(R.id.find_doctor_item_head_img).performClick();
		AppHarness.next(DoctorCenterActivity.class);
	}

	@Test
	public void findHospitalsPagesSearchesAndOpensAHospitalWithItsDoctorsAndPage() {
		MainActivity main = startAsGuest();
		main.findViewById(R.id.main_tab_find_layout).performClick();
		main.findViewById(R.id.find_hospital_layout).performClick();
		FindHospitalActivity screen = AppHarness.next(FindHospitalActivity.class);
		PullDownView list = (PullDownView) screen.findViewById(R.id.find_hospital_listview);
		waitForRows(list, 10);
		assertEquals("市第一人民医院", text(row(list, 0), R.id.find_hosptial_item_name_text));
		// The doctor count comes from the server data and is formatted into the row text.
		assertEquals("5 位医师", text(row(list, 0), R.id.find_hospital_item_doctor_count_text));
		loadMore(list);
		// Ten on the first page plus 2 on the second gives 12.
		waitForRows(list, 12);
		assertEquals("市精神卫生中心", text(row(list, 11), R.id.find_hosptial_item_name_text));

		search(screen, "没有这家医院");
		AppHarness.waitFor("the not-found view", () -> list.getVisibility() == View.GONE);
		assertEquals("没有找到相关的内容", text(screen.getWindow().getDecorView(), R.id.search_detail_info_null));
		search(screen, "儿童");
		waitForRows(list, 1);
		// The row count and the list's visibility change back separately after the earlier miss,
		// so each is awaited.
		AppHarness.waitFor("the list again", () -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.search_detail_info_null).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.search_detail_image_null).getVisibility());

		list.getListView().performItemClick(row(list, 0), 0, 0);
		FindHospitalInfoActivity info = AppHarness.next(FindHospitalInfoActivity.class);
		assertEquals("市儿童医院", text(info.getWindow().getDecorView(), R.id.find_hospital_item_name_text));
		TextView summary = (TextView) info.findViewById(R.id.find_hospital_item_info_text);
		// The summary arrives after the screen opens, so its text is awaited rather than read at
		// once.
		AppHarness.waitFor("the summary", () -> summary.getText().toString().equals("专门为儿童提供诊疗服务的专科医院。"));
		PullDownView doctors = (PullDownView) info.findViewById(R.id.find_doctor_listview);
		waitForRows(doctors, 3);
		assertEquals("周婷", text(row(doctors, 0), R.id.find_doctor_item_name_text));

		summary.performClick();
		FindHospitalInfoActivity2 page = AppHarness.next(FindHospitalInfoActivity2.class);
		assertEquals("市儿童医院", text(page.getWindow().getDecorView(), R.id.base_title_name_text));
		// The second page loads the hospital's HTML from the local server, so the expected URL is
		// built from that server's base URL.
		assertEquals(server.baseUrl() + "/files/hospital-3.html",
				shadowOf((WebView) page.findViewById(R.id.statement_textview)).getLastLoadedUrl());
	}

	@Test
	public void aDoctorsProfileFollowsAfterAGuestLogsInAndListsTheAnsweredCases() {
		MainActivity main = startAsGuest();
		// The state stored in the app's database under "2" is the guest's userState. Cases sent
		// with it belong to the guest on the server.
		String guest = db().querySick("2").getState();
		for (int i = 1; i <= 11; i++) {
			answeredCase(guest, "109", "孩子发烧第" + i + "天");
		}
		// A rating of 4 for doctor 109 on one of those cases is what the profile's rating bar must
		// later show.
		AppHarness.post("/mobile/2.0/user/rating", "userState", guest, "caseId", server.cases().get(0).get("caseId"),
				"DrId", "109", "rating", "4", "ratingContent", "很好");
		// The account must exist on the server before the app can log into it.
		register("13800000008", "secret8");

		main.findViewById(R.id.main_tab_find_layout).performClick();
		main.findViewById(R.id.find_doctor_layout).performClick();
		FindDoctorActivity doctors = AppHarness.next(FindDoctorActivity.class);
		PullDownView list = (PullDownView) doctors.findViewById(R.id.find_doctor_listview);
		waitForRows(list, 10);
		// Position 8 is the ninth row. It opens doctor 109's profile, as the follow list checked
		// below confirms.
		list.getListView().performItemClick(row(list, 8), 8, 8);
		DoctorCenterActivity profile = AppHarness.next(DoctorCenterActivity.class);
		RatingBar rating = (RatingBar) profile.findViewById(R.id.doctor_center_user_ratingbar);
		AppHarness.waitFor("the rating", () -> rating.getRating() == 4f);
		View page = profile.getWindow().getDecorView();
		assertEquals("周婷", text(page, R.id.doctor_center_user_name_text));
		assertEquals("市儿童医院", text(page, R.id.doctor_center_user_hospital_text));
		assertEquals("擅长：小儿发热、咳嗽", text(page, R.id.doctor_center_good_text));

		profile.findViewById(R.id.doctor_send_attention_button).performClick();
		LoginActivity login = AppHarness.next(LoginActivity.class);
		// A guest tapping follow is sent to login. The login intent carries action "1" here, and
		// "2" when login is reached from the me tab.
		assertEquals("1", login.getIntent().getAction());
		((EditText) login.findViewById(R.id.login_user_name_edit)).setText("13800000008");
		((EditText) login.findViewById(R.id.login_user_password_edit)).setText("secret8");
		login.findViewById(R.id.login_button).performClick();
		// A successful login opens a fresh profile that carries the logged-in account's userState.
		profile = AppHarness.next(DoctorCenterActivity.class);
		String user = server.account("13800000008").get("userState");
		assertEquals(user, profile.getIntent().getStringExtra("userState"));
		TextView follow = (TextView) profile.findViewById(R.id.doctor_send_attention_button);
		TextView name = (TextView) profile.findViewById(R.id.doctor_center_user_name_text);
		AppHarness.waitFor("the details", () -> name.getText().toString().equals("周婷"));
		follow.performClick();
		// The button text flips only after the follow call returns. The server's follow list is
		// checked after each flip, so the UI and the server must agree.
		AppHarness.waitFor("the follow", () -> follow.getText().toString().equals("取消关注"));
		assertEquals(Arrays.asList("109"), server.follows(user));
		follow.performClick();
		AppHarness.waitFor("the unfollow", () -> follow.getText().toString().equals("关注"));
		assertTrue(server.follows(user).isEmpty());

		profile.findViewById(R.id.unsolved_text_button).performClick();
		UnsolvedCaseActivity answered = AppHarness.next(UnsolvedCaseActivity.class);
		PullDownView cases = (PullDownView) answered.findViewById(R.id.unsolved_case_listview);
		waitForRows(cases, 10);
		// The list is newest first. The first page holds cases 11 down to 2, and the load-more
		// page adds case 1 alone.
		assertEquals("孩子发烧第11天", text(row(cases, 0), R.id.unsolved_sendmsg_text));
		loadMore(cases);
		waitForRows(cases, 11);
		assertEquals("孩子发烧第1天", text(row(cases, 10), R.id.unsolved_sendmsg_text));
	}

	@Test
	public void theMeTabListsTheFollowedDoctorsOnceLoggedIn() {
		MainActivity main = startAsGuest();
		register("13800000009", "secret9");
		String user = server.account("13800000009").get("userState");
		// Follows are made on the server directly, so only the list screen is under test.
		AppHarness.post("/mobile/2.0/user/attention", "userState", user, "DrId", "103");
		AppHarness.post("/mobile/2.0/user/attention", "userState", user, "DrId", "112");

		main.findViewById(R.id.main_tab_set_layout).performClick();
		main.findViewById(R.id.my_doctor_layout).performClick();
		LoginActivity login = AppHarness.next(LoginActivity.class);
		// Opening "my doctors" as a guest asks for login, with action "2".
		assertEquals("2", login.getIntent().getAction());
		((EditText) login.findViewById(R.id.login_user_name_edit)).setText("13800000009");
		((EditText) login.findViewById(R.id.login_user_password_edit)).setText("secret9");
		login.findViewById(R.id.login_button).performClick();
		AppHarness.waitFor("the login", login::isFinishing);
		assertEquals(100, shadowOf(login).getResultCode());
		// receiveResult calls main's onActivityResult with code 100 and the login's result intent,
		// so main learns of the login as it would on a device.
		shadowOf(main).receiveResult(login.getIntent(), 100, shadowOf(login).getResultIntent());
		AppHarness.idle(1000);

		main.findViewById(R.id.my_doctor_layout).performClick();
		AttentionActivity followed = AppHarness.next(AttentionActivity.class);
		assertEquals("关注的医生", text(followed.getWindow().getDecorView(), R.id.base_title_name_text));
		PullDownView list = (PullDownView) followed.findViewById(R.id.find_doctor_listview);
		waitForRows(list, 2);
		assertEquals("张伟", text(row(list, 0), R.id.find_doctor_item_name_text));
		assertEquals("孙强", text(row(list, 1), R.id.find_doctor_item_name_text));

		// With the server gone, the same path must show the network-failure message instead of a
		// list.
		server.stop();
		AppHarness.idle(1000);
		main.findViewById(R.id.my_doctor_layout).performClick();
		AppHarness.next(AttentionActivity.class);
		AppHarness.networkFailureShown();
	}

	@Test
	public void consultationRecordsShowTheCasesAndARatingMarksOneEvaluated() {
		MainActivity main = startAsGuest();
		// One case answered by doctor 104, with the fixed diagnosis text that the record row must
		// show.
		answeredCase(db().querySick("2").getState(), "104", "脸上长了很多痘痘");

		main.findViewById(R.id.main_tab_set_layout).performClick();
		main.findViewById(R.id.my_inquery_layout).performClick();
		MyInqueryActivity records = AppHarness.next(MyInqueryActivity.class);
		PullDownView list = (PullDownView) records.findViewById(R.id.no_record_listview);
		waitForRows(list, 1);
		View record = row(list, 0);
		assertEquals("刘洋", text(record, R.id.inquiry_record_item_name_text));
		assertEquals("脸上长了很多痘痘", text(record, R.id.inquiry_record_illness));
		assertEquals("多喝水，注意休息", text(record, R.id.inquiry_record_diagnosticResult));
		// The end time is whatever the server stored for the case, so it is read back from there.
		assertEquals(server.cases().get(0).get("endTime"), text(record, R.id.inquiry_record_endtime_text));

		record.findViewById(R.id.inquiry_record_un_evaluate_layout).performClick();
		EvaluateActivity evaluate = AppHarness.next(EvaluateActivity.class);
		evaluate.findViewById(R.id.evaluate_pop_button).performClick();
		// Submitting with no rating is refused with a toast, and the evaluate screen stays open.
		assertEquals("请给医生满意度", ShadowToast.getTextOfLatestToast());
		((RatingBar) evaluate.findViewById(R.id.evaluate_pop_rating_bar)).setRating(4);
		EditText comment = (EditText) evaluate.findViewById(R.id.evaluate_pop_edittext);
		comment.requestFocus();
		// Focus is set on the view and on the shadow, so the activity sees the box as focused, as
		// a tap would leave it.
		shadowOf(evaluate).setCurrentFocus(comment);
		comment.setText("耐心细致");
		evaluate.findViewById(R.id.evaluate_pop_button).performClick();
		main = AppHarness.next(MainActivity.class);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// A successful rating returns to a new main screen whose intent has the tag extra set to
		// NO_SHOW_UPDATA_DIALOG.
		assertEquals(EvaluateActivity.NO_SHOW_UPDATA_DIALOG, main.getIntent().getIntExtra("tag", 0));
		// The server must have marked the case as rated and stored the score of 4.
		assertEquals("1", server.cases().get(0).get("appraisalState"));
		assertEquals("4", server.cases().get(0).get("DrRating"));

		AppHarness.idle(1000);
		main.findViewById(R.id.main_tab_set_layout).performClick();
		main.findViewById(R.id.my_inquery_layout).performClick();
		list = (PullDownView) AppHarness.next(MyInqueryActivity.class).findViewById(R.id.no_record_listview);
		waitForRows(list, 1);
		record = row(list, 0);
		// Reopening the records shows the rating and comment, and the record's evaluated layout
		// replaces the un-evaluated one.
		assertEquals(4f, ((RatingBar) record.findViewById(R.id.inquiry_record_rating_bar)).getRating(), 0);
		assertEquals("耐心细致", text(record, R.id.inquity_record_ratingContent_text));
		assertEquals(View.VISIBLE, record.findViewById(R.id.inquiry_record_evaluate_info_layout).getVisibility());
		assertEquals(View.GONE, record.findViewById(R.id.inquiry_record_un_evaluate_layout).getVisibility());
	}

	@Test
	public void consultationRecordsShowTheEmptyStateAndPageOnAfterARefreshFromTheLastPage() {
		MainActivity main = startAsGuest();
		main.findViewById(R.id.main_tab_set_layout).performClick();
		main.findViewById(R.id.my_inquery_layout).performClick();
		TextView empty = (TextView) AppHarness.next(MyInqueryActivity.class).findViewById(R.id.search_detail_info_null);
		AppHarness.waitFor("the empty state", () -> "暂无问诊记录".equals(empty.getText().toString()));
		// The text is awaited first. The extra idle lets any pending visibility change land before
		// the visibility check.
		AppHarness.idle(200);
		assertEquals(View.VISIBLE, empty.getVisibility());

		String guest = db().querySick("2").getState();
		// 21 cases make pages of 10, 10 and 1, so paging must reach 10, 20 and then 21 rows.
		for (int i = 1; i <= 21; i++) {
			answeredCase(guest, "104", "第" + i + "次问诊");
		}
		AppHarness.idle(1000);
		main.findViewById(R.id.my_inquery_layout).performClick();
		PullDownView list = (PullDownView) AppHarness.next(MyInqueryActivity.class).findViewById(R.id.no_record_listview);
		waitForRows(list, 10);
		loadMore(list);
		waitForRows(list, 20);
		loadMore(list);
		waitForRows(list, 21);
		// Oldest last: row 20 is the first case sent.
		assertEquals("第1次问诊", text(row(list, 20), R.id.inquiry_record_illness));
		// A refresh from the last page must start over at page one, so paging afterwards again
		// goes 10, 20 and 21 instead of stopping.
		pullToRefresh(list);
		waitForRows(list, 10);
		loadMore(list);
		waitForRows(list, 20);
		loadMore(list);
		waitForRows(list, 21);
	}

	@Test
	public void aFailedLoadClosesTheDialogAndSaysSoAndAFailedMoreAsksForThatPageAgain() {
		MainActivity main = startAsGuest();
		main.findViewById(R.id.main_tab_find_layout).performClick();
		// The server is stopped before each screen opens, so each screen's first load fails and
		// must show the network-failure message.
		server.stop();
		main.findViewById(R.id.find_hospital_layout).performClick();
		AppHarness.next(FindHospitalActivity.class);
		AppHarness.networkFailureShown();
		main.findViewById(R.id.find_doctor_layout).performClick();
		FindDoctorActivity screen = AppHarness.next(FindDoctorActivity.class);
		AppHarness.networkFailureShown();
		main.findViewById(R.id.main_tab_set_layout).performClick();
		main.findViewById(R.id.my_inquery_layout).performClick();
		AppHarness.next(MyInqueryActivity.class);
		AppHarness.networkFailureShown();
		// This screen is built directly with docId and userState extras instead of being reached
		// through a profile.
		Intent answered = new Intent(RuntimeEnvironment.getApplication(), UnsolvedCaseActivity.class)
				.putExtra("docId", "109").putExtra("userState", db().querySick("2").getState());
		Robolectric.buildActivity(UnsolvedCaseActivity.class, answered).setup();
		AppHarness.networkFailureShown();

		restartServer();
		PullDownView list = (PullDownView) screen.findViewById(R.id.find_doctor_listview);
		pullToRefresh(list);
		waitForRows(list, 10);
		// Stopping the server after a good first page makes the next load-more fail. After a
		// restart, the next load-more must ask for page two again, giving 14 rows and not skipping
		// any.
		server.stop();
		loadMore(list);
		AppHarness.networkFailureShown();
		restartServer();
		loadMore(list);
		waitForRows(list, 14);
	}

	// ---- helpers ----

	/** A new local server in place of the stopped one, keeping the app's own stores as they are. */
	private void restartServer() {
		// The new server's base URL goes into server.url so the app's next requests reach it. Data
		// already stored in the app is left as it was.
		server = LocalServer.start(0);
		System.setProperty("server.url", server.baseUrl());
	}


	/** From the launch through the guide with a guest account to the main screen. */
	private MainActivity startAsGuest() {
		server = AppHarness.startServer();
		MainActivity main = AppHarness.startAsGuest();
		// Gives the main screen's first background work time to finish before a test taps
		// anything.
		AppHarness.idle(1000);
		return main;
	}

	private static DatabaseUtil db() {
		return DatabaseUtil.getDatabaseUtil(RuntimeEnvironment.getApplication());
	}

	/** A phone account, registered with the code from its SMS inbox. */
	private void register(String phone, String password) {
		AppHarness.post("/mobile/2.0/user/getVerifyCode", "phoneNum", phone, "codeType", "1");
		// Every non-digit is stripped from the first SMS sent to this number. A message containing
		// 4821 and no other digits yields 4821.
		String code = server.sms(phone).get(0).replaceAll("\\D", "");
		AppHarness.post("/mobile/2.0/user/register", "phoneNum", phone, "userPwd", password, "verifyCode", code);
	}

	/** A case of this user that doctor drId has answered. */
	private void answeredCase(String userState, String drId, String content) {
		String reply = AppHarness.post("/mobile/2.0/user/sendCase", "userState", userState, "content", content, "userAge", "5",
				"userSex", "1", "departmentCode", "03", "community_type", "3");
		// The caseId is cut out of the JSON reply with a regex: a reply containing "caseId":"57"
		// yields 57. If the pattern does not match, replaceAll returns the whole reply unchanged.
		String caseId = reply.replaceAll(".*\"caseId\":\"(\\d+)\".*", "$1");
		// Marks the case as answered by drId, with the diagnosis text that the record tests
		// expect.
		AppHarness.post("/admin/answerCase", "caseId", caseId, "DrId", drId, "diagnosticResult", "多喝水，注意休息");
	}

	private static void waitForRows(PullDownView list, int n) {
		// Waits for an adapter and an exact count, so a list still showing an older page, longer
		// or shorter, keeps the wait going. The short idle afterwards lets the footer and rows
		// settle.
		AppHarness.waitFor(n + " rows", () -> list.getListView().getAdapter() != null && list.getListView().getCount() == n);
		AppHarness.idle(200);
	}

	/** The row at position, as the list's adapter binds it. */
	private static View row(PullDownView list, int position) {
		ListView rows = list.getListView();
		// getView with a null convertView builds a fresh row outside the ListView. Its texts and
		// visibilities are what the adapter sets for that position, even for rows not on screen.
		return rows.getAdapter().getView(position, null, rows);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A tap on the "load more" footer under the list. */
	private static void loadMore(PullDownView list) {
		((ViewGroup) list).getChildAt(2).performClick();
	}

	/** A finger drags the list down from its top and lets go. */
	private static void pullToRefresh(PullDownView list) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, then moves to 10, 400 and 800, so the drag covers 790 pixels from the top
		// of the list.
		float[] ys = { 10, 10, 400, 800 };
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			// Each move is stamped 10 ms after the one before, and the up comes at t+50 at the
			// last y.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, ys[i], 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 800, 0));
	}

	/** The title's search icon, a tap into the box, a keyword and the keyboard's search key. */
	private static void search(android.app.Activity screen, String keyword) {
		View icon = screen.findViewById(R.id.base_title_search_img);
		// The icon is tapped only while it is visible, so later searches on the same screen reuse
		// the box already open.
		if (icon.getVisibility() == View.VISIBLE) {
			icon.performClick();
		}
		EditText edit = (EditText) screen.findViewById(R.id.base_search_head_edit);
		edit.requestFocus();
		shadowOf(screen).setCurrentFocus(edit);
		edit.setText(keyword);
		// Sends the keyboard's search action to the box directly, which runs the search for the
		// text just set.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}
}
