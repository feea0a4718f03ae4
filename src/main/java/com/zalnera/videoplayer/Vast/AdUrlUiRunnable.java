package com.zalnera.videoplayer.Vast;

/**
 * Hands the resolved ad URL to the player, on the UI thread.
 */
final class AdUrlUiRunnable
    implements Runnable
{

    final UiAdUrlListener listener;
    private final String url;

    AdUrlUiRunnable(UiAdUrlListener uiadurllistener, String s)
    {
        listener = uiadurllistener;
        url = s;
    }

    public final void run()
    {
        if(listener.controller.playController != null)
            listener.controller.playController.prepareToPlayVideoAd(url);
    }
}
