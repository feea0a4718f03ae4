/*
 * Uses the same pauseTaskLocal call as PauseTaskRunnable but fixes both flags to true for the
 * stored id.
 */
package com.zalnera.download.extend;

final class StartTaskRunnable implements Runnable {
    final DownloadManagerService service;
    private final int id;

    StartTaskRunnable(DownloadManagerService s, int id) {
        service = s;
        this.id = id;
    }

    @Override
    public final void run() {
        service.pauseTaskLocal(this.id, true, true);
    }
}
