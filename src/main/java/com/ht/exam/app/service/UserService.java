/*
 * Keeps the local USER table: one row per saved login, plus per-user columns for sign-in status
 * and time, daily records and share states, all through the SQLiteDatabase from DbHelper.
 * insertUser and updateUserPsw stamp LastLoginTime with DateUtil.getString(new Date()), and
 * selectUserName sorts on that column, so the user stamped last comes back as the latest login.
 * Each update method writes one column for rows matching UserName and swallows SQL errors. Each
 * getter reads one column for a user name and returns null when no row matches.
 */
package com.ht.exam.app.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ht.exam.app.bean.UserInfo;
import com.ht.exam.app.util.DateUtil;
import com.ht.exam.app.util.DbHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户登录服务层
 */
public class UserService {
	/**
	 * Taken from DbHelper.getDatabase() in the constructor; the Context argument is not stored.
	 */
	private SQLiteDatabase db = null;
	
	public UserService(Context context) {
		super();
		this.db = DbHelper.getDatabase();
	}
	
	/**
	 * 插入用户信息
	 * @param id
	 * @param name
	 * @param psw
	 */
	public void insertUser(String id, String name, String psw) {
		try {
			// Stored as the text DateUtil produces; selectUserName orders on this value, so its
			// format decides which user counts as latest.
			String lastLoginTime = DateUtil.getString(new Date());
			String hql = "insert into USER(UserId,UserName,UserPsw,LastLoginTime)  values (?,?,?,?)";
			// Any SQL error is printed and dropped, so a failed insert is invisible to the caller.
			db.execSQL(hql, new String[] { id, name, psw, lastLoginTime });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取最后一次登录的用户名
	 * @return
	 */
	public List<UserInfo> selectUserName() {
		List<UserInfo> userinfos = null;
		UserInfo userinfo = null;
		// Because of limit 1, at most one UserInfo comes back: the row with the greatest
		// LastLoginTime. The list and loop allow more rows but never receive them, and an empty
		// table gives null.
		String sql = "select UserId,UserName,UserPsw from USER order by LastLoginTime desc limit 1";
		Cursor cur = db.rawQuery(sql, null);
		if(cur.getCount() > 0) {
			if(cur.moveToFirst()) {
				userinfos = new ArrayList<UserInfo>();
				do {
					userinfo = new UserInfo();
					// Columns are read by position, 0 to 2, matching UserId, UserName, UserPsw in
					// the select; reordering the select means changing these indexes too.
					userinfo.setUid(cur.getString(0));
					userinfo.setUserName(cur.getString(1));
					userinfo.setUserPsw(cur.getString(2));
					userinfos.add(userinfo);
				} while(cur.moveToNext());
			}
		}
		cur.close();
		return userinfos;
	}
	
	
	/**
	 * 更新已保存用户的密码，并像insertUser一样记下登录时间
	 * @param userName
	 * @param userPsw
	 */
	public void updateUserPsw(String userName, String userPsw) {
		try {
			// Unlike updateLastLoginTime, this stamps the current time itself, so a password
			// change also moves this user to the top of selectUserName. A name with no match
			// updates nothing and raises no error.
			String sql = "update USER set UserPsw=?,LastLoginTime=? where UserName=?";
			db.execSQL(sql, new Object[] { userPsw, DateUtil.getString(new Date()), userName });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateLastLoginTime(String userName, String lastLoginTime) {
		try {
			String sql = "update USER set LastLoginTime=? where UserName=?";
			// The time is written exactly as passed, so the caller must use the format
			// DateUtil.getString produces for selectUserName's ordering to stay consistent.
			db.execSQL(sql, new Object[] { lastLoginTime, userName });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新每日签到状态
	 * @param userName
	 * @param signStatus
	 */
	public void updateSignStatus(String userName,String signStatus){
		try {
			// Same pattern as the other single-column updates: rows are matched by UserName,
			// errors are printed and ignored, and a missing user leaves the table unchanged.
			String sql = "update USER set signStatus=? where UserName=?";
			db.execSQL(sql, new Object[] { signStatus, userName });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 更新每日签到时间
	 * @param userName
	 * @param signTime
	 */
	public void updateSignTime(String userName,String signTime){
		try {
			String sql = "update USER set signTime=? where UserName=?";
			// Logged before the write, so the log shows the value even when execSQL then fails.
			Log.e("updateSignTime time", "updateSignTime time:"+signTime);
			db.execSQL(sql, new Object[] { signTime, userName });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 *如果是匿名用户，记录专题库当天的月卡记录
	 * @param userName
	 * @param recordZhuantiku
	 */
	public void updateRecordZhuantiku(String userName,String recordZhuantiku){
		try {
			// Written per user name; getRecordZhuantiku reads it back with the same UserName
			// match.
			String sql = "update USER set recordZhuantiku=? where UserName=?";
			db.execSQL(sql, new Object[] { recordZhuantiku, userName });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 如果是匿名用户，记录好题无限当天的月卡记录
	 * @param userName
	 * @param recordHtwx
	 */
	public void updateRecordHtwx(String userName,String recordHtwx){
		try {
			String sql = "update USER set recordHtwx=? where UserName=?";
			db.execSQL(sql, new Object[] { recordHtwx, userName });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 更新新浪分享数据状态
	 * @param userName
	 * @param sinaShareStatus
	 */
	public void updateSinaShareStatus(String userName,String sinaShareStatus){
		try {
			String sql = "update USER set sinaShareStatus=? where UserName=?";
			db.execSQL(sql, new Object[] { sinaShareStatus, userName });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新腾讯分享状态
	 * @param userName
	 * @param tecentShareStatus
	 */
	public void updateTecentShareStatus(String userName,String tecentShareStatus){
		try {
			String sql = "update USER set tecentShareStatus=? where UserName=?";
			db.execSQL(sql, new Object[] { tecentShareStatus, userName });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新人人分享状态
	 * @param userName
	 * @param renrenShareStatus
	 */
	public void updateRenrenShareStatus(String userName,String renrenShareStatus){
		try {
			String sql = "update USER set renrenShareStatus=? where UserName=?";
			db.execSQL(sql, new Object[] { renrenShareStatus, userName });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新QQ分享状态
	 * @param userName
	 * @param qqShareStatus
	 */
	public void updateQQShareStatus(String userName,String qqShareStatus){
		try {
			String sql = "update USER set qqShareStatus=? where UserName=?";
			db.execSQL(sql, new Object[] { qqShareStatus, userName });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取签到状态
	 * @param userName
	 * @return 
	 */
	public String getSignStatus(String userName){
		String status = null;
		String[] arg = new String [] {userName};
		String sql="select SignStatus from USER where UserName=?";
		Cursor cursor=db.rawQuery(sql,arg);
		// moveToNext from the start position lands on the first row and the loop keeps reading, so
		// if several rows share the name, the last one's value is returned; no rows leaves null.
		while (cursor.getCount() > 0 && cursor.moveToNext()) {
			status = cursor.getString(cursor.getColumnIndex("signStatus"));
		}
		cursor.close();
		Log.e("status", "status = "+status);
		return status;
	}
	
	/**
	 * 获取签到时间
	 * @param userName
	 * @return
	 */
	public String getSignTime(String userName){
		String time = null;
		String[] arg = new String [] {userName};
		String sql="select signTime from USER where UserName=?";
		Cursor cursor=db.rawQuery(sql,arg);
		// Same read loop as getSignStatus; the log line fires once per matching row.
		while (cursor.getCount() > 0 && cursor.moveToNext()) {
			time = cursor.getString(cursor.getColumnIndex("signTime"));
			Log.e("time", "time = "+time+",userName:"+userName);
		}
		cursor.close();
		return time;
	}
	
	/**
	 * 获取匿名用户专题库月卡存储状态
	 * @param userName
	 * @return
	 */
	public String getRecordZhuantiku(String userName){
		String RecordZhuantiku = null;
		String[] arg = new String [] {userName};
		String sql="select recordZhuantiku from USER where UserName=?";
		Cursor cursor=db.rawQuery(sql,arg);
		while (cursor.getCount() > 0 && cursor.moveToNext()) {
			RecordZhuantiku = cursor.getString(cursor.getColumnIndex("recordZhuantiku"));
		}
		cursor.close();
		return RecordZhuantiku;
	}
	
	/**
	 * 获取匿名用户好题无限月卡存储时间
	 * @param userName
	 * @return
	 */
	public String getRecordHtwx(String userName){
		String RecordHtwx = null;
		String[] arg = new String [] {userName};
		String sql="select recordHtwx from USER where UserName=?";
		Cursor cursor=db.rawQuery(sql,arg);
		while (cursor.getCount() > 0 && cursor.moveToNext()) {
			RecordHtwx = cursor.getString(cursor.getColumnIndex("recordHtwx"));
		}
		cursor.close();
		return RecordHtwx;
	}
	
	/**
	 * 获取新浪分享数据状态
	 * @param userName
	 * @return 
	 */
	public String getSinaShareStatus(String userName){
		String SinaShareStatus = null;
		String[] arg = new String [] {userName};
		String sql="select sinaShareStatus from USER where UserName=?";
		Cursor cursor=db.rawQuery(sql,arg);
		while (cursor.getCount() > 0 && cursor.moveToNext()) {
			SinaShareStatus = cursor.getString(cursor.getColumnIndex("sinaShareStatus"));
		}
		cursor.close();
		return SinaShareStatus;
	}
	
	/**
	 * 获取腾讯分享数据状态
	 * @param userName
	 * @return
	 */
	public String getTecentShareStatus(String userName){
		String TecentShareStatus = null;
		String[] arg = new String [] {userName};
		String sql="select tecentShareStatus from USER where UserName=?";
		Cursor cursor=db.rawQuery(sql,arg);
		while (cursor.getCount() > 0 && cursor.moveToNext()) {
			TecentShareStatus = cursor.getString(cursor.getColumnIndex("tecentShareStatus"));
		}
		cursor.close();
		return TecentShareStatus;
	}
	
	/**
	 * 获取人人分享数据状态
	 * @param userName
	 * @return
	 */
	public String getRenrenShareStatus(String userName){
		String RenrenShareStatus = null;
		String[] arg = new String [] {userName};
		String sql="select renrenShareStatus from USER where UserName=?";
		Cursor cursor=db.rawQuery(sql,arg);
		while (cursor.getCount() > 0 && cursor.moveToNext()) {
			RenrenShareStatus = cursor.getString(cursor.getColumnIndex("renrenShareStatus"));
		}
		cursor.close();
		return RenrenShareStatus;
	}
	
	/**
	 * 获取qq分享状态
	 * @param userName
	 * @return
	 */
	public String getQQShareStatus(String userName){
		String QQShareStatus = null;
		String[] arg = new String [] {userName};
		String sql="select qqShareStatus from USER where UserName=?";
		Cursor cursor=db.rawQuery(sql,arg);
		// As with every getter here, a NULL column value also comes back as null, which looks the
		// same as an unknown user.
		while (cursor.getCount() > 0 && cursor.moveToNext()) {
			QQShareStatus = cursor.getString(cursor.getColumnIndex("qqShareStatus"));
		}
		cursor.close();
		return QQShareStatus;
	}
}
