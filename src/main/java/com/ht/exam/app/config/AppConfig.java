/*
 * Fixed app-wide names and storage paths. The image directory is built once at class load by
 * joining the external storage root, a separator and IMAGE_PATH, so it does not follow later
 * storage changes. The other paths stay relative.
 */
package com.ht.exam.app.config;

import android.os.Environment;

import java.io.File;

public class AppConfig {
	/** app名称 **/
	public static final String APP_NAME = "HtDictionary";
	/** 数据库 名称 **/
	public static final String DB_NAME="htdic.db";
	/** sdcard images路径 **/
	public static final String IMAGE_PATH="HtDicDir/images";
	/** sdcard downloads路径 **/
	public static final String DOWNLOAD_PATH="HtDicDir/download";
	/** sdcard book路径 **/
	public static final String BOOK_PATH="HtDicDir/book";
	/**图片路径**/
	public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConfig.IMAGE_PATH;
	/** sdcard db路径 **/
	public static final String DB_PATH="HtDicDir/db";

	public static final float NATIVE_CODE = 2.3f;
}
