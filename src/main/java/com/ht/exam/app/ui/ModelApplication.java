/*
 * Prepares storage and the local database when the process starts, and holds state shared across
 * the app. onCreate first creates the HtDicDir folders when SDCardUtil reports external storage
 * available, then sets up Preference and DbHelper on HtDicDir/db/htdic.db and creates an empty
 * download queue. The user id, user name, flags, activity list and download queue are static, so
 * all callers share them; the settings screen writes isSwitchOn.
 */
package com.ht.exam.app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.config.Preference;
import com.ht.exam.app.util.DbHelper;
import com.ht.exam.app.util.FileUtil;
import com.ht.exam.app.util.SDCardUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ModelApplication extends Application {
	
	private boolean isDebug = false;
	private Context context ;
	private BookInfo queue ;
	/**
	 * Null until init runs, so addDownLoadQueue must not be called before onCreate has finished.
	 */
	private static ArrayList<BookInfo> downloadQueue ;
	private static String uid = "";
	private static String uname = "";
	//更多中隐藏设置
	public static boolean isHide = false;
	public static boolean isSwitchOn = false;
	
	public static List<Activity> sActivitys = new LinkedList();
	    
	@Override
	public void onCreate() {
		super.onCreate();
		// createDirs runs first so the db folder given to DbHelper.init has been created whenever
		// storage is available.
		createDirs();
		init();
		
	}

	private void init() {
		context = getApplicationContext();
		Preference.init(context);
		DbHelper.init(context, "HtDicDir/db", "htdic.db", true);
		DbHelper.getDatabase();
		DbHelper.initTable(context);
		DbHelper.changExamQuestionType();
		downloadQueue = new ArrayList<BookInfo>() ;
	}
	
	
	private void createDirs() {
		if (SDCardUtil.detectAvailable()) {
			String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			FileUtil.createFolder(sdcardDir + File.separator + "HtDicDir/db");
			FileUtil.createFolder(sdcardDir + File.separator  + "HtDicDir/download");
			FileUtil.createFolder(sdcardDir + File.separator  + "HtDicDir/images");
			FileUtil.createFolder(sdcardDir + File.separator  + "HtDicDir/book");
		}
	}

	public static String getUid() {
		return uid;
	}

	public static void setUid(String mUid) {
		uid = mUid;
	}

	public static String getUserName() {
		return uname;
	}

	public static void setUserName(String uName) {
		uname = uName;
	}

	public boolean isDebug() {
		return isDebug;
	}

	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public BookInfo getQueue() {
		return queue;
	}

	public void setQueue(BookInfo queue) {
		this.queue = queue;
	}

	public ArrayList<BookInfo> getDownloadQueue() {
		return downloadQueue;
	}

	/**
	 * Instance setter that replaces the static list, so every caller sees the new one.
	 */
	public void setDownloadQueue(ArrayList<BookInfo> downloadQueue) {
		ModelApplication.downloadQueue = downloadQueue;
	}

	public static void addDownLoadQueue(BookInfo mQueue) {
		downloadQueue.add(mQueue);
	}
	
	
	/**
	 * Application has no onResume or onPause callbacks, so these run only when some code calls
	 * them.
	 */
	public void onResume() {
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen");
	}
	
	public void onPause() {
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");
	}
}
