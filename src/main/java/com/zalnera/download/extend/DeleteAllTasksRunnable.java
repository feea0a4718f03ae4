/*
 * Queued by DownloadBinder.deleteAllTasks(String, boolean); when run it calls deleteAllTasksLocal
 * on the service with the channel type and delete flag.
 */
package com.zalnera.download.extend;

final class DeleteAllTasksRunnable implements Runnable {
	final DownloadBinder binder;
	private final String grp;
    private final boolean delete;

    DeleteAllTasksRunnable(DownloadBinder b, String idval, boolean clear) {
        binder = b;
        grp = idval;
        delete = clear;
    }

	@Override
	public final void run() {
        binder.service.deleteAllTasksLocal(this.grp, delete);
	}
}
