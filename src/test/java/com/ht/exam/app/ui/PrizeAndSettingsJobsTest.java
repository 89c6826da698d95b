/*
 * Runs the 试手气 screens (shake, scan, award records), the talk tab and the More settings, each from
 * the app's start in startApp. logInAndOpen handles the logged-out path the prize buttons take
 * first. prizes() gathers what USER holds, as card names with numbers and shelf book names, so
 * results shown on screen can be compared with what was saved. Some tests stop the server, go
 * offline, or start a mail receiver, and check the toasts and dialogs shown in those cases. The
 * storage and Wi-Fi tests reset a static field by hand to act out a new process, then call start()
 * again.
 */
package com.ht.exam.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.bean.CardInfo;
import com.ht.exam.app.bean.talkClass;
import com.ht.exam.app.config.AppConfig;
import com.ht.exam.app.service.BookService;
import com.ht.exam.app.service.CardService;
import com.ht.exam.app.util.FileUtil;
import com.ht.exam.app.util.Preference;
import com.ht.exam.app.util.SDCardUtil;
import com.ht.exam.app.util.TakeQuessonDialog;
import com.ht.exam.server.MailReceiver;
import com.umeng.fb.ConversationActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.subethamail.smtp.server.SMTPServer;

/** The 试手气 jobs (shake, scan, award records), the talk tab and the More settings, from the app's start. */
public class PrizeAndSettingsJobsTest extends AppJobs {
	/**
	 * The account the prize screens log in with; prizes() reads cards stored for it.
	 */
	private static final String USER = "13800138000";

	@Before
	public void startApp() {
		assertTrue(start() instanceof BaoDianActivity); // the guide was seen (AppStartTest)
	}

	/** Taps a 试手气 button logged out, logs in on the screen it opens, then taps it again. */
	private Activity logInAndOpen(String button) {
		// Tab 2 is 试手气. Logged out, a prize button opens LoginActivity; a successful login returns
		// to ShiShouQiActivity, and the second tap opens the screen itself.
		host.tab(2);
		assertTrue(host.click(button) instanceof LoginActivity);
		host.type("j_baodian_login_name", USER);
		host.type("j_baodian_login_password", "123456");
		assertTrue(host.click("j_baodian_login_btn") instanceof ShiShouQiActivity);
		return host.click(button);
	}

	/** What the user holds: card names with numbers, and the shelf's book names. */
	private Set<String> prizes() {
		// Cards appear as name and number joined, for example 话费充值卡HT2013000003, matching the
		// dialog text. A null list from either service counts as empty.
		Set<String> prizes = new HashSet<String>();
		List<CardInfo> cards = new CardService(app).selectCards(USER);
		for (CardInfo card : cards == null ? new ArrayList<CardInfo>() : cards) {
			prizes.add(card.getCardName() + card.getCardNumber());
		}
		List<BookInfo> books = new BookService(app).selectBooks();
		for (BookInfo book : books == null ? new ArrayList<BookInfo>() : books) {
			prizes.add(book.getBookName());
		}
		return prizes;
	}

	@Test
	public void shakeDrawsThreeTimesADayThenShowsTheLimit() throws Exception {
		// The last shake dates from a day ago, so today's count starts at 3.
		Preference.setLastTime(app, System.currentTimeMillis() - 24 * 3600 * 1000L); // shook yesterday
		assertTrue(logInAndOpen("yaoyiyao") instanceof ShakeActivity);
		assertEquals("今天剩余3次摇奖机会", text("title"));
		Set<String> won = new HashSet<String>();
		for (int i = 0; i < 3; i++) {
			host.shake();
			// Each shake ends in either the win dialog or the nothing-found dialog.
			if (text("sao_title").equals("运气不错")) {
				won.add(text("sao_tv22")); // a card (name and number) or a book's name
			} else {
				assertEquals("很遗憾哦", text("sao_title"));
				assertEquals("什么都没有摇到...", text("sao_tv3"));
			}
			if (i > 0) {
				host.click("sao_button");
			} else { // Back on the first result closes the shake screen too; opened again, it counts on
				assertTrue(host.back() instanceof ShiShouQiActivity);
				host.click("yaoyiyao");
				assertEquals("今天剩余2次摇奖机会", text("title"));
			}
		}
		// Every shown win must have been saved, and nothing else.
		assertEquals(won, prizes());
		assertEquals("今天剩余0次摇奖机会", text("title"));
		// The expected value, 18, is written as 12 plus 2 for each of the 3 shakes.
		assertEquals(12 + 3 * 2, Preference.getLoginNum(app));
		host.shake();
		// A fourth shake shows the limit dialog instead of drawing.
		Dialog limit = ShadowDialog.getLatestDialog();
		assertEquals("今天的摇奖机会已用完，明天再来吧", ((TextView) ((ViewGroup) limit.findViewById(R.id.tv_rl)).getChildAt(0)).getText().toString());
		until(() -> !limit.isShowing()); // closed by a timer on the wall clock after 2 s
	}

