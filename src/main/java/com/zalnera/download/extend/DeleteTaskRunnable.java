/*
 * Queued by DownloadBinder.deleteTask; running it calls deleteTaskLocal on the service with the
 * task id and whether to delete the file.
 */
package com.zalnera.download.extend;

final class DeleteTaskRunnable implements Runnable {
    final DownloadBinder binder;
    private final int id;
    private final boolean delete;

    DeleteTaskRunnable(DownloadBinder b, int idval, boolean clear) {
        binder = b;
        id = idval;
        delete = clear;
    }

    @Override
    public final void run() {
        binder.service.deleteTaskLocal(id, delete);
    }
}
