/*
 * Shows the outcome of a shake in a dialog with a title, an image, optional prize and card lines
 * and a message. The nine-argument show stores these values in instance fields and the activity in
 * a static field. It then calls the one-argument show, which builds the view from those fields,
 * shows the dialog and sets the view as its window content. The button clears ShakeActivity.isYao
 * and restarts its shake listener; back cancels the dialog and finishes the stored activity.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.ui.ShakeActivity;

public class ShakeDialog {

	private static AlertDialog mAlertDialog;
	private static Context mContext;
	private static Activity mActivity = null;
	private static View mView;

	private String title = null;
	private String jiangpinTitle = null;
	private String jiangpin = null;
	private String cardTitle = null;
	private String card = null;
	private String message = null;
	private int image;

	/**
	 * Reads the instance fields, so the nine-argument show must set them first; the prize check
	 * calls equals on four of them.
	 */
	@SuppressLint( { "CutPasteId", "ResourceAsColor" })
	private void initWaitingDialog(final Context context) {
		mContext = context;
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		
		// 按回退键即可退出Dialog，并退出工具
		mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						mAlertDialog.dismiss();
						hideWaitingDialog(mActivity, title, image, jiangpinTitle, jiangpin, cardTitle, card, message);
					}
					return false;
				}
			});
		
		mView = LayoutInflater.from(mContext).inflate(R.layout.shakedialog, null);
		
		TextView mTitle = (TextView) mView.findViewById(R.id.sao_title);
		TextView mJiangpinTitle = (TextView) mView.findViewById(R.id.sao_tv1);
		TextView mJiangpin = (TextView) mView.findViewById(R.id.sao_tv11);
		TextView mCardTitle = (TextView) mView.findViewById(R.id.sao_tv2);
		TextView mCard = (TextView) mView.findViewById(R.id.sao_tv22);
		TextView mMessage=(TextView) mView.findViewById(R.id.sao_tv3);
		ImageView mImageIv=(ImageView) mView.findViewById(R.id.sao_image);

		mTitle.setText(title);
		
		// 奖品名称与卡号信息均为空时隐藏对应控件
		if(jiangpinTitle.equals("") && jiangpin.equals("") && cardTitle.equals("") && card.equals("")){
			mJiangpinTitle.setVisibility(View.GONE);
			mJiangpin.setVisibility(View.GONE);
			mCardTitle.setVisibility(View.GONE);
			mCard.setVisibility(View.GONE);
		}else{
			mJiangpinTitle.setText(jiangpinTitle);
			mJiangpin.setText(jiangpin);
			mCardTitle.setText(cardTitle);
			mCard.setText(card);
		}

		
		mMessage.setText(message);
		// image is a drawable resource id, applied as the view background.
		mImageIv.setBackgroundResource(image);
		
		Button btnChange=(Button)mView.findViewById(R.id.sao_button);
		btnChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Turns shaking back on before closing; the back key path does not restart the
				// listener.
				ShakeActivity.isYao=false;
				ShakeActivity.mShakeListener.start();
				mAlertDialog.dismiss();
			}
		});
	}

	/**
	 * 显示摇一摇结果提示
	 * 
	 * @param context
	 */
	public void showWaitingDialog(Context context) {
		this.initWaitingDialog(context);
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(mView);
	}

	public void showWaitingDialog(Context context, Activity activity,
			String title, int image, String jiangpinTitle, String jiangpin,
			String cardTitle, String card, String message) {
		// Stored before showing so the back handler can finish this activity.
		mActivity = activity;
		this.title = title;
		this.jiangpinTitle = jiangpinTitle;
		this.jiangpin = jiangpin;
		this.cardTitle = cardTitle;
		this.card = card;
		this.message = message;
		this.image = image;
		
		showWaitingDialog(context);
	}

	/**
	 * Only activity is used; the other arguments have no effect.
	 */
	public static void hideWaitingDialog(Activity activity, String title,
			int image, String jiangpinTitle, String jiangpin,
			String cardTitle, String card, String message) {
		
		mActivity = activity;
		// Does nothing if no dialog was built or the activity is null.
		if (mAlertDialog != null && mActivity != null) {
			mAlertDialog.cancel();
			mActivity.finish();
		}
	}
}
