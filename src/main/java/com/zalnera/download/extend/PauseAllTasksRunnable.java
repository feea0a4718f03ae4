/*
 * Queued by DownloadBinder.pauseAllTasks(String, boolean); running it calls pauseAllTasksLocal
 * with the channel type and a flag that the binder fills from userInitiative.
 */
package com.zalnera.download.extend;

final class PauseAllTasksRunnable implements Runnable {
    final DownloadBinder binder;
    private final String grp;
    private final boolean wifiOnly;

    PauseAllTasksRunnable(DownloadBinder b, String grp, boolean wifiOnly) {
        binder = b;
        this.grp = grp;
        this.wifiOnly = wifiOnly;
    }

    @Override
    public final void run() {
        binder.service.pauseAllTasksLocal(this.grp, this.wifiOnly);
    }
}
