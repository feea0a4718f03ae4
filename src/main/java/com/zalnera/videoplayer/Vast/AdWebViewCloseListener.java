/*
 * Click listener that hides the ad web view with its animation, but only when the view's parent is
 * a ViewGroup; otherwise the click does nothing.
 */
package com.zalnera.videoplayer.Vast;

import android.view.View;
import android.view.ViewGroup;

final class AdWebViewCloseListener
    implements android.view.View.OnClickListener
{

    final AdWebView webView;

    AdWebViewCloseListener(AdWebView adwebview)
    {
        webView = adwebview;
    }

    public final void onClick(View view)
    {
        if(webView.getParent() != null && (webView.getParent() instanceof ViewGroup))
        {
            ViewGroup parent = (ViewGroup)webView.getParent();
            webView.hideAnimated(parent);
        }
    }
}
