/*
 * Dialog that shows a progress bar with a message while work runs, then hides the bar and
 * dismisses itself 500 ms after setSuccess or setFail. Its views are looked up in onCreate, which
 * runs on the first show(), so setMessage, showProgress and the result methods must only be called
 * after show().
 */
package com.ht.exam.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ht.exam.app.R;

public class MyProgressDialog extends AlertDialog {

	private ProgressBar mProgressBar;
	private TextView mMessageView;
	private ImageView mResultImage;
	private Handler mViewHandler;

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Bound to the looper of the thread that creates the dialog, so the delayed dismiss runs
		// on that same thread.
		mViewHandler = new Handler();
        
		// setLayout takes pixels, so the 250 by 250 size looks different on screens of different
		// density.
		getWindow().setLayout(250, 250);
		mProgressBar = (ProgressBar) findViewById(R.id.j_progress);
		mMessageView = (TextView) findViewById(R.id.j_message);
	}

	/**
	 * 设置进度条上面的文字
	 */
	@Override
	public void setMessage(CharSequence message) {
		mMessageView.setText(message);
	}

	/**
	 * 显示进度条
	 */
	public void showProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
		// 结果图片从未被赋值
		if (mResultImage != null) {
			mResultImage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置成功
	 */
	public void setSuccess() {
		showResult();

		delayHide();
	}
	
	/**
	 * 设置失败
	 */
	public void setFail() {
		showResult();

		delayHide();
	}

	private void showResult() {
		mProgressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * 延迟一小段时间隐藏进度条
	 */
	private void delayHide() {
		mViewHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismiss();
			}
		}, 500);
	}
}
