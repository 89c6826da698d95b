/*
 * Shows a confirm dialog that logs the user out. On confirm it resets the two given TextViews,
 * clears the login flag and sets two counters to 10 and 12. It then deletes each stored book's
 * folder and the book records, and opens LoginActivity. The dialog, its view and the BookService
 * are static and are rebuilt only when a different context is passed, so repeat calls with the
 * same context keep the TextViews captured on the first call. The back key dismisses the dialog
 * and, when an activity was recorded, cancels it and finishes that activity.
 */
package com.ht.exam.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.service.BookService;
import com.ht.exam.app.ui.LoginActivity;

import java.io.File;
import java.util.List;

public class AlertDialogKit {

	private static AlertDialog mAlertDialog;
	private static View mView;
	private static Context mContext;
	private static Activity mActivity = null;
	private static BookService mBookService;



	private static void initWaitingDialog(Context context,final TextView tv,final TextView name) {
		// On the first call mContext is null, so equals is false and the dialog is built; a null
		// context throws here.
		if (!context.equals(mContext)) {
			mContext = context;
			mBookService = new BookService(mContext);
			
			mAlertDialog = new AlertDialog.Builder(mContext).create();
			mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							mAlertDialog.dismiss();
						// mActivity is set only by the four-argument overload, and the
						// three-argument one does not clear it, so an activity recorded by an
						// earlier call can still be finished here.
						hideWaitingDialog(mActivity);
					}
					return false;
				}
			});

			mView = LayoutInflater.from(mContext).inflate(
					R.layout.alert_change_number, null);
			TextView btnChange = (TextView) mView
					.findViewById(R.id.confirm);
			btnChange.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					tv.setText("登录账号");
					name.setText("");
					Preference.setLogin(mContext, false);
					Preference.setNoLoginNum(mContext, 10);
					Preference.setLoginNum(mContext, 12);
					// The ids are read first so each folder under HtDicDir/book can be deleted
					// before deleteBook runs; a null list skips folder removal.
					List<String> bookIds = mBookService.selectBookid();
					if (bookIds != null) {
						for (String bookId : bookIds) {
							FileUtil.DeleteFolder(SDCardUtil.getSDPath()
									+ File.separator + "HtDicDir/book"
									+ File.separator + bookId);
						}
					}
					mBookService.deleteBook();
					mAlertDialog.dismiss();
					Intent toLogin = new Intent(mContext,
							LoginActivity.class);
					mContext.startActivity(toLogin);
				}
			});
			TextView btnCancle = (TextView) mView
					.findViewById(R.id.cancel);
			btnCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAlertDialog.dismiss();
				}
			});
		}
	}

	public static void showWaitingDialog(Context context,TextView tv,TextView name) {
		initWaitingDialog(context,tv,name);
		// The layout is set on the window after show(), so it replaces the dialog's default
		// content.
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(mView);
	}

	public static void showWaitingDialog(Context context, Activity activity,TextView tv,TextView name) {
		mActivity = activity;
		showWaitingDialog(context,tv,name);
	}

	public static void hideWaitingDialog(Activity activity) {
		
		mActivity = activity;
		if (mAlertDialog != null) {
			
			if(mActivity != null){
				mAlertDialog.cancel();
				mActivity.finish();
			}

		}
	}

}
