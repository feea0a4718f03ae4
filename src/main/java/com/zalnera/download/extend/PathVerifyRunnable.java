/*
 * When run, calls DownloadHelper.verifyLocal with the service context and the stored path plus a
 * trailing slash, so a/b is passed as a/b/.
 */
package com.zalnera.download.extend;

import com.zalnera.download.provider.DownloadHelper;

final class PathVerifyRunnable implements Runnable {
    final DownloadManagerService service;
    private final String path;

    PathVerifyRunnable(DownloadManagerService s, String path) {
        service = s;
        this.path = path;
    }

    @Override
    public final void run() {
        DownloadHelper.verifyLocal(service.context, this.path + "/");
    }
}
