/*
 * Drives one shared MyProgressDialog for waiting states. The show methods build it if needed,
 * display the progress bar with a message, and may record a callback that Back invokes. The hide
 * methods either dismiss it at once or mark success or failure, so that the dialog dismisses
 * itself after its delay. Dialog, context and callback are static, so only one waiting dialog and
 * one callback exist at a time, and every hide clears the callback.
 */
package com.ht.exam.app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ht.exam.app.R;

public class ProgressDialogUtil {

	/**
	 * 加载数据时的回调函数
	 */
	public interface ProgressDialogCallback {
		public void backKeyDown();
	};
	
	private static MyProgressDialog mWaitingDialog;

	private static Context mContext;

	private static ProgressDialogCallback mCallback;

	private static void initWaitingDialog(Context context) {
		// A different context gets a new dialog in place of the old one.
		if (mWaitingDialog != null && context.equals(mContext)) {
			return;
		}

		mContext = context;

		mWaitingDialog = new MyProgressDialog(mContext, R.style.MyProgressDialog);
		WindowManager.LayoutParams wl = mWaitingDialog.getWindow().getAttributes();
		// MyProgressDialog.onCreate later calls setLayout(250, 250), which replaces these sizes on
		// the first show.
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.FILL_PARENT;
		mWaitingDialog.getWindow().setAttributes(wl);
		// Not cancelable, so Back reaches only the key listener below.
		mWaitingDialog.setCancelable(false);
		mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// 处理返回上一页
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mCallback != null) {
						mCallback.backKeyDown();
					}
				    // Back is consumed with or without a callback, so the dialog stays open until
				    // a hide method runs.
				    ret = true;
				}

				return ret;
			}
		});
	}

	/**
	 * 显示datailFragment信息显示中dialog
	 * 
	 * @param context
	 *            上下文context
	 */
	public static void showWaitingDialog(Context context) {
		initWaitingDialog(context);

		mWaitingDialog.show();
		// These need the views found in onCreate, so they come after show(), which creates the
		// dialog on first use.
		mWaitingDialog.showProgress();
		mWaitingDialog.setMessage("操作中...");
	}

	/**
	 * 显示datailFragment信息显示中dialog
	 * 
	 * @param context
	 *            上下文context
	 */
	public static void showWaitingDialog(Context context, String msg) {
		initWaitingDialog(context);

		mWaitingDialog.show();
		mWaitingDialog.showProgress();
		mWaitingDialog.setMessage(msg);
	}

	public static void showWaitingDialog(Context context,
			ProgressDialogCallback callback) {
		showWaitingDialog(context);
		// Replaces any earlier callback; the one-argument show leaves a previous callback in
		// place.
		mCallback = callback;
	}

	/**
	 * 
	 * @param msg
	 *            显示文字
	 * @param context
	 */
	public static void showWaitingDialog(Context context,final String msg,
			ProgressDialogCallback callback) {
		showWaitingDialog(context, msg);
		mCallback = callback;
	}

	/**
	 * 隐藏datailFragment信息显示中dialog
	 */
	public static void hideWaitingDialog() {
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
		}
		mCallback = null;
	}
	/**
	 * 隐藏datailFragment信息显示中dialog
	 */
	public static void hideWaitingDialog(boolean success,final String failMess) {
		if (mWaitingDialog != null) {
			if (success) {
				mWaitingDialog.setSuccess();
			} else {
				mWaitingDialog.setFail();
			}
			// Set after the 500 ms dismissal is scheduled, so the text shows during that delay, on
			// success as well as on failure.
			mWaitingDialog.setMessage(failMess);
		}
		mCallback = null;
	}
	/**
	 * 隐藏datailFragment信息显示中dialog
	 */
	public static void hideWaitingDialog(boolean success) {
		if (mWaitingDialog != null) {
			if (success) {
				mWaitingDialog.setSuccess();
			} else {
				mWaitingDialog.setFail();
				
			}
		}
		mCallback = null;
	}
}
