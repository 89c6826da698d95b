/*
 * Exercises BookService against the Robolectric application's database. Each test builds BookInfo
 * rows, pushes them through hasBook or insertActiveBook, then reads counts and lists back. The two
 * flag strings drive the states: "1"/"0" is queued for download and "1"/"1" is offline-ready.
 * setUp mounts the shadow external storage and points SDCardUtil at it before the service is
 * built, so a folder that deleteBooks removes lies on the emulated card.
 */
package com.ht.exam.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.util.SDCardUtil;
import java.io.File;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The shelf rules: a book on the shelf, queued for download, offline-ready, cleared and deleted. */
@RunWith(RobolectricTestRunner.class)
public class BookServiceTest {
	private BookService books;

	@Before
	public void setUp() {
		// The mounted state is set first, so the storage path read on the next line belongs to a
		// usable card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Reassigned before the service is built, so any path derived from it points at this
		// test's storage.
		SDCardUtil.mSDCardPath = Environment.getExternalStorageDirectory().getPath(); // as a new process has it
		books = new BookService(RuntimeEnvironment.getApplication());
	}

	/**
	 * Derives the name and download URL from the id, so id "1001" gives name "书1001" and a URL
	 * ending "1001.zip"; the two flag strings are stored unchanged.
	 */
	static BookInfo book(String id, String isFlag, String isDownLoad) {
		BookInfo book = new BookInfo();
		book.setBookId(id);
		book.setBookName("书" + id);
		book.setBookDownLoadPath("http://downloads.example/" + id + ".zip");
		book.setIsFlag(isFlag);
		book.setIsDownLoad(isDownLoad);
		return book;
	}

	@Test
	public void bookGoesFromShelfToQueueToOffline() {
		books.hasBook(book("1001", "0", "0"));
		assertEquals(1, books.selectBooks().size());
		assertEquals(0, books.countDownloadBooks());

		// hasBook on an id already stored updates that row, as the size staying at 1 shows, and
		// the flag change from "0" to "1" adds it to the download count.
		books.hasBook(book("1001", "1", "0")); // queued: the same row is updated
		assertEquals(1, books.selectBooks().size());
		assertEquals(1, books.countDownloadBooks());
		assertEquals(0, books.countOfflineDownloadBooks());
		assertTrue(books.selectBookDownload("1001"));
		// The book is queued but not yet downloaded, so the offline list is expected as null
		// rather than an empty list.
		assertNull(books.selectDownloadBooks());

		// updateDownLoad marks the download finished, so the book now counts as offline and is the
		// only id selectBookid returns.
		books.updateDownLoad("1001");
		assertEquals(1, books.countOfflineDownloadBooks());
		assertEquals("1001", books.selectDownloadBooks().get(0).getBookId());
		assertEquals(Arrays.asList("1001"), books.selectBookid());
	}

	@Test
	public void clearOfflineKeepsTheBookAndDeleteRemovesItsFolder() {
		books.hasBook(book("7", "1", "1"));
		books.hasBook(book("8", "1", "1"));
		// deleteUpdateBooks clears only the offline state: both rows remain, book 7 now counts
		// with the queued books and book 8 stays offline, giving one of each.
		books.deleteUpdateBooks(Arrays.asList("7"));
		assertEquals(2, books.selectBooks().size());
		assertEquals(1, books.countOfflineDownloadBooks());
		assertEquals(1, books.countDownloadBooks());

		File folder = new File(Environment.getExternalStorageDirectory(), "HtDicDir/book/8");
		// The htm subfolder is created so that deleteBooks has to remove a non-empty tree.
		assertTrue(new File(folder, "htm").mkdirs());
		books.deleteBooks(Arrays.asList("8"));
		assertFalse(folder.exists());
		assertEquals("7", books.selectBooks().get(0).getBookId());
		assertEquals(1, books.selectBooks().size());
	}

	@Test
	public void activityBooksAreFoundByStartTimeAndCount() {
		books.insertActiveBook("2026-12-01", "yes", 3);
		assertEquals("yes", books.selectActiveBooks("2026-12-01", 3).getIsdenglu());
		// The lookup matches on both the start time and the count, so the same date with count 2
		// finds nothing.
		assertNull(books.selectActiveBooks("2026-12-01", 2));
	}
}
