/*
 * Keeps the user id and the video download path in Android shared preferences. The lazily made
 * singleton holds one static handle to a private file named after the app; init must get a Context
 * before the first getInstance, since the constructor opens that file through it. The video path
 * uses a separate file through static methods given their own Context.
 */
package com.ht.exam.app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ht.exam.app.util.SDCardUtil;

public class Preference {
	private static Preference INSTANCE;
	private static Context context;
	private static final String UID = "uid";// 记录用户主键

	private static String appName = "HtDictionary";
	protected static SharedPreferences sharedPreferences;
	/** 视频下载的存储路径 */
	public static final String SHARE_USER_VOIDE_PATH = "video_path";

	public Preference() {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(appName,
					Context.MODE_PRIVATE);
		}
	}

	public static void init(Context _context) {
		context = _context;
	}

	public static Preference getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new Preference();
		}
		return INSTANCE;
	}

	public String readUID() {
		// Returns an empty string when no id has been written yet.
		return sharedPreferences.getString(UID, "");
	}

	public void writeUID(String uid) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UID, uid);
		editor.commit();
	}

	/**
	 * 设置视频下载存储路径
	 */
	public static void setVideoPaht(Context context, String path) {
		SharedPreferences mPreferences = context.getSharedPreferences(
				SHARE_USER_VOIDE_PATH, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("path", path);
		editor.commit();
	}

	/**
	 * 视频下载存储路径
	 */
	public static String getVideoPath(Context context) {
		SharedPreferences mPreferences = context.getSharedPreferences(
				SHARE_USER_VOIDE_PATH, Context.MODE_PRIVATE);

		// Falls back to the SD card path when no path was ever saved.
		String path = mPreferences.getString("path", SDCardUtil.getSDCardPath());
		return path;
	}
}
