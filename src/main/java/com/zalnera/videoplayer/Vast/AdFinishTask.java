/*
 * Runnable that finishes an ad. It runs the controller's finish hook and destroys the ad, then
 * notifies the status listener and asks the play controller to play video, each only if non-null.
 */
package com.zalnera.videoplayer.Vast;

final class AdFinishTask
    implements Runnable
{

    final VastAdController controller;

    AdFinishTask(VastAdController vastadcontroller)
    {
        controller = vastadcontroller;
    }

    public final void run()
    {
        controller.doAdFinished();
        controller.adInfoManager.destroyAd();
        if(controller.statusListener != null)
            controller.statusListener.onAdFinished();
        if(controller.playController != null)
            controller.playController.pleasePlayVideo();
    }
}
