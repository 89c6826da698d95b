/*
 * Runs the book-browsing screens from the app's start against the local test server. It taps views
 * through the host by their id names and waits with until() for answers that arrive
 * asynchronously. Tests steer the server by editing server.data(), by stopping it, or by going
 * offline() and online(). The expected counts come from the server's data: 2 banner books plus 1
 * ad, 2 books per exam-work type, 7 books in 常识判断 shown 6 in its grid, 12 申论 books served 10 per
 * page, and 3 interview books.
 */
package com.ht.exam.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import com.ht.exam.app.R;
import com.ht.exam.app.util.HttpUtil;
import com.ht.exam.app.util.TextChangeDialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The book-browsing jobs (banner, version check, exam lists, 行测, 申论, detail and the online reader), from the app's start against the local server. */
public class BookBrowseJobsTest extends AppJobs {

	@Test
	public void homeBannerOpensItsBooksAndItsAd() throws Exception {
		start();
		ViewPager banner = (ViewPager) host.find("vp");
		// The banner adapter is filled only when the server answers, so the test waits for it
		// before tapping.
		until(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3); // 2 books, 1 ad
		assertTrue(host.click("iv_guide") instanceof DetailActivity);
		assertEquals("申论范文精选（一）", text("name"));
		host.back();
		host.swipe("vp");
		host.click("iv_guide"); // the page on screen, the second
		assertEquals("法律常识", text("name"));
		host.back();
		host.swipe("vp");
		// After two swipes the pager's last child is the ad page; its tap starts a VIEW intent for
		// a web page instead of DetailActivity.
		banner.getChildAt(banner.getChildCount() - 1).findViewById(R.id.iv_guide).performClick();
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.getDataString().contains("/api/ccmobile/baodian/index.php?p="));
	}

	@Test
	public void versionCheckOffersANewerVersionAndNotesTheSame() throws Exception {
		// A served version of ver2.4 makes the start-up check show the upgrade dialog, whose title
		// ends with that version.
		server.data().getJSONObject("version").put("versionNumber", "ver2.4");
		start();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请升级新版本！-ver2.4", shadowOf(dialog).getTitle().toString());
		// The positive button must start a VIEW of an .apk link; the looper is idled first so the
		// posted start runs.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith(".apk"));
		host.tab(4);
		host.click("new_detect");
		// More's new_detect runs the same check again; the wait is for a dialog object other than
		// the first one.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请升级新版本！-ver2.4", shadowOf(again).getTitle().toString());
		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 继续使用
		// With ver2.3 served, the check must report the same version through its toast.
		server.data().getJSONObject("version").put("versionNumber", "ver2.3");
		host.click("new_detect");
		until(() -> "已是最新版本".equals(toast()));
	}

	@Test
	public void examWorkListsShowTheirBooksAndNoteTheLastPage() throws Exception {
		start();
		host.click("j_baodian_exam_work");
		// Each row holds the button to tap, the id of the title view, and the expected title text.
		String[][] lists = { { "j_exam_work", "position_title", "大纲/公告/职位表" },
				{ "j_write_instruction", "j_baodian_title", "报名须知" }, { "j_shenlun_instruction", "j_baodian_title", "备考指导" },
				{ "j_interview_instruction", "j_baodian_title", "体检|录用|违规" } };
		for (String[] list : lists) {
			host.click(list[0]);
			until(() -> count("list_down_view") == 2); // each type has 2 books on the server: one page
			assertEquals(list[2], text(list[1]));
			// Two books fit on one page, so the loading footer stays invisible.
			assertEquals(View.INVISIBLE, host.find("footview_rl").getVisibility());
			assertTrue(host.item("list_down_view", 1) instanceof DetailActivity);
			// Two backs leave the detail screen and then the list, returning to the exam-work menu
			// for the next row.
			host.back();
			host.back();
		}
	}

	@Test
	public void xingCeShowsFiveGridsAndTheFullListOfASection() throws Exception {
		start();
		host.click("j_baodian_write_instruction");
		until(() -> count("grid_one") == 6); // 常识判断 has 7 books, the grid 6
		for (String grid : new String[] { "grid_two", "grid_three", "grid_four", "grid_five" }) {
			assertEquals(2, count(grid));
		}
		host.click("xingce_right_tv");
		until(() -> count("interview_lv") == 7);
		assertEquals("常识判断", text("j_baodian_title"));
		host.back();
		// The name is read from the adapter before the tap, so the detail screen can be checked
		// against it.
		String name = item("grid_three", 1).getBookName();
		host.item("grid_three", 1);
		assertEquals(name, text("name"));
	}

	@Test
	public void shenLunPagesTenAtATimeAndInterviewListsItsBooks() throws Exception {
		start();
		host.click("j_baodian_shenlun_instruction");
		until(() -> count("list_down_view") == 10);
		host.scroll("list_down_view"); // to the end: page 2
		until(() -> count("list_down_view") == 12);
		// After page 2 all 12 books are shown, so the footer hides.
		assertEquals(View.INVISIBLE, host.find("footview_rl").getVisibility());
		// Index 11 is the last of the 12 rows.
		String name = item("list_down_view", 11).getBookName();
		host.item("list_down_view", 11);
		assertEquals(name, text("name"));
		host.back();
		host.back();
		host.click("j_baodian_interview_instruction");
		until(() -> count("interview_lv") == 3);
		name = item("interview_lv", 2).getBookName();
		assertTrue(host.item("interview_lv", 2) instanceof DetailActivity);
		assertEquals(name, text("name"));
	}

	@Test
	public void aListsEndReachedOfflineLoadsTheNextPageOnceOnline() throws Exception {
		start();
		host.click("j_baodian_shenlun_instruction");
		until(() -> count("list_down_view") == 10);
		offline();
		host.scroll("list_down_view");
		// The failed page adds no rows; the list stays at 10 until the network returns.
		assertEquals("页面加载失败", toast());
		online();
		((AbsListView) host.find("list_down_view")).scrollListBy(-1); // the finger moves at the end again
		until(() -> count("list_down_view") == 12);
	}

	@Test
	public void numRelativeRowOpensItsCatalogAndATapOnTheFooterOpensNothing() throws Exception {
		start();
		app.startActivity(new Intent(app, NumRelativeActivity.class).putExtra("do", "list").putExtra("type", "shenLun")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		host.settle(300);
		until(() -> count("list_down_view") == 11); // 10 books and the loading footer
		host.item("list_down_view", 0);
		until(() -> count("catage_lv") == 2);
		host.back();
		server.stop(); // page 2 is asked for and fails: the footer stays
		host.scroll("list_down_view");
		ListView list = (ListView) host.find("list_down_view");
		View foot = list.getChildAt(list.getChildCount() - 1);
		// A down and an up at the footer's vertical middle form a tap on it; the screen must stay
		// on NumRelativeActivity.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, foot.getTop() + foot.getHeight() / 2, 0));
		}
		assertTrue(host.settle(300) instanceof NumRelativeActivity);
	}

	@Test
	public void xingCeWithTheServerDownOrOfflineShowsItsPlaceholders() throws Exception {
		start();
		server.stop();
		host.click("j_baodian_write_instruction");
		until(() -> "服务器内部异常".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the spinner
		host.back();
		offline(); // after the home screen's check, as the screen opens
		app.startActivity(new Intent(app, XingCeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		assertTrue(host.settle(300) instanceof XingCeActivity);
		assertEquals("页面加载失败", toast());
	}

	@Test
	public void detailShowsTheBookAndCountsARead() throws Exception {
		start();
		// The read count starts at 40 on the server, and opening the detail must raise it to 41,
		// checked at the end of the test.
		assertEquals("40", server("1101", "scanNumber"));
		host.click("j_baodian_shenlun_instruction");
		until(() -> count("list_down_view") == 10);
		host.item("list_down_view", 0);
		until(() -> count("catage_lv") == 2);
		until(() -> ((ImageView) host.find("image")).getDrawable().getIntrinsicWidth() == 120); // the cover, not the 60-px placeholder
		assertEquals("第一章 申论范文精选（一）概述", item("catage_lv", 0).getBookName());
		assertEquals("阅读:40人", text("read_tv"));
		assertEquals("收藏3人", text("collection_num"));
		// The size reads 下载(nKB) for any number of digits n.
		assertTrue(text("book_size").matches("下载\\(\\d+KB\\)"));
		until(() -> "41".equals(server("1101", "scanNumber")));
	}

	@Test
	public void onlineReaderLoadsTheChapterAndKeepsTheTextSize() throws Exception {
		start();
		host.click("iv_guide");
		until(() -> count("catage_lv") == 2);
		assertTrue(host.item("catage_lv", 0) instanceof ArticleActivity);
		// The shadow WebView only records the URL, so the chapter is fetched with HttpUtil.doGet3
		// to check its body.
		String url = shadowOf((WebView) host.find("wv")).getLastLoadedUrl();
		assertTrue(HttpUtil.doGet3(url).contains("本章介绍申论范文精选（一）的基本概念和常见考法。"));
		assertEquals(100, ((WebView) host.find("wv")).getSettings().getTextZoom());
		String[] menu = { "one", "two", "three", "four", "five" };
		int[] zoom = { 50, 75, 100, 150, 200 }; // SMALLEST .. LARGEST
		// Menu entry i must set zoom[i]; for example, zihao_menu_three gives 100.
		for (int i = 0; i < 5; i++) {
			host.click("article_btn");
			host.click("zihao_menu_" + menu[i]);
			assertEquals(zoom[i], ((WebView) host.find("wv")).getSettings().getTextZoom());
		}
		assertTrue(host.back() instanceof DetailActivity);
		host.item("catage_lv", 1);
		assertTrue(HttpUtil.doGet3(shadowOf((WebView) host.find("wv")).getLastLoadedUrl()).contains("例题"));
		// The last choice, 200, carries over to the next chapter opened from the detail.
		assertEquals(200, ((WebView) host.find("wv")).getSettings().getTextZoom());
		List<Object> sizes = new ArrayList<Object>();
		new TextChangeDialog().showWaitingDialog(host.top(), new Handler() { // the font dialog, no activity to finish
			public void handleMessage(Message msg) {
				sizes.add(msg.obj);
			}
		});
		// The second radio button sends a message whose obj is 2.
		host.click("textchange_ra2");
		assertEquals(Arrays.asList(2), sizes);
	}
}
