package com.ht.exam.app.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.config.AppConfig;
import com.ht.exam.app.service.BookService;
import com.ht.exam.app.util.Preference;
import com.ht.exam.app.util.SDCardUtil;
import com.ht.exam.host.Host;
import com.ht.exam.server.ExamServer;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.json.JSONArray;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The app's tests share this: the local server, the host on a fresh phone, the app's start, and reading the screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppJobs {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();
	ExamServer server;
	Host host;
	Application app;
	BookService books;

	@Before
	public void startServer() throws Exception {
		server = ExamServer.start(0);
		new File(AppConfig.SDCARD_DIR).mkdirs(); // the image cache path is fixed under an earlier test's storage
		System.setProperty("ht.server", "http://127.0.0.1:" + server.getPort());
		MainTabActivity.mark = 0; // statics outlive a test
		ModelApplication.isSwitchOn = false;
		host = new Host(home.getRoot());
		SDCardUtil.mSDCardPath = Environment.getExternalStorageDirectory().getPath(); // as a new process has it
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		System.clearProperty("ht.server");
		server.stop();
	}

	/** A returning user starts the app: the home tab. */
	Activity start() {
		Preference.setFirst(app, true);
		host.launch();
		books = new BookService(app);
		return host.settle(1200);
	}

	/** Lets the app run until the check holds; background threads run on the wall clock. */
	void until(BooleanSupplier check) {
		long end = System.currentTimeMillis() + 30000;
		while (!check.getAsBoolean() && System.currentTimeMillis() < end) {
			host.settle(100);
		}
		assertTrue(check.getAsBoolean());
	}

	/** The latest toast's text, MyToast's own view included. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		TextView own = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.j_toast_text);
		return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	String text(String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/** The phone loses its network (Robolectric gives it mobile data, no Wi-Fi). */
	void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The phone has its mobile data again. */
	void online() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	int count(String id) {
		AdapterView<?> list = (AdapterView<?>) host.find(id);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	BookInfo item(String id, int n) {
		return (BookInfo) ((AdapterView<?>) host.find(id)).getAdapter().getItem(n);
	}

	/** A field of a book as the server holds it. */
	String server(String bookId, String key) {
		try {
			JSONArray all = server.data().getJSONArray("books");
			for (int i = 0;; i++) {
				if (all.getJSONObject(i).getString("id").equals(bookId)) {
					return all.getJSONObject(i).getString(key);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A book of the server (its zip at the server's path; other ids have none). */
	BookInfo book(String id) {
		BookInfo b = new BookInfo();
		b.setBookId(id);
		b.setBookName("书" + id);
		b.setBookImagePath("http://127.0.0.1:" + server.getPort() + "/images/" + id + ".png");
		b.setBookDownLoadPath("http://127.0.0.1:" + server.getPort() + "/download/books/" + id + ".zip");
		return b;
	}

	/** The book on the shelf as the app stores it; isFlag/isDownLoad "1"/"1" = offline-ready. */
	void shelve(String id, String isFlag, String isDownLoad) {
		BookInfo b = book(id);
		b.setIsFlag(isFlag);
		b.setIsDownLoad(isDownLoad);
		books.hasBook(b);
	}

	int indexOf(String listId, String bookId) {
		int i = 0;
		while (!item(listId, i).getBookId().equals(bookId)) {
			i++;
		}
		return i;
	}

	/** Waits until the download service has emptied its queue and stopped. */
	void downloadsDone() {
		until(() -> host.services().stream().allMatch(s -> shadowOf(s).isStoppedBySelf()));
	}

	/** Opens a book's detail the way the lists do. */
	Activity detail(BookInfo b) {
		app.startActivity(new Intent(app, DetailActivity.class).putExtra("book", b).putExtra("do", "catalog")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return host.settle(300);
	}

	File bookDir(String id) {
		return new File(home.getRoot(), "sdcard/HtDicDir/book/" + id);
	}
}
