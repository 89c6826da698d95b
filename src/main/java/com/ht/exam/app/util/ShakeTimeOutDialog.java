/*
 * Shows a fixed shake-timeout dialog from the shakeoutdialog layout while pausing shake detection.
 * Showing sets ShakeActivity.isYao1 and stops its listener. The no-argument hide clears the flag,
 * restarts the listener and cancels the dialog. The activity form, also run by back, cancels the
 * dialog and finishes the activity stored by the two-argument show. Dialog, view and activity are
 * static and shared by all instances.
 */
package com.ht.exam.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ht.exam.app.R;
import com.ht.exam.app.ui.ShakeActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ShakeTimeOutDialog {

	private static AlertDialog mAlertDialog;
	private static Context mContext;
	private static Activity mActivity = null;
	private static View mView;
	private TimerTask task;

	private Timer timerCount;

	/**
	 * Only inflates the layout; no views in it get listeners here.
	 */
	@SuppressLint( { "CutPasteId", "ResourceAsColor" })
	private void initWaitingDialog(final Context context) {
		mContext = context;
		
		mAlertDialog = new AlertDialog.Builder(mContext).create();

		// 按回退键即可退出Dialog，并退出工具
		mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						mAlertDialog.dismiss();
						hideWaitingDialog(mActivity);
					}
					return false;
				}
			});
		
		mView = LayoutInflater.from(mContext).inflate(R.layout.shakeoutdialog, null);

	}

	/**
	 * 显示摇一摇超时提示
	 * 
	 * @param context
	 */
	public void showWaitingDialog(Context context) {
		// Shaking is paused before the dialog appears, so no new shake result arrives while it is
		// on screen.
		ShakeActivity.isYao1=true;
		ShakeActivity.mShakeListener.stop();
		this.initWaitingDialog(context);
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(mView);
	}

	/**
	 * 
	 * @param context
	 * @param activity
	 */
	public void showWaitingDialog(Context context, Activity activity) {
		mActivity = activity;
		showWaitingDialog(context);
	}

	/**
	 * This path leaves isYao1 set and the listener stopped; only the no-argument hide restarts it.
	 */
	public static void hideWaitingDialog(Activity activity) {
		mActivity = activity;
		if (mAlertDialog != null && mActivity != null) {
			mAlertDialog.cancel();
			mActivity.finish();
		}
	}

	public static void hideWaitingDialog() {
		if (mAlertDialog != null) {
			ShakeActivity.isYao1=false;

			ShakeActivity.mShakeListener.start();
			mAlertDialog.cancel();
		}
	}

}
