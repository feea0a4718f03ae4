/*
 * When run, calls removeTaskLocal on the service for the single stored task id.
 */
package com.zalnera.download.extend;

final class RemoveTaskRunnable implements Runnable {
	final DownloadManagerService service;
	private final int id;

	RemoveTaskRunnable(DownloadManagerService s, int id) {
		service = s;
		this.id = id;
	}

	@Override
	public final void run() {
		service.removeTaskLocal(id);
	}
}
