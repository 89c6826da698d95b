/*
 * Keeps one SQLiteDatabase for the whole process in static fields: init records a file path under
 * external storage, getDatabase opens that file on its first call and returns the same connection
 * afterwards, and initTable creates the four tables through it. init must run before getDatabase,
 * because the path starts out null. Calling init again with the same path keeps the open
 * connection.
 */
package com.ht.exam.app.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

/**
 * 数据库帮助类，所有service共用一个数据库连接
 */
public class DbHelper {
	private static String dbPath;
	private static SQLiteDatabase db;

	/**
	 * @param dir 相对于SD卡根目录的文件夹
	 * @param name 数据库文件名
	 * @param sdcard 数据库放在SD卡上
	 */
	public static void init(Context context, String dir, String name, boolean sdcard) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + dir + File.separator + name;
		if (!path.equals(dbPath)) {
			db = null; // 换了存储位置就重新打开
		}
		dbPath = path;
	}

	public static SQLiteDatabase getDatabase() {
		if (db == null) {
			File file = new File(dbPath);
			// The folder chain is created first, because opening a database file fails when its
			// parent directory is missing.
			file.getParentFile().mkdirs();
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
		}
		return db;
	}

	// 建表
	public static void initTable(Context context) {
		SQLiteDatabase db = getDatabase();
		// IF NOT EXISTS lets this run on every start without touching tables or rows that already
		// exist.
		db.execSQL("CREATE TABLE IF NOT EXISTS book (bookid TEXT, bookname TEXT, bookdownloadpath TEXT, bookimagepath TEXT, isdownload TEXT, bookprofile TEXT, housnum TEXT, booksize TEXT, isflag TEXT, time TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS activebook (starttime TEXT, isdenglu TEXT, sum INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS card_number (mingzi TEXT, jibie TEXT, kahao TEXT, kamima TEXT, zhongjiangshijian TEXT, kaqi TEXT, username TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS USER (UserId TEXT, UserName TEXT, UserPsw TEXT, LastLoginTime TEXT, signStatus TEXT, signTime TEXT, recordZhuantiku TEXT, recordHtwx TEXT, sinaShareStatus TEXT, tecentShareStatus TEXT, renrenShareStatus TEXT, qqShareStatus TEXT)");
	}

	// No-op: nothing in the app holds exam-question data, so there is nothing to change.
	public static void changExamQuestionType() {
	}

}
