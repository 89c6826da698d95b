// Stand-in for the WeChat SDK class com.tencent.mm.sdk.platformtools.Log: passes through to android.util.Log.
package com.tencent.mm.sdk.platformtools;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
