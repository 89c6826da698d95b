/*
 * Wraps SharedPreferences for login state, sign-in date and count, font size and server date, each
 * in its own private file: "isadd", "qiandao", "zihao" and "time". Writes use commit, which saves
 * synchronously before returning. Reads give null, or -1 for the font size, when a key was never
 * written. readTimeHttp supplies QianDaoUtil with the date it compares against today.
 */
package com.ht.exam.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * @功能：用于登陆状态保持和签到状态保持
 * 
 */

public class SharedTool {

	/**
	 * 写入登录状态
	 * 
	 * @param context
	 *            上下文
	 * @param starttime
	 *            开始时间
	 * @param isdenglu
	 *            是否登录
	 */
	public static void writeLoginState(Context context, String starttime,
			String isdenglu) {

		SharedPreferences settings = context.getSharedPreferences("isadd",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("starttime", starttime);
		editor.putString("isdenglu", isdenglu);
		editor.commit();
	}

	/**
	 * 读取登录状态
	 * 
	 * @param context
	 *            上下文
	 */
	public static String[] readLoginState(Context context) {

		SharedPreferences pre = context.getSharedPreferences("isadd",
				Context.MODE_PRIVATE);
		String starttime = pre.getString("starttime", null);
		String isdenglu = pre.getString("isdenglu", null);

		// Fixed order: [0] starttime, [1] isdenglu; either may be null.
		String[] result = { starttime, isdenglu };
		return result;
	}
	
	
	// 写入签到时间
	public static void writeQiandao(Context context, String time,String cishu) {

		SharedPreferences setting = context.getSharedPreferences("qiandao",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("time", time);
		editor.putString("cishu", cishu);
		editor.commit();
	}

	/**
	 * 
	 * 读签到时间
	 * 
	 * @param context
	 *            上下文
	 */
	public static String[] readQiandao(Context context) {
		
		SharedPreferences pre = context.getSharedPreferences("qiandao",
				Context.MODE_PRIVATE);
		String time = pre.getString("time", null);
		String cishu = pre.getString("cishu", null);

		// Fixed order: [0] time, [1] cishu; either may be null.
		String[] result = { time, cishu };
		return result;
	}
	
	// 写入字号
	public static void writeZiHao(Context context, int zihao) {

		SharedPreferences setting = context.getSharedPreferences("zihao",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putInt("zihao", zihao);
		editor.commit();
	}

	/**
	 * 读取字号
	 * 
	 * @param context
	 *            上下文
	 */
	public static int readZiHao(Context context) {
		
		SharedPreferences pre = context.getSharedPreferences("zihao",
				Context.MODE_PRIVATE);
		// -1 means no size was ever saved.
		int zihao = pre.getInt("zihao", -1);

		return zihao;
	}
	
		// 写入时间(获取后台时间)
	public static void writeTimeHttp(Context context, String time) {

		// Kept in the "time" file, apart from the "qiandao" file, though both use the key "time".
		SharedPreferences setting = context.getSharedPreferences("time",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("time", time);
		editor.commit();
	}
	
	
		public static String readTimeHttp(Context context) {
		
		SharedPreferences pre = context.getSharedPreferences("time",
				Context.MODE_PRIVATE);
		String time = pre.getString("time", null);

		return time;
	}
}
