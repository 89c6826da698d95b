// Stand-in for the Umeng analytics SDK class com.umeng.analytics.MobclickAgent: nothing is sent, every call is a no-op.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
