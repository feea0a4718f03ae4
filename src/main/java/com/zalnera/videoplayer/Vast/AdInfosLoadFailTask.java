package com.zalnera.videoplayer.Vast;

/**
 * The ads could not be loaded: the ad session ends and the main video plays.
 */
final class AdInfosLoadFailTask
    implements Runnable
{

    final VastAdController controller;

    AdInfosLoadFailTask(VastAdController vastadcontroller)
    {
        controller = vastadcontroller;
    }

    public final void run()
    {
        if(controller.statusListener != null)
            controller.statusListener.onAdFinished();
        if(controller.playController != null)
            controller.playController.pleasePlayVideo();
    }
}