	@Test
	public void shakeOfflineOnlyToastsAndKeepsTheChances() throws Exception {
		assertTrue(logInAndOpen("yaoyiyao") instanceof ShakeActivity);
		offline();
		host.shake();
		assertEquals("页面加载失败", toast());
		// An offline shake draws nothing and keeps all 3 chances.
		assertEquals(3, Preference.getShakeCountNum(app));
	}

	@Test
	public void scannedCardIsSavedOnceAndTheCameraScansOn() throws Exception {
		assertTrue(logInAndOpen("saoyisao") instanceof CaptureActivity);
		// The same card is shown as won on both scans; sao_button closes the result and the camera
		// goes on scanning.
		for (int i = 0; i < 2; i++) {
			host.scan("HTKA-0003");
			assertEquals("运气不错", text("sao_title"));
			assertEquals("话费充值卡HT2013000003", text("sao_tv1"));
			host.click("sao_button");
		}
		// One card per issue per user, so the second scan stores nothing new.
		assertEquals(1, new CardService(app).selectCards(USER).size()); // one card of an issue per user
		host.scan("HTKA-9999");
		assertEquals("什么都没有扫到...", text("sao_tv2"));
		host.click("sao_button");
		offline();
		host.scan("HTKA-0001");
		// Offline, the scan result says there is no network.
		assertEquals("没有网络，请稍后重试", text("sao_tv2"));
	}

	@Test
	public void awardRecordsShowTheEmptyTextThenTheScannedCard() throws Exception {
		assertTrue(logInAndOpen("record") instanceof AwardsActivity);
		// With no awards yet, the empty-list text is shown.
		assertEquals(View.VISIBLE, host.find("awaeds_text").getVisibility());
		host.click("back");
		host.click("saoyisao");
		host.scan("HTKA-0002");
		assertTrue(host.back() instanceof ShiShouQiActivity); // Back on the result leaves the camera
		assertTrue(host.click("record") instanceof AwardsActivity);
		ListView list = (ListView) host.find("awards_list");
		assertEquals(1, list.getAdapter().getCount());
		// The row is built through the adapter, so its texts can be read without layout.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("HT2013000002", ((TextView) row.findViewById(R.id.awad_cardnumber)).getText().toString());
		assertEquals("402917", ((TextView) row.findViewById(R.id.awad_cardwrod)).getText().toString());
	}

	@Test
	public void talkTabJoinPutsTheBooksOnTheShelfAndFeedbackKeepsWhatIsSent() throws Exception {
		assertTrue(host.tab(1) instanceof TalkQuestionActivity);
		// Two pages appear once the activities list has loaded.
		until(() -> ((ViewPager) host.find("talk_vp")).getChildCount() == 2);
		ViewPager pager = (ViewPager) host.find("talk_vp");
		assertEquals(1, pager.getCurrentItem()); // opens on the latest activity
		assertEquals("2013-10-01", text("talkadapter_text1")); // the page shown
		TextView books = (TextView) host.find("talkadapter_textNR"); // all on that page
		View button = host.find("talkadapter_re1");
		// The text has height, and the button lies within its parent, so nothing on the page is
		// cut off.
		assertTrue(books.getHeight() > 0 && button.getBottom() <= ((View) button.getParent()).getHeight());
		// Joining shelves every book listed on the page, one per line, and they must be all that
		// USER holds.
		host.click("talkadapter_button");
		host.click("take_button");
		assertEquals("进入书架", text("talkadapter_text"));
		assertEquals(new HashSet<String>(Arrays.asList(books.getText().toString().split("\n"))), prizes());
		TextView label = new TextView(app); // the dialog without an activity to finish
		// An activity holding book 1103 is shown straight in the dialog; taking it changes the
		// label and shelves 书1103.
		new TakeQuessonDialog().showWaitingDialog(host.top(), label, new Button(app),
				new talkClass("2013-11-01", "2013-11-30", "", 9, Arrays.asList(book("1103"))));
		host.click("take_button");
		assertEquals("进入书架", label.getText().toString());
		assertTrue(prizes().contains("书1103"));
		// After a reply is sent, reopening the feedback conversation must show that text as the
		// first item.
		assertTrue(host.click("talk_re2") instanceof ConversationActivity);
		host.type("umeng_fb_reply_content", "希望多出面试的书");
		host.click("umeng_fb_send");
		host.back();
		host.click("talk_re2");
		assertEquals("希望多出面试的书", ((ListView) host.find("umeng_fb_reply_list")).getAdapter().getItem(0));
	}

