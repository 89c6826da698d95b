/*
 * Base addresses of the remote login, registration, verification code, password reset and index
 * services, plus an app recommendation list file. Each service address ends in an open query
 * parameter, so callers append the encoded value directly.
 */
package com.ht.exam.app.config;

public class IConstants {

	/** 请求接口 **/
	public static final String VERIFYCODE_INTERFACE = "http://service.example/API/ccmobile/loginRegister/get_verifycode.php?param=";
	public static final String LOGIN_INTERFACE = "http://service.example/API/ccmobile/loginRegister/phonenumber_login.php?param=";
	public static final String REGISTER_INTERFACE = "http://service.example/API/ccmobile/loginRegister/phonenumber_register_wk.php?param=";
	public static final String RESETPASS_INTERFACE = "http://service.example/API/ccmobile/loginRegister/reset_password.php?param=";
	/**
	 * Unlike the four addresses above, this one takes its value under p instead of param.
	 */
	public static final String INDEX_INTERFACE = "http://service.example/api/ccmobile/baodian/index.php?p=";
	
	/** 应用推荐列表 **/
	public static final String APPLY_RECOMMAND = "http://apps.example/download/Android/appcomend.txt";

}
