package com.zalnera.videoplayer.Vast;

/**
 * Runnable wrapper that runs the controller's ad info and backup download.
 */
final class AdInfoDownloadTask
    implements Runnable
{

    final VastAdController controller;
    private final VastAdInfo info;

    AdInfoDownloadTask(VastAdController vastadcontroller, VastAdInfo vastadinfo)
    {
        controller = vastadcontroller;
        info = vastadinfo;
    }

    public final void run()
    {
        controller.downloadAdInfoAndBackupAdInfo(info);
    }
}
