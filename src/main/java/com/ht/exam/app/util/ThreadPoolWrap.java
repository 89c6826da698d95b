/*
 * Process-wide holder of one cached thread pool for background tasks: each task starts at once, on
 * an idle thread if there is one and on a new thread otherwise.
 */
package com.ht.exam.app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPoolWrap {
	private static ThreadPoolWrap instance;
	private ExecutorService pool = Executors.newCachedThreadPool();

	public static synchronized ThreadPoolWrap getThreadPool() {
		if (instance == null) {
			instance = new ThreadPoolWrap();
		}
		return instance;
	}

	public void executeTask(Runnable task) {
		pool.execute(task);
	}

}
