/*
 * Eager singleton that queues app log lines and starts one ApplogWriter on the first line it
 * accepts. logQueue is locked on itself, while the file fields and writer are set under the
 * ApplogWriter.class lock.
 */
package com.zalnera.download.data;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.Queue;

/**
 * The app log: LogUtils.error hands each line here (code 8), and an ApplogWriter drains the queue
 * into logFile. Nothing is written before init.
 */
public class ApplogManager {

	private static final ApplogManager instance = new ApplogManager();

	final Queue<String> logQueue = new LinkedList<String>();

	File logFile;

	File backupLogFile;

	FileOutputStream logOutputStream;

	BufferedWriter logWriter;

	private ApplogWriter writer;

	public static ApplogManager getInstance() {
		return instance;
	}

	public void init(Context context, String logDir) {
		File dir = new File(logDir);
		dir.mkdirs();
		synchronized (ApplogWriter.class) {
			backupLogFile = new File(dir, "applog_bak.txt");
			logFile = new File(dir, "applog.txt");
		}
	}

	public void invokeMethod(int code, String msg) {
		// A line is kept only with code 8 and only once init has set logFile.
		if (code != 8 || logFile == null) {
			return;
		}
		synchronized (logQueue) {
			logQueue.add(msg);
			// notify wakes a writer waiting on logQueue, and it needs that monitor held.
			logQueue.notify();
		}
		synchronized (ApplogWriter.class) {
			// Checked under the class lock, so two callers never start two writers.
			if (writer == null) {
				writer = new ApplogWriter(this);
				writer.start();
			}
		}
	}

	public static void closeStream(OutputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Clears the reference only, so the next accepted line starts a new ApplogWriter.
	 */
	public void destory() {
		writer = null;
	}
}
