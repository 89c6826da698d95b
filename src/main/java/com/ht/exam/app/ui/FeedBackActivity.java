/*
 * Collects free-text feedback and sends it as an HTML mail from a thread-pool task. Submitting
 * checks the connection first, then the text. Only when both pass is the mail task queued; the
 * screen then thanks the user and closes without waiting for the send to finish. Leaving by the
 * back button or back key reopens MainTabActivity on tab 4.
 */
package com.ht.exam.app.ui;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.mail.MailSenderInfo;
import com.ht.exam.app.mail.SimpleMailSender;
import com.ht.exam.app.util.DateUtil;
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.StringUtil;
import com.ht.exam.app.util.ThreadPoolWrap;
import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	public static final int HTTP_GET_SUCCESS = 1;
	private FeedBackActivity context;
	private Button mBack;
	private TextView mTitle;
	private Button mSubmitBtn;
	private EditText mContent;
	private String userContent;
	/**
	 * Limits the no-network toast to the first failed submit; nothing in this class sets it back
	 * to true.
	 */
	private boolean connectSwitch=true;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.feedback);
	}

	@Override
	protected void initView() {
		mBack = (Button)findViewById(R.id.back);
		mTitle = (TextView)findViewById(R.id.j_baodian_title);
		mSubmitBtn = (Button)findViewById(R.id.btnSubmit);
		mContent = (EditText)findViewById(R.id.txtContent);
	}

	@Override
	protected void initData() {
		context = this;
		mTitle.setText("意见反馈");
	}

	@Override
	protected void initEvent() {
		mBack.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	protected void initNetLoading() {
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			MainTabActivity.mark=4;
			Intent intent=new Intent(context,MainTabActivity.class);
			startActivity(intent);
			break;
			
		case R.id.btnSubmit:
			// The text is trimmed before the empty check, so input made only of spaces counts as
			// empty.
			userContent = mContent.getText().toString().trim();
			if (!StringUtil.isNetConnected(context)) {
				if(connectSwitch){
					MyToast.show(context, "没有网络，请稍后重试");
					connectSwitch=false;
				}
			} else if (StringUtil.isEmptyOrNull(userContent)) {
				MyToast.show(context, "请输入反馈内容");
			} else {
				// userContent is stored before the task is queued, because the runnable reads the
				// field when it runs.
				ThreadPoolWrap.getThreadPool().executeTask(runnable);
				// The success toast and finish happen right away, whatever the later send result
				// is.
				MyToast.show(context, "提交成功，感谢支持！");
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	// 以邮件形式发送反馈内容
	private Runnable runnable = new Runnable() {
		public void run() {  
			try{
				MailSenderInfo mailInfo = new MailSenderInfo();  
			    mailInfo.setMailServerHost("smtp.163.com");  
			    mailInfo.setMailServerPort("25");  
			    mailInfo.setValidate(true); 
			    
			    mailInfo.setUserName("feedback@mail.example");
			    
			    mailInfo.setPassword("YOUR_MAIL_PASSWORD");
			    
			    mailInfo.setFromAddress("feedback@mail.example");
			    
			    mailInfo.setToAddress(getResources().getString(R.string.mail_to));  
			    mailInfo.setSubject("华图网校移动客户端反馈," + DateUtil.getNowTime());  
			    mailInfo.setContent(userContent);  
			    // 发送html格式  
			    SimpleMailSender.sendHtmlMail(mailInfo);
			}catch(Exception e){  
			    Log.e("SendMail", e.getMessage(), e);  
			}
		}
	};

	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen");
	};
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");
	};
	
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		if (key == KeyEvent.KEYCODE_BACK) {
			finish();
			// Same as the back button: mark = 4 selects the tab MainTabActivity opens on.
			MainTabActivity.mark=4;
			Intent intent=new Intent(context,MainTabActivity.class);
			startActivity(intent);
		}
		return false;
	}
}
