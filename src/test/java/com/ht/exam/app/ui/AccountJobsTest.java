/*
 * Drives the account screens end to end through the AppJobs host and its local server. Each test
 * starts the app, taps views by id, then waits for toasts, text or preference changes. Standard
 * output is captured so the verification codes the server prints can be read back and typed in,
 * and it is restored after each test. Preferences, the USER table and the badge window are read
 * directly to check login state, space counts and sign-in results.
 */
package com.ht.exam.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.service.UserService;
import com.ht.exam.app.util.DbHelper;
import com.ht.exam.app.util.Preference;
import com.ht.exam.app.util.QianDaoUtil;
import com.ht.exam.view.MyTextView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The account jobs (log in, register, reset, re-login, switch account, earn space, sign in) from the app's start. */
public class AccountJobsTest extends AppJobs {
	/**
	 * The account every login test uses, with password "123456"; the registration test also uses
	 * it as a number that is already registered.
	 */
	private static final String A = "13800138000";
	/**
	 * Collects everything printed during the test; code() searches it for verification codes.
	 */
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private PrintStream out;

	@Before
	public void listen() throws Exception {
		out = System.out;
		// Autoflush is on, so each line reaches the buffer as soon as it is printed and code() can
		// poll for it.
		System.setOut(new PrintStream(console, true, "UTF-8")); // the server prints the SMS codes here
		// Clears the user name held statically by ModelApplication, so checks of getUserName only
		// see a value set during this test.
		ModelApplication.setUserName("");
	}

	@After
	public void stopListening() {
		// Restores the real stream; otherwise later output would keep going into this test's
		// buffer.
		System.setOut(out);
	}

	/** Waits for this toast (MyToast's own view or a plain one). */
	private void saw(String text) {
		// Scans every toast shown since the last reset, because a newer toast may have followed
		// the wanted one before the check ran.
		until(() -> {
			for (Toast t : shadowOf(app).getShownToasts()) {
				View v = t.getView();
				// A toast with no view is matched by its shadow text, and one with a custom view
				// by the text of its j_toast_text child.
				if (v == null ? ShadowToast.showedToast(text) : text.equals(((TextView) v.findViewById(R.id.j_toast_text)).getText().toString())) {
					return true;
				}
			}
			return false;
		});
		// The reset keeps the next saw() from matching a toast already seen here.
		ShadowToast.reset();
	}

