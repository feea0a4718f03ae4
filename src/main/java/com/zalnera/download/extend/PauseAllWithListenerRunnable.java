/*
 * Queued by DownloadBinder.pauseAllTasks(boolean, listener); running it passes the user-initiative
 * flag and the all-paused listener to the service's matching pauseAllTasksLocal overload.
 */
package com.zalnera.download.extend;

final class PauseAllWithListenerRunnable implements Runnable {
	final DownloadBinder binder;
	private final IDownloadListener.IAllPausedListener l;
    private final boolean active;
    
    PauseAllWithListenerRunnable(DownloadBinder b, boolean active, IDownloadListener.IAllPausedListener l) {
    	binder = b;
        this.active = active;
        this.l = l;
    }

    @Override
    public final void run() {
        binder.service.pauseAllTasksLocal(active, l);
    }
}
