/*
 * Integer codes shared across the app, mostly message or result codes for network calls, sign-in,
 * scanning and content loading, plus a web view text size scale. Values repeat: each value from 1
 * to 6, and also 12 and 13, belongs to more than one name, so code that receives only the int
 * cannot tell such names apart. The text size scale runs from 1 for smallest through 3 for normal
 * to 5 for largest.
 */
package com.ht.exam.app.config;

public class Constants {
	public static final int HTTP_APPLY_GET_SUCCESS = 1;
	
	/** 错误 **/
	public static final int HTTP_FAL = -1;
	
	/**
	 * Equal to WEBVIEW_TEXTSIZE_SMALLER; its meaning depends on which handler reads it.
	 */
	public static final int KAISOK = 2;

	public static final int BOOKISOK = 1;
	public static final int ERRORSAO = 4;	
	
	/** 
	 * 扫描无数据
	 * **/
	public static final int ONBOOK_KA = 3;
	
	/** 
	 * 无标志
	 * **/
	public static final int NO_FLAG = 5;
	
	/**
	 * Same value as OPEN_MAIN below; the two differ only by name.
	 */
	public static final int NO_TERMINATE = 6;
	
	public static final int NOZHUAN = 7;
	
	public static final int ONREME = 8;
	/** 
	 * 打开成功
	 * **/
	public static final int OPEN_MAIN = 6;
	/** 
	 * 删除签到
	 * **/
	public static final int CLEAR_QIANDAO =11;
	/** 
	 * 未签到
	 * **/
	public static final int NO_QIANDAO =12;
	/** 
	 * 考试列表
	 * **/
	public static final int GET_EXAMLIST_SUCCESS =10;
	
	/** 
	 * 已签到
	 * **/
	public static final int QIANDAO =13;
	/**
	 * Equal to NO_QIANDAO above.
	 */
	public static final int GET_WRITELIST_SUCCESS =12;
	/** 
	 * 获取行测列表成功
	 * **/
	public static final int GET_XINGCE_SUCCESS =13;
	/** 
	 * 获取申论列表成功
	 * **/
	public static final int GET_SHENLUN_SUCCESS =14;
	/** 
	 * 获取数量关系成功
	 * **/
	public static final int GET_NUM_RELATIVE_SUCCESS =15;
	/** 
	 * 获取判断推理题及解析成功
	 * **/
	public static final int GET_JUDGE_REASON_SUCCESS =16;
	/** 
	 * 获取资料分析相关信息
	 * **/
	public static final int GET_DATA_ANALXY_SUCCESS =17;
	/** 
	 * 获取行测相关信息失败
	 * **/
	public static final int GET_XINCE_FAIL =18;
	/** 
	 * 获取申论相关信息失败
	 * **/
	public static final int GET_SHENLUN_FAIL =19;
	/** 
	 * 获取数量相关关系信息失败
	 * **/
	public static final int GET_NUMRELAT_FAIL =20;
	/** 
	 * 获取判断推理题及解析失败
	 * **/
	public static final int GET_JUDGE_FAIL =21;
	/** 
	 * 获取资料分析失败
	 * **/
	public static final int GET_DATANLXY_FAIL =22;
	/** 
	 * 获取二维码数据成功
	 * **/
	public static final int GET_SCAN_SUCCESS =23;
	/** 
	 * 获取收藏夹数据成功
	 * **/
	public static final int GET_COLLECTION_SUCCESS =24;
	public static final int GET_BOOK_INFO =25;
	public static final int GET_ADVERT_INFO =26;
	/** 
	 * 获取名片信息
	 * **/
	public static final int GET_CARD_INFO =27;
	/** 
	 * 手机摇一摇课程信息获取成功
	 * **/
	public static final int GET_SHAKE_BOOK_INFO =28;
	/** 
	 * 摇一摇没有获取到数据
	 * **/
	public static final int GET_NO_SHAKE_INFO =29;
	/** 
	 * 字号小
	 * **/
	public static final int WEBVIEW_TEXTSIZE_SMALLER = 2;

	/** 
	 * 字号大
	 * **/
	public static final int WEBVIEW_TEXTSIZE_LARGER = 4;

	/** 
	 * 字号正常
	 * **/
	public static final int WEBVIEW_TEXTSIZE_NOMORL = 3;

	/** 
	 * 字号最大
	 * **/
	public static final int WEBVIEW_TEXTSIZE_LARGEREST = 5;

	/** 
	 * 字号最小
	 * **/
	public static final int WEBVIEW_TEXTSIZE_SMALLEST = 1;
	/**
	 * Shares the value 1 with HTTP_APPLY_GET_SUCCESS, BOOKISOK and WEBVIEW_TEXTSIZE_SMALLEST.
	 */
	public static final int TALKQUESTION_OK = 1;


	
}
