/*
 * Shows one reusable confirmation dialog built from the net_alert layout: confirm starts the
 * download through DetailActivity.startDownLoad and closes the dialog, cancel just closes it, and
 * Back closes it and finishes the recorded activity. The dialog, its view and its context sit in
 * static fields, so the dialog is built once per context and reused while the same context keeps
 * being passed in.
 */
package com.ht.exam.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.service.BookService;
import com.ht.exam.app.ui.DetailActivity;

public class NetDialogKit {

	private static Context mContext;
	private static AlertDialog mAlertDialog;
	private static View mView;
	private static BookService mBookService;
	private static Activity mActivity = null;

	private static void initWaitingDialog(Context context) {
		// The first call always builds the dialog, since mContext starts as null and equals(null)
		// is false.
		if (context.equals(mContext)) {
			return;
		}

		mContext = context;
		mBookService = new BookService(mContext);

		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// 处理返回上一页
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					mAlertDialog.dismiss();
					hideWaitingDialog(mActivity);
				}
				return false;
			}
		});
		mView = LayoutInflater.from(mContext).inflate(R.layout.net_alert, null);
		// 确认按钮
		TextView btnChange = (TextView) mView.findViewById(R.id.confirm);
		btnChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 开始下载
				DetailActivity.startDownLoad();
				mAlertDialog.dismiss();
			}
		});
		// 取消按钮
		TextView btnCancle = (TextView) mView.findViewById(R.id.cancel);
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});

	}

	public static void showWaitingDialog(Context context) {
		initWaitingDialog(context); // 初始化dialog
		// 显示dialog
		mAlertDialog.show();
		// 设置内容
		Window window = mAlertDialog.getWindow();
		// Set after show(), because the AlertDialog installs its own content when it is first
		// created during show().
		window.setContentView(mView);

	}

	public static void showWaitingDialog(Context context, Activity activity,
			TextView tv) {
		mActivity = activity;
		showWaitingDialog(context); // 初始化dialog
	}

	public static void hideWaitingDialog(Activity activity) {
		mActivity = activity;
		// Passing null does nothing here except clear the recorded activity.
		if (mAlertDialog != null && mActivity != null) {
			mAlertDialog.cancel();
			mActivity.finish();
		}
	}

}
