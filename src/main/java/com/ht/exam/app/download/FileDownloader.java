/*
 * Downloads one file over HTTP in parallel byte ranges into a preallocated file, blocking the
 * calling thread. download() first reads the length and sizes the file. It then starts threadNum
 * threads, each fetching one range with a Range header and writing at its own offset, all sharing
 * the downloaded counter and the failed and exit flags. Meanwhile the calling thread polls every
 * 300 ms to send progress.
 */
package com.ht.exam.app.download;

import android.content.Context;
import android.os.Handler;

import com.ht.exam.app.util.HttpUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 多线程分段下载（HTTP Range）。download() 阻塞到完成、失败或取消，并通过 handler 报告：
 * 2 开始，1 进度（Float 0..1），0 完成（obj 为文件绝对路径），-1 失败。取消后不再发送 0。
 */
public class FileDownloader {
	private Handler handler;
	private String url;
	private File saveFile;
	private int threadNum;
	private volatile boolean exit;
	private volatile boolean failed;
	private String bookid;
	/** 已下载的字节数 */
	private AtomicLong downloaded = new AtomicLong();

	public FileDownloader(Context context, Handler handler, String url, File saveDir, int threadNum) {
		this.handler = handler;
		this.url = HttpUtil.toServer(url);
		// The name is the last path segment with any query cut off; e.g. .../a/b.pdf?x=1 gives
		// b.pdf.
		String name = this.url.substring(this.url.lastIndexOf('/') + 1);
		if (name.indexOf('?') >= 0) {
			name = name.substring(0, name.indexOf('?'));
		}
		this.saveFile = new File(saveDir, name);
		this.threadNum = threadNum;
	}

	public void setExit(boolean exit) {
		this.exit = exit;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public String getBookid() {
		return bookid;
	}

	public void download() throws Exception {
		long length;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			// A status other than 200 or an unknown length (-1) becomes a failure before any
			// thread starts.
			length = conn.getResponseCode() == 200 ? conn.getContentLength() : -1;
			conn.disconnect();
			if (length <= 0) {
				throw new Exception("no content length: " + url);
			}
			saveFile.getParentFile().mkdirs(); // a card chosen in More has no download folder yet
			RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
			// Sizing the file up front lets every thread seek to its own offset and write on its
			// own.
			file.setLength(length);
			file.close();
		} catch (Exception e) {
			handler.obtainMessage(-1).sendToTarget();
			return;
		}
		handler.obtainMessage(2).sendToTarget();

		// 每个线程下载一段 [start, end]
		long block = (length + threadNum - 1) / threadNum;
		Thread[] threads = new Thread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			final long start = i * block;
			final long end = Math.min(length, start + block) - 1;
			threads[i] = new Thread(new Runnable() {
				public void run() {
					// With more threads than bytes the last ranges come out empty; e.g. length 2
					// with threadNum 3 gives block 1, so the third range is 2..1 and its thread
					// ends at once.
					if (start <= end) {
						downloadPart(start, end);
					}
				}
			});
			threads[i].start();
		}
		boolean alive = true;
		while (alive) {
			Thread.sleep(300);
			alive = false;
			for (Thread thread : threads) {
				alive |= thread.isAlive();
			}
			if (exit) {
				return;
			}
			handler.obtainMessage(1, Float.valueOf((float) downloaded.get() / length)).sendToTarget();
		}
		// Both checks are needed, because a stream can end early without an exception and leave
		// the count short.
		if (failed || downloaded.get() != length) {
			handler.obtainMessage(-1).sendToTarget();
		} else {
			handler.obtainMessage(0, saveFile.getAbsolutePath()).sendToTarget();
		}
	}

	private void downloadPart(long start, long end) {
		RandomAccessFile file = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
			if (conn.getResponseCode() != 206) {
				throw new Exception("no partial content: " + url);
			}
			InputStream in = conn.getInputStream();
			file = new RandomAccessFile(saveFile, "rw");
			file.seek(start);
			byte[] buffer = new byte[8192];
			int len;
			// exit is tested before each read, so a cancel stops the copy within one buffer.
			while (!exit && (len = in.read(buffer)) != -1) {
				file.write(buffer, 0, len);
				downloaded.addAndGet(len);
			}
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		} finally {
			try {
				if (file != null) {
					file.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
