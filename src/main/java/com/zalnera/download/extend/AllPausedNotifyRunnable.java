/*
 * Wraps one all-paused listener so its onAllPaused callback can be run later; run does not read
 * the stored service reference.
 */
package com.zalnera.download.extend;

final class AllPausedNotifyRunnable implements Runnable {

    final DownloadManagerService service;
    private final IDownloadListener.IAllPausedListener mListener;

    AllPausedNotifyRunnable(DownloadManagerService manager, IDownloadListener.IAllPausedListener listener) {
        service = manager;
        mListener = listener;
    }

    @Override
    public final void run() {
        mListener.onAllPaused();
    }
}
