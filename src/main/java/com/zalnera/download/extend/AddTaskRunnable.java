/*
 * Carries a task and its listener from DownloadBinder.addTask onto the service's worker queue,
 * where running it calls addTaskLocal on the service.
 */
package com.zalnera.download.extend;

import com.zalnera.download.provider.DownloadInfo;

final class AddTaskRunnable implements Runnable {
	final DownloadBinder binder;
	private final DownloadInfo data;
    private final IDownloadListener l;

	AddTaskRunnable(DownloadBinder b, DownloadInfo d, IDownloadListener listener) {
		binder = b;
        data = d;
        l = listener;
	}

	@Override
	public final void run() {
        binder.service.addTaskLocal(data, l);
	}
}
