/*
 * Runs tasks on one shared pool of ten threads; a rejected submission is logged instead of thrown,
 * and after shutdown the pool is never recreated.
 */
package com.zalnera.download.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
	private final static String TAG = ThreadPool.class.getSimpleName();
	private static ExecutorService executor = Executors.newFixedThreadPool(10);
	private ThreadPool(){
		
	}
	
	public static void add(Runnable r){
		try {
			executor.submit(r);
		} catch (Exception e) {
			LogUtils.error(TAG + e.getMessage());
		}
	}
	
	public static void shutdown(){
		executor.shutdownNow();
	}
}
