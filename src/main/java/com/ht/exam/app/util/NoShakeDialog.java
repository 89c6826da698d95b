/*
 * Shows a dialog built from the no_shakedialog layout whose button closes it, finishes the
 * recorded activity, sets MainTabActivity.mark to 2 and opens MainTabActivity. The show methods
 * belong to instances, yet the dialog, view, context and activity are static, so all instances
 * share them and each show builds a fresh dialog in their place.
 */
package com.ht.exam.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ht.exam.app.R;
import com.ht.exam.app.ui.MainTabActivity;

public class NoShakeDialog {

	private static Context mContext;
	private static AlertDialog mAlertDialog;
	private static View mView;
	private static Activity mActivity = null;

	@SuppressLint({ "CutPasteId", "ResourceAsColor" })
	private void initWaitingDialog(Context context) {
		mContext = context;

		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes every key, Back included, so only the button closes the dialog.
				return true;
			}
		});
		mView = LayoutInflater.from(mContext).inflate(R.layout.no_shakedialog,
				null);
		// 关闭按钮
		Button btnChange = (Button) mView.findViewById(R.id.sao_button);
		btnChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				// The activity is finished only when the two-argument show recorded one;
				// MainTabActivity is started from the stored context either way.
				hideWaitingDialog(mActivity);
				MainTabActivity.mark = 2;
				Intent intent = new Intent();
				intent.setClass(mContext, MainTabActivity.class);
				mContext.startActivity(intent);
			}
		});
	}

	public void showWaitingDialog(Context context) {
		initWaitingDialog(context); // 初始化dialog
		// 显示dialog
		mAlertDialog.show();
		// 设置内容
		Window window = mAlertDialog.getWindow();
		// Must follow show(), which installs the AlertDialog's own content when the dialog is
		// first created.
		window.setContentView(mView);

	}

	public void showWaitingDialog(Context context, Activity activity) {
		mActivity = activity;
		showWaitingDialog(context); // 初始化dialog
	}

	public static void hideWaitingDialog(Activity activity) {
		mActivity = activity;
		if (mAlertDialog != null && mActivity != null) {
			mAlertDialog.cancel();
			mActivity.finish();
		}
	}

}
