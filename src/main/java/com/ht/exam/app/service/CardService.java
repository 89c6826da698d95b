/*
 * Looks up and stores card records in the card_number table and checks the book table, all through
 * the SQLiteDatabase that DbHelper hands the constructor. Each query binds its arguments as ?
 * parameters, closes its cursor before returning, and reports absence as false or, for
 * selectCards, as null rather than an empty list. insertCard writes one row per call and swallows
 * SQL errors.
 */
package com.ht.exam.app.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ht.exam.app.bean.CardInfo;
import com.ht.exam.app.util.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class CardService {
	
	/**
	 * Set once in the constructor from DbHelper.getDatabase(); every method uses it, so it must
	 * not be null when they run.
	 */
	private SQLiteDatabase db = null;
	
	public CardService(Context context) {
		super();
		this.db = DbHelper.getDatabase();
	}
	
	/**
	 * 查询该期卡密是否存在
	 * @param issue 卡期
	 * @param userName 用户名
	 * @return true代表存在,false代表不存在
	 */
	
	public boolean selectCard(String issue,String userName){
		boolean isExisted = false;
		String[] arg = new String [] {issue,userName};
		String sql="select * from card_number where kaqi=? and username=? ";
		Cursor cursor=db.rawQuery(sql,arg);
		// Existence needs only one matching row, so the count is compared with zero and no row is
		// read.
		if (cursor!=null
				&&cursor.getCount()>0) {
			isExisted = true;
		}
		cursor.close();
		return isExisted;
	}

	/**
	 * 将卡密存入数据库
	 * @param cardInfo
	 * @param userName
	 */
	public void insertCard(CardInfo cardInfo,String userName) {
		try {
			String hql = "insert into card_number(mingzi,jibie,kahao,kamima,zhongjiangshijian,kaqi,username)  values (?,?,?,?,?,?,?)";
			// The bind array must follow the column list order: name, level, number, password,
			// time, issue, then the user name. Any exception is printed and dropped, so callers
			// get no failure signal.
			db.execSQL(
					hql,
					new String[] {cardInfo.getCardName(),cardInfo.getLevel(),cardInfo.getCardNumber(),
							cardInfo.getCardPassword(),cardInfo.getTime(),cardInfo.getIssue(),userName });
			Log.e("card.getCardName()", "card.getCardName() = "+cardInfo.getCardName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据用户名查询卡密
	 * @param userName
	 */
	public List<CardInfo> selectCards(String userName) {
		// Stays null unless at least one row matches, so a user with no cards yields null, not an
		// empty list.
		List<CardInfo> cardInfos = null;
		CardInfo cardInfo = null;
		String sql = "select * from card_number where username=?";
		Cursor cur = db.rawQuery(sql, new String[] {userName});
		if(cur.getCount() > 0) {
			if(cur.moveToFirst()) {
				cardInfos = new ArrayList<CardInfo>();
				do {
					cardInfo = new CardInfo();
					// Columns are found by name, so the column order of select * does not matter.
					cardInfo.setCardName(cur.getString(cur.getColumnIndex("mingzi")));
					cardInfo.setCardNumber(cur.getString(cur.getColumnIndex("kahao")));
					cardInfo.setCardPassword(cur.getString(cur.getColumnIndex("kamima")));
					cardInfo.setIssue(cur.getString(cur.getColumnIndex("kaqi")));
					cardInfo.setLevel(cur.getString(cur.getColumnIndex("jibie")));
					cardInfo.setTime(cur.getString(cur.getColumnIndex("zhongjiangshijian")));
					cardInfos.add(cardInfo);
				} while(cur.moveToNext());
			}
		}
		cur.close();
		return cardInfos;
	}
	
	
	/**
	 * 查询该书是否已存在
	 * @param bookid
	 * @return 
	 */
	public boolean selsectBook(String bookid){
		boolean isExisted = false;
		String[] arg = new String [] {bookid};
		String sql="select * from book where bookid=? ";
		Cursor cursor=db.rawQuery(sql,arg);
		if (cursor!=null
				&&cursor.getCount()>0) {
			isExisted = true;
		}
		cursor.close();
		return isExisted;
	}
}
