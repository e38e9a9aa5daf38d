package com.android.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * runs the sdk's background work on a pool of threads
 */
public final class AsyncExecutor {
	
	private final ExecutorService pool;
	
	public AsyncExecutor(int threads) {
		pool = Executors.newFixedThreadPool(threads);
	}
	
	public void execute(Runnable task) {
		pool.execute(task);
	}
}
