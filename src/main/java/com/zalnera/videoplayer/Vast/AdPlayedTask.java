package com.zalnera.videoplayer.Vast;

/**
 * One ad of the slot has played: the next one plays.
 */
final class AdPlayedTask
    implements Runnable
{

    final VastAdController controller;

    AdPlayedTask(VastAdController vastadcontroller)
    {
        controller = vastadcontroller;
    }

    public final void run()
    {
        controller.playNextAd();
    }
}
