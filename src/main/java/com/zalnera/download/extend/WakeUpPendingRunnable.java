/*
 * Resumes one pending task by id on the worker, first logging the id at error level; the
 * DownloadInfo is used only for its id.
 */
package com.zalnera.download.extend;

import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.download.util.LogUtils;

final class WakeUpPendingRunnable implements Runnable {

    final DownloadManagerService service;
    private final DownloadInfo d;

    WakeUpPendingRunnable(DownloadManagerService manager, DownloadInfo di) {
        service = manager;
        d = di;
    }

    @Override
    public final void run() {
        LogUtils.error("download wake up pending " + d.mId);
        service.resumeTaskLocal(d.mId);
    }
}
