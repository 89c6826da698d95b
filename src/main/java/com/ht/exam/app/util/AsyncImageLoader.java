/*
 * Caches downloaded bitmaps by URL behind soft references and fetches missing ones on a shared
 * thread pool. loadDrawable returns a cached bitmap at once; otherwise it returns null and later
 * passes the download result to the callback through a Handler on the calling thread.
 * dwonLoadDrawable only fills the cache. Failed downloads are cached as references to null, so a
 * later call downloads again. delKey queues a cleanup task once the map holds more than 200
 * entries, and that task removes entries whose bitmap has been reclaimed.
 */
package com.ht.exam.app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {
	public static final String TAG = "AsyncImageLoader";
	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure; emptied
	 * entries stay in the map until Police removes them.
	 */
	private static ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private static int NUM = 200;//允许缓存的图片总数量
	/**
	 * Set by delKey and cleared at the end of Police.run, so delKey does not queue a second
	 * cleanup while one is pending.
	 */
	private static boolean isDeling = false;// 是否正在清理缓存

	public interface ImageCallback {/* 
									 * 这里定义了一个回调函数，图片获取 完成后将调用此方法。 由于在回调方法中不能直接操纵UI，因此需要进行消息传递。
									 */

		public void imageLoaded(Bitmap bitmap, String imageUrl);
	}

	public static Bitmap loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		Bitmap bm = null;
		// The literal text "null" is treated like a missing URL.
		if (imageUrl == null || "null".equalsIgnoreCase(imageUrl) || imageUrl.equals("")) {
			return null;
		}
		// A key whose bitmap was reclaimed falls through and is downloaded again.
		synchronized (imageCache) {
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
				bm = softReference.get();
				if (bm != null) {
					return bm;
				}
			}
		}
		// The no-argument Handler binds to the calling thread's Looper, so the callback runs on
		// that thread, which must have one.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		ImageThreadPoolWrap.getThreadPool().executeTask(new Runnable() {
			@Override
			public void run() {
				// 从网络获取图片
				Bitmap bitmap = loadBitmapFromUrl(imageUrl);
				// A null bitmap is cached too; its reference yields null, so the next lookup
				// downloads again.
				putDrawable(imageUrl, bitmap);
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		});
		ImageThreadPoolWrap.getThreadPool().showInfo();
		return null;
	}

	public static Bitmap dwonLoadDrawable(final String imageUrl) {
		Bitmap bm = null;
		if(imageUrl == null || "null".equalsIgnoreCase(imageUrl)) return bm;
		synchronized (imageCache) {
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
				bm = softReference.get();
				if (bm != null) {
					return bm;
				}
			}
		}
		ImageThreadPoolWrap.getThreadPool().executeTask(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = loadBitmapFromUrl(imageUrl);//从网络获取图片
				putDrawable(imageUrl, bitmap);
			}
		});
		ImageThreadPoolWrap.getThreadPool().showInfo();
		return null;
	}

	public static void putDrawable(String imageUrl, Bitmap bitmap) {
		synchronized (imageCache) {
			imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
		}
	}

	public static Drawable loadImageFromUrl(String url) {
		Drawable drawable = null;
		URL m;
		InputStream is = null;
		boolean isError = true;
		while (isError) {
			try {
				m = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) m.openConnection();
				conn.setDoInput(true);
				conn.setConnectTimeout(5000);
				conn.connect();

				is = conn.getInputStream();
			} catch (MalformedURLException e) {
				Log.e(TAG, e.getMessage());
				isError = false;
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				isError = false;
			}
			// After a failed connection, is is still null when it reaches createFromStream.
			drawable = Drawable.createFromStream(is, "src");
			// One download only: a body that does not decode (an error page) gives null.
			isError = false;
		}
		return drawable;
	}

	/**
	 * The whole body is buffered in memory before decoding. The loop runs once; a body that does
	 * not decode, a MalformedURLException or an IOException returns null.
	 */
	public static Bitmap loadBitmapFromUrl(String url) {

		URL m;
		Bitmap bmp = null;
		boolean isError = true;
		while (isError) {
			InputStream input = null;
			try {
				m = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) m.openConnection();
				conn.setDoInput(true);
				conn.setConnectTimeout(5000);
				conn.connect();

				input = conn.getInputStream();
				final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				final byte[] buffer = new byte[1024];
				while (true) {
					final int bytesRead = input.read(buffer);
					if (bytesRead == -1)
						break;
					outStream.write(buffer, 0, bytesRead);
				}
				// Decoding reads from the in-memory copy, so the network stream can be closed
				// before decoding.
				ByteArrayInputStream is = new ByteArrayInputStream(
						outStream.toByteArray());
				input.close();
				outStream.close();
				bmp = StringUtil.readBitMap(is);
				// One download only: a body that does not decode (an error page) gives null.
				isError = false;
				is.close();

			} catch (MalformedURLException e) {
				isError = false;
				Log.e(TAG, e.getMessage());
			} catch (IOException e) {
				isError = false;
				Log.e(TAG, e.getMessage());
			}
		}
		return bmp;

	}

	public static void delKey() {
		// Cleanup starts only above the limit: at 200 entries nothing happens, and at 201 a task
		// is queued.
		if (imageCache != null && imageCache.size() > NUM) {//执行规则
			if(!isDeling){
				isDeling = true;
				// Police extends Thread but is handed to the pool as a Runnable, so its run
				// executes on a pool thread.
				ImageThreadPoolWrap.getThreadPool().executeTask(new Police());
			}
		}
	}

	// 清除缓存中已被回收的图片
	private static class Police extends Thread {
		@Override
		public void run() {
			// The size is checked again because the map can change between delKey and this run;
			// either way the flag is reset.
			if (imageCache != null && imageCache.size() > NUM) {
				// The map's key enumeration tolerates removals during the walk. Only reclaimed
				// bitmaps are dropped, so the size can stay above 200 while most bitmaps are still
				// held.
				Enumeration<String> enumration = imageCache.keys();
				while (enumration.hasMoreElements()) {
					String imageUrl = enumration.nextElement();
					if (imageUrl != null && imageCache.containsKey(imageUrl)) {
						SoftReference<Bitmap> sr = imageCache.get(imageUrl);
						if (sr != null) {
							Bitmap bm = sr.get();
							if (bm == null) {
								imageCache.remove(imageUrl);
							}
						}
					}
				}
				isDeling = false;
			}else{
				isDeling = false;
			}
		}

	}

}
