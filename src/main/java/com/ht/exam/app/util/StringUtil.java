/*
 * Small static helpers: the network checks ask the ConnectivityManager for the active network, the
 * wifi-only flag is read from the "huatu" preferences, and the string tests treat null and zero
 * length alike.
 */
package com.ht.exam.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;

public class StringUtil {

	// 是否有网络连接
	public static boolean isNetConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// With no active network the manager gives null, which counts as not connected instead of
		// throwing.
		return info != null && info.isConnected();
	}

	// 是否连接的是wifi
	public static boolean isWifiConnect(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	// 读取"仅wifi下载"设置
	public static boolean getOnlyWifi(Context context) {
		return context.getSharedPreferences("huatu", Context.MODE_PRIVATE)
				.getBoolean("isOnlyWifi", false);
	}

	public static boolean isEmptyOrNull(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Always the exact negation of isEmptyOrNull.
	 */
	public static boolean isNotNull(String str) {
		return str != null && str.length() > 0;
	}

	// null when the stream does not decode to an image
	public static Bitmap readBitMap(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}

}
