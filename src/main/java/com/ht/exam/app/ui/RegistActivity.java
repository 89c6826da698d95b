/*
 * Registers a user with phone number, password and verification code. The resend button starts a
 * 120-second countdown on a Timer whose TimerTask posts RETRIEVE_COUNT to mHandler every second,
 * and it also asks the server for a code through VerifyCodeTask. The register button first checks
 * the fields locally, rejects a phone equal to the first stored user name from UserService, and
 * then sends RegisterTask behind a spinner. mHandler serves both the countdown ticks and the
 * server result codes. On success it saves the user in UserService and Preference and marks the
 * user as logged in. timerCount and task are shared by onClick, updateTime, the handler and
 * onDestroy.
 */
package com.ht.exam.app.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.UserInfo;
import com.ht.exam.app.http.RegisterTask;
import com.ht.exam.app.http.VerifyCodeTask;
import com.ht.exam.app.service.UserService;
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.Preference;
import com.ht.exam.app.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnKeyListener{
	private EditText mPhoneEt;
	private EditText mPasswordEt;
	private EditText mVerficodeEt;
	private Button mReSend, mRegist;
	private String mPassWordStr;
	private String mPhoneStr;
	private String codeStr;
	private RegistActivity context;
	private UserInfo user = null;

	private Timer timerCount;
    private TimerTask task;
    private int number;  //验证码倒计时剩余秒数
    /**
     * msg.what for countdown ticks; it is distinct from every HTTP result code below, so one
     * handler can tell the two apart.
     */
    public static final int RETRIEVE_COUNT = 0;
   
    /**
     * Result codes that mHandler matches against msg.what from the verify and register tasks.
     */
    public static final int HTTP_VERFIY_SUCCESS = 13;
    public static final int HTTP_INTER_ERROR = -1 ;
    public static final int HTTP_VERFIY_FAL = -2 ;
    public static final int HTTP_BE_REGIST = -3 ;  // 手机已被注册
    public static final int HTTP_FAL = -4 ;
    public static final int HTTP_REGIST_SUCCESS = 12;
    public static final int HTTP_PHONENUMBER_EXIST = 15;  //手机号已被注册
    public static final int HTTP_VERIFYCODE_ERROR = 14;//验证码不正确
	
    private String code;//发送验证码时返回的内容，包括验证码
	private ProgressDialog pd = null;
	private Button mback;
	/**
	 * Static, so the password visibility toggle state carries over to later instances of this
	 * screen. True means the last tap masked the password.
	 */
	public static boolean flag = false;
	private Button mShowPass;
	private String type;

	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.user_register);
	}

	@Override
	protected void initView() {
		mPhoneEt = (EditText) findViewById(R.id.j_baodian_regist_mobile);
		mPasswordEt = (EditText) findViewById(R.id.j_baodian_regist_password);
		mVerficodeEt = (EditText) findViewById(R.id.j_baodian_regist_verficode);
		mReSend = (Button) findViewById(R.id.j_baodian_regist_resend);
		mRegist = (Button) findViewById(R.id.j_baodian_finish_regist_btn);
		mShowPass = (Button) findViewById(R.id.j_baodian_show_pass_btn);
		mback = (Button) findViewById(R.id.regist_back);
	}

	/**
	 * Resets the countdown to 120 seconds on a fresh Timer; callers cancel any previous timer
	 * first.
	 */
	private void initSend() {
		number = 120;
	    timerCount = new Timer();
	}

	@Override
	protected void initData() {
		context = this;
		pd = new ProgressDialog(this);
	}
	public void showProgress() {
		pd.setMessage("加载中...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected void initEvent() {
		pd.setOnKeyListener(this);
		mShowPass.setOnClickListener(this);
		mReSend.setOnClickListener(this);
		mRegist.setOnClickListener(this);
		mback.setOnClickListener(this);
	}

	@Override
	protected void initNetLoading() {
	}

	/**
	 * Runs on the main thread once per tick. For example, the first tick shows "(119)", and the
	 * 120th reaches 0, re-enables the button, stops the timer and restores the "(120)" label.
	 */
	private void updateTime() {
        number--;
        if(number == 0 ){
        	mReSend.setClickable(true);
        	timerCount.cancel();
            task.cancel();
            timerCount = null;
            mReSend.setBackgroundResource(R.drawable.btn_resend);
        	mReSend.setText("(120)");
        }else{
        	mReSend.setClickable(false);
        	mReSend.setText("(" + number + ")");
        } 
    }
	/**
	 * 定义每秒调用一次的任务
	 */
	private void Task() {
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
	 * Checks run in order and only the first failure is toasted, so an empty phone hides a short
	 * password. The password needs at least 6 characters and the trimmed phone exactly 11.
	 */
	public boolean remoteValidate(String username, String password,String verfiCode) {
		boolean valid = false;
		if(StringUtil.isEmptyOrNull(username)){
			MyToast.show(this,"手机号不能为空");
		}else if(StringUtil.isEmptyOrNull(password)){
			MyToast.show(this,"密码不能为空");
		}else if(password.length()<6){
			MyToast.show(this,"密码格式错误");
		}else if (username.trim().length()!=11) {
				MyToast.show(this,"手机号格式错误");
		}else {
			valid = true;
		}
		return valid;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.j_baodian_show_pass_btn:
			// The toggle does nothing while the password field is empty.
			if(!mPasswordEt.getEditableText().toString().equals("")){
				if(flag){
					mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mShowPass.setBackgroundResource(R.drawable.btn_hide_pass);
					flag = false;
				}else{
					mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mShowPass.setBackgroundResource(R.drawable.btn_show_pass);
					flag = true;
				}
			}
			break;
		case R.id.regist_back:
			finish();
			break;
		case R.id.j_baodian_regist_resend: // 重新發送驗證碼
			 //启动定时器
			mReSend.setBackgroundResource(R.drawable.btn_resend);
			mReSend.setText("(120)");
            // Cancels the running countdown first; otherwise two timers would both decrement
            // number and the display would skip.
            if (timerCount != null) {
                timerCount.cancel();
            }
            initSend();
            Task();
            // First tick after 1 second, then one each second.
            timerCount.schedule(task, 1000, 1000);
            mPhoneStr = mPhoneEt.getEditableText().toString();
            //向服务器请求验证码
            type = "reg";
			Map<String, String> verfiMap = new HashMap<String, String>();
			verfiMap.put("phonenum", mPhoneStr);
			verfiMap.put("type", type);
			new VerifyCodeTask(mHandler).execute(verfiMap);

			break;
		case R.id.j_baodian_finish_regist_btn:// 注冊
			mPhoneStr = mPhoneEt.getEditableText().toString();
			mPassWordStr = mPasswordEt.getEditableText().toString();
			codeStr = mVerficodeEt.getEditableText().toString().trim();
			// All three fields must be non-empty before the format checks and the network check.
			if(!StringUtil.isEmptyOrNull(mPhoneStr) && !StringUtil.isEmptyOrNull(mPassWordStr) && !StringUtil.isEmptyOrNull(codeStr)){
				boolean valid= remoteValidate(mPhoneStr,mPassWordStr,codeStr);
				if(valid){ 
					if(StringUtil.isNetConnected(context)){
					//查询数据库是否已注册
						UserService userService = new UserService(context);
        				userInfo = new ArrayList<UserInfo>();
        				userInfo = userService.selectUserName();
        				String userName = null;
        				// Only the first stored user name is compared; with no stored users
        				// userName stays null and the request is sent.
        				if (userInfo != null && !userInfo.isEmpty()) {
        					userName = userInfo.get(0).getUserName();
        				}
        				if (mPhoneStr.equals(userName)) {
        					MyToast.show(context,"手机号已注册，请更换手机号码" );
        				}else {
							Map<String, String> registMap = new HashMap<String, String>();
							registMap.put("phonenumber", mPhoneStr);
							registMap.put("username", "");//现在没有username
							registMap.put("verifycode", codeStr);
							registMap.put("password", mPassWordStr);
							new RegisterTask(mHandler).execute(registMap);
							// The spinner shown here is dismissed by the handler's register result
							// cases.
							showProgress();
						}
					}else{
						MyToast.show(context, "网络连接失败");
					}
				}
			}else {
				MyToast.show(context,"手机号、密码或验证码不能为空" );
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			pd.dismiss();
			pd.cancel();
		}
		return false;
	}

	/**
	 * Holds the user rows read from UserService during the duplicate check.
	 */
	private List<UserInfo> userInfo = null;
	//处理倒计时和网络请求结果
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/*
			 * 发送验证码计时器
			 */
			case RETRIEVE_COUNT:
				updateTime();
				break;
			case HTTP_REGIST_SUCCESS://注册成功
				pd.dismiss();
				UserService userService = new UserService(RegistActivity.this);
				 user = new UserInfo();
				// The user is stored with the uid of a freshly built UserInfo, together with the
				// phone and password that were just submitted.
				userService.insertUser(user.getUid(), mPhoneStr, mPassWordStr);
				Preference.setUserName(context, mPhoneStr);
				Preference.setPassWord(context, mPassWordStr);
				// Besides the toast, a successful registration saves the phone and password in
				// Preference and marks the user as logged in; the screen stays open.
				Preference.setLogin(context, true);
				MyToast.show(RegistActivity.this,"注册成功" );
				break;
			case HTTP_INTER_ERROR: //服务器内部错误
				pd.dismiss();
				MyToast.show(RegistActivity.this,"服务器内部错误" );
				break;
			case HTTP_VERFIY_FAL://非法请求
				pd.dismiss();
				MyToast.show(RegistActivity.this,"非法请求" );
				break;
			case HTTP_BE_REGIST://手机号已被注册
				// 清除计时任务
				timerCount.cancel();
		        task.cancel();
		        timerCount = null;
				mReSend.setBackgroundResource(R.drawable.btn_send_verify);
				mReSend.setText("");
				
				MyToast.show(RegistActivity.this, "手机号已被注册，请更换手机号！");
				break;
			case HTTP_PHONENUMBER_EXIST://手机号已被注册
				pd.dismiss();
				MyToast.show(RegistActivity.this, "手机号已被注册!");
				break;
			case HTTP_VERIFYCODE_ERROR: //验证码错误
				pd.dismiss();
				MyToast.show(RegistActivity.this,"验证码不正确" );
				break;
			case HTTP_FAL:
				pd.dismiss();
				break;
			case HTTP_VERFIY_SUCCESS: //验证码成功返回，等待在注册
				// Keeps the content returned with the verification code.
				code = (String) msg.obj;
				break;
			default:
				break;
			}
			// Passed on to the base Handler after every case.
			super.handleMessage(msg);
		}
	};
	public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MainScreen"); //统计页面
}
public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MainScreen");
}
protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so the countdown does not keep posting messages to a destroyed screen.
        if (timerCount != null) {
            timerCount.cancel(); //离开页面时停止倒计时
        }
}
}
