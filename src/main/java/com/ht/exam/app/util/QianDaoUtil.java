/*
 * Decides whether today's sign-in is allowed and shows a floating sign-in banner. QianDao compares
 * today's date (yyyy-MM-dd) with the user's last sign date from UserService and with the date
 * saved by SharedTool.writeTimeHttp, and returns OLD_TIME, NEW_TIME or NO_TIME for QianDaoDialog
 * to act on. qianDao and show add a MyTextView over the activity through WindowManager, using
 * MyTextView's shared static params, and clearQianDao removes one.
 */
package com.ht.exam.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.ht.exam.app.bean.UserInfo;
import com.ht.exam.app.service.UserService;
import com.ht.exam.view.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 * @功能：签到横幅的逻辑实现
 */
public class QianDaoUtil {
	/**
	 * Date last saved by SharedTool.writeTimeHttp; null when it was never written.
	 */
	private String qiandaoTime;
	private String systemTime;
	private String time=null;
	private String urlTime;
	 
	private UserService mUserService;
	private String userName = null;
	/**
	 * Set only when a user name is stored and never reset, so a later call with no user still sees
	 * the value from an earlier call.
	 */
	private String toolTime = null;
	private List<UserInfo> mUserInfos;
	/** The banner qianDao showed last, removed by its next call. */
	private MyTextView mTv1;

 	public static final String ACTION_RECEIVERDOWNWEATHER="com.ht.exam.ui.qiandao";
 	/**
 	 * Status codes returned by QianDao and switched on by QianDaoDialog.
 	 */
 	public static final int OLD_TIME=0;
 	public static final int NEW_TIME=1;
 	public static final int NO_TIME=2;
	
	

	
	/**
	 * @函数名:QianDao
	 * @功能:判断签到时间是否正确
	 */
	public int QianDao(Context mContext) {
		//先获取数据库时间和后台事件、系统时间
		mUserService=new UserService(mContext);
		qiandaoTime = SharedTool.readTimeHttp(mContext);
		userName=Preference.getUserName(mContext);
		Log.e("userName", "userName = "+userName);
		// The lookup runs only for a non-empty name in Preference, and the name is then replaced
		// by the first user row in UserService.
		if(userName != null && !userName.equals("")){
			mUserInfos=mUserService.selectUserName();
			userName=mUserInfos.get(0).getUserName();
			toolTime=mUserService.getSignTime(userName);
			Log.e("toolTime", "toolTime = "+toolTime);
		}
		// With both dates known, a match on the last sign date is checked first, so a day already
		// signed gives OLD_TIME even when it also equals the server date.
		if((toolTime!=null)&&(qiandaoTime!=null)){
			//获取系统时间
			newTime();
			Log.e("数据库时间", "toolTime = "+toolTime+"系统时间 = "+systemTime+"后台时间 "+qiandaoTime );
			if(systemTime.equals(toolTime)){ 
				Log.e("---3", "OLD_TIME");
				return OLD_TIME;
			}else{
				Log.e("QianDaoUtil", "systemTime:"+systemTime);
				if(systemTime.equals(qiandaoTime)){
					Log.e("---4", "NEW_TIME");
					return NEW_TIME;
				}else{
					if(userName!=null){
						// A mismatch marks the sign status "2"; QianDaoDialog writes "1" on
						// success.
						mUserService.updateSignStatus(userName, "2");
					}
					Log.e("---5", "NO_TIME");
					return NO_TIME;
				}
			}
			
		}else{
			newTime();
			Log.e("qiandaoUtil  qiandaoTime", "qiandaoTime:"+qiandaoTime +"  ,systemTime = "+systemTime);
			// Without a last sign date only the server date matters; a null qiandaoTime never
			// equals today, so the result is NO_TIME.
			if(systemTime.equals(qiandaoTime)){
				Log.e("---1", "NEW_TIME");
				return NEW_TIME;
			}else{
				if(userName!=null){
					mUserService.updateSignStatus(userName, "2");
				}
				Log.e("---2", "NO_TIME");
				return NO_TIME;
			}
		}
		
	}
	
	
	/**
	 * @函数名:newTime
	 * @功能:得到当前系统时间
	 */
	private void newTime(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
		systemTime = df.format(new Date());// new Date()为获取当前系统时间
	}

	
	/**
	 * @函数名:qianDao
	 * @功能:显示横幅
	 */
	public void qianDao(Context mContext,final Activity  activity){
		int screenWidth=activity.getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight=activity.getWindowManager().getDefaultDisplay().getHeight();
		
    	// Removes the banner shown earlier so that this instance keeps at most one on screen.
    	if (mTv1!=null&&
                mTv1.isShown()) {
            WindowManager wm = (WindowManager)activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);          
            wm.removeView(mTv1);
        }
    	// A tap on the banner opens the sign-in dialog, whose answer this plain handler drops.
    	mTv1 = new MyTextView(mContext, activity, screenWidth, new Handler());
    	show(mContext,activity,screenWidth,screenHeight,mTv1);
	}
    
	public void show(Context mContext,final Activity  activity,final int screenWidth,final int screenHeight,MyTextView mTv1){
		
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Status bar height, taken as the top of the visible frame, is stored in MyTextView's
		// static field before the view is added.
		MyTextView.TOOL_BAR_HIGH=frame.top;
		
		WindowManager wm = (WindowManager)activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		 // A static object shared through MyTextView, so these settings also reach any other view
		 // that uses it.
		 WindowManager.LayoutParams params = MyTextView.params;
		 params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE ;
		 // Not focusable and not touch-modal, so touches outside the banner still reach the
		 // activity below.
		 params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
	    			 WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		 
		 params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		 params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		 params.alpha=0.8f;
		 params.gravity = Gravity.TOP | Gravity.LEFT;
		 params.x = 0; 
		 // Placed at the left edge, half the screen height down, e.g. y 960 on a screen 1920
		 // pixels tall.
		 params.y = (screenHeight/2); 
		 wm.addView(mTv1, params); 
	}
	
	
	public void clearQianDao(Context mContext,final Activity activity,MyTextView mTv1){
		
		// The parameter hides the field, so the mTv1 field keeps its reference after removal.
		if(mTv1!=null && mTv1.isShown()){
	           WindowManager wm = (WindowManager)activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	           wm.removeView(mTv1);
		}
		
	}
	
}
