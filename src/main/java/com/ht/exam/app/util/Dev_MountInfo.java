package com.ht.exam.app.util;

import android.os.Environment;

import java.io.File;

/**
 * 查找外置SD卡和内置存储的挂载路径
 */
public class Dev_MountInfo {
	private static Dev_MountInfo instance;

	public static synchronized Dev_MountInfo getInstance() {
		if (instance == null) {
			instance = new Dev_MountInfo();
		}
		return instance;
	}

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	// 可移除的SD卡，没有时返回null
	public DevInfo getExternalInfo() {
		if (Environment.isExternalStorageRemovable()) {
			return new DevInfo(getSDCardPath());
		}
		// A second card, if any, is listed in SECONDARY_STORAGE. An unmounted mount point is not
		// readable.
		String paths = System.getenv("SECONDARY_STORAGE");
		if (paths != null) {
			for (String path : paths.split(":")) {
				File file = new File(path);
				if (file.isDirectory() && file.canRead()) {
					return new DevInfo(path);
				}
			}
		}
		return null;
	}

	// 内置存储，主存储可移除时返回null
	public DevInfo getInternalInfo() {
		if (Environment.isExternalStorageRemovable()) {
			return null;
		}
		return new DevInfo(getSDCardPath());
	}

	public static class DevInfo {
		private String path;

		DevInfo(String path) {
			// new File drops a trailing "/", as getSDCardPath has none
			this.path = new File(path).getPath();
		}

		public String getPath() {
			return path;
		}
	}

}
