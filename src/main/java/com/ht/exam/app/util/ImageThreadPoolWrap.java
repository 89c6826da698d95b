/*
 * Process-wide holder of one five-thread pool for image loading: tasks beyond five wait in the
 * pool's unbounded queue, and showInfo logs that queue's length together with the busy thread
 * count.
 */
package com.ht.exam.app.util;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 图片加载线程池
 */
public class ImageThreadPoolWrap {
	private static ImageThreadPoolWrap instance;
	private ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(5);

	public static synchronized ImageThreadPoolWrap getThreadPool() {
		if (instance == null) {
			instance = new ImageThreadPoolWrap();
		}
		return instance;
	}

	public void executeTask(Runnable task) {
		pool.execute(task);
	}

	public void showInfo() {
		Log.i("ImageThreadPoolWrap", "active:" + pool.getActiveCount() + " queue:" + pool.getQueue().size());
	}

}
