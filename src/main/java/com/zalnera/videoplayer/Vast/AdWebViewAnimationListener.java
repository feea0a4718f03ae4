/*
 * Animation listener used when hiding the ad web view. When the animation ends, it removes the
 * view from the given parent and then tells the view's UI listener, if one is set, that it is
 * hidden.
 */
package com.zalnera.videoplayer.Vast;

import android.view.ViewGroup;
import android.view.animation.Animation;

final class AdWebViewAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    final AdWebView webView;
    private final ViewGroup parentGroup;

    AdWebViewAnimationListener(AdWebView adwebview, ViewGroup viewgroup)
    {
        webView = adwebview;
        parentGroup = viewgroup;
    }

    public final void onAnimationStart(Animation animation)
    {
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationEnd(Animation animation)
    {
        // Any exception from the removal or the listener is printed and swallowed here, so it
        // never leaves the animation callback.
        try
        {
            parentGroup.removeView(webView);
            if(webView.uiListener == null)
                return;
            webView.uiListener.onAdWebViewHidden();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

}
