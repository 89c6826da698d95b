/*
 * Stores local book records in a SQLite book table and free-activity records in activebook, using
 * the database returned by DbHelper.getDatabase(). Two string flags drive most queries: isflag '1'
 * marks a book as in the download list, and isdownload '1' marks it as downloaded. Inserts and
 * updates on book stamp the time column, which the list queries sort on in descending order.
 * hasBook is the upsert entry point, and the batch helpers delete or reset several ids;
 * deleteBooks also removes each book's folder on the SD card. Write failures are printed and
 * swallowed, and list queries return null rather than an empty list when nothing matches.
 */
package com.ht.exam.app.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ht.exam.app.bean.ActibeBookInfo;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.util.DateUtil;
import com.ht.exam.app.util.DbHelper;
import com.ht.exam.app.util.FileUtil;
import com.ht.exam.app.util.SDCardUtil;
import com.ht.exam.app.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookService {

	/**
	 * Shared by every method for the life of the service; none of them closes it.
	 */
	private SQLiteDatabase db;

	public BookService(Context context) {
		db = DbHelper.getDatabase();
	}

	/**
	 * Upsert by bookid: an existing row is overwritten through updateBook, otherwise a new row is
	 * inserted, and either way time is set to now.
	 */
	public void hasBook(BookInfo book) {
		Log.e("BookService", "bookid::" + book.getBookId());
		if (selsectBook(book.getBookId())) {
			updateBook(book);
		} else {
			insertBook(book);

		}
	}

	// 判断书本是否在数据库并在下载列表
	public boolean selectBookDownload(String bookid) {
		// True when any row has this bookid with isflag '1', whatever its isdownload value.
		boolean has = false;
		String arg[] = { bookid };
		String sql = "select * from book where bookid=? and isflag='1' ";
		Cursor cursor = db.rawQuery(sql, arg);
		if (cursor != null && cursor.getCount() > 0) {
			has = true;
		}
		cursor.close();

		return has;
	}

	// 用bookid查找
	public boolean selectBookId(String bookid) {
		boolean has = false;
		String arg[] = { bookid };
		String sql = "select * from book where bookid=?";
		Cursor cursor = db.rawQuery(sql, arg);
		if (cursor != null && cursor.getCount() > 0) {
			has = true;
		}
		cursor.close();
		return has;
	}

	// 插入一本书
	public void insertBook(BookInfo book) {
		try {
			// time is the only value not taken from the BookInfo; both flags come from its getters
			// as the strings stored.
			String time = DateUtil.getString(new Date());
			String sql = "insert into book(bookid,bookname,bookdownloadpath,bookimagepath,isdownload,bookprofile,housnum,booksize,isflag,time)  values (?,?,?,?,?,?,?,?,?,?)";
			db.execSQL(sql, new String[] { book.getBookId(),
					book.getBookName(), book.getBookDownLoadPath(),
					book.getBookImagePath(), book.getIsDownLoad(),
					book.getBookProfile(), book.getHousNum(),
					book.getBookSize(), book.getIsFlag(), time });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查询全部书
	public List<BookInfo> selectBooks() {
		List<BookInfo> books = null;
		String sql = "select * from book order by time desc ";
		Cursor cursor = db.rawQuery(sql, null);
		// Returns null, not an empty list, when the table has no rows. This is the only reader
		// here that also fills isFlag.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			books = new ArrayList<BookInfo>();
			do {
				BookInfo book = new BookInfo();
				book.setBookId(cursor.getString(cursor.getColumnIndex("bookid")));
				book.setBookName(cursor.getString(cursor.getColumnIndex("bookname")));
				book.setBookDownLoadPath(cursor.getString(cursor.getColumnIndex("bookdownloadpath")));
				book.setBookImagePath(cursor.getString(cursor.getColumnIndex("bookimagepath")));
				book.setBookProfile(cursor.getString(cursor.getColumnIndex("bookprofile")));
				book.setIsDownLoad(cursor.getString(cursor.getColumnIndex("isdownload")));
				book.setIsFlag(cursor.getString(cursor.getColumnIndex("isflag")));
				book.setHousNum(cursor.getString(cursor.getColumnIndex("housnum")));
				book.setBookSize(cursor.getString(cursor.getColumnIndex("booksize")));
				books.add(book);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return books;
	}

	// 查询下载完成的书
	public List<BookInfo> selectDownloadBooks() {
		List<BookInfo> books = null;
		// Includes downloaded books whether or not isflag is set; isFlag is not read into the
		// results.
		String sql = "select * from book where isdownload='1' order by time desc ";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			books = new ArrayList<BookInfo>();
			do {
				BookInfo book = new BookInfo();
				book.setBookId(cursor.getString(cursor.getColumnIndex("bookid")));
				book.setBookName(cursor.getString(cursor
						.getColumnIndex("bookname")));
				book.setBookDownLoadPath(cursor.getString(cursor
						.getColumnIndex("bookdownloadpath")));
				book.setBookImagePath(cursor.getString(cursor
						.getColumnIndex("bookimagepath")));
				book.setBookProfile(cursor.getString(cursor
						.getColumnIndex("bookprofile")));
				book.setIsDownLoad(cursor.getString(cursor
						.getColumnIndex("isdownload")));
				book.setHousNum(cursor.getString(cursor.getColumnIndex("housnum")));
				book.setBookSize(cursor.getString(cursor.getColumnIndex("booksize")));
				books.add(book);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return books;
	}

	// 更新书
	public void updateBook(BookInfo book) {
		try {
			String time = DateUtil.getString(new Date());
			// bookid is both set and matched, so the key stays the same. Every other column is
			// replaced by the BookInfo values, so a getter returning null binds null into the row.
			String sql = "update book set bookid=?,bookname=?,bookdownloadpath=?,bookimagepath=?,isdownload=?,bookprofile=?,housnum=?,booksize=?,isflag=?,time=? where bookid = ? ";
			Object arg[] = new Object[] { book.getBookId(),
					book.getBookName(), book.getBookDownLoadPath(),
					book.getBookImagePath(), book.getIsDownLoad(),
					book.getBookProfile(), book.getHousNum(),
					book.getBookSize(), book.getIsFlag(), time,
					book.getBookId() };
			db.execSQL(sql, arg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除一本书
	 * 
	 * @param bookid
	 */
	public boolean deleteBook(String bookid) {
		// Returns false only when StringUtil.isNotNull rejects the id; a missing row or a failed
		// delete still returns true.
		boolean bool = true;
		if (StringUtil.isNotNull(bookid)) {
			try {
				String arg[] = { bookid };
				String sql = "delete from book where bookid = ?";
				db.execSQL(sql, arg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			bool = false;
		}
		return bool;
	}

	// 删除下载列表中下载完成的书
	public boolean deleteBook() {
		// Always returns true; removes only rows that are both in the download list and
		// downloaded.
		boolean bool = true;
		try {
			String sql = "delete from book where isflag = '1' and isdownload='1' ";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bool;
	}

	/**
	 * 判断书本是否在数据库
	 * 
	 * @param bookid
	 * @return
	 */
	public boolean selsectBook(String bookid) {
		// Same check as selectBookId: true when any row has this bookid.
		boolean exists = false;
		String arg[] = { bookid };
		String sql = "select * from book where bookid=? ";
		Cursor cursor = db.rawQuery(sql, arg);
		if (cursor != null && cursor.getCount() > 0) {
			exists = true;
		}
		cursor.close();
		return exists;
	}

	// 批量删除
	public void deleteBooks(List<String> bookids) {
		// Each id loses its row first and then its folder under HtDicDir/book on the SD card; a
		// null or empty list does nothing.
		if (bookids != null && !bookids.isEmpty()) {
			for (String bookid : bookids) {
				deleteBook(bookid);

				String bookDir = SDCardUtil.getSDPath() + File.separator
						+ "HtDicDir/book";
				boolean deleted = false;
				// The folder is deleted only when the id resolves strictly inside the book
				// directory. An id such as "../x" or "." fails isInsideFolder, so nothing on disk
				// is touched, though the row was already deleted.
				if (bookid != null
						&& isInsideFolder(new File(bookDir), new File(bookDir,
								bookid))) {
					deleted = FileUtil.DeleteFolder(bookDir + File.separator
							+ bookid);
				}
				Log.e("FileUtil", deleted + "");

			}
		}

	}

	private static boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// Appending the separator excludes the base itself and siblings: with base
			// /sd/HtDicDir/book, the target /sd/HtDicDir/book2 does not start with
			// "/sd/HtDicDir/book/".
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			// If either path cannot be resolved, the target is treated as outside and nothing is
			// deleted.
			return false;
		}
	}

	// 批量重置下载状态
	public void deleteUpdateBooks(List<String> bookids) {
		// Sets both flags back to "0" and refreshes time for each id that exists; unknown ids are
		// skipped and no row is removed.
		if (bookids != null && !bookids.isEmpty()) {
			for (String bookid : bookids) {
				if (selsectBook(bookid)) {
					String time = DateUtil.getString(new Date());
					try {
						String sql = "update book set isdownload=? , isflag=?, time=?  where bookid=? ";
						Object arg[] = { "0", "0", time, bookid };
						db.execSQL(sql, arg);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}

	}

	// 更新下载
	public void updateDownLoad(String bookid) {
		// Marks an existing book as downloaded and refreshes time but leaves isflag as is; an
		// unknown id is ignored.
		if (selsectBook(bookid)) {
			String time = DateUtil.getString(new Date());
			try {

				String sql = "update book set isdownload=? ,time=?  where bookid=? ";
				Object arg[] = { "1", time, bookid };
				db.execSQL(sql, arg);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 下载列表所有书本数
	public int countDownloadBooks() {
		int count = 0;
		// count(*) always yields one row, so the result is 0 when no book is in the download list.
		String sql = "select count(*) as num from book where isflag = '1' ";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndex("num"));
		}
		cursor.close();
		return count;
	}

	// 下载列表中下载完成的书本数
	public int countOfflineDownloadBooks() {
		int count = 0;
		String sql = "select count(*) as num from book where isflag = '1' and isdownload = '1'";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndex("num"));
		}
		cursor.close();
		return count;
	}

	// 判断书是否下载完成
	public boolean selectDownload(String bookid) {
		boolean downloaded = false;
		String sql = "select * from book where isdownload = '1' and bookid = ?";
		String args[] = { bookid };
		Cursor cursor = db.rawQuery(sql, args);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			downloaded = true;
		}
		cursor.close();
		return downloaded;
	}

	// 批量查找书
	public List<BookInfo> batchDownLoadBooks(int num) {
		List<BookInfo> books = null;
		// num goes straight into the LIMIT clause, and matching rows have both flags '0', newest
		// first. Example: num = 5 with 8 such rows returns the 5 most recent, and no matching rows
		// returns null.
		String sql = "select * from book where isflag='0' and isdownload = '0' order by time desc limit "
				+ num;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			books = new ArrayList<BookInfo>();
			do {
				BookInfo book = new BookInfo();
				book.setBookId(cursor.getString(cursor.getColumnIndex("bookid")));
				book.setBookName(cursor.getString(cursor
						.getColumnIndex("bookname")));
				book.setBookDownLoadPath(cursor.getString(cursor
						.getColumnIndex("bookdownloadpath")));
				book.setBookImagePath(cursor.getString(cursor
						.getColumnIndex("bookimagepath")));
				book.setBookProfile(cursor.getString(cursor
						.getColumnIndex("bookprofile")));
				book.setIsDownLoad(cursor.getString(cursor
						.getColumnIndex("isdownload")));
				book.setHousNum(cursor.getString(cursor.getColumnIndex("housnum")));
				book.setBookSize(cursor.getString(cursor.getColumnIndex("booksize")));
				books.add(book);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return books;
	}

	// 查找下载列表中下载完成的bookid
	public List<String> selectBookid() {
		List<String> books = null;
		// Ids of downloaded books in the download list, the same rows deleteBook() removes; null
		// when there are none.
		String sql = "select bookid from book where isflag='1' and isdownload = '1' ";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			books = new ArrayList<String>();
			do {
				books.add(cursor.getString(cursor.getColumnIndex("bookid")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return books;
	}

	// 存储免费活动的信息
	public void insertActiveBook(String starttime, String isdenglu, int sum) {
		try {

			String sql = "insert into activebook(starttime,isdenglu,sum)  values (?,?,?)";
			db.execSQL(sql, new Object[] { starttime, isdenglu, sum });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查找免费活动的活动的信息
	public ActibeBookInfo selectActiveBooks(String starttime, int sum) {
		ActibeBookInfo book = null;
		String sql = "select * from activebook where starttime= ? and sum= ?";
		String args[] = { starttime, String.valueOf(sum) };
		Cursor cursor = db.rawQuery(sql, args);
		// From the before-first position, the first moveToNext lands on row one and the inner loop
		// then walks to the end, so book holds the last matching row, or stays null when none
		// match.
		while (cursor.getCount() > 0 && cursor.moveToNext()) {
			do {
				book = new ActibeBookInfo();
				book.setSum(cursor.getInt(cursor.getColumnIndex("sum")));
				book.setStarttime(cursor.getString(cursor
						.getColumnIndex("starttime")));
				book.setIsdenglu(cursor.getString(cursor
						.getColumnIndex("isdenglu")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return book;
	}
}
