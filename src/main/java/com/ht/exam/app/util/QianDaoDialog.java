/*
 * Builds and shows a sign-in result dialog whose text and button action depend on a status code
 * from QianDaoUtil (OLD_TIME, NEW_TIME or NO_TIME). The dialog, context, view and activity live in
 * static fields, so each show replaces what the static hide methods act on. showWaitingDialog runs
 * initWaitingDialog to build the dialog and inflate the layout, shows the dialog, then puts the
 * view in its window. The button reports back through the caller's Handler with message 11 or 12.
 * On a new sign-in it also records today's date through UserService and adds 2 to the stored login
 * count.
 */
package com.ht.exam.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.UserInfo;
import com.ht.exam.app.service.UserService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QianDaoDialog {
	
	/**
	 * Shared by every instance; the static hide methods act on whichever dialog was created last.
	 */
	private static AlertDialog mAlertDialog;
	private static Context mContext;
	/**
	 * Activity finished when the dialog is closed with back; cleared on every show.
	 */
	private static Activity mActivity = null;
	private static View mView;
	private TimerTask task;

	private Timer timerCount;
	
	private Handler mHandler;

	private UserService mUserService;
	private UserInfo mUserInfo;
	private List<UserInfo> mUserInfos;
	
	private String userName;
	
	/**
	 * Creates a new dialog and view for this status and must run before show, because
	 * showWaitingDialog shows mAlertDialog and then sets mView as its content.
	 */
	@SuppressLint( { "CutPasteId", "ResourceAsColor" })
	private void initWaitingDialog(final Context context,final int status,Handler handler) {
		mContext = context;
		
		this.mHandler = handler;
		
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mUserService=new UserService(mContext);
		// Only the first stored user is used for the sign-status and sign-time updates.
		mUserInfos=mUserService.selectUserName();
		// No stored user yet (null): the dialog still shows, with no user to mark as signed.
		userName=mUserInfos == null ? null : mUserInfos.get(0).getUserName();

		// 按回退键即可退出Dialog，并退出工具
		mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only the first press closes the dialog (repeat count 0), so key repeats from
					// a held back key are ignored; returning false leaves the key to the dialog's
					// own handling.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						mAlertDialog.dismiss();
						// Finishes the activity given to the four-argument overload; shown by the
						// three-argument one, only the dialog closes.
						hideWaitingDialog(mActivity);
					}
					return false;
				}
			});
		
		mView = LayoutInflater.from(mContext).inflate(R.layout.qiandaodialog, null);
		// 初始化文本
		TextView text = (TextView)mView.findViewById(R.id.qiandaodialog_tv4);
		Button button = (Button)mView.findViewById(R.id.qiandaodialog_button);
		
		
		LinearLayout layout = (LinearLayout)mView.findViewById(R.id.qiandaodialog_tv_lin);
		
		
		//显示不同状态
		switch (status) {
		case QianDaoUtil.OLD_TIME:
			text.setText("一天只能签到一次哦！");
			break;
		case QianDaoUtil.NEW_TIME:
			text.setText("签到成功！");
			break;
		case QianDaoUtil.NO_TIME:
			layout.setVisibility(View.GONE);
			text.setText("签到日期不符！");
			break;
		default:
			break;
		}
		

		
	button.setOnClickListener(new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			switch (status) {
			case QianDaoUtil.OLD_TIME:
				// OLD_TIME and NEW_TIME both send 11 to the caller's handler; only NO_TIME sends
				// 12.
				mHandler.sendEmptyMessage(11);
				break;
			case QianDaoUtil.NEW_TIME:
				
				//签到成功：更新签到状态、签到日期和登录次数
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
				// Stored as yyyy-MM-dd, the same form QianDaoUtil builds for today, so a later
				// QianDao call on the same day matches it and returns OLD_TIME.
				String time= df.format(new Date());// new Date()为获取当前系统时间
				
				mUserService.updateSignStatus(userName, "1");
				mUserService.updateSignTime(userName, time);
				
				int loginNum=Preference.getLoginNum(mContext);
				// Adds 2 to the stored count, e.g. 5 becomes 7.
				Preference.setLoginNum(mContext, loginNum+2);
				
				mHandler.sendEmptyMessage(11);
				break;
			case QianDaoUtil.NO_TIME:
				mHandler.sendEmptyMessage(12);
				break;
			default:
				break;
			}
			// Dismisses after every status, including an unknown one.
			mAlertDialog.dismiss();
		}
	});
		

	}

	/**
	 * 显示签到提示
	 * @param context
	 */
	public void showWaitingDialog(Context context,int status,Handler mHandler) {
		// Cleared first, so the three-argument form never finishes an activity left over from an
		// earlier call.
		mActivity = null;
		this.initWaitingDialog(context,status,mHandler);
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		// The inflated view replaces the window content only after show().
		window.setContentView(mView);
	}
	
	public void showWaitingDialog(Context context,Activity activity,int status,Handler mHandler){
		showWaitingDialog(context,status,mHandler );
		// Set after showing; the back listener reads the static field at key time, so it still
		// finishes this activity.
		mActivity = activity;
	}

	/**
	 * Stores the activity in the shared field, then cancels the dialog and finishes the activity;
	 * does nothing if no dialog was ever built or the activity is null.
	 */
	public static void hideWaitingDialog(Activity activity) {
		mActivity=activity;
		if (mAlertDialog != null && mActivity != null) {
			
			mAlertDialog.cancel();
			mActivity.finish();
		}
	}
	
	/**
	 * Cancels the dialog only, leaving every activity running.
	 */
	public static void hideWaitingDialog() {
		
		if (mAlertDialog != null) {
			
			mAlertDialog.cancel();
		}
	}


}
