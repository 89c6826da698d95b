/*
 * Shows the stored books in a grid with per-book download actions, and keeps the grid and an
 * offline-space label in step with download broadcasts. onCreate builds the book service,
 * registers a receiver for "cdel.download" and binds the books to a BatchAdapter. startDownload,
 * completeBook and processBook each set a book's flag strings, pass it to BookService.hasBook and
 * refresh its grid cell. Downloads are queued on ModelApplication and DownLoadService is started;
 * incoming broadcasts then drive progress updates, list reloads and label refreshes. The receiver
 * is registered in init and removed in onDestroy.
 */
package com.ht.exam.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.adapter.BatchAdapter;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.bean.Catalog;
import com.ht.exam.app.config.AppConfig;
import com.ht.exam.app.download.DownLoadService;
import com.ht.exam.app.service.BookService;
import com.ht.exam.app.service.UserService;
import com.ht.exam.app.util.BatchNetDialogKit;
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.ParserCatalogUtil;
import com.ht.exam.app.util.Preference;
import com.ht.exam.app.util.SDCardUtil;
import com.ht.exam.app.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BatchDownActivity extends Activity implements View.OnClickListener {

	private BatchDownActivity context;
	private BatchAdapter mPiliangAdapter;
	private List<BookInfo> mList;

	private Button mBack;
	private GridView mGridView;
	private Button mGetSpaceBtn;
	private TextView mOffLineTv;
	private TextView text;
	private UserService mUserService;
	/**
	 * Offline-download count shown in mOffLineTv, written by onResume and by the receiver's state
	 * 6 branch; startDownload uses its own local count of all download books instead.
	 */
	private int count;
	private BookService bookService;

	/**
	 * SD-card directory from AppConfig, handed to the BatchAdapter when it is first created.
	 */
	private String canch;
	private ModelApplication model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.piliang);

		// init must run first because it creates bookService and mList, which fillData uses.
		// findView must come before fillData because updateAdapter needs mGridView.
		init();
		findView();
		setListeners();
		fillData();
		
	}

	private void fillData() {
		selectDate();
		updateAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.fade, R.anim.hold);
		// The label shows used/limit, with the limit depending on login state; e.g. 3 offline
		// books and a logged-in limit of 10 give "离线空间:3/10".
		if (Preference.getLogin(context)) {
			count = bookService.countOfflineDownloadBooks();
			mOffLineTv.setText("离线空间:" + count + "/" + Preference.getLoginNum(context));
		} else {
			count = bookService.countOfflineDownloadBooks();
			mOffLineTv.setText("离线空间:" + count + "/" + Preference.getNoLoginNum(context));
		}
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen");
	}

	private void selectDate() {
		mList = bookService.selectBooks();
	}

	private void setListeners() {
		mBack.setOnClickListener(this);
		mGetSpaceBtn.setOnClickListener(this);
	}

	private void findView() {
		mBack = (Button) findViewById(R.id.back);
		mGridView = (GridView) findViewById(R.id.gv);
		mGetSpaceBtn = (Button) findViewById(R.id.get_space);
		mOffLineTv = (TextView) findViewById(R.id.offine_space_tv);
		text = (TextView) findViewById(R.id.j_baodian_title);
		text.setText(R.string.batch_down);

	}

	private void init() {
		context = this;
		bookService = new BookService(context);
		model = (ModelApplication)getApplicationContext();
		mList = new ArrayList<BookInfo>();
		// This pairs with unregisterReceiver in onDestroy; the receiver field is already set
		// because field initializers run before onCreate.
		registerBoradcastReceiver();
		canch = AppConfig.SDCARD_DIR;
	}

	private void updateAdapter() {
		// On the first call mPiliangAdapter is null, so getAdapter returns null and a new
		// BatchAdapter is built from mList. On later calls the existing adapter is set again and
		// refreshed with the current mList.
		mGridView.setAdapter(mPiliangAdapter);
		mPiliangAdapter = (BatchAdapter) mGridView.getAdapter();
		if(mPiliangAdapter == null){
			mPiliangAdapter = new BatchAdapter(context, mList,canch);
			mGridView.setAdapter(mPiliangAdapter);
		}else{
			mPiliangAdapter.notifyDataSetChanged(mList);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.get_space:
			Intent toIntent = new Intent(context, GetMoreActivity.class);
			startActivity(toIntent);
			break;

		}
	}

	/**
	 * num is the limit for the current login state and count covers all download books, so with a
	 * limit of 5 and 5 books only the no-space toast appears. With isSwitchOn, a Wi-Fi connection
	 * starts the download whether or not isNetConnected holds, mobile-only data opens
	 * BatchNetDialogKit's dialog, and no network shows a failure toast. With the switch off, any
	 * connection is enough.
	 */
	public void startDownload(BookInfo book) {
		int num;
		if (Preference.getLogin(context)) {
			num = Preference.getLoginNum(context);
		} else {
			num = Preference.getNoLoginNum(context);
		}
		int count = bookService.countDownloadBooks();
		if (ModelApplication.isSwitchOn) {
			if (StringUtil.isWifiConnect(context) && StringUtil.isNetConnected(context)) {
				if (count < num) {
					MyToast.show(context, "开始下载");
					// Each starting branch repeats the same order: flag "1" and download "0",
					// store via hasBook, queue, refresh the cell, then start DownLoadService.
					book.setIsFlag("1");
					book.setIsDownLoad("0");
					bookService.hasBook(book);
					ModelApplication.addDownLoadQueue(book);
					mPiliangAdapter.notifyDataSetChanged(book.getBookId(), false);
					Intent intent = new Intent(context, DownLoadService.class);
					startService(intent);
				} else {
					MyToast.show(context, "您没有下载空间");
				}
			} else if (StringUtil.isWifiConnect(context) && !StringUtil.isNetConnected(context)) {
				if (count < num) {
					MyToast.show(context, "开始下载");
					book.setIsFlag("1");
					book.setIsDownLoad("0");
					bookService.hasBook(book);
					ModelApplication.addDownLoadQueue(book);
					mPiliangAdapter.notifyDataSetChanged(book.getBookId(), false);
					Intent intent = new Intent(context, DownLoadService.class);
					startService(intent);
				} else {
					MyToast.show(context, "您没有下载空间");
				}
			} else if (!StringUtil.isWifiConnect(context) && StringUtil.isNetConnected(context)) {
				BatchNetDialogKit.showWaitingDialog(context,book,mPiliangAdapter);
			} else {
				MyToast.show(context, "网络连接失败");
			}
		} else {
			if (StringUtil.isNetConnected(context)) {
				if (count < num) {
					MyToast.show(context, "开始下载");
					book.setIsFlag("1");
					book.setIsDownLoad("0");
					bookService.hasBook(book);
					ModelApplication.addDownLoadQueue(book);
					mPiliangAdapter.notifyDataSetChanged(book.getBookId(), false);
					Intent intent = new Intent(context, DownLoadService.class);
					startService(intent);
				} else {
					MyToast.show(context, "您没有下载空间");
				}
			} else {
				MyToast.show(context, "网络连接失败");
			}
		}
	}

	/**
	 * Sets both flags to "1" and stores the book. It then parses <SD
	 * path>/HtDicDir/book/<bookId>/list.xml into a Catalog and opens NativeCatologActivity with it
	 * under the "Catalog" extra.
	 */
	public void completeBook(BookInfo book) {
		book.setIsFlag("1");
		book.setIsDownLoad("1");
		bookService.hasBook(book);
		if(mPiliangAdapter != null){
			mPiliangAdapter.notifyDataSetChanged(book.getBookId(), false);
		}
		Catalog cat = ParserCatalogUtil.setData(SDCardUtil.getSDPath() + File.separator + "HtDicDir/book" + File.separator + book.getBookId() + File.separator
				+ "list.xml");
		Intent toIntent = new Intent(context, NativeCatologActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("Catalog", cat);
		toIntent.putExtras(mBundle);
		startActivity(toIntent);
	}

	public void processBook(BookInfo book) {
		// Sends the service broadcast first, then resets both flags to "0"; unlike the other two
		// paths, the cell refresh passes true.
		serciceDate(book.getBookId());
		book.setIsFlag("0");
		book.setIsDownLoad("0");
		bookService.hasBook(book);
		if(mPiliangAdapter != null){
			mPiliangAdapter.notifyDataSetChanged(book.getBookId(), true);
		}
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("cdel.download");
		registerReceiver(receiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	// Reacts to download state broadcasts sent by the download service
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing state yields -1, which matches no case, so that broadcast is ignored.
			int state = intent.getIntExtra("state", -1);
			String action = intent.getAction();
			if ("cdel.download".equals(action)) {
				switch (state) {
				case 5:
					// The adapter stores the schedule against the book id, then the whole grid is
					// redrawn.
					int schedule = intent.getIntExtra("schedule", 0);
					String id = intent.getStringExtra("bookid");
					if (mPiliangAdapter != null) {
						mPiliangAdapter.setCruProgress(id, schedule);
						mPiliangAdapter.notifyDataSetChanged();
					}
					break;
				case 6:
					System.out.println("piLiang--下载完成");
					// Reloads every book from bookService so the grid reflects the stored flags,
					// then recomputes the same label as onResume.
					mList = BatchDownActivity.this.bookService.selectBooks();
					mPiliangAdapter.notifyDataSetChanged(mList);
					if (Preference.getLogin(BatchDownActivity.this)) {
						count = BatchDownActivity.this.bookService.countOfflineDownloadBooks();
						mOffLineTv.setText("离线空间:" + count + "/" + Preference.getLoginNum(context));
					} else {
						count = BatchDownActivity.this.bookService.countOfflineDownloadBooks();
						mOffLineTv.setText("离线空间:" + count + "/" + Preference.getNoLoginNum(context));
					}
					break;
				case 4:
					System.out.println("piLiang--开始下载");
					break;
				case 7:
					System.out.println("piLiang--下载失败");
					break;
				case 8:
					// Calls onResume directly to refresh the label, which also repeats its
					// transition and analytics calls.
					BatchDownActivity.this.onResume();
					break;
				case 9:
					System.out.println("piLiang--无网络链接");
					break;
				}
			}
		}
	};

	private void serciceDate(String id) {
		// Carries the fixed "service" value 100 and the book id on a "cdel.service" broadcast.
		Intent intent = new Intent("cdel.service");
		intent.putExtra("service", 100);
		intent.putExtra("bookid", id);
		sendBroadcast(intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first back-key press finishes with the fade transition; repeats and key-up
		// events fall through, and every event still reaches the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");
	}

}