	private String code(String phone, String type) {
		// The phone and type are placed into the pattern: for phone 13700137000 and type reg, the
		// line "SMS to 13700137000 (reg): verify code 4821" gives group 1 "4821".
		Pattern p = Pattern.compile("SMS to " + phone + " \\(" + type + "\\): verify code (\\d+)");
		until(() -> p.matcher(console.toString()).find());
		Matcher m = p.matcher(console.toString());
		String code = null;
		// Keeps the last match, so after a resend the newest code is returned.
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** Lets the resend countdown run out (a few seconds left), then the button stays free. */
	private void countdownEnds(String button) throws Exception {
		// Waits until the button shows a countdown value instead of its idle "(120)" label.
		until(() -> !text(button).equals("(120)")); // the countdown runs
		Field number = host.front().getClass().getDeclaredField("number");
		number.setAccessible(true);
		// Writes the private countdown field by reflection so it ends within seconds; a tick that
		// is already queued may still count down from the old value.
		number.setInt(host.front(), 3); // a tick may be queued already
		until(() -> text(button).equals("(120)"));
		// The wall-clock pause lets any leftover tick fire; afterwards the button must still read
		// "(120)" and accept clicks.
		Thread.sleep(2500); // the countdown ticks on the wall clock
		host.settle(100);
		assertEquals("(120)", text(button));
		assertTrue(host.find(button).isClickable());
	}

	private void logIn(String phone, String password) {
		// Types into the two fields by view id on the front activity and taps login; each caller
		// checks the outcome.
		host.type("j_baodian_login_name", phone);
		host.type("j_baodian_login_password", password);
		host.click("j_baodian_login_btn");
	}

	/** From the More tab, logged out: 登录账号 opens LoginActivity. */
	private void logInFromMore(String phone, String password) {
		host.tab(4);
		// While logged out, this row must open LoginActivity; the helper ends only once the
		// success toast appears.
		assertTrue(host.click("setting_change_number_rl") instanceof LoginActivity);
		logIn(phone, password);
		saw("登录成功");
	}

	private int rows(String userName) {
		// Counts USER rows for one name directly in the database; tests use it to check that a
		// login does not add a second row.
		Cursor c = DbHelper.getDatabase().rawQuery("select count(*) from USER where UserName=?", new String[] {userName});
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	private String latestUser() {
		// selectUserName puts the most recently logged-in user first.
		return new UserService(app).selectUserName().get(0).getUserName();
	}

	@Test
	public void logInFromTheMoreTab() {
		start();
		logInFromMore(A, "123456");
		// After login the app returns to MoreActivity, whose row now offers switching account and
		// shows the number.
		assertTrue(host.front() instanceof MoreActivity);
		assertEquals("切换账号", text("login_tv"));
		assertEquals(A, text("login_name"));
		assertTrue(Preference.getLogin(app));
		assertEquals(A, latestUser());
		assertEquals(A, ModelApplication.getUserName());
	}

	@Test
	public void logInRefusesEmptyWrongAndOffline() {
		start();
		host.tab(4);
		host.click("setting_change_number_rl");
		// Cases in order: an empty password, a wrong one, then the right one with no network; each
		// leaves the user on LoginActivity and logged out.
		logIn(A, "");
		saw("账户或密码不能为空");
		logIn(A, "12345");
		saw("用户名或密码不正确!");
		offline();
		logIn(A, "123456");
		saw("网络连接失败");
		assertTrue(host.front() instanceof LoginActivity);
		assertFalse(Preference.getLogin(app));
	}

	@Test
	public void registerWithTheSmsCodeStaysLoggedInAtTheNextStart() throws Exception {
		start();
		host.tab(4);
		host.click("setting_change_number_rl");
		assertTrue(host.click("j_baodian_regist_btn") instanceof RegistActivity);
		host.type("j_baodian_regist_mobile", "13700137000");
		host.click("j_baodian_regist_resend");
		String code = code("13700137000", "reg");
		// The resend label must show a value from (110) to (119) before the countdown is cut
		// short.
		until(() -> text("j_baodian_regist_resend").matches("\\(11\\d\\)")); // the countdown runs
		countdownEnds("j_baodian_regist_resend");
		host.type("j_baodian_regist_password", "abcdef");
		// The code read from the server's output is typed in, so registration succeeds only with
		// the code actually issued.
		host.type("j_baodian_regist_verficode", code);
		host.click("j_baodian_finish_regist_btn");
		saw("注册成功");
		assertEquals("13700137000", latestUser());
		// A second launch checks that the login outlasts a restart.
		start(); // a new start
		assertTrue(Preference.getLogin(app));
		host.tab(4);
		assertEquals("13700137000", text("login_name"));
	}

	@Test
	public void registerRefusesBadInput() {
		start();
		host.tab(4);
		host.click("setting_change_number_rl");
		// Refusals are checked in order: empty fields, a 10-digit phone, a 5-character password, a
		// wrong code, then the registered phone on submit and again on resend.
		host.click("j_baodian_regist_btn");
		host.click("j_baodian_finish_regist_btn");
		saw("手机号、密码或验证码不能为空");
		host.type("j_baodian_regist_mobile", "1370013700");
		host.type("j_baodian_regist_password", "abcdef");
		host.type("j_baodian_regist_verficode", "000000");
		host.click("j_baodian_finish_regist_btn");
		saw("手机号格式错误");
		host.type("j_baodian_regist_mobile", "13700137000");
		host.type("j_baodian_regist_password", "abcde");
		host.click("j_baodian_finish_regist_btn");
		saw("密码格式错误");
		host.type("j_baodian_regist_password", "abcdef");
		host.click("j_baodian_regist_resend");
		// A code is issued first, so "000000" is judged against a real code.
		code("13700137000", "reg");
		host.type("j_baodian_regist_verficode", "000000");
		host.click("j_baodian_finish_regist_btn");
		saw("验证码不正确");
		host.type("j_baodian_regist_mobile", A);
		host.click("j_baodian_finish_regist_btn");
		saw("手机号已被注册!");
		host.click("j_baodian_regist_resend");
		saw("手机号已被注册，请更换手机号！");
		assertFalse(Preference.getLogin(app));
	}

	@Test
	public void resetAForgottenPasswordThenLogInAndStayLoggedIn() throws Exception {
		// A row with the old password exists before the start, so the test can later check that
		// login updates that row instead of adding one.
		new UserService(app).insertUser(null, "13900139000", "654321"); // logged in here before
		start();
		host.tab(4);
		host.click("setting_change_number_rl");
		assertTrue(host.click("j_baodian_find_pwd_btn") instanceof FindPwdActivity);
		host.type("j_baodian_findpwd_mobile", "13900139000");
		host.click("j_baodian_findpwd_resend");
		host.type("j_baodian_findpwd_password", "newpass");
		host.type("j_baodian_findpwd_verficode", code("13900139000", "forget"));
		countdownEnds("j_baodian_findpwd_resend");
		host.click("j_baodian_finish_findpwd_btn");
		saw("密码修改成功");
		// Going back from the reset screen returns to LoginActivity, where the old password is now
		// refused.
		assertTrue(host.back() instanceof LoginActivity);
		logIn("13900139000", "654321");
		saw("用户名或密码不正确!");
		logIn("13900139000", "newpass");
		saw("登录成功");
		assertEquals(1, rows("13900139000"));
		start(); // a new start logs the stored user in with the new password
		assertTrue(Preference.getLogin(app));
	}

	@Test
	public void resetRefusesAWrongCodeAndAnUnknownPhone() {
		start();
		host.tab(4);
		host.click("setting_change_number_rl");
		host.click("j_baodian_find_pwd_btn");
		host.type("j_baodian_findpwd_mobile", "13900139000");
		host.type("j_baodian_findpwd_password", "newpass");
		host.click("j_baodian_findpwd_resend");
		code("13900139000", "forget");
		host.type("j_baodian_findpwd_verficode", "000000");
		host.click("j_baodian_finish_findpwd_btn");
		saw("验证码不正确");
		// With the same code, an unregistered phone is refused; after that, a 3-character password
		// is refused by its format.
		host.type("j_baodian_findpwd_mobile", "13600136000");
		host.click("j_baodian_finish_findpwd_btn");
		saw("你不是手机号注册用户,请登陆网站使用找回密码功能");
		host.type("j_baodian_findpwd_password", "new");
		host.click("j_baodian_finish_findpwd_btn");
		saw("密码格式错误");
	}

	@Test
	public void aNewStartLogsTheStoredUserInOnlineAndOffline() {
		start();
		logInFromMore(A, "123456");
		ModelApplication.setUserName("");
		start();
		// The relaunch logs in on a background thread, so the test waits for the user name to be
		// set.
		until(() -> A.equals(ModelApplication.getUserName())); // set when login.php answers
		// Splitting on the login endpoint gives one more piece than it has occurrences, so 2 means
		// the first login plus the relaunch login.
		assertEquals(2, console.toString().split("phonenumber_login.php").length - 1); // logged in again
		ModelApplication.setUserName("");
		// Offline, the relaunch still sets the stored user and keeps the login flag true.
		offline();
		start();
		assertEquals(A, ModelApplication.getUserName());
		assertTrue(Preference.getLogin(app));
		// Once the preference password no longer matches the stored user, the next start leaves
		// the app logged out.
		Preference.setPassWord(app, "other"); // the stored user is not the one of the preferences
		start();
		assertFalse(Preference.getLogin(app));
	}

	@Test
	public void switchAccountLogsOutClearsDownloadsAndLogsInAgainOnce() {
		start();
		logInFromMore(A, "123456");
		UserService users = new UserService(app);
		// Backdating A and inserting another user makes 13900139000 the latest row, so the final
		// check shows that logging in again moves A back to the top.
		users.updateLastLoginTime(A, "2000-01-01 00:00:00");
		users.insertUser(null, "13900139000", "654321"); // someone logged in since
		BookInfo book = new BookInfo();
		book.setBookId("1101");
		book.setIsFlag("1");
		book.setIsDownLoad("1"); // downloaded
		books.insertBook(book);
		File folder = new File(Environment.getExternalStorageDirectory(), "HtDicDir/book/1101");
		folder.mkdirs();
		// Space is set to 30 so the reset to 12 on switching is visible.
		Preference.setLoginNum(app, 30);
		host.tab(4);
		host.click("setting_change_number_rl");
		// Confirming the switch dialog logs out, resets the counters to 12 and 10, and removes
		// downloaded book 1101's folder and row.
		assertTrue(host.click("confirm") instanceof LoginActivity);
		assertFalse(Preference.getLogin(app));
		assertEquals(12, Preference.getLoginNum(app));
		assertEquals(10, Preference.getNoLoginNum(app));
		assertFalse(folder.exists());
		assertFalse(books.selsectBook("1101"));
		logIn(A, "123456");
		saw("登录成功");
		assertEquals(1, rows(A));
		assertEquals(A, latestUser());
	}

	@Test
	public void getMoreSpaceTilesEachAddOnce() {
		start();
		logInFromMore(A, "123456");
		host.tab(3);
		assertTrue(host.click("get_space") instanceof GetMoreActivity);
		host.click("login_number_rl");
		assertEquals("获得2个空间", text("login_tv"));
		host.click("sign_iv");
		saw("签到成功");
		// Starting from 12 after login, signing in gives 14, the app tile and the wx tile together
		// bring it to 44, and the four shares together add 8, giving 52.
		assertEquals(14, Preference.getLoginNum(app));
		host.find("zhuan_iv").performClick();
		// The app tile starts a browser view intent for an apk rather than one of the app's
		// activities.
		Intent browser = shadowOf(app).peekNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().endsWith("/download/zhuantiku.apk"));
		saw("开始下载");
		host.click("htwx_iv");
		assertEquals(44, Preference.getLoginNum(app));
		for (String share : new String[] {"sina_iv", "tencent_iv", "ren_iv", "qqzone_iv"}) {
			host.click(share);
			saw("分享成功");
		}
		assertEquals(52, Preference.getLoginNum(app));
		// Tapping the tiles again and letting a second pass leaves the count at 52, so each reward
		// is granted once.
		for (String tile : new String[] {"sign_iv", "zhuan_iv", "htwx_iv", "sina_iv", "qqzone_iv"}) {
			host.click(tile);
		}
		host.settle(1000);
		assertEquals(52, Preference.getLoginNum(app));
	}

	@Test
	public void getMoreSpaceNeedsALoginAndTheNetwork() {
		start();
		host.tab(3);
		host.click("get_space");
		host.click("sina_iv");
		// While logged out, both sharing and signing in are refused with the same toast.
		saw("没有登录，不能分享");
		host.click("sign_iv");
		saw("没有登录，不能分享");
		assertTrue(host.click("login_number_rl") instanceof LoginActivity);
		logIn(A, "123456");
		saw("登录成功");
		// After login the network is dropped: the tile is refused and the space stays at the
		// post-login 12.
		offline();
		host.click("zhuan_iv");
		saw("没有网络，不能分享");
		assertEquals(12, Preference.getLoginNum(app));
	}

	private MyTextView badge() {
		// Looks through the windows the window manager holds for a visible MyTextView, the
		// floating badge; returns null once it is hidden.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v instanceof MyTextView && v.isShown()) {
				return (MyTextView) v;
			}
		}
		return null;
	}

	@Test
	public void signInOnceADayByTheBadge() {
		start();
		// Before any login, tapping the badge gives the date-mismatch text.
		host.tapFloat(); // no one has logged in yet
		assertEquals("签到日期不符！", text("qiandaodialog_tv4"));
		host.click("qiandaodialog_button");
		logInFromMore(A, "123456");
		host.tab(0);
		host.tapFloat(); // the day is not known yet
		assertEquals("签到日期不符！", text("qiandaodialog_tv4"));
		host.click("qiandaodialog_button");
		assertTrue(badge() != null);
		host.tab(3);
		host.click("get_space");
		// Signing in on the get-space screen fetches the day from the server, after which the
		// badge dialog can report success.
		host.click("sign_iv"); // asks the server for the day
		host.settle(1000);
		assertTrue(host.back() instanceof BaoDianActivity);
		host.tapFloat();
		assertEquals("签到成功！", text("qiandaodialog_tv4"));
		host.click("qiandaodialog_button");
		// The badge sign-in adds 2 to space (12 to 14) and hides the badge.
		assertEquals(14, Preference.getLoginNum(app));
		assertEquals(null, badge());
		host.tab(1);
		// Switching tabs later on the same day does not bring the badge back.
		host.tab(0); // the same day: no badge
		assertEquals(null, badge());
		// Calling qianDao directly shows the badge again even though the day's sign-in is done.
		new QianDaoUtil().qianDao(app, host.top()); // the banner shown on its own
		assertTrue(badge() != null);
	}
}
