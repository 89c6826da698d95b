/*
 * Runs a background worker that takes books one at a time from the head of the application's
 * download queue, hands each to a FileDownloader and removes it after a fixed pause, stopping the
 * service once the queue is empty. Progress, start, completion, failure and no-network events
 * arrive as EventHandler messages and go out as "cdel.download" broadcasts carrying a state
 * number. The book being worked on is kept in the field queue, which the handler reads for every
 * message. A receiver for "cdel.service" lets other components cancel a book by its id.
 */
package com.ht.exam.app.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.service.BookService;
import com.ht.exam.app.ui.ModelApplication;
import com.ht.exam.app.util.SDCardUtil;
import com.ht.exam.app.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *下载服务 ，管理 队列
 * 
 */
public class DownLoadService extends Service {

	private Context context;

	/** 服务对于的handler */
	private EventHandler handler;

	private File fileSaveDir;
	private ModelApplication model;
	private BookService bookservice;
	private BookInfo queue;
	
	/** 文件下载器对象 */
	private List<FileDownloader> fileDownloaders;
	
	/** 广播 改变下载列表-取消 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Defaults to -1, so an intent without this extra matches no case; only code 100
			// cancels.
			int service = intent.getIntExtra("service", -1);
			String bookid = intent.getStringExtra("bookid");
			String action = intent.getAction();
			if ("cdel.service".equals(action)) {
				switch (service) {
				case 100:
					cancelDownload(bookid);
					break;
				}
				;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init();
		// init must run first, because the worker uses context, model and handler.
		startDownLoad();
	}

	/** 开始下载 */
	private void startDownLoad() {
		Log.e("downloadService", "开启服务");
		if (StringUtil.isNetConnected(context)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The size is read again on each pass, so books added to the queue while the
					// worker runs are also picked up.
					while (model.getDownloadQueue().size() > 0) {
						queue = model.getDownloadQueue().get(0);
						Log.e("size", model.getDownloadQueue().size() + "");
						// 当前下载列表
						model.setQueue(queue);
						startDownloadFile(queue);
						try {
							// The head entry is removed only after this 5000 ms pause, so the next
							// book starts at least five seconds after startDownloadFile returns.
							Thread.currentThread().sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// 结束下载列表删除
						Log.e("serviceHandler", "service--删除model中的queue");
						model.getDownloadQueue().remove(queue);
					}
					// Reached once the queue is empty.
					stopSelf();
				}
			}).start();
		} else {
			// Without a network the worker never starts; message -2 clears the whole queue and
			// broadcasts state 9.
			handler.sendEmptyMessage(-2);
		}

	}

	/**
	 * 
	 * 初始化
	 * 
	 */
	private void init() {
		context = this;
		model = (ModelApplication) getApplicationContext();
		fileDownloaders = new ArrayList<FileDownloader>();
		fileSaveDir = new File(SDCardUtil.getSDCardPath() + File.separator
				+ "HtDicDir/download");
		bookservice=new BookService(context);
		handler = new EventHandler();
		
		BoradcastReceiver();
	}

	private class EventHandler extends Handler {
		/**
		 * One Intent is reused for every broadcast, so extras put for an earlier message, such as
		 * schedule or bookid, stay on it unless they are overwritten.
		 */
		Intent broadcaseIntent = new Intent("cdel.download");
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			/** 更新进度 */
			case 1:
				Float progress = (Float) msg.obj;
				// The progress value is a fraction; for example 0.375f becomes 37.5 and the int
				// cast truncates it to 37.
				int schedule = (int) (progress * 100);
				// 放入广播 更新词条进度
				Log.e("serviceHandler", "service--serviceHandler::" + schedule
						+ "::bookid::" + queue.getBookId());
				broadcaseIntent.putExtra("state", 5);
				broadcaseIntent.putExtra("schedule", schedule);
				broadcaseIntent.putExtra("bookid", queue.getBookId());
				sendBroadcast(broadcaseIntent);
				break;
			/** 网络断开 */
			case -2:
				Log.e("serviceHandler", "service--无网络链接");
				stopSelf();
				model.setQueue(null);
				model.getDownloadQueue().clear();
				broadcaseIntent.putExtra("state", 9);
				sendBroadcast(broadcaseIntent);
				break;
			/** 下载完成 */
			case 0:
				Log.e("serviceHandler", "service--图书下载完成");
				Log.e("serviceHandler", "bookid::" + queue.getBookId());
				// The zip is unpacked into HtDicDir/book/<bookId> first; only then is the
				// database marked and state 6 broadcast. A failed unpack is a failed download.
				String zipPath = (String) msg.obj;
				// msg.obj carries the path of the downloaded zip; for book id "12" the target is
				// <sdcard>/HtDicDir/book/12.
				String filePath = SDCardUtil.getSDCardPath() + File.separator
						+ "HtDicDir/book" + File.separator
						+ queue.getBookId();
				if (!extracting(filePath, zipPath)) {
					// Message -1 removes the book from the queue and broadcasts state 7.
					sendEmptyMessage(-1);
					break;
				}
				endDownLoadBook();
				
				broadcaseIntent.putExtra("state", 6);
				broadcaseIntent.putExtra("bookid", queue.getBookId());
				sendBroadcast(broadcaseIntent);
				

				break;
			/** 开始下载 */
			case 2:
				Log.e("serviceHandler", "service--图书开始下载");
				broadcaseIntent.putExtra("state", 4);
				broadcaseIntent.putExtra("bookid", queue.getBookId());
				sendBroadcast(broadcaseIntent);
				break;
			/** 下载失败 */
			case -1:
				Log.e("serviceHandler", "service--图书下载失败");
				// The worker loop also removes this book after its pause; List.remove on an
				// element that is absent returns false and changes nothing.
				model.getDownloadQueue().remove(queue);
				broadcaseIntent
						.putExtra("state", 7);
				broadcaseIntent.putExtra("bookid", queue.getBookId());
				sendBroadcast(broadcaseIntent);
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * 
	 * 下载资源文件
	 * 
	 */
	private void startDownloadFile(final BookInfo book) {
		if (book != null) {
			String path = book.getBookDownLoadPath();
			if (path != null && StringUtil.isNotNull(path)) {
					try {
						Log.e("fileDownloader", "0000000000000000000");
						// Each downloader is kept in fileDownloaders, so cancelDownload can find
						// it by book id and set its exit flag.
						FileDownloader fileDownloader = new FileDownloader(context, handler, path, fileSaveDir, 4);
						fileDownloader.setExit(false);
						fileDownloader.setBookid(book.getBookId());
						fileDownloaders.add(fileDownloader);
						fileDownloader.download();
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception while building or starting the downloader is reported as
						// failure code -1.
						handler.sendEmptyMessage(-1);
					}

			} else {
				// A null or empty download path counts as a failed download.
				handler.sendEmptyMessage(-1);
			}
		}
	}
	
	/** 取消下载 */
	public void cancelDownload(String bookid) {
		if (fileDownloaders != null && !fileDownloaders.isEmpty()) {
			for (FileDownloader fileDownloader : fileDownloaders) {
				if (bookid.equals(fileDownloader.getBookid())) {
					fileDownloader.setExit(true);
					fileDownloaders.remove(fileDownloader);
					Log.e("serviceHandler", "service--取消下载的");
					// 列表已修改，不能继续遍历
					break;
				}
			}
		}
		// The cancelled book leaves the queue, whether it is downloading now or still waiting.
		for (BookInfo book : new ArrayList<BookInfo>(model.getDownloadQueue())) {
			if (bookid.equals(book.getBookId())) {
				// Looping over a copy lets every matching entry, duplicates included, be removed
				// from the real queue without a ConcurrentModificationException.
				model.getDownloadQueue().remove(book);
			}
		}
	}

	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.e("downloadService", "停止服务");
		
		// Pairs with the registration made from init through BoradcastReceiver.
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}

	
	/**
	 * 
	 * 解压
	 * 
	 */
	private boolean extracting(String filePath, String path) {
		try {
			// unzip takes the zip path first and the target directory second, the reverse order of
			// this method's parameters; any IOException becomes false.
			ExtractZip.unzip(path, filePath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	
	/**
	 * 
	 *下载完成更新数据库 
	 * 
	 */
	private void endDownLoadBook() {
		Log.e("serviceHandler", "service--更新数据库表");
		// Marks the current book as downloaded in the database.
		bookservice.updateDownLoad(queue.getBookId());
	}

	public void BoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("cdel.service");
		// Called once from init; onDestroy unregisters it.
		registerReceiver(receiver, myIntentFilter);
	}
}
