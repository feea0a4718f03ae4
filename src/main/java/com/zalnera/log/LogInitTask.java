package com.zalnera.log;

import java.io.File;

/**
 * Started by LogManager.init: makes sure the log folder exists, then sends the crash reports
 * waiting in it.
 */
final class LogInitTask implements Runnable {
	final LogManager manager;

	LogInitTask(LogManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		File dir = new File(manager.logDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		manager.sendCrashReportsToServer();
	}
}
