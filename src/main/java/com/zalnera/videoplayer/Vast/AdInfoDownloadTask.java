package com.zalnera.videoplayer.Vast;

/**
 * Runnable wrapper that plays the ad whose material has loaded.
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
        VastAdController.playAdFor(controller, info);
    }
}
