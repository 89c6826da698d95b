/*
 * Shows a confirm dialog that queues one book for download when the user still has room. The quota
 * is 6 books when logged in and 3 otherwise, checked against the service's count of downloaded
 * books. Under the quota, the book is flagged, passed to the BookService and added to the download
 * queue; its adapter row is refreshed and DownLoadService is started. Otherwise a toast says there
 * is no space. Dialog state is static and shared between calls.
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
import com.ht.exam.app.adapter.BatchAdapter;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.download.DownLoadService;
import com.ht.exam.app.service.BookService;
import com.ht.exam.app.ui.ModelApplication;

public class BatchNetDialogKit {

	private static AlertDialog mAlertDialog;
	private static View mView;
	private static Context mContext;
	private static Activity mActivity = null;
	private static BookService mBookService;
	private static BookInfo mBookInfo;


	private static void initWaitingDialog(Context context,final BookInfo book, final BatchAdapter batchAdapter) {
		// The dialog is built only for a new context. Later calls with the same context keep the
		// adapter captured first; the confirm button downloads the book of the latest call.
		mBookInfo = book;
		if (!context.equals(mContext)) {
			mContext = context;
			mBookService = new BookService(mContext);
			
			mAlertDialog = new AlertDialog.Builder(mContext).create();
			mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							mAlertDialog.dismiss();
						hideWaitingDialog(mActivity);
					}
					return false;
				}
			});

			mView = LayoutInflater.from(mContext).inflate(
					R.layout.batch_net_alert, null);
			TextView btnChange = (TextView) mView
					.findViewById(R.id.confirm);
			btnChange.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					int num = 3;
					if(Preference.getLogin(mContext)) {
						num = 6;
					} else {
						num = 3;
					}
					int count = mBookService.countDownloadBooks();
					// For example, logged in with 5 books, 5 < 6 starts the download, while 6
					// shows the no-space toast; logged out, 3 books already block.
					if (count < num) {
						MyToast.show(mContext,
								"开始下载");
						// The flags are set on the shared mBookInfo before it is handed to hasBook
						// and the queue, so both get the new values.
						mBookInfo.setIsFlag("1");
						mBookInfo.setIsDownLoad("0");
						mBookService.hasBook(mBookInfo);
						ModelApplication.addDownLoadQueue(mBookInfo);
						batchAdapter.notifyDataSetChanged(
								mBookInfo.getBookId(), false);
						Intent intent = new Intent(mContext,
								DownLoadService.class);
						// startService is called on every successful confirm; a service that is
						// already running gets another onStartCommand.
						mContext.startService(intent);
					} else {
						MyToast.show(mContext,
								"您没有下载空间");
					}
					// The dialog is dismissed after either branch.
					mAlertDialog.dismiss();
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

	public static void showWaitingDialog(Context context,BookInfo mBookInfo, BatchAdapter batchAdapter) {
		// Cleared so the back key does not finish an activity recorded by an earlier call.
		mActivity = null;
		initWaitingDialog(context,mBookInfo,batchAdapter);
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(mView);
	}

	public static void showWaitingDialog(Context context, Activity activity,BookInfo mBookInfo, BatchAdapter batchAdapter) {
		showWaitingDialog(context,mBookInfo,batchAdapter);
		// Set after the call because the three-argument overload clears it; the reverse order
		// would always leave it null.
		mActivity = activity;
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
