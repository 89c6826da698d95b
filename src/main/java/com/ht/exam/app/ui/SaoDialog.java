/*
 * Shows a scan result in a custom AlertDialog, keeping all its state in static fields shared
 * across uses. showWaitingDialog builds a fresh dialog, shows it, then puts the inflated view in
 * its window. The button clears CaptureActivity.isStart, closes the dialog and sends
 * Constants.ONREME to the caller's handler. The back key closes the dialog and finishes mActivity.
 */
package com.ht.exam.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.config.Constants;
import com.ht.exam.app.service.BookService;

//扫描 结果显示
public class SaoDialog{
/**
 * Static, so the activity given to an earlier call stays set until replaced by the Activity
 * overload or hideWaitingDialog.
 */
private static Activity mActivity = null;
private static AlertDialog mAlertDialog;//定义一个弹出框对象
private static Context mContext;//定义一个上下文对象
private static View mView = null;
private static BookService mBookService;

private static void initWaitingDialog(Context context,String title,String yesNo,String message,final Handler handler){
	mContext = context;
	mBookService = new BookService(mContext);
	mAlertDialog = new AlertDialog.Builder(mContext).create();//初始化AlertDialog
	mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
        @Override  
        public boolean onKey(DialogInterface dialog, int keyCode,  
                KeyEvent event) {  
            // A repeat count of 0 makes a held back key act only once.
            if (keyCode == KeyEvent.KEYCODE_BACK  
                    && event.getRepeatCount() == 0) {  
            	mAlertDialog.dismiss();
            	hideWaitingDialog(mActivity);
            }  
            return false;  
        }  
	});
	
   //初始化Dialog视图
   mView = LayoutInflater.from(mContext).inflate(  
                R.layout.saodailog, null);
   TextView title_top = (TextView) mView.findViewById(R.id.sao_title);
   ImageView image = (ImageView)mView.findViewById(R.id.sao_image);
   TextView tv2 = (TextView)mView.findViewById(R.id.sao_tv2);
   Button btnChange = (Button) mView.findViewById(R.id.sao_button);
   TextView tv1 = (TextView) mView.findViewById(R.id.sao_tv1);
   TextView tv0 = (TextView) mView.findViewById(R.id.sao_tv0);
   // yesNo must be non-null. "y" picks the lucky title and image and shows tv0, and any other
   // value picks the unlucky ones.
   if(yesNo.equals("y")){
	   title_top.setText("运气不错");
	   tv0.setVisibility(View.VISIBLE);
	   image.setBackgroundResource(R.drawable.lucky_image);
   }else {
	   title_top.setText("很遗憾哦");
	   image.setBackgroundResource(R.drawable.unlucky_image);
   }
   Log.e("title", "title = "+title);
   tv1.setText(title);
   tv2.setText(message);
   btnChange.setOnClickListener(
  		  new View.OnClickListener() {
  			@Override
  			public void onClick(View arg0) {
  				CaptureActivity.isStart = false;
  				mAlertDialog.dismiss();
				// 告诉handler重新扫描
				handler.sendEmptyMessage(Constants.ONREME);
  			}
  		});

 }


	/**
	 * 显示扫描结果对话框
	 * @param context
	 * @param title
	 * @param yesNo 图片的显示
	 * @param message 扫描结果
	 * @param handler
	 */
	public void showWaitingDialog(Context context,String title,String yesNo,String message,Handler handler) {
      //创建等待对话框
		initWaitingDialog(context,title,yesNo,message,handler);
		//显示
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        // The custom view is set after show(), replacing the window content of the dialog that was
        // just shown.
        window.setContentView(mView);
    }
	
	public void showWaitingDialog(Context context,Activity activity,String title,String yesNo,String message,Handler handler) {
		mActivity = activity;
		showWaitingDialog(context, title,yesNo, message,handler);
    }

	/**
	 * 取消对话框并关闭页面
	 */
	public static void hideWaitingDialog(Activity activity) {
		mActivity = activity;
		// Does nothing when no activity is known, so the back key then only dismisses the dialog.
		if (mAlertDialog != null && mActivity != null) {
			mAlertDialog.cancel();
			mActivity.finish();
		}
	}
	
}
