/*
 * Queued by DownloadBinder.resumeAllTask(boolean) after its check passes; running it calls
 * resumeAllTaskLocal with the wifi-only flag.
 */
package com.zalnera.download.extend;

final class ResumeAllRunnable implements Runnable {
    final DownloadBinder binder;
    private final boolean wifiOnly;

    ResumeAllRunnable(DownloadBinder b, boolean isWifiOnly) {
        this.binder = b;
        this.wifiOnly = isWifiOnly;
    }

    @Override
    public final void run() {
        this.binder.service.resumeAllTaskLocal(wifiOnly);
    }
}
