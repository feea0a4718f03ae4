/*
 * Forwards a resolved ad URL to the UI thread of the controller's context. That context must be an
 * Activity, or the cast fails.
 */
package com.zalnera.videoplayer.Vast;

import android.app.Activity;

final class UiAdUrlListener
    implements OnGetVideoAdUrlListener
{

    final VastAdController controller;

    UiAdUrlListener(VastAdController vastadcontroller)
    {
        controller = vastadcontroller;
    }

    public final void onGetVideoAdUrl(String s)
    {
        ((Activity)controller.context).runOnUiThread(new AdUrlUiRunnable(this, s));
    }
}
