/*
 * Queued by DownloadBinder.deleteAllTasks(int[]); running it hands the whole id array to the array
 * overload of deleteAllTasksLocal.
 */
package com.zalnera.download.extend;

final class DeleteTasksByIdsRunnable implements Runnable {
    final DownloadBinder binder;
    private final int[] ids;

    DeleteTasksByIdsRunnable(DownloadBinder b, int[] idsval) {
        binder = b;
        ids = idsval;
    }

    @Override
    public final void run() {
        binder.service.deleteAllTasksLocal(this.ids);
    }
}
