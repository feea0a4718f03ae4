/*
 * Queued by DownloadBinder.resumeTask after the check passes; calls resumeTaskLocal for the id.
 */
package com.zalnera.download.extend;

final class ResumeTaskRunnable implements Runnable {
	final DownloadBinder binder;
	private final int id;

	ResumeTaskRunnable(DownloadBinder b, int id) {
		binder = b;
		this.id = id;
	}

	@Override
	public final void run() {
        binder.service.resumeTaskLocal(this.id);
	}
}
