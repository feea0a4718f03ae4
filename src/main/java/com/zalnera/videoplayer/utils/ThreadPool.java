/*
 * Runs submitted tasks on one static pool of ten threads shared by the whole process, logging task
 * failures instead of propagating them.
 */
package com.zalnera.videoplayer.utils;

import com.zalnera.download.util.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
	
	private static final String logTag = ThreadPool.class.getSimpleName();
	
	private static ExecutorService executor = Executors.newFixedThreadPool(10);
	
	private ThreadPool(){
		
	}
	
	public static void add(final Runnable command){
		try {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						command.run();
					} catch (RuntimeException e) {
						LogUtils.error(logTag + e.getMessage());
					}
				}
			});
		} catch (Exception e) {
			LogUtils.error(logTag + e.getMessage());
		}
	}
	
	/**
	 * Interrupts running tasks and drops queued ones; the executor is not recreated, so later add
	 * calls are rejected and only logged.
	 */
	public static void shutdown(){
		executor.shutdownNow();
	}

}
