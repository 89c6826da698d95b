/*
 * Login screen that reads a phone number and password, checks that both are non-empty and that the
 * network is up, then runs a LoginTask whose result arrives on mLoginHandler. On success the
 * handler stores the credentials in the local user table, in Preference and in ModelApplication,
 * then closes the screen. On failure it only shows a toast. userName and userPwd are static fields
 * filled by the login click and read later by the handler, so they carry the submitted values
 * across the asynchronous call. The progress dialog pd is created in initView, given its key
 * listener in initEvent and shown by showProgress.
 */
package com.ht.exam.app.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.UserInfo;
import com.ht.exam.app.http.LoginTask;
import com.ht.exam.app.service.UserService;
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.Preference;
import com.ht.exam.app.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		DialogInterface.OnKeyListener {
	/**
	 * Set in initData and used by the handler's Preference calls and by the Intents built in
	 * onClick and onKey, so it is null until initData has run.
	 */
	private LoginActivity context;
	private Button mBack;
	// 显示密码
	private Button mShowPassBtn;
	private EditText mUserNameEt = null;
	private EditText mUserPwdEt = null;
	private Button mLoginBtn;
	private Button mRegistBtn;
	/**
	 * Written on each login click and read by mLoginHandler after the task answers. Because they
	 * are static, every LoginActivity instance shares them.
	 */
	public static String userName;
	public static String userPwd;
	private TextView mFindPwdTv;
	/**
	 * Password visibility toggle state. It is static, so it keeps its value across LoginActivity
	 * instances. It starts false, so the first tap applies PasswordTransformationMethod.
	 */
	public static boolean flag = false;
	private String message;
	private ProgressDialog pd = null;
	private String success;
	/**
	 * Message.what codes that mLoginHandler handles; any other code falls through the switch and
	 * does nothing.
	 */
	public static final int HTTP_LOGIIN_SUCCESS = 10;
	public static final int HTTP_FAL = -1;
	/**
	 * Replaced with a new UserInfo on each successful login; its uid is what gets inserted and
	 * passed to ModelApplication.
	 */
	private UserInfo user = null;

	/**
	 * 登录结果回调. Message.what==HTTP_LOGIIN_SUCCESS:保存用户信息并关闭页面.
	 * Message.what==HTTP_FAL:提示用户登录失败.
	 */
	private Handler mLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case HTTP_LOGIIN_SUCCESS:
				pd.dismiss();// 取消进度条
				// A new UserService and UserInfo are built per success message, so nothing from
				// earlier logins is reused.
				UserService service = new UserService(LoginActivity.this);
				user = new UserInfo();
				// 已保存的用户换上新密码并成为最后登录的用户，下面的检查才能找到它
				service.updateUserPsw(userName, userPwd);
				List<UserInfo> savedUsers = service.selectUserName();
				// A null list is treated like an empty table and the user is inserted directly.
				// Example: with stored names a and b, logging in as b finds a match and skips the
				// insert, while c is inserted.
				if (savedUsers != null) {
					// 仅在该用户尚未保存时插入一次
					boolean saved = false;
					for (int i = 0; i < savedUsers.size(); i++) {
						if (savedUsers.get(i).getUserName().equals(userName)) {
							saved = true;
							break;
						}
					}
					if (!saved) {
						service.insertUser(user.getUid(), userName,
								userPwd);
						Log.e("---1", "---1");
					}
				} else {
					Log.e("---2", "---2");
					service.insertUser(user.getUid(), userName, userPwd);
				}
				// The credentials and the login flag are persisted before finish, so screens
				// opened afterwards can read the logged-in state.
				Preference.setUserName(context, userName);
				Preference.setPassWord(context, userPwd);
				Preference.setLogin(context, true);
				ModelApplication.setUid(user.getUid());
				ModelApplication.setUserName(userName);
				MyToast.show(LoginActivity.this, "登录成功");
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			case HTTP_FAL:
				pd.dismiss();// 取消进度条
				MyToast.show(LoginActivity.this, "用户名或密码不正确!");
				break;
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.user_login);
	}

	@Override
	protected void initView() {
		mUserNameEt = (EditText) findViewById(R.id.j_baodian_login_name);
		mUserPwdEt = (EditText) findViewById(R.id.j_baodian_login_password);
		mFindPwdTv = (TextView) findViewById(R.id.j_baodian_find_pwd_btn);
		mBack = (Button) findViewById(R.id.login_back);
		mLoginBtn = (Button) findViewById(R.id.j_baodian_login_btn);
		mRegistBtn = (Button) findViewById(R.id.j_baodian_regist_btn);
		mShowPassBtn = (Button) findViewById(R.id.j_baodian_show_pass_btn);
		pd = new ProgressDialog(this);
	}

	@Override
	protected void initData() {
		// Must run before any click or handler message, because those read context.
		context = this;
		// After 200 ms the task runs on the Timer's own thread, toggles the soft keyboard once,
		// then cancels the timer so its thread ends.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 200);
	}

	@Override
	protected void initEvent() {
		// Lets onKey see the back key while the progress dialog is up; showProgress makes the
		// dialog non-cancelable, so back does not dismiss it on its own.
		pd.setOnKeyListener(this);
		mBack.setOnClickListener(this);
		mShowPassBtn.setOnClickListener(this);
		mUserNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		mUserPwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		mFindPwdTv.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mRegistBtn.setOnClickListener(this);
	}

	/**
	 * Called right after the LoginTask starts; the dialog stays until a handler case or onKey
	 * dismisses it.
	 */
	public void showProgress() {
		pd.setMessage("加载中...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected void initNetLoading() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sets MainTabActivity.mark to 4 before opening it; MainTabActivity.setCurrt switches tabs
		// only for 2 or 3.
		case R.id.login_back:// 返回
			finish();
			MainTabActivity.mark = 4;
			Intent intent = new Intent(context, MainTabActivity.class);
			startActivity(intent);
			break;
		case R.id.j_baodian_show_pass_btn:// 显示密码
			// Tapping does nothing while the password field is empty.
			if (!mUserPwdEt.getEditableText().toString().equals("")) {
				// When flag is true the password is shown as plain text and the button gets the
				// hide icon. When it is false the text is masked again and the button gets the
				// show icon.
				if (flag) {
					mUserPwdEt
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					mShowPassBtn.setBackgroundResource(R.drawable.btn_hide_pass);
					flag = false;
				} else {
					mUserPwdEt
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					mShowPassBtn.setBackgroundResource(R.drawable.btn_show_pass);
					flag = true;
				}
			}
			break;
		case R.id.j_baodian_find_pwd_btn:// 找回密码
			startActivity(new Intent(getApplicationContext(),
					FindPwdActivity.class));
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.j_baodian_login_btn:// 登陆
			// Stored in the static fields, because mLoginHandler reads them after the task
			// completes.
			userName = mUserNameEt.getEditableText().toString();
			userPwd = mUserPwdEt.getEditableText().toString();
			if (StringUtil.isEmptyOrNull(userName)
					|| StringUtil.isEmptyOrNull(userPwd)) {
				MyToast.show(this, "账户或密码不能为空");
			} else {
				if (StringUtil.isNetConnected(context)) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("phonenumber", userName);
					map.put("password", userPwd);
					// The task is started before the dialog is shown, and its outcome comes back
					// to mLoginHandler as one of the two codes.
					new LoginTask(mLoginHandler).execute(map);
					showProgress();
				} else {
					MyToast.show(context, "网络连接失败");
				}
			}
			break;
		case R.id.j_baodian_regist_btn:// 注册
			startActivity(new Intent(getApplicationContext(),
					RegistActivity.class));
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}
	}

	/**
	 * 键盘监听
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back on the dialog dismisses it, closes this screen and opens MainTabActivity with mark
		// 4. The method returns false for every key, so the dialog's own key handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pd.dismiss();
			pd.cancel();
			finish();
			MainTabActivity.mark = 4;
			Intent intent = new Intent(context, MainTabActivity.class);
			startActivity(intent);
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing for "MainScreen" starts here and ends in onPause, so the two calls must stay
		// paired.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");
	}
}
