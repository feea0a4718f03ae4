/*
 * When run, calls DownloadHelper.verifyLocal with the service context and the
 * DirectoryManager.DOWNLOAD_DIR path, on whichever thread executes it.
 */
package com.zalnera.download.extend;

import com.zalnera.download.provider.DownloadHelper;
import com.zalnera.download.util.DirectoryManager;

final class DirectoryVerifyRunnable implements Runnable {
    final DownloadManagerService service;

    DirectoryVerifyRunnable(DownloadManagerService s) {
        service = s;
    }

    @Override
    public final void run() {
        DownloadHelper.verifyLocal(service.context, DirectoryManager.DOWNLOAD_DIR);
    }
}
