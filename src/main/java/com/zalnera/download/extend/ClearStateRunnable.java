/*
 * Resets the service from its worker queue: pauses all tasks, empties the notification handler,
 * listener and task tables, then stops the worker.
 */
package com.zalnera.download.extend;

final class ClearStateRunnable implements Runnable {

    final DownloadManagerService service;

    ClearStateRunnable(DownloadManagerService manager) {
        service = manager;
    }

    @Override
    public final void run() {
        service.pauseAllTasksLocal(false, null);
        if (service.notificationHandlers != null)
            service.notificationHandlers.clear();
        if (service.listeners != null)
            service.listeners.clear();
        if (service.tasks != null)
            service.tasks.clear();
        // This is called last, so the worker loop exits at its next check, once this runnable
        // returns.
        service.workerThread.requestStop();
    }
}
