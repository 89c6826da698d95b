/*
 * Recursive file helpers: deletion walks the tree depth-first so each folder is emptied before it
 * is removed, and size adds up file lengths under the cache folder for display in megabytes.
 */
package com.ht.exam.app.util;

import com.ht.exam.app.config.AppConfig;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {

	// 创建文件夹
	public static void createFolder(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	// 删除文件夹及其内容，也可以是单个文件
	public static boolean DeleteFolder(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		// listFiles gives null for a plain file, so a single file skips the loop and is deleted
		// directly.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		return file.delete();
	}

	// 图片缓存的大小
	public static String getFileSize() {
		return new DecimalFormat("0.00").format(size(new File(AppConfig.SDCARD_DIR)) / 1024.0 / 1024.0) + "MB";
	}

	private static long size(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += size(f);
		}
		return size;
	}

}
