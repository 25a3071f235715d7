/*
 * Robolectric tests that drive the app's account screens against a LocalServer: login,
 * registration with an SMS code, password reset, logout and profile editing. They assert on
 * toasts, saved records, the IM identity and the me tab. Each test starts with startAsGuest,
 * directly or through logIn, which sets the server and main fields the helpers rely on. Screens
 * are opened by tapping and then building the started activity with AppHarness.next, and closed
 * with back, which passes their result to the opener by hand. Accounts that a test needs in
 * advance are made straight on the server with post, reading the SMS code from the server's inbox.
 */
package com.zenmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import com.hisun.phone.core.voice.Device;
import com.zenmetro.activity.AppRecommendActivity;
import com.zenmetro.activity.AttentionActivity;
import com.zenmetro.activity.ForgetPasswordPhoneAcitivity;
import com.zenmetro.activity.LoginActivity;
import com.zenmetro.activity.MyInqueryActivity;
import com.zenmetro.activity.RegisterActivity;
import com.zenmetro.activity.SettingsActivity;
import com.zenmetro.activity.SickCenterActivity;
import com.zenmetro.im.tools.CCPConfig;
import com.zenmetro.provider.DatabaseUtil;

import localserver.LocalServer;

/** Accounts from the "me" tab: log in, SMS code, register, reset the password, log out, the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * An 11-digit number; the tests use 10- and 12-digit variants of it to reach the app's
	 * unknown-account rejection.
	 */
	private static final String PHONE = "13800138000";

	/**
	 * Record "1" holds the logged-in user and record "2" the guest account, as the assertions
	 * below read them.
	 */
	private final DatabaseUtil db = DatabaseUtil.getDatabaseUtil(RuntimeEnvironment.getApplication());
	private LocalServer server;
	private MainActivity main;

	@Test
	public void logInShowsTheProfileAndRegistersImAsTheUser() {
		startAsGuest();
		makeAccount();
		LoginActivity login = tap(main, R.id.main_set_login_button, LoginActivity.class);

		tap(login, R.id.login_button);
		// Checks made on the device toast at once, so the latest toast can be read directly;
		// server answers arrive later and are waited for with toast().
		assertEquals("请输入您的账号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_user_name_edit, PHONE);
		tap(login, R.id.login_button);
		assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_user_password_edit, "wrong12");
		tap(login, R.id.login_button);
		// A wrong password is the server's answer, and the login screen must stay open afterwards.
		toast("密码错误");
		assertFalse(login.isFinishing());

		type(login, R.id.login_user_password_edit, "secret1");
		tap(login, R.id.login_button);
		back(login, main);
		// A successful login stores the user as record 1 and logs IM in under the voipName the
		// server gave the account.
		assertEquals(PHONE, db.querySick("1").getUserName());
		assertImAs(PHONE);
		assertProfile("小王", "30", "女");
	}

	@Test
	public void anSmsCodeComesWithASixtySecondCountdown() {
		startAsGuest();
		RegisterActivity register = tap(main, R.id.main_set_register_text, RegisterActivity.class);
		Button send = (Button) register.findViewById(R.id.register_send_code_button);
		// Disabled until a phone is typed; performClick still runs the click listener on a
		// disabled view, so the empty-number check is reached.
		assertFalse(send.isEnabled());
		send.performClick();
		assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
		// Ten digits are rejected on the device with the unknown-account toast.
		type(register, R.id.register_user_name_edit, "1380013800");
		send.performClick();
		assertEquals("您输入的账号不存在", ShadowToast.getTextOfLatestToast());

		type(register, R.id.register_user_name_edit, PHONE);
		assertTrue(send.isEnabled());
		send.performClick();
		toast("验证码发送成功");
		assertEquals(1, server.sms(PHONE).size());
		// After exactly one SMS the button counts down, disabled, with its label ending in the
		// seconds-left suffix.
		assertFalse(send.isEnabled());
		assertTrue(send.getText().toString().endsWith("秒后可重发"));
		// 61 s of main-looper time covers the 60 s countdown with a second to spare.
		AppHarness.idle(61000);
		assertEquals("发送验证码", send.getText().toString());
		assertTrue(send.isEnabled());
	}

	@Test
	public void registeringLogsTheNewAccountIn() {
		startAsGuest();
		RegisterActivity register = tap(main, R.id.main_set_register_text, RegisterActivity.class);
		// The checks come in this order: account, password, activation code, password length,
		// account format, and only then the server's check of the code.
		tap(register, R.id.register_button);
		assertEquals("请输入您的账号", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_user_name_edit, PHONE);
		tap(register, R.id.register_button);
		assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
		// Five characters is too short; below, 21 is too long and seven is accepted.
		type(register, R.id.register_user_password_edit, "12345");
		tap(register, R.id.register_button);
		assertEquals("请输入您的激活码", ShadowToast.getTextOfLatestToast());
		// A code that was never sent passes the device checks but is refused by the server further
		// down.
		type(register, R.id.register_user_activation_code_edit, "000000");
		tap(register, R.id.register_button);
		assertEquals("密码长度过短", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_user_password_edit, "123456789012345678901");
		tap(register, R.id.register_button);
		assertEquals("密码长度过长", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_user_password_edit, "secret1");
		type(register, R.id.register_user_name_edit, "138001380001");
		tap(register, R.id.register_button);
		assertEquals("您输入的账号不存在", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_user_name_edit, PHONE);
		tap(register, R.id.register_button);
		toast("验证码错误");

		// Sending a real code and typing it from the inbox completes registration and logs the
		// user in.
		tap(register, R.id.register_send_code_button);
		toast("验证码发送成功");
		type(register, R.id.register_user_activation_code_edit, code(PHONE));
		tap(register, R.id.register_button);
		back(register, main);
		assertEquals(PHONE, db.querySick("1").getUserName());
		assertImAs(PHONE);
		// A new account shows its phone number as the nickname, with age and sex blank.
		assertProfile(PHONE, "", "");

		// The phone is taken now; from the login screen's title button.
		logOut();
		LoginActivity login = tap(main, R.id.main_set_login_button, LoginActivity.class);
		register = tap(login, R.id.accomplish_button, RegisterActivity.class);
		type(register, R.id.register_user_name_edit, PHONE);
		type(register, R.id.register_user_password_edit, "secret2");
		type(register, R.id.register_user_activation_code_edit, "000000");
		tap(register, R.id.register_button);
		// The taken number is refused even though the code typed was never sent.
		toast("该手机号已注册");
		String other = "13900139000";
		type(register, R.id.register_user_name_edit, other);
		tap(register, R.id.register_send_code_button);
		toast("验证码发送成功");
		type(register, R.id.register_user_activation_code_edit, code(other));
		tap(register, R.id.register_button);
		// Registration opened from the login screen hands its result back through login to main,
		// hence two back calls.
		back(register, login);
		back(login, main);
		assertImAs(other);
		assertProfile(other, "", "");
	}

	@Test
	public void aResetPasswordLogsIn() {
		startAsGuest();
		// The account exists only on the server, as if made on another phone; this device has
		// never logged in with it.
		signUp(PHONE, "secret1");
		LoginActivity login = tap(main, R.id.main_set_login_button, LoginActivity.class);
		ForgetPasswordPhoneAcitivity forget = tap(login, R.id.login_forget_password_text, ForgetPasswordPhoneAcitivity.class);
		type(forget, R.id.forget_password_phone_edit, PHONE);
		tap(forget, R.id.forget_password_send_code_button);
		toast("验证码发送成功");
		// Sending the reset code starts the same disabled countdown.
		assertFalse(forget.findViewById(R.id.forget_password_send_code_button).isEnabled());
		type(forget, R.id.forget_code_edit, code(PHONE));
		type(forget, R.id.update_password_first_edit, "123456789012345678901");
		tap(forget, R.id.forget_password_ensure_button);
		assertEquals("密码长度过长", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.update_password_first_edit, "newpass1");
		tap(forget, R.id.forget_password_ensure_button);
		toast("修改密码成功");
		// A successful reset closes the reset screen but leaves the login screen open for the new
		// password.
		assertTrue(forget.isFinishing());

		type(login, R.id.login_user_name_edit, PHONE);
		type(login, R.id.login_user_password_edit, "newpass1");
		tap(login, R.id.login_button);
		back(login, main);
		assertImAs(PHONE);
	}

	@Test
	public void logOutReturnsToTheGuest() {
		logIn();
		// Read while logged in, so the guest's VoIP number can be compared after logout.
		String guest = db.querySick("2").getVoipNumber();
		logOut();
		// Logging out puts IM back under the guest's VoIP number and keeps it online.
		assertEquals(guest, CCPConfig.VoIP_ID);
		assertTrue(Device.isOnline());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_set_login_layoout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_set_logined_layoout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.my_update_user_info_btn).getVisibility());
	}

	@Test
	public void theMeTabReachesItsRowsAndEditsTheProfile() {
		logIn();
		// opens only checks the started intent, so these rows' screens are never created.
		opens(R.id.my_inquery_layout, MyInqueryActivity.class);
		opens(R.id.my_doctor_layout, AttentionActivity.class);
		opens(R.id.my_setting_layout, SettingsActivity.class);
		opens(R.id.my_recommend_layout, AppRecommendActivity.class);

		SickCenterActivity edit = tap(main, R.id.my_update_user_info_btn, SickCenterActivity.class);
		// The edit screen is filled from the stored profile: 小王 and the girl option, as
		// makeAccount set them.
		assertEquals("小王", text(edit, R.id.ed_name));
		assertTrue(((RadioButton) edit.findViewById(R.id.update_info_girl_radio)).isChecked());
		type(edit, R.id.ed_name, "老王");
		type(edit, R.id.ed_age, "41");
		((RadioButton) edit.findViewById(R.id.update_info_boy_radio)).setChecked(true);
		tap(edit, R.id.accomplish_button);
		back(edit, main);
		assertEquals("老王", server.account(PHONE).get("nickname"));
		assertEquals("41", server.account(PHONE).get("userAge"));
		// The boy option is saved as userSex "1", while makeAccount's "2" showed as 女.
		assertEquals("1", server.account(PHONE).get("userSex"));
		assertProfile("老王", "41", "男");
		// Reopening the tab reloads the profile, which must still show the edit.
		main.findViewById(R.id.main_tab_set_layout).performClick();
		assertProfile("老王", "41", "男");
	}

	@Test
	public void aRequestLostOnTheNetworkClosesTheProgressWithAMessage() throws InterruptedException {
		startAsGuest();
		RegisterActivity register = tap(main, R.id.main_set_register_text, RegisterActivity.class);
		type(register, R.id.register_user_name_edit, PHONE);
		tap(register, R.id.register_send_code_button);
		toast("验证码发送成功");
		type(register, R.id.register_user_password_edit, "secret1");
		type(register, R.id.register_user_activation_code_edit, code(PHONE));
		// the account is made, then the network goes before the login that follows
		register.findViewById(R.id.register_button).performClick();
		// Waits in real time without idling the looper, so no main-thread work runs while the
		// server is still up.
		while (server.account(PHONE) == null) {
			Thread.sleep(10);
		}
		Thread.sleep(500);
		server.stop();
		AppHarness.networkFailureShown();
		// With the server gone, a second attempt fails the same way and the register screen stays
		// open.
		tap(register, R.id.register_button);
		AppHarness.networkFailureShown();
		assertFalse(register.isFinishing());

		LoginActivity login = tap(main, R.id.main_set_login_button, LoginActivity.class);
		ForgetPasswordPhoneAcitivity forget = tap(login, R.id.login_forget_password_text, ForgetPasswordPhoneAcitivity.class);
		type(forget, R.id.forget_password_phone_edit, PHONE);
		// Any code will do, since the request never reaches a server.
		type(forget, R.id.forget_code_edit, "123456");
		type(forget, R.id.update_password_first_edit, "newpass1");
		tap(forget, R.id.forget_password_ensure_button);
		AppHarness.networkFailureShown();
		assertFalse(forget.isFinishing());
	}

	// ---- the app's screens ----

	/** First launch: the guide with a guest account, then the main screen's "me" tab. */
	private void startAsGuest() {
		// The server comes first, since startServer sets the address that both the app and post
		// use.
		server = AppHarness.startServer();
		main = AppHarness.startAsGuest();
		// Opens the me tab; a second of idling lets it load.
		main.findViewById(R.id.main_tab_set_layout).performClick();
		AppHarness.idle(1000);
	}

	/** A guest logs in from the me tab as PHONE (nickname 小王, 30, 女). */
	private void logIn() {
		startAsGuest();
		makeAccount();
		LoginActivity login = tap(main, R.id.main_set_login_button, LoginActivity.class);
		type(login, R.id.login_user_name_edit, PHONE);
		type(login, R.id.login_user_password_edit, "secret1");
		tap(login, R.id.login_button);
		back(login, main);
	}

	/** Settings → exit. */
	private void logOut() {
		SettingsActivity settings = tap(main, R.id.my_setting_layout, SettingsActivity.class);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.main_set_item_exit_layout).getVisibility());
		tap(settings, R.id.main_set_item_exit_layout);
		back(settings, main);
		// Returns only once record 1 is gone, so a test can check the guest state right away.
		AppHarness.waitFor("the own record deleted", () -> !db.querySick("1").hasRecord());
	}

	/** Taps a view and opens the screen it starts. */
	private static <T extends Activity> T tap(Activity screen, int view, Class<T> next) {
		tap(screen, view);
		return AppHarness.next(next);
	}

	private static void tap(Activity screen, int view) {
		// A second of looper time runs whatever the previous step posted before the click; the 100
		// ms afterwards lets the click's own posted work run.
		AppHarness.idle(1000);
		screen.findViewById(view).performClick();
		AppHarness.idle(100);
	}

	/** Taps a row of the me tab and checks the screen it starts. */
	private void opens(int row, Class<? extends Activity> screen) {
		tap(main, row);
		// Reads the intent without building the activity, so the target screen's lifecycle never
		// runs.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	/** Waits for the screen to finish and hands its result to the screen that started it. */
	private static void back(Activity from, Activity to) {
		// Robolectric activities are built separately, so the result is delivered by hand:
		// receiveResult calls the opener's onActivityResult with the finished screen's code and
		// data.
		AppHarness.waitFor(from.getClass().getSimpleName() + " to finish", from::isFinishing);
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		AppHarness.idle(100);
	}

	/**
	 * setText fires the field's text watchers as typing would; this is what enables the send-code
	 * button once a phone is entered.
	 */
	private static void type(Activity screen, int view, String text) {
		((EditText) screen.findViewById(view)).setText(text);
	}

	private static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	private static void toast(String text) {
		// Waits instead of reading once, for toasts that follow a background request; fails after
		// AppHarness's deadline.
		AppHarness.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void assertImAs(String phone) {
		// The IM id must match the voipName the server gave this account, not just any login.
		assertEquals(server.account(phone).get("voipName"), CCPConfig.VoIP_ID);
		assertTrue(Device.isOnline());
	}

	private void assertProfile(String name, String age, String sex) {
		// The logged-in layout and the edit button must have replaced the login layout before the
		// texts are compared.
		assertEquals(View.GONE, main.findViewById(R.id.main_set_login_layoout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_set_logined_layoout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.my_update_user_info_btn).getVisibility());
		assertEquals(name, text(main, R.id.user_nick_name_text));
		assertEquals(age, text(main, R.id.user_age_text));
		assertEquals(sex, text(main, R.id.user_sex_text));
	}

	// ---- the server, as the phone and the backend ----

	/** The last code in the phone's SMS inbox. */
	private String code(String phone) {
		List<String> inbox = server.sms(phone);
		// Keeps only the digits of the last SMS: a message "abc 12-34" gives "1234".
		return inbox.get(inbox.size() - 1).replaceAll("\\D", "");
	}

	/** PHONE with password secret1, nickname 小王, age 30, sex 女. */
	private void makeAccount() {
		String state = signUp(PHONE, "secret1");
		// The userState returned by registration authorizes the profile update; userSex "2" is
		// what the me tab later shows as 女.
		post("mobile/2.0/user/updateUser", "userState", state, "nickname", "小王", "userAge", "30", "userSex", "2", "userIcon", "");
	}

	/** An account made on the server (as another phone would); returns its userState. */
	private String signUp(String phone, String pwd) {
		// Asks the server to text a code, reads it back from the inbox and registers with it, all
		// without the app.
		post("mobile/2.0/user/getVerifyCode", "phoneNum", phone, "codeType", "1");
		post("mobile/2.0/user/register", "phoneNum", phone, "userPwd", pwd, "tmpLoginName", "", "tmpLoginPwd", "", "verifyCode", code(phone));
		return server.account(phone).get("userState");
	}

	private void post(String path, String... form) {
		// Paths are given here without the leading slash that AppHarness.post expects.
		AppHarness.post("/" + path, form);
	}
}
