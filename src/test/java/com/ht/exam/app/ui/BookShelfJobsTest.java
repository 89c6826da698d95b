/*
 * Runs the shelf jobs from the app's start: adding a book, downloading it alone or in a batch, the
 * My books grids, and editing or clearing the shelf. It checks the results in the book database
 * (books), in the book folders on storage (bookDir), and in the download broadcasts collected by
 * states(). Tests that start a download call downloadsDone() before the test ends.
 * reboundCellKeepsItsCover is shared by the My books grid and the batch grid. It checks that a
 * cover arriving late for a recycled cell does not replace the cover of the book the cell now
 * shows.
 */
package com.ht.exam.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.config.AppConfig;
import com.ht.exam.app.widget.MD5Kit;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** The book-shelf jobs (add to shelf, download, My books, edit and clear, batch download) and their error paths, from the app's start. */
public class BookShelfJobsTest extends AppJobs {

	/** The download service's broadcasts, "state:bookid[:schedule]". */
	private List<String> states() {
		// Each broadcast becomes "state:bookid" plus ":schedule" when that extra is present; for
		// example, state 5 for 1101 with schedule 100 gives "5:1101:100". The list fills as
		// broadcasts arrive, so tests read it after downloadsDone().
		List<String> states = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				states.add(i.getIntExtra("state", 0) + ":" + i.getStringExtra("bookid")
						+ (i.hasExtra("schedule") ? ":" + i.getIntExtra("schedule", 0) : ""));
			}
		}, new IntentFilter("cdel.download"));
		return states;
	}

	@Test
	public void addToShelfJoinsMyBooksAndCountsACollect() throws Exception {
		start();
		host.click("iv_guide");
		// Adding shows a toast, turns the button into 进入书架, and must raise the server's store
		// count from 3 to 4.
		host.click("add_book_btn");
		assertEquals("已加入书架", toast());
		assertEquals("进入书架", text("add_book_btn"));
		until(() -> "4".equals(server("1101", "storeNumber")));
		// The same button, now relabelled, opens My books.
		assertTrue(host.click("add_book_btn") instanceof MyBookActivity);
		assertEquals("申论范文精选（一）", item("grid_all", 0).getBookName());
	}

	@Test
	public void downloadAsksOnMobileDataWhenWifiOnlyThenReadsOffline() throws Exception {
		start();
		host.tab(4);
		host.touch("setting_wifi_switch"); // 仅 Wi-Fi 下载
		host.tab(0);
		host.click("iv_guide");
		host.click("download_btn");
		// Cancelling the mobile-data prompt must leave no download record for the book.
		host.click("cancel");
		assertFalse(books.selectBookDownload("1101"));
		host.click("download_btn");
		host.click("confirm");
		assertEquals("开始下载", toast());
		// A download is complete when the database marks it and list.xml has been unpacked into
		// the book's folder.
		until(() -> books.selectDownload("1101") && new File(bookDir("1101"), "list.xml").exists());
		assertEquals("已下载", text("book_size"));
		downloadsDone();
		host.back();
		host.tab(3);
		host.click("native_tv");
		// native_tv switches to the offline grid; its first cell opens the catalog read from local
		// files.
		assertTrue(host.item("grid_native", 0) instanceof NativeCatologActivity);
		assertEquals(2, count("lv"));
		host.item("lv", 1);
		String url = shadowOf((WebView) host.find("wv")).getLastLoadedUrl();
		assertTrue(url.endsWith("HtDicDir/book/1101/htm/110102.html"));
		assertTrue(new String(Files.readAllBytes(new File(url.substring(8)).toPath()), "UTF-8").contains("例题"));
		host.click("article_btn");
		// zihao_menu_two is the 75 setting; chosen in chapter 2, it must still apply when chapter
		// 1 opens.
		host.click("zihao_menu_two");
		host.back();
		host.item("lv", 0);
		assertEquals(75, ((WebView) host.find("wv")).getSettings().getTextZoom()); // SMALLER, kept
	}

	@Test
	public void myBooksShowsAllAndOfflineBooksWithTheSpaceUsed() throws Exception {
		start();
		// The first book is shelved with both flags "1", the second with both "0"; the grid and
		// space checks below show that only the first counts as offline.
		shelve("1101", "1", "1");
		shelve("1102", "0", "0");
		host.tab(3);
		assertEquals(2, count("grid_all"));
		assertEquals(1, count("grid_native"));
		// One offline book out of a quota of 10.
		assertEquals("离线空间:1/10", text("offline_space_tv"));
		GridView all = (GridView) host.find("grid_all");
		assertEquals(View.VISIBLE, all.getChildAt(indexOf("grid_all", "1101")).findViewById(R.id.offline_icon).getVisibility());
		assertEquals(View.INVISIBLE, all.getChildAt(indexOf("grid_all", "1102")).findViewById(R.id.offline_icon).getVisibility());
		reboundCellKeepsItsCover("grid_all", R.id.image);
		assertTrue(host.item("grid_all", indexOf("grid_all", "1102")) instanceof CatalogActivity); // not offline: read online
		until(() -> count("lv") == 2);
		host.back();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED); // the card is taken out
		// With the card removed, even the offline book opens the online catalog.
		assertTrue(host.item("grid_all", indexOf("grid_all", "1101")) instanceof CatalogActivity);
	}

	/** A cover of 120 px, as the server draws them (0 while the cell shows the placeholder). */
	private static int cover(ImageView image) {
		// A real cover is 120 px wide; any other drawable, or none, yields 0, and a real one
		// yields its top-left pixel.
		Drawable d = image.getDrawable();
		return d == null || d.getIntrinsicWidth() != 120 ? 0 : ((BitmapDrawable) d).getBitmap().getPixel(0, 0);
	}

	/** The cell of 1102 is rebound to 1101, whose cover comes late, and back to 1102 meanwhile. */
	private void reboundCellKeepsItsCover(String grid, int imageId) throws Exception {
		// The cell is rebound to 1101, whose cover URL points at a socket that stays silent, and
		// then back to 1102. Only after that is 1101's answer sent, and the cell must still show
		// 1102's cover.
		GridView cells = (GridView) host.find(grid);
		View cell = cells.getChildAt(indexOf(grid, "1102"));
		ImageView image = (ImageView) cell.findViewById(imageId);
		until(() -> cover(image) != 0);
		int shown = cover(image);
		// Port 0 picks a free loopback port; the backlog of 1 holds the one pending request until
		// accept().
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			String late = "http://127.0.0.1:" + slow.getLocalPort() + "/1101.png";
			item(grid, indexOf(grid, "1101")).setBookImagePath(late);
			((BaseAdapter) cells.getAdapter()).getView(indexOf(grid, "1101"), cell, cells);
			((BaseAdapter) cells.getAdapter()).getView(indexOf(grid, "1102"), cell, cells);
			// The cell's own cover is loaded again from the cache while 1101's request still
			// waits.
			host.settle(300); // 1102's cover, from the cache
			try (Socket request = slow.accept()) { // 1101's answered only now
				// The request is read before the reply, so the client has finished sending it.
				request.getInputStream().read(new byte[4096]);
				// The body is not an image, so it differs from 1102's cover.
				request.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\nnot 1102".getBytes());
			}
			// Cached images are named by the MD5 of their URL plus .png, so waiting on this file
			// shows that the late answer has been processed.
			File cached = new File(AppConfig.SDCARD_DIR, MD5Kit.getMD5(late) + ".png");
			until(() -> cached.length() > 0);
			host.settle(300);
		}
		assertEquals(shown, cover(image));
	}

	@Test
	public void editShelfDeletesRowsAndFolders() throws Exception {
		start();
		shelve("1101", "1", "1");
		shelve("1102", "0", "0");
		shelve("1103", "0", "0");
		// A folder for 1101 lets the test check that deleting the book removes its files.
		assertTrue(bookDir("1101").mkdirs());
		host.tab(3);
		host.click("manager");
		// menu_two is the shelf editor; menu_one, used later, is batch download.
		assertTrue(host.click("menu_two") instanceof ManagerActivity);
		assertEquals("编辑书架", text("j_baodian_title"));
		host.item("gv", indexOf("gv", "1101"));
		host.click("clean_confirmdelete");
		// Deleting one selected book leaves 2 of the 3 and removes both its database row and its
		// folder.
		assertEquals(2, count("gv"));
		assertFalse(books.selsectBook("1101"));
		assertFalse(bookDir("1101").exists());
		// Select-all followed by delete empties the editor, and My books is empty after going
		// back.
		host.click("clean_selectall");
		host.click("clean_confirmdelete");
		assertEquals(0, count("gv"));
		host.back();
		assertEquals(0, count("grid_all"));
	}

	@Test
	public void clearingOfflineCopiesEmptiesTheOfflineGrid() throws Exception {
		start();
		shelve("1101", "1", "1");
		shelve("1102", "1", "1");
		host.tab(3);
		host.click("native_tv");
		// delete on the offline grid opens the same ManagerActivity, which here clears only
		// offline copies.
		assertTrue(host.click("delete") instanceof ManagerActivity);
		host.item("gv", indexOf("gv", "1101"));
		host.click("clean_confirmdelete");
		assertEquals(1, count("gv"));
		// The book stays on the shelf; only its downloaded mark is cleared.
		assertTrue(books.selsectBook("1101") && !books.selectDownload("1101"));
		host.back();
		assertEquals(1, count("grid_native"));
	}

	@Test
	public void batchDownloadStartsCancelsAndOpensBooks() throws Exception {
		start();
		List<String> states = states();
		shelve("1101", "0", "0");
		shelve("1102", "0", "0");
		host.tab(3);
		host.click("manager");
		assertTrue(host.click("menu_one") instanceof BatchDownActivity);
		reboundCellKeepsItsCover("gv", R.id.item_iv);
		tapBatch("1101");
		assertEquals("开始下载", toast());
		tapBatch("1102"); // queued behind 1101
		tapBatch("1102"); // cancelled while it waits
		until(() -> books.selectDownload("1101"));
		downloadsDone();
		// 1101's broadcasts must include state 5 with schedule 100.
		assertTrue(states.contains("5:1101:100"));
		// The cancelled book has neither a download record nor a folder.
		assertFalse(books.selectBookDownload("1102") || bookDir("1102").exists());
		// One finished download out of the quota of 10.
		assertEquals("离线空间:1/10", text("offine_space_tv"));
		// A downloaded cell opens the local catalog instead of starting another download.
		assertTrue(tapBatch("1101") instanceof NativeCatologActivity);
		assertEquals(2, count("lv"));
	}

	@Test
	public void wifiOnlyBatchDownloadAsksForEachBook() throws Exception {
		start();
		shelve("1101", "0", "0");
		shelve("1102", "0", "0");
		host.tab(4);
		host.touch("setting_wifi_switch"); // 仅 Wi-Fi 下载, on mobile data
		host.tab(3);
		host.click("manager");
		host.click("menu_one");
		tapBatch("1101");
		// With Wi-Fi only on, each book's tap asks first, and each confirm queues that book.
		host.click("confirm");
		tapBatch("1102");
		host.click("confirm");
		assertTrue(books.selectBookDownload("1101") && books.selectBookDownload("1102"));
		until(() -> books.selectDownload("1101") && books.selectDownload("1102"));
		downloadsDone();
	}

	private Object tapBatch(String bookId) {
		return host.click("item_iv", indexOf("gv", bookId)); // the cover in the book's cell
	}

	@Test
	public void withoutNetworkNothingLoadsOrDownloads() throws Exception {
		start();
		// Offline, the list and the add and download buttons show 网络连接失败, the detail opens with
		// 页面加载失败, and nothing is added to the shelf.
		offline();
		host.click("j_baodian_shenlun_instruction");
		assertEquals("网络连接失败", toast());
		assertTrue(detail(book("1101")) instanceof DetailActivity);
		assertEquals("页面加载失败", toast());
		host.click("add_book_btn");
		assertEquals("网络连接失败", toast());
		host.click("download_btn");
		assertEquals("网络连接失败", toast());
		assertFalse(books.selsectBook("1101"));
	}

	@Test
	public void aFullQuotaRefusesTheDownload() throws Exception {
		start();
		// Ten books, 900 to 909, shelved as downloaded, fill the quota of 10.
		for (int i = 0; i < 10; i++) {
			shelve("90" + i, "1", "1");
		}
		detail(book("1101"));
		host.click("download_btn");
		assertEquals("您没有下载空间", toast());
		assertFalse(books.selectBookDownload("1101"));
	}

	@Test
	public void aDetailBackInFrontDownloadsItsOwnBook() throws Exception {
		start();
		detail(book("1101"));
		// 9999's detail is opened over 1101's and closed, so the download tapped on 1101's screen
		// must fetch 1101.
		detail(book("9999"));
		host.back();
		host.click("download_btn");
		until(() -> books.selectDownload("1101") && new File(bookDir("1101"), "list.xml").exists());
		downloadsDone();
		assertFalse(books.selectBookDownload("9999"));
	}

	@Test
	public void aFailedDownloadLeavesNoOfflineCopy() throws Exception {
		start();
		List<String> states = states();
		detail(book("9999")); // no zip on the server
		host.click("download_btn");
		downloadsDone();
		// The failure is broadcast as state 7 with no schedule.
		assertTrue(states.contains("7:9999"));
		assertFalse(books.selectDownload("9999") || bookDir("9999").exists());
	}

	@Test
	public void aBookThatCannotBeUnpackedIsNotMarkedDownloaded() throws Exception {
		start();
		List<String> states = states();
		bookDir("1101").getParentFile().mkdirs();
		assertTrue(bookDir("1101").createNewFile()); // a file where the book's folder goes: unzip fails
		detail(book("1101"));
		host.click("download_btn");
		downloadsDone();
		// Some state 7 broadcast for 1101 is required, with no state 6 and no downloaded mark.
		assertTrue(states.stream().anyMatch(s -> s.startsWith("7:1101")));
		assertFalse(states.contains("6:1101") || books.selectDownload("1101"));
	}

	@Test
	public void aDownloadPathWithBackslashesStillDownloads() throws Exception {
		start();
		BookInfo b = book("1101");
		b.setBookDownLoadPath(b.getBookDownLoadPath().replace("/", "\\/")); // http:\/\/…\/1101.zip
		detail(b);
		host.click("download_btn");
		until(() -> books.selectDownload("1101") && new File(bookDir("1101"), "list.xml").exists());
		downloadsDone();
	}
}