	@Test
	public void talkTabLoadsOnEachVisitWithOneSpinnerAndFewerActivitiesLater() throws Exception {
		JSONArray all = server.data().getJSONArray("activities");
		// A copy of the second activity, with num 3, is added as a third.
		all.put(new JSONObject(all.getJSONObject(1).toString()).put("num", 3));
		TabHost tabs = (TabHost) host.top().findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		tabs.setCurrentTab(0);
		// Switching away and back before the first answer must still end with one filled pager.
		tabs.setCurrentTab(1); // away and back before the first load answers
		ViewPager pager = (ViewPager) host.find("talk_vp");
		until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		// No progress dialog may be left showing after the overlapping loads.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		// With the third activity removed, the next visit reloads to 2 pages and again opens on
		// the last one.
		all.remove(2);
		host.tab(0);
		host.tab(1);
		until(() -> pager.getAdapter().getCount() == 2);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void talkTabWithTheServerDownToastsAFault() {
		server.stop();
		host.tab(1);
		until(() -> "服务器故障".equals(toast()));
	}

	@Test
	public void backOnEveryTabAsksBeforeQuitting() {
		// Back on each of the 5 tabs must bring up the quit prompt, and a second back must close
		// it.
		for (int tab = 0; tab < 5; tab++) {
			host.tab(tab);
			host.back();
			AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(quit.isShowing());
			assertEquals("确定退出砖文库吗?", shadowOf(quit).getMessage().toString());
			host.back(); // not 确定: that ends the process
			assertFalse(quit.isShowing());
		}
		// The tab screen must still be open after all five prompts.
		assertTrue(host.top() instanceof MainTabActivity && !host.top().isFinishing());
	}

	@Test
	public void feedbackMailReachesTheMailServer() throws Exception {
		// A local SMTP receiver on a free port; ht.smtp tells the app where to send, and finally
		// clears it and stops the receiver.
		SMTPServer smtp = MailReceiver.start("127.0.0.1:0");
		System.setProperty("ht.smtp", "127.0.0.1:" + smtp.getPortAllocated());
		try {
			host.tab(4);
			assertTrue(host.click("setting_feedback_rl") instanceof FeedBackActivity);
			// An empty submit is refused with a toast before anything is sent.
			host.click("btnSubmit");
			assertEquals("请输入反馈内容", toast());
			host.type("txtContent", "解析再详细些");
			host.click("btnSubmit");
			assertEquals("提交成功，感谢支持！", toast());
			// The mail arrives asynchronously, so the test waits until one contains the typed
			// text.
			until(() -> MailReceiver.MAILS.stream().anyMatch(m -> m.contains("解析再详细些")));
		} finally {
			System.clearProperty("ht.smtp");
			smtp.stop();
		}
	}

	@Test
	public void feedbackOfflineSaysSo() {
		host.tab(4);
		host.click("setting_feedback_rl");
		offline();
		host.type("txtContent", "解析再详细些");
		host.click("btnSubmit");
		assertEquals("没有网络，请稍后重试", toast());
	}

	@Test
	public void aboutShowsTheLogo() {
		host.tab(4);
		assertTrue(host.click("setting_about_rl") instanceof AboutActivity);
		assertEquals("关于我们", text("j_baodian_title"));
		assertTrue(((ImageView) host.find("about_logo")).getDrawable() != null);
	}

	@Test
	public void recommendedAppsListTheServersAppsAndATapOpensItsLink() {
		host.tab(4);
		assertTrue(host.click("setting_apply_rl") instanceof ApplyRecomandActivity);
		ListView list = (ListView) host.find("lv");
		until(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("好题无限", ((TextView) row.findViewById(R.id.griditem_name)).getText().toString());
		// Tapping the second recommended app must start a VIEW of its .apk link.
		list.performItemClick(row, 1, 1);
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.getDataString().endsWith("/download/Android/App_v2.4.4.apk"));
	}

	@Test
	public void recommendedAppsWithTheServerDownSayTheyFailed() {
		server.stop();
		host.tab(4);
		host.click("setting_apply_rl");
		until(() -> "获取页面失败".equals(toast()));
	}

	/** From the home tab to the first 申论 book, where download is tapped on the phone's mobile data. */
	private void downloadOnMobileData() {
		host.tab(0);
		host.click("j_baodian_shenlun_instruction");
		until(() -> ((ListView) host.find("list_down_view")).getCount() > 0);
		assertTrue(host.item("list_down_view", 0) instanceof DetailActivity);
		host.click("download_btn");
	}

	@Test
	public void wifiOnlySwitchIsKeptAndDownloadsOnMobileDataAskFirst() {
		host.tab(4);
		host.touch("setting_wifi_switch"); // off: no downloads over 2G/3G
		// The switch is stored as isOnlyWifi in the huatu preferences.
		assertTrue(app.getSharedPreferences("huatu", Context.MODE_PRIVATE).getBoolean("isOnlyWifi", false));
		downloadOnMobileData();
		host.click("cancel");
		ModelApplication.isSwitchOn = false; // as a new process starts: the app's next start reads the setting
		start();
		downloadOnMobileData();
		// After the restart the stored setting still makes the download ask first, and no book has
		// been counted as downloading.
		assertTrue(host.find("confirm").isShown());
		assertEquals(0, new BookService(app).countDownloadBooks());
	}

	@Test
	public void storagePathWithOneCardSaysSoAndWithTwoFollowsTheChoice() {
		host.tab(4);
		host.click("setting_path");
		assertEquals("您只有一张SD卡，无需设置", toast());
		File card = new File(System.getenv("SECONDARY_STORAGE")); // pom.xml names it; made, it is mounted
		card.mkdirs();
		try {
			host.click("setting_path");
			assertEquals(2, ((ListView) host.find("select_dialog_listview")).getCount()); // both report a size
			host.item("select_dialog_listview", 0);
			host.click("android:button1"); // 继续
			// The chosen card's path becomes the shown storage path.
			assertEquals(card.getPath(), text("video_path"));
			SDCardUtil.mSDCardPath = Environment.getExternalStorageDirectory().getPath(); // as a new process starts
			start();
			host.tab(4);
			assertEquals(card.getPath(), text("video_path")); // the choice was kept
			detail(book("1101"));
			host.click("download_btn");
			// The download must land under the chosen card.
			until(() -> new File(card, "HtDicDir/book/1101/list.xml").exists());
			downloadsDone();
			host.back();
			host.tab(3);
			host.click("native_tv");
			host.item("grid_native", 0);
			host.item("lv", 0);
			// The offline reader's URL is built from the chosen card's path.
			assertEquals("file:///" + card + "/HtDicDir/book/1101/htm/110101.html",
					shadowOf((WebView) host.find("wv")).getLastLoadedUrl());
		} finally {
			// The card folder is deleted so it is not present for later tests.
			FileUtil.DeleteFolder(card.getPath());
		}
	}

	@Test
	public void clearingTheImageCacheEmptiesItsSize() throws Exception {
		// 300 × 1024 = 307200 bytes, about 0.29 MB, enough to show a size above 0.00MB.
		Files.write(new File(AppConfig.SDCARD_DIR, "cover.png").toPath(), new byte[300 * 1024]);
		host.tab(4);
		assertFalse(text("cache_size").equals("0.00MB")); // 300 KB and whatever earlier screens cached
		host.click("setting_delete_rl");
		host.click("android:button1"); // 确定
		// After confirming, the cache size must read 0.00MB.
		assertEquals("0.00MB", text("cache_size"));
	}
}
