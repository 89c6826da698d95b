/*
 * Resets a forgotten password by phone number on one screen. Tapping resend starts a 120-second
 * countdown on the resend button and asks VerifyCodeTask for an SMS code. Tapping finish checks
 * the phone and the new password, then FindPwdTask submits them with the code. Both tasks report
 * back through mHandler, which turns each result code into a toast and closes the progress dialog
 * shown for the submit. The countdown runs on a java.util.Timer whose task only posts
 * RETRIEVE_COUNT, so updateTime changes the button on the main thread; timerCount, task and number
 * are shared by the handler, onClick and onDestroy.
 */
package com.ht.exam.app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ht.exam.app.R;
import com.ht.exam.app.http.FindPwdTask;
import com.ht.exam.app.http.VerifyCodeTask;
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码界面 实现忘记密码的功能
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener,
		DialogInterface.OnKeyListener {
	private EditText mMobileEt;// 手机号码editText
	private EditText mPassWordEt;// 密码editext
	private EditText mVerfiCodeEt;// 验证码editText
	private Button mBack;// 返回按钮
	private Button mShowPwdBtn;// 显示密码框
	private Button mResendBtn;// 重新发送按钮
	private Button mFinishRegistBtn;// 完成按钮
	private ProgressDialog pd = null;// 加载进度条

	private String mobileStr;// 手机号码字符串
	private String passWordStr;// 密码字符串
	private String verfiCodeStr;// 验证码
	private String code;// 验证码
	private String type;// 类型（用于验证码接口需要的参数）

	/**
	 * Because the field is static, its value outlives this activity and carries over to the next
	 * instance in the same process; onClick reads it to choose which transformation to apply next.
	 */
	public static boolean flag = false;// 标记显示密码按钮变量 false：显示密码 true：隐藏密码

	public static final int HTTP_NOT_PHONENUMBER = 15;// 该手机号不是注册用户
	public static final int HTTP_BE_REGIST = -3;// 手机号已存在
	public static final int HTTP_VERIFYCODE_ERROR = 14;// 验证码不正确
	public static final int HTTP_VERFIY_SUCCESS = 13;// 获取验证码成功
	public static final int HTTP_VERFIY_FAL = -2;// 非法请求
	public static final int HTTP_INTER_ERROR = -1;// 服务器内部错误
	public static final int HTTP_RESET_SUCCESS = 11;// 重置成功
	public static final int RETRIEVE_COUNT = 0;// 倒计时消息

	private int number; // 倒计时剩余秒数
	private TimerTask task;// 定时器任务

	private Timer timerCount;// 发送短信后等倒计时
	/**
	 * The handler is created on the main thread, so messages posted from the Timer thread and from
	 * the HTTP tasks are handled there and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RETRIEVE_COUNT:
				// 倒计时更新
				updateTime();
				break;
			case HTTP_VERFIY_SUCCESS:// 验证码获取成功
				code = (String) msg.obj;
				break;
			// Stops the countdown and resets the label; timerCount is set to null so that a later
			// resend or onDestroy skips cancelling it.
			case HTTP_BE_REGIST:// 手机号已被注册错误
				timerCount.cancel();
				task.cancel();
				timerCount = null;
				mResendBtn.setText("(120)");
				MyToast.show(FindPwdActivity.this, "手机号已被注册，请更换手机号！");
				break;
			case HTTP_NOT_PHONENUMBER:// 该手机号不是注册用户
				// These replies answer the submit, which showed the progress dialog, so each one
				// closes the dialog before its toast.
				pd.dismiss();
				MyToast.show(FindPwdActivity.this, "你不是手机号注册用户,请登陆网站使用找回密码功能");
				break;
			case HTTP_VERIFYCODE_ERROR:// 验证码错误
				pd.dismiss();
				MyToast.show(FindPwdActivity.this, "验证码不正确");
				break;
			case HTTP_VERFIY_FAL:// 非法请求
				pd.dismiss();
				MyToast.show(FindPwdActivity.this, "非法请求");
				break;
			case HTTP_INTER_ERROR:// 服务器内部错误
				pd.dismiss();
				MyToast.show(FindPwdActivity.this, "服务器内部错误");
				break;
			case HTTP_RESET_SUCCESS:// 密码修改成功
				pd.dismiss();
				MyToast.show(FindPwdActivity.this, "密码修改成功");
				break;

			default:
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.user_findpwd);
	}

	@Override
	protected void initView() {
		mMobileEt = (EditText) findViewById(R.id.j_baodian_findpwd_mobile);
		mPassWordEt = (EditText) findViewById(R.id.j_baodian_findpwd_password);
		mVerfiCodeEt = (EditText) findViewById(R.id.j_baodian_findpwd_verficode);
		mBack = (Button) findViewById(R.id.findpass_back);
		mShowPwdBtn = (Button) findViewById(R.id.j_baodian_findpwd_btn);
		mResendBtn = (Button) findViewById(R.id.j_baodian_findpwd_resend);
		mFinishRegistBtn = (Button) findViewById(R.id.j_baodian_finish_findpwd_btn);
		// pd is created here because initEvent attaches its key listener and showProgress reuses
		// it, so this method has to run before either of them.
		pd = new ProgressDialog(this);

	}

	/**
	 * Opens the soft keyboard 200 ms after setup through a one-shot Timer; the task cancels its
	 * own timer so the timer thread ends after this single run.
	 */
	@Override
	protected void initData() {
		// 打开软键盘
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 200);

	}

	public void showProgress() {
		pd.setMessage("加载中...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// With cancelable off, the back key does not close the dialog by itself; onKey below
		// handles back instead.
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected void initEvent() {
		pd.setOnKeyListener(this);
		mBack.setOnClickListener(this);
		mShowPwdBtn.setOnClickListener(this);
		mResendBtn.setOnClickListener(this);
		mFinishRegistBtn.setOnClickListener(this);
	}

	@Override
	protected void initNetLoading() {

	}

	/**
	 * 初始化倒计时的变量
	 */
	private void initSend() {
		// 时间
		number = 120;
		// 一个timer是一个线程，把一个task放入就开启一个线程
		timerCount = new Timer();

	}

	/**
	 * 120秒倒计时逻辑方法
	 */
	private void updateTime() {
		// Runs once a second through RETRIEVE_COUNT. Starting from 120, the first tick shows
		// "(119)". The 120th tick reaches 0, makes the button clickable again, stops the timer and
		// task, and resets the label to "(120)".
		number--;
		if (number == 0) {
			mResendBtn.setClickable(true);// 可点击
			timerCount.cancel(); // 取消定时器
			task.cancel();// 取消timetask
			timerCount = null;// 将timer置空
			mResendBtn.setBackgroundResource(R.drawable.btn_resend);
			mResendBtn.setText("(120)");
		} else {
			mResendBtn.setClickable(false);// 不可重复点击
			mResendBtn.setText("(" + number + ")");

		}

	}

	/**
	 * Builds a fresh task for each countdown; it sends only RETRIEVE_COUNT, so updateTime runs on
	 * the handler's thread rather than on the timer thread.
	 */
	private void Task() {
		// 实例化一个task
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = RETRIEVE_COUNT;
				mHandler.sendMessage(message);

			}
		};
	}

	/**
	 * 直接发送前的验证
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @return 验证成功后为true
	 */
	public boolean remoteValidate(String username, String password,
			String vericode) {
		// Checks run in this order, and the first failure shows its toast and returns false: empty
		// phone, empty password, password shorter than 6 characters, then trimmed phone not 11
		// characters long. vericode is not checked. For example, "13800000000" with "abc12" fails
		// on the 5-character password.
		if (StringUtil.isEmptyOrNull(username)) {
			MyToast.show(this, "手机号不能为空");
		} else if (StringUtil.isEmptyOrNull(password)) {
			MyToast.show(this, "密码不能为空");
		} else if (password.length() < 6) {
			MyToast.show(this, "密码格式错误");
		} else if (username.trim().length() != 11) {
			MyToast.show(this, "请输入正确的手机号");
		} else {
			return true;
		}
		return false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 回到之前界面
		case R.id.findpass_back:
			finish();
			break;
		// 显示密码与隐藏密码功能
		case R.id.j_baodian_findpwd_btn:

			String password = mPassWordEt.getEditableText().toString();
			// Nothing is toggled while the password field is empty. When flag is true the text is
			// shown plainly and flag becomes false; otherwise the text is masked and flag becomes
			// true.
			if (!password.equals("")) {
				// 显示密码
				if (flag) {
					// 显示密码
					mPassWordEt
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					// 改变隐藏显示按钮
					mShowPwdBtn.setBackgroundResource(R.drawable.btn_hide_pass);
					flag = false;
				}
				// 隐藏密码
				else {
					// 隐藏密码
					mPassWordEt
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					// 改变隐藏显示按钮
					mShowPwdBtn.setBackgroundResource(R.drawable.btn_show_pass);
					flag = true;
				}
			}

			break;
		// 重新发送验证码
		case R.id.j_baodian_findpwd_resend:
			mResendBtn.setBackgroundResource(R.drawable.btn_resend);
			mResendBtn.setText("(120)");

			// Each click builds a new Timer and task, since a TimerTask that has been scheduled
			// cannot be scheduled again. The running one stops first.
			if (timerCount != null) {
				timerCount.cancel();
			}
			initSend();
			Task();
			// The first tick comes after 1 s and then one every 1 s, each one driving updateTime.
			timerCount.schedule(task, 1000, 1000);
			mobileStr = mMobileEt.getEditableText().toString();

			type = "forget";

			Map<String, String> verfiMap = new HashMap<String, String>();
			verfiMap.put("phonenum", mobileStr);
			verfiMap.put("type", type);
			new VerifyCodeTask(mHandler).execute(verfiMap);
			break;
		// 完成按钮
		case R.id.j_baodian_finish_findpwd_btn:
			mobileStr = mMobileEt.getEditableText().toString();
			passWordStr = mPassWordEt.getEditableText().toString();
			verfiCodeStr = mVerfiCodeEt.getEditableText().toString();
			// The result goes to a local, so the static flag field (the show-password state) is not
			// changed here.
			boolean valid = remoteValidate(mobileStr, passWordStr, verfiCodeStr);
			if (valid) {
				Map<String, String> regSetMap = new HashMap<String, String>();
				regSetMap.put("phonenumber", mobileStr);
				regSetMap.put("newpassword", passWordStr);
				regSetMap.put("verifycode", verfiCodeStr);
				new FindPwdTask(mHandler).execute(regSetMap);
				// The dialog stays up until mHandler gets one of the reply codes that dismiss it.
				showProgress();
			}

		default:
			break;
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Pressing back while the dialog is up closes it; returning false leaves the key event
		// unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			this.pd.dismiss();
			this.pd.cancel();
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent session and page timing start here and end in onPause under the same page
		// name, "MainScreen".
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer thread, so no RETRIEVE_COUNT ticks arrive after the activity
		// is gone.
		if (timerCount != null) {
			timerCount.cancel(); // 离开页面时停止倒计时
		}
	}

}
