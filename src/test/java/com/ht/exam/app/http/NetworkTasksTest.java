/*
 * Runs the app's network tasks against an ExamServer on a free local port, pointing HttpUtil at it
 * through the ht.server property so that the tasks' own urls reach it. Each task reports through
 * Messages on a main-looper Handler that copies them into got. run executes a task, waits for its
 * background work, then idles the looper so onPostExecute has delivered. The tests cover login,
 * registration and password reset with an SMS code scraped from System.out, a server that is down,
 * paged lists, the catalog, the shake draw, image loading and a full book download.
 */
package com.ht.exam.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.bean.CardInfo;
import com.ht.exam.app.bean.Catalog;
import com.ht.exam.app.download.ExtractZip;
import com.ht.exam.app.download.FileDownloader;
import com.ht.exam.app.util.AsyncImageLoader;
import com.ht.exam.app.util.AsyncImageUtil;
import com.ht.exam.app.util.ParserCatalogUtil;
import com.ht.exam.server.ExamServer;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The network layer against the stand-in exam server: the account calls, the book lists and a book download. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTasksTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ExamServer server;
	/**
	 * Filled only on the main looper, when a test idles it.
	 */
	private final List<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain(msg) copies the message, because the looper recycles the original
			// once handleMessage returns.
			got.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take any free port, which getPort then reports.
		server = ExamServer.start(0);
		// From here on, each url HttpUtil sends has its scheme and host replaced by this address,
		// whatever host the task code names.
		System.setProperty("ht.server", "http://127.0.0.1:" + server.getPort());
	}

	@After
	public void tearDown() {
		// Cleared after every test so that a value changed inside a test, as in
		// serverDownLoginVerifyCodeAndListsFail, cannot leak into the next one.
		System.clearProperty("ht.server");
		server.stop();
	}

	/** Runs the task with these key/value params and returns the messages its handler got. */
	@SuppressWarnings("unchecked")
	private List<Message> run(AsyncTask<Map<String, String>, Void, String> task, String... kv) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// Arguments come as key, value pairs, e.g. "do", "list", "page", "1" gives do=list and
		// page=1; an odd count throws on the last key.
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		// Emptied first so that only this task's messages are returned.
		got.clear();
		task.execute(map).get(); // onPostExecute is queued on the main looper by then
		// Idling runs the queued onPostExecute and delivers every message it sends to handler.
		shadowOf(Looper.getMainLooper()).idle();
		// A copy is returned, so a later run that clears got does not empty the list a test still
		// holds.
		return new ArrayList<Message>(got);
	}

	private int what(AsyncTask<Map<String, String>, Void, String> task, String... kv) throws Exception {
		List<Message> messages = run(task, kv);
		// Exactly one message is required, so a task that reports twice, e.g. a result followed by
		// a failure, fails here.
		assertEquals(1, messages.size());
		return messages.get(0).what;
	}

	/** Asks a code and reads it from the server's "SMS" line on System.out. */
	private String smsCode(String phone, String type) throws Exception {
		// System.out is swapped only around the code request and is restored in finally even when
		// the assertion fails.
		PrintStream out = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sms, true, "UTF-8"));
		try {
			assertEquals(VerifyCodeTask.HTTP_VERFIY_SUCCESS, what(new VerifyCodeTask(handler), "phonenum", phone, "type", type));
		} finally {
			System.setOut(out);
		}
		// E.g. phone 13700137000 with type reg matches the line "SMS to 13700137000 (reg): verify
		// code 123456" and returns "123456"; six digits are required.
		Matcher m = Pattern.compile("SMS to " + phone + " \\(" + type + "\\): verify code (\\d{6})").matcher(sms.toString("UTF-8"));
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void loginChecksThePassword() throws Exception {
		// 13800138000 logs in with 123456 without any registration in this test, so the server
		// already knows that account; a different password gives HTTP_FAL.
		assertEquals(LoginTask.HTTP_LOGIIN_SUCCESS, what(new LoginTask(handler), "phonenumber", "13800138000", "password", "123456"));
		assertEquals(LoginTask.HTTP_FAL, what(new LoginTask(handler), "phonenumber", "13800138000", "password", "654321"));
	}

	@Test
	public void registerWithTheSmsCodeThenThePhoneIsTaken() throws Exception {
		String code = smsCode("13700137000", "reg");
		// The password holds &, = and a Chinese character, which must travel intact through the
		// parameter string; the login that follows proves the server stored exactly that text.
		assertEquals(RegisterTask.HTTP_REGIST_SUCCESS, what(new RegisterTask(handler),
				"phonenumber", "13700137000", "username", "", "verifycode", code, "password", "abc&=中"));
		assertEquals(LoginTask.HTTP_LOGIIN_SUCCESS, what(new LoginTask(handler), "phonenumber", "13700137000", "password", "abc&=中"));
		// -3 on asking a code, -6 on registering again
		assertEquals(VerifyCodeTask.HTTP_BE_REGIST, what(new VerifyCodeTask(handler), "phonenum", "13700137000", "type", "reg"));
		assertEquals(RegisterTask.HTTP_PHONENUMBER_EXIST, what(new RegisterTask(handler),
				"phonenumber", "13700137000", "username", "", "verifycode", code, "password", "x"));
	}

	@Test
	public void resetPasswordThenTheNewOneLogsIn() throws Exception {
		// Type forget asks for the reset code, as opposed to reg for registration.
		String code = smsCode("13900139000", "forget");
		assertEquals(FindPwdTask.HTTP_RESET_SUCCESS, what(new FindPwdTask(handler),
				"phonenumber", "13900139000", "newpassword", "777777", "verifycode", code));
		assertEquals(LoginTask.HTTP_LOGIIN_SUCCESS, what(new LoginTask(handler), "phonenumber", "13900139000", "password", "777777"));
		assertEquals(LoginTask.HTTP_FAL, what(new LoginTask(handler), "phonenumber", "13900139000", "password", "654321"));
	}

	@Test
	public void serverDownLoginVerifyCodeAndListsFail() throws Exception {
		// Nothing listens on port 1 of localhost, so every connection is refused and each task
		// must report its failure message.
		System.setProperty("ht.server", "http://127.0.0.1:1");
		assertEquals(LoginTask.HTTP_FAL, what(new LoginTask(handler), "phonenumber", "13800138000", "password", "123456"));
		assertEquals(VerifyCodeTask.HTTP_VERFIY_FAL, what(new VerifyCodeTask(handler), "phonenum", "13800138000", "type", "reg"));
		// -1 is the message UnderstandExamTask sends when no response comes back.
		assertEquals(-1, what(new UnderstandExamTask(handler), "do", "list", "type", "shenLun", "page", "1"));
	}

	@Test
	public void aNonzeroRetIsAFailure() {
		// onPostExecute is called directly with a fixed body, which skips the network; a ret of 1
		// must give GET_FAL.
		new WriteTalkTask(handler).onPostExecute("{\"ret\":\"1\"}");
		new WriteTestTask(handler).onPostExecute("{\"ret\":\"1\"}");
		// The messages posted by both calls are delivered only once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, got.size());
		assertEquals(WriteTalkTask.GET_FAL, got.get(0).what);
		assertEquals(WriteTestTask.GET_FAL, got.get(1).what);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listIsPagedWithNext() throws Exception {
		// Page 1 of shenLun holds ten books with arg1 1, meaning more follow; page 2 holds two
		// with arg1 0, and isNext follows arg1 each time.
		List<Message> page1s = run(new UnderstandExamTask(handler), "do", "list", "type", "shenLun", "page", "1", "subtype", "0");
		assertEquals(1, page1s.size()); // the list alone, no failure after it
		Message page1 = page1s.get(0);
		assertEquals(10, page1.what);
		assertEquals(10, ((List<BookInfo>) page1.obj).size());
		assertEquals(1, page1.arg1);
		// isNext is static, so it holds the last list task's answer and must be read before the
		// next run overwrites it.
		assertTrue(UnderstandExamTask.isNext);
		assertEquals("1101", ((List<BookInfo>) page1.obj).get(0).getBookId());

		Message page2 = run(new UnderstandExamTask(handler), "do", "list", "type", "shenLun", "page", "2").get(0);
		assertEquals(2, ((List<BookInfo>) page2.obj).size());
		assertEquals(0, page2.arg1);
		assertFalse(UnderstandExamTask.isNext);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void catalogXmlIsReadIntoTheList() throws Exception {
		Message msg = run(new CateLogTask(handler), "do", "catalog", "id", "1101").get(0);
		assertEquals(CateLogTask.GET_CATELOG_SUCCESS, msg.what);
		List<BookInfo> list = (List<BookInfo>) msg.obj;
		assertEquals(2, list.size());
		assertEquals("110102", list.get(1).getBookId());
		assertEquals("第二章 申论范文精选（一）例题", list.get(1).getBookName());
	}

	@Test
	public void shakeGivesACardABookOrNothing() throws Exception {
		Set<Integer> seen = new HashSet<Integer>();
		// The draw is random: up to 60 shakes are tried, and the loop stops as soon as all three
		// outcomes (27 card, 28 book, 29 nothing) have appeared.
		for (int i = 0; i < 60 && seen.size() < 3; i++) {
			Message msg = run(new ShakeTask(handler), "do", "yaoyiyao").get(0);
			seen.add(msg.what);
			if (msg.what == 27) {
				assertTrue(((CardInfo) msg.obj).getCardNumber().length() > 0);
			} else if (msg.what == 28) {
				assertTrue(((BookInfo) msg.obj).getBookDownLoadPath().endsWith(".zip"));
			} else {
				assertEquals(29, msg.what);
				assertNull(msg.obj);
			}
		}
		assertEquals(3, seen.size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anImageUrlAnsweringTextIsFetchedOnceAndGivesNoImage() throws Exception {
		String text = "http://127.0.0.1:" + server.getPort() + "/download/android/appcomend.txt";
		// Both loads run on one worker thread, and each wait is capped at ten seconds so that a
		// hang fails the test instead of blocking it.
		ExecutorService one = Executors.newSingleThreadExecutor();
		assertNull(one.submit(() -> AsyncImageLoader.loadBitmapFromUrl(text)).get(10, TimeUnit.SECONDS));
		assertNull(one.submit(() -> AsyncImageLoader.loadImageFromUrl(text)).get(10, TimeUnit.SECONDS));
		one.shutdown();
	}

	@Test
	public void aCoverCutShortIsNotKeptInTheCache() throws Exception {
		// A separate server on a free port whose only handler sends 100 bytes of a chunked body
		// and then fails without the final chunk, so the client sees the stream end early.
		HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		cut.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0); // chunked
			ex.getResponseBody().write(new byte[100]);
			ex.getResponseBody().flush();
			throw new IOException("the connection drops"); // no last chunk
		});
		cut.start();
		try {
			// getImage may throw on the cut stream; either way, nothing may be left in the cache
			// folder.
			AsyncImageUtil.getImage("http://127.0.0.1:" + cut.getAddress().getPort() + "/a.png", tmp.getRoot().getPath());
		} catch (IOException expected) {
		} finally {
			cut.stop(0);
		}
		// An empty folder shows that the partial download was not kept under any name.
		assertEquals(0, tmp.getRoot().list().length);
	}

	@Test
	public void bookIsDownloadedUnpackedAndItsListRead() throws Exception {
		// Cleared by hand, because download is called directly and not through run.
		got.clear();
		FileDownloader downloader = new FileDownloader(RuntimeEnvironment.getApplication(), handler,
				"http://v.provider.example/download/books/1101.zip", tmp.getRoot(), 4);
		downloader.download();
		shadowOf(Looper.getMainLooper()).idle();
		// The messages come as 2 first, then progress messages (what 1) with the fraction done in
		// obj ending at 1.0, and last 0 with the zip's absolute path.
		assertEquals(2, got.get(0).what);
		Message progress = got.get(got.size() - 2);
		assertEquals(1, progress.what);
		assertEquals(Float.valueOf(1f), progress.obj);
		Message done = got.get(got.size() - 1);
		assertEquals(0, done.what);
		String zip = (String) done.obj;
		// The zip is saved under the given folder with the url's file name, 1101.zip.
		assertEquals(new File(tmp.getRoot(), "1101.zip").getAbsolutePath(), zip);

		File book = new File(tmp.getRoot(), "book/1101");
		ExtractZip.unzip(zip, book.getPath());
		assertTrue(new File(book, "htm/110102.html").length() > 0);
		Catalog catalog = ParserCatalogUtil.setData(new File(book, "list.xml").getPath());
		assertEquals("1101", catalog.getId());
		assertEquals("110101", catalog.getSections().get(0).getId());
		assertEquals(2, catalog.getSections().size());
	}
}
