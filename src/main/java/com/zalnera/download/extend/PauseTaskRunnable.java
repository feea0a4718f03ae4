/*
 * Queued by DownloadBinder.pauseTask; calls pauseTaskLocal with the id, the active flag and false
 * as the third argument, where StartTaskRunnable passes true.
 */
package com.zalnera.download.extend;

final class PauseTaskRunnable implements Runnable {
    final DownloadBinder binder;
    private final int id;
    private final boolean active;

    PauseTaskRunnable(DownloadBinder b, int id, boolean active) {
        binder = b;
        this.id = id;
        this.active = active;
    }

    @Override
    public final void run() {
        binder.service.pauseTaskLocal(this.id, this.active, false);
    }
}
