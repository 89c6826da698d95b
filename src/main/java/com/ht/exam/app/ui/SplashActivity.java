/*
 * Starts the app. initData copies the saved Wi-Fi-only switch and video path into static fields,
 * then after a one-second delay calls checkUser and opens FirstLoginActivity or MainTabActivity
 * depending on Preference.getFirst. checkUser compares each stored user with the saved login. On a
 * match it either logs in again through LoginTask, whose success message lets mUIHandler store a
 * stored user's name, password and uid, or, when offline, sets the uid and name directly. A
 * mismatch clears the login flag.
 */
package com.ht.exam.app.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.UserInfo;
import com.ht.exam.app.http.LoginTask;
import com.ht.exam.app.service.UserService;
import com.ht.exam.app.util.Preference;
import com.ht.exam.app.util.SDCardUtil;
import com.ht.exam.app.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动首页
 */
public class SplashActivity extends BaseActivity{
	
	private SplashActivity context;
	private List<UserInfo> userInfo = null ;
	private UserInfo mUserInfo = null ;
	private String qiandaoTime = null ;
	/**
	 * Delay in milliseconds before checkUser runs and the next screen starts.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 1000; // 延迟一秒
	
	protected void loadViewLayout() {
		setContentView(R.layout.splash);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		context = SplashActivity.this;
		// 下载前读取的"仅WiFi下载"开关, 启动时取保存的设置
		ModelApplication.isSwitchOn = StringUtil.getOnlyWifi(context);
		SDCardUtil.mSDCardPath = com.ht.exam.app.config.Preference.getVideoPath(context); // 下载路径
		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// If getFirst is false the app goes to FirstLoginActivity; if true, to
				// MainTabActivity. checkUser runs before either activity starts.
				if(!Preference.getFirst(context)){
					checkUser();
					Intent firstLogin = new Intent(context, FirstLoginActivity.class);
					startActivity(firstLogin);
				}else{
					checkUser(); 
					toMainTab();
				}
			}
		}, SPLASH_DISPLAY_LENGHT);
	}
	
	@Override
	protected void initEvent() {
	}

	/**
	 * mUIHandler acts only on a what equal to this value and ignores every other message.
	 */
	public static final int HTTP_LOGIIN_SUCCESS = 10;
	/**
	 * 查询用户
	 */
	public void checkUser() {
		UserService userService = new UserService(context);
		// The empty list is replaced at once by the query result, which may be null; a null result
		// skips the loop.
		userInfo = new ArrayList<UserInfo>();
		userInfo = userService.selectUserName();//检测用户是否登陆过
		if (userInfo != null) {
			for (int i = 0; i < userInfo.size(); i++) {
				String userId = userInfo.get(i).getUid();
				String userName = userInfo.get(i).getUserName();
				String userPassword = userInfo.get(i).getUserPsw();
				Log.e("SplashActivity", "SplashActivity"+Preference.getLogin(context));
				// Only a user already flagged as logged in is checked, and both the saved name and
				// the saved password must equal the stored ones.
				if(Preference.getLogin(context)){
					if((Preference.getUserName(context).equals(userName))&&
							(Preference.getPassWord(context).equals(userPassword))){
						if (StringUtil.isNetConnected(context)) { 
							Map<String, String> params = new HashMap<String, String>();
							params.put("phonenumber",userName);
							params.put("password", userPassword);
							// The reply goes to mUIHandler. The login flag is set now, without
							// waiting for that reply.
							new LoginTask(mUIHandler).execute(params);
							Preference.setLogin(context, true);
						}else{
							// Offline, the stored uid and name become the session without
							// contacting the server.
							ModelApplication.setUid(userId); // uid 用户登陆成功
							ModelApplication.setUserName(userName);
							Preference.setLogin(context, true);
						}
					}else{
						Preference.setLogin(context, false);
					}
				}
				
			}
		}
	}
	
	public void toMainTab(){
		Intent intent = new Intent(context,MainTabActivity.class);
		startActivity(intent);
	}
	
	private Handler mUIHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HTTP_LOGIIN_SUCCESS:
				UserService userService = new UserService(context);
				userInfo = new ArrayList<UserInfo>();
				userInfo = userService.selectUserName();
				// Reads index 0 of a fresh query rather than the user matched in checkUser, so it
				// needs the query to return at least one row.
				String userName = userInfo.get(0).getUserName();
				String userPassword = userInfo.get(0).getUserPsw();
				mUserInfo = new UserInfo();
				Preference.setUserName(context,userName); 
				Preference.setPassWord(context,userPassword);
				ModelApplication.setUid(userInfo.get(0).getUid()); // uid 用户登陆成功
				ModelApplication.setUserName(userName);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void initNetLoading() {
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");
	}
	
}
