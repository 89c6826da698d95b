/*
 * Shows a menu of four exam-information sections; each button opens its own list screen. Every
 * section Intent carries do=list, a type that picks the server category, and a name shown as the
 * title. Both the back button and the back key close this screen and reopen MainTabActivity on tab
 * 0.
 */
package com.ht.exam.app.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ht.exam.app.R;
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.StringUtil;

public class ExamWorkActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Set in initData and used as the Context for the Intents and toasts below.
	 */
	private ExamWorkActivity context;
	
	private Button mBack;
	private Button mBtnOne;
	private Button mBtnTwo;
	private Button mBtnThree;
	private Button mBtnFour;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.exam);
	}

	@Override
	protected void initView() {
		mBack = (Button)findViewById(R.id.exam_list_back);
		mBtnOne = (Button)findViewById(R.id.j_exam_work);
		mBtnTwo = (Button)findViewById(R.id.j_write_instruction);
		mBtnThree = (Button)findViewById(R.id.j_shenlun_instruction);
		mBtnFour = (Button)findViewById(R.id.j_interview_instruction);
	}

	@Override
	protected void initData() {
		context = this;
	}

	@Override
	protected void initEvent() {
		mBack.setOnClickListener(this);
		mBtnOne.setOnClickListener(this);
		mBtnTwo.setOnClickListener(this);
		mBtnThree.setOnClickListener(this);
		mBtnFour.setOnClickListener(this);
	}

	@Override
	protected void initNetLoading() {
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.exam_list_back:// 返回主页
			finish();
			// mark = 0 makes MainTabActivity open on its first tab; it must be set before the
			// activity starts and reads it.
			MainTabActivity.mark=0;
			Intent intent=new Intent(context,MainTabActivity.class);
			startActivity(intent);
			break;
			
		case R.id.j_exam_work:// 大纲/公告/职位表
			// Each section is opened only when a connection exists; otherwise the user gets a
			// toast and stays here.
			if(StringUtil.isNetConnected(context)){
				Intent intentOne = new Intent(context, PositionTableActivity.class);
				intentOne.putExtra("do", "list");
				intentOne.putExtra("type", "outlineBank");
				intentOne.putExtra("name", "大纲/公告/职位表");
				startActivity(intentOne);
				// Plays the fade and hold animations instead of the default transition.
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}else{
				MyToast.show(context, "网络连接失败");
			}
			break;
			
		case R.id.j_write_instruction:// 报名须知
			if(StringUtil.isNetConnected(context)){
				Intent intentInfo = new Intent(context, SignupNoticeActivity.class);
				intentInfo.putExtra("do", "list");
				intentInfo.putExtra("type", "signupNotice");
				intentInfo.putExtra("name", "报名须知");
				startActivity(intentInfo);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}else{
				MyToast.show(context, "网络连接失败");
			}
			break;
			
		case R.id.j_shenlun_instruction:// 备考指导
			if(StringUtil.isNetConnected(context)){
				Intent intentguide = new Intent(context, PrepareGuideActivity.class);
				intentguide.putExtra("do", "list");
				intentguide.putExtra("type", "remarksGuide");
				intentguide.putExtra("name", "备考指导");
				startActivity(intentguide);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}else{
				MyToast.show(context, "网络连接失败");
			}
			break;

		case R.id.j_interview_instruction:// 体检/录用/违规
			if(StringUtil.isNetConnected(context)){
				Intent intentTest = new Intent(context, TestHireActivity.class);
				intentTest.putExtra("do", "list");
				intentTest.putExtra("type", "medicalOffer");
				intentTest.putExtra("name", "体检|录用|违规");
				startActivity(intentTest);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}else{
				MyToast.show(context, "网络连接失败");
			}
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		if (key == KeyEvent.KEYCODE_BACK) {
			finish();
			MainTabActivity.mark=0;
			Intent intent=new Intent(context,MainTabActivity.class);
			startActivity(intent);
		}
		// Returns false for every key, so key handling continues even after the back branch has
		// run.
		return false;
	}

}
